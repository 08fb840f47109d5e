// A timed slide of one node from a start offset to an end offset relative to its own frame.
package com.nordano.lib.transitions;

import android.os.SystemClock;

import com.nordano.lib.game.ZNode;

/**
 * Moves where its target is drawn (and touched), not the target's frame: the offset goes from the
 * start offset to the end offset over the duration, read from SystemClock.uptimeMillis(). Before
 * start() and after reset() the target shows at its frame with no offset. The node that holds the
 * movement advances it from its update(); a movement only ever moves its own target, so nodes
 * that slide together need a copy each (createCopy).
 */
public class TransitionMovement {

	private ZNode target;
	
	private float startOffsetXRip = 0;
	private int startOffsetYRip = 0;
	private int endOffsetXRip = 0;
	private int endOffsetYRip = 0;
	private int easingPower = 1;
	private int durationMs = 0;
	private boolean loop = false;
	
	private boolean running = false;
	private long startTimeMs;
	
	public TransitionMovement(ZNode target) {
		this.target = target;
	}
	
	/**
	 * @param startOffsetXRip x offset from the frame when the movement starts, in rips (-300 starts
	 *        300 rips to the left)
	 * @param startOffsetYRip y offset at the start, in rips (positive = down)
	 * @param endOffsetXRip x offset when the movement ends, in rips (0 = at the frame)
	 * @param endOffsetYRip y offset at the end, in rips
	 * @param easingPower 1 moves at constant speed; a higher power starts fast and slows down
	 *        towards the end (progress = 1 - (1 - t)^power)
	 * @param durationMs length of one run; 0 or less jumps straight to the end offset
	 * @param loop false stops at the end offset; true starts over from the start offset
	 */
	public void initialize(float startOffsetXRip, int startOffsetYRip, int endOffsetXRip, int endOffsetYRip,
			int easingPower, int durationMs, boolean loop) {
		this.startOffsetXRip = startOffsetXRip;
		this.startOffsetYRip = startOffsetYRip;
		this.endOffsetXRip = endOffsetXRip;
		this.endOffsetYRip = endOffsetYRip;
		this.easingPower = Math.max(1, easingPower);
		this.durationMs = durationMs;
		this.loop = loop;
	}
	
	/**
	 * A new, not started movement with the same parameters that moves newTarget.
	 */
	public TransitionMovement createCopy(ZNode newTarget) {
		TransitionMovement copy = new TransitionMovement(newTarget);
		copy.initialize(startOffsetXRip, startOffsetYRip, endOffsetXRip, endOffsetYRip, easingPower, durationMs, loop);
		return copy;
	}
	
	/**
	 * (Re)starts from the start offset, now.
	 */
	public void start() {
		startTimeMs = SystemClock.uptimeMillis();
		running = true;
		update();
	}
	
	/**
	 * Ends the movement at once, leaving the target at the end offset.
	 */
	public void stop() {
		running = false;
		target.setTransitionOffsetRip(endOffsetXRip, endOffsetYRip);
	}
	
	/**
	 * Back to the state before start(): not running, target at its frame with no offset.
	 */
	public void reset() {
		running = false;
		target.setTransitionOffsetRip(0, 0);
	}
	
	/**
	 * Places the target for the current time; does nothing unless running.
	 */
	public void update() {
		if(!running)
			return;
		
		long elapsedMs = SystemClock.uptimeMillis() - startTimeMs;
		if(durationMs <= 0 || (elapsedMs >= durationMs && !loop)) {
			stop();
			return;
		}
		
		float t = (float)(elapsedMs % durationMs) / durationMs;
		float progress = 1f - (float) Math.pow(1f - t, easingPower);
		target.setTransitionOffsetRip(startOffsetXRip + (endOffsetXRip - startOffsetXRip) * progress,
				startOffsetYRip + (endOffsetYRip - startOffsetYRip) * progress);
	}
}
