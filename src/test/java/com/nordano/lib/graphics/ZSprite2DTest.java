package com.nordano.lib.graphics;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import com.nordano.lib.managers.TexturesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The animation rules the engines' exhaust rests on (PaperPlane chains a START state into a
 * looping PROGRESS state from onAnimationFinished): frames move on by the clock, a state that does
 * not loop finishes once after its delays, a looping one never finishes, a late update catches up,
 * and an unknown state changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ZSprite2DTest {

	private static final String[] FRAMES = { "engine_start_01.png", "engine_start_02.png", "engine_progress_01.png",
			"engine_progress_02.png" };
	private static final int START = 1;
	private static final int PROGRESS = 2;

	private final List<String> calls = new ArrayList<>();
	private Rect shown;
	private ZSprite2D sprite;

	@Before
	public void setUp() {
		TexturesManager.getInstance().initialize(RuntimeEnvironment.getApplication().getResources());
		sprite = new ZSprite2D(-1, 0) {
			@Override
			public void setRectOnTexture(Rect rectOnTexture) {
				super.setRectOnTexture(rectOnTexture);
				shown = rectOnTexture;
			}

			@Override
			public void onAnimationStarted(int stateId) {
				calls.add("started " + stateId);
			}

			@Override
			public void onAnimationFinished(int stateId) {
				calls.add("finished " + stateId);
				if (stateId == START)
					startAnimation(PROGRESS);
			}
		};
		sprite.initializeAnimation(FRAMES, 50, new Rect(0, 0, 83, 16), true);
		sprite.addState(new AnimationState(START, new int[] { 0, 1 }, new int[] { 50, 100 }, false));
		sprite.addState(new AnimationState(PROGRESS, new int[] { 2, 3 }, null, true));
	}

	/** Lets ms pass on the clock, then one update. */
	private void after(long ms) {
		ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
		sprite.update();
	}

	private static Rect frame(int index) {
		return TexturesManager.getInstance().getRectByFrameName(FRAMES[index]);
	}

	@Test
	public void aStateShowsEachFrameForItsDelayThenFinishesOnceIntoTheNext() {
		sprite.startAnimation(START);
		assertEquals(frame(0), shown);
		after(49);
		assertEquals(frame(0), shown);
		after(1);
		assertEquals(frame(1), shown);
		after(99);
		assertEquals(asList("started 1"), calls);

		after(1);
		assertEquals(asList("started 1", "finished 1", "started 2"), calls);
		assertEquals(frame(2), shown);
		// The looping state takes the default delay and starts over after its last frame.
		after(50);
		assertEquals(frame(3), shown);
		after(50);
		assertEquals(frame(2), shown);
		after(1000);
		assertEquals(3, calls.size());
	}

	@Test
	public void aLateUpdateCatchesUpAndAnUnknownStateChangesNothing() {
		sprite.startAnimation(START);
		sprite.startAnimation(9);
		after(1000);
		assertEquals(asList("started 1", "finished 1", "started 2"), calls);
		assertEquals(frame(2), shown);

		after(175);
		assertEquals(frame(3), shown);
	}
}
