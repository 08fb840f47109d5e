// A straight line y = slope * x + intercept.
package com.nordano.lib.geometry;

/**
 * A non-vertical line in the plane.
 */
public class Line {

	private float slope;
	private float intercept;
	
	public Line(float slope, float intercept) {
		this.slope = slope;
		this.intercept = intercept;
	}
	
	/**
	 * Makes this the line through (x1, y1) and (x2, y2). The two x values must differ.
	 */
	public void set(float x1, float y1, float x2, float y2) {
		slope = (y2 - y1) / (x2 - x1);
		intercept = y1 - slope * x1;
	}
	
	/**
	 * y on the line at x.
	 */
	public float getValue(float x) {
		return slope * x + intercept;
	}
}
