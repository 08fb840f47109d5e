// Screen size in pixels and in rips (the 320-high layout unit), and conversions between them.
package com.nordano.lib.utils;

import android.graphics.Rect;

/**
 * Static screen metrics. The game is landscape and every screen is 320 rips high; the width in rips
 * follows the screen's proportion (800x480 px gives 533x320 rips, 1.5 px per rip).
 * initialize must run before any component is constructed, because components read these values
 * in field initialisers and constructors.
 */
public class ScreenMetrics {

	/** Height of every screen in rips. */
	private static final int HEIGHT_RIP = 320;
	
	/** Vertical field of view of the projection set in DisplayServiceOpenGL.sizeChanged, in degrees. */
	public static final float FIELD_OF_VIEW_Y = 45f;
	
	/** Screens 320 px high or less, or narrower than 500 rips. Layouts move some controls for these. */
	public static final int RESOLUTION_LOW = 1;
	public static final int RESOLUTION_HIGH = 2;
	
	public static int screenWidthPix;
	public static int screenHeightPix;
	public static int screenWidthRip;
	public static int screenHeightRip = HEIGHT_RIP;
	
	/** RESOLUTION_LOW or RESOLUTION_HIGH once initialize has run, 0 before. */
	public static int resolution;
	
	/**
	 * Eye distance from the z=0 plane at which one world unit there is one pixel on screen.
	 * initialize gives the value for the screen size, and DisplayServiceOpenGL.sizeChanged sets it
	 * again for the surface size.
	 */
	public static float defaultViewingDistance;
	
	public static void initialize(int widthPix, int heightPix) {
		screenWidthPix = widthPix;
		screenHeightPix = heightPix;
		screenHeightRip = HEIGHT_RIP;
		screenWidthRip = Math.round(widthPix * (float)HEIGHT_RIP / heightPix);
		
		if(screenHeightPix <= HEIGHT_RIP || screenWidthRip < 500)
			resolution = RESOLUTION_LOW;
		else
			resolution = RESOLUTION_HIGH;
		
		defaultViewingDistance = viewingDistanceForHeight(heightPix);
	}
	
	/**
	 * Distance from the eye at which a plane of the given pixel height exactly fills the
	 * FIELD_OF_VIEW_Y, so one world unit on it is one pixel.
	 */
	public static float viewingDistanceForHeight(int heightPix) {
		return (heightPix / 2f) / (float)Math.tan(Math.toRadians(FIELD_OF_VIEW_Y / 2));
	}
	
	public static int convertRipToPixel(float valueRip) {
		return Math.round(valueRip * screenHeightPix / HEIGHT_RIP);
	}
	
	public static int convertPixelToRip(int valuePix) {
		return Math.round(valuePix * (float)HEIGHT_RIP / screenHeightPix);
	}
	
	/**
	 * Writes src converted to rips into dst, edge by edge.
	 */
	public static void convertRectPixToRip(Rect srcPix, Rect dstRip) {
		dstRip.set(convertPixelToRip(srcPix.left), convertPixelToRip(srcPix.top),
				convertPixelToRip(srcPix.right), convertPixelToRip(srcPix.bottom));
	}
	
	/**
	 * A width that keeps the screen's width-to-height proportion for the given height.
	 */
	public static int getWidthProportionalToHeight(int height) {
		return Math.round(height * screenWidthPix / (float)screenHeightPix);
	}
}
