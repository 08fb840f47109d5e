package com.nordano.paperjet;

import static org.junit.Assert.assertEquals;

import com.nordano.lib.game.Scenes;
import com.nordano.lib.utils.ScreenMetrics;
import com.nordano.phone.Phone;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Test base: starts a build the way the phone stand-in does and reaches the game as the activity
 * joined it. The activity is destroyed after each test, so its game thread stops.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PhoneTest {

	protected Phone phone;
	protected PaperJetGame game;

	protected Phone start(Class<? extends PaperJetActivity> build) {
		phone = Phone.start(build);
		game = ((PaperJetActivity) phone.activity).game;
		return phone;
	}

	/** Starts the free build and waits out the splash and the menu's slide-in. */
	protected Phone startAtMenu() {
		return startAtMenu(PaperJetActivity_Free.class);
	}

	protected Phone startAtMenu(Class<? extends PaperJetActivity> build) {
		start(build);
		waitForScene(PaperJetGame.SCENE_GAMEMENU, 4000);
		phone.waitMs(1000);
		return phone;
	}

	/** Lets time pass until the scene shows, failing after maxMs. */
	protected void waitForScene(int sceneId, long maxMs) {
		for (long t = 0; t < maxMs && game.getCurrentGameSceneId() != sceneId; t += 100)
			phone.waitMs(100);
		assertEquals(sceneId, game.getCurrentGameSceneId());
	}

	/** The first component of this class in the scene. */
	@SuppressWarnings("unchecked")
	protected <T> T component(int sceneId, Class<T> type) {
		return (T) Scenes.of(game, sceneId).findComponentByClass(type);
	}

	/** A tap at a point given in layout units (rips). */
	protected void tapRip(int x, int y) {
		phone.tap(ScreenMetrics.convertRipToPixel(x), ScreenMetrics.convertRipToPixel(y));
	}

	/** Destroys the activity and starts the same build again, as after the process was closed. */
	protected Phone restart(Class<? extends PaperJetActivity> build) {
		finish();
		return start(build);
	}

	@After
	public void finish() {
		if (phone == null)
			return;
		try {
			phone.controller.pause().stop().destroy();
		} catch (RuntimeException e) {
			// already paused or destroyed by the test
		}
		phone = null;
	}
}
