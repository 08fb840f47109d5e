/*
 * Builds the repair popup, which shows the crash percentage, the current jet model tinted in the
 * player's color, the repair price and a repair button. The constructor creates the child nodes.
 * initialize() picks the low- or normal-resolution layout and positions every child relative to
 * the background rectangle. onShow() refreshes all values from PlayerProfile and opens the dialog
 * only while the static DialogFlightResults.isRepairButtonPressed flag is set; onClose() and a
 * repair click both clear that flag.
 */
package com.nordano.paperjet.shop;

import android.graphics.Point;
import android.graphics.Rect;

import com.nordano.lib.elements.BLButton;
import com.nordano.lib.game.ZNode;
import com.nordano.lib.graphics.NumberView2D;
import com.nordano.lib.managers.TexturesManager;
import com.nordano.lib.utils.ScreenMetrics;
import com.nordano.paperjet.extra.JetModel;
import com.nordano.paperjet.extra.PlayerProfile;
import com.nordano.paperjet.gamecomponents.DialogFlightResults;
import com.nordano.paperjet.settings.Colors;
import com.openfeint.api.R;

import javax.microedition.khronos.opengles.GL10;

public class RepairDialog extends ZNode {
	
	public static final int REPAIR_DIALOG_OPEN = 7777;
	public static final int REPAIR_DIALOG_CLOSED = 8888;
	
	private final int shopRef_png = R.drawable.pjtex_upgshop;
	private final int jetModelsRef = R.drawable.pjtex_gameplay;
	
	/**
	 * Divisor applied to the jet and dollar-sign texture sizes so they draw smaller on screen.
	 * adjustForLowResolution() sets it to 1, which leaves low resolution at texture size.
	 */
	private float textureCoef = 1.3f;
	
	public boolean isOpen;
	private Rect bgRectOnScreenRip,
			     bgRectOnScreenRip_lres,
				 crashedTextRectOnScreen,
				 crashedPercentTextRectOnScreen,
				 crashedPlaneRectOnScreen,
				 priceTextRectOnScreen,
				 repairButtonRectOnScreen;
	private Rect bgRectOnTexture;
	
	private ZNode crashedText,
			crashedPercentText,
			crashedPlane,
			priceText;
	
	private NumberView2D crashedPercent, 
			priceView;
	
	private BLButton repairButton;
	
	private final String[] whiteDigitsFramenames = {
			"white_digits_shop-00-00.png",
			"white_digits_shop-01-00.png",
			"white_digits_shop-02-00.png", 
			"white_digits_shop-03-00.png", 
			"white_digits_shop-04-00.png", 
			"white_digits_shop-05-00.png", 
			"white_digits_shop-06-00.png", 
			"white_digits_shop-07-00.png", 
			"white_digits_shop-08-00.png", 
			"white_digits_shop-09-00.png", };
	
	
	private PlayerProfile playerProfile;
	private TexturesManager texturesManager;
	
	public RepairDialog() {
		super(R.drawable.pjtex_upgshop, 0);
		// The background is 250 by 185 units, with its top 250 units above the screen bottom; the
		// low-resolution copy only shifts it 35 units left.
		bgRectOnScreenRip = new Rect(130,
				ScreenMetrics.screenHeightRip-250,
				380,
				ScreenMetrics.screenHeightRip-250+185);
		
		bgRectOnScreenRip_lres = new Rect(95,
				ScreenMetrics.screenHeightRip-250,
				345,
				ScreenMetrics.screenHeightRip-250+185);
		
        // These rectangles start empty and are filled in place by initGameObjects(), so the same
        // Rect objects are reused.
        crashedTextRectOnScreen = new Rect();
        crashedPercentTextRectOnScreen = new Rect();
        crashedPlaneRectOnScreen = new Rect();
        priceTextRectOnScreen = new Rect();
        repairButtonRectOnScreen = new Rect();
		
		playerProfile = PlayerProfile.getInstance();
		texturesManager = TexturesManager.getInstance();
		createRepairDialog();
	}
	
	@Override
	public void initialize() {
		
		// This must come first because it may replace bgRectOnScreenRip and textureCoef, which
		// every later position and size depends on.
		adjustForLowResolution();
		
		bgRectOnTexture = texturesManager.getRectByFrameName("repair_dialog.png");
		
		initWithFrame(bgRectOnScreenRip, bgRectOnTexture);
		
		initGameObjects();
		
		super.initialize();
	}
	
	@Override
	public void onAfterLoad() {
		super.onAfterLoad();
	}

	private void createRepairDialog() {
		
		crashedText = new ZNode(R.drawable.pjtex_upgshop, 0);
		addChild(crashedText, false);
		
		crashedPercentText = new ZNode(R.drawable.pjtex_upgshop, 0);
		addChild(crashedPercentText, false);
		
		crashedPercent = new NumberView2D(R.drawable.pjtex_upgshop);
		addChild(crashedPercent, false);
		
		// The jet's tint is read from playerProfile.jetColor on every frame, so a color change
		// shows without re-initializing.
		crashedPlane = new ZNode(jetModelsRef, 0) {
			@Override
			public void drawNode(GL10 gl) {
				if (crashedPlane.visible) {
					super.drawNode(gl);
					drawColorNode(gl, Colors.switchJetColor(playerProfile.jetColor));
				}
			}
		};
		addChild(crashedPlane, false);
		
		priceText = new ZNode(R.drawable.pjtex_upgshop, 0);
		addChild(priceText, false);
		
		priceView = new NumberView2D(R.drawable.pjtex_upgshop);
		addChild(priceView, false);
		
		repairButton = new BLButton(R.drawable.pjtex_upgshop,
				R.drawable.pjtex_upgshop,
				R.drawable.pjtex_upgshop) {
			@Override
			public void touchClickAction(Point touchDownPoint,
					Point touchUpPoint) {
				// Clicks on a disabled button are ignored; adjustTexture() decides whether it is
				// enabled.
				if (repairButton.isEnabled()) {
					repairButtonClick();
				}
			}
		};
		repairButton.userInteractionEnabled = true;
		addChild(repairButton);
		repairButton.touchDownSound = R.raw.button_click;
		
	}
	
	
	private void initGameObjects() {
		Rect r =  TexturesManager.getInstance().getRectByFrameName("repair_crashed_text.png");
		// Drawn at the frame's own size, 20 units in from the background's top-left corner.
		crashedTextRectOnScreen.set(bgRectOnScreenRip.left + 20,
				bgRectOnScreenRip.top + 20,
				bgRectOnScreenRip.left + 20 + r.width(),
				bgRectOnScreenRip.top + 20 + r.height());
		crashedText.initWithFrame(crashedTextRectOnScreen, r);
		
		r =  TexturesManager.getInstance().getRectByFrameName("percent.png");
		crashedPercentTextRectOnScreen.set(bgRectOnScreenRip.right - 45,
				bgRectOnScreenRip.top + 21,
				bgRectOnScreenRip.right - 45 + r.width(),
				bgRectOnScreenRip.top + 21 + r.height());
		crashedPercentText.initWithFrame(crashedPercentTextRectOnScreen, r);
		
		// This is only an initial anchor; setCrashedPercent() at once replaces it with a position
		// based on the digit count.
		Point p = new Point(
				crashedPercentTextRectOnScreen.left - 20,
				crashedPercentTextRectOnScreen.top);
		crashedPercent.initNumberView(p, whiteDigitsFramenames, NumberView2D.ALIGN_LEFT, 24);
		setCrashedPercent();
		
		initPlaneModel();
		
		r =  texturesManager.getRectByFrameName("repair_button_enabled.png");
		repairButtonRectOnScreen.set(bgRectOnScreenRip.left + 20,
				bgRectOnScreenRip.bottom - 55,
				bgRectOnScreenRip.left + 20 + r.width(),
				bgRectOnScreenRip.bottom - 55 + r.height());
		repairButton.setRects(repairButtonRectOnScreen, r,
				texturesManager.getRectByFrameName("repair_button_pressed.png"),
				texturesManager.getRectByFrameName("repair_button_disabled.png"));
		
		
		r =  TexturesManager.getInstance().getRectByFrameName("repair_dollar.png");
		// For example, a 52 by 26 frame with textureCoef 1.3 becomes 40 by 20 on screen, and the
		// int cast truncates any fraction.
		int width = (int) (r.width() / textureCoef);
		int height = (int) (r.height() / textureCoef);
		priceTextRectOnScreen.set(bgRectOnScreenRip.right - 80,
				bgRectOnScreenRip.bottom - 43,
				bgRectOnScreenRip.right - 80 + width,
				bgRectOnScreenRip.bottom - 43 + height);
		priceText.initWithFrame(priceTextRectOnScreen, r);
		
		// Price digits start 1 unit right of the dollar sign, so they follow its scaled width.
		p = new Point( priceTextRectOnScreen.right + 1,
				priceTextRectOnScreen.top);
		priceView.initNumberView(p, whiteDigitsFramenames, NumberView2D.ALIGN_LEFT, 20);
		setPrice();
		
	}
	
	
	// The repair button is usable only when there is something to pay for and the player can afford it.
	private void adjustTexture() {
		// Reads the value last given to priceView, so setPrice() must run first. For example,
		// price 60 with balance 50 disables the button, and a price of 0 disables it whatever the
		// balance.
		int price = priceView.getRealValue();
		if (price > 0
				&& playerProfile.getCurrentBalance() >= price) {
			repairButton.resumeNormalTextures();
			repairButton.setEnabled(true);
		} else {
			repairButton.setDisabledTextureAsMainTexture();
			repairButton.setEnabled(false);
		}
	}
	
	
	private void initPlaneModel() {
		// This cast requires the JET_MODEL upgrade item to be a JetModel. The jet's size is its
		// texture size divided by textureCoef, anchored 50 units right of the background's left
		// edge and 25 units above its vertical center.
		Rect r = ((JetModel) playerProfile.getUpgrade(PlayerProfile.JET_MODEL).getUpgradeItem()).getTextureRect();
		int width = (int) (r.width() / textureCoef);
		int height = (int) (r.height() / textureCoef);
		crashedPlaneRectOnScreen.set(bgRectOnScreenRip.left + 50,
				bgRectOnScreenRip.centerY() - 25,
				bgRectOnScreenRip.left + 50 + width,
				bgRectOnScreenRip.centerY() - 25 + height);
		crashedPlane.initWithFrame(crashedPlaneRectOnScreen, r);
	}
	
	
	/**
	 * Re-reading the jet model each time lets a model change resize and retexture the jet.
	 */
	private void updateDialog() {
		setCrashedPercent();
		initPlaneModel();
		setPrice();
	}
	
	private void setCrashedPercent() {
		int theNumberToDraw = playerProfile.getCrashedPercent();
		crashedPercent.setNumberToDraw(theNumberToDraw);
		Point p = new Point();
		// One digit is drawn 23 units left of the percent sign, two or more 40 units left.
		if (theNumberToDraw < 10) {
			p.set(crashedPercentTextRectOnScreen.left - 23, crashedPercentTextRectOnScreen.top);
		} else {
			p.set(crashedPercentTextRectOnScreen.left - 40, crashedPercentTextRectOnScreen.top);
		}
		crashedPercent.setFixedPointRip(p);
	}
	
	private void setPrice() {
		priceView.setNumberToDraw(playerProfile.getRepairPrice());
	}
	
	
	private void repairButtonClick() {
		playerProfile.repair();
		// The flag is cleared before the parent scene is shown again, so if this dialog's onShow()
		// runs in that pass it hides rather than reopening.
		DialogFlightResults.isRepairButtonPressed = false;
		parentGameScene.onShow();
	}
	
	
	public void onShow() {
		// Values are refreshed before adjustTexture(), so the enabled state uses the new price and
		// balance.
		updateDialog();
		adjustTexture();
		if (DialogFlightResults.isRepairButtonPressed) {
			// Opening is requested from the parent scene with REPAIR_DIALOG_OPEN and no
			// parameters; this method itself only ever hides the dialog.
			parentGameScene.performAction(REPAIR_DIALOG_OPEN, null);
		} else {
			setRepairDialogVisible(false);
		}
	}
	
	public void onOpen() {
		setRepairDialogVisible(true);
	}
	
	public void onClose() {
		setRepairDialogVisible(false);
		// Resetting the flag stops the next onShow() from requesting the dialog again.
		DialogFlightResults.isRepairButtonPressed = false;
	}
	
	public void setRepairDialogVisible(boolean isOnOff) {
		visible = isOnOff;
		userInteractionEnabled = isOnOff;
		isOpen = isOnOff;
	}
	
	private void adjustForLowResolution() {
		// Only RESOLUTION_LOW changes anything; other resolutions keep the rectangle starting at
		// 130 and the 1.3 divisor.
		if (ScreenMetrics.resolution == ScreenMetrics.RESOLUTION_LOW) {
			bgRectOnScreenRip = bgRectOnScreenRip_lres;
			textureCoef = 1f;
		}
	}

}
