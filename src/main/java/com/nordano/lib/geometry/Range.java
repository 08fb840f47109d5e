// A closed interval of floats [left, right].
package com.nordano.lib.geometry;

/**
 * The boundaries are kept as given; left is expected to be the smaller one.
 */
public class Range {

	private float leftBoundary;
	private float rightBoundary;
	
	/**
	 * The empty-width range [0, 0].
	 */
	public Range() {
		this(0f, 0f);
	}
	
	public Range(float leftBoundary, float rightBoundary) {
		set(leftBoundary, rightBoundary);
	}
	
	public void set(float leftBoundary, float rightBoundary) {
		this.leftBoundary = leftBoundary;
		this.rightBoundary = rightBoundary;
	}
	
	public float getLeftBoundary() {
		return leftBoundary;
	}
	
	public float getRightBoundary() {
		return rightBoundary;
	}
	
	/**
	 * left + alpha * (right - left), not clamped: alpha 0.5 on 30..48 gives 39, and alpha above 1
	 * goes past the right boundary.
	 */
	public float getRangeIntermediateValue(float alpha) {
		return leftBoundary + alpha * (rightBoundary - leftBoundary);
	}
	
	/**
	 * Both boundaries count as inside.
	 */
	public boolean isInRange(float value) {
		return value >= leftBoundary && value <= rightBoundary;
	}
}
