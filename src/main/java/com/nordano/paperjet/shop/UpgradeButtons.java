/*
 * Builds and drives the upgrade-shop layer: a grid of eight upgrade buttons, a skin button, a buy
 * button, a play button, a price label with a number view, and description text that the hosting
 * activity shows in response to messages. The constructor only creates the child nodes;
 * initialize() must follow to look up texture frames and rectangles, and onShow() refreshes them
 * from PlayerProfile each time the shop appears. A click on an upgrade button stores its index in
 * activeUpgrade and goes through commonUpgradeClick, which shows either the next item's price and
 * description or the maxed-out state; the buy button then purchases the upgrade that getUpgradeId
 * maps from that index. The cached balance, activeUpgrade, isReachedFinalUpgrade and
 * descriptionBundle carry state between these calls and setElementBehavior.
 */
package com.nordano.paperjet.shop;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;

import com.nordano.lib.elements.BLButton;
import com.nordano.lib.game.ZNode;
import com.nordano.lib.graphics.NumberView2D;
import com.nordano.lib.managers.TexturesManager;
import com.nordano.lib.utils.ScreenMetrics;
import com.nordano.lib.utils.ZageCommonSettings;
import com.nordano.paperjet.PaperJetGame;
import com.nordano.paperjet.SceneShop;
import com.nordano.paperjet.extra.PlayerProfile;
import com.nordano.paperjet.extra.Upgrade;
import com.nordano.paperjet.extra.UpgradeItem;
import com.nordano.paperjet.settings.Settings;
import com.nordano.paperjet.settings.StaticConstants;
import com.openfeint.api.R;

/**
 * @file   UpgradeButtons.java
 * @brief  This node holds all elements of the upgrade shop
 *
 */

public class UpgradeButtons extends ZNode {
	
	public UpgradeButtons() {
		super(-1, 0);
		
		// Child nodes are only allocated here; their rectangles and texture frames stay unset
		// until initialize() runs.
		userInteractionEnabled = true;
		
		createButtons();
		
		createControlButtons();
		
		// Field initializers have already run by this point, including activeUpgrade = -10 and the
		// rectangles built from ScreenMetrics.screenHeightRip, so that value must be set before
		// construction.
		createPriceView();
		
		// A single Bundle holds the description text: the three-argument setDescriptionVisible
		// clears and refills it on each click, and the one-argument overload resends whatever it
		// last held.
		descriptionBundle = new Bundle();
	}	
	
	public void initialize() {
	
		// Must run before initControlButtons below, because it swaps in the low-resolution
		// rectangles that the control buttons and post view receive there; the upgrade buttons and
		// price label keep the same rectangles at every resolution.
		adjustForLowResolution();
		
		// The singletons are stored before initButtons, which reads frame rectangles through
		// texturesManager; every later price, digit and maximum lookup needs playerProfile.
		texturesManager = TexturesManager.getInstance();
		
		playerProfile = PlayerProfile.getInstance();
		
		settings = Settings.getInstance();
		
		// Frame for the corner badge that adjustOverlayView puts on maxed-out upgrades.
		upgradeMaxRect = texturesManager.getRectByFrameName("upgrade_max.png");
		
		initButtons();
		
		initControlButtons();
		
		initPriceView();
		
		super.initialize();
	}

	public void onShow() {
		
		// Order matters here: overlays are reset, and maxed ones are switched to the badge, before
		// removeSelections decides which overlays are visible; balance is read before
		// adjustUpgradeButtons compares prices against it.
		adjustOverlayViewAll();
		
		// Leaves only the badges of maxed-out upgrades visible and hides every ordinary selection
		// highlight.
		removeSelections();
		
		// balance is refreshed only here, so a purchase affects later price checks only after
		// onShow runs again.
		balance = playerProfile.getCurrentBalance();
		
		placeCorrectDigitsOnButtons();
		
		setButtonsEnabled(true);
		
		adjustUpgradeButtons();
		
		// Nothing is selected on entry, so buying stays disabled until a click on an affordable
		// upgrade enables it in commonUpgradeClick.
		buyButton.setEnabled(false);
		
		// setPriceVisible acts only while activeUpgrade is not -1, so these hides use the previous
		// selection and activeUpgrade is reset to -1 only afterwards; swapping the order could
		// leave a price from an earlier visit showing.
		setPriceVisible(false);
		
		// The three-argument overload has no guard, so the hide message is always sent; the -1 is
		// ignored because only the show branch reads the upgrade number.
		setDescriptionVisible(false, -1, false);
		
		activeUpgrade = -1;
		
		// Cleared together with activeUpgrade, so the one-argument setDescriptionVisible returns
		// early until the next click.
		isReachedFinalUpgrade = false;
	}	
	
	/**
	 * Greys out each upgrade button whose next price exceeds the cached balance; indices 0 to 7
	 * pair one to one with the eight buttons.
	 */
	public void adjustUpgradeButtons() {
		adjustTexture(ACTIVE_UPGRADE_1,upgradeButton1);
		adjustTexture(ACTIVE_UPGRADE_2,upgradeButton2);
		adjustTexture(ACTIVE_UPGRADE_3,upgradeButton3);
		adjustTexture(ACTIVE_UPGRADE_4,upgradeButton4);
		adjustTexture(ACTIVE_UPGRADE_5,upgradeButton5);
		adjustTexture(ACTIVE_UPGRADE_6,upgradeButton6);
		adjustTexture(ACTIVE_UPGRADE_7,upgradeButton7);
		adjustTexture(ACTIVE_UPGRADE_8,upgradeButton8);
	}
	
	private void adjustTexture(int upgradeNumber, BLButton button) {
		// getPrice yields -1 for an upgrade with no next item, and -1 is never greater than a
		// balance of zero or more, so such buttons keep their normal textures. Example: a price of
		// 300 with a balance of 250 shows the disabled texture, while a price of 250 shows the
		// normal one.
		int price = getPrice(upgradeNumber);
		if (price > balance) {
			button.setDisabledTextureAsMainTexture();
		} else {
			button.resumeNormalTextures();
		}
	}

	public void update() {
	}	
	
	private void commonUpgradeClick(int upgradeNumber) {
		// A maxed-out upgrade shows its current item's description, hides the price and keeps
		// buying off; isReachedFinalUpgrade lets the one-argument setDescriptionVisible show that
		// text again later.
		if (reachedFinalUpgrade(upgradeNumber)) {
			setDescriptionVisible(true, upgradeNumber, true);	// get the description of the current upgrade
			setPriceVisible(false);
			
			// The activity is also asked for the full-version dialog, but only when
			// Settings.GAME_TYPE equals 124.
			if (Settings.GAME_TYPE == 124) {
				parentGameScene.sendEmptyMessageToActivity(StaticConstants.MESSAGE_SHOW_DIALOG_FULLVERSION);
			} 
			buyButton.setEnabled(false);
			isReachedFinalUpgrade = true;
		} else {
			int price = getPrice(upgradeNumber);
			// Equal amounts allow the purchase: balance 200 and price 200 enables buy and sends no
			// MESSAGE_SHOW_DIALOG_BUY_MONEY below.
			buyButton.setEnabled(price <= balance);  // if player does not have enough money - disable buy button
			// The price is drawn before the views are made visible; setPriceVisible passes its
			// guard here because the click handler has already stored activeUpgrade.
			priceView.setNumberToDraw(price);
			setPriceVisible(true);
			setDescriptionVisible(true,upgradeNumber, false);	// get the description of the upgrade following the current one
			
			// Example: a balance of 150 against a price of 200 disables buying, shows 200 as the
			// price and also asks the activity for the buy-money dialog.
			if (balance < price) {
				parentGameScene.sendEmptyMessageToActivity(StaticConstants.MESSAGE_SHOW_DIALOG_BUY_MONEY);
			}
			
			isReachedFinalUpgrade = false;
		}
	}
	
	/**
	 * Each click handler stores its index in activeUpgrade before calling commonUpgradeClick;
	 * setPriceVisible needs it to differ from -1, and buyButtonClick and setElementBehavior read
	 * it later.
	 */
	private void upgradeButtonClick1() {
		activeUpgrade = ACTIVE_UPGRADE_1;
		commonUpgradeClick(ACTIVE_UPGRADE_1);	
	}

	private void upgradeButtonClick2() {
		activeUpgrade = ACTIVE_UPGRADE_2;
		commonUpgradeClick(ACTIVE_UPGRADE_2);
	}
	
	private void upgradeButtonClick3() {
		activeUpgrade = ACTIVE_UPGRADE_3;
		commonUpgradeClick(ACTIVE_UPGRADE_3);
	}
	
	private void upgradeButtonClick4() {
		activeUpgrade = ACTIVE_UPGRADE_4;
		commonUpgradeClick(ACTIVE_UPGRADE_4);
	}

	private void upgradeButtonClick5() {
		activeUpgrade = ACTIVE_UPGRADE_5;
		commonUpgradeClick(ACTIVE_UPGRADE_5);
	}

	private void upgradeButtonClick6() {
		activeUpgrade = ACTIVE_UPGRADE_6;
		commonUpgradeClick(ACTIVE_UPGRADE_6);
	}

	private void upgradeButtonClick7() {
		activeUpgrade = ACTIVE_UPGRADE_7;
		commonUpgradeClick(ACTIVE_UPGRADE_7);
	}
	
	private void upgradeButtonClick8() {
		activeUpgrade = ACTIVE_UPGRADE_8;
		commonUpgradeClick(ACTIVE_UPGRADE_8);
	}
	
	/**
	 * Sends a message for activity to set description text visible
	 * 
	 * @param get_current - if true - get the description for current update not for the next one
	 */
	private void setDescriptionVisible(boolean visible, int activeUpgrade,  boolean get_current) {
		
		// A new Message is built for each call; on show, the shared bundle is cleared and filled
		// with the text under the key UPGRADE_TEXT, so the last shown description stays there for
		// the one-argument overload.
		Message msg = new Message();

		if (visible) {
			descriptionBundle.clear();
			descriptionBundle.putString("UPGRADE_TEXT", getDescription(activeUpgrade,get_current));
			msg.setData(descriptionBundle);
			msg.what = StaticConstants.MESSAGE_SHOW_UPGRADE_DESCRIPTION;
		} else {
			msg.what = StaticConstants.MESSAGE_HIDE_UPGRADE_DESCRIPTION;
		}
		
		parentGameScene.sendMessageToActivity(msg);
	}
	
	private void setDescriptionVisible(boolean visible) {

		// With no selection and no maxed-out click there is nothing to show or hide, so nothing is
		// sent. Example: right after onShow, activeUpgrade is -1 and the flag is false, so
		// setElementBehavior changes no description.
		if (activeUpgrade == -1 && !isReachedFinalUpgrade) return; 
		
		// Reshowing after a maxed-out click sets activeUpgrade to -1. That turns the
		// setPriceVisible call that follows in setElementBehavior into a no-op and keeps the buy
		// button off there, because re-enabling needs activeUpgrade of at least 0.
		if (isReachedFinalUpgrade && visible == true) {
			activeUpgrade = -1;
		}
			
		Message msg = new Message();

		// The bundle is resent as last filled, not rebuilt, so it still carries the text from the
		// latest upgrade click.
		if (visible) {
			msg.setData(descriptionBundle);
			msg.what = StaticConstants.MESSAGE_SHOW_UPGRADE_DESCRIPTION;
		} else {
			msg.what = StaticConstants.MESSAGE_HIDE_UPGRADE_DESCRIPTION;
		}

		parentGameScene.sendMessageToActivity(msg);
	}	
	
	
	private void buyButtonClick() { // player has decided to buy an upgrade
		// activeUpgrade is the index stored by the last upgrade click; getUpgradeId turns it into
		// the PlayerProfile id, giving -1 for any index outside 0 to 7.
		int id = getUpgradeId(activeUpgrade);
		playerProfile.purchase(id);
		SceneShop.isShopOpen = true;
		playSound(R.raw.upgrade,ZageCommonSettings.soundEnabled);
		parentGameScene.onShow(); // update the buttons to show correct images
	}

	/**
	 * returns a string representing the Description of a Upgrade
	 * 
	 * @param get_current - get the current upgrade description; used when upgrades reached final state
	 */
	public String getDescription(int upgradeNumber, boolean get_current) {
		// get_current picks the Upgrade's current item, used once the upgrade is maxed out, and
		// otherwise its next item; when the chosen item is null the method returns the empty
		// string instead of failing.
		UpgradeItem item;
		int id;
		
		id = getUpgradeId(upgradeNumber);
		
		if (get_current) {
			item = playerProfile.getUpgrade(id).getUpgradeItem();
		} else {
			item = playerProfile.getUpgrade(id).getNextUpgradeItem();
		}
		
		String description = "";
		if (item != null) 
			description = item.getDescription();

		return description;
	}

	
	/**
	 * returns the price of the next upgrade
	 * 
	 */	
	public int getPrice(int upgradeNumber) {
		
		// -1 is returned when the upgrade has no next item. adjustTexture and setElementBehavior
		// treat -1 as affordable because it is not greater than a non-negative balance;
		// commonUpgradeClick calls this only in its branch for upgrades that are not maxed out.
		int id = getUpgradeId(upgradeNumber);
		int price = -1;
		UpgradeItem item = playerProfile.getUpgrade(id).getNextUpgradeItem();
		
		if (item != null)
			price = item.upgradeItemPrice;
		
		return price;
	}
	
	
	private void createButtons() {
		
		// All eight upgrade buttons share the same three textures and get their frames later in
		// initButtons; touchClickAction goes to the matching upgradeButtonClick handler.
		upgradeButton1 = new BLButton(R.drawable.pjtex_upgshop_jpg, R.drawable.pjtex_upgshop, R.drawable.pjtex_upgshop) {
			public void touchClickAction(Point touchDownPoint, Point touchUpPoint) {
				upgradeButtonClick1();
			}
			
			// When the touch lands inside this button, all selection overlays except maxed-out
			// badges are hidden before the base class handles the press; touches outside leave the
			// overlays as they are. The same override repeats on all eight buttons.
			public boolean onTouchDown(Point point) {
				if (super.pointInside(point)) {
					removeSelections();
				} 
				
				return super.onTouchDown(point);
			}
		};	
		// Overlay drawing is enabled on every upgrade button; setRectsOverlay later chooses
		// whether the overlay is the selection frame or the max badge.
		upgradeButton1.overlayDrawingMode = true;
		addChild(upgradeButton1);
		
		upgradeButton2 = new BLButton(R.drawable.pjtex_upgshop_jpg, R.drawable.pjtex_upgshop, R.drawable.pjtex_upgshop) {
			public void touchClickAction(Point touchDownPoint, Point touchUpPoint) {
				upgradeButtonClick2();
			}

			public boolean onTouchDown(Point point) {

				if (super.pointInside(point)) {
					removeSelections();
				} 
				
				return super.onTouchDown(point);
			}
		};
		upgradeButton2.overlayDrawingMode = true;			
		addChild(upgradeButton2);
		
		upgradeButton3 = new BLButton(R.drawable.pjtex_upgshop_jpg, R.drawable.pjtex_upgshop, R.drawable.pjtex_upgshop) {
			public void touchClickAction(Point touchDownPoint, Point touchUpPoint) {
				upgradeButtonClick3();
			}

			public boolean onTouchDown(Point point) {
				if (super.pointInside(point)) {
					removeSelections();
				} 
				return super.onTouchDown(point);
			}		
		};
		upgradeButton3.overlayDrawingMode = true;			
		addChild(upgradeButton3);
		
		upgradeButton4 = new BLButton(R.drawable.pjtex_upgshop_jpg, R.drawable.pjtex_upgshop, R.drawable.pjtex_upgshop) {
			public void touchClickAction(Point touchDownPoint, Point touchUpPoint) {
				upgradeButtonClick4();
			}

			public boolean onTouchDown(Point point) {
				if (super.pointInside(point)) {
					removeSelections();
				} 
				return super.onTouchDown(point);
			}	
		};		
		upgradeButton4.overlayDrawingMode = true;			
		addChild(upgradeButton4);
		
		upgradeButton5 = new BLButton(R.drawable.pjtex_upgshop_jpg, R.drawable.pjtex_upgshop, R.drawable.pjtex_upgshop) {
			public void touchClickAction(Point touchDownPoint, Point touchUpPoint) {
				upgradeButtonClick5();
			}
			
			public boolean onTouchDown(Point point) {
			
				if (super.pointInside(point)) {
					removeSelections();
				} 
				
				return super.onTouchDown(point);
			}	
			
		};
		upgradeButton5.overlayDrawingMode = true;			
		addChild(upgradeButton5);
		
		upgradeButton6 = new BLButton(R.drawable.pjtex_upgshop_jpg, R.drawable.pjtex_upgshop, R.drawable.pjtex_upgshop) {
			public void touchClickAction(Point touchDownPoint, Point touchUpPoint) {
				upgradeButtonClick6();
			}

			public boolean onTouchDown(Point point) {
				
				if (super.pointInside(point)) {
					removeSelections();
				} 
				return super.onTouchDown(point);
			}	
		};
		upgradeButton6.overlayDrawingMode = true;			
		addChild(upgradeButton6);
		
		upgradeButton7 = new BLButton(R.drawable.pjtex_upgshop_jpg, R.drawable.pjtex_upgshop, R.drawable.pjtex_upgshop) {
			public void touchClickAction(Point touchDownPoint, Point touchUpPoint) {
				upgradeButtonClick7();
			}

			public boolean onTouchDown(Point point) {
				if (super.pointInside(point)) {
					removeSelections();
				} 	
				return super.onTouchDown(point);
			}		
		};
		upgradeButton7.overlayDrawingMode = true;
		addChild(upgradeButton7);
				
		upgradeButton8 = new BLButton(R.drawable.pjtex_upgshop_jpg, R.drawable.pjtex_upgshop, R.drawable.pjtex_upgshop) {
			public void touchClickAction(Point touchDownPoint, Point touchUpPoint) {
				upgradeButtonClick8();
			}

			public boolean onTouchDown(Point point) {
				if (super.pointInside(point)) {
					removeSelections();
				} 	
				return super.onTouchDown(point);
			}		
		};
		upgradeButton8.overlayDrawingMode = true;
		addChild(upgradeButton8);
				
		
		// All eight upgrade buttons play the same click sound on touch-down.
		upgradeButton1.touchDownSound = R.raw.button_click;
		upgradeButton2.touchDownSound = R.raw.button_click;
		upgradeButton3.touchDownSound = R.raw.button_click;
		upgradeButton4.touchDownSound = R.raw.button_click;
		upgradeButton5.touchDownSound = R.raw.button_click;
		upgradeButton6.touchDownSound = R.raw.button_click;
		upgradeButton7.touchDownSound = R.raw.button_click;
		upgradeButton8.touchDownSound = R.raw.button_click;
		
	}	
	
	private void initButtons() {
		// The normal and pressed states share one frame, and the disabled state uses the _b
		// variant; adjustTexture later shows that disabled frame as the main texture when the
		// upgrade is unaffordable.
		upgradeButton1.setRects(upgradeButtonRect1, 
				texturesManager.getRectByFrameName("upg_model_update.jpg"), 
				texturesManager.getRectByFrameName("upg_model_update.jpg"), 
				texturesManager.getRectByFrameName("upg_model_update_b.jpg"));

		// The digit subview uses the yellow and light-blue digit frames, aligned right; the -1 set
		// next is the same value adjustOverlayView writes for maxed-out upgrades, and
		// placeCorrectDigitsOnButtons replaces it in onShow.
		upgradeButton1.initializeNumberSubview(yellowDigitsFramenames, lightBlueDigitsFramenames,18,null,NumberView2D.ALIGN_RIGHT);
		upgradeButton1.setNumberOnButton(-1);

		upgradeButton2.setRects(upgradeButtonRect2, 
				texturesManager.getRectByFrameName("upg_engine_power.jpg"), 
				texturesManager.getRectByFrameName("upg_engine_power.jpg"), 
				texturesManager.getRectByFrameName("upg_engine_power_b.jpg"));
		upgradeButton2.initializeNumberSubview(yellowDigitsFramenames, lightBlueDigitsFramenames,18,null,NumberView2D.ALIGN_RIGHT);
		upgradeButton2.setNumberOnButton(-1);

		
		upgradeButton3.setRects(upgradeButtonRect3, 
				texturesManager.getRectByFrameName("upg_more_stars.jpg"), 
				texturesManager.getRectByFrameName("upg_more_stars.jpg"), 
				texturesManager.getRectByFrameName("upg_more_stars_b.jpg"));
		upgradeButton3.initializeNumberSubview(yellowDigitsFramenames, lightBlueDigitsFramenames,18, null,NumberView2D.ALIGN_RIGHT);
		upgradeButton3.setNumberOnButton(-1);

		
		upgradeButton4.setRects(upgradeButtonRect4, 
				texturesManager.getRectByFrameName("upg_eco_fuel.jpg"), 
				texturesManager.getRectByFrameName("upg_eco_fuel.jpg"), 
				texturesManager.getRectByFrameName("upg_eco_fuel_b.jpg"));
		upgradeButton4.initializeNumberSubview(yellowDigitsFramenames, lightBlueDigitsFramenames,18,null,NumberView2D.ALIGN_RIGHT);
		upgradeButton4.setNumberOnButton(-1);

			
		upgradeButton5.setRects(upgradeButtonRect5, 
				texturesManager.getRectByFrameName("upg_throwing_power.jpg"), 
				texturesManager.getRectByFrameName("upg_throwing_power.jpg"), 
				texturesManager.getRectByFrameName("upg_throwing_power_b.jpg"));
		upgradeButton5.initializeNumberSubview(yellowDigitsFramenames, lightBlueDigitsFramenames,18,null,NumberView2D.ALIGN_RIGHT);
		upgradeButton5.setNumberOnButton(-1);

			
		upgradeButton6.setRects(upgradeButtonRect6, 
				texturesManager.getRectByFrameName("upg_lightness.jpg"), 
				texturesManager.getRectByFrameName("upg_lightness.jpg"), 
				texturesManager.getRectByFrameName("upg_lightness_b.jpg"));
		upgradeButton6.initializeNumberSubview(yellowDigitsFramenames, lightBlueDigitsFramenames,18,null,NumberView2D.ALIGN_RIGHT);
		upgradeButton6.setNumberOnButton(-1);

			
		upgradeButton7.setRects(upgradeButtonRect7, 
				texturesManager.getRectByFrameName("upg_control.jpg"), 
				texturesManager.getRectByFrameName("upg_control.jpg"), 
				texturesManager.getRectByFrameName("upg_control_b.jpg"));
		upgradeButton7.initializeNumberSubview(yellowDigitsFramenames, lightBlueDigitsFramenames,18,null,NumberView2D.ALIGN_RIGHT);
		upgradeButton7.setNumberOnButton(-1);

			
		upgradeButton8.setRects(upgradeButtonRect8, 
				texturesManager.getRectByFrameName("upg_windmill.jpg"), 
				texturesManager.getRectByFrameName("upg_windmill.jpg"), 
				texturesManager.getRectByFrameName("upg_windmill_b.jpg"));
		upgradeButton8.initializeNumberSubview(yellowDigitsFramenames, lightBlueDigitsFramenames,18,null,NumberView2D.ALIGN_RIGHT);
		upgradeButton8.setNumberOnButton(-1);

		// Overlays start as the selection frame over the full button rectangle; onShow later moves
		// maxed-out buttons to the corner badge.
		setRectsOverlayInitial();
	}
	
	public void removeSelections() {
		// An overlay stays visible only for an upgrade at its maximum, where adjustOverlayView has
		// made it the max badge; every other button's selection frame is hidden. Example: with
		// only upgrade 3 maxed out, button 3 keeps its badge and the other seven show no overlay.
		upgradeButton1.setOverlayVisible((reachedFinalUpgrade(ACTIVE_UPGRADE_1)));
		upgradeButton2.setOverlayVisible((reachedFinalUpgrade(ACTIVE_UPGRADE_2)));
		upgradeButton3.setOverlayVisible((reachedFinalUpgrade(ACTIVE_UPGRADE_3)));
		upgradeButton4.setOverlayVisible((reachedFinalUpgrade(ACTIVE_UPGRADE_4)));
		upgradeButton5.setOverlayVisible((reachedFinalUpgrade(ACTIVE_UPGRADE_5)));
		upgradeButton6.setOverlayVisible((reachedFinalUpgrade(ACTIVE_UPGRADE_6)));
		upgradeButton7.setOverlayVisible((reachedFinalUpgrade(ACTIVE_UPGRADE_7)));
		upgradeButton8.setOverlayVisible((reachedFinalUpgrade(ACTIVE_UPGRADE_8)));
	}
	
	// set overlays when first showing the scene
	private void setRectsOverlayInitial() {
		// Every button gets the full-size selection frame, including buttons that carried the max
		// badge, so adjustOverlayViewAll calls this first and then reapplies the badges.
		upgradeButton1.setRectsOverlay(upgradeButtonRect1, texturesManager.getRectByFrameName("btn_upg_selected.png"));
		upgradeButton2.setRectsOverlay(upgradeButtonRect2, texturesManager.getRectByFrameName("btn_upg_selected.png"));
		upgradeButton3.setRectsOverlay(upgradeButtonRect3, texturesManager.getRectByFrameName("btn_upg_selected.png"));
		upgradeButton4.setRectsOverlay(upgradeButtonRect4, texturesManager.getRectByFrameName("btn_upg_selected.png"));
		upgradeButton5.setRectsOverlay(upgradeButtonRect5, texturesManager.getRectByFrameName("btn_upg_selected.png"));
		upgradeButton6.setRectsOverlay(upgradeButtonRect6, texturesManager.getRectByFrameName("btn_upg_selected.png"));
		upgradeButton7.setRectsOverlay(upgradeButtonRect7, texturesManager.getRectByFrameName("btn_upg_selected.png"));
		upgradeButton8.setRectsOverlay(upgradeButtonRect8, texturesManager.getRectByFrameName("btn_upg_selected.png"));
	}
	
	/**
	 * Covers the eight upgrade buttons and the skin button; buy and play are left alone, and
	 * callers set buy separately.
	 */
	public void setButtonsEnabled(boolean enabled) {
		upgradeButton1.setEnabled(enabled);
		upgradeButton2.setEnabled(enabled);
		upgradeButton3.setEnabled(enabled);
		upgradeButton4.setEnabled(enabled);
		upgradeButton5.setEnabled(enabled);
		upgradeButton6.setEnabled(enabled);
		upgradeButton7.setEnabled(enabled);
		upgradeButton8.setEnabled(enabled);
		skinButton.setEnabled(enabled);
	}
	
	
	private void createControlButtons() {
		
		// Control nodes are created with only the shop texture; their positions and frames come
		// from initControlButtons after the resolution check.
		postView 		= new ZNode(shopRef_png, 0);
		addChild(postView, false);
		
		skinButton 	= new BLButton(shopRef_png, shopRef_png , shopRef_png) {
			public void touchClickAction(Point touchDownPoint, Point touchUpPoint) {
				parentGameScene.performAction(StaticConstants.ACTION_GOTO_CHOOSE_PLACE, null);
			}
		};
		addChild(skinButton);
		skinButton.touchDownSound = R.raw.button_click;
		
		buyButton 	= new BLButton(shopRef_png, shopRef_png , shopRef_png) {
			public void touchClickAction(Point touchDownPoint, Point touchUpPoint) {
				buyButtonClick();
			}
		};
		addChild(buyButton);
		buyButton.touchDownSound = R.raw.button_click;
		
		playButton 	= new BLButton(shopRef_png, shopRef_png , shopRef_png) {
			public void touchClickAction(Point touchDownPoint, Point touchUpPoint) {
				removeSelections();
				parentGameScene.askGameToSwitchGameScene(PaperJetGame.SCENE_GAMEPLAY);
			}
		};
		addChild(playButton);
		playButton.touchDownSound = R.raw.button_click;
	
	}
	
	private void initControlButtons() {
		// The rectangles used here may be the low-resolution ones that adjustForLowResolution
		// swapped in earlier in initialize.
		postView.initWithFrame(postViewRect, TexturesManager.getInstance().getRectByFrameName("shop_post.png"));

		skinButton.setRects(skinButtonRect, 
				texturesManager.getRectByFrameName("skin_btn.png"), 
				texturesManager.getRectByFrameName("skin_btn_pressed.png"), 
				texturesManager.getRectByFrameName("skin_btn_disabled.png"));

		buyButton.setRects(buyButtonRect,
				texturesManager.getRectByFrameName("btn_buy_n.png"), 
				texturesManager.getRectByFrameName("btn_buy_sel.png"), 
				texturesManager.getRectByFrameName("btn_buy_dis.png"));

		// The play button has no separate disabled frame; its normal frame serves as the disabled
		// one too.
		playButton.setRects(playButtonRect,
				texturesManager.getRectByFrameName("btn_play.png"), 
				texturesManager.getRectByFrameName("btn_play_sel.png"), 
				texturesManager.getRectByFrameName("btn_play.png"));
		
	}	
	
	private void createPriceView() {
		
		// The price label and number view join the node here but get no frame or position until
		// initPriceView.
		priceViewText = new ZNode(shopRef_png, 0);
		addChild(priceViewText, false);		
		
		priceView = new NumberView2D(shopRef_png);
		addChild(priceView, false);
	
		// During construction activeUpgrade still holds its initial -10, which passes
		// setPriceVisible's test against -1, so both price nodes are hidden here.
		setPriceVisible(false);
	}
	
	private void initPriceView() {
		priceViewText.initWithFrame(priceViewTextRect, TexturesManager.getInstance().getRectByFrameName("price_text.png"));
	
		// The number starts one pixel right of the label's rectangle, level with its top: with the
		// rectangle spanning x 155 to 220 and starting at y 207, the point is (221, 207). Digits
		// are drawn left-aligned from there with the white digit frames.
		Point p = new Point(priceViewTextRect.right + 1, priceViewTextRect.top);
		priceView.initNumberView(p, whiteDigitsFramenames, NumberView2D.ALIGN_LEFT, 20);
	}
	
	private void setPriceVisible(boolean visible) {
		// The label and the number always change together, and only while activeUpgrade is not -1,
		// which is its value after onShow or after a maxed-out description is shown again; with -1
		// the call does nothing.
		if (activeUpgrade != -1 && priceViewText != null && priceView != null) {
			priceViewText.visible = visible;
			priceView.visible = visible;
		}
		
	}
	
	public boolean getPriceVisible() {
		// Reports the label's flag, which setPriceVisible sets together with the number view's.
		return priceViewText.visible;
	}
	
	private void placeCorrectDigitsOnButtons() { // put correct digit showing the current upgrade status on the buttons
		
		int digit;
		Upgrade upgrade;
		int id;
		
		// For each button, the index is mapped to its PlayerProfile id and the Upgrade's
		// getCurrentVisualDigit is drawn on the button; onShow runs this after
		// adjustOverlayViewAll, so these digits are the last ones written.
		id = getUpgradeId(ACTIVE_UPGRADE_1);
		upgrade = playerProfile.getUpgrade(id);
		digit = upgrade.getCurrentVisualDigit();
		upgradeButton1.setNumberOnButton(digit);
		
		id = getUpgradeId(ACTIVE_UPGRADE_2);
		upgrade = playerProfile.getUpgrade(id);
		digit = upgrade.getCurrentVisualDigit();
		upgradeButton2.setNumberOnButton(digit);
		
		id = getUpgradeId(ACTIVE_UPGRADE_3);
		upgrade = playerProfile.getUpgrade(id);
		digit = upgrade.getCurrentVisualDigit();
		upgradeButton3.setNumberOnButton(digit);
		
		id = getUpgradeId(ACTIVE_UPGRADE_4);
		upgrade = playerProfile.getUpgrade(id);
		digit = upgrade.getCurrentVisualDigit();
		upgradeButton4.setNumberOnButton(digit);
		
		id = getUpgradeId(ACTIVE_UPGRADE_5);
		upgrade = playerProfile.getUpgrade(id);
		digit = upgrade.getCurrentVisualDigit();
		upgradeButton5.setNumberOnButton(digit);
		
		id = getUpgradeId(ACTIVE_UPGRADE_6);
		upgrade = playerProfile.getUpgrade(id);
		digit = upgrade.getCurrentVisualDigit();
		upgradeButton6.setNumberOnButton(digit);
		
		id = getUpgradeId(ACTIVE_UPGRADE_7);
		upgrade = playerProfile.getUpgrade(id);
		digit = upgrade.getCurrentVisualDigit();
		upgradeButton7.setNumberOnButton(digit);
		
		id = getUpgradeId(ACTIVE_UPGRADE_8);
		upgrade = playerProfile.getUpgrade(id);
		digit = upgrade.getCurrentVisualDigit();
		upgradeButton8.setNumberOnButton(digit);
		
	}
	
	private void adjustForLowResolution() {
		// Only the post view and the three control buttons have low-resolution variants; repeated
		// calls give the same result because the source rectangles are never changed.
		if (ScreenMetrics.resolution == ScreenMetrics.RESOLUTION_LOW) {
			postViewRect 			= postViewRect_lres;
			buyButtonRect			= buyButtonRect_lres;
			playButtonRect			= playButtonRect_lres;
			skinButtonRect			= skinButtonRect_lres;
		}
	}
	
	private boolean reachedFinalUpgrade(int upgradeNumber) {
		// An index outside 0 to 7 maps to id -1; a null Upgrade from the profile counts as not
		// maxed out instead of failing.
		int id = getUpgradeId(upgradeNumber);
		Upgrade upg = playerProfile.getUpgrade(id);
		return upg != null ? upg.hasReachedMaximum() : false;
	}
	
	private void adjustOverlayView(int upgradeNumber) {

		// Only maxed-out upgrades change: their digit is set to -1 and their overlay becomes the
		// upgradeMaxRect frame in the button's corner badge rectangle. Other buttons, and indices
		// outside 0 to 7, are left untouched, which is why overlays are reset first.
		switch (upgradeNumber) {
		case ACTIVE_UPGRADE_1:
			if (reachedFinalUpgrade(ACTIVE_UPGRADE_1)) {
				upgradeButton1.setNumberOnButton(-1);
				upgradeButton1.setRectsOverlay(upgradeMaxRect1,	upgradeMaxRect);
			}
			break;
		case ACTIVE_UPGRADE_2:
			if (reachedFinalUpgrade(ACTIVE_UPGRADE_2)) {
				upgradeButton2.setNumberOnButton(-1);
				upgradeButton2.setRectsOverlay(upgradeMaxRect2,	upgradeMaxRect);
			}
			break;
		case ACTIVE_UPGRADE_3:
			if (reachedFinalUpgrade(ACTIVE_UPGRADE_3)) {
				upgradeButton3.setNumberOnButton(-1);
				upgradeButton3.setRectsOverlay(upgradeMaxRect3,	upgradeMaxRect);
			}
			break;
		case ACTIVE_UPGRADE_4:
			if (reachedFinalUpgrade(ACTIVE_UPGRADE_4)) {
				upgradeButton4.setNumberOnButton(-1);
				upgradeButton4.setRectsOverlay(upgradeMaxRect4,	upgradeMaxRect);
			}
			break;
		case ACTIVE_UPGRADE_5:
			if (reachedFinalUpgrade(ACTIVE_UPGRADE_5)) {
				upgradeButton5.setNumberOnButton(-1);
				upgradeButton5.setRectsOverlay(upgradeMaxRect5,	upgradeMaxRect);
			}
			break;
		case ACTIVE_UPGRADE_6:
			if (reachedFinalUpgrade(ACTIVE_UPGRADE_6)) {
				upgradeButton6.setNumberOnButton(-1);
				upgradeButton6.setRectsOverlay(upgradeMaxRect6,	upgradeMaxRect);
			}
			break;
		
		case ACTIVE_UPGRADE_7:
			if (reachedFinalUpgrade(ACTIVE_UPGRADE_7)) {
				upgradeButton7.setNumberOnButton(-1);
				upgradeButton7.setRectsOverlay(upgradeMaxRect7,	upgradeMaxRect);
			}
			break;
		
		case ACTIVE_UPGRADE_8:
			if (reachedFinalUpgrade(ACTIVE_UPGRADE_8)) {
				upgradeButton8.setNumberOnButton(-1);
				upgradeButton8.setRectsOverlay(upgradeMaxRect8,	upgradeMaxRect);
			}
			break;
		default:
			break;
		}
		
	}	
	
	private void adjustOverlayViewAll() {
		// Resetting every overlay first makes the result depend only on the current maximum state,
		// so no button keeps a badge from an earlier visit.
		setRectsOverlayInitial();
		adjustOverlayView(ACTIVE_UPGRADE_1);
		adjustOverlayView(ACTIVE_UPGRADE_2);
		adjustOverlayView(ACTIVE_UPGRADE_3);
		adjustOverlayView(ACTIVE_UPGRADE_4);
		adjustOverlayView(ACTIVE_UPGRADE_5);
		adjustOverlayView(ACTIVE_UPGRADE_6);
		adjustOverlayView(ACTIVE_UPGRADE_7);
		adjustOverlayView(ACTIVE_UPGRADE_8);
		
	}
	
	private int getUpgradeId(int upgradeNumber) {
		int id = -1;
		
		// Indices follow the screen layout, top row first, then bottom row; any other value,
		// including the -1 and -10 that activeUpgrade can hold, yields -1.
		switch (upgradeNumber) {
			case ACTIVE_UPGRADE_1:
				id = PlayerProfile.JET_MODEL;
				break;
			case ACTIVE_UPGRADE_2:
				id = PlayerProfile.ENGINE_POWER;
				break;
			case ACTIVE_UPGRADE_3:
				id = PlayerProfile.STARS_UPG;
				break;
			case ACTIVE_UPGRADE_4:
				id = PlayerProfile.GREEN_FUEL;
				break;
			case ACTIVE_UPGRADE_5:
				id = PlayerProfile.THROW_POWER;
				break;
			case ACTIVE_UPGRADE_6:
				id = PlayerProfile.LIGHTWEIGHT;
				break;
			case ACTIVE_UPGRADE_7:
				id = PlayerProfile.JET_CONTROL;
				break;
			case ACTIVE_UPGRADE_8:
				id = PlayerProfile.WINDMILL;
				break;
			default:
				break;
		}
		
		return id;
	}
	
 	/**
 	 * Description and price are switched through their guarded helpers, so with nothing selected
 	 * only the buttons change.
 	 */
 	public void setElementBehavior(boolean behavior) {	// turn upgrade shop elements on or off
		setDescriptionVisible(behavior);
		setPriceVisible(behavior);
		setButtonsEnabled(behavior);
		// Turning off always disables buy; turning on re-enables it only while an upgrade is still
		// selected and the balance covers its price, as commonUpgradeClick decided.
		if (behavior == false) {
			buyButton.setEnabled(behavior);
		} else if (activeUpgrade >= 0 && getPrice(activeUpgrade) <= balance) {
			buyButton.setEnabled(behavior);
		}
		
		// Button textures are recomputed only when turning on, against the balance cached in
		// onShow.
		if (behavior) adjustUpgradeButtons();
		
	}
 
	/**
	 * Player balance cached in onShow; every price comparison in this class uses this copy.
	 */
	private int balance;

	private BLButton upgradeButton1;	
	
	private BLButton upgradeButton2;
	
	private BLButton upgradeButton3;
	
	private BLButton upgradeButton4;
	
	private BLButton upgradeButton5;
	
	private BLButton upgradeButton6;	
	
	private BLButton upgradeButton7;
	
	private BLButton upgradeButton8;

	
	private BLButton skinButton;
	
	private BLButton buyButton;
	
	private BLButton playButton;
	
	
	private ZNode postView;	


	
	private Rect upgradeMaxRect;
	
	private Settings settings;
	
	private PlayerProfile playerProfile;
	
	private TexturesManager texturesManager;
	
	// shop text buttons
	private ZNode priceViewText;
	private NumberView2D priceView;

	/* State Attributes */
	private boolean isReachedFinalUpgrade;

	/* Constants */
	private final int shopRef_png = R.drawable.pjtex_upgshop; 
	private final int shopRef_jpeg = R.drawable.pjtex_upgshop_jpg;
	private final int upgradeSound = R.raw.upgrade;
	
	public boolean isShown = false; 
	
	/**
	 * Button indices used throughout; activeUpgrade holds one of them, or -1 after onShow or after
	 * a maxed-out description is shown again, or -10 before the first onShow.
	 */
	private final int ACTIVE_UPGRADE_1 = 0;
	private final int ACTIVE_UPGRADE_2 = 1;
	private final int ACTIVE_UPGRADE_3 = 2;
	private final int ACTIVE_UPGRADE_4 = 3;
	private final int ACTIVE_UPGRADE_5 = 4;
	private final int ACTIVE_UPGRADE_6 = 5;
	private final int ACTIVE_UPGRADE_7 = 6;
	private final int ACTIVE_UPGRADE_8 = 7;
	
	// currently selected upgrade
	private int activeUpgrade = -10;
	
	private final int xOffset= 35;
	
	/* hi-res Rectangles */	
	private Rect postViewRect		= new Rect(350, 
			                    		   ScreenMetrics.screenHeightRip - 121, 
			                    		   380, 
			                    		   ScreenMetrics.screenHeightRip);
	
	/**
	 * Each low-resolution rectangle is its high-resolution counterpart moved 35 pixels left, with
	 * the same size and vertical position; the post view is 30 wide and 121 tall, resting on the
	 * bottom edge given by screenHeightRip.
	 */
	private Rect postViewRect_lres		= new Rect(315, 
													ScreenMetrics.screenHeightRip - 121, 
													345, 
													ScreenMetrics.screenHeightRip);		
	
	
	/**
	 * The skin and buy buttons are each 121 by 52; the skin button starts 135 above
	 * screenHeightRip and the buy button 99 above it, so their rectangles overlap by 16 pixels
	 * vertically.
	 */
	private Rect skinButtonRect		= new Rect(335, 
                         				   ScreenMetrics.screenHeightRip - 135, 
                         				   456, 
                         				   ScreenMetrics.screenHeightRip - 135 + 52);
	
	private Rect skinButtonRect_lres		= new Rect(300, 
			   											ScreenMetrics.screenHeightRip - 135, 
			   											421, 
			   											ScreenMetrics.screenHeightRip - 135 + 52);	
	
	private Rect buyButtonRect		= new Rect(278, 
			                      		   ScreenMetrics.screenHeightRip - 99, 
			                      		   399, 
			                      		   ScreenMetrics.screenHeightRip - 99 + 52);
	
	private Rect buyButtonRect_lres		= new Rect(243, 
												ScreenMetrics.screenHeightRip - 99, 
												364, 
												ScreenMetrics.screenHeightRip - 99 + 52);	
	
	/**
	 * The play button is 137 by 52 and rests on the bottom edge given by screenHeightRip.
	 */
	private Rect playButtonRect		= new Rect(329, 
			                      		   ScreenMetrics.screenHeightRip - 52, 
			                      		   466, 
			                      		   ScreenMetrics.screenHeightRip);
	
	private Rect playButtonRect_lres		= new Rect(294, 
												ScreenMetrics.screenHeightRip - 52, 
												431, 
												ScreenMetrics.screenHeightRip);	
	
	
	/**
	 * Fixed price-label rectangle, 65 by 21, used at every resolution; initPriceView places the
	 * number just to its right.
	 */
	private Rect priceViewTextRect 	= new Rect(155, 
			                       				207, 
			                       				220, 
			                       				228);

	
	/* Overlay rectangles */
	private Rect upgradeButtonRect1 	= new Rect(113, // left
												   27, // top
												   113 + 65, // right
												   27 + 65); // bottom
	
	/**
	 * Max badge for button 1: 32 by 11, inset 2 pixels from the button's bottom-right corner. With
	 * the button at (113, 27, 178, 92) it becomes (144, 79, 176, 90). The other seven badges use
	 * the same offsets from their own buttons.
	 */
	private Rect upgradeMaxRect1 	= new Rect((upgradeButtonRect1.right - 34), 
			   										upgradeButtonRect1.bottom - 13, 
			   										upgradeButtonRect1.right - 2, 
			   										upgradeButtonRect1.bottom - 2);	
	
	/**
	 * Upgrade buttons are 65-pixel squares in two rows at y 27 and 102, with columns at x 113,
	 * 188, 263 and 338: a 75-pixel step that leaves 10-pixel gaps.
	 */
	private Rect upgradeButtonRect2 	= new Rect(188, 
			                       				27, 
			                       				188 + 65, 
			                       				27 + 65);

	private Rect upgradeMaxRect2 	= new Rect((upgradeButtonRect2.right - 34), 
				   								upgradeButtonRect2.bottom - 13, 
				   								upgradeButtonRect2.right - 2, 
				   								upgradeButtonRect2.bottom - 2);	
	
	private Rect upgradeButtonRect3 	= new Rect(263, 
												   27, 
												   263 + 65, 
												   27 + 65);

	private Rect upgradeMaxRect3 			= new Rect((upgradeButtonRect3.right - 34), 
			   										upgradeButtonRect3.bottom - 13, 
			   										upgradeButtonRect3.right - 2, 
			   										upgradeButtonRect3.bottom - 2);	
	
	private Rect upgradeButtonRect4 	= new Rect(338, 
												   27, 
												   338 + 65, 
												   27 + 65);

	private Rect upgradeMaxRect4 		= new Rect((upgradeButtonRect4.right - 34), 
			   											upgradeButtonRect4.bottom - 13, 
			   											upgradeButtonRect4.right - 2, 
			   											upgradeButtonRect4.bottom - 2);	

	
	private Rect upgradeButtonRect5 	= new Rect(113, 
				   102, 
				   113 + 65, 
				   102 + 65);

	private Rect upgradeMaxRect5 			= new Rect((upgradeButtonRect5.right - 34), 
					upgradeButtonRect5.bottom - 13, 
					upgradeButtonRect5.right - 2, 
					upgradeButtonRect5.bottom - 2);	
	
	private Rect upgradeButtonRect6 	= new Rect(188, 
               						102, 
               					    188 + 65, 
               						102 + 65);		
	
	private Rect upgradeMaxRect6 			= new Rect((upgradeButtonRect6.right - 34), 
														upgradeButtonRect6.bottom - 13, 
														upgradeButtonRect6.right - 2, 
														upgradeButtonRect6.bottom - 2);	
	
	
	private Rect upgradeButtonRect7 	= new Rect(263, 
				   							102, 
				   							263 + 65, 
				   							102 + 65);
	
	private Rect upgradeMaxRect7 			= new Rect((upgradeButtonRect7.right - 34), 
				   										upgradeButtonRect7.bottom - 13, 
				   										upgradeButtonRect7.right - 2, 
				   										upgradeButtonRect7.bottom - 2);
	
	private Rect upgradeButtonRect8 	= new Rect(338, 
				   							102, 
				   							338 + 65, 
				   							102 + 65);

	private Rect upgradeMaxRect8 			= new Rect((upgradeButtonRect8.right - 34), 
				   										upgradeButtonRect8.bottom - 13, 
				   										upgradeButtonRect8.right - 2, 
				   										upgradeButtonRect8.bottom - 2);
	
	/* Text */
	private final String[] whiteDigitsFramenames = { 
														"white_digits_shop-00-00.png",	// 0
														"white_digits_shop-01-00.png",	// 1
														"white_digits_shop-02-00.png",	// 2
														"white_digits_shop-03-00.png",	// 3
														"white_digits_shop-04-00.png",	// 4
														"white_digits_shop-05-00.png",	// 5
														"white_digits_shop-06-00.png",	// 6
														"white_digits_shop-07-00.png",	// 7
														"white_digits_shop-08-00.png",	// 8
														"white_digits_shop-09-00.png",	// 9
												   }; 
	
	private final String[] blueDigitsFramenames = { 
														"blue_digits_shop-00-00.png",	// 0
														"blue_digits_shop-01-00.png",	// 1
														"blue_digits_shop-02-00.png",	// 2
														"blue_digits_shop-03-00.png",	// 3
														"blue_digits_shop-04-00.png",	// 4
														"blue_digits_shop-05-00.png",	// 5
														"blue_digits_shop-06-00.png",	// 6
														"blue_digits_shop-07-00.png",	// 7
														"blue_digits_shop-08-00.png",	// 8
														"blue_digits_shop-09-00.png",	// 9
												   }; 	
	/**
	 * Indexed by digit value from 0 to 9, like the other digit arrays; together with the
	 * light-blue frames it goes to each upgrade button's number subview, while the white frames
	 * draw the price.
	 */
	private final String[] yellowDigitsFramenames = { 
														"yellow_digits_00.png",	// 0
														"yellow_digits_01.png",	// 1
														"yellow_digits_02.png",	// 2
														"yellow_digits_03.png",	// 3
														"yellow_digits_04.png",	// 4
														"yellow_digits_05.png",	// 5
														"yellow_digits_06.png",	// 6
														"yellow_digits_07.png",	// 7
														"yellow_digits_08.png",	// 8
														"yellow_digits_09.png",	// 9
												   }; 		

	private final String[] lightBlueDigitsFramenames = { 
														"lightblue_digits_00.png",	// 0
														"lightblue_digits_01.png",	// 1
														"lightblue_digits_02.png",	// 2
														"lightblue_digits_03.png",	// 3
														"lightblue_digits_04.png",	// 4
														"lightblue_digits_05.png",	// 5
														"lightblue_digits_06.png",	// 6
														"lightblue_digits_07.png",	// 7
														"lightblue_digits_08.png",	// 8
														"lightblue_digits_09.png",	// 9
												   };	
	
	/**
	 * Created in the constructor and reused for every description message instead of being
	 * allocated for each show.
	 */
	private Bundle descriptionBundle;
	
}
