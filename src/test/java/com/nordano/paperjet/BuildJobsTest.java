/*
 * Drives the free and full builds of the activity through a simulated phone: taps given in rips,
 * drags, back and home keys, and clicks on dialog buttons found by view name. Each wait polls in
 * fixed steps up to a time limit and then asserts, so a slow scene change fails the test instead
 * of hanging it. The tests read shared singletons (the player profile, the sound manager, the
 * flight trajectory and the settings) and the "PaperJet" preferences file. To imitate a fresh
 * process between two launches, the test resets app statics by hand.
 */
package com.nordano.paperjet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import com.google.ads.AdView;
import com.nordano.lib.managers.SoundManager;
import com.nordano.lib.utils.Encryptor;
import com.nordano.lib.utils.ScreenMetrics;
import com.nordano.lib.utils.ZageCommonSettings;
import com.nordano.paperjet.extra.PlayerProfile;
import com.nordano.paperjet.gamecomponents.PaperPlane;
import com.nordano.paperjet.gamecomponents.SharedTrajectory;
import com.nordano.paperjet.iab.Consts;
import com.nordano.paperjet.iab.ResponseHandler;
import com.nordano.paperjet.settings.Settings;
import com.nordano.paperjetfull.PaperJetActivity_Full;
import com.nordano.phone.Phone;
import com.nordano.phone.ShadowGLSurfaceView;
import com.openfeint.api.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The jobs the two builds do around the game: ads, the licence check, saving, pause and resume.
 * Each starts the activity as a new user does and acts through taps, keys and dialog clicks.
 */
public class BuildJobsTest extends PhoneTest {

	/** Where the controls are, in rips. */
	private static final int[] MENU_PLAY = { 116, 58 }, MENU_UPGRADE = { 122, 155 }, MENU_SETTINGS = { 413, 285 },
			MENU_HELP = { 483, 285 }, RESULTS_SHOP = { 215, 282 }, SHOP_THROW_POWER = { 145, 134 }, SHOP_BUY = { 338, 260 },
			SHOP_JET = { 77, 280 }, SHOP_PALETTE = { 204, 290 }, PALETTE_THIRD_COLOUR = { 317, 113 }, SHOP_PLACE = { 420, 200 },
			SECOND_PLACE = { 402, 80 };

	@Test
	public void freeBuildShowsTheBannerOnlyInGameplayAndAnAdInItsDialogs() {
		startAtMenu();
		// Exactly one AdView exists from the start, and the same reference is checked in every
		// scene, so the banner is shown and hidden rather than created again.
		List<AdView> ads = Phone.findViews(phone.activity.getWindow().getDecorView(), AdView.class);
		assertEquals(1, ads.size());
		AdView banner = ads.get(0);
		assertFalse(banner.isShown());

		tap(MENU_PLAY);
		waitForScene(PaperJetGame.SCENE_GAMEPLAY, 2000);
		phone.settle();
		assertTrue(banner.isShown());
		// The banner's right edge matches its parent's width, so it sits flush right, and its top
		// is 20 rips converted to pixels.
		assertEquals(((View) banner.getParent()).getWidth(), banner.getRight());
		assertEquals(ScreenMetrics.convertRipToPixel(20f), banner.getTop());

		phone.back();
		waitForScene(PaperJetGame.SCENE_GAMEMENU, 2000);
		phone.settle();
		assertFalse(banner.isShown());
		// Menu controls take taps only once the menu has slid in, hence the pause.
		phone.waitMs(1000);

		tap(MENU_SETTINGS);
		assertDialogShowsAd();
		assertTrue(phone.click("btn_settings_cross"));
		tap(MENU_HELP);
		assertDialogShowsAd();
		assertTrue(phone.click("btn_settings_cross"));
		// Back at the menu opens the exit dialog, which carries an ad as well; cancelling it
		// leaves the banner hidden.
		phone.back();
		assertDialogShowsAd();
		assertTrue(phone.click("btn_exit_cancel"));
		assertFalse(banner.isShown());
	}

	@Test
	@Config(qualifiers = "w427dp-h320dp-land-ldpi")
	public void freeBuildMakesNoBannerOnAnLdpiScreen() {
		startAtMenu();
		tap(MENU_PLAY);
		waitForScene(PaperJetGame.SCENE_GAMEPLAY, 2000);
		phone.settle();
		assertTrue(Phone.findViews(phone.activity.getWindow().getDecorView(), AdView.class).isEmpty());
	}

	@Test
	public void fullBuildIsRefusedAndEveryWayOutOfTheLicenceDialogOpensItsMarketPage() {
		// Each way starts a new activity and finishes it at the end of the pass, so the next pass
		// begins clean.
		for (String way : new String[] { "back", "btn_settings_cross", "btn_exit" }) {
			start(PaperJetActivity_Full.class);
			phone.waitMs(500);
			Dialog dialog = phone.showingDialog();
			assertNotNull(way, dialog);
			assertEquals(phone.activity.getString(R.string.text_licence),
					((TextView) dialog.findViewById(R.id.textview_exit)).getText().toString());
			assertTrue(Phone.findViews(phone.activity.getWindow().getDecorView(), AdView.class).isEmpty());
			assertTrue(Phone.findViews(dialog.getWindow().getDecorView(), AdView.class).isEmpty());

			// Only the back way also checks that the dialog blocks touches: an upgrade tap after
			// 1.5 s neither leaves the menu nor replaces the dialog.
			if (way.equals("back")) {
				// The dialog is the window in front: the menu behind it takes no touch.
				waitForScene(PaperJetGame.SCENE_GAMEMENU, 4000);
				phone.waitMs(1000);
				tap(MENU_UPGRADE);
				phone.waitMs(1500);
				assertEquals(PaperJetGame.SCENE_GAMEMENU, game.getCurrentGameSceneId());
				assertSame(dialog, phone.showingDialog());
				phone.back();
			} else
				assertTrue(phone.click(way));
			// Every way out must start a VIEW intent for the full build's market page and leave
			// the activity finishing.
			Intent market = shadowOf(phone.activity).getNextStartedActivity();
			assertNotNull(way, market);
			assertEquals(Intent.ACTION_VIEW, market.getAction());
			assertEquals("market://details?id=com.nordano.paperjetfull", market.getDataString());
			assertTrue(way, phone.activity.isFinishing());
			finish();
		}
	}

	@Test
	public void profileAndSettingsComeBackAfterTheActivityIsDestroyedAndStartedAgain() {
		startAtMenu();
		tap(MENU_SETTINGS);
		assertTrue(phone.click("btn_settings_sound"));
		assertTrue(phone.click("btn_settings_music"));
		assertTrue(phone.click("btn_settings_cross"));
		tap(MENU_PLAY);
		waitForScene(PaperJetGame.SCENE_GAMEPLAY, 2000);
		PlayerProfile profile = PlayerProfile.getInstance();
		waitForPlane();
		flick();
		// Polls in 100 ms steps for up to 60 s until the day counter moves from 0 to 1, which
		// happens when the flight's results are paid.
		for (int t = 0; t < 60000 && profile.getCurrentDay() == 0; t += 100)
			phone.waitMs(100);
		assertEquals(1, profile.getCurrentDay());

		// The shop: coins bought through the store, a throw power level, a colour and a place.
		tapUntilScene(RESULTS_SHOP, PaperJetGame.SCENE_GAMESHOP);
		tap(SHOP_THROW_POWER);
		assertTrue(phone.click("btn_5k"));
		// Acts as the store's reply that the money_5k purchase went through, then lets the UI
		// settle so the new balance is visible.
		ResponseHandler.purchaseStateChanged(Consts.PurchaseState.PURCHASED, "money_5k", 1, 0L, null);
		phone.settle();
		tap(SHOP_THROW_POWER);
		tap(SHOP_BUY);
		tap(SHOP_JET);
		tap(SHOP_PALETTE);
		tap(PALETTE_THIRD_COLOUR);
		tapUntilScene(SHOP_PLACE, PaperJetGame.SCENE_PLACE);
		tapUntilScene(SECOND_PLACE, PaperJetGame.SCENE_GAMESHOP);
		// The bought level, the third palette colour (index 2) and the second place (skin 2) must
		// all be in the profile before the snapshot.
		assertEquals(1, profile.getUpgrade(PlayerProfile.THROW_POWER).getCurrentIndex());
		assertEquals(2, profile.jetColor);
		assertEquals(2, profile.getCurrentSkin());
		assertTrue(profile.getBestDistance() > 0);
		String before = profileShown();
		// The crash count comes from the loaded profile bundle, not from the live profile; this
		// first flight makes it 1.
		assertTrue(before, before.endsWith("crashes 1"));

		finish();
		SharedPreferences prefs = preferences();
		// After finish, the stored balance and upgrade index do not match their plain values, so
		// they are not kept as plain numbers.
		assertNotEquals(String.valueOf(profile.getCurrentBalance()), prefs.getString("PLAYER_BALANCE", null));
		assertNotEquals(String.valueOf(profile.getUpgrade(PlayerProfile.THROW_POWER).getCurrentIndex()),
				prefs.getString("UPGRADE_THROW_POWER", null));
		// A new process starts with the statics' initial values.
		ZageCommonSettings.soundEnabled = true;
		ZageCommonSettings.musicEnabled = true;
		SceneGameplay.shownFirstTime = true;
		Settings.currentLaunch = 1;

		// A second start must restore the same profile snapshot, keep sound and music off without
		// any looping sound playing, and count this as launch 2.
		startAtMenu();
		assertEquals(before, profileShown());
		assertFalse(ZageCommonSettings.soundEnabled);
		assertFalse(ZageCommonSettings.musicEnabled);
		assertFalse(SoundManager.getInstance().isLoopingSoundPlaying());
		assertFalse(SceneGameplay.shownFirstTime);
		assertEquals(2, Settings.currentLaunch);
	}

	@Test
	public void storedProfileValuesTheGameDidNotWriteLoadAsTheirDefaults() throws Exception {
		// None of these values went through the game's own writing: the balance is sealed with
		// another seed, and the others are plain text.
		SharedPreferences.Editor stored = preferences().edit();
		stored.putString("PLAYER_BALANCE", Encryptor.encrypt("another seed", "5000"));
		stored.putString("MAXIMUM_DISTANCE", "700");
		stored.putString("CURRENT_SKIN", "3");
		stored.putString("TOTAL_DISTANCE", "12.5");
		// commit writes synchronously, so the values are on disk before the activity reads them.
		stored.commit();

		start(PaperJetActivity_Free.class);
		PlayerProfile profile = PlayerProfile.getInstance();
		assertEquals(0, profile.getCurrentBalance());
		assertEquals(0, profile.getBestDistance());
		assertEquals(1, profile.getCurrentSkin());
		// Each refused value gives its default: balance 0, best distance 0, skin 1, total 0 km.
		assertEquals(0f, profile.getTotalDistanceKm(), 0f);
	}

	@Test
	public void homeKeyPausesTheMusicAndResumeReturnsToTheSameScene() {
		startAtMenu();
		tap(MENU_PLAY);
		waitForScene(PaperJetGame.SCENE_GAMEPLAY, 2000);
		waitForPlane();
		flick();
		// A running flight plays a looping sound, which home must stop.
		assertTrue(SoundManager.getInstance().isLoopingSoundPlaying());

		home();
		assertFalse(SoundManager.getInstance().isLoopingSoundPlaying());
		// While the activity is stopped, no tilt listener stays registered, and the preferences
		// record the scene that was left.
		assertTrue("the tilt sensor stops while paused", sensorListeners().isEmpty());
		assertEquals(PaperJetGame.SCENE_GAMEPLAY, lastSceneStored());
		resume();
		assertFalse(sensorListeners().isEmpty());
		assertEquals(PaperJetGame.SCENE_GAMEPLAY, game.getCurrentGameSceneId());
		// The interrupted throw is not continued after resume; the plane has to be flicked again.
		assertFalse(SharedTrajectory.getInstance().isTrajectoryRunning());
		assertTrue(SoundManager.getInstance().isLoopingSoundPlaying());
		waitForPlane();
		flick();

		phone.back();
		waitForScene(PaperJetGame.SCENE_GAMEMENU, 2000);
		phone.waitMs(1000);
		tapUntilScene(MENU_UPGRADE, PaperJetGame.SCENE_GAMESHOP);
		tap(SHOP_THROW_POWER);
		assertTrue(phone.click("btn_settings_cross"));
		assertNotNull(upgradeDescriptionShown());
		home();
		assertEquals(PaperJetGame.SCENE_GAMESHOP, lastSceneStored());
		resume();
		assertEquals(PaperJetGame.SCENE_GAMESHOP, game.getCurrentGameSceneId());
		// The description opened in the shop before home is hidden again after resume.
		assertNull(upgradeDescriptionShown());
	}

	private void tap(int[] rip) {
		tapRip(rip[0], rip[1]);
	}

	/** Taps until the scene shows (a control takes taps once its scene has slid in). */
	private void tapUntilScene(int[] rip, int sceneId) {
		// Taps every 500 ms for up to 5 s while the scene differs. For example, if the scene
		// arrives after the second tap, the loop stops at t = 1000, and waitForScene then confirms
		// it.
		for (int t = 0; t < 5000 && game.getCurrentGameSceneId() != sceneId; t += 500) {
			tap(rip);
			phone.waitMs(500);
		}
		waitForScene(sceneId, 1000);
	}

	/** Waits until the plane has fallen into its start place and takes a flick. */
	private void waitForPlane() {
		PaperPlane plane = component(PaperJetGame.SCENE_GAMEPLAY, PaperPlane.class);
		// Polls every 100 ms for up to 5 s, then asserts, so a plane that never settles fails
		// here.
		for (int t = 0; t < 5000 && !plane.userInteractionEnabled; t += 100)
			phone.waitMs(100);
		assertTrue(plane.userInteractionEnabled);
	}

	private void flick() {
		// A drag 30 px right and 30 px up over 100 ms, a 45-degree throw; the trajectory must
		// start within 2 s.
		phone.drag(150, 380, 180, 350, 100);
		for (int t = 0; t < 2000 && !SharedTrajectory.getInstance().isTrajectoryRunning(); t += 100)
			phone.waitMs(100);
		assertTrue(SharedTrajectory.getInstance().isTrajectoryRunning());
	}

	private void home() {
		// Pause followed by stop leaves the activity in the stopped state the home key produces.
		phone.controller.pause().stop();
	}

	/** Back from the home screen; returns once the new surface has loaded and drawn a frame. */
	private void resume() {
		// Snapshots the GL frame counter so the loop below can wait, up to 10 s, for at least one
		// frame drawn after the restart.
		long frames = ShadowGLSurfaceView.framesDrawn();
		phone.controller.restart().resume();
		for (int t = 0; t < 10000 && ShadowGLSurfaceView.framesDrawn() <= frames; t += 100)
			phone.waitMs(100);
		phone.settle();
	}

	private static List<?> sensorListeners() {
		// The shadowed SensorManager lists the listeners currently registered.
		return shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE)).getListeners();
	}

	private int lastSceneStored() {
		// Gives -1 when no scene has been stored.
		return preferences().getInt("LAST_SCENE_ID", -1);
	}

	private static SharedPreferences preferences() {
		// Mode 0 is MODE_PRIVATE; the same file the game saves its profile and settings to.
		return RuntimeEnvironment.getApplication().getSharedPreferences("PaperJet", 0);
	}

	/** What the profile shows the player, and the crash count it loaded. */
	private String profileShown() {
		PlayerProfile p = PlayerProfile.getInstance();
		// Joins every shown value into one string, so a single equality check compares them all
		// and prints them on failure.
		return "balance " + p.getCurrentBalance() + " throw " + p.getUpgrade(PlayerProfile.THROW_POWER).getCurrentIndex()
				+ " colour " + p.jetColor + " place " + p.getCurrentSkin() + " best " + p.getBestDistance() + " total "
				+ p.getTotalDistanceKm() + " day " + p.getCurrentDay() + " crashes "
				+ Settings.getInstance().getPlayerProfileBundle().getInt("PLANE_CRASHES");
	}

	private void assertDialogShowsAd() {
		Dialog dialog = phone.showingDialog();
		assertNotNull(dialog);
		assertTrue(dialog.findViewById(R.id.adView).isShown());
	}

	/** The shop's upgrade description over the GL view, null while hidden. */
	private TextView upgradeDescriptionShown() {
		for (TextView v : Phone.findViews(phone.activity.getWindow().getDecorView(), TextView.class))
			if (v.getClass() == TextView.class && v.isShown())
				return v;
		return null;
	}
}
