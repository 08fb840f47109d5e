/*
 * Each test builds a fresh BLButton whose click action only counts into clicks, placed at (100,
 * 100)-(200, 150) rip on an 800x480 screen, with three 10-wide frames side by side for its normal,
 * pressed and disabled faces. Touches are passed in pixels. The face is read back through the
 * private field the button draws with, so the tests check both what a touch returns and which
 * frame is shown.
 */
package com.nordano.lib.elements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.graphics.Rect;

import com.nordano.lib.game.ZNode;
import com.nordano.lib.graphics.NumberView2D;
import com.nordano.lib.utils.ScreenMetrics;
import com.nordano.phone.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The button rules the shop rests on: a disabled Buy or upgrade button takes its touches without
 * clicking, an unaffordable upgrade only looks disabled and still clicks, and the selection
 * overlay comes with a press only on an enabled button.
 */
@RunWith(RobolectricTestRunner.class)
public class BLButtonTest {

	private static final String[] DIGITS = { "d0", "d1", "d2", "d3", "d4", "d5", "d6", "d7", "d8", "d9" };
	private static final Rect NORMAL = new Rect(0, 0, 10, 10);
	private static final Rect PRESSED = new Rect(10, 0, 20, 10);
	private static final Rect DISABLED = new Rect(20, 0, 30, 10);

	/** Inside the button: (100, 100)-(200, 150) rip is (150, 150)-(300, 225) px. */
	private final Point in = new Point(200, 200);
	/**
	 * 400 px is about 267 rip, right of the button's 200-rip edge.
	 */
	private final Point out = new Point(400, 200);
	private int clicks;
	private BLButton button;

	@Before
	public void setUp() {
		// This is set before the button is built, because components read the screen size when
		// they are constructed.
		ScreenMetrics.initialize(800, 480);
		button = new BLButton(1, 2, 3) {
			@Override
			public void touchClickAction(Point down, Point up) {
				clicks++;
			}
		};
		// The face is compared with these same frames, so they must stay distinct.
		button.setRects(new Rect(100, 100, 200, 150), NORMAL, PRESSED, DISABLED);
	}

	@Test
	public void aDisabledButtonTakesTouchesInsideButNeverClicks() {
		button.setEnabled(false);
		assertTrue(button.onTouchDown(in));
		assertEquals(DISABLED, face());
		assertTrue(button.onTouchUp(in, in));
		// Even on a disabled button, a release outside is not taken.
		assertFalse(button.onTouchUp(out, out));
		assertEquals(0, clicks);

		button.setEnabled(true);
		button.onTouchDown(in);
		assertEquals(PRESSED, face());
		button.onTouchUp(in, in);
		assertEquals(NORMAL, face());
		button.onTouchUp(in, out);	// let go outside: no click
		// The one click is the release at the same point; letting go outside added none.
		assertEquals(1, clicks);
	}

	@Test
	public void theDisabledLookShowsTheSecondDigitsAndStillClicks() {
		button.initializeNumberSubview(DIGITS, DIGITS, 18, null, NumberView2D.ALIGN_RIGHT);
		// Children 0 and 1 are taken as the normal and disabled digit views, in the order
		// initializeNumberSubview adds them.
		ZNode digit = button.getChildren().get(0);
		ZNode disabledDigit = button.getChildren().get(1);
		button.setNumberOnButton(2);
		assertTrue(digit.visible);
		assertFalse(disabledDigit.visible);

		button.setDisabledTextureAsMainTexture();
		assertEquals(DISABLED, face());
		assertFalse(digit.visible);
		assertTrue(disabledDigit.visible);
		button.onTouchDown(in);
		button.onTouchUp(in, in);
		assertEquals(1, clicks);

		button.resumeNormalTextures();
		// Setting -1 hides both digit views.
		button.setNumberOnButton(-1);
		assertEquals(NORMAL, face());
		assertFalse(digit.visible || disabledDigit.visible);
	}

	@Test
	public void aPressShowsTheOverlayOnlyOnAnEnabledButtonInOverlayMode() {
		button.setRectsOverlay(new Rect(100, 100, 200, 150), NORMAL);
		ZNode overlay = button.getChildren().get(0);
		button.onTouchDown(in);
		// Without overlayDrawingMode, a press leaves the overlay hidden.
		assertFalse(overlay.visible);

		button.overlayDrawingMode = true;
		button.setEnabled(false);
		button.onTouchDown(in);
		assertFalse(overlay.visible);

		button.setEnabled(true);
		button.onTouchDown(in);
		button.onTouchUp(in, in);
		assertTrue("selected until told otherwise", overlay.visible);
		button.setOverlayVisible(false);
		assertFalse(overlay.visible);
	}

	/** The frame the face is drawn with. */
	private Rect face() {
		// The private field rectOnTexture is read by name, so renaming it breaks these tests.
		return (Rect) Phone.fieldValue(button, "rectOnTexture");
	}
}
