package com.nordano.paperjet;

import static com.nordano.phone.Phone.fieldValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.graphics.Rect;
import android.widget.TextView;
import android.widget.Toast;

import com.nordano.lib.game.Scenes;
import com.nordano.lib.game.ZNode;
import com.nordano.lib.graphics.NumberView2D;
import com.nordano.paperjet.extra.JetModelCrash;
import com.nordano.paperjet.extra.PlayerProfile;
import com.nordano.paperjet.extra.StarsUpgrade;
import com.nordano.paperjet.extra.WindmillUpgrade;
import com.nordano.paperjet.gamecomponents.Background;
import com.nordano.paperjet.gamecomponents.DialogFlightResults;
import com.nordano.paperjet.gamecomponents.EnginesBar;
import com.nordano.paperjet.gamecomponents.GameScore;
import com.nordano.paperjet.gamecomponents.PaperPlane;
import com.nordano.paperjet.gamecomponents.SharedTrajectory;
import com.nordano.paperjet.settings.StaticConstants;
import com.nordano.paperjet.shop.RepairDialog;
import com.openfeint.api.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

/**
 * The flight jobs of the free build, played from the main menu's Play as a new user would: flicks
 * are drags, engines are presses, steering is tilt events, and time passes with the phone's waits.
 * Where a star or the windmill has to lie on the plane's path, the game's own random placement is
 * steered through StaticConstants.rand. The low flight used there (flick() of 60 x 9 px over 320
 * ms, engines from 16 to 416 ms) runs level at about 2.5 m from 18 m to 27 m.
 */
public class FlightJobsTest extends PhoneTest {

	/**
	 * The star row, as a random number ((rip above the ground + 20) / 360), where the low flight
	 * crosses the line new stars appear on (21 m).
	 */
	private static final float ON_LOW_PATH = 0.244f;
	/** Puts stars at the top of the screen and the windmill at its farthest, out of the low flight's way. */
	private static final float AWAY = 0.99f;

	private final SteeredRandom random = new SteeredRandom();
	private PlayerProfile profile;
	private SharedTrajectory flight;
	private PaperPlane plane;
	private float fuelBeforeStar;

	/** Random numbers from a plan that repeats until changed. */
	private static final class SteeredRandom extends Random {
		private float[] plan = { AWAY };
		private int next;

		synchronized void steer(float... values) {
			plan = values;
			next = 0;
		}

		@Override
		public synchronized float nextFloat() {
			return plan[next++ % plan.length];
		}
	}

	/** The app statics these flights change, as a new process has them. */
	@Before
	@After
	public void freshStatics() {
		StaticConstants.rand = new Random();
		SceneGameplay.engineFirstTime = false;
		SceneGameplay.controlFirstTime = false;
		SceneShop.isShopOpen = false;
		DialogFlightResults.isRepairButtonPressed = false;
	}

	/** Starts the free build with the steered numbers (which place the windmill) and waits at the menu. */
	private void startSteered() {
		StaticConstants.rand = random;
		startAtMenu();
		profile = PlayerProfile.getInstance();
	}

	private void play() {
		startSteered();
		enterFlight();
	}

	/** The menu's Play, then the wait until a flick is taken. */
	private void enterFlight() {
		tapRip(116, 58);
		waitForScene(PaperJetGame.SCENE_GAMEPLAY, 3000);
		flight = SharedTrajectory.getInstance();
		plane = component(PaperJetGame.SCENE_GAMEPLAY, PaperPlane.class);
		waitForFlick();
	}

	/** Waits out the plane's fall into its start position. */
	private void waitForFlick() {
		until(() -> plane.userInteractionEnabled && flight.canStart(), 4000);
	}

	private void until(BooleanSupplier condition, long maxMs) {
		for (long t = 0; t < maxMs && !condition.getAsBoolean(); t += 100)
			phone.waitMs(100);
		assertTrue(condition.getAsBoolean());
	}

	/** A drag from (150, 400) px by dx to the right and dy up, over ms. */
	private void flick(int dx, int dy, int ms) {
		phone.drag(150, 400, 150 + dx, 400 - dy, ms);
		until(() -> flight.fakeVelocity > 0, 1000);
	}

	/** The low flight, with the engines fired for 400 ms from its start. */
	private void lowFlightWithEngines() {
		flick(60, 9, 320);
		phone.waitMs(16);
		phone.press(400, 240, true);
		phone.waitMs(400);
		phone.press(400, 240, false);
	}

	private void tapRestart() {
		tapRip(495, 282);
	}

	private void buy(int upgradeId, int price) {
		profile.setCurrentBalance(profile.getCurrentBalance() + price);
		profile.purchase(upgradeId);
	}

	/** The digits a component shows, in the order it adds them. */
	private static List<NumberView2D> numbers(ZNode node) {
		List<NumberView2D> found = new ArrayList<>();
		for (ZNode child : node.getChildren())
			if (child instanceof NumberView2D)
				found.add((NumberView2D) child);
		return found;
	}

	/** HUD distance, altitude, money and best distance. */
	private int hud(int index) {
		return numbers(component(PaperJetGame.SCENE_GAMEPLAY, GameScore.class)).get(index).getRealValue();
	}

	private String latestToast() {
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	@Test
	public void flickThrowsAtTheDragsAngleAndSpeedAndTheHudCountsPastTheBest() {
		play();
		phone.drag(150, 300, 150, 420, 160);
		phone.waitMs(200);
		assertFalse(flight.isTrajectoryRunning());

		profile.setMaximumDistance(10);
		float first = assertThrow(173, 100, 320);
		tapRestart();
		waitForFlick();
		assertEquals(10, hud(3));
		float second = assertThrow(100, 173, 160);
		assertNotEquals(first, second, 5f);

		until(() -> flight.fakeMetersX > 10 && hud(0) == flight.fakeMetersX && hud(1) == flight.fakeMetersY
				&& hud(1) > 0 && hud(3) == profile.getBestDistance(), 5000);
		assertEquals(flight.fakeMetersX, profile.getBestDistance());
	}

	/** Flicks by dx, dy over ms and checks the throw's angle and launch speed; returns the speed. */
	private float assertThrow(int dx, int dy, int ms) {
		flick(dx, dy, ms);
		assertEquals(Math.atan2(dy, dx), flight.initialAttackAngle, 1e-9);
		float flickVelocity = (float) (Math.hypot(dx, dy) * 1.5 / ms);
		float speed = profile.getInitialVelocity(flickVelocity, ms) * JetModelCrash.currentCrashParameter;
		assertEquals(speed, flight.getMaximumTryVelocity(), 0.01f);
		return speed;
	}

	@Test
	public void afterHoursOfUptimeTheFlightClockStillCountsSingleMilliseconds() {
		ShadowSystemClock.advanceBy(Duration.ofHours(10));
		play();
		flick(100, 173, 160);
		float before = flight.currentTrajectoryTimeSec;
		phone.waitMs(1);
		assertEquals(0.001f, flight.currentTrajectoryTimeSec - before, 1e-4f);
	}

	@Test
	public void theBackgroundsTwoSlicesMakeOneWindowWhereItPassesTheTexturesRightEdge() {
		play();
		Background background = component(PaperJetGame.SCENE_GAMEPLAY, Background.class);
		List<ZNode> slices = background.getChildren(); // bottom-left, bottom-right, top-left, top-right
		synchronized (Scenes.of(game, PaperJetGame.SCENE_GAMEPLAY)) {
			int window = textureWidth(slices.get(0));
			background.moveHorizontally(400);
			assertTrue(textureWidth(slices.get(1)) > 0);
			// within the pixel that the ratio's truncation may lose
			assertEquals(window, textureWidth(slices.get(0)) + textureWidth(slices.get(1)), 1);
		}
	}

	private static int textureWidth(ZNode slice) {
		return ((Rect) fieldValue(slice, "rectOnTexture")).width();
	}

	@Test
	public void pressingInFlightRunsTheEnginesOnlyAfterEnginePowerWasBought() {
		play();
		EnginesBar bar = component(PaperJetGame.SCENE_GAMEPLAY, EnginesBar.class);
		ZNode exhaust = plane.getChildren().get(0);
		flick(40, 40, 320);
		phone.press(400, 240, true);
		phone.waitMs(200);
		assertFalse(exhaust.visible);
		assertEquals(100, bar.getFuelLeftPercentage());
		assertEquals(0, bar.getFrameInRip().width());
		phone.press(400, 240, false);

		buy(PlayerProfile.ENGINE_POWER, 150);
		tapRestart();
		waitForFlick();
		flick(40, 40, 320);
		phone.press(400, 240, true);
		until(() -> exhaust.visible, 500);
		phone.waitMs(150);
		int fuel = bar.getFuelLeftPercentage();
		int filled = bar.getChildren().get(0).getFrameInRip().width();
		phone.waitMs(150);
		assertTrue(fuel < 100 && bar.getFuelLeftPercentage() < fuel);
		assertTrue(bar.getChildren().get(0).getFrameInRip().width() < filled);

		phone.press(400, 240, false);
		until(() -> !exhaust.visible, 1500);
		fuel = bar.getFuelLeftPercentage();
		phone.waitMs(300);
		assertEquals(fuel, bar.getFuelLeftPercentage());
	}

	@Test
	public void tiltSteersThePitchOnlyAfterControlWasBought() {
		play();
		flick(60, 18, 320);
		phone.tilt(-60);
		phone.waitMs(300);
		assertEquals(flight.currentAngleOfAttack, flight.visualAngleOfAttack, 1e-9);

		buy(PlayerProfile.JET_CONTROL, 100);
		tapRestart();
		waitForFlick();
		flick(60, 18, 320);
		phone.tilt(-60);
		until(() -> flight.visualAngleOfAttack > flight.currentAngleOfAttack + 0.2, 2000);
		double raised = flight.visualAngleOfAttack;
		phone.tilt(60);
		until(() -> flight.visualAngleOfAttack < raised - 0.3, 2000);
	}

	@Test
	public void starsPayTheFlightGoldAlsoFuelAndRedStalls() {
		startSteered();
		buy(PlayerProfile.ENGINE_POWER, 150);
		enterFlight();
		int silver = ((StarsUpgrade) profile.getUpgrade(PlayerProfile.STARS_UPG).getUpgradeItem()).moneyForSingleStar;

		flyThroughStar(AWAY, AWAY);
		assertEquals(silver, hud(2));
		assertEquals(fuelBeforeStar, flight.fuelLeft, 0.01f);

		flyThroughStar(0f, AWAY);
		assertTrue(hud(2) > silver);
		assertTrue(flight.fuelLeft > fuelBeforeStar);
		phone.waitMs(200);
		assertTrue(flight.currentPositionInMeters.y > 2);

		// A red star is gold too, and it drops the plane's nose: the plane is down at once.
		flyThroughStar(0f, 0f);
		assertTrue(flight.fuelLeft > fuelBeforeStar);
		phone.waitMs(200);
		assertTrue(flight.currentPositionInMeters.y < 1);
	}

	/**
	 * Restarts with the first star on the low flight's path (the second out of its way), flies
	 * the low flight, and waits until the HUD counts the star. gold and red are the star's two
	 * rolls: below 0.08 makes it gold, below 0.1 red.
	 */
	private void flyThroughStar(float gold, float red) {
		random.steer(ON_LOW_PATH, gold, red, AWAY, AWAY, AWAY);
		tapRestart();
		waitForFlick();
		random.steer(AWAY);
		assertEquals(0, hud(2));
		lowFlightWithEngines();
		fuelBeforeStar = flight.fuelLeft;
		until(() -> hud(2) > 0, 1500);
	}

	@Test
	public void windmillRelaunchesThePlaneWithMoreFuelOncePerContact() {
		// The windmill's left edge at 20 m + 0.104 * 19.2 m = 22 m, on the low flight's level stretch.
		random.steer(0.104f);
		startSteered();
		buy(PlayerProfile.ENGINE_POWER, 150);
		enterFlight();
		lowFlightWithEngines();
		float fuel = flight.fuelLeft;
		assertTrue(fuel < flight.getMaxFuel() - 300);
		until(() -> flight.fuelLeft > fuel, 1500);
		float height = flight.currentPositionInMeters.y;
		phone.waitMs(400);
		int added = ((WindmillUpgrade) profile.getUpgrade(PlayerProfile.WINDMILL).getUpgradeItem()).fuelToAdd;
		assertEquals(fuel + added, flight.fuelLeft, 0.01f);
		assertTrue(flight.currentPositionInMeters.y > height + 3);
	}

	@Test
	public void flightEndPaysTheResultsAndOffersPlayShopAndRepair() {
		startSteered();
		// Stars in the row the short flight crosses at 21 m (1.8 m up); the windmill stays far.
		random.steer(0.189f);
		enterFlight();
		DialogFlightResults results = component(PaperJetGame.SCENE_GAMEPLAY, DialogFlightResults.class);
		ZNode resultsBg = results.getChildren().get(0);
		int balance = profile.getCurrentBalance();
		int day = profile.getCurrentDay();

		flick(60, 9, 320);
		until(() -> resultsBg.visible, 5000);
		List<NumberView2D> shown = numbers(results);
		int money = shown.get(0).getRealValue();
		int distanceBonus = shown.get(1).getRealValue();
		int bonus = shown.get(2).getRealValue();
		int total = shown.get(3).getRealValue();
		assertTrue(money > 0);
		assertEquals(hud(2), money);
		assertEquals((int) (flight.fakeMetersX * 0.2f), distanceBonus);
		assertTrue(bonus > 0);
		assertEquals((int) ((bonus + 100) / 100f * (money + distanceBonus)), total);
		assertEquals(profile.getBestDistance(), shown.get(4).getRealValue());
		assertEquals(balance + total, profile.getCurrentBalance());
		assertEquals(day + 1, profile.getCurrentDay());
		assertEquals(0, profile.getCrashedPercent());

		tapRip(266, 90); // Repair, while the plane is whole
		assertTrue(resultsBg.visible);
		tapRip(316, 282); // Play
		assertFalse(resultsBg.visible);
		waitForFlick();
		assertEquals(0, hud(0));

		// Seven more crashes as a stored profile would have them: this flight's is the ninth.
		for (int i = 0; i < 7; i++)
			profile.increaseCrashes();
		flick(60, 9, 320);
		until(() -> resultsBg.visible, 5000);
		assertTrue(profile.getCrashedPercent() > 0);
		tapRip(215, 282); // Shop
		waitForScene(PaperJetGame.SCENE_GAMESHOP, 1000);
		assertFalse(component(PaperJetGame.SCENE_GAMESHOP, RepairDialog.class).isOpen);

		reenterFlight();
		waitForFlick();
		flick(60, 9, 320);
		until(() -> resultsBg.visible, 5000);
		tapRip(266, 90); // Repair
		waitForScene(PaperJetGame.SCENE_GAMESHOP, 1000);
		until(() -> component(PaperJetGame.SCENE_GAMESHOP, RepairDialog.class).isOpen, 1000);
	}

	@Test
	public void restartPutsThePlaneBackWithTheHudZeroedAndPaysNothing() {
		play();
		int balance = profile.getCurrentBalance();
		int day = profile.getCurrentDay();
		flick(100, 173, 160);
		until(() -> hud(0) > 0 && hud(1) > 0, 2000);
		tapRestart();
		assertEquals(0, hud(0));
		assertEquals(0, hud(1));
		assertEquals(0, hud(2));
		waitForFlick();
		assertEquals(new Point(50, 295), plane.getCenterInRip());
		assertEquals(0, flight.fakeMetersX);
		phone.waitMs(1000);
		assertFalse(component(PaperJetGame.SCENE_GAMEPLAY, DialogFlightResults.class).getChildren().get(0).visible);
		assertEquals(balance, profile.getCurrentBalance());
		assertEquals(day, profile.getCurrentDay());
	}

	@Test
	public void hintsShowOnTheFirstFlightAndOnceAfterTheFirstEngineAndControlPurchase() {
		play();
		assertEquals(phone.activity.getString(R.string.toast_flick), latestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

		buy(PlayerProfile.ENGINE_POWER, 150);
		reenterFlight();
		assertEquals(phone.activity.getString(R.string.toast_engine), latestToast());
		int toasts = ShadowToast.shownToastCount();
		reenterFlight();
		assertEquals(toasts, ShadowToast.shownToastCount());

		buy(PlayerProfile.JET_CONTROL, 100);
		reenterFlight();
		assertEquals(phone.activity.getString(R.string.toast_control), latestToast());
	}

	/** Back to the menu and its Play again. */
	private void reenterFlight() {
		phone.back();
		waitForScene(PaperJetGame.SCENE_GAMEMENU, 1000);
		phone.waitMs(1000);
		tapRip(116, 58);
		waitForScene(PaperJetGame.SCENE_GAMEPLAY, 3000);
	}
}
