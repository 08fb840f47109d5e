/*
 * Forwards GLSurfaceView renderer callbacks to the display service singleton. Surface creation
 * stores the GL handle, draws the splash screen, loads all content and then notifies the view; a
 * resize sets the full-window viewport first; each frame just draws.
 */
package com.nordano.lib.game;

import android.opengl.GLSurfaceView;

import com.nordano.lib.services.ContentLoaderServiceOpenGL;
import com.nordano.lib.services.DisplayServiceOpenGL;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GameRenderer implements GLSurfaceView.Renderer {

	private DisplayServiceOpenGL displayService;
	private GameViewGL parentView;
	
	/**
	 * Must run before the surface exists, as every callback uses both fields.
	 */
	public void initialize(GameViewGL parentView) {
		this.parentView = parentView;
		displayService = DisplayServiceOpenGL.getInstance();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		displayService.gl = gl;
		displayService.surfaceCreated();
		displayService.drawSplashScreen();
		ContentLoaderServiceOpenGL.getInstance().loadContent();
		parentView.onContentLoaded();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		gl.glViewport(0, 0, w, h);
		displayService.sizeChanged(w, h);
		displayService.initCustomOpenGLParameters(gl,parentView);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		displayService.draw();
	}
	
}
