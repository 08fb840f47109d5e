// A node that shows an animation: frames from its atlas switched by time, in named states.
package com.nordano.lib.graphics;

import android.graphics.Rect;
import android.os.SystemClock;

import com.nordano.lib.game.ZNode;
import com.nordano.lib.managers.TexturesManager;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Every frame is drawn into the same screen rect. startAnimation shows a state's first frame at
 * once; update() then moves on by SystemClock.uptimeMillis(). A state that does not loop calls
 * onAnimationFinished after its last frame has been shown for its delay, and the sprite is then idle
 * (see hiddenWhenIdle in initializeAnimation). The visible flag stays the caller's to set.
 */
public class ZSprite2D extends ZNode {

	private Rect[] frameRects = new Rect[0];
	private int defaultDelayMs;
	private boolean hiddenWhenIdle;
	
	private ArrayList<AnimationState> states = new ArrayList<AnimationState>();
	
	private AnimationState currentState;
	private int currentPosition;
	private long currentFrameStartMs;
	
	public ZSprite2D(int resourceId, int drawingMode) {
		super(resourceId, drawingMode);
	}
	
	/**
	 * @param frameNames atlas frame names; AnimationState frame indices point into this array
	 * @param defaultDelayMs display time (ms) of a frame whose state gives no delay for it
	 * @param screenRectRip where every frame is drawn, in rips
	 * @param hiddenWhenIdle true: nothing is drawn while no animation runs (before the first
	 *        startAnimation and after stopCurrentAnimation); false: the last frame shown stays
	 */
	public void initializeAnimation(String[] frameNames, int defaultDelayMs, Rect screenRectRip, boolean hiddenWhenIdle) {
		this.defaultDelayMs = defaultDelayMs;
		this.hiddenWhenIdle = hiddenWhenIdle;
		
		frameRects = new Rect[frameNames.length];
		for(int i = 0; i < frameNames.length; i++) {
			frameRects[i] = TexturesManager.getInstance().getRectByFrameName(frameNames[i]);
		}
		
		initWithFrame(screenRectRip, (frameRects.length > 0) ? frameRects[0] : null);
	}
	
	/**
	 * A state with the id of an earlier one replaces it.
	 */
	public void addState(AnimationState state) {
		AnimationState old = findState(state.stateId);
		if(old != null)
			states.remove(old);
		states.add(state);
	}
	
	private AnimationState findState(int stateId) {
		for(int i = 0; i < states.size(); i++) {
			if(states.get(i).stateId == stateId)
				return states.get(i);
		}
		return null;
	}
	
	/**
	 * Shows the state's first frame now, then calls onAnimationStarted. A running animation is
	 * replaced without onAnimationFinished. An unknown id does nothing.
	 */
	public void startAnimation(int stateId) {
		AnimationState state = findState(stateId);
		if(state == null || state.frameIndices.length == 0)
			return;
		
		currentState = state;
		currentPosition = 0;
		currentFrameStartMs = SystemClock.uptimeMillis();
		showFrame();
		
		onAnimationStarted(stateId);
	}
	
	/**
	 * Stops without onAnimationFinished; the frame shown stays set.
	 */
	public void stopCurrentAnimation() {
		currentState = null;
	}
	
	/**
	 * Called by startAnimation after the first frame is set.
	 */
	public void onAnimationStarted(int stateId) {
	}
	
	/**
	 * Called when a non-looping state has shown its last frame for its delay. Starting another
	 * animation from here is fine.
	 */
	public void onAnimationFinished(int stateId) {
	}
	
	@Override
	public void update() {
		if(currentState == null)
			return;
		
		long now = SystemClock.uptimeMillis();
		// Catches up on every frame whose time has passed, so slow updates skip frames rather than
		// slow the animation down.
		while(now - currentFrameStartMs >= getDelay(currentState, currentPosition)) {
			currentFrameStartMs += getDelay(currentState, currentPosition);
			
			if(currentPosition + 1 < currentState.frameIndices.length) {
				currentPosition++;
			} else if(currentState.loop) {
				currentPosition = 0;
			} else {
				AnimationState finished = currentState;
				currentState = null;
				// The callback may start another state, so nothing is touched after it.
				onAnimationFinished(finished.stateId);
				return;
			}
			showFrame();
		}
	}
	
	/**
	 * At least 1 ms, so update() always ends.
	 */
	private int getDelay(AnimationState state, int position) {
		int delay = defaultDelayMs;
		if(state.frameDelays != null && position < state.frameDelays.length)
			delay = state.frameDelays[position];
		return Math.max(1, delay);
	}
	
	private void showFrame() {
		int frameIndex = currentState.frameIndices[currentPosition];
		if(frameIndex >= 0 && frameIndex < frameRects.length)
			setRectOnTexture(frameRects[frameIndex]);
	}
	
	@Override
	public void draw(GL10 gl) {
		if(hiddenWhenIdle && currentState == null)
			return;
		super.draw(gl);
	}
}
