// Stand-in for the AdMob SDK's AdSize: the size of a banner in dips.
package com.google.ads;

/**
 * The size of an ad, in density-independent pixels.
 */
public class AdSize {
	/** The standard 320x50 banner. */
	public static final AdSize BANNER = new AdSize(320, 50);

	final int widthDip;
	final int heightDip;

	private AdSize(int widthDip, int heightDip) {
		this.widthDip = widthDip;
		this.heightDip = heightDip;
	}
}
