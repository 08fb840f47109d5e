// A push button: normal, pressed and disabled frames, an optional overlay and an optional digit.
package com.nordano.lib.elements;

import android.graphics.Point;
import android.graphics.Rect;

import com.nordano.lib.game.ZNode;
import com.nordano.lib.graphics.NumberView2D;

/**
 * The face is drawn from the button's own texture (first resource id) with the frame for its
 * state: disabled while disabled or while the disabled look is set, pressed while a touch that went
 * down on it lasts, normal otherwise. A click (down and up inside) calls touchClickAction only while
 * the button is enabled; a disabled button still takes its touches, so nothing under it gets them.
 * <p>
 * The overlay (second resource id) and the digit (third resource id) are child nodes with their
 * own textures, created by setRectsOverlay and initializeNumberSubview; call those before the
 * content is loaded (in initialize), so the children get their textures.
 */
public class BLButton extends ZNode {

	/**
	 * True: the overlay is drawn while it is shown, and a press on the enabled button shows it
	 * (the button is then selected until setOverlayVisible(false)). False: no overlay is drawn.
	 * Set it before the overlay is shown.
	 */
	public boolean overlayDrawingMode = false;
	
	private int overlayResourceId;
	private int numberResourceId;
	
	private Rect normalRect = new Rect();
	private Rect pressedRect = new Rect();
	private Rect disabledRect = new Rect();
	
	private boolean enabled = true;
	private boolean disabledLook = false;
	private boolean touched = false;
	
	private ZNode overlayView;
	private boolean overlayShown = false;
	
	// The digit in the first digit set, shown with the normal look, and in the second set, shown
	// with the disabled look.
	private NumberView2D numberView;
	private NumberView2D numberViewDisabled;
	private boolean numberShown = false;
	
	/**
	 * One texture for the face, the overlay and the digit.
	 */
	public BLButton(int resourceId) {
		this(resourceId, resourceId, resourceId);
	}
	
	/**
	 * @param resourceId texture of the face, in all three states
	 * @param overlayResourceId texture of the overlay (setRectsOverlay)
	 * @param numberResourceId texture of the digit (initializeNumberSubview)
	 */
	public BLButton(int resourceId, int overlayResourceId, int numberResourceId) {
		super(resourceId, 0);
		this.overlayResourceId = overlayResourceId;
		this.numberResourceId = numberResourceId;
		userInteractionEnabled = true;
	}
	
	/**
	 * Copies the rects: the button's frame in rips and its three frames on the texture.
	 */
	public void setRects(Rect rectOnScreenRip, Rect normal, Rect pressed, Rect disabled) {
		copy(normal, normalRect);
		copy(pressed, pressedRect);
		copy(disabled, disabledRect);
		initWithFrame(rectOnScreenRip, normalRect);
		refreshLook();
	}
	
	private static void copy(Rect source, Rect destination) {
		if(source == null)
			destination.setEmpty();
		else
			destination.set(source);
	}
	
	/**
	 * A disabled button shows its disabled frame and fires no touchClickAction, but still takes
	 * touches.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		refreshLook();
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	/**
	 * Shows the disabled frame (and the second digit set) while the button stays as enabled as it
	 * was.
	 */
	public void setDisabledTextureAsMainTexture() {
		disabledLook = true;
		refreshLook();
	}
	
	/**
	 * Undoes setDisabledTextureAsMainTexture.
	 */
	public void resumeNormalTextures() {
		disabledLook = false;
		refreshLook();
	}
	
	/**
	 * Places the overlay (rips) and sets its frame on the overlay texture. The overlay starts
	 * hidden.
	 */
	public void setRectsOverlay(Rect rectOnScreenRip, Rect rectOnTexture) {
		if(overlayView == null) {
			overlayView = new ZNode(overlayResourceId, 0);
			addChild(overlayView, false);
		}
		overlayView.initWithFrame(rectOnScreenRip, rectOnTexture);
		refreshLook();
	}
	
	/**
	 * Shows or hides the overlay; it is drawn only in overlayDrawingMode.
	 */
	public void setOverlayVisible(boolean visible) {
		overlayShown = visible;
		refreshLook();
	}
	
	/**
	 * Adds the digit drawn on the button.
	 * 
	 * @param digitsFramesNames digit frames 0-9 used with the normal look
	 * @param digitsFramesNamesDisabled digit frames 0-9 used with the disabled look
	 * @param sizeRip digit height in rips
	 * @param fixedPointRip the number's fixed point (a Point, in rips, see NumberView2D), or null for
	 *        4 rips inside the button's bottom corner on the aligned side (its bottom centre for
	 *        ALIGN_CENTER)
	 * @param align NumberView2D.ALIGN_LEFT, ALIGN_RIGHT or ALIGN_CENTER
	 */
	public void initializeNumberSubview(String[] digitsFramesNames, String[] digitsFramesNamesDisabled, int sizeRip,
			Object fixedPointRip, int align) {
		Point fixedPoint;
		if(fixedPointRip != null) {
			fixedPoint = (Point) fixedPointRip;
		} else {
			Rect frame = getFrameInRip();
			int x = frame.left + 4;
			if(align == NumberView2D.ALIGN_RIGHT)
				x = frame.right - 4;
			else if(align == NumberView2D.ALIGN_CENTER)
				x = frame.centerX();
			fixedPoint = new Point(x, frame.bottom - 4 - sizeRip);
		}
		
		numberView = new NumberView2D(numberResourceId);
		numberView.initNumberView(fixedPoint, digitsFramesNames, align, sizeRip);
		addChild(numberView, false);
		
		numberViewDisabled = new NumberView2D(numberResourceId);
		numberViewDisabled.initNumberView(fixedPoint, digitsFramesNamesDisabled, align, sizeRip);
		addChild(numberViewDisabled, false);
		
		refreshLook();
	}
	
	/**
	 * The digit shown on the button; -1 (any negative) shows none.
	 */
	public void setNumberOnButton(int number) {
		numberShown = number >= 0;
		if(numberShown && numberView != null) {
			numberView.setNumberToDraw(number);
			numberViewDisabled.setNumberToDraw(number);
		}
		refreshLook();
	}
	
	/**
	 * Picks the face frame and which children show, from the current state.
	 */
	private void refreshLook() {
		boolean showsDisabled = !enabled || disabledLook;
		
		if(showsDisabled)
			setRectOnTexture(disabledRect);
		else if(touched)
			setRectOnTexture(pressedRect);
		else
			setRectOnTexture(normalRect);
		
		if(overlayView != null)
			overlayView.visible = overlayDrawingMode && overlayShown;
		
		if(numberView != null) {
			numberView.visible = numberShown && !showsDisabled;
			numberViewDisabled.visible = numberShown && showsDisabled;
		}
	}
	
	/*
	 * Touch events code
	 * */
	
	/**
	 * A press inside shows the pressed frame and, in overlayDrawingMode on an enabled button,
	 * selects it by showing the overlay.
	 */
	@Override
	protected boolean onTouchDown(Point touchDownPoint) {
		if(pointInside(touchDownPoint)) {
			touched = true;
			if(overlayDrawingMode && enabled)
				overlayShown = true;
			refreshLook();
		}
		return super.onTouchDown(touchDownPoint);
	}
	
	/**
	 * Ends the press. Only an enabled button goes on to touchUpAction and touchClickAction; a
	 * disabled one just takes the touch when it went down inside.
	 */
	@Override
	protected boolean onTouchUp(Point touchDownPoint, Point upPoint) {
		touched = false;
		refreshLook();
		
		if(enabled)
			return super.onTouchUp(touchDownPoint, upPoint);
		
		return pointInside(touchDownPoint);
	}
}
