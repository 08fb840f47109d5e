/*
 * Draws the in-flight score bar: a background strip, label sprites and four digit counters, all
 * child nodes cut from one gameplay texture. The constructor only creates the child nodes.
 * initialize() then sets the texture frames and screen positions. onAfterLoad() fetches the shared
 * trajectory and player profile that update() and drawCurrentScore() read, so it must run before
 * the first update(). While a trajectory runs, update() copies its distance and altitude into the
 * counters. Star pickups add money through increaseScoreMoney(), and createFlightResultsBundle()
 * turns the finished flight into a result bundle and credits the profile.
 */
package com.nordano.paperjet.gamecomponents;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;

import com.nordano.lib.game.ZNode;
import com.nordano.lib.graphics.NumberView2D;
import com.nordano.lib.managers.TexturesManager;
import com.nordano.lib.utils.ScreenMetrics;
import com.nordano.paperjet.extra.PlayerProfile;
import com.openfeint.api.R;

public class GameScore extends ZNode {

	private int currentDistance;
	private int currentAltitude;
	private int currentVelocity;
	private int bestDistance;

	public static int MONEY_FOR_SINGLE_STAR = 1;
	public static int MONEY_FOR_GOLD_STAR_INC = 2;
	/**
	 * The running total for the current flight. moneyForPreviousFlight mirrors it on every
	 * addMoney() and keeps the final value after resetScore() zeroes this field, so the results
	 * bundle can still read it.
	 */
	private int moneyForSingleFlight;
	public int moneyForPreviousFlight;

	private SharedTrajectory sharedTrajectory;
	private PlayerProfile playerProfile;

	private TexturesManager texturesManager;

	private static final int scoreRef = R.drawable.pjtex_gameplay;

	private ZNode distanceTextView;
	private ZNode altitudeTextView;
	private ZNode dollarTextView;
	private ZNode bestTextView;
	private NumberView2D metersNumberView;
	private NumberView2D bestDistanceNumberView;
	private NumberView2D heightNumberView;
	private NumberView2D moneyNumberView;

	/**
	 * Positions are in the same screen units as ScreenMetrics.screenWidthRip. Right-hand items are
	 * offset from that width so they stay anchored to the right edge; for example, the
	 * best-distance digits start 97 units left of it.
	 */
	private Point heightFixedPointOnScreenRip = new Point(75, 0);
	private Point metersFixedPointOnScreenRip = new Point(ScreenMetrics.screenWidthRip - 218, 0);
	private Point bestDistanceFixedPointOnScreenRip = new Point(ScreenMetrics.screenWidthRip - 97, 0);
	private Point moneyFixedPointOnScreenRip = new Point(ScreenMetrics.screenWidthRip/2 - 120 + 9 + 10, 0);

	private final int skipFromTop = 2;
	private Rect altitudeRectOnScreenRip = new Rect(0, skipFromTop, 56, 16);
	private Rect distanceRectOnScreenRip = new Rect(ScreenMetrics.screenWidthRip - 135 - 150	, skipFromTop, ScreenMetrics.screenWidthRip - 135-150 + 61, 16);
	private Rect dollarRectOnScreenRip = new Rect(ScreenMetrics.screenWidthRip/2 - 15 - 100 , 1, ScreenMetrics.screenWidthRip/2 - 15 - 100 + 9, 19);
	private Rect bestRectOnScreenRip = new Rect(ScreenMetrics.screenWidthRip - 135, skipFromTop, ScreenMetrics.screenWidthRip - 135+33, 16);


	private final String[] digitsFramenames = new String[]{
		"digits-00-00.png",
		"digits-01-00.png",
		"digits-02-00.png",
		"digits-03-00.png",
		"digits-04-00.png",
		"digits-05-00.png",
		"digits-06-00.png", 
		"digits-07-00.png",
		"digits-08-00.png",
		"digits-09-00.png",
	};

	/**
	 * These frame names are passed to all four counters in initialize().
	 */
	private final String[] blueDigitsFramenames = new String[]{
		"gp_lightblue_digits_00.png",
		"gp_lightblue_digits_01.png",
		"gp_lightblue_digits_02.png",
		"gp_lightblue_digits_03.png",
		"gp_lightblue_digits_04.png",
		"gp_lightblue_digits_05.png",
		"gp_lightblue_digits_06.png", 
		"gp_lightblue_digits_07.png",
		"gp_lightblue_digits_08.png",
		"gp_lightblue_digits_09.png",
	};

	/**
	 * A single instance is cleared and refilled on each createFlightResultsBundle() call, so a
	 * result returned earlier is overwritten by the next call.
	 */
	private Bundle flightResultBundle;

	public GameScore() {
		super(scoreRef, 0);
		createBestView();
		createTextViews();
		createNumberViews();

		flightResultBundle = new Bundle();
	}

	private void createBestView() {
		bestTextView  = new ZNode(scoreRef, 0);
		addChild(bestTextView);
	}

	private void createNumberViews() {
		metersNumberView = new NumberView2D(scoreRef);
		addChild(metersNumberView, false);
		// Every counter starts at zero until drawCurrentScore() runs.
		metersNumberView.setNumberToDraw(0);

		heightNumberView = new NumberView2D(scoreRef);
		addChild(heightNumberView, false);
		heightNumberView.setNumberToDraw(0);

		moneyNumberView = new NumberView2D(scoreRef);
		addChild(moneyNumberView, false);
		moneyNumberView.setNumberToDraw(0);

		bestDistanceNumberView = new NumberView2D(scoreRef);
		addChild(bestDistanceNumberView, false);
		bestDistanceNumberView.setNumberToDraw(0);
	}

	private void initBgView() {
		// The texture rect's right edge is capped at left plus the screen width in pixels. For
		// example, a 1024-wide frame on an 800-pixel screen keeps only its left 800 pixels.
		Rect rectOnTexture = texturesManager.getRectByFrameName("score_bg.jpg");
		rectOnTexture.right = Math.min(rectOnTexture.left + ScreenMetrics.screenWidthPix, rectOnTexture.left + rectOnTexture.width());
		// The strip spans the full width plus one unit and is 20 units tall.
		Rect bgRectOnScreenRip = new Rect(0, 0, ScreenMetrics.screenWidthRip + 1, 20);
		initWithFrame(bgRectOnScreenRip, rectOnTexture);
	}

	private void createTextViews() {
		distanceTextView = new ZNode(scoreRef, 0);
		addChild(distanceTextView, false);

		altitudeTextView = new ZNode(scoreRef, 0);
		addChild(altitudeTextView, false);

		dollarTextView = new ZNode(scoreRef, 0);
		addChild(dollarTextView, false);
	}

	private void initTextViews() {
		Rect rectOnTexture = texturesManager.getRectByFrameName("text_distance.png");
		distanceTextView.initWithFrame(distanceRectOnScreenRip, rectOnTexture);

		rectOnTexture = texturesManager.getRectByFrameName("text_altitude.png");
		altitudeTextView.initWithFrame(altitudeRectOnScreenRip, rectOnTexture);

		rectOnTexture = texturesManager.getRectByFrameName("text_dollar.png");
		dollarTextView.initWithFrame(dollarRectOnScreenRip, rectOnTexture);

		rectOnTexture = texturesManager.getRectByFrameName("text_best.png");
		bestTextView.initWithFrame(bestRectOnScreenRip, rectOnTexture);
	}

	@Override
	public void initialize() {
		// texturesManager is set here, and initBgView() and initTextViews() read it, so they must
		// be called after this line.
		texturesManager = TexturesManager.getInstance();

		metersNumberView.initNumberView(metersFixedPointOnScreenRip, blueDigitsFramenames, NumberView2D.ALIGN_LEFT, 19);
		bestDistanceNumberView.initNumberView(bestDistanceFixedPointOnScreenRip, blueDigitsFramenames, NumberView2D.ALIGN_LEFT, 19);
		heightNumberView.initNumberView(heightFixedPointOnScreenRip, blueDigitsFramenames, NumberView2D.ALIGN_LEFT, 21);
		moneyNumberView.initNumberView(moneyFixedPointOnScreenRip, blueDigitsFramenames, NumberView2D.ALIGN_LEFT, 21);

		// Only the money counter uses this drawing mode.
		moneyNumberView.drawingMode = NumberView2D.NumberDrawingMode.NCONTINUOUS;

		initBgView();
		initTextViews();
		super.initialize();
	}

	@Override
	public void onAfterLoad() {
		// update() dereferences sharedTrajectory and drawCurrentScore() dereferences
		// playerProfile, so calling either before this method throws a NullPointerException.
		sharedTrajectory = SharedTrajectory.getInstance();
		playerProfile = PlayerProfile.getInstance();

		drawCurrentScore();
		super.onAfterLoad();
	}

	@Override
	public void update() {
		// When no trajectory is running, the counters keep their last values, such as the zeros
		// drawn by resetScore().
		if (sharedTrajectory.isTrajectoryRunning()) {
			currentDistance = sharedTrajectory.fakeMetersX;
			currentAltitude = sharedTrajectory.fakeMetersY;
			drawCurrentScore();
		}
	}

	/**
	 * Only stores the values without redrawing; they appear on the next drawCurrentScore() call.
	 */
	public void setCurrentScore(int cDistance, int cAltitude, int cVelocity){
		this.currentDistance = cDistance;
		this.currentAltitude = cAltitude;
		this.currentVelocity = cVelocity;
	}

	private void drawCurrentScore(){
		metersNumberView.setNumberToDraw(currentDistance);
		heightNumberView.setNumberToDraw(currentAltitude);
		moneyNumberView.setNumberToDraw(moneyForSingleFlight);

		// The best distance is re-read from the profile on every draw, so changes the profile
		// records show up without extra calls.
		bestDistance = playerProfile.getBestDistance();
		bestDistanceNumberView.setNumberToDraw(bestDistance);
	}

	public void addMoney(int amountToAdd) {
		moneyForSingleFlight += amountToAdd;
		moneyForPreviousFlight = moneyForSingleFlight;
	}

	/**
	 * The running money is copied to moneyForPreviousFlight before it is zeroed, which keeps the
	 * last flight's earnings for createFlightResultsBundle(). The counters are then redrawn with
	 * zeros.
	 */
	public void resetScore() {
		setCurrentScore(0,0,0);
		
		moneyForPreviousFlight = moneyForSingleFlight;
		moneyForSingleFlight = 0;
		drawCurrentScore();
		// The best-distance counter is not included here.
		instantIncrease();
	}

	private void instantIncrease() {
		metersNumberView.increaseInstantly();
		heightNumberView.increaseInstantly();
		moneyNumberView.increaseInstantly();
	}

	/**
	 * With the default constants, a plain star adds 1 and a gold star adds 1 + 2 = 3. Both
	 * constants are public and non-final, so other code can change these amounts.
	 */
	public void increaseScoreMoney(boolean isGold){
		int sum = 0;
		if (isGold) sum = MONEY_FOR_GOLD_STAR_INC;
		addMoney(MONEY_FOR_SINGLE_STAR + sum);
	}

	public Bundle createFlightResultsBundle(int fuelLeftPercent){
		float coeff = 0.2f;
		// The distance bonus is 20% of the distance, truncated and capped at 999. For example,
		// 3000 m gives 600, and 6000 m gives 1200, which is capped to 999.
		int distanceBonus = (int) (sharedTrajectory.fakeMetersX * coeff);
		if (distanceBonus > 999) distanceBonus = 999;

		flightResultBundle.clear();
		flightResultBundle.putInt("DISTANCE", distanceBonus);
		flightResultBundle.putInt("DISTANCE_TRAVELLED", sharedTrajectory.fakeMetersX);
		flightResultBundle.putFloat("TRAVEL_TIME", sharedTrajectory.currentTrajectoryTimeSec);
		
		flightResultBundle.putInt("MONEY", moneyForPreviousFlight);
		
		int velocityBonus = playerProfile.calculateVelocityBonus(sharedTrajectory.getMaximumTryVelocity(), sharedTrajectory.fakeMetersX);
		// The fuel percent is scaled by 0.1 and averaged with the velocity bonus, then truncated.
		// For example, a velocity bonus of 40 with 60% fuel gives (40 + 6.0) / 2 = 23.
		double fuelLeftDouble = 0.1d * fuelLeftPercent;
		velocityBonus = (int) ((velocityBonus + fuelLeftDouble)/2);
		flightResultBundle.putInt("BONUS", velocityBonus);
		
		// The bonus acts as a percentage multiplier on money plus distance bonus. For example, a
		// bonus of 23, money of 10 and a distance bonus of 600 give 1.23 × 610 = 750.3, which
		// becomes 750.
		int totalMoney = (int) (((velocityBonus + 100)/100f)*(moneyForPreviousFlight + distanceBonus));
		flightResultBundle.putInt("TOTAL", totalMoney);

		// Each call credits the balance and total distance again, so it should run once per
		// flight.
		playerProfile.increaseCurrentBalance(totalMoney);
		// The distance is converted to kilometres as a float, so 3000 m becomes 3.0.
		float distanceInKm = sharedTrajectory.fakeMetersX/1000f;
		playerProfile.increaseTotalDistance(distanceInKm);

		return flightResultBundle;
	}
}
