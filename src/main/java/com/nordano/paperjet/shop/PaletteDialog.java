/*
 * Builds a palette popup: a background frame holding six tinted color swatches, each a clickable
 * child node. The constructor fixes every screen rectangle and creates the swatches. initialize()
 * then looks up the texture frames and binds them to those rectangles, so the swatch nodes must
 * exist before it runs. Clicking a swatch reports its index, 0 to 5, to the parent scene under the
 * key "color" with the PALETTE_DIALOG_CLOSED action. Visibility, touch handling and isOpen are
 * always switched together through setPaletteDialogVisible().
 */
package com.nordano.paperjet.shop;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;

import com.nordano.lib.game.ZNode;
import com.nordano.lib.managers.TexturesManager;
import com.nordano.lib.utils.ScreenMetrics;
import com.nordano.paperjet.settings.Colors;
import com.openfeint.api.R;

import javax.microedition.khronos.opengles.GL10;

public class PaletteDialog extends ZNode {
	
	public static final int PALETTE_DIALOG_OPEN = 777;
	public static final int PALETTE_DIALOG_CLOSED = 888;
	private final int shopRef_png = R.drawable.pjtex_upgshop;
	
	/**
	 * Mirrors visible and userInteractionEnabled; it is written only by setPaletteDialogVisible().
	 */
	public boolean isOpen;
	private Rect bgRectOnScreenRip, bgRectOnTexture;
	private Rect colorRectOnTexture;
	private Rect rectOnScreenRip1,rectOnScreenRip2,rectOnScreenRip3,rectOnScreenRip4,rectOnScreenRip5,rectOnScreenRip6;
	
	private ZNode color1,color2,color3,color4,color5,color6;
	

	/**
	 * One Bundle is shared by all six swatches, and each click clears it before storing its index,
	 * so it holds only the latest "color" value.
	 */
	Bundle actionParameters;
	
	public PaletteDialog() {
		super(R.drawable.pjtex_upgshop, 0);
		// The background is 330 by 166 units, with its top-left at a quarter of the screen width
		// and at the height divided by 3.7. For example, an 800 by 480 screen gives left 200, top
		// 129 (129.7 truncated), right 530 and bottom 295.
		bgRectOnScreenRip = new Rect(ScreenMetrics.screenWidthRip/4, (int) (ScreenMetrics.screenHeightRip/3.7),
				ScreenMetrics.screenWidthRip/4 + 330, (int)(ScreenMetrics.screenHeightRip/3.7)+ 166);
		
		colorRectOnTexture = new Rect(); 
		
		// Every swatch is 45 by 45 and placed by fixed offsets from the background: the first four
		// hang from its top (+40, +15, +5, +10) and the last two from its bottom.
		rectOnScreenRip1 = new Rect(bgRectOnScreenRip.left + 20,
				bgRectOnScreenRip.top + 40,
				bgRectOnScreenRip.left + 20 + 45,
				bgRectOnScreenRip.top + 40 + 45);
		
		rectOnScreenRip2 = new Rect(bgRectOnScreenRip.left + 44 + 45,
				bgRectOnScreenRip.top + 15,
				bgRectOnScreenRip.left + 44 + 90,
				bgRectOnScreenRip.top + 15 + 45);
		
		rectOnScreenRip3 = new Rect(bgRectOnScreenRip.left + 72 + 90,
				bgRectOnScreenRip.top + 5,
				bgRectOnScreenRip.left + 72 + 135,
				bgRectOnScreenRip.top + 5 + 45);
		
		rectOnScreenRip4 = new Rect(bgRectOnScreenRip.left + 100 + 135,
				bgRectOnScreenRip.top + 10,
				bgRectOnScreenRip.left + 100 + 180,
				bgRectOnScreenRip.top + 10 + 45);
		
		// With the example background this swatch spans x 455 to 500 and y 195 to 240.
		rectOnScreenRip5 = new Rect(bgRectOnScreenRip.left + 120 + 135,
				bgRectOnScreenRip.bottom - 100,
				bgRectOnScreenRip.left + 120 + 180,
				bgRectOnScreenRip.bottom -55);
		
		rectOnScreenRip6 = new Rect(bgRectOnScreenRip.left + 54 + 135,
				bgRectOnScreenRip.bottom - 75,
				bgRectOnScreenRip.left + 54 + 180,
				bgRectOnScreenRip.bottom -30);

		actionParameters = new Bundle();
		
		// Creates and attaches the six swatch nodes now; their frames are assigned only later, in
		// initialize().
		createPaletteDialog();
	}
	
	@Override
	public void initialize() {
		bgRectOnTexture = TexturesManager.getInstance().getRectByFrameName("big_palette.png");
		// The dialog's own frame is bound first, then the swatches, and super.initialize() runs
		// only after every frame is set.
		initWithFrame(bgRectOnScreenRip, bgRectOnTexture);
		// This lookup must come before adjustColorRects(), which passes colorRectOnTexture to
		// every swatch.
		colorRectOnTexture = TexturesManager.getInstance().getRectByFrameName("color.png");
		adjustColorRects();
		super.initialize();
	}
	
	@Override
	public void onAfterLoad() {
		super.onAfterLoad();
	}

	private void createPaletteDialog() {
		
		
		// Swatch index 0 is tinted Colors.GREY. The other five repeat this pattern, mapping
		// indices 1 to 5 to BROWN, COLOR_3, COLOR_4, COLOR_5 and COLOR_6.
		color1 = new ZNode(R.drawable.pjtex_upgshop, 0) {
			@Override
			public void touchClickAction(Point touchDownPoint, Point touchUpPoint) {
				actionParameters.clear();
				actionParameters.putInt("color", 0);
				// The click closes the palette only by reporting PALETTE_DIALOG_CLOSED to the
				// parent scene; nothing here hides the dialog directly.
				parentGameScene.performAction(PALETTE_DIALOG_CLOSED,
						actionParameters);
			}
			
			@Override
			public void drawNode(GL10 gl) {
				// A hidden swatch skips both the base draw and the tint overlay, so the tint is
				// never drawn without its frame.
				if(color1.visible)	{
					super.drawNode(gl);
					drawColorNode(gl, Colors.GREY);
				}
			}
		};
		color1.userInteractionEnabled = true;
		addChild(color1);
		color1.touchDownSound = R.raw.button_click; 
		
		color2 = new ZNode(R.drawable.pjtex_upgshop, 0) {
			@Override
			public void touchClickAction(Point touchDownPoint, Point touchUpPoint) {
				actionParameters.clear();
				actionParameters.putInt("color", 1);
				parentGameScene.performAction(PALETTE_DIALOG_CLOSED,
						actionParameters);
			}
			
			@Override
			public void drawNode(GL10 gl) {
				if(color2.visible) {
					super.drawNode(gl);
					drawColorNode(gl, Colors.BROWN);
				}
			}
		};
		color2.userInteractionEnabled = true;
		addChild(color2);
		color2.touchDownSound = R.raw.button_click; 
		
		color3 = new ZNode(R.drawable.pjtex_upgshop, 0) {
			@Override
			public void touchClickAction(Point touchDownPoint, Point touchUpPoint) {
				actionParameters.clear();
				actionParameters.putInt("color", 2);
				parentGameScene.performAction(PALETTE_DIALOG_CLOSED,
						actionParameters);
			}
			
			@Override
			public void drawNode(GL10 gl) {
				if(color3.visible) {
					super.drawNode(gl);
					drawColorNode(gl, Colors.COLOR_3);

				}
			}
		};
		color3.userInteractionEnabled = true;
		addChild(color3);
		color3.touchDownSound = R.raw.button_click; 
		
		color4 = new ZNode(R.drawable.pjtex_upgshop, 0) {
			@Override
			public void touchClickAction(Point touchDownPoint, Point touchUpPoint) {
				actionParameters.clear();
				actionParameters.putInt("color", 3);
				parentGameScene.performAction(PALETTE_DIALOG_CLOSED,
						actionParameters);
			}
			
			@Override
			public void drawNode(GL10 gl) {
				if(color4.visible) {
					super.drawNode(gl);
					drawColorNode(gl, Colors.COLOR_4);	
				}
			}
		};
		color4.userInteractionEnabled = true;
		addChild(color4);
		color4.touchDownSound = R.raw.button_click; 
		
		color5 = new ZNode(R.drawable.pjtex_upgshop, 0) {
			@Override
			public void touchClickAction(Point touchDownPoint, Point touchUpPoint) {
				actionParameters.clear();
				actionParameters.putInt("color", 4);
				parentGameScene.performAction(PALETTE_DIALOG_CLOSED,
						actionParameters);
			}
			
			@Override
			public void drawNode(GL10 gl) {
				if(color5.visible) {
					super.drawNode(gl);
					drawColorNode(gl, Colors.COLOR_5);	

				}
			}
		};
		color5.userInteractionEnabled = true;
		addChild(color5);
		color5.touchDownSound = R.raw.button_click; 
		
		color6 = new ZNode(R.drawable.pjtex_upgshop, 0) {
			@Override
			public void touchClickAction(Point touchDownPoint, Point touchUpPoint) {
				actionParameters.clear();
				actionParameters.putInt("color", 5);
				parentGameScene.performAction(PALETTE_DIALOG_CLOSED,
						actionParameters);
			}
			
			@Override
			public void drawNode(GL10 gl) {
				if(color6.visible) {
					super.drawNode(gl);
					drawColorNode(gl, Colors.COLOR_6);
			}
			}
		};
		color6.userInteractionEnabled = true;
		addChild(color6);
		color6.touchDownSound = R.raw.button_click; 
		
	}
	
	
	/**
	 * All six swatches share the one texture frame and differ only by screen rectangle and tint.
	 */
	private void adjustColorRects() {
		
		color1.initWithFrame(rectOnScreenRip1, colorRectOnTexture);
		color2.initWithFrame(rectOnScreenRip2, colorRectOnTexture);
		color3.initWithFrame(rectOnScreenRip3, colorRectOnTexture);
		color4.initWithFrame(rectOnScreenRip4, colorRectOnTexture);
		color5.initWithFrame(rectOnScreenRip5, colorRectOnTexture);
		color6.initWithFrame(rectOnScreenRip6, colorRectOnTexture);

		
	}


	/**
	 * Showing the scene keeps the palette hidden; it appears only through onOpen().
	 */
	public void onShow() {
		setPaletteDialogVisible(false);
		
	}
	
	public void onOpen() {
		setPaletteDialogVisible(true);
	}
	
	public void onClose() {
		setPaletteDialogVisible(false);
	}
	
	/**
	 * Hiding also turns off touch handling on the dialog node, and isOpen tracks the same state
	 * for callers.
	 */
	public void setPaletteDialogVisible(boolean isOnOff) {
		visible = isOnOff;
	    userInteractionEnabled = isOnOff;
	    isOpen = isOnOff;
	}

}
