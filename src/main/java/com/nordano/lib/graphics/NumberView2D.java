package com.nordano.lib.graphics;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;

import com.nordano.lib.game.ZNode;
import com.nordano.lib.managers.TexturesManager;
import com.nordano.lib.utils.ScreenMetrics;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public class NumberView2D extends ZNode{
	
	/**
	 * NDISCRETE shows the value at once. NCONTINUOUS steps toward it in update().
	 */
	public enum NumberDrawingMode
	{
		NDISCRETE,
		NCONTINUOUS
	}

	////////////////////////////////////MEMBERS
	
	public static int			ALIGN_LEFT	= 0;
	public static int			ALIGN_RIGHT	= 1;
	public static int			ALIGN_CENTER	= 2;
	//align mode becomes the position to the fixedPoint
	private int 				align;
	
	private int					sizeRip;
	private int					sizePix;
	
	public static final int		NUMBER_OF_DIGITS = 10;
	public static final int		MAX_DIGIT_COUNT = 10;
	
	//Digits frames names needed for finding/caching rects
	private String[]			digitsFramesNames;
	//Digits crop rects
	//[0 = x, 1 = y, 2 = width, 3 = height]
	private int[][]				digitsCropWorkspace = new int[NUMBER_OF_DIGITS][4];
	
	//Keep Digits Width for drawing
	private int[]				digits_width = new int[NUMBER_OF_DIGITS];
	
	private Point				fixedPointPix;
	protected int		oesY; //the y coordinate used by the OES draw call
	
	//Digits that will be drawn each draw call
	public int[]				digitsToDraw = new int[MAX_DIGIT_COUNT];
	public int					lastDigitIndex = 0;
	//the number that will be drawn in the next draw call
	private int					theNumberToDraw = 0;
	//the real value-> In Discrete mode it's the same(Easier)
	private int					theRealValue = 0;
	//Previous up to now real value
	private int 				previousRealValue = 0;
	private long 				previousUpdateTime = 0;
	private boolean 			shouldCallUpdate = false; 
	//the width which will be used while drawing support
	private int					numberWidthPix = 0;
	private int 				farRightPositionPix = 0;
	//////////////////////////DrawingMode Descrete or Continuous
	public NumberDrawingMode	drawingMode = NumberDrawingMode.NDISCRETE;
	private int					incrementValue = 1;
	private int					drawingSpeed = 50;//50ms
	
	private boolean				digitsDrawingDirection = true; //true: left to right, false: right to left
	
	private TexturesManager		texturesManager;
	
	private Rect 				fakeFrame; //Z does not need frame
	
	/////////////////////////////////////////
	
	public NumberView2D(int resourceId) 
	{
		super(resourceId, 0);
		/**
		 * We don't need touches on it for now
		 */
		userInteractionEnabled = false;
	}
	
	public void initNumberView(Point fixedPointRip, String[] digitsFramesNames, int align, int sizeRip)
	{	
		this.sizeRip = sizeRip;
		this.sizePix = ScreenMetrics.convertRipToPixel(sizeRip);
		// This runs before the digit widths are known, so the width it sums is 0. Subclasses that
		// override setNumberToDraw are called from here too.
		setNumberToDraw(0);
		this.digitsFramesNames = digitsFramesNames;
		
		setFixedPointRip(fixedPointRip);
		setAlignment(align);
	}
	
	@Override
	public void initialize() 
	{	
		texturesManager = TexturesManager.getInstance();
		
		// texturesManager must be set before this. A digit whose frame rect is null keeps a zero
		// crop rect and zero width.
		initDigitsCropWorkspace();
		
		fakeFrame = new Rect(0, 0, sizePix, sizePix);
		// super is called to bypass this class's override, which would treat the frame as a
		// resize.
		super.setFrameInRip(fakeFrame);
	}
	
	private void initDigitsCropWorkspace()
	{
		setCorrectDigitsWidth();
		
		int i;
		
		for(i = 0; i < NUMBER_OF_DIGITS; i++)
		{
			//Getting the Rect for EVERY digit (0-9)
			Rect currentTextureRect = texturesManager.getRectByFrameName(digitsFramesNames[i]);
			
			if(currentTextureRect != null)
			{
				int frameWidthOnTexturePix = currentTextureRect.width();
				int frameHeightOnTexturePix = currentTextureRect.height();
				
				
				//Creating the batch (rect) we should pass to OpenGl for drawing current digit..
				digitsCropWorkspace[i] = new int[]{currentTextureRect.left, currentTextureRect.bottom, frameWidthOnTexturePix, -frameHeightOnTexturePix};
			}
		}
	}
	
	private void setCorrectDigitsWidth()
	{
		int i;
		
		for(i = 0; i < NUMBER_OF_DIGITS; i++)
		{
			//Getting the Rect for EVERY digit (0-9)
			Rect currentTextureRect = texturesManager.getRectByFrameName(digitsFramesNames[i]);
			
			if(currentTextureRect != null)
			{
				//Width 
				int frameWidthOnTexturePix = currentTextureRect.width();
				//Height
				int frameHeightOnTexturePix = currentTextureRect.height();

				// The width scales so the aspect ratio is kept. For example, a 20x30 frame with
				// sizePix 45 gives coeff 1.5 and a width of 30. A frame with zero height is not
				// guarded.
				float coeff = (float) sizePix / frameHeightOnTexturePix;
				
				digits_width[i] = (int) (frameWidthOnTexturePix * coeff);
			}
		}
	}
	
	public void setNumberToDraw(int theNumberToDraw) 
	{
		// Negative numbers are drawn as their absolute value.
		theRealValue = Math.abs(theNumberToDraw);
		
		if(drawingMode == NumberDrawingMode.NDISCRETE)
		{
			//In discrete mode our real value is the value we should draw
			this.theNumberToDraw = theRealValue;
		}else if((previousRealValue != theRealValue)|| theRealValue == 0)
		{
			//update parameters for the continuous drawing
			this.theNumberToDraw = previousRealValue;
			previousRealValue = theRealValue;
			
			shouldCallUpdate = true;
		}
		
		calculateDigits();
	}
	
	public int getRealValue()
	{
		return theRealValue;
	}
	
	public void increaseNumberToDrawBy(int increment)
	{
		// The step is added to the real value, not to the number an animation is showing.
		setNumberToDraw(theRealValue + increment);
	}
	
	//We suppose that if somebody calls this
	//he wants to instantly update the number to the real one.
	public void increaseInstantly()
	{
		theNumberToDraw = theRealValue;
		previousRealValue = theRealValue;
		
		calculateDigits();
	}
	
	private void calculateDigits()
	{		
		int i;
		int curModulusDivider = 10;
		int curIntegerDivider = 1;
		numberWidthPix = 0;
		
		for(i = 0; i < MAX_DIGIT_COUNT; i++)
		{
			digitsToDraw[i] = 0;
		}
		
		for(i = 0; i < MAX_DIGIT_COUNT; i++)
		{
			// Digits are stored least significant first. For 407 this gives 7, 0, 4, and it stops
			// at i=2 because 1000 > 407. For 0 a single 0 is drawn.
			digitsToDraw[i] = (theNumberToDraw % curModulusDivider) / curIntegerDivider;
			// Only the digit widths are summed, not the 1 px gaps. ALIGN_CENTER uses this sum.
			numberWidthPix += digits_width[digitsToDraw[i]];
			
			if(curModulusDivider > theNumberToDraw){
				lastDigitIndex = i;
				return;
			}else{
				curModulusDivider *= 10;
				curIntegerDivider *= 10;
			}
		}
		
		//If we reach here the number has more digits than MAX_DIGIT_COUNT
		lastDigitIndex = MAX_DIGIT_COUNT - 1;
	}
	
	public void setContinuousDrawingParameters(int drawingSpeed, int incrementValue)
	{
		this.drawingSpeed = drawingSpeed;
		this.incrementValue = incrementValue;
	}
	
	@Override
	public void update()
	{
		if((shouldCallUpdate) && (drawingMode == NumberDrawingMode.NCONTINUOUS))
		{
			// The elapsed time in milliseconds since boot
			if ((SystemClock.uptimeMillis() - previousUpdateTime) > drawingSpeed)
			{
				previousUpdateTime = SystemClock.uptimeMillis();
				
				theNumberToDraw += incrementValue;
				
				// An overshoot in the step's direction is clamped to the real value, and that ends
				// the animation.
				if(((theNumberToDraw > theRealValue) && (incrementValue >= 0)) || ((theNumberToDraw < theRealValue) && (incrementValue < 0)))
				{
					theNumberToDraw = theRealValue;
					
					shouldCallUpdate = false;
				}
				
				calculateDigits();
			}
		}
	}
	
	@Override
	protected void drawOES(GL10 gl)
	{		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, getTextureGlobalIndex());
		
		int i;
		
		//calculate the starting position in Pix
		//Different for different alignment type
		int currLeftPosX = 0;
		
		if(align == ALIGN_LEFT)
		{
			currLeftPosX = fixedPointPix.x;
			digitsDrawingDirection = true;
		}else if(align == ALIGN_RIGHT)
		{
			currLeftPosX = fixedPointPix.x;
			digitsDrawingDirection = false;
		}else if(align == ALIGN_CENTER)
		{
			digitsDrawingDirection = true;
			currLeftPosX = fixedPointPix.x - numberWidthPix/2;
		}

		if(digitsDrawingDirection)
		{
			// Left and center alignment start from the most significant digit and walk right.
			for(i = lastDigitIndex; i >= 0; i--)
			{
				//Getting the current digit to be drawn
				int digitToDraw = digitsToDraw[i];
				
				//1.Tell to OpenGL what is the rect for the digit...
				((GL11) gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, digitsCropWorkspace[digitToDraw], 0);
				
				//2.Draw the digit (integer)
				((GL11Ext) gl).glDrawTexfOES(currLeftPosX,  oesY, getCoordsOES_Z(), digits_width[digitToDraw], sizePix);
				
				//Count new pos
				currLeftPosX = currLeftPosX + digits_width[digitToDraw] + 1;//1px gap between digits
			}
			
			//Keep the last X position, so we know where our number ends
			farRightPositionPix = currLeftPosX;
			
		}else{
			
			farRightPositionPix = currLeftPosX;
			
			// Right alignment starts at the fixed point with the least significant digit and walks
			// left. The number ends at the fixed point.
			for(i = 0; i <=	lastDigitIndex; i++)
			{
				//Getting the current digit to be drawn
				int digitToDraw = digitsToDraw[i];
				
				//Count new pos
				currLeftPosX = currLeftPosX - digits_width[digitToDraw] - 1;//1px gap between digits
				
				//1.Tell to OpenGL what is the rect for the digit...
				((GL11) gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, digitsCropWorkspace[digitToDraw], 0);
				
				//2.Draw the digit (integer)
				((GL11Ext) gl).glDrawTexfOES(currLeftPosX,  oesY, getCoordsOES_Z(), digits_width[digitToDraw], sizePix);
			}
		
		}
	}

	//Right edge of the drawn number (the fixed point itself when right aligned)
	public int getFarRightPositionPix()
	{
		return farRightPositionPix;
	}
	
	public void setAlignment(int align)
	{
		// Values outside 0..2 fall back to ALIGN_LEFT.
		if((align >= 0) && (align <= 2))
			this.align = align;
		else
			this.align = ALIGN_LEFT;
	}
	
	public void setFixedPointRip(Point fixedPointRip)
	{
		this.setCenterInRip(fixedPointRip.x, fixedPointRip.y);
		fixedPointPix = getCenterInPix();
		// glDrawTexfOES measures y from the bottom of the screen. For example, screen 800, top 100
		// and size 40 gives 660.
		oesY = ScreenMetrics.screenHeightPix - fixedPointPix.y - sizePix;
	}
	
	
	@Override
	public void setFrameInRip(Rect frame)
	{
		// The frame's height is taken as the new pixel size, and widths and digits are recomputed.
		// The base frame is not changed.
		sizePix = frame.height();
		setCorrectDigitsWidth();
		calculateDigits();
	}
	
	public void setFixedPointPix(Point fixedPPix)
	{
		fixedPointPix.set(fixedPPix.x, fixedPPix.y);
		oesY = ScreenMetrics.screenHeightPix - fixedPointPix.y - sizePix;
	}
	
	////////////Util
	protected int getFixedPointPix_Y()
	{
		return fixedPointPix.y;
	}
	
	protected int getSizePix()
	{
		return sizePix;
	}
	
	protected int getSizeRip()
	{
		return sizeRip;
	}
}
