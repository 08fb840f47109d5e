package com.nordano.paperjetfull;

import android.os.Bundle;
import android.provider.Settings.Secure;
import android.widget.FrameLayout;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.ServerManagedPolicy;
import com.nordano.paperjet.PaperJetActivity;
import com.nordano.paperjet.settings.Settings;
import com.nordano.paperjet.utils.ZLog;

public class PaperJetActivity_Full extends PaperJetActivity implements LicenseCheckerCallback {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the values are already in place when the base setup
		// runs.
		Settings.GAME_TYPE = 978;
		Settings.FLURRY_ID = "YOUR_FLURRY_ID";
		super.onCreate(savedInstanceState);
	}

	/**
	 * Left empty, so the full edition adds nothing to the ad layout.
	 */
	@Override
	public void onCreateAds(FrameLayout layout) {
		
	}
	
	// ---- Licence Check --------------------
	
	// Generate your own random bytes, and put them here.
    private static final byte[] SALT = new byte[] {
    	0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };
	private LicenseChecker mChecker;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the checker's connection to the licensing service.
		mChecker.onDestroy();
	}
	
	@Override
	protected void licenceCheck() {
		String deviceId = Secure.getString(getContentResolver(), Secure.ANDROID_ID);
		String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
	    mChecker = new LicenseChecker(this, new ServerManagedPolicy(this,
	            new AESObfuscator(SALT, getPackageName(), deviceId)),
        		BASE64_PUBLIC_KEY);
	    
	    // The answer arrives later through the callback methods below, not as a return value.
	    mChecker.checkAccess(this);
	}
	
	@Override
	public void applicationError(ApplicationErrorCode errorCode) {
	}
	
	@Override
	public void allow() {
		// A callback can arrive after the activity has begun finishing.
		if (isFinishing()) {
			//Do not update UI
            return;
        }
		ZLog.i("APP IS PURCHASED, LICENSE IS OK");
	}
	
	@Override
	public void dontAllow() {
		if (isFinishing()) {
			//Do not update UI
            return;
        }
		
		// Any open dialog is dismissed first so only dialog 7 stays on screen.
		removeCurrentDialog();
		showDialog(7);
	}
}
