package com.nordano.paperjet.menu;

import android.graphics.Rect;
import android.os.SystemClock;

import com.nordano.lib.game.ZNode;
import com.nordano.lib.managers.TexturesManager;
import com.nordano.lib.utils.ScreenMetrics;
import com.nordano.paperjet.PaperJetGame;
import com.openfeint.api.R;

/**
 * The splash screen's only component: the logo, centred, for SHOW_TIME_MS, and then the main menu.
 * Nothing else leaves the splash screen.
 */
public class BLCube extends ZNode {

	private static final long SHOW_TIME_MS = 2000;

	/**
	 * When the splash was first updated in this showing, or -1 until then.
	 */
	private long shownSince = -1;

	public BLCube() {
		super(R.drawable.pjtex_menu, 0);
	}

	@Override
	public void initialize() {
		// The logo keeps its frame's size, in rips.
		Rect logoRect = TexturesManager.getInstance().getRectByFrameName("bl_logo.png");
		int left = (ScreenMetrics.screenWidthRip - logoRect.width()) / 2;
		int top = (ScreenMetrics.screenHeightRip - logoRect.height()) / 2;
		initWithFrame(new Rect(left, top, left + logoRect.width(), top + logoRect.height()), logoRect);
		super.initialize();
	}

	/**
	 * Runs only while the splash is the current scene, so the time counts from its first frame.
	 */
	@Override
	public void update() {
		long now = SystemClock.uptimeMillis();
		if (shownSince < 0) {
			shownSince = now;
		} else if (now - shownSince >= SHOW_TIME_MS) {
			shownSince = -1;
			parentGameScene.askGameToSwitchGameScene(PaperJetGame.SCENE_GAMEMENU);
		}
	}
}
