/*
 * Shop screen for picking one of four skin places, each drawn as a textured button with a frame
 * around it and a title under it, plus an exit button at the bottom centre. The constructor lays
 * out every screen rectangle from ScreenMetrics and creates the child nodes. initialize() then
 * looks up their texture regions by frame name and binds them, so it must run before onShow().
 * onShow() draws every frame as normal and highlights the one matching the profile's current skin.
 * A place click stores that number as the current skin and, like exit, asks the game to switch to
 * the shop scene.
 */
package com.nordano.paperjet.shop;

import android.graphics.Point;
import android.graphics.Rect;

import com.nordano.lib.elements.BLButton;
import com.nordano.lib.game.ZNode;
import com.nordano.lib.managers.TexturesManager;
import com.nordano.lib.utils.ScreenMetrics;
import com.nordano.paperjet.PaperJetGame;
import com.nordano.paperjet.extra.PlayerProfile;
import com.openfeint.api.R;

public class SkinComponent extends ZNode {

	
	/**
	 * The four place buttons draw from this JPEG sheet, while the frames, titles and exit button
	 * use shopRef_png.
	 */
	private final int shopRef_jpeg = R.drawable.pjtex_upgshop_jpg;
	private final int shopRef_png = R.drawable.pjtex_upgshop;
	private TexturesManager texturesManager;
	
	private Rect bgRectOnTexture;
	private Rect skinRectOnTexture;
	/**
	 * Frame region that onShow() swaps in for the place matching the current skin.
	 */
	private Rect activeSkinRectOnTexture;
	
	/**
	 * Full-screen background rectangle, in the same ScreenMetrics Rip coordinates used by every
	 * rectangle here.
	 */
	private Rect bgRectOnScreenRip;
	
	private BLButton placeButton1;
	private Rect placeButtonRect1;
	
	private BLButton placeButton2;
	private Rect placeButtonRect2;
	
	private BLButton placeButton3;
	private Rect placeButtonRect3;
	
	private BLButton placeButton4;
	private Rect placeButtonRect4;
	
	private ZNode skinFrame1;
	private Rect skinFrameRect1;
	private ZNode skinFrame2;
	private Rect skinFrameRect2;
	private ZNode skinFrame3;
	private Rect skinFrameRect3;
	private ZNode skinFrame4;
	private Rect skinFrameRect4;
	

	private BLButton exitButton;
	private Rect exitButtonRect;
	
	private ZNode skinTitle1;
	private Rect skinTitleRect1;
	private ZNode skinTitle2;
	private Rect skinTitleRect2;
	private ZNode skinTitle3;
	private Rect skinTitleRect3;	
	private ZNode skinTitle4;
	private Rect skinTitleRect4;	
	
	private int activePlace;
	
	public SkinComponent() {
		super(R.drawable.pjtex_bgs_jpg, 0);
		
		
		bgRectOnScreenRip = new Rect(0, 0, 
				ScreenMetrics.screenWidthRip, 
				ScreenMetrics.screenHeightRip);
		
		// Place 1 button is 160x80, left of centre in the top row; on an example 800x480 Rip
		// screen it spans 180,50 to 340,130.
		placeButtonRect1 = new Rect(ScreenMetrics.screenWidthRip / 2 - 220, ScreenMetrics.screenHeightRip / 16 + 20,
				ScreenMetrics.screenWidthRip / 2 - 220 + 160, ScreenMetrics.screenHeightRip / 16 + 20 + 80);
		// The frame is 186x111 and starts 14 left of and 20 above the button, so in the example it
		// spans 166,30 to 352,141, reaching 12 past the button's right edge and 11 below it.
		skinFrameRect1 = new Rect(placeButtonRect1.left - 14, ScreenMetrics.screenHeightRip / 16,
				placeButtonRect1.left - 14 +186, ScreenMetrics.screenHeightRip / 16 + 111);
		// Title strip of 108x21 sits directly under the frame, 39 in from its left: 205,141 to
		// 313,162 in the example.
		skinTitleRect1 = new Rect(skinFrameRect1.left + 39, skinFrameRect1.bottom, 
				skinFrameRect1.left + 39 + 108, skinFrameRect1.bottom + 21);
		
		// Right column starts 56 right of centre, 276 to the right of the left column (456 against
		// 180 at width 800).
		placeButtonRect2 = new Rect(ScreenMetrics.screenWidthRip / 2 + 56, ScreenMetrics.screenHeightRip / 16 + 20,
				ScreenMetrics.screenWidthRip / 2 + 56 + 160, ScreenMetrics.screenHeightRip / 16 + 20 + 80);
		skinFrameRect2 = new Rect(placeButtonRect2.left - 14, ScreenMetrics.screenHeightRip / 16,
				placeButtonRect2.left - 14 + 186, ScreenMetrics.screenHeightRip / 16 + 111);
		skinTitleRect2 = new Rect(skinFrameRect2.left + 39, skinFrameRect2.bottom, 
				skinFrameRect2.left + 39 + 108, skinFrameRect2.bottom + 21);

		// Bottom row is placed from half the height instead of a sixteenth, e.g. button top 260 at
		// height 480.
		placeButtonRect3 = new Rect(ScreenMetrics.screenWidthRip / 2 - 220, ScreenMetrics.screenHeightRip /2 + 20,
				ScreenMetrics.screenWidthRip / 2 - 220 + 160, ScreenMetrics.screenHeightRip / 2 + 20 + 80);
		skinFrameRect3 = new Rect(placeButtonRect3.left - 14, ScreenMetrics.screenHeightRip / 2,
				placeButtonRect3.left - 14 + 186, ScreenMetrics.screenHeightRip / 2 + 111);
		skinTitleRect3 = new Rect(skinFrameRect3.left + 39, skinFrameRect3.bottom, 
				skinFrameRect3.left + 39 + 108, skinFrameRect3.bottom + 21);


		placeButtonRect4 = new Rect(ScreenMetrics.screenWidthRip / 2 + 56, ScreenMetrics.screenHeightRip / 2 + 20,
				ScreenMetrics.screenWidthRip / 2 + 56 + 160, ScreenMetrics.screenHeightRip /2 + 20 + 80);
		skinFrameRect4 = new Rect(placeButtonRect4.left - 14, ScreenMetrics.screenHeightRip / 2,
				placeButtonRect4.left - 14 + 186, ScreenMetrics.screenHeightRip / 2 + 111);
		skinTitleRect4 = new Rect(skinFrameRect4.left + 39, skinFrameRect4.bottom, 
				skinFrameRect4.left + 39 + 108, skinFrameRect4.bottom + 21);
		
		// Exit button is 80x40, centred horizontally and touching the bottom edge.
		exitButtonRect = new Rect(ScreenMetrics.screenWidthRip / 2 - 40, ScreenMetrics.screenHeightRip - 40,
				ScreenMetrics.screenWidthRip / 2 + 40, ScreenMetrics.screenHeightRip);

		userInteractionEnabled = true;
		
		createButtons();
		createSkinFrame();
		createSkinTitle();
	}
	
	
	@Override
	public void initialize() {
		// Texture regions are fetched here rather than in the constructor, and must be set before
		// the init helpers below, which read skinRectOnTexture and these lookups.
		texturesManager = TexturesManager.getInstance();
		bgRectOnTexture = texturesManager.getRectByFrameName("place_bg.jpg");
		skinRectOnTexture = texturesManager.getRectByFrameName("skin_frame.png");
		activeSkinRectOnTexture = texturesManager.getRectByFrameName("skin_frame_active.png");

		initWithFrame(bgRectOnScreenRip, bgRectOnTexture);
		initButtons();
		initSkinFrame();
		initSkinTitle();
		
		// The base initialize() runs only after every child has its screen and texture rectangles.
		super.initialize();
	}

	private void createSkinTitle() {
		skinTitle1 = new ZNode(shopRef_png, 0);
		skinTitle2 = new ZNode(shopRef_png, 0);
		skinTitle3 = new ZNode(shopRef_png, 0);
		skinTitle4 = new ZNode(shopRef_png, 0);
		
		this.addChild(skinTitle1);
		this.addChild(skinTitle2);
		this.addChild(skinTitle3);
		this.addChild(skinTitle4);
	}
	
	/**
	 * Titles map places 1 to 4 to the city, egipt, sakura and north frames, the same order
	 * initButtons() uses for the place buttons.
	 */
	private void initSkinTitle() {
		Rect t = texturesManager.getRectByFrameName("skin_title_city.png");
		skinTitle1.initWithFrame(skinTitleRect1, t);
		t = texturesManager.getRectByFrameName("skin_title_egipt.png");
		skinTitle2.initWithFrame(skinTitleRect2, t);
		t = texturesManager.getRectByFrameName("skin_title_sakura.png");
		skinTitle3.initWithFrame(skinTitleRect3, t);
		t = texturesManager.getRectByFrameName("skin_title_north.png");
		skinTitle4.initWithFrame(skinTitleRect4, t);
	}
	
	private void createSkinFrame() {
		skinFrame1 = new ZNode(shopRef_png, 0);
		skinFrame2 = new ZNode(shopRef_png, 0);
		skinFrame3 = new ZNode(shopRef_png, 0);
		skinFrame4 = new ZNode(shopRef_png, 0);
		
		this.addChild(skinFrame1);
		this.addChild(skinFrame2);
		this.addChild(skinFrame3);
		this.addChild(skinFrame4);
	}
	
	/**
	 * Resets all four frames to the normal texture; onShow() calls it first so a frame highlighted
	 * earlier does not stay highlighted.
	 */
	private void initSkinFrame() {
		skinFrame1.initWithFrame(skinFrameRect1, skinRectOnTexture);
		skinFrame2.initWithFrame(skinFrameRect2, skinRectOnTexture);
		skinFrame3.initWithFrame(skinFrameRect3, skinRectOnTexture);
		skinFrame4.initWithFrame(skinFrameRect4, skinRectOnTexture);
	}
	
	@Override
	public void update() {
		
	}

	@Override
	public void onAfterLoad() {
		super.onAfterLoad();
	}


	public void onShow() {
		initSkinFrame();
		// Skin numbers 1 to 4 match the numbers placeButtonClick() stores; any other value leaves
		// every frame in the normal texture.
		switch(PlayerProfile.getInstance().getCurrentSkin()) {
			case 1 : skinFrame1.initWithFrame(skinFrameRect1, activeSkinRectOnTexture); break;
			case 2 : skinFrame2.initWithFrame(skinFrameRect2, activeSkinRectOnTexture); break;
			case 3 : skinFrame3.initWithFrame(skinFrameRect3, activeSkinRectOnTexture); break;
			case 4 : skinFrame4.initWithFrame(skinFrameRect4, activeSkinRectOnTexture); break;
		}
		
	}


	/**
	 * Each anonymous button passes its fixed place number to placeButtonClick(); all five buttons
	 * get the same touch-down sound.
	 */
	private void createButtons() {
		placeButton1 = new BLButton(shopRef_jpeg){
			@Override
			public void touchClickAction(Point touchDownPoint,
					Point touchUpPoint) {
					placeButtonClick(1);
				}			
		};
		this.addChild(placeButton1);
		
		placeButton2 = new BLButton(shopRef_jpeg){
			@Override
			public void touchClickAction(Point touchDownPoint,
					Point touchUpPoint) {
					placeButtonClick(2);
				}			
		};
		this.addChild(placeButton2);
		
		placeButton3 = new BLButton(shopRef_jpeg){
			@Override
			public void touchClickAction(Point touchDownPoint,
					Point touchUpPoint) {
					placeButtonClick(3);
				}			
		};
		this.addChild(placeButton3);
		
		placeButton4 = new BLButton(shopRef_jpeg){
			@Override
			public void touchClickAction(Point touchDownPoint,
					Point touchUpPoint) {
					placeButtonClick(4);
				}			
		};
		this.addChild(placeButton4);
		
		exitButton = new BLButton(shopRef_png){
			@Override
			public void touchClickAction(Point touchDownPoint,
					Point touchUpPoint) {
					exitButtonClick();
				}
			 
		};
		this.addChild(exitButton);
		
		//set sounds
		placeButton1.touchDownSound = R.raw.button_click;
		
		placeButton2.touchDownSound = R.raw.button_click;
		
		placeButton3.touchDownSound = R.raw.button_click;
		
		placeButton4.touchDownSound = R.raw.button_click;
		
		exitButton.touchDownSound = R.raw.button_click;
	}

	/**
	 * Stores the chosen place as the current skin, then leaves for the shop scene; the frame
	 * highlight is set only by onShow().
	 */
	private void placeButtonClick(int placeNumber) {
		
		PlayerProfile.getInstance().setCurrentSkin(placeNumber);
		
		parentGameScene.askGameToSwitchGameScene(PaperJetGame.SCENE_GAMESHOP);
		
	}
	
	/**
	 * Leaves without touching the profile, so the current skin stays as it was.
	 */
	private void exitButtonClick() {
		parentGameScene.askGameToSwitchGameScene(PaperJetGame.SCENE_GAMESHOP);
	}
	
	/**
	 * Place 1 uses one frame for all three texture slots; places 2 to 4 put a distinct _disabled
	 * frame in the last slot, and the exit button puts a distinct _pressed frame in the middle
	 * one.
	 */
	private void initButtons() {	
		Rect t = texturesManager.getRectByFrameName("skin_city.jpg");
		placeButton1.setRects(placeButtonRect1, t, t, t);
		
		placeButton2.setRects(placeButtonRect2, 
				texturesManager.getRectByFrameName("skin_egipt.jpg"), 
				texturesManager.getRectByFrameName("skin_egipt.jpg"), 
				texturesManager.getRectByFrameName("skin_egipt_disabled.jpg"));
		
		
		placeButton3.setRects(placeButtonRect3, 
				texturesManager.getRectByFrameName("skin_sakura.jpg"), 
				texturesManager.getRectByFrameName("skin_sakura.jpg"), 
				texturesManager.getRectByFrameName("skin_sakura_disabled.jpg"));
		
		
		placeButton4.setRects(placeButtonRect4, 
				texturesManager.getRectByFrameName("skin_north.jpg"), 
				texturesManager.getRectByFrameName("skin_north.jpg"), 
				texturesManager.getRectByFrameName("skin_north_disabled.jpg"));
		
		
		exitButton.setRects(exitButtonRect, 
				texturesManager.getRectByFrameName("skin_exit.png"), 
				texturesManager.getRectByFrameName("skin_exit_pressed.png"), 
				texturesManager.getRectByFrameName("skin_exit.png"));
	}
	
}//end class SkinComponent
