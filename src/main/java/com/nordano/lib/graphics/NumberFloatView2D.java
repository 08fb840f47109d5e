/*
 * Draws a float as three pieces: the integer part through the inherited digit drawing, a point
 * sprite, and the fractional digits through a second left-aligned number view. The overload taking
 * the point frame name must be used to set up; the lifecycle calls are forwarded to both child
 * nodes. Each draw places the point and fraction from the right edge the integer part has just
 * computed, so that order must hold.
 */
package com.nordano.lib.graphics;

import android.graphics.Point;
import android.graphics.Rect;

import com.nordano.lib.game.ZNode;
import com.nordano.lib.managers.TexturesManager;
import com.nordano.lib.utils.MathUtils;
import com.nordano.lib.utils.ScreenMetrics;

import javax.microedition.khronos.opengles.GL10;

public class NumberFloatView2D extends NumberView2D{
	
	private NumberView2D		fractionalPartView;	//draws the digits after the point
	private ZNode			pointView;		//draws the .
	
	private int					digitsAfterPoint;
	private float				realValueF;		//the value last set, fraction included
	
	private TexturesManager		texturesManager;
	private Rect				pointRectOnTexture;
	private Rect				pointRectOnScreenRip;
	private int					smallSkip; //vertical offset of the point relative to the digits
	private String				pointName;
	private int					pWidth;
	
	private Point				fixedFracPointPix;
	
	////////////////////////////////////////////////INITIALIZATION
	
	public NumberFloatView2D(int resourceId) 
	{
		super(resourceId);
		
		fractionalPartView = new NumberView2D(resourceId);
		pointView = new ZNode(resourceId, 0);
		pointRectOnScreenRip = new Rect();
		fixedFracPointPix = new Point();
	}
	
	//Not supported here, use the overload with the point frame name
	@Override
	public void initNumberView(Point fixedPointRip, String[] digitsFramesNames, int align, int sizeRip) {
		throw new IllegalArgumentException("Don't use this method, use another initNumberView");
	}
	
	//The real init
	public void initNumberView(Point fixedPointRip, String[] digitsFramesNames, String pointName, int align, int sizeRip, int digitsAfterPoint) {
		
		texturesManager = TexturesManager.getInstance();
		
		this.pointName = pointName;
		// Must be set before the super call: the base init calls the overridden
		// setNumberToDraw(0), which reaches setNumberToDrawF and reads digitsAfterPoint.
		this.digitsAfterPoint = digitsAfterPoint;
		
		super.initNumberView(fixedPointRip, digitsFramesNames, align, sizeRip);
		
		pointRectOnTexture = texturesManager.getRectByFrameName(pointName);
		ScreenMetrics.convertRectPixToRip(pointRectOnTexture, pointRectOnScreenRip);
		
		pointView.initWithFrame(pointRectOnScreenRip, pointRectOnTexture);
		
		fractionalPartView.initNumberView(fixedPointRip, digitsFramesNames, NumberView2D.ALIGN_LEFT, sizeRip);
		
		// Moves the point down so its bottom lines up with the bottom of the digits, e.g. size 40
		// and point height 8 gives 32.
		smallSkip = getSizePix() - pointView.getFrameInPix().height();
		pWidth = pointView.getFrameInPix().width();
	}
	
	public void setNumberToDrawF(float numberToDraw){
		
		realValueF = numberToDraw;
		
		// The cast truncates toward zero, and the base class then takes the absolute value, so
		// -3.5 shows 3 as its integer part.
		super.setNumberToDraw((int) numberToDraw);
		
		fractionalPartView.setNumberToDraw(MathUtils.getFractionalPartAsInt(numberToDraw, digitsAfterPoint));
		// The fraction keeps its leading zeros: 3.05 with two digits draws 05, not 5.
		fractionalPartView.lastDigitIndex = Math.max(fractionalPartView.lastDigitIndex, digitsAfterPoint - 1);
	}

	@Override
	public void setNumberToDraw(int numberToDraw) {
		// Routes integer values through the float path so the fraction resets to zeros.
		setNumberToDrawF(numberToDraw);
	}
	
	@Override
	public void increaseNumberToDrawBy(int increment) {
		// Adds to the stored float so the fraction is kept: 2.5 plus 1 gives 3.5.
		setNumberToDrawF(realValueF + increment);
	}
	
	@Override
	public void initialize() 
	{
		super.initialize();
		
		fractionalPartView.initialize();
		
		pointView.initialize();
	}

	@Override
	public void loadContent() 
	{
		super.loadContent();
		
		fractionalPartView.loadContent();
		
		pointView.loadContent();
	}
	
	@Override
	public void unloadContent() 
	{
		// Children are unloaded before the parent, the reverse of loadContent.
		fractionalPartView.unloadContent();
		
		pointView.unloadContent();
		
		super.unloadContent();
	}
	
	@Override
	public void update() {
		super.update();
		
		fractionalPartView.update();
	}
	
	@Override
	public void onAfterLoad()
	{
		super.onAfterLoad();
		
		// Both children draw with the texture this node loaded.
		pointView.setTexture(getTexture());
		
		fractionalPartView.setTexture(getTexture());
		
	}

	@Override
	public void draw(GL10 gl) {
		
		//1.Draw me first
		super.draw(gl);
		
		//2.Draw the point
		pointView.setPositionInPix(getFarRightPositionPix() + 1, getFixedPointPix_Y() + smallSkip);
		
		// The point goes one pixel past the right edge that super.draw just computed.
		pointView.draw(gl);
		
		//3.Draw the fraction part
		fixedFracPointPix.set(getFarRightPositionPix() + pWidth + 1, getFixedPointPix_Y());
		fractionalPartView.setFixedPointPix(fixedFracPointPix);
		
		fractionalPartView.draw(gl);
	}

}
