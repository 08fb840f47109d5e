// Base of every node: its frame on screen and on its texture, rotation, transition, and drawing.
package com.nordano.lib.game;

import android.graphics.Point;
import android.graphics.Rect;
import android.opengl.GLU;

import com.nordano.lib.graphics.Texture2D;
import com.nordano.lib.transitions.TransitionMovement;
import com.nordano.lib.utils.ScreenMetrics;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * A drawable rectangle. The frame is kept in rips (the 320-high layout unit) and, converted edge by
 * edge, in pixels (top-left origin, y down); the crop rect on the texture is in texture pixels with
 * a top-left origin. Drawing mode 0 draws the crop with glDrawTexfOES and cannot rotate; drawing
 * mode 1 draws a textured quad on the z=0 plane, rotated about the pivot point. Both modes put the
 * same frame on the same pixels, shifted by the offset of a running transition.
 */
public abstract class ZDrawable {

	/**
	 * An invisible node draws nothing, and its parent passes no touches to it.
	 */
	public boolean visible = true;
	
	private int drawingMode;
	
	private Rect frameRip = new Rect();
	private Rect framePix = new Rect();
	private Rect rectOnTexture = new Rect();
	
	private Texture2D texture;
	
	/**
	 * Pivot relative to the frame's top-left corner, in rips, so it moves with the frame.
	 */
	private int pivotOffsetXRip = 0;
	private int pivotOffsetYRip = 0;
	/**
	 * Positive turns counter-clockwise on screen, i.e. nose up.
	 */
	private double rotationAngleRad = 0;
	
	private TransitionMovement transition;
	private float transitionOffsetXRip = 0;
	private float transitionOffsetYRip = 0;
	
	// Crop rect for GL_TEXTURE_CROP_RECT_OES: left, bottom, width, -height
	private int[] cropWorkspace = new int[4];
	
	// Quad for drawing mode 1, as a triangle strip: bottom-left, bottom-right, top-left, top-right
	private float[] vertices = new float[12];
	private float[] textureCoords = new float[8];
	private FloatBuffer vertexBuffer;
	private FloatBuffer textureCoordsBuffer;
	
	/**
	 * @param drawingMode 0 = glDrawTexfOES without rotation, 1 = rotatable textured quad
	 */
	public ZDrawable(int drawingMode) {
		this.drawingMode = drawingMode;
	}
	
	/**
	 * Copies both rects, so the caller may reuse or change them afterwards. A zero-size frame is
	 * legal and draws nothing; a null rect on the texture counts as an empty one.
	 */
	public void initWithFrame(Rect frameInRip, Rect rectOnTexture) {
		setRectOnTexture(rectOnTexture);
		setFrameInRip(frameInRip);
	}
	
	/**
	 * Copies the frame (rips) and converts it to pixels.
	 */
	public void setFrameInRip(Rect frameInRip) {
		frameRip.set(frameInRip);
		updateFramePix();
	}
	
	/**
	 * A copy of the frame in rips.
	 */
	public Rect getFrameInRip() {
		return new Rect(frameRip);
	}
	
	/**
	 * A copy of the frame in pixels.
	 */
	public Rect getFrameInPix() {
		return new Rect(framePix);
	}
	
	/**
	 * Changes only the crop on the texture (texture pixels, top-left origin). Null counts as empty.
	 */
	public void setRectOnTexture(Rect rectOnTexture) {
		if(rectOnTexture == null)
			this.rectOnTexture.setEmpty();
		else
			this.rectOnTexture.set(rectOnTexture);
	}
	
	/**
	 * Moves the frame so its center is at x, y (rips); the size is kept.
	 */
	public void setCenterInRip(int x, int y) {
		setPositionInRip(x - frameRip.width() / 2, y - frameRip.height() / 2);
	}
	
	public Point getCenterInRip() {
		return new Point(frameRip.centerX(), frameRip.centerY());
	}
	
	/**
	 * The center in rips converted to pixels, as a new Point each call.
	 */
	public Point getCenterInPix() {
		return new Point(ScreenMetrics.convertRipToPixel(frameRip.centerX()), ScreenMetrics.convertRipToPixel(frameRip.centerY()));
	}
	
	/**
	 * Moves the frame so its top-left corner is at x, y (rips); the size is kept.
	 */
	public void setPositionInRip(int x, int y) {
		frameRip.offsetTo(x, y);
		updateFramePix();
	}
	
	/**
	 * Moves the frame so its top-left corner is at x, y (pixels). The pixel frame is placed exactly;
	 * the frame in rips follows as closely as rips allow.
	 */
	public void setPositionInPix(int x, int y) {
		framePix.offsetTo(x, y);
		frameRip.offsetTo(ScreenMetrics.convertPixelToRip(x), ScreenMetrics.convertPixelToRip(y));
	}
	
	/**
	 * Top-left corner of the frame in rips.
	 */
	public Point getPositionRip() {
		return new Point(frameRip.left, frameRip.top);
	}
	
	private void updateFramePix() {
		framePix.set(ScreenMetrics.convertRipToPixel(frameRip.left), ScreenMetrics.convertRipToPixel(frameRip.top),
				ScreenMetrics.convertRipToPixel(frameRip.right), ScreenMetrics.convertRipToPixel(frameRip.bottom));
	}
	
	/**
	 * Puts the pivot at the frame's center and sets the rotation (rad, positive = counter-clockwise
	 * on screen). Rotation shows in drawing mode 1 only.
	 */
	public void setPivotPointToCenterAndRotateByRad(double angleRad) {
		pivotOffsetXRip = frameRip.centerX() - frameRip.left;
		pivotOffsetYRip = frameRip.centerY() - frameRip.top;
		rotationAngleRad = angleRad;
	}
	
	/**
	 * Sets the pivot to a screen point in rips. It is kept relative to the frame, so it moves along
	 * when the frame moves later.
	 */
	public void setPivotPointRip(Point pivotRip) {
		pivotOffsetXRip = pivotRip.x - frameRip.left;
		pivotOffsetYRip = pivotRip.y - frameRip.top;
	}
	
	/**
	 * Rotation about the pivot (rad, positive = counter-clockwise on screen).
	 */
	public void setRotationAngleRad(double angleRad) {
		rotationAngleRad = angleRad;
	}
	
	public void setTexture(Texture2D texture) {
		this.texture = texture;
	}
	
	public Texture2D getTexture() {
		return texture;
	}
	
	/**
	 * The GL name of the texture, 0 while there is none.
	 */
	protected int getTextureGlobalIndex() {
		return (texture != null) ? texture.getGlobalIndex() : 0;
	}
	
	/**
	 * The z handed to glDrawTexfOES: 0, the near plane of the drawn texture.
	 */
	protected float getCoordsOES_Z() {
		return 0f;
	}
	
	/**
	 * Advances the transition, if one is set.
	 */
	public void update() {
		if(transition != null)
			transition.update();
	}
	
	/**
	 * Draws nothing without a texture or with a zero-size frame. Never changes the current colour,
	 * so callers can tint or fade with glColor4f.
	 */
	public void draw(GL10 gl) {
		if(texture == null || framePix.isEmpty())
			return;
		
		if(drawingMode == 0)
			drawOES(gl);
		else
			drawQuad(gl);
	}
	
	/**
	 * Drawing mode 0: the crop rect drawn into the frame with glDrawTexfOES, whose y counts from
	 * the bottom of the screen.
	 */
	protected void drawOES(GL10 gl) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, getTextureGlobalIndex());
		
		cropWorkspace[0] = rectOnTexture.left;
		cropWorkspace[1] = rectOnTexture.bottom;
		cropWorkspace[2] = rectOnTexture.width();
		cropWorkspace[3] = -rectOnTexture.height();
		((GL11) gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, cropWorkspace, 0);
		
		int offsetXPix = ScreenMetrics.convertRipToPixel(transitionOffsetXRip);
		int offsetYPix = ScreenMetrics.convertRipToPixel(transitionOffsetYRip);
		((GL11Ext) gl).glDrawTexfOES(framePix.left + offsetXPix, ScreenMetrics.screenHeightPix - (framePix.bottom + offsetYPix),
				getCoordsOES_Z(), framePix.width(), framePix.height());
	}
	
	/**
	 * Drawing mode 1: a quad on the z=0 plane, where world x = pixel x - w/2 and world y = h/2 -
	 * pixel y, turned about the pivot. The modelview is reset to the camera first.
	 */
	private void drawQuad(GL10 gl) {
		if(texture.getWidth() == 0 || texture.getHeight() == 0)
			return;
		
		float halfWidth = ScreenMetrics.screenWidthPix / 2f;
		float halfHeight = ScreenMetrics.screenHeightPix / 2f;
		int offsetXPix = ScreenMetrics.convertRipToPixel(transitionOffsetXRip);
		int offsetYPix = ScreenMetrics.convertRipToPixel(transitionOffsetYRip);
		
		float left = framePix.left + offsetXPix - halfWidth;
		float right = framePix.right + offsetXPix - halfWidth;
		float top = halfHeight - (framePix.top + offsetYPix);
		float bottom = halfHeight - (framePix.bottom + offsetYPix);
		
		float[] v = vertices;
		v[0] = left;	v[1] = bottom;	v[2] = 0;
		v[3] = right;	v[4] = bottom;	v[5] = 0;
		v[6] = left;	v[7] = top;		v[8] = 0;
		v[9] = right;	v[10] = top;	v[11] = 0;
		
		float w = texture.getWidth();
		float h = texture.getHeight();
		float[] t = textureCoords;
		t[0] = rectOnTexture.left / w;	t[1] = rectOnTexture.bottom / h;
		t[2] = rectOnTexture.right / w;	t[3] = rectOnTexture.bottom / h;
		t[4] = rectOnTexture.left / w;	t[5] = rectOnTexture.top / h;
		t[6] = rectOnTexture.right / w;	t[7] = rectOnTexture.top / h;
		
		if(vertexBuffer == null) {
			vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			textureCoordsBuffer = ByteBuffer.allocateDirect(textureCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		}
		vertexBuffer.clear();
		vertexBuffer.put(vertices).position(0);
		textureCoordsBuffer.clear();
		textureCoordsBuffer.put(textureCoords).position(0);
		
		float pivotX = ScreenMetrics.convertRipToPixel(frameRip.left + pivotOffsetXRip + transitionOffsetXRip) - halfWidth;
		float pivotY = halfHeight - ScreenMetrics.convertRipToPixel(frameRip.top + pivotOffsetYRip + transitionOffsetYRip);
		
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		GLU.gluLookAt(gl, 0, 0, ScreenMetrics.defaultViewingDistance, 0, 0, 0, 0, 1, 0);
		// The rotation is popped afterwards, leaving the plain camera for the next node.
		gl.glPushMatrix();
		gl.glTranslatef(pivotX, pivotY, 0);
		gl.glRotatef((float) Math.toDegrees(rotationAngleRad), 0, 0, 1);
		gl.glTranslatef(-pivotX, -pivotY, 0);
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, getTextureGlobalIndex());
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureCoordsBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		
		gl.glPopMatrix();
	}
	
	/**
	 * Tests the frame in pixels where it is drawn now, so a node that is sliding in is hit where it
	 * shows. A zero-size frame contains no point.
	 */
	public boolean pointInside(Point pointPix) {
		int offsetXPix = ScreenMetrics.convertRipToPixel(transitionOffsetXRip);
		int offsetYPix = ScreenMetrics.convertRipToPixel(transitionOffsetYRip);
		return framePix.contains(pointPix.x - offsetXPix, pointPix.y - offsetYPix);
	}
	
	/*
	 * Transition code
	 * */
	
	/**
	 * The transition moves the node it was built for; this node only drives it from update().
	 */
	public void setTransition(TransitionMovement transition) {
		this.transition = transition;
	}
	
	public void startTransition() {
		if(transition != null)
			transition.start();
	}
	
	public void stopTransition() {
		if(transition != null)
			transition.stop();
	}
	
	public void resetTransition() {
		if(transition != null)
			transition.reset();
	}
	
	/**
	 * Called by the TransitionMovement that targets this node: where it is drawn now, relative to
	 * its frame, in rips.
	 */
	public void setTransitionOffsetRip(float offsetXRip, float offsetYRip) {
		transitionOffsetXRip = offsetXRip;
		transitionOffsetYRip = offsetYRip;
	}
}
