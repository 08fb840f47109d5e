package com.nordano.paperjet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.nordano.lib.game.GameViewGL;
import com.nordano.lib.managers.SoundManager;
import com.nordano.lib.managers.TexturesManager;
import com.nordano.lib.utils.ErrorReporter;
import com.nordano.lib.utils.ScreenMetrics;
import com.nordano.paperjet.extra.PlayerProfile;
import com.nordano.paperjet.gamecomponents.Background;
import com.nordano.paperjet.gamecomponents.DialogFlightResults;
import com.nordano.paperjet.gamecomponents.EnginesBar;
import com.nordano.paperjet.gamecomponents.GameScore;
import com.nordano.paperjet.gamecomponents.GameplayMenu;
import com.nordano.paperjet.gamecomponents.PaperPlane;
import com.nordano.paperjet.gamecomponents.RecordView;
import com.nordano.paperjet.gamecomponents.SharedTrajectory;
import com.nordano.paperjet.gamecomponents.StarsFactory;
import com.nordano.paperjet.gamecomponents.Windmill;
import com.nordano.paperjet.menu.BLCube;
import com.nordano.paperjet.menu.MenuButtonsComponent;
import com.nordano.paperjet.menu.PlaneFactoryMenu;
import com.nordano.paperjet.settings.Settings;
import com.nordano.paperjet.settings.StaticConstants;
import com.nordano.paperjet.shop.PaletteDialog;
import com.nordano.paperjet.shop.RepairDialog;
import com.nordano.paperjet.shop.ShopBasicComponent;
import com.nordano.paperjet.shop.SkinComponent;
import com.nordano.paperjet.shop.UpgradeButtons;
import com.openfeint.api.OpenFeint;

/**
 * Base of the free and full activities. It builds the game and its scenes, hosts the GL view,
 * shows the dialogs and toasts the scenes ask for, and passes the lifecycle on to the game.
 */
public abstract class PaperJetActivity extends Activity {

	private static final String PREFERENCES_NAME = "PaperJet";
	private static final String FULL_VERSION_URL = "market://details?id=com.nordano.paperjetfull";

	protected boolean isLdpiDevice = false;

	/** Package-private so that tests in this package reach the game as the activity joined it. */
	PaperJetGame game;
	private GameViewGL gameView;
	private PaperJetDialogs dialogs;
	private TextView upgradeDescription;
	/**
	 * -1 while no dialog opened by showDialog is up.
	 */
	private int currentDialogId = -1;

	/**
	 * Serves the message codes the scenes send. It runs on the UI thread, while the scenes send
	 * from the game thread.
	 */
	private final Handler activityHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case StaticConstants.MESSAGE_SHOW_DIALOG_SETTINGS:
				showDialog(PaperJetDialogs.DIALOG_SETTINGS);
				break;
			case StaticConstants.MESSAGE_SHOW_DIALOG_RATEME:
				showDialog(PaperJetDialogs.DIALOG_RATEME);
				break;
			case StaticConstants.MESSAGE_SHOW_DIALOG_CRASH:
				showDialog(PaperJetDialogs.DIALOG_CRASH);
				break;
			case StaticConstants.MESSAGE_SHOW_DIALOG_HELP:
				showDialog(PaperJetDialogs.DIALOG_HELP);
				break;
			case StaticConstants.MESSAGE_SHOW_DIALOG_FULLVERSION:
				showDialog(PaperJetDialogs.DIALOG_FULL_VERSION);
				break;
			case StaticConstants.MESSAGE_SHOW_DIALOG_BUY_MONEY:
				// Coins can be bought only while the store answers and the phone is online.
				if (InAppBillingManager.getInstance().billingAlailable())
					showDialog(PaperJetDialogs.DIALOG_IAB_MONEY);
				break;
			case StaticConstants.MESSAGE_SHOW_TOAST_FLICK:
				dialogs.createFlickToast().show();
				break;
			case StaticConstants.MESSAGE_SHOW_TOAST_ENGINE:
				dialogs.createEngineToast().show();
				break;
			case StaticConstants.MESSAGE_SHOW_TOAST_CONTROL:
				dialogs.createControlToast().show();
				break;
			case StaticConstants.MESSAGE_SHOW_ADS:
				showAds();
				break;
			case StaticConstants.MESSAGE_HIDE_ADS:
				hideAds();
				break;
			case StaticConstants.MESSAGE_SHOW_UPGRADE_DESCRIPTION:
				upgradeDescription.setText(msg.getData().getString("UPGRADE_TEXT"));
				upgradeDescription.setVisibility(View.VISIBLE);
				break;
			case StaticConstants.MESSAGE_HIDE_UPGRADE_DESCRIPTION:
				upgradeDescription.setVisibility(View.GONE);
				break;
			case StaticConstants.MESSAGE_SHOW_HIGH_SCORES:
				showHighScores();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Everything below reads the screen size in its constructors, so it comes first.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		ScreenMetrics.initialize(Math.max(metrics.widthPixels, metrics.heightPixels),
				Math.min(metrics.widthPixels, metrics.heightPixels));
		isLdpiDevice = metrics.densityDpi == DisplayMetrics.DENSITY_LOW;

		SharedPreferences preferences = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		Settings.initialise(preferences, getResources());
		Settings.getInstance().loadSharedPreferences();
		Settings.currentLaunch++;

		TexturesManager.getInstance().initialize(getResources());
		SoundManager.initialize(getApplicationContext());
		ErrorReporter.getInstance().initialize(getApplicationContext());
		PlayerProfile.initialise(preferences);

		game = new PaperJetGame(this);
		game.initialize();
		registerComponents();
		dialogs = new PaperJetDialogs(this);
		game.setActivityHandler(activityHandler);

		InAppBillingManager.initialise();
		InAppBillingManager.getInstance().createInAppBillingService(this, game);

		FrameLayout layout = new FrameLayout(this);
		gameView = new GameViewGL(this);
		layout.addView(gameView);
		gameView.startThread(game);
		layout.addView(createUpgradeDescription());
		onCreateAds(layout);
		setContentView(layout);

		licenceCheck();
	}

	/**
	 * Components draw in the order they are registered and take touches in the reverse order.
	 * GameScore and StarsFactory come before PaperPlane, whose onAfterLoad resets them.
	 */
	private void registerComponents() {
		int gameplay = PaperJetGame.SCENE_GAMEPLAY;
		game.registerGameComponent(new Background(), gameplay);
		game.registerGameComponent(new Windmill(), gameplay);
		game.registerGameComponent(new StarsFactory(), gameplay);
		game.registerGameComponent(new GameScore(), gameplay);
		game.registerGameComponent(new PaperPlane(), gameplay);
		game.registerGameComponent(new RecordView(), gameplay);
		game.registerGameComponent(new EnginesBar(), gameplay);
		game.registerGameComponent(new GameplayMenu(), gameplay);
		game.registerGameComponent(new DialogFlightResults(), gameplay);

		game.registerGameComponent(new PlaneFactoryMenu(), PaperJetGame.SCENE_GAMEMENU);
		game.registerGameComponent(new MenuButtonsComponent(), PaperJetGame.SCENE_GAMEMENU);

		game.registerGameComponent(new ShopBasicComponent(), PaperJetGame.SCENE_GAMESHOP);
		game.registerGameComponent(new UpgradeButtons(), PaperJetGame.SCENE_GAMESHOP);
		game.registerGameComponent(new PaletteDialog(), PaperJetGame.SCENE_GAMESHOP);
		game.registerGameComponent(new RepairDialog(), PaperJetGame.SCENE_GAMESHOP);

		game.registerGameComponent(new SkinComponent(), PaperJetGame.SCENE_PLACE);

		game.registerGameComponent(new BLCube(), PaperJetGame.SCENE_SPLASH);
	}

	/**
	 * The shop's upgrade description, shown over the GL view below the upgrade buttons.
	 */
	private TextView createUpgradeDescription() {
		upgradeDescription = new TextView(this);
		upgradeDescription.setTypeface(Settings.MAIN_TYPEFACE);
		upgradeDescription.setTextColor(Color.WHITE);
		upgradeDescription.setShadowLayer(2f, 1f, 1f, Color.BLACK);
		upgradeDescription.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, ScreenMetrics.convertRipToPixel(13f));
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ScreenMetrics.convertRipToPixel(290f),
				FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.TOP | Gravity.LEFT;
		lp.leftMargin = ScreenMetrics.convertRipToPixel(113f);
		lp.topMargin = ScreenMetrics.convertRipToPixel(170f);
		upgradeDescription.setLayoutParams(lp);
		upgradeDescription.setVisibility(View.GONE);
		return upgradeDescription;
	}

	public abstract void onCreateAds(FrameLayout viewContainer);

	protected void licenceCheck() {
	}

	protected void showAds() {
	}

	protected void hideAds() {
	}

	/**
	 * Sends the best and the total distance to their leaderboards and opens the best one.
	 */
	private void showHighScores() {
		PlayerProfile profile = PlayerProfile.getInstance();
		OpenFeint.initialize(this, Settings.GAME_NAME, Settings.GAME_KEY, Settings.GAME_SECRET, Settings.GAME_ID);
		OpenFeint.submitScore(Settings.openFeintBestID, profile.getBestDistance());
		// The total is kept in kilometres; the board counts metres, as the best distance does.
		OpenFeint.submitScore(Settings.openFeintTotalID, Math.round(profile.getTotalDistanceKm() * 1000));
		OpenFeint.openLeaderboard(Settings.openFeintBestID);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		currentDialogId = id;
		switch (id) {
		case PaperJetDialogs.DIALOG_SETTINGS:
			return dialogs.createSettingsDialog();
		case PaperJetDialogs.DIALOG_RATEME:
			return dialogs.createRateMeDialog();
		case PaperJetDialogs.DIALOG_CRASH:
			return dialogs.createCrashDialog();
		case PaperJetDialogs.DIALOG_HELP:
			return dialogs.createHelpDialog();
		case PaperJetDialogs.DIALOG_RESET_PROFILE:
			return dialogs.createResetProfileDialog();
		case PaperJetDialogs.DIALOG_FULL_VERSION:
			return dialogs.createFullVersionDialog();
		case PaperJetDialogs.DIALOG_EXIT:
			return dialogs.createExitDialog();
		case PaperJetDialogs.DIALOG_NOT_LICENSED_COPY:
			return dialogs.createLicenseDialog();
		case PaperJetDialogs.DIALOG_IAB_MONEY:
			return dialogs.createIABDialog();
		}
		currentDialogId = -1;
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		currentDialogId = id;
	}

	/**
	 * Closes and forgets the dialog opened last, if any.
	 */
	public void removeCurrentDialog() {
		if (currentDialogId != -1) {
			removeDialog(currentDialogId);
			currentDialogId = -1;
		}
	}

	/**
	 * Opens the full build's market page.
	 */
	public void getFullVersion() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(FULL_VERSION_URL)));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (!Settings.getInstance().isKeyAllowed(keyCode))
			return true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (game.getCurrentGameSceneId() == PaperJetGame.SCENE_GAMEMENU)
				showDialog(PaperJetDialogs.DIALOG_EXIT);
			else
				game.switchGameScene(PaperJetGame.SCENE_GAMEMENU);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, Settings.FLURRY_ID);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Settings.getInstance().loadSettingsOnResume();
		InAppBillingManager.getInstance().registerServices();
		// The game's onResume follows once the surface has reloaded the content.
		gameView.resumeGame();
	}

	/**
	 * The game stores its scene before the settings are saved, and the profile is saved too, so
	 * that purchases, colour and place made since the last flight survive.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		gameView.pauseGame();
		game.onPause();
		Settings.getInstance().saveSharedPreferences();
		PlayerProfile.getInstance().saveProfile();
		InAppBillingManager.getInstance().unregisterServices();
	}

	/**
	 * The singletons are released together: the trajectory keeps the profile it was made with.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		gameView.stopThread();
		game.onExit();
		InAppBillingManager.getInstance().unbindServices();
		SharedTrajectory.release();
		PlayerProfile.release();
		Settings.release();
	}
}
