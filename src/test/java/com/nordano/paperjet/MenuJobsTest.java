// The main menu's jobs, run from the start as a new user would: music and slide-in after the
// splash, play / upgrade, settings, help, high scores, rate me, the crash report and the back key.
package com.nordano.paperjet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.View;

import com.nordano.lib.game.ZNode;
import com.nordano.lib.managers.SoundManager;
import com.nordano.lib.utils.ScreenMetrics;
import com.nordano.lib.utils.ZageCommonSettings;
import com.nordano.paperjet.extra.PlayerProfile;
import com.nordano.paperjet.menu.MenuButtonsComponent;
import com.nordano.paperjet.settings.Settings;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Tests drive the free build through the phone helper and judge results by the scene id, the
 * SoundManager and PlayerProfile singletons, the views of the showing dialog and the intents the
 * activity started. Button positions are given in rips and turned into pixels by ScreenMetrics
 * before each tap or hit test.
 */
public class MenuJobsTest extends PhoneTest {

	/** Centres of the menu buttons in rips (MenuButtonsComponent, 533 x 320 rip screen). */
	private static final int[] PLAY = { 116, 58 }, UPGRADE = { 122, 155 }, HIGH_SCORES = { 133, 255 },
			SETTINGS = { 413, 285 }, HELP = { 483, 285 };

	@Test
	public void leavingTheSplashStartsTheMusicAndSlidesTheMenuButtonsIn() {
		start(PaperJetActivity_Free.class);
		phone.waitMs(500);
		// At 500 ms the splash is still up (StartTest sees SCENE_SPLASH at that point), so the
		// looping music must not have started yet.
		assertFalse(SoundManager.getInstance().isLoopingSoundPlaying());

		// The music check follows the menu's appearance at once, which ties its start to leaving
		// the splash.
		waitForScene(PaperJetGame.SCENE_GAMEMENU, 4000);
		assertTrue(SoundManager.getInstance().isLoopingSoundPlaying());
		// The post starts 300 rips to the left and settings 200 rips to the right of their places.
		MenuButtonsComponent menu = component(PaperJetGame.SCENE_GAMEMENU, MenuButtonsComponent.class);
		// This check runs right after the scene change, before the slide-in has brought the post
		// and the settings button to their places.
		assertFalse(menu.pointInside(pix(57, 160)));
		assertFalse(menuButtonAt(SETTINGS));
		// One second is enough for the slide-in to end, which is why startAtMenu waits the same
		// second after reaching the menu.
		phone.waitMs(1000);
		assertTrue(menu.pointInside(pix(57, 160)));
		assertTrue(menuButtonAt(SETTINGS));
	}

	@Test
	public void playOpensTheGameplayAndUpgradeTheShop() {
		startAtMenu();
		tap(PLAY);
		waitForScene(PaperJetGame.SCENE_GAMEPLAY, 2000);

		phone.back();
		waitForScene(PaperJetGame.SCENE_GAMEMENU, 2000);
		// After returning, the test waits the same second that startAtMenu uses, so the Upgrade
		// tap meets the menu as it is on a first showing.
		phone.waitMs(1000);
		tap(UPGRADE);
		waitForScene(PaperJetGame.SCENE_GAMESHOP, 2000);
		phone.back();
		waitForScene(PaperJetGame.SCENE_GAMEMENU, 2000);
	}

	@Test
	public void settingsToggleSoundAndMusicAtOnceAndKeepThemAfterARestart() {
		startAtMenu();
		tap(SETTINGS);
		// The music button toggles: the first click stops the loop, the second starts it again,
		// and the third stops it before sound is also switched off.
		assertTrue(phone.click("btn_settings_music"));
		assertFalse(SoundManager.getInstance().isLoopingSoundPlaying());
		assertTrue(phone.click("btn_settings_music"));
		assertTrue(SoundManager.getInstance().isLoopingSoundPlaying());
		assertTrue(phone.click("btn_settings_music"));
		assertTrue(phone.click("btn_settings_sound"));
		assertTrue(phone.click("btn_settings_cross"));
		assertNull(phone.showingDialog());
		assertFalse(SoundManager.getInstance().isLoopingSoundPlaying());

		// restart destroys the activity and starts the same build. The flags and the silent loop
		// are checked only after the menu is up and another half second has passed, so the new
		// activity's start has had its chance to change them.
		restart(PaperJetActivity_Free.class);
		waitForScene(PaperJetGame.SCENE_GAMEMENU, 4000);
		phone.waitMs(500);
		assertFalse(ZageCommonSettings.soundEnabled);
		assertFalse(ZageCommonSettings.musicEnabled);
		assertFalse(SoundManager.getInstance().isLoopingSoundPlaying());
	}

	@Test
	public void resetProfileAsksFirstAndYesResetsBalanceUpgradesAndBestDistance() {
		startAtMenu();
		PlayerProfile profile = PlayerProfile.getInstance();
		// With 100000 coins the purchase raises ENGINE_POWER to index 1, and saveProfile stores
		// balance, level and distance so that the reset has something to wipe.
		profile.setCurrentBalance(100000);
		profile.purchase(PlayerProfile.ENGINE_POWER);
		profile.setMaximumDistance(800);
		profile.saveProfile();

		tap(SETTINGS);
		assertTrue(phone.click("btn_settings_reset"));
		// No keeps the profile.
		assertTrue(phone.click("btn_cancel"));
		// Index 1 is the level bought above, so the cancel left the upgrade in place.
		assertEquals(1, PlayerProfile.getInstance().getUpgrade(PlayerProfile.ENGINE_POWER).getCurrentIndex());
		tap(SETTINGS);
		assertTrue(phone.click("btn_settings_reset"));
		assertTrue(phone.click("btn_yes"));
		assertNull(phone.showingDialog());

		restart(PaperJetActivity_Free.class);
		// The profile is read again through getInstance after the restart, so the three zeros are
		// what the new activity loaded.
		profile = PlayerProfile.getInstance();
		assertEquals(0, profile.getCurrentBalance());
		assertEquals(0, profile.getUpgrade(PlayerProfile.ENGINE_POWER).getCurrentIndex());
		assertEquals(0, profile.getBestDistance());
	}

	@Test
	public void fullVersionRowOpensTheFullBuildsPage() {
		startAtMenu();
		tap(SETTINGS);
		assertTrue(dialogShows("layout_fullversion"));
		assertTrue(phone.click("btn_settings_fullversion"));
		assertNull(phone.showingDialog());
		// Settings link to the full build's package, while the rate-me tests below expect the free
		// build's own package.
		assertStarted(Intent.ACTION_VIEW, "market://details?id=com.nordano.paperjetfull");
	}

	@Test
	public void helpOpensTheHelpDialogAndItsCrossClosesIt() {
		startAtMenu();
		tap(HELP);
		assertTrue(dialogShows("help_text_1"));
		assertTrue(phone.click("btn_settings_cross"));
		assertNull(phone.showingDialog());
	}

	@Test
	public void highScoresSubmitsBestAndTotalDistanceAndOpensTheBestBoard() {
		startAtMenu();
		PlayerProfile.getInstance().setMaximumDistance(4321);
		PlayerProfile.getInstance().increaseTotalDistance(12.5f);
		// The log size is noted before the tap, so only lines written after it are searched and no
		// earlier submission can match.
		int logs = ShadowLog.getLogs().size();

		tap(HIGH_SCORES);
		List<String> lines = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogs().subList(logs, ShadowLog.getLogs().size()))
			if ("OpenFeint".equals(item.tag))
				lines.add(item.msg);
		// The total distance of 12.5 is expected as 12500 and the best distance of 4321 unchanged.
		// Passing the collected lines as the message shows them on failure.
		assertTrue(lines.toString(), lines.contains("submitted to leaderboard " + Settings.openFeintBestID + ": 4321"));
		assertTrue(lines.toString(), lines.contains("submitted to leaderboard " + Settings.openFeintTotalID + ": 12500"));
		assertTrue(lines.toString(), lines.contains("leaderboard " + Settings.openFeintBestID + ": 4321"));
	}

	@Test
	public void rateMeComesOnTheThirteenthLaunchAndAClosedOneCountsFromTwo() {
		// Storing 11 makes this start the 12th launch, with no prompt, and the restart below the
		// 13th, with one.
		storeLaunches(11);
		startAtMenu();
		assertNull(phone.showingDialog());

		restart(PaperJetActivity_Free.class);
		waitForDialog("btn_rateme");
		assertTrue(phone.click("btn_settings_cross"));
		assertNull(phone.showingDialog());
		// Closing with the cross starts no activity, unlike btn_rateme.
		assertNull(shadowOf(phone.activity).getNextStartedActivity());

		restart(PaperJetActivity_Free.class);
		waitForScene(PaperJetGame.SCENE_GAMEMENU, 4000);
		phone.waitMs(500);
		assertNull(phone.showingDialog());
		// After rate-me was closed on launch 13, this next start counts as launch 3.
		assertEquals(3, Settings.currentLaunch);
	}

	@Test
	public void rateOpensTheMarketPageAndIsNeverAskedAgain() {
		// With 12 stored, this first start is already the 13th launch, so no restart is needed
		// before the prompt.
		storeLaunches(12);
		start(PaperJetActivity_Free.class);
		waitForDialog("btn_rateme");
		assertTrue(phone.click("btn_rateme"));
		assertNull(phone.showingDialog());
		assertStarted(Intent.ACTION_VIEW, "market://details?id=com.nordano.paperjet");

		finish();
		// finish nulls phone, so startAtMenu begins a new run. Storing 40, far past 13, shows that
		// once rated the prompt stays away.
		storeLaunches(40);
		startAtMenu();
		assertNull(phone.showingDialog());
	}

	@Test
	public void aRecordedCrashIsOfferedBeforeRateMeAndYesSendsItsTrace() throws Exception {
		start(PaperJetActivity_Free.class);
		// crash throws on a worker thread so the default uncaught-exception handler receives it,
		// as with a real crash. The launch after finish then finds the stored report.
		crash("paper tore");
		finish();
		// The 13th launch would ask for a rating, but a stored crash comes first and alone.
		storeLaunches(12);
		start(PaperJetActivity_Free.class);
		waitForDialog("textview_crash");
		// The second check, half a second later, makes sure rate-me did not replace the crash
		// dialog.
		phone.waitMs(500);
		assertTrue(dialogShows("textview_crash"));

		assertTrue(phone.click("btn_yes"));
		assertNull(phone.showingDialog());
		// The trace leaves as an ACTION_SEND intent whose EXTRA_TEXT contains the exception
		// message given to crash.
		Intent sent = shadowOf(phone.activity).getNextStartedActivity();
		assertNotNull(sent);
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("paper tore"));

		// The report is gone: the next launch (the 14th) offers rate-me instead.
		restart(PaperJetActivity_Free.class);
		waitForDialog("btn_rateme");
	}

	@Test
	public void aCrashReportClosedOtherwiseIsDiscardedUnsent() throws Exception {
		start(PaperJetActivity_Free.class);
		crash("paper tore");
		restart(PaperJetActivity_Free.class);
		waitForDialog("textview_crash");
		// The cross rather than btn_yes closes the report, so no send intent is started.
		assertTrue(phone.click("btn_settings_cross"));
		assertNull(phone.showingDialog());
		assertNull(shadowOf(phone.activity).getNextStartedActivity());

		// No launches are stored in this test, so rate-me cannot hide the result: an empty menu on
		// this launch means the report was not kept.
		restart(PaperJetActivity_Free.class);
		waitForScene(PaperJetGame.SCENE_GAMEMENU, 4000);
		phone.waitMs(500);
		assertNull(phone.showingDialog());
	}

	@Test
	public void backOpensTheExitDialogOnTheMenuAndReturnsToItFromThePlaceScene() {
		startAtMenu();
		// On the menu, back opens the exit dialog instead of finishing, and cancel leaves the
		// activity running.
		phone.back();
		assertTrue(dialogShows("btn_exit"));
		assertTrue(phone.click("btn_exit_cancel"));
		assertNull(phone.showingDialog());
		assertFalse(phone.activity.isFinishing());

		tap(UPGRADE);
		waitForScene(PaperJetGame.SCENE_GAMESHOP, 2000);
		phone.waitMs(500);
		// (400, 200) falls on the shop's place button, the same one ShopJobsTest taps at (420,
		// 200).
		tapRip(400, 200);
		waitForScene(PaperJetGame.SCENE_PLACE, 2000);
		// Back from the place scene goes to the menu, not to the shop it was opened from.
		phone.back();
		waitForScene(PaperJetGame.SCENE_GAMEMENU, 2000);

		phone.back();
		// Confirming exit finishes the activity.
		assertTrue(phone.click("btn_exit"));
		assertTrue(phone.activity.isFinishing());
	}

	private void tap(int[] rip) {
		tapRip(rip[0], rip[1]);
	}

	private static Point pix(int xRip, int yRip) {
		// This uses the same rip-to-pixel conversion as tapRip, for hit tests on nodes rather than
		// taps.
		return new Point(ScreenMetrics.convertRipToPixel(xRip), ScreenMetrics.convertRipToPixel(yRip));
	}

	/** Whether the menu's last button (settings) is drawn at this point now. */
	private boolean menuButtonAt(int[] rip) {
		List<ZNode> buttons = component(PaperJetGame.SCENE_GAMEMENU, MenuButtonsComponent.class).getChildren();
		// Only the last child is tested, so the rip point decides nothing but where that button is
		// probed.
		return buttons.get(buttons.size() - 1).pointInside(pix(rip[0], rip[1]));
	}

	/** Whether the showing dialog has a shown view with this id name. */
	private boolean dialogShows(String idName) {
		if (phone.showingDialog() == null)
			return false;
		// getIdentifier resolves a layout id from its name at run time, so tests can name views as
		// strings.
		int id = phone.activity.getResources().getIdentifier(idName, "id", phone.activity.getPackageName());
		View view = phone.showingDialog().findViewById(id);
		// isShown also requires every ancestor to be visible, so a view inside a hidden row counts
		// as not shown.
		return view != null && view.isShown();
	}

	private void waitForDialog(String idName) {
		// This polls every 100 ms for up to 5000 ms of waitMs time. The assertion that follows
		// names the id on failure.
		for (int t = 0; t < 5000 && !dialogShows(idName); t += 100)
			phone.waitMs(100);
		assertTrue(idName + " not shown", dialogShows(idName));
	}

	private void assertStarted(String action, String uri) {
		// Robolectric's getNextStartedActivity removes the intent it returns, so each started
		// activity is checked once.
		Intent started = shadowOf(phone.activity).getNextStartedActivity();
		assertNotNull(started);
		assertEquals(action, started.getAction());
		assertEquals(uri, started.getDataString());
	}

	/** Leaves the preferences as a run that was launched this many times would have. */
	private static void storeLaunches(int launches) {
		// The launch counter is written into the app's preferences with a synchronous commit
		// before the activity starts, so that start reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("PaperJet", Context.MODE_PRIVATE).edit()
				.putInt("PlaneBLaunchNumber", launches).commit();
	}

	/** An exception nobody catches on a thread of the app, handed to the VM's default handler. */
	private static void crash(String message) throws InterruptedException {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				throw new IllegalStateException(message);
			}
		}, "worker");
		thread.start();
		// join returns only after the thread ends, and an uncaught exception's handler runs on
		// that thread before it ends, so the handler has finished once join returns. The 5 s limit
		// keeps the test from hanging.
		thread.join(5000);
	}
}
