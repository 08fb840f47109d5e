/*
 * Builds the upgrade shop's base screen: a full-screen background, digit readouts for balance,
 * day, total distance and best distance, and a tinted jet model that opens a small plane-settings
 * dialog when tapped. The constructor creates the child nodes. initialize() must run afterwards:
 * it lays the nodes out from texture frames and reads the PlayerProfile singleton. onShow()
 * refreshes every readout and the jet layout from the profile. Palette and repair requests go to
 * the parent scene through performAction. The paperColor tint is shared by both jet drawings and
 * changed by changeJetColor.
 */
package com.nordano.paperjet.shop;

import android.graphics.Point;
import android.graphics.Rect;

import com.nordano.lib.game.ZNode;
import com.nordano.lib.graphics.NumberFloatView2D;
import com.nordano.lib.graphics.NumberView2D;
import com.nordano.lib.managers.TexturesManager;
import com.nordano.lib.utils.ScreenMetrics;
import com.nordano.paperjet.extra.JetModel;
import com.nordano.paperjet.extra.PlayerProfile;
import com.nordano.paperjet.settings.Colors;
import com.openfeint.api.R;

import javax.microedition.khronos.opengles.GL10;

public class ShopBasicComponent extends ZNode 
{
	private final int shopRef_png = R.drawable.pjtex_upgshop;
	private final int jetModelsRef = R.drawable.pjtex_gameplay;
	
	private Rect bgRectOnTexture;
	/**
	 * The background covers the whole screen in rip units; initialize() crops its texture frame to
	 * match.
	 */
	private Rect bgRectOnScreenRip = new Rect(0, 0, ScreenMetrics.screenWidthRip, ScreenMetrics.screenHeightRip);
	
	/**
	 * Anchor for the balance digits, which are right-aligned, so the number grows leftward from
	 * here.
	 */
	private Point balanceFixedPointOnScreenRip = new Point(76, 47);
	/**
	 * Frame names run in digit order, 0 through 9.
	 */
	private final String[] whiteDigitsFramenames = new String[]{"white_digits_shop-00-00.png","white_digits_shop-01-00.png",
			"white_digits_shop-02-00.png","white_digits_shop-03-00.png","white_digits_shop-04-00.png","white_digits_shop-05-00.png",
			"white_digits_shop-06-00.png","white_digits_shop-07-00.png","white_digits_shop-08-00.png","white_digits_shop-09-00.png"};
	
	/**
	 * Low-resolution positions for the day note and day number; adjustForLowResolution swaps them
	 * in before initialize() uses the day fields.
	 */
	private Rect dayBgRectOnScreenRip_lres = new Rect(0, 135, 83, 229);
	private Rect dayBgRectOnScreenRip = new Rect(407, 4, 490, 98);
	private Point dayFixedPointOnScreenRip = new Point(452, 47);
	private Point dayFixedPointOnScreenRip_lres = new Point(45, 178);
	
	private final String[] blueDigitsFramenames = new String[]{"blue_digits_shop-00-00.png","blue_digits_shop-01-00.png",
			"blue_digits_shop-02-00.png","blue_digits_shop-03-00.png","blue_digits_shop-04-00.png","blue_digits_shop-05-00.png",
			"blue_digits_shop-06-00.png","blue_digits_shop-07-00.png","blue_digits_shop-08-00.png","blue_digits_shop-09-00.png"};
	
	private Rect planeModelRectOnScreenRip = new Rect();
	private Rect planeModelRectOnTexture = new Rect();
	/**
	 * The main jet rect is rebuilt around this centre whenever the jet model is re-read.
	 */
	private Point planeModelCenterRip = new Point(77, 280);
	
	private Rect planeModelScreenRect = new Rect();
	private Rect colorPaletteScreenRect = new Rect();
	private ZNode planeModel;
	private ZNode colorPalette;
	private ZNode crashPlaneModel;
	private ZNode repairPlaneModel;
	
	/**
	 * The settings dialog is a 254-wide, 114-high strip along the bottom-left of the screen; all
	 * of its buttons are placed relative to this rect.
	 */
	private Rect planeSettingsDialogRectOnScreenRip = new Rect(0, ScreenMetrics.screenHeightRip - 114, 254, ScreenMetrics.screenHeightRip);
	private Rect repairPlaneModelScreenRect = new Rect();
	private Rect crashPlaneModelScreenRect = new Rect();
	
	private Point totalDistanceFixedPointOnScreenRip = new Point(52, 107);
	private Point bestDistanceFixedPointOnScreenRip = new Point(70, 167);
	
	private NumberView2D balanceView;
	private ZNode dayBgView;
	private NumberView2D dayView;
	private NumberFloatView2D totalDistanceView;
	private NumberView2D bestDistanceView;
	
	private ZNode planeModelView;
	
	private PlayerProfile playerProfile;
	
	//Dialog
	private ZNode planeSettingsChooseDialog;
	
	/**
	 * Tint read by the drawNode of both jet nodes; it is set in initPlaneModelView and
	 * changeJetColor.
	 */
	private float[] paperColor;
	
	public ShopBasicComponent()
	{
		super(R.drawable.pjtex_bgs_jpg, 0);
		
		userInteractionEnabled = true;
		
		// Children only exist after these calls, so every init step in initialize() depends on the
		// constructor having run.
		createNumberViews();
		createPlaneModelView();
		createPlaneSettingsDialog();
		
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.nordano.lib.game.ZNode#initialize()
	 */
	public void initialize()
	{
		// Must come before the day views are initialised, because it may replace the rect and
		// point they use.
		adjustForLowResolution();
		
		playerProfile = PlayerProfile.getInstance();
		
		TexturesManager tm = TexturesManager.getInstance();
		
		bgRectOnTexture = tm.getRectByFrameName("upgrade_shop_bg.png");
		// Keeps the frame's left edge and height and recomputes its right edge from the height via
		// ScreenMetrics, so the cropped background follows the screen's proportions.
		bgRectOnTexture.right = bgRectOnTexture.left + ScreenMetrics.getWidthProportionalToHeight(bgRectOnTexture.height());
		
		initWithFrame(bgRectOnScreenRip,bgRectOnTexture);		
		
		balanceView.initNumberView(balanceFixedPointOnScreenRip, whiteDigitsFramenames, NumberView2D.ALIGN_RIGHT, 21);
		balanceView.setNumberToDraw(0);
		balanceView.drawingMode = NumberView2D.NumberDrawingMode.NCONTINUOUS;
		// setBalance replaces the second parameter with a value scaled to the balance.
		balanceView.setContinuousDrawingParameters(15, 9);
		
		dayBgView.initWithFrame(dayBgRectOnScreenRip,tm.getRectByFrameName("note_day.png"));
		
		dayView.initNumberView(dayFixedPointOnScreenRip, blueDigitsFramenames, NumberView2D.ALIGN_CENTER, 31);
		// onShow overwrites this and the distance values below with the profile's figures.
		dayView.setNumberToDraw(13);
		
		totalDistanceView.initNumberView(totalDistanceFixedPointOnScreenRip, whiteDigitsFramenames, "small_white_dot.png", NumberView2D.ALIGN_RIGHT, 20, 1);
		totalDistanceView.setNumberToDrawF(7122.5312f);
		
		bestDistanceView.initNumberView(bestDistanceFixedPointOnScreenRip, whiteDigitsFramenames, NumberView2D.ALIGN_RIGHT, 20);
		bestDistanceView.setNumberToDraw(0);
		
		initPlaneModelView();
		
		initPlaneSettingsDialog();
		
		// Called last, after all children have frames.
		super.initialize();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.nordano.lib.game.ZNode#onAfterLoad()
	 */
	public void onAfterLoad() 
	{
		super.onAfterLoad();
		
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.nordano.lib.game.ZNode#touchClickAction(android.graphics.Point, android.graphics.Point)
	 */
	public void touchClickAction(Point touchDownPoint, Point touchUpPoint)
	{
		// Any tap on the background itself asks the scene to close both the palette and repair
		// dialogs.
		parentGameScene.performAction(PaletteDialog.PALETTE_DIALOG_CLOSED, null);	
		
		parentGameScene.performAction(RepairDialog.REPAIR_DIALOG_CLOSED, null);	
	}

	public void setBalance(int balance)
	{
		// The null check guards calls made before the constructor has created the views.
		if(balanceView != null)
		{
			// Scales the step parameter with the balance, with a floor of 9: a balance of 2500
			// gives 25, while 500 gives 5, which is raised to 9; zero or negative balances also
			// give 9.
			int incBalance = (int) (balance/100.0f);
			incBalance = Math.max(9, incBalance);
			balanceView.setContinuousDrawingParameters(15, incBalance);
			balanceView.setNumberToDraw(balance);
		}
	}
	
	public void setDay(int day)
	{
		if(dayView != null)
		{
			dayView.setNumberToDraw(day);
		}
	}
	
	public void setTotalDistance(float distanceKm)
	{
		if(totalDistanceView != null)
		{
			totalDistanceView.setNumberToDrawF(distanceKm);
		}
	}
	
	public void setBestDistance(int bestDistance)
	{
		if(bestDistanceView != null)
		{
			bestDistanceView.setNumberToDraw(bestDistance);
		}
	}
	
	public void onShow()
	{
		// Relies on playerProfile, which is assigned in initialize(), so onShow must not run
		// first.
		setBalance(playerProfile.getCurrentBalance());
		setDay(playerProfile.getCurrentDay());
		setTotalDistance(playerProfile.getTotalDistanceKm());
		setBestDistance(playerProfile.getBestDistance());
		
		// Re-reads the jet model and colour so changes made elsewhere appear; adjustDialogJetRects
		// then re-lays out the dialog and hides it.
		initPlaneModelView();
		
		adjustDialogJetRects();
	}
	
	public void update() 
	{
	}
	
	private void createPlaneModelView()
	{
		// Tapping the main jet opens the settings dialog; drawing adds the paperColor tint after
		// the normal frame.
		planeModelView = new ZNode(jetModelsRef, 0)
		{
			public void touchClickAction(Point touchDownPoint, Point touchUpPoint)
			{
				setPlaneSettingsDialogVisible(true);
			}
			
			public void drawNode(GL10 gl)
			{
				super.drawNode(gl);
				
				drawColorNode(gl, paperColor);
			}
		};
		planeModelView.userInteractionEnabled = true;
		addChild(planeModelView);
		planeModelView.touchDownSound = R.raw.button_click;
	}
	
	private void initPlaneModelView()
	{
		// The colour comes from the profile's stored jet colour, so it stays in step with
		// changeJetColor.
		paperColor = Colors.switchJetColor(playerProfile.jetColor);
		
		Rect r = ((JetModel)playerProfile.getUpgrade(PlayerProfile.JET_MODEL).getUpgradeItem()).getTextureRect();
		
		planeModelRectOnTexture.set(r);
		// The texture size is converted to rip units and centred on planeModelCenterRip; with
		// integer halves an odd width loses one unit, e.g. w=61 gives x from 47 to 107, a width of
		// 60.
		int w = ScreenMetrics.convertPixelToRip(planeModelRectOnTexture.width());
		int h = ScreenMetrics.convertPixelToRip(planeModelRectOnTexture.height());
		
		planeModelRectOnScreenRip.set(planeModelCenterRip.x - w/2, planeModelCenterRip.y - h/2, planeModelCenterRip.x + w/2, planeModelCenterRip.y + h/2);
		
		planeModelView.initWithFrame(planeModelRectOnScreenRip, planeModelRectOnTexture);
		
	}
	
	private void createNumberViews()
	{
		balanceView = new NumberView2D(shopRef_png);
		addChild(balanceView, false);
		
		dayBgView = new ZNode(shopRef_png, 0);
		addChild(dayBgView, false);
		
		dayView = new NumberView2D(shopRef_png);
		addChild(dayView, false);
		
		totalDistanceView = new NumberFloatView2D(shopRef_png);
		addChild(totalDistanceView, false);
		
		bestDistanceView = new NumberView2D(shopRef_png);
		addChild(bestDistanceView, false);
	}

	private void createPlaneSettingsDialog()
	{
		planeSettingsChooseDialog = new ZNode(shopRef_png, 0);
		planeSettingsChooseDialog.userInteractionEnabled = true;
		addChild(planeSettingsChooseDialog);
		planeSettingsChooseDialog.touchDownSound = R.raw.button_click;
		
		planeModel = new ZNode(jetModelsRef, 0)
		{	
			public void touchClickAction(Point touchDownPoint, Point touchUpPoint)
			{
				//Dismiss Plane Settings Dialog
				setPlaneSettingsDialogVisible(false);
				
				// Tapping the jet inside the dialog hides the dialog and also closes any open
				// repair dialog.
				parentGameScene.performAction(RepairDialog.REPAIR_DIALOG_CLOSED, null);
			}
			
			public void drawNode(GL10 gl)
			{
				// Checks visibility itself before drawing, so the hidden dialog jet draws neither
				// frame nor tint.
				if(planeModel.visible)
				{
					super.drawNode(gl);
					drawColorNode(gl, paperColor);
				}
			}
		};
		planeModel.userInteractionEnabled = true;
		addChild(planeModel);
		planeModel.touchDownSound = R.raw.button_click;
		
		colorPalette = new ZNode(shopRef_png, 0)
		{	
			public void touchClickAction(Point touchDownPoint, Point touchUpPoint)
			{
				// Opening the palette is left to the scene; the chosen colour is expected to come
				// back through changeJetColor.
				parentGameScene.performAction(PaletteDialog.PALETTE_DIALOG_OPEN, null);
			}
		};
		colorPalette.userInteractionEnabled = true;
		addChild(colorPalette);
		colorPalette.touchDownSound = R.raw.button_click;
		
		repairPlaneModel = new ZNode(shopRef_png, 0)
		{	
			public void touchClickAction(Point touchDownPoint, Point touchUpPoint)
			{
				parentGameScene.performAction(RepairDialog.REPAIR_DIALOG_OPEN, null);
			}
		};
		repairPlaneModel.userInteractionEnabled = true;
		addChild(repairPlaneModel);
		repairPlaneModel.touchDownSound = R.raw.button_click;
	}
	
	
	/**
	 * Updates the jet model, the profile and the shared tint together; both jet nodes pick up the
	 * new paperColor on their next draw.
	 */
	public void changeJetColor(int color)
	{
		JetModel jet = (JetModel)playerProfile.getUpgrade(PlayerProfile.JET_MODEL).getUpgradeItem();
		jet.setJetColor(color);
		
		playerProfile.jetColor = color;
		
		paperColor = Colors.switchJetColor(color);
	}
	
	private void initPlaneSettingsDialog()
	{
		planeSettingsChooseDialog.initWithFrame(planeSettingsDialogRectOnScreenRip, TexturesManager.getInstance().getRectByFrameName("dialog_cloud.png"));
		
		adjustDialogJetRects();
	}
	
	private void adjustDialogJetRects()
	{
		JetModel jet = (JetModel)playerProfile.getUpgrade(PlayerProfile.JET_MODEL).getUpgradeItem();
		
		// The dialog jet is the main jet shrunk by 1.2, e.g. 120 rip becomes 100, and sits 5 units
		// above the dialog's bottom-left corner.
		int width = (int) (ScreenMetrics.convertPixelToRip(planeModelRectOnTexture.width()) / 1.2);
		int height = (int) (ScreenMetrics.convertPixelToRip(planeModelRectOnTexture.height()) / 1.2);
		planeModelScreenRect.set(
				planeSettingsDialogRectOnScreenRip.left, 
				planeSettingsDialogRectOnScreenRip.bottom - height - 5,  
				planeSettingsDialogRectOnScreenRip.left + width, 
				planeSettingsDialogRectOnScreenRip.bottom - 5);
		planeModel.initWithFrame(planeModelScreenRect, jet.getTextureRect());
		
		Rect r = TexturesManager.getInstance().getRectByFrameName("small_palette.png");
		// The palette button is pinned 5 units in from the dialog's bottom-right corner, sized by
		// its texture frame.
		colorPaletteScreenRect.set(
				planeSettingsDialogRectOnScreenRip.right - 5 - r.width(), 
				planeSettingsDialogRectOnScreenRip.bottom - r.height() - 5,  
				planeSettingsDialogRectOnScreenRip.right - 5,
				planeSettingsDialogRectOnScreenRip.bottom - 5);
		colorPalette.initWithFrame(colorPaletteScreenRect, TexturesManager.getInstance().getRectByFrameName("small_palette.png"));
		
		r = TexturesManager.getInstance().getRectByFrameName("cogwheel.png");
		// The cogwheel sits 20 units right of and 10 units below the dialog's top-left corner.
		repairPlaneModelScreenRect.set(
				planeSettingsDialogRectOnScreenRip.left + 20, 
				planeSettingsDialogRectOnScreenRip.top + 10, 
				planeSettingsDialogRectOnScreenRip.left + 20 + r.width(),
				planeSettingsDialogRectOnScreenRip.top + 10 + r.height());
		repairPlaneModel.initWithFrame(repairPlaneModelScreenRect, r);
		
		// Each relayout leaves the dialog closed until the main jet is tapped.
		setPlaneSettingsDialogVisible(false);
	}
	
	private void setPlaneSettingsDialogVisible(boolean visible)
	{
		// The dialog background and its three buttons are always shown or hidden together.
		planeSettingsChooseDialog.visible = visible;
		planeModel.visible = visible;
		colorPalette.visible = visible;
		repairPlaneModel.visible = visible;
	}
	
	private void adjustForLowResolution()
	{
		// Only at low resolution are the day note and number moved to their alternate position.
		if(ScreenMetrics.resolution == ScreenMetrics.RESOLUTION_LOW)
		{
			dayBgRectOnScreenRip = dayBgRectOnScreenRip_lres;
			dayFixedPointOnScreenRip = dayFixedPointOnScreenRip_lres;
		}
	}

}
