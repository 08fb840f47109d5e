package com.nordano.phone;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.concurrent.atomic.AtomicLong;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GL device: under Robolectric a GLSurfaceView never calls its renderer, so this
 * shadow runs it the way Android's GL thread does. Once the view is attached, laid out and not
 * paused: onSurfaceCreated, onSurfaceChanged with the view's size, then onDrawFrame again and again
 * on its own thread. onPause stops the thread and loses the surface; onResume makes it anew.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends ShadowSurfaceView {

	private static final AtomicLong framesDrawn = new AtomicLong();

	@RealObject
	private GLSurfaceView realView;

	private GLSurfaceView.Renderer renderer;
	private volatile Thread glThread;
	private volatile boolean running;

	/**
	 * Frames drawn by every GL view since the process started.
	 */
	public static long framesDrawn() {
		return framesDrawn.get();
	}

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		this.renderer = renderer;
		startGlThread();
	}

	@Implementation
	protected void onResume() {
		startGlThread();
	}

	@Implementation
	protected void onPause() {
		Thread thread = glThread;
		running = false;
		glThread = null;
		if (thread != null && thread != Thread.currentThread()) {
			try {
				thread.join(2000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private void startGlThread() {
		if (renderer == null || glThread != null)
			return;
		running = true;
		glThread = new Thread(this::renderLoop, "GLThread");
		glThread.setDaemon(true);
		glThread.start();
	}

	private void renderLoop() {
		GL10 gl = GLStandIn.create();
		try {
			while (running && (!realView.isAttachedToWindow() || realView.getWidth() == 0))
				Thread.sleep(5);
			if (!running)
				return;
			renderer.onSurfaceCreated(gl, null);
			renderer.onSurfaceChanged(gl, realView.getWidth(), realView.getHeight());
			while (running) {
				renderer.onDrawFrame(gl);
				framesDrawn.incrementAndGet();
				Thread.sleep(16);
			}
		} catch (InterruptedException e) {
			// stopped
		} catch (Throwable t) {
			System.err.println("GL thread failed:");
			t.printStackTrace();
		}
	}
}
