package com.nordano.paperjet.gamecomponents;

import android.graphics.Point;
import android.graphics.Rect;

import com.nordano.lib.game.ZNode;
import com.nordano.lib.graphics.Texture2D;
import com.nordano.lib.managers.TexturesManager;
import com.nordano.lib.utils.ScreenMetrics;
import com.nordano.paperjet.extra.PlayerProfile;
import com.openfeint.api.R;

public class Background extends ZNode {

	/**
	 * we have 4 views which compose the screen displaying the background
	 */
	private ZNode bgViewBottomLeft;
	private ZNode bgViewBottomRight;
	private ZNode bgViewTopLeft;
	private ZNode bgViewTopRight;
	
	private int maxTopOnTexture;
	
	private SharedTrajectory sharedTrajectory;
	private float screenCenterMetersX;
	private float screenCenterMetersY;	
	
    private int bgRef = R.drawable.pjtex_gameplay_bg3_hres;
    private int currentBackgroundId = 1;

    /**
	 * on-screen components
	 */
	private final int fullWidthRip = ScreenMetrics.screenWidthRip;
	private final int fullHeightRip = ScreenMetrics.screenHeightRip;
	
	/**
	 * on-screen rectangles to display each part of background texture
	 */
	private Rect rectOnScreenBottomLeft = new Rect(0, 0, fullWidthRip, fullHeightRip);
	private Rect rectOnScreenBottomRight = new Rect(0, 0, 0, fullHeightRip);
	private Rect rectOnScreenTopLeft = new Rect(0, 0, 0, 0);
	private Rect rectOnScreenTopRight = new Rect(0, 0, 0, 0);
	
	/**
	 * texture properties
	 */
	
	private final int heightOnTexturePix = 400;
	private final int proportionalWidthPix;
	
	private Rect texRectFull = new Rect(0, 0, 856, 1024);
	/**
	 * these are texture rectangles which are actually updated during runtime
	 */
	private Rect texRectViewBottomLeft;
	private Rect texRectViewBottomRight; 
	private Rect texRectViewTopLeft;
	private Rect texRectViewTopRight;	

	
	private float currentRatioBetweenPartsHorizontal;
	private float currentRatioBetweenPartsVertical;	
	
	private Point crossPoint;
	
	public Background() {
		super(-1, 0);
		
		// The texture window is heightOnTexturePix tall, and its width follows the screen's
		// width-to-height proportion.
		proportionalWidthPix = ScreenMetrics.getWidthProportionalToHeight(heightOnTexturePix);
		
		texRectViewBottomLeft = new Rect(0, 0, proportionalWidthPix, heightOnTexturePix);
		texRectViewBottomRight = new Rect(0, 0, 0, 0);
		texRectViewTopLeft = new Rect(0, 0, 0, 0);
		texRectViewTopRight = new Rect(0, 0, 0, 0);
		
		currentRatioBetweenPartsHorizontal = 1f;
		currentRatioBetweenPartsVertical = 1f;
		
		crossPoint = new Point();
		
		// Must run before createBGViews, because it sets currentBackgroundId, which
		// switchBackground reads when picking bgRef for the new views.
		addBackgroundTextures();
		createBGViews();
	}
	
	@Override
	public void initialize() {
		super.initialize();
		bgViewBottomLeft.setFrameInRip(rectOnScreenBottomLeft);
		bgViewBottomRight.setFrameInRip(rectOnScreenBottomRight);
		// show top-most Y
		setTopLeftOnTexture(0, maxTopOnTexture);
		// sharedTrajectory stays null until this runs, so update and resetView must not be called
		// before initialize.
		sharedTrajectory = SharedTrajectory.getInstance();
		screenCenterMetersX = SharedTrajectory.convertRipsToMeters(ScreenMetrics.screenWidthRip / 2);
		screenCenterMetersY = SharedTrajectory.convertRipsToMeters(ScreenMetrics.screenHeightRip / 2);
	}
	
	private void addBackgroundTextures() {
    	TexturesManager.getInstance().addTexture(new Texture2D(R.drawable.pjtex_gameplay_bg_hres, 
    			Texture2D.TextureFilter.Nearest, Texture2D.TextureFilter.Linear, 
    			Texture2D.TextureWrap.ClampToEdge, Texture2D.TextureWrap.ClampToEdge));
      
    	TexturesManager.getInstance().addTexture(new Texture2D(R.drawable.pjtex_gameplay_bg2_hres, 
    			Texture2D.TextureFilter.Nearest, Texture2D.TextureFilter.Linear, 
    			Texture2D.TextureWrap.ClampToEdge, Texture2D.TextureWrap.ClampToEdge));
    	
    	TexturesManager.getInstance().addTexture(new Texture2D(R.drawable.pjtex_gameplay_bg3_hres, 
    			Texture2D.TextureFilter.Nearest, Texture2D.TextureFilter.Linear, 
    			Texture2D.TextureWrap.ClampToEdge, Texture2D.TextureWrap.ClampToEdge));
    	
    	TexturesManager.getInstance().addTexture(new Texture2D(R.drawable.pjtex_gameplay_bg4_hres, 
    			Texture2D.TextureFilter.Nearest, Texture2D.TextureFilter.Linear, 
    			Texture2D.TextureWrap.ClampToEdge, Texture2D.TextureWrap.ClampToEdge));    	
    	
    	currentBackgroundId = PlayerProfile.getInstance().getCurrentSkin();
	}
	
	/**
	 * Set view to the beginning of bg: top-left corner
	 */
	public void resetView() {
		setTopLeftOnTexture(0, maxTopOnTexture);
		mapTrajectoryPositionToTextureTopLeft();
	}
	
	/**
	 * update texture position
	 */
	@Override
	public void update() {
		mapTrajectoryPositionToTextureTopLeft();
	}
	
	public void setBackground() {
		currentBackgroundId = PlayerProfile.getInstance().getCurrentSkin();
		switchBackground();
		
		bgViewBottomLeft.setTexture(TexturesManager.getInstance().getTextureByResourceId(bgRef));
		bgViewBottomRight.setTexture(TexturesManager.getInstance().getTextureByResourceId(bgRef));
		bgViewTopLeft.setTexture(TexturesManager.getInstance().getTextureByResourceId(bgRef));
		bgViewTopRight.setTexture(TexturesManager.getInstance().getTextureByResourceId(bgRef));		
	}

	private void switchBackground() {
		switch (currentBackgroundId) {
		case 1:
			bgRef = R.drawable.pjtex_gameplay_bg_hres;			
			break;
		case 2:
			bgRef = R.drawable.pjtex_gameplay_bg2_hres;
			break;
		case 3:
			bgRef = R.drawable.pjtex_gameplay_bg3_hres; 
			break;
		case 4:
			bgRef = R.drawable.pjtex_gameplay_bg4_hres; 
			break;
		// Unknown skin ids fall back to the first background.
		default:
			bgRef = R.drawable.pjtex_gameplay_bg_hres;
			break;
		}
	}	
	
	/**
	 * Should be invoked only once
	 */
	private void createBGViews() {
		
		// bgRef must be chosen before the child nodes are built with it.
		switchBackground();
		
		// With the 1024-pixel texture and a 400-pixel window this is 624, the largest top that
		// keeps the window inside the texture.
		maxTopOnTexture = texRectFull.height() - heightOnTexturePix;

		bgViewBottomLeft = new ZNode(bgRef, 0);
		bgViewBottomRight = new ZNode(bgRef, 0);
		bgViewTopLeft = new ZNode(bgRef, 0);
		bgViewTopRight = new ZNode(bgRef, 0);
		
		addChild(bgViewBottomLeft, false);
		addChild(bgViewBottomRight, false);
		addChild(bgViewTopLeft, false);
		addChild(bgViewTopRight, false);		
	}
	 		
	/**
	 * change cross-point between separate views
	 * @param horizontalRatio - amount of texture coordinates proportional to width texture coverage
	 * @param verticalRatio- amount of texture coordinates proportional to height texture coverage
	 */
	private void setRatioBetweenBgParts(float horizontalRatio, float verticalRatio) {
		// Clamping keeps the cross point inside the screen.
		if(horizontalRatio < 0) horizontalRatio = 0;
		else if(horizontalRatio > 1) horizontalRatio = 1;		
		currentRatioBetweenPartsHorizontal = horizontalRatio;
		if(verticalRatio < 0) verticalRatio = 0;
		else if(verticalRatio > 1) verticalRatio = 1;
		currentRatioBetweenPartsVertical = verticalRatio;
		adjustRectsOnScreen();
	}
	
	/**
	 * children views positions/sizes is adjusted according to corresponding ratio
	 * 
	 */
	private void adjustRectsOnScreen() {
		// With both ratios at 1 the cross point is (full width, 0), so the bottom-left view fills
		// the screen and the other three have zero size.
		crossPoint.set((int)(fullWidthRip * currentRatioBetweenPartsHorizontal), 
				   (int)(fullHeightRip * (1 - currentRatioBetweenPartsVertical)));
		
		// adjust corresponding rectangles according to provided ratio
		rectOnScreenBottomLeft.set(0, crossPoint.y, crossPoint.x, fullHeightRip);
		rectOnScreenBottomRight.set(crossPoint.x, crossPoint.y, fullWidthRip, fullHeightRip);
		rectOnScreenTopLeft.set(0, 0, crossPoint.x, crossPoint.y);
		rectOnScreenTopRight.set(crossPoint.x, 0, fullWidthRip, crossPoint.y);
		
		// adjust views
		bgViewBottomLeft.setFrameInRip(rectOnScreenBottomLeft);
		bgViewBottomRight.setFrameInRip(rectOnScreenBottomRight);
		bgViewTopLeft.setFrameInRip(rectOnScreenTopLeft);
		bgViewTopRight.setFrameInRip(rectOnScreenTopRight);
	}
	
	/**
	 * is responsible for adjusting texture rectangles, according to current screen sizes
	 * @param left: negative values are treated as 0
	 * @param top: values above maxTopOnTexture are treated as maxTopOnTexture
	 */
	private void setTopLeftOnTexture(int left, int top) {
		int tw = texRectFull.width();
		texRectFull.height();
		
		if(left < 0) left = 0;
		if(top > maxTopOnTexture) top = maxTopOnTexture;
		
		float horizontalRatio;
		float verticalRatio;
		
		int fullRight = left + proportionalWidthPix;
		
		// A negative top means the window is split vertically. Only values down to -400 give a
		// ratio within [0, 1] before clamping.
		if(top >= 0) {									// means we displaying top-most section of texture
			// displaying bottom views
			if(fullRight <= tw) {						// right includes edge
				// we have to show bottom-left view only
				horizontalRatio = 1f;
				texRectViewBottomLeft.set(left, top, fullRight, top + heightOnTexturePix);
				
			    texRectViewBottomRight.set(0, 0, 0, 0);
			    verticalRatio = 1.0f;
			    texRectViewTopLeft.set(0, 0, 0, 0);
			    texRectViewTopRight.set(0, 0, 0, 0);				
			}
			else {										// right exceeds the edge
				// we have to show bottom-left &  bottom right views
				horizontalRatio = 1.0f - (float)(fullRight - tw) / proportionalWidthPix;	// take a little segment on right (proportional to original width)
				
				texRectViewBottomLeft.set(left, top, tw, top + heightOnTexturePix);
				int baseLeft = texRectFull.left;
				texRectViewBottomRight.set(baseLeft, top, 
						baseLeft + (int)((1 - horizontalRatio) * proportionalWidthPix), top + heightOnTexturePix); 		
			    verticalRatio = 1.0f;
			    texRectViewTopLeft.set(0, 0, 0, 0);
			    texRectViewTopRight.set(0, 0, 0, 0);
			}
		}
		else {  // negative Y value 
			// displaying top views
			if(fullRight <= tw) {
			    // we have to show bottom-left & top-left views
			    horizontalRatio = 1f;
			    texRectViewBottomRight.set(0, 0, 0, 0);
			    texRectViewTopRight.set(0, 0, 0, 0);
			    int h = Math.abs(top);
			    // For example, top = -100 gives h = 100 and a ratio of 0.75. The bottom views get
			    // rows 0..300 and the top views get rows 300..400.
			    verticalRatio = 1.0f - (float)h / heightOnTexturePix;
				texRectViewBottomLeft.set(left, 0, fullRight, heightOnTexturePix - h);
				
				// must be consistent with origin 
				texRectViewTopLeft.set(left, heightOnTexturePix - h, fullRight, heightOnTexturePix);
			}
			else {
			    // we have to show both: top-left & top-right views
			    int hh = heightOnTexturePix + top; // e.g. 400 + (-300) = 100
			    int w = tw - left;    
			    
			    horizontalRatio = (float)w / proportionalWidthPix;

			    verticalRatio = (float)hh / heightOnTexturePix;
			    texRectViewBottomLeft.set(left, 0, tw, hh);	
			    texRectViewBottomRight.set(0, 0, proportionalWidthPix - w, hh);

			    texRectViewTopLeft.set(left, hh, tw, heightOnTexturePix);
			    texRectViewTopRight.set(0, hh, proportionalWidthPix - w, heightOnTexturePix);				
			}
		}
		
		// set+adapt views
		setRatioBetweenBgParts(horizontalRatio, verticalRatio);
		
		// Texture rectangles are applied after the frames were recomputed by
		// setRatioBetweenBgParts.
		bgViewBottomLeft.setRectOnTexture(texRectViewBottomLeft);
		bgViewBottomRight.setRectOnTexture(texRectViewBottomRight);
		bgViewTopLeft.setRectOnTexture(texRectViewTopLeft);
		bgViewTopRight.setRectOnTexture(texRectViewTopRight);			
	}
		
	/**
	 * move by xarea texture coordinates in horizontal direction, assumed that cycled widht is equal to width of texture
	 * @param xarea
	 */
	public void moveHorizontally(int xarea) {
		int baseX = texRectViewBottomLeft.left;
		// The bottom-left slice ends one window height below the top, also when split (top < 0).
		int baseY = texRectViewBottomLeft.bottom - heightOnTexturePix;
		
		baseX += xarea;
		// Wraps to 0 rather than subtracting the width, so any overshoot past the edge is dropped.
		if(baseX >= texRectFull.width()) baseX = 0; 		
		
		setTopLeftOnTexture(baseX, baseY);
	}
	
	private void mapTrajectoryPositionToTextureTopLeft() {
		float mx = sharedTrajectory.currentPositionInMeters.x;
		int left = 0;
		float my = sharedTrajectory.currentPositionInMeters.y;
		// While the position has not passed the screen centre, the view stays at left 0 and top
		// maxTopOnTexture.
		int top = maxTopOnTexture;
		// xLeft
		if(mx > screenCenterMetersX) {
			// The background scrolls at 0.8 of the distance past the screen centre, and the rip
			// value is used directly as texture pixels. For example, 100 rips gives an 80-pixel
			// shift.
			int lshift = (int)(SharedTrajectory.convertMetersToRips(mx - screenCenterMetersX) * 0.8);
			
			// The modulo keeps left within [0, texture width), so the horizontal view repeats.
			left = lshift % texRectFull.width();
		}
		// yTop
		if(my > screenCenterMetersY) {
			// Climbing lowers top from maxTopOnTexture. For example, 1000 rips above centre gives
			// 624 - 800 = -176.
			int tval = maxTopOnTexture - (int)(SharedTrajectory.convertMetersToRips(my - screenCenterMetersY) * 0.8);
						
			// Wraps a climb past one window height back into (-400, 0), so the split between the
			// two vertical parts keeps cycling. For example, tval = -900 gives top = -100.
			if(tval < -heightOnTexturePix)	top = -(Math.abs(tval) % heightOnTexturePix);
			else	top = tval;
		}
		
		// update textures
		setTopLeftOnTexture(left, top); 
	}

}
