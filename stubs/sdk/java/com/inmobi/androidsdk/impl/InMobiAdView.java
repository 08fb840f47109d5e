// Stand-in for the InMobi SDK's InMobiAdView: a view that asks for ads. There is no ad network
// here, so every load ends in adRequestFailed.
package com.inmobi.androidsdk.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.inmobi.androidsdk.InMobiAdDelegate;

/**
 * An ad view inflated from a layout. It must be given its delegate through
 * {@link #initialize(Context, InMobiAdDelegate, Activity, int)} before it loads. It never gets an
 * ad, so it draws nothing and its visibility is left to the delegate.
 */
public class InMobiAdView extends View {
	private static final String TAG = "InMobiAdView";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private InMobiAdDelegate delegate;

	private int adUnit;

	public InMobiAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets the delegate that is asked for targeting values and told about loads, and the ad unit
	 * (the ad's size code) to ask for.
	 */
	public void initialize(Context context, InMobiAdDelegate delegate, Activity activity, int adUnit) {
		this.delegate = delegate;
		this.adUnit = adUnit;
	}

	/**
	 * Builds a request from the delegate's targeting values and sends it. No ad network can be
	 * reached, so the delegate gets adRequestFailed on the main thread, as a network reply would
	 * arrive. Without a delegate nothing is sent.
	 */
	public void loadNewAd() {
		if (delegate == null) {
			Log.w(TAG, "loadNewAd before initialize: no request sent");
			return;
		}
		Log.i(TAG, "ad request: " + buildRequest());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "no ad: no ad network");
				delegate.adRequestFailed(InMobiAdView.this);
			}
		});
	}

	/**
	 * The request's parameters, from the delegate. The location is included only when the
	 * delegate provides it.
	 */
	private String buildRequest() {
		StringBuilder sb = new StringBuilder();
		sb.append("site=").append(delegate.siteId());
		sb.append(" unit=").append(adUnit);
		sb.append(" test=").append(delegate.testMode());
		sb.append(" age=").append(delegate.age());
		sb.append(" birth=").append(delegate.dateOfBirth());
		sb.append(" gender=").append(delegate.gender());
		sb.append(" education=").append(delegate.education());
		sb.append(" ethnicity=").append(delegate.ethnicity());
		sb.append(" income=").append(delegate.income());
		sb.append(" interests=").append(delegate.interests());
		sb.append(" keywords=").append(delegate.keywords());
		sb.append(" search=").append(delegate.searchString());
		sb.append(" area=").append(delegate.areaCode());
		sb.append(" postal=").append(delegate.postalCode());
		sb.append(" locationInquiry=").append(delegate.isLocationInquiryAllowed());
		if (delegate.isPublisherProvidingLocation()) {
			sb.append(" location=").append(delegate.currentLocation());
		}
		return sb.toString();
	}
}
