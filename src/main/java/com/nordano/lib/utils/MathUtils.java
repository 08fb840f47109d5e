// Small math helpers: a shared random generator, drag angles and lengths, fractional digits.
package com.nordano.lib.utils;

import android.graphics.Point;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Random;

public class MathUtils {

	public static Random rand = new Random();
	
	/**
	 * Angle in radians of the drag from down to up, measured from the screen's x axis with y
	 * pointing up (screen points have y growing downward). A drag up and to the right gives a
	 * value in (0, PI/2); the range is (-PI, PI].
	 */
	public static double flatAnglei(Point down, Point up) {
		return Math.atan2(down.y - up.y, up.x - down.x);
	}
	
	/**
	 * Distance between the two points, in the points' units.
	 */
	public static double vectorLength(Point from, Point to) {
		return Math.hypot(to.x - from.x, to.y - from.y);
	}
	
	/**
	 * The first digits of the value's fractional part as an int, truncated and without sign:
	 * (7122.5312f, 1) gives 5, (3.25f, 2) gives 25, (3.05f, 2) gives 5. The value is read through
	 * its shortest decimal form, so 1.3f with one digit gives 3, not 2.
	 */
	public static int getFractionalPartAsInt(float value, int digits) {
		BigDecimal decimal = new BigDecimal(Float.toString(value)).abs();
		BigDecimal fraction = decimal.subtract(decimal.setScale(0, RoundingMode.DOWN));
		return fraction.movePointRight(digits).setScale(0, RoundingMode.DOWN).intValue();
	}
}
