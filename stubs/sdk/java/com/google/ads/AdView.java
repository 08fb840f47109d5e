// Stand-in for the AdMob SDK's AdView: a plain placeholder banner that says "Ad". There is no ad
// network here, so every load ends in onFailedToReceiveAd.
package com.google.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A banner view, made from code or inflated from a layout. It shows the word "Ad" on a solid
 * background, at least as big as its {@link AdSize} when the layout leaves it free.
 */
public class AdView extends TextView implements Ad {
	private static final String TAG = "AdView";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final String adUnitId;

	private AdListener adListener;

	/**
	 * A banner of the given size for the given ad unit.
	 */
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adUnitId = adUnitId;
		setUp(adSize);
	}

	/**
	 * A banner from a layout file; it takes the BANNER size and has no ad unit.
	 */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.adUnitId = null;
		setUp(AdSize.BANNER);
	}

	private void setUp(AdSize adSize) {
		float density = getResources().getDisplayMetrics().density;
		setMinWidth(Math.round(adSize.widthDip * density));
		setMinHeight(Math.round(adSize.heightDip * density));
		setText("Ad");
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.DKGRAY);
		setGravity(Gravity.CENTER);
	}

	/**
	 * The listener told about later loads; null tells no one.
	 */
	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	/**
	 * Asks for an ad. No ad network can be reached, so the listener (the one set when the reply
	 * comes) gets onFailedToReceiveAd on the main thread, as a network reply would arrive.
	 */
	public void loadAd(AdRequest request) {
		Log.i(TAG, "loading ad for unit " + adUnitId + ": " + request);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "no ad: no ad network");
				if (adListener != null) {
					adListener.onFailedToReceiveAd(AdView.this, AdRequest.ErrorCode.NETWORK_ERROR);
				}
			}
		});
	}

	/**
	 * Releases the banner: a reply still pending is dropped, and the listener is let go.
	 */
	public void destroy() {
		mainHandler.removeCallbacksAndMessages(null);
		adListener = null;
	}
}
