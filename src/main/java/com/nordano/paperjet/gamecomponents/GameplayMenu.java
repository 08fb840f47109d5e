/*
 * Shows a restart button as a single sprite near the bottom-right corner. The constructor enables
 * touch handling, and any click calls performAction with ACTION_RESTART_FLICK and no payload.
 */
package com.nordano.paperjet.gamecomponents;

import android.graphics.Point;
import android.graphics.Rect;

import com.nordano.lib.game.ZNode;
import com.nordano.lib.managers.TexturesManager;
import com.nordano.lib.utils.ScreenMetrics;
import com.nordano.paperjet.settings.StaticConstants;
import com.openfeint.api.R;

public class GameplayMenu extends ZNode {

	private final int menuRef = R.drawable.pjtex_gameplay; 
	
	private TexturesManager texturesManager;
	
	/**
	 * The button is 65 by 65 units, inset 5 units from the bottom and right edges.
	 */
	private Rect restartButtonRectOnScreenRip = new Rect(ScreenMetrics.screenWidthRip - 70, 
															ScreenMetrics.screenHeightRip - 70,
															ScreenMetrics.screenWidthRip - 5,
															ScreenMetrics.screenHeightRip - 5);
	public GameplayMenu() {
		super(R.drawable.pjtex_gameplay, 0);
		userInteractionEnabled = true;
	}
	
	@Override
	public void initialize() {
		
		texturesManager = TexturesManager.getInstance();
		initWithFrame(restartButtonRectOnScreenRip, texturesManager.getRectByFrameName("reload.png"));
		super.initialize();
	}
	
	@Override
	public void touchClickAction(Point touchDownPoint, Point touchUpPoint) {
		// Both touch points are ignored, so any click on the node triggers the restart.
		performAction(StaticConstants.ACTION_RESTART_FLICK, null);
	}
	
	@Override
	public void update() {
		
	}
}
