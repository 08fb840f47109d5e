// A pooled touch sample passed from the UI thread to the game thread.
package com.nordano.lib.game;

import android.view.MotionEvent;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * Events are reused: GameViewGL takes one from its pool, fills it from a MotionEvent and feeds it
 * to GameThreadGL, which hands it back with returnToPool() once dispatched. Coordinates are pixels
 * of the view, top-left origin.
 */
class UserInputEvent {

	/** MotionEvent.ACTION_DOWN, ACTION_MOVE, ACTION_UP or another masked action. */
	int action;
	int x;
	int y;
	
	private final ArrayBlockingQueue<UserInputEvent> pool;
	
	UserInputEvent(ArrayBlockingQueue<UserInputEvent> pool) {
		this.pool = pool;
	}
	
	/**
	 * The event's current sample.
	 */
	void initFromEvent(MotionEvent event) {
		action = event.getActionMasked();
		x = (int) event.getX();
		y = (int) event.getY();
	}
	
	/**
	 * A batched earlier sample of the event; these are always moves.
	 */
	void initFromEventHistory(MotionEvent event, int historyIndex) {
		action = MotionEvent.ACTION_MOVE;
		x = (int) event.getHistoricalX(historyIndex);
		y = (int) event.getHistoricalY(historyIndex);
	}
	
	void returnToPool() {
		pool.offer(this);
	}
}
