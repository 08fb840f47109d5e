/*
 * Shows the end-of-flight results panel: a background, five number views for the stars, distance,
 * bonus and total earnings and the best distance, and play, shop and repair buttons. The
 * constructor builds the children and hides them, and initialize must run afterwards because it
 * fetches the profile and texture singletons and sets every frame. show fills the numbers from a
 * Bundle, sets up the pulsing alpha of the repair text and plays a sound, and update moves that
 * alpha on each tick while hover has ended. Each button hides the panel, which zeroes its numbers,
 * before it sends a StaticConstants action through performAction.
 */
package com.nordano.paperjet.gamecomponents;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;

import com.nordano.lib.elements.BLButton;
import com.nordano.lib.game.ZNode;
import com.nordano.lib.graphics.NumberView2D;
import com.nordano.lib.managers.TexturesManager;
import com.nordano.lib.utils.ScreenMetrics;
import com.nordano.lib.utils.ZageCommonSettings;
import com.nordano.paperjet.extra.PlayerProfile;
import com.nordano.paperjet.settings.Colors;
import com.nordano.paperjet.settings.StaticConstants;
import com.openfeint.api.R;

import javax.microedition.khronos.opengles.GL10;

public class DialogFlightResults extends ZNode{

	/**
	 * Set only by the repair button, just before it asks for the upgrade shop; nothing in this
	 * class clears it afterwards.
	 */
	public static boolean isRepairButtonPressed = false;
	
	private final int textureRef = R.drawable.pjtex_gameplay;
	
	private ZNode bgView;	
	private BLButton playButton;
	private BLButton shopButton;
	private BLButton repairButton;
	private ZNode repairText;
	
	//Digits draw space
	private NumberView2D starsProfitView;
	private NumberView2D distanceProfitView;
	private NumberView2D bonusProfitView;
	private NumberView2D totalProfitView;
	private NumberView2D bestDistanceView;

	private TexturesManager texturesManager;
	private PlayerProfile playerProfile;
	private SharedTrajectory sharedTrajectory;
	private int totalTryMoney;
	
	//Constats
	private final int dialogSound = R.raw.flightend; 
	
	//rects on screen
		//Dialog bg position
		private Rect bgRectOnScreenRip = new Rect(ScreenMetrics.screenWidthRip/2-103,
				ScreenMetrics.screenHeightRip - 270,
				ScreenMetrics.screenWidthRip/2+104,
				ScreenMetrics.screenHeightRip - 70);
		
		//digits on dalog points(RIP)
		private Point starsProfitPointRip 		= new Point(bgRectOnScreenRip.left+145, bgRectOnScreenRip.top + 70);
		/**
		 * Each point is offset from the background's top-left corner, so bgRectOnScreenRip must be
		 * declared above these fields. The four earnings rows sit 70, 93, 118 and 142 px down at x
		 * = left + 145, and the best distance sits lower at 184 px.
		 */
		private Point distanceProfitPointRip 	= new Point(bgRectOnScreenRip.left+145, bgRectOnScreenRip.top + 93);
		private Point bonusProfitPointRip 		= new Point(bgRectOnScreenRip.left+145, bgRectOnScreenRip.top + 118);
		private Point totalProfitPointRip 		= new Point(bgRectOnScreenRip.left+145, bgRectOnScreenRip.top + 142);
		private Point bestDistancePointRip 		= new Point(bgRectOnScreenRip.left+128, bgRectOnScreenRip.top + 184);

		//Framenames
		private final String[] digitsFramenames = {"digits-00-00.png", "digits-01-00.png", "digits-02-00.png", 
			"digits-03-00.png", "digits-04-00.png", "digits-05-00.png", "digits-06-00.png", 
			"digits-07-00.png", "digits-08-00.png", "digits-09-00.png"};
		private final String[] whiteDigitsFramenames = {"white_digits_small-00-00.png", "white_digits_small-01-00.png", "white_digits_small-02-00.png", 
			"white_digits_small-03-00.png", "white_digits_small-04-00.png", "white_digits_small-05-00.png", "white_digits_small-06-00.png", 
			"white_digits_small-07-00.png", "white_digits_small-08-00.png", "white_digits_small-09-00.png"};
		private final String[] blueDigitsFramenames  = {"gp_lightblue_digits_00.png", "gp_lightblue_digits_01.png", "gp_lightblue_digits_02.png", 
			"gp_lightblue_digits_03.png", "gp_lightblue_digits_04.png", "gp_lightblue_digits_05.png", "gp_lightblue_digits_06.png", 
			"gp_lightblue_digits_07.png", "gp_lightblue_digits_08.png", "gp_lightblue_digits_09.png"};
		
		/**
		 * Both buttons hang below the background. Their top is bottom − 1 (top + height equals
		 * bottom) and they are 67 px tall, so they end 4 px above the screen bottom. Play takes
		 * the right half from centerX − 1 to right − 2 and shop the left half from left + 2 to
		 * centerX, so the two share one pixel column at the centre.
		 */
		private Rect playRectOnScreen = new Rect(bgRectOnScreenRip.centerX() - 1, bgRectOnScreenRip.top+bgRectOnScreenRip.height() - 1,
				bgRectOnScreenRip.right - 2, bgRectOnScreenRip.top+bgRectOnScreenRip.height() + 67 - 1);
		
		private Rect shopRectOnScreen = new Rect(bgRectOnScreenRip.left + 2, bgRectOnScreenRip.top+bgRectOnScreenRip.height() - 1,
				bgRectOnScreenRip.centerX(), bgRectOnScreenRip.top+bgRectOnScreenRip.height() + 67 - 1);
		
		/**
		 * The repair button is a 152×30 px strip inset 27 px from the left and 25 px from the top
		 * of the background. The repair text is a 73×19 px frame placed 40 px and 5 px inside that
		 * button.
		 */
		private Rect repairButtonRectOnScreen = new Rect(bgRectOnScreenRip.left + 27, bgRectOnScreenRip.top + 25, bgRectOnScreenRip.left + 27 + 152, bgRectOnScreenRip.top + 25 + 30);
		private Rect repairRectOnScreen = new Rect(repairButtonRectOnScreen.left + 40, repairButtonRectOnScreen.top + 5, repairButtonRectOnScreen.left + 40 + 73, repairButtonRectOnScreen.top + 5 + 19);
		
		/**
		 * Start colour of the repair text. prepareAnimation swaps it for orange or red only when
		 * damage is nonzero, so zero damage keeps whatever colour an earlier show left.
		 */
		private float[] repairTextColor = Colors.GREY;
		/**
		 * alpha swings between the 0.4 and 0.8 bounds checked in defineSignIncrement.
		 * currentAlphaIncrement is its step per update and is zero while the dialog is hidden.
		 */
		float alpha = 0.9f;
		float[] alphaIncrement = { 0.007f, 0.007f, 0.010f};
		float currentAlphaIncrement = 0.0f;

	
	public DialogFlightResults(){
		super(R.drawable.pjtex_gameplay, 0);
		this.userInteractionEnabled = true;
		createViews();
		createNumberViews();
		setVisible(false);
		
	}
	
	private void createViews(){
		
		bgView = new ZNode(textureRef, 0);
		addChild(bgView);
		
		// Each click handler only forwards to a private method of the dialog. All three texture
		// arguments are the gameplay atlas, and initialize picks the frames inside it.
		playButton = new BLButton(textureRef, textureRef, textureRef){

			@Override
			public void touchClickAction(Point touchDownPoint, Point touchUpPoint) {
				flyButtonClick();
			}
			
		};
		addChild(playButton);
		playButton.touchDownSound = R.raw.button_click;
		
		shopButton = new BLButton(textureRef, textureRef, textureRef){

			@Override
			public void touchClickAction(Point touchDownPoint, Point touchUpPoint) {
				shopButtonClick();
			}
			
		};
		shopButton.touchDownSound = R.raw.button_click;
		addChild(shopButton);
		
		repairButton = new BLButton(textureRef, textureRef, textureRef){

			@Override
			public void touchClickAction(Point touchDownPoint, Point touchUpPoint) {
				repairButtonClick();
			}
			
		};
		repairButton.touchDownSound = R.raw.button_click;
		addChild(repairButton);
		
		repairText = new ZNode(textureRef, 0){

			@Override
			public void drawNode(GL10 gl) {
				super.drawNode(gl);
				
				// After the normal draw, a visible text is drawn again with a tint from
				// Colors.switchCrashColor. The tint takes the crash percent, the dialog's current
				// alpha and repairTextColor, so it follows update with no further calls.
				if (repairText.visible)
					repairText.drawColorNode(gl, Colors.switchCrashColor(playerProfile.getCrashedPercent(), DialogFlightResults.this.alpha, repairTextColor));
				
			}
			
		};
		addChild(repairText);
		
	}
	
	private void createNumberViews(){
		
		starsProfitView = new NumberView2D(textureRef);
		addChild(starsProfitView, false);
		distanceProfitView = new NumberView2D(textureRef);
		addChild(distanceProfitView, false);
		bonusProfitView = new NumberView2D(textureRef);
		addChild(bonusProfitView, false);
		totalProfitView = new NumberView2D(textureRef);
		addChild(totalProfitView, false);
		bestDistanceView = new NumberView2D(textureRef);
		addChild(bestDistanceView, false);
		
	}
	
	@Override
	public void initialize() {
		
		playerProfile = PlayerProfile.getInstance();
		sharedTrajectory = SharedTrajectory.getInstance();
		
		texturesManager = TexturesManager.getInstance();
		
		// Play and shop use their pressed frame for both later states, while repair goes back to
		// its normal frame in the last slot.
		bgView.initWithFrame(bgRectOnScreenRip, texturesManager.getRectByFrameName("flight_results_bg.png"));
		playButton.setRects(playRectOnScreen, texturesManager.getRectByFrameName("play_btn.png"), texturesManager.getRectByFrameName("play_btn_pressed.png"), texturesManager.getRectByFrameName("play_btn_pressed.png"));
		shopButton.setRects(shopRectOnScreen, texturesManager.getRectByFrameName("shop_btn.png"), texturesManager.getRectByFrameName("shop_btn_pressed.png"), texturesManager.getRectByFrameName("shop_btn_pressed.png"));
		repairButton.setRects(repairButtonRectOnScreen, texturesManager.getRectByFrameName("repair_btn.png"), texturesManager.getRectByFrameName("repair_btn_pressed.png"), texturesManager.getRectByFrameName("repair_btn.png"));
		repairText.initWithFrame(repairRectOnScreen, texturesManager.getRectByFrameName("repair_text.png"));
		
		
		// All four earnings views use small white digits, right-aligned, and count up
		// continuously. show later replaces the step for stars, distance and total and puts
		// total's 15 back to 20, while bonus keeps the 20, 3 set here.
		starsProfitView.initNumberView(starsProfitPointRip, whiteDigitsFramenames, NumberView2D.ALIGN_RIGHT, 17);
		starsProfitView.drawingMode = NumberView2D.NumberDrawingMode.NCONTINUOUS;
		starsProfitView.setContinuousDrawingParameters(20, 3);
		
		distanceProfitView.initNumberView(distanceProfitPointRip, whiteDigitsFramenames, NumberView2D.ALIGN_RIGHT, 17);
		distanceProfitView.drawingMode = NumberView2D.NumberDrawingMode.NCONTINUOUS;
		distanceProfitView.setContinuousDrawingParameters(20, 3);
		
		bonusProfitView.initNumberView(bonusProfitPointRip, whiteDigitsFramenames, NumberView2D.ALIGN_RIGHT, 17);
		bonusProfitView.drawingMode = NumberView2D.NumberDrawingMode.NCONTINUOUS;
		bonusProfitView.setContinuousDrawingParameters(20, 3);
		
		totalProfitView.initNumberView(totalProfitPointRip, whiteDigitsFramenames, NumberView2D.ALIGN_RIGHT, 17);
		totalProfitView.drawingMode = NumberView2D.NumberDrawingMode.NCONTINUOUS;
		totalProfitView.setContinuousDrawingParameters(15, 3);
		
		// The best distance uses blue digits with 23 as its last argument and gets no continuous
		// mode here.
		bestDistanceView.initNumberView(bestDistancePointRip, blueDigitsFramenames, NumberView2D.ALIGN_RIGHT, 23);
		
		// Zeroes the numbers and the alpha step before the first show.
		setAllToZero();
		
		super.initialize();
	}

	
	@Override
	protected void protectedUpdate(){
		// While the background is hidden, the base update work is skipped.
		if (bgView.visible)
			super.protectedUpdate();
	}
	
	
	@Override
	public void update(){
		// Alpha moves only after hover has ended, the same test show uses to reveal the repair
		// text.
		if(playerProfile.isHoverEnded()){
			defineSignIncrement();
			alpha += currentAlphaIncrement;
		}
	}
	
	private void defineSignIncrement(){
		// The check runs before the add. Starting from 0.8 with a step of 0.007, the step turns to
		// −0.007 and alpha goes to 0.793. Because the step can overshoot, alpha passes a bound
		// slightly, going from about 0.401 to 0.394 before it rises again.
		if (alpha <= 0.4f || alpha >= 0.8f){
			currentAlphaIncrement = -currentAlphaIncrement;
		}
	}
	
	/**
	 * Nonzero damage under 80 percent pulses orange at 0.007 per update. From 80 percent on it
	 * pulses red at 0.010.
	 */
	private void prepareAnimation(){
		int crashPercent = playerProfile.getCrashedPercent();
		alpha = 0.8f;
		// Zero damage leaves both colour and step untouched. After hide the step is 0, so the text
		// holds still at 0.8.
		if (crashPercent != 0 && crashPercent < 80){
			repairTextColor = Colors.ORANGE;
			currentAlphaIncrement = alphaIncrement[1];
		}else if (crashPercent != 0 && crashPercent >= 80){
			repairTextColor = Colors.RED;
			currentAlphaIncrement = alphaIncrement[2];
		}
	}
	
	private void flyButtonClick(){
		// hide runs first, so the numbers and alpha step are reset before performAction is called.
		hide();
		performAction(StaticConstants.ACTION_PLAY_CLICK_FROM_RESULTS, null);
	}
	
	private void shopButtonClick(){
		hide();
		performAction(StaticConstants.ACTION_GOTO_UPGRADE_SHOP, null);
	}
	
	private void repairButtonClick(){
		hide();
		// The flag is set before performAction is called.
		isRepairButtonPressed = true;
		performAction(StaticConstants.ACTION_GOTO_UPGRADE_SHOP, null);
	}
	
	public void show(Bundle travelData){
		
		// Missing keys read as 0, except TOTAL, which falls back to the stars profit.
		int distance_profit = travelData.getInt("DISTANCE", 0);
		int distance = travelData.getInt("DISTANCE_TRAVELLED", 0);
		int travel_time = (int)travelData.getFloat("TRAVEL_TIME", 0);
		int stars_profit = travelData.getInt("MONEY", 0);
		int bonus_profit = travelData.getInt("BONUS", 0);
		totalTryMoney = travelData.getInt("TOTAL", stars_profit);
		
		
		// The count-up step is a fiftieth of the target with a floor of 4. 1000 stars gives 20,
		// and 150 gives 3, which is raised to 4.
		int starsProfitIncrement = Math.max(4, (int)(stars_profit/50.0f));
		starsProfitView.setContinuousDrawingParameters(20, starsProfitIncrement);
		
		int distanceProfitIncrement = Math.max(4, (int)(distance_profit/50.0f));
		distanceProfitView.setContinuousDrawingParameters(20, distanceProfitIncrement);
		
		int totalprofitIncrement = Math.max(4, (int)(totalTryMoney/50.0f));
		totalProfitView.setContinuousDrawingParameters(20, totalprofitIncrement);
		
		starsProfitView.setNumberToDraw(stars_profit);
		distanceProfitView.setNumberToDraw(distance_profit);
		bonusProfitView.setNumberToDraw(bonus_profit);
		totalProfitView.setNumberToDraw(totalTryMoney);
		bestDistanceView.setNumberToDraw(playerProfile.getBestDistance());
		
		// Resets alpha to 0.8 and chooses the colour and step before the panel appears.
		prepareAnimation();
		setVisible(true);
		// This must follow setVisible(true), which turns the repair text on. It hides the text
		// again unless hover has ended, and the repair button is enabled under the same test.
		repairText.visible = playerProfile.isHoverEnded();
		repairButton.setEnabled(playerProfile.isHoverEnded());
		
		playSound(dialogSound, ZageCommonSettings.soundEnabled);
	}
	
	public void hide(){
		setVisible(false);
		setAllToZero();
	}
	
	/**
	 * Visibility is set on each child in turn; the dialog node's own visible flag is not touched.
	 */
	private void setVisible(boolean visible){
		this.bgView.visible = visible;
		this.playButton.visible = visible;
		this.shopButton.visible = visible;
		this.repairButton.visible = visible;
		this.repairText.visible = visible;
		
		this.starsProfitView.visible = visible;
		this.distanceProfitView.visible = visible;
		this.bonusProfitView.visible = visible;
		this.totalProfitView.visible = visible;
		this.bestDistanceView.visible = visible;
	}

	private void setAllToZero(){
		starsProfitView.setNumberToDraw(0);
		distanceProfitView.setNumberToDraw(0);
		bonusProfitView.setNumberToDraw(0);
		totalProfitView.setNumberToDraw(0);
		bestDistanceView.setNumberToDraw(0);
		// A zero step freezes alpha until prepareAnimation sets a new one in show.
		currentAlphaIncrement = 0.0f;
	}
}
