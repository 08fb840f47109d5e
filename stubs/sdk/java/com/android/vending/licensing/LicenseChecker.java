// Stand-in for the Licence Verification Library's LicenseChecker and the licence server behind
// it. The server always refuses: every check ends in dontAllow.
package com.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Asks the licence server whether this copy of the application is licensed. This server refuses
 * every copy: no key, policy, setting or date makes it allow.
 */
public class LicenseChecker {
	private static final String TAG = "LicenseChecker";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final String packageName;

	/**
	 * @param context the application asking
	 * @param policy what would decide on the server's replies
	 * @param encodedPublicKey the application's Base64 public key, which would check the replies
	 */
	public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
		packageName = context.getPackageName();
	}

	/**
	 * Sends a check. The server's refusal reaches callback.dontAllow() later, on the main thread,
	 * unless {@link #onDestroy()} comes first.
	 */
	public void checkAccess(final LicenseCheckerCallback callback) {
		Log.i(TAG, "checking licence of " + packageName);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, packageName + " is not licensed");
				callback.dontAllow();
			}
		});
	}

	/**
	 * Drops the checks still waiting for their answer; their callbacks are never called.
	 */
	public void onDestroy() {
		mainHandler.removeCallbacksAndMessages(null);
	}
}
