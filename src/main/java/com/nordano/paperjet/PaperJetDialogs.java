/*
 * Builds the game's modal dialogs and its hint toasts, each from a freshly inflated layout with
 * the shared typeface applied to its text views. The activity decides when to show each dialog;
 * button handlers call back into the activity (showDialog, removeDialog, getFullVersion, finish)
 * or into shared singletons for settings, error reports, the player profile and in-app billing.
 * Every button handler calls playClick first, and most then close their dialog with cancel(), so a
 * dialog's OnCancelListener, where one is set, runs both for button presses and for back or
 * outside-touch dismissals. For ads, addDialogAds toggles a banner view and addDialogInmobiAds
 * loads an InMobi ad. This object is also the InMobi delegate that receives load results and
 * answers the SDK's targeting queries.
 */
package com.nordano.paperjet;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordano.lib.managers.SoundManager;
import com.nordano.lib.utils.ErrorReporter;
import com.nordano.lib.utils.ZageCommonSettings;
import com.nordano.paperjet.extra.PlayerProfile;
import com.nordano.paperjet.settings.Settings;
import com.google.ads.AdView;
import com.inmobi.androidsdk.EducationType;
import com.inmobi.androidsdk.EthnicityType;
import com.inmobi.androidsdk.GenderType;
import com.inmobi.androidsdk.InMobiAdDelegate;
import com.inmobi.androidsdk.impl.InMobiAdView;
import com.openfeint.api.R;

import java.util.Date;

/**
 * Holds no dialog state of its own: every create method builds and returns a new Dialog or Toast,
 * and the only fields are the owning activity and a click sound id.
 */
public class PaperJetDialogs implements InMobiAdDelegate{
	/**
	 * Raw resource id handed to SoundManager.playShortSound by playClick for every button press.
	 */
	private final int buttonClickSoundId = R.raw.button_click;
    private PaperJetActivity paperJetActivity;
    private AdView admobView;
    
    /**
     * Dialog ids the activity passes to showDialog and removeDialog; each value is distinct, from
     * 0 to 8. Only DIALOG_SETTINGS and DIALOG_RESET_PROFILE are referenced inside this class.
     */
    public static final int DIALOG_SETTINGS = 0;
    public static final int DIALOG_RATEME = 1;
    public static final int DIALOG_CRASH = 2;
    public static final int DIALOG_HELP = 3;
    public static final int DIALOG_RESET_PROFILE = 4;
    public static final int DIALOG_FULL_VERSION = 5;
    public static final int DIALOG_EXIT = 6;
    public static final int DIALOG_NOT_LICENSED_COPY = 7;
    public static final int DIALOG_IAB_MONEY = 8;
	
	/**
	 * The activity serves as the Context for inflating layouts and building dialogs and toasts, as
	 * the InMobi initialisation argument, and as the target of navigation callbacks.
	 */
	public PaperJetDialogs(PaperJetActivity paperJetActivity) {
		this.paperJetActivity = paperJetActivity;
	}
	
	// Creating Dialogs
	
	protected Dialog createSettingsDialog() {
		//Inflating view for dialogs
    	LayoutInflater li = LayoutInflater.from(paperJetActivity);
		// Settings dialog: toggles for sound and music, a full-version entry, a reset-profile
		// entry and a close cross. The layout must contain every view id looked up below, because
		// each lookup is cast and used without a null check.
		View dialogView = li.inflate(R.layout.dialog_settings, null);
		
		TextView settings = (TextView)dialogView.findViewById(R.id.textview_settings);
		settings.setTypeface(Settings.MAIN_TYPEFACE);
		
		TextView sound = (TextView)dialogView.findViewById(R.id.textview_sound);
		sound.setTypeface(Settings.MAIN_TYPEFACE);
		
		TextView music = (TextView)dialogView.findViewById(R.id.textview_music);
		music.setTypeface(Settings.MAIN_TYPEFACE);
		
		TextView fullversion = (TextView)dialogView.findViewById(R.id.textview_fullversion);
		fullversion.setTypeface(Settings.MAIN_TYPEFACE);
		
		TextView reset = (TextView)dialogView.findViewById(R.id.textview_reset);
		reset.setTypeface(Settings.MAIN_TYPEFACE);
		
    	// Creating Dialogs
		final Dialog dialog = new Dialog(paperJetActivity, R.style.Dialog_PaperJet);
		
		// Back and outside taps both cancel the dialog, so they reach the same cancel listener as
		// the cross button, which saves preferences.
		dialog.setContentView(dialogView);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		
		// Retrieving and setting listeners and text fonts
		
		//Cancel button
		Button btnCancel = (Button)dialogView.findViewById(R.id.btn_settings_cross);
		btnCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				playClick();
				dialog.cancel();
			}
		});
		
		//Sound button
		Button soundButton = (Button) dialogView.findViewById(R.id.btn_settings_sound);
		// The starting background mirrors the current global flag, so the toggle shows the right
		// state when the dialog opens.
		int soundBgRes;
		if (ZageCommonSettings.soundEnabled) {
			soundBgRes = R.drawable.btn_sound_on;
		} else {
			soundBgRes = R.drawable.btn_sound_off;
		}
		soundButton.setBackgroundResource(soundBgRes);
		soundButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				playClick();
				// playClick ran before the flip, so turning sound on is silent (the flag was still
				// false) and turning it off still plays one click (the flag was still true).
				ZageCommonSettings.soundEnabled = !ZageCommonSettings.soundEnabled;
				view.setBackgroundResource(ZageCommonSettings.soundEnabled ? R.drawable.btn_sound_on : R.drawable.btn_sound_off);
			}
		});
		
		//Music button
		Button musicButton = (Button) dialogView.findViewById(R.id.btn_settings_music);
		musicButton.setBackgroundResource(ZageCommonSettings.musicEnabled ? R.drawable.btn_music_on : R.drawable.btn_music_off);
		musicButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				playClick();
				// The music change takes effect at once. Turning it on starts looping music01, and
				// turning it off pauses looping sounds. Both are skipped when SoundManager has no
				// instance yet, in which case only the flag and the button image change.
				ZageCommonSettings.musicEnabled = !ZageCommonSettings.musicEnabled;
				int musicBgRes;
				if (ZageCommonSettings.musicEnabled) {
					musicBgRes =  R.drawable.btn_music_on;
				} else {
					musicBgRes = R.drawable.btn_music_off;
				}
				view.setBackgroundResource(musicBgRes);
				SoundManager sm = SoundManager.getInstance();
		        if (sm != null) {
			        if (ZageCommonSettings.musicEnabled) {
			        	sm.playLoopingSound(R.raw.music01);
			        } else {
			        	sm.pauseLoopingSounds();
			        }
		        }
			}
		}); 
		
		//Get fullversion button
		Button fullversionButton = (Button) dialogView.findViewById(R.id.btn_settings_fullversion);
		fullversionButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				playClick();
				// cancel() runs the settings cancel listener, which saves preferences and removes
				// this dialog, before the activity's full-version flow starts.
				dialog.cancel();
				paperJetActivity.getFullVersion();
			}
		});
		
		// When GAME_TYPE equals 978 the whole full-version row is hidden. Its listener stays
		// attached but cannot be reached.
		if (Settings.GAME_TYPE == 978) {
			LinearLayout layoutFullVersion = (LinearLayout) dialogView.findViewById(R.id.layout_fullversion);
			layoutFullVersion.setVisibility(View.GONE);
		}
		
		//Reset profile button
		Button resetButton = (Button) dialogView.findViewById(R.id.btn_settings_reset);
		resetButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				playClick();
				// Cancelling first removes the settings dialog through its listener, so only the
				// reset confirmation is on screen, and reopening settings later builds a fresh
				// instance.
				dialog.cancel();
				paperJetActivity.showDialog(PaperJetDialogs.DIALOG_RESET_PROFILE);
			}
		});
		
		
		//Saving preferences on cancel
		dialog.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				// removeDialog drops the activity's cached instance, so the next
				// showDialog(DIALOG_SETTINGS) calls this create method again and re-reads the
				// sound and music flags for the button images.
				Settings.getInstance().saveSharedPreferences();
				paperJetActivity.removeDialog(DIALOG_SETTINGS);
			}
		});
		
		// Requires dialog_settings to contain an AdView with id adView, because addDialogAds uses
		// the lookup without a null check.
		addDialogAds(dialogView);
		return dialog;
	}
	
	/**
	 * Rate-me dialog. Only the rate button opens the store page, and every way of closing it,
	 * including the rate button itself, ends in the cancel listener below.
	 */
	protected Dialog createRateMeDialog() {
    	//Inflating view for dialogs
    	LayoutInflater li = LayoutInflater.from(paperJetActivity);
		View dialogView = li.inflate(R.layout.dialog_rateme, null);
		
		TextView settings = (TextView)dialogView.findViewById(R.id.textview_rateme);
		settings.setTypeface(Settings.MAIN_TYPEFACE);
		
    	// Creating Dialogs
		final Dialog dialog = new Dialog(paperJetActivity, R.style.Dialog_PaperJet);
		
		dialog.setContentView(dialogView);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		
		// Retrieving and setting listeners and text fonts
		
		//Cancel button
		Button btnCancel = (Button)dialogView.findViewById(R.id.btn_settings_cross);
		btnCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				playClick();
				dialog.cancel();
			}
		});
		
		//Ok button
		Button btnYes = (Button)dialogView.findViewById(R.id.btn_rateme);
		btnYes.setTypeface(Settings.MAIN_TYPEFACE);
		btnYes.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				playClick();
				dialog.cancel();
				// The shown flag is set after cancel(), so the listener's currentLaunch update has
				// already run when the store page opens.
				Settings.rateMeDialogHasBeenShown = true;
				// ACTION_VIEW on a market: details URI for this app's package, launched from the
				// activity's context.
				Intent i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.nordano.paperjet"));
	            paperJetActivity.startActivity(i);
			}
		});
		
		//Cancel button
		Button btnNo = (Button)dialogView.findViewById(R.id.btn_rateme_cancel);
		btnNo.setTypeface(Settings.MAIN_TYPEFACE);
		btnNo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				playClick();
				dialog.cancel();
			}
		});
		
		// Whatever closes the dialog (cross, rate, cancel, back or outside touch), currentLaunch
		// ends up as 2.
		dialog.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				Settings.currentLaunch = 2;
			}
		});
		
		// For game type 124 this loads an InMobi ad into the view with id inmobiView. For any
		// other type the ad view is left as the layout defines it.
		addDialogInmobiAds(dialogView);
		return dialog;
	}
	
	/**
	 * Crash-report dialog. The yes button sends the stored report, and any other way of closing it
	 * discards the stored errors.
	 */
	protected Dialog createCrashDialog() {
    	//Inflating view for dialogs
    	LayoutInflater li = LayoutInflater.from(paperJetActivity);
		View dialogView = li.inflate(R.layout.dialog_ticket, null);
		
		TextView settings = (TextView)dialogView.findViewById(R.id.textview_crash);
		settings.setTypeface(Settings.MAIN_TYPEFACE);
		
    	// Creating Dialogs
		final Dialog dialog = new Dialog(paperJetActivity, R.style.Dialog_PaperJet);
		
		dialog.setContentView(dialogView);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		
		// Retrieving and setting listeners and text fonts
		
		//Cancel button
		Button btnCancel = (Button)dialogView.findViewById(R.id.btn_settings_cross);
		btnCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				playClick();
				dialog.cancel();
			}
		});
		
		//Ok button
		Button btnYes = (Button)dialogView.findViewById(R.id.btn_yes);
		btnYes.setTypeface(Settings.MAIN_TYPEFACE);
		btnYes.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				playClick();
				// sendReport is called before cancel(). cancel() then runs the listener's
				// clearErrorsWithoutSending, so on this path both calls happen, in that order.
				ErrorReporter.getInstance().sendReport(paperJetActivity);
				dialog.cancel();
			}
		});
		
		//Cancel button
		Button btnNo = (Button)dialogView.findViewById(R.id.btn_cancel);
		btnNo.setTypeface(Settings.MAIN_TYPEFACE);
		btnNo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				playClick();
				dialog.cancel();
			}
		});
		
		// The cross, cancel, back and outside-touch paths reach only this call, so the errors are
		// cleared without a report being sent.
		dialog.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				ErrorReporter.getInstance().clearErrorsWithoutSending();
			}
		});
		
		// This layout gets no ad setup, so dialog_ticket need not contain an ad view.
		return dialog;
	}
	
	/**
	 * Exit confirmation. Only the exit button ends the activity; the cross, cancel, back and
	 * outside touch just close the dialog, since no cancel listener is set.
	 */
	protected Dialog createExitDialog() {
    	//Inflating view for dialogs
    	LayoutInflater li = LayoutInflater.from(paperJetActivity);
		View dialogView = li.inflate(R.layout.dialog_exit, null);
		
		TextView settings = (TextView)dialogView.findViewById(R.id.textview_exit);
		settings.setTypeface(Settings.MAIN_TYPEFACE);
		
    	// Creating Dialogs
		final Dialog dialog = new Dialog(paperJetActivity, R.style.Dialog_PaperJet);
		
		dialog.setContentView(dialogView);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		
		// Retrieving and setting listeners and text fonts
		
		//Cancel button
		Button btnCancel = (Button)dialogView.findViewById(R.id.btn_settings_cross);
		btnCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				playClick();
				dialog.cancel();
			}
		});
		
		//Ok button
		Button btnYes = (Button)dialogView.findViewById(R.id.btn_exit);
		btnYes.setTypeface(Settings.MAIN_TYPEFACE);
		btnYes.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				playClick();
				// The dialog is cancelled before finish() so it is dismissed while the activity is
				// still alive.
				dialog.cancel();
				paperJetActivity.finish();
				
			}
		});
		
		//Cancel button
		Button btnNo = (Button)dialogView.findViewById(R.id.btn_exit_cancel);
		btnNo.setTypeface(Settings.MAIN_TYPEFACE);
		btnNo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				playClick();
				dialog.cancel();
			}
		});
		
		addDialogAds(dialogView);
		return dialog;
	}
	
	/**
	 * Help dialog with three caption and text pairs in the game typeface and only a close cross;
	 * it has no cancel listener.
	 */
	protected Dialog createHelpDialog() {
    	//Inflating view for dialogs
    	LayoutInflater li = LayoutInflater.from(paperJetActivity);
		View dialogView = li.inflate(R.layout.dialog_help, null);
		
		TextView helpCaption1 = (TextView)dialogView.findViewById(R.id.help_caption_1);
		helpCaption1.setTypeface(Settings.MAIN_TYPEFACE);
		TextView helpCaption2 = (TextView)dialogView.findViewById(R.id.help_caption_2);
		helpCaption2.setTypeface(Settings.MAIN_TYPEFACE);
		TextView helpCaption3 = (TextView)dialogView.findViewById(R.id.help_caption_3);
		helpCaption3.setTypeface(Settings.MAIN_TYPEFACE);
		
		TextView helpText1 = (TextView)dialogView.findViewById(R.id.help_text_1);
		helpText1.setTypeface(Settings.MAIN_TYPEFACE);
		TextView helpText2 = (TextView)dialogView.findViewById(R.id.help_text_2);
		helpText2.setTypeface(Settings.MAIN_TYPEFACE);
		TextView helpText3 = (TextView)dialogView.findViewById(R.id.help_text_3);
		helpText3.setTypeface(Settings.MAIN_TYPEFACE);
		
    	// Creating Dialogs
		final Dialog dialog = new Dialog(paperJetActivity, R.style.Dialog_PaperJet);
		
		dialog.setContentView(dialogView);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		
		// Retrieving and setting listeners and text fonts
		
		//Cancel button
		Button btnCancel = (Button)dialogView.findViewById(R.id.btn_settings_cross);
		btnCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				playClick();
				dialog.cancel();
			}
		});
		
		addDialogAds(dialogView);
		return dialog;
	}
	
	/**
	 * Profile reset confirmation, opened from the settings dialog's reset button through
	 * DIALOG_RESET_PROFILE.
	 */
	protected Dialog createResetProfileDialog() {
    	//Inflating view for dialogs
    	LayoutInflater li = LayoutInflater.from(paperJetActivity);
		View dialogView = li.inflate(R.layout.dialog_reset_profile, null);
		
		TextView settings = (TextView)dialogView.findViewById(R.id.textview_reset);
		settings.setTypeface(Settings.MAIN_TYPEFACE);
		
    	// Creating Dialogs
		final Dialog dialog = new Dialog(paperJetActivity, R.style.Dialog_PaperJet);
		
		dialog.setContentView(dialogView);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		
		// Retrieving and setting listeners and text fonts
		
		//Cancel button
		Button btnCancel = (Button)dialogView.findViewById(R.id.btn_settings_cross);
		btnCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				playClick();
				dialog.cancel();
			}
		});
		
		//Ok button
		Button btnYes = (Button)dialogView.findViewById(R.id.btn_yes);
		btnYes.setTypeface(Settings.MAIN_TYPEFACE);
		btnYes.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				playClick();
				// The profile is reset before the dialog closes; the cross and cancel buttons
				// close it without touching the profile.
				PlayerProfile.getInstance().resetProfile();
				dialog.cancel();
			}
		});
		
		//Cancel button
		Button btnNo = (Button)dialogView.findViewById(R.id.btn_cancel);
		btnNo.setTypeface(Settings.MAIN_TYPEFACE);
		btnNo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				playClick();
				dialog.cancel();
			}
		});
		
		dialog.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		
		// InMobi ad only for game type 124, as in the rate-me dialog.
		addDialogInmobiAds(dialogView);
		return dialog;
	}
	
	/**
	 * Offer for the full version. The yes button closes the dialog and then asks the activity to
	 * start the full-version flow. It has no cancel listener and no ads.
	 */
	protected Dialog createFullVersionDialog() {
    	//Inflating view for dialogs
    	LayoutInflater li = LayoutInflater.from(paperJetActivity);
		View dialogView = li.inflate(R.layout.dialog_fullversion, null);
		
		TextView settings = (TextView)dialogView.findViewById(R.id.textview_fullversion);
		settings.setTypeface(Settings.MAIN_TYPEFACE);
		
    	// Creating Dialogs
		final Dialog dialog = new Dialog(paperJetActivity, R.style.Dialog_PaperJet);
		
		dialog.setContentView(dialogView);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		
		// Retrieving and setting listeners and text fonts
		
		//Cancel button
		Button btnCancel = (Button)dialogView.findViewById(R.id.btn_settings_cross);
		btnCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				playClick();
				dialog.cancel();
			}
		});
		
		//Ok button
		Button btnYes = (Button)dialogView.findViewById(R.id.btn_yes);
		btnYes.setTypeface(Settings.MAIN_TYPEFACE);
		btnYes.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				playClick();
				dialog.cancel();
				paperJetActivity.getFullVersion();
			}
		});
		
		//Cancel button
		Button btnNo = (Button)dialogView.findViewById(R.id.btn_cancel);
		btnNo.setTypeface(Settings.MAIN_TYPEFACE);
		btnNo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				playClick();
				dialog.cancel();
			}
		});
		
		return dialog;
	}
	
	/**
	 * Dialog built from dialog_licence. Outside touches are ignored, but the back key, the cross
	 * and the exit button all cancel it, and the cancel listener then calls getFullVersion and
	 * finishes the activity. So any way of closing it ends the activity.
	 */
	protected Dialog createLicenseDialog() {
    	//Inflating view for dialogs
    	LayoutInflater li = LayoutInflater.from(paperJetActivity);
		View dialogView = li.inflate(R.layout.dialog_licence, null);
		
		TextView settings = (TextView)dialogView.findViewById(R.id.textview_exit);
		settings.setTypeface(Settings.MAIN_TYPEFACE);
		
    	// Creating Dialogs
		final Dialog dialog = new Dialog(paperJetActivity, R.style.Dialog_PaperJet);
		
		dialog.setContentView(dialogView);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		
		// Retrieving and setting listeners and text fonts
		
		//Cancel button
		Button btnCancel = (Button)dialogView.findViewById(R.id.btn_settings_cross);
		btnCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				playClick();
				dialog.cancel();
			}
		});
		
		//Ok button
		Button btnYes = (Button)dialogView.findViewById(R.id.btn_exit);
		btnYes.setTypeface(Settings.MAIN_TYPEFACE);
		btnYes.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				playClick();
				dialog.cancel();
			}
		});
		
		dialog.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				paperJetActivity.getFullVersion();
				paperJetActivity.finish();
			}
		});
		
		return dialog;
	}
	
	/**
	 * Coin-pack purchase dialog. Each button closes the dialog and then asks the billing manager
	 * singleton for one pack by index.
	 */
	protected Dialog createIABDialog() {
    	//Inflating view for dialogs
    	LayoutInflater li = LayoutInflater.from(paperJetActivity);
		View dialogView = li.inflate(R.layout.dialog_iab, null);
		
		TextView settings = (TextView)dialogView.findViewById(R.id.textview_exit);
		settings.setTypeface(Settings.MAIN_TYPEFACE);
		
    	// Creating Dialogs
		final Dialog dialog = new Dialog(paperJetActivity, R.style.Dialog_PaperJet);
		
		dialog.setContentView(dialogView);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		
		// Retrieving and setting listeners and text fonts
		
		//Cancel button
		Button btnCancel = (Button)dialogView.findViewById(R.id.btn_settings_cross);
		btnCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				playClick();
				dialog.cancel();
			}
		});
		
		Button btn_5k = (Button)dialogView.findViewById(R.id.btn_5k);
		btn_5k.setTypeface(Settings.MAIN_TYPEFACE);
		btn_5k.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				playClick();
				dialog.cancel();
				// btn_5k requests pack index 0 and btn_10k below requests index 1; the mapping
				// from index to product lives in InAppBillingManager.
				InAppBillingManager.getInstance().buyCoinPack(0);
			}
		});
		
		Button btn_10k = (Button)dialogView.findViewById(R.id.btn_10k);
		btn_10k.setTypeface(Settings.MAIN_TYPEFACE);
		btn_10k.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				playClick();
				dialog.cancel();
				InAppBillingManager.getInstance().buyCoinPack(1);
			}
		});
		
		return dialog;
	}
	
	/**
	 * Creating toast showing you haven't flicked the plane so far
	 * @return Toast that has message and should be displayed now
	 */
	public Toast createFlickToast() {
		//Inflating view for dialogs
		LayoutInflater li = paperJetActivity.getLayoutInflater();
		// The three toast builders share one pattern: inflate a layout, set the typeface, and wrap
		// the result in a new Toast with LENGTH_LONG. Nothing is shown until the caller calls
		// show() on the returned Toast.
		View layout = li.inflate(R.layout.toast_flick, null);
		
		TextView flick_text = (TextView)layout.findViewById(R.id.textview_flick);
		flick_text.setTypeface(Settings.MAIN_TYPEFACE);
		
		// A custom view is set in place of makeText, so the toast uses the layout and typeface
		// above.
		Toast flickToast = new Toast(paperJetActivity);
		flickToast.setDuration(Toast.LENGTH_LONG);
		flickToast.setView(layout);
		
		return flickToast;
	}
	
	/**
	 * Creating toast showing you how to configure engines
	 * @return Toast with message that should be displayed now
	 */
	public Toast createEngineToast() {
		//Inflating view for dialogs
		LayoutInflater li = paperJetActivity.getLayoutInflater();
		// Same construction as the flick toast, using the engine layout and its text view.
		View layout = li.inflate(R.layout.toast_engine, null);
		
		TextView engine_text = (TextView)layout.findViewById(R.id.textview_engine);
		engine_text.setTypeface(Settings.MAIN_TYPEFACE);
		
		Toast engineToast = new Toast(paperJetActivity);
		engineToast.setDuration(Toast.LENGTH_LONG);
		engineToast.setView(layout);
		
		return engineToast;
	}
	
	/**
	 * Creating toast showing you how to control upper wings
	 * @return Toast with message that should be displayed now
	 */
	public Toast createControlToast() {
		//Inflating view for dialogs
		LayoutInflater li = paperJetActivity.getLayoutInflater();
		// Same construction again, using the control layout and its text view.
		View layout = li.inflate(R.layout.toast_control, null);
		
		TextView control_text = (TextView)layout.findViewById(R.id.textview_control);
		control_text.setTypeface(Settings.MAIN_TYPEFACE);
		
		Toast controlToast = new Toast(paperJetActivity);
		controlToast.setDuration(Toast.LENGTH_LONG);
		controlToast.setView(layout);
		
		return controlToast;
	}
	
	/**
	 * Plays the click only when a SoundManager instance exists and the shared sound flag is on.
	 * Otherwise it does nothing, so button presses stay silent before sound is set up or while
	 * sound is disabled.
	 */
	private void playClick()
    {
        SoundManager sm = SoundManager.getInstance();
        if (sm != null && ZageCommonSettings.soundEnabled) {
        	sm.playShortSound(buttonClickSoundId);
        }
    }
	
	/**
	 * Shows the dialog's ad view only for game type 124, hides it otherwise
	 * @param dialogView - View containing the ad view
	 */
    private void addDialogAds(View dialogView) {
    	// The layout passed in must contain a view with id adView that is an AdView; the result is
    	// used without a null check. Only the settings, exit and help dialogs call this.
    	AdView adView = (AdView) dialogView.findViewById(R.id.adView);
    	if (Settings.GAME_TYPE == 124) {
    		adView.setVisibility(View.VISIBLE);
    	} else {
    		adView.setVisibility(View.GONE);
    	}
    }

    /**
     * Only game type 124 touches the view. initialize receives the activity, this object as the
     * delegate and the activity again, and then the view is made INVISIBLE before loadNewAd, so it
     * appears only after adRequestCompleted.
     */
    private void addDialogInmobiAds(View dialogView) {
    	if (Settings.GAME_TYPE == 124) {
    		InMobiAdView inmobiView = (InMobiAdView) dialogView.findViewById(R.id.inmobiView);
    	    inmobiView.initialize(paperJetActivity, this, paperJetActivity, 9);
    	    inmobiView.setVisibility(View.INVISIBLE);
    	    inmobiView.loadNewAd();
    	}
    }

	/**
	 * Called by the SDK when an ad finishes loading. The ad view is shown only at this point.
	 */
	@Override
	public void adRequestCompleted(InMobiAdView adView) {
		adView.setVisibility(View.VISIBLE);
	}

	/**
	 * A failed request keeps the view invisible, so no empty ad area shows in the dialog.
	 */
	@Override
	public void adRequestFailed(InMobiAdView adView) {
		adView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * The targeting callbacks below return 0, null or false, so the SDK receives no age,
	 * demographic, interest, keyword or location data from this delegate.
	 */
	@Override
	public int age() {
		return 0;
	}

	@Override
	public String areaCode() {
		return null;
	}

	@Override
	public Location currentLocation() {
		return null;
	}

	@Override
	public Date dateOfBirth() {
		return null;
	}

	@Override
	public EducationType education() {
		return null;
	}

	@Override
	public EthnicityType ethnicity() {
		return null;
	}

	@Override
	public GenderType gender() {
		return null;
	}

	@Override
	public int income() {
		return 0;
	}

	@Override
	public String interests() {
		return null;
	}

	/**
	 * Both location answers are false, so the SDK is neither allowed to look up location nor told
	 * that one will be supplied, which matches currentLocation returning null.
	 */
	@Override
	public boolean isLocationInquiryAllowed() {
		return false;
	}

	@Override
	public boolean isPublisherProvidingLocation() {
		return false;
	}

	@Override
	public String keywords() {
		return null;
	}

	@Override
	public String postalCode() {
		return null;
	}

	@Override
	public String searchString() {
		return null;
	}

	@Override
	public String siteId() {
		return "YOUR_INMOBI_SITE_ID";
	}

	/**
	 * Reports test mode as off to the SDK.
	 */
	@Override
	public boolean testMode() {
		return false;
	}
}
