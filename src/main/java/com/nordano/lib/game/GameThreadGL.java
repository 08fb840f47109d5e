// The game thread: about 60 times a second it dispatches queued touches and updates the game.
package com.nordano.lib.game;

import android.graphics.Point;
import android.view.MotionEvent;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * Touches arrive from the UI thread through feedInput and reach Game.onTouchDown/Move/Up on this
 * thread, before the game's update, so touch handling and update never run at the same time.
 * Timing uses Thread.sleep (real time); the game itself reads SystemClock.uptimeMillis().
 */
class GameThreadGL extends Thread {

	private static final long FRAME_TIME_MS = 1000 / 60;
	private static final int INPUT_QUEUE_SIZE = 20;
	
	private Game game;
	
	private final ArrayBlockingQueue<UserInputEvent> inputQueue = new ArrayBlockingQueue<UserInputEvent>(INPUT_QUEUE_SIZE);
	
	private boolean paused = false;
	private boolean exitRequested = false;
	
	/**
	 * Where the current touch went down, handed to move and up.
	 */
	private Point touchDownPoint = new Point();
	
	/**
	 * @param view the view that feeds the touches; the thread needs nothing else from it
	 */
	GameThreadGL(GameViewGL view) {
		super("GameThreadGL");
	}
	
	void setGame(Game game) {
		this.game = game;
	}
	
	/**
	 * Queued for the next step. While paused, the event goes straight back to its pool, so the UI
	 * thread never waits for a free event.
	 */
	void feedInput(UserInputEvent event) {
		boolean queued;
		synchronized(this) {
			queued = !paused && inputQueue.offer(event);
		}
		if(!queued)
			event.returnToPool();
	}
	
	/**
	 * Stops dispatching and updating until resumeGame; queued touches are dropped.
	 */
	synchronized void pauseGame() {
		paused = true;
	}
	
	synchronized void resumeGame() {
		paused = false;
		notifyAll();
	}
	
	/**
	 * Ends the loop and waits for the thread to finish.
	 */
	void requestExitAndWait() throws InterruptedException {
		synchronized(this) {
			exitRequested = true;
			notifyAll();
		}
		join();
	}
	
	@Override
	public void run() {
		while(true) {
			synchronized(this) {
				while(paused && !exitRequested) {
					dropInput();
					try {
						wait();
					} catch(InterruptedException e) {
						return;
					}
				}
				if(exitRequested)
					break;
			}
			
			long stepStart = System.currentTimeMillis();
			
			dispatchInput();
			if(game != null)
				game.update();
			
			long sleepMs = FRAME_TIME_MS - (System.currentTimeMillis() - stepStart);
			try {
				Thread.sleep(Math.max(1, sleepMs));
			} catch(InterruptedException e) {
				return;
			}
		}
		dropInput();
	}
	
	private void dispatchInput() {
		UserInputEvent event;
		while((event = inputQueue.poll()) != null) {
			int action = event.action;
			Point point = new Point(event.x, event.y);
			// The event can be reused as soon as its values are read.
			event.returnToPool();
			
			if(game == null)
				continue;
			
			switch(action) {
			case MotionEvent.ACTION_DOWN:
				touchDownPoint = point;
				game.onTouchDown(point);
				break;
			case MotionEvent.ACTION_MOVE:
				game.onTouchMove(touchDownPoint, point);
				break;
			case MotionEvent.ACTION_UP:
				game.onTouchUp(touchDownPoint, point);
				break;
			default:
				// Other actions (cancel, further pointers) are ignored.
				break;
			}
		}
	}
	
	private void dropInput() {
		UserInputEvent event;
		while((event = inputQueue.poll()) != null) {
			event.returnToPool();
		}
	}
}
