/*
 * Adds a banner ad to the game activity. onCreate sets the static game settings and turns ads on
 * before the parent's onCreate runs. onCreateAds builds a banner, loads it with a keyword request
 * and attaches it, hidden, to the container it is given. showAds and hideAds only toggle the
 * banner's visibility. The banner field stays null when ads are off or creation fails early, so
 * the visibility methods and onDestroy check it first.
 */
package com.nordano.paperjet;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.nordano.lib.utils.ScreenMetrics;
import com.nordano.paperjet.settings.Settings;
import com.flurry.android.FlurryAgent;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class PaperJetActivity_Free extends PaperJetActivity implements AdListener {

	private AdRequest adMobRequest;
	private AdView adMobView;

	private final String AD_KEYWORDS = 
		"online games gaming puzzle brain fun smart logic money rich kids children business auto cars drinks smile";
	private final boolean AD_TESTING = false;
	private boolean ADS_ENABLED;

	private static final String ADNETWORKS_KEYWORDS =
		"android games,game,casual games,entertainment,play games,free online games,"
		+ "gaming,applications,fun games,arcade games, smiley, smile, pop,kids";

	/**
	 * Sends all the keywords as one space-separated string in a single addKeyword call; test mode
	 * follows AD_TESTING.
	 */
	public AdRequest buildAdMobRequest() {
		AdRequest adrequest = new AdRequest();
		adrequest.addKeyword(AD_KEYWORDS);
		adrequest.setTesting(AD_TESTING);
		return adrequest;
	}

	@Override
	public void onCreate(Bundle icicle) {
		// These are assigned before super.onCreate runs, so any reads during the parent's setup
		// see these values with ads already enabled.
		Settings.GAME_TYPE = 124;
		Settings.FLURRY_ID = "YOUR_FLURRY_API_KEY";
		
		ADS_ENABLED = true;

		super.onCreate(icicle);
	}

	@Override
	public void onCreateAds(FrameLayout viewContainer) {
		// Any exception while building or attaching the banner is reported to Flurry with its
		// stack trace instead of ending the activity, and adMobView may then be set but not
		// attached.
		if (ADS_ENABLED && !isLdpiDevice ) {
			try {
				adMobView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
				adMobView.setAdListener(this);
				adMobRequest = buildAdMobRequest();
				adMobView.loadAd(adMobRequest);

				// The banner box is 320 by 50, converted to pixels by ScreenMetrics, and pinned to
				// the top-right corner 20 units below the top edge.
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ScreenMetrics
						.convertRipToPixel(320f), ScreenMetrics
						.convertRipToPixel(50f));
				lp.gravity = Gravity.TOP | Gravity.RIGHT;
				lp.topMargin = ScreenMetrics.convertRipToPixel(20f);
				viewContainer.addView(adMobView, lp);
				// hidden until showAds() is called
				adMobView.setVisibility(View.GONE);
			} catch (Exception e) {
				FlurryAgent.onError("AdmobError", Log.getStackTraceString(e), "");
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The banner is released with the activity that holds it.
		if (adMobView != null)
			adMobView.destroy();
		super.onDestroy();
	}

	@Override
	protected void showAds() {
		if (adMobView != null) {
			adMobView.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void hideAds() {
		if (adMobView != null)
			adMobView.setVisibility(View.GONE);
	}

	@Override
	public void onDismissScreen(Ad ad) {
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode arg1) {
	}

	@Override
	public void onLeaveApplication(Ad ad) {

	}

	@Override
	public void onPresentScreen(Ad ad) {
	}

	@Override
	public void onReceiveAd(Ad ad) {
	}
	
    

}
