/*
 * Both tests run on an 800x480 screen with the textures manager loaded from Robolectric's
 * resources, and read a view's digits as a string through Phone.digitsShown. The first test builds
 * a float view with two fractional digits. The second builds a continuous-mode view whose display
 * catches up as ShadowSystemClock moves time on between updates.
 */
package com.nordano.lib.graphics;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;

import com.nordano.lib.managers.TexturesManager;
import com.nordano.lib.utils.ScreenMetrics;
import com.nordano.phone.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The digit rules the HUD, the results and the shop's counters rest on: a fraction is drawn with
 * its leading zeros, and a step is added to the value set, not to what an animation shows.
 */
@RunWith(RobolectricTestRunner.class)
public class NumberView2DTest {

	private static final String[] DIGITS = new String[10];
	static {
		for (int i = 0; i < 10; i++)
			DIGITS[i] = "white_digits_shop-0" + i + "-00.png";
	}

	@Before
	public void setUp() {
		ScreenMetrics.initialize(800, 480);
		TexturesManager.getInstance().initialize(RuntimeEnvironment.getApplication().getResources());
	}

	private static String fractionShown(NumberFloatView2D number) {
		// The fraction is drawn by a separate private view, reached by field name.
		return Phone.digitsShown((NumberView2D) Phone.fieldValue(number, "fractionalPartView"));
	}

	@Test
	public void aFractionKeepsItsLeadingZerosAndAStepKeepsTheFraction() {
		NumberFloatView2D number = new NumberFloatView2D(-1);
		number.initNumberView(new Point(100, 10), DIGITS, "small_white_dot.png", NumberView2D.ALIGN_RIGHT, 20, 2);
		number.initialize();

		number.setNumberToDrawF(3.05f);
		assertEquals("3", Phone.digitsShown(number));
		// 0.05 at two digits is the int 5, so the view must pad it to 05.
		assertEquals("05", fractionShown(number));

		number.increaseNumberToDrawBy(2);
		// 3.05 + 2 is 5.05: the integer part changes and the fraction stays.
		assertEquals("5", Phone.digitsShown(number));
		assertEquals("05", fractionShown(number));
	}

	@Test
	public void aContinuousStepAddsToTheRealValueNotTheOneShown() {
		NumberView2D number = new NumberView2D(-1);
		number.initNumberView(new Point(100, 10), DIGITS, NumberView2D.ALIGN_LEFT, 20);
		number.initialize();
		number.drawingMode = NumberView2D.NumberDrawingMode.NCONTINUOUS;
		number.setContinuousDrawingParameters(50, 1);

		number.setNumberToDraw(10);
		// In continuous mode the shown value starts at 0 and catches up over updates.
		assertEquals("0", Phone.digitsShown(number));
		number.increaseNumberToDrawBy(5);
		// The real value is 10 + 5 while 0 is still shown.
		assertEquals(15, number.getRealValue());

		for (int step = 0; step < 20; step++) {
			// Each step passes 51 ms, more than the 50 given above; twenty of them let the shown
			// value reach 15.
			ShadowSystemClock.advanceBy(Duration.ofMillis(51));
			number.update();
		}
		assertEquals("15", Phone.digitsShown(number));
	}
}
