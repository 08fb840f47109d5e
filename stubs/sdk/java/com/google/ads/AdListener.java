// Stand-in for the AdMob SDK's AdListener: the callbacks an AdView answers through.
package com.google.ads;

/**
 * Told by an {@link AdView} how its ad requests and ad screens go.
 */
public interface AdListener {
	/**
	 * A full-screen ad opened from the banner was closed.
	 */
	void onDismissScreen(Ad ad);

	/**
	 * The request brought no ad; the reason is in error.
	 */
	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

	/**
	 * A click on the ad is taking the user out of the application.
	 */
	void onLeaveApplication(Ad ad);

	/**
	 * A full-screen ad is opening over the application.
	 */
	void onPresentScreen(Ad ad);

	/**
	 * An ad arrived and is shown.
	 */
	void onReceiveAd(Ad ad);
}
