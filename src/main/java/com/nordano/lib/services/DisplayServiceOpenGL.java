// Singleton that sets up the GL state and projection and forwards the renderer's frames to the game.
package com.nordano.lib.services;

import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import com.nordano.lib.game.Game;
import com.nordano.lib.utils.ScreenMetrics;

import javax.microedition.khronos.opengles.GL10;

/**
 * GameRenderer hands over gl and calls, on the GL thread: surfaceCreated, drawSplashScreen,
 * sizeChanged, initCustomOpenGLParameters and draw for every frame.
 * After sizeChanged, a point on the z=0 plane at world (x, y) is drawn at pixel
 * (x + w/2, h/2 - y), top-left origin, which is where glDrawTexfOES puts the same pixels.
 */
public class DisplayServiceOpenGL {

	private static DisplayServiceOpenGL instance;
	
	/** The GL of the current surface, set by the renderer before surfaceCreated. */
	public GL10 gl;
	
	private Game game;
	
	private DisplayServiceOpenGL() {
	}
	
	public static synchronized DisplayServiceOpenGL getInstance() {
		if(instance == null)
			instance = new DisplayServiceOpenGL();
		return instance;
	}
	
	/**
	 * Drops the instance (with its game and gl); the next getInstance makes a new one.
	 */
	public static synchronized void release() {
		instance = null;
	}
	
	public void setGame(Game game) {
		this.game = game;
	}
	
	/**
	 * Base state for 2D drawing: textures on, alpha blending, no depth test, lighting or culling,
	 * texture colour modulated by the current colour (which starts opaque white).
	 */
	public void surfaceCreated() {
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glDisable(GL10.GL_LIGHTING);
		gl.glDisable(GL10.GL_CULL_FACE);
		
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}
	
	public void drawSplashScreen() {
		if(game != null)
			game.drawSplashScreen();
	}
	
	/**
	 * Perspective projection with the camera on the z axis at ScreenMetrics.defaultViewingDistance,
	 * which is set here so that one unit on the z=0 plane is one pixel.
	 */
	public void sizeChanged(int w, int h) {
		float distance = ScreenMetrics.viewingDistanceForHeight(h);
		ScreenMetrics.defaultViewingDistance = distance;
		
		gl.glViewport(0, 0, w, h);
		
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		GLU.gluPerspective(gl, ScreenMetrics.FIELD_OF_VIEW_Y, w / (float)h, 1.0f, 2.0f * distance);
		
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		GLU.gluLookAt(gl, 0, 0, distance, 0, 0, 0, 0, 1, 0);
	}
	
	public void initCustomOpenGLParameters(GL10 gl, GLSurfaceView parentView) {
		if(game != null)
			game.initCustomOpenGLParameters(gl, parentView);
	}
	
	/**
	 * Clears the frame and lets the game draw its current scene.
	 */
	public void draw() {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		if(game != null)
			game.draw(gl);
	}
}
