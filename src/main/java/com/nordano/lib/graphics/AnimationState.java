// One named animation of a ZSprite2D: which frames it shows, for how long, and whether it loops.
package com.nordano.lib.graphics;

/**
 * Frame indices point into the frame names given to ZSprite2D.initializeAnimation. Delays are per
 * frame, in milliseconds: frameDelays[i] is how long frameIndices[i] stays on screen.
 */
public class AnimationState {

	final int stateId;
	final int[] frameIndices;
	final int[] frameDelays;
	final boolean loop;
	
	/**
	 * @param stateId the id startAnimation and the callbacks use
	 * @param frameIndices frames in the order they show
	 * @param frameDelays display time of each frame in ms; a missing entry (or null) uses the
	 *        sprite's default delay
	 * @param loop true starts over after the last frame; false ends with onAnimationFinished
	 */
	public AnimationState(int stateId, int[] frameIndices, int[] frameDelays, boolean loop) {
		this.stateId = stateId;
		this.frameIndices = frameIndices;
		this.frameDelays = frameDelays;
		this.loop = loop;
	}
}
