/*
 * Keeps a fixed pool of collectible stars scrolling past the jet. Each star holds its position in
 * world meters, and each frame that position is turned into screen rips using the shared
 * trajectory's current screen center. A star that leaves an extended screen rectangle respawns
 * just right of the view at a random height and is rolled as silver, gold or gold-red. When a star
 * touches the plane, it plays a sound, shows a rising score number from its paired number view,
 * adds money, and for gold stars adds fuel; red ones also stall the plane. The star code reads
 * sharedTrajectory and playerProfile, which are only assigned in onAfterLoad.
 */
package com.nordano.paperjet.gamecomponents;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.SystemClock;

import com.nordano.lib.game.ZNode;
import com.nordano.lib.graphics.NumberView2D;
import com.nordano.lib.managers.TexturesManager;
import com.nordano.lib.utils.ScreenMetrics;
import com.nordano.lib.utils.ZageCommonSettings;
import com.nordano.paperjet.SceneGameplay;
import com.nordano.paperjet.extra.PlayerProfile;
import com.nordano.paperjet.extra.StarsUpgrade;
import com.nordano.paperjet.settings.StaticConstants;
import com.openfeint.api.R;

import java.util.ArrayList;

public class StarsFactory extends ZNode {

	/**
	 * Parallel pools: the number view at index i belongs to the star whose starId is i, so both
	 * lists must keep the same size and order.
	 */
	private ArrayList<StarView> starViews;
	private ArrayList<StarNumberView> starNumberViews;

	private float currentCenterMetersX;
	private float currentCenterMetersY;

	private SharedTrajectory sharedTrajectory;
	private PlayerProfile playerProfile;
	
	// game scene
	private SceneGameplay sceneGameplay;

	// star
	private final int starsRef = R.drawable.pjtex_gameplay;
	private final int starPickSound = R.raw.pickstar;
	
	// stars frames
	private final int smallOffsetX = 10; 
	/**
	 * The horizontal and vertical margins widen the screen rectangle used to decide whether a star
	 * still counts as on screen; offsetY also bounds the spawn height.
	 */
	private final int offsetX = 200; 
	private final int smallOffsetY = 10; 
	private final int offsetY = 20;
	private final String[] starDigitsFramenames = {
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

	// borders
	private final int leftBorderRip = -offsetX; 
	/**
	 * With a 480x320 rip screen this rectangle is (-200, -20, 680, 340).
	 */
	private final int rightBorderRip = ScreenMetrics.screenWidthRip + offsetX;
	private final int topBorderRip = -offsetY; 
	private final int bottomBorderRip = ScreenMetrics.screenHeightRip + offsetY;
	private final Rect screenExtendedRectRip = 
		new Rect(
		leftBorderRip,
		topBorderRip,
		rightBorderRip,
		bottomBorderRip
		) ;

	
	// settings
	private int numberOfStarsOnScreen = 2;
	/**
	 * Refreshed from the player's stars upgrade on every resetStarsPositions call.
	 */
	private float probabilityOfGoldStar;
	
	// initialize center on creation, with constants
	private final float halfscreenInMetersWidth =  
		SharedTrajectory.convertRipsToMeters(
				ScreenMetrics.screenWidthRip / 2);

	private final float halfscreenInMetersHeight =  
		SharedTrajectory.convertRipsToMeters(
				ScreenMetrics.screenHeightRip / 2);

	// constant ripheight
	private final int screenHeightRip = ScreenMetrics.screenHeightRip;

	// these variables are used to adjust co-ordinates from meters to rips
	private float affineShiftX = 0, affineShiftY=0;
	
	public StarsFactory() {
		super(-1, 0);
		// Builds the pool here, but positions are only set in onAfterLoad once the trajectory
		// exists.
		createStarViews();
	}

	
	/**
	 * Stars start at (-5, -5) meters and hidden, so nothing shows before the first reset; number
	 * views hide themselves in their own constructor.
	 */
	public void createStarViews() {
		starViews = new ArrayList<StarsFactory.StarView>();
		starNumberViews = new ArrayList<StarsFactory.StarNumberView>();
		int i;
		for (i=0; i<numberOfStarsOnScreen; i++) {
			StarView currentStarView = new StarView(starsRef, i);
			currentStarView.centerInMeters.set(-5f, -5f);
			starViews.add(currentStarView);
			
			StarNumberView currentNumberView = new StarNumberView(starsRef);
			starNumberViews.add(currentNumberView);
		}
		addChildren(starViews, false);
		addChildren(starNumberViews, false);
		setVisible(false);
	}

	/**
	 * Order matters: update computes the affine shift and resetStarsPositions reads it together
	 * with the profile's gold probability.
	 */
	public void onAfterLoad() {
		super.onAfterLoad();
		sharedTrajectory = SharedTrajectory.getInstance();
		playerProfile = PlayerProfile.getInstance();
		update();
		resetStarsPositions();
		sceneGameplay = (SceneGameplay) parentGameScene;
		setVisible(true);
	}


	/**
	 * The affine shift is the world position of the screen's left and bottom edges; with center x
	 * 50 m and half width 12 m it is 38, so a star at 40 m sits 2 m into the screen.
	 */
	public void update() {
		currentCenterMetersX = sharedTrajectory.currentScreenCenterInMeters.x;
		currentCenterMetersY = sharedTrajectory.currentScreenCenterInMeters.y;
		affineShiftX = currentCenterMetersX - halfscreenInMetersWidth;
		affineShiftY = currentCenterMetersY - halfscreenInMetersHeight;
	}

	/**
	 * New star position, just to the right of the screen
	 */
	private float[] getNewRandomPositionInMeters() {
		float[] newPosition = new float[] {0.0f, 0.0f};
		// Height in rips is uniform over [-offsetY, screenHeight + offsetY), e.g. nextFloat*360 -
		// 20 for a 320 rip screen; it is measured upward from the bottom edge, since the flip to
		// screen rows happens later.
		int newYRip = (int) (StaticConstants.rand.nextFloat() * 
				(ScreenMetrics.screenHeightRip + 2 * offsetY) - 
				offsetY);
		
		newPosition[1] = affineShiftY + SharedTrajectory.convertRipsToMeters(newYRip);
		// One meter past the right screen edge, so new stars enter from the right.
		newPosition[0] = currentCenterMetersX + halfscreenInMetersWidth + 1;
		return newPosition;
	}

	/**
	 * Forces every star to respawn, whatever its current place.
	 */
	public void resetStarsPositions() {
		probabilityOfGoldStar = 
			((StarsUpgrade) playerProfile
					.getUpgrade(PlayerProfile.STARS_UPG)
					.getUpgradeItem()
					).probabilityOfGoldStar;
		int size = starViews.size();
		for (int i=0; i<size; i++) {
			StarView currentStarView = starViews.get(i);
			currentStarView.resetPosition();
		}
	}

	/**
	 * Only the stars follow this flag; number views show and hide on their own timer.
	 */
	private void setVisible(boolean visible) {
		this.visible = visible;
		for (int i = 0; i < starViews.size(); i++) {
			starViews.get(i).visible = visible;
		}
	}
	
	/** POOLED VIEW FOR VISUAL INDICATOR OF COLLECTED STAR **/
	private class StarNumberView extends NumberView2D {

		public StarNumberView(int textureRef) {
			super(textureRef);
			// Hidden until a star is picked up.
			visible = false;
		}

		private final long durationOnScreenMs = 800;
		private final int animationOffsetY = 30;
		private long startShowingTime;
		private int initialFixedY;
		private Point fixedPoint = new Point(-10, -10);

		/**
		 * Digits are drawn centered on fixedPoint, which starts off screen.
		 */
		public void initialize() {
			initNumberView(
					fixedPoint, 
					starDigitsFramenames, 
					NumberView2D.ALIGN_CENTER, 
					18);
			super.initialize();
			setNumberToDraw(0);
		}

		/**
		 * Shows single-star money plus the gold increment for gold stars, starting at the star's
		 * screen center and restarting the timer.
		 */
		protected void showOnScreen(Point starCenterRip, boolean isGold) {
			int scoreToShow = 
				GameScore.MONEY_FOR_SINGLE_STAR + (isGold ? GameScore.MONEY_FOR_GOLD_STAR_INC: 0);
			setNumberToDraw(scoreToShow);
			
			fixedPoint.set(starCenterRip.x, starCenterRip.y);
			initialFixedY = starCenterRip.y;
			setFixedPointRip(fixedPoint);
			startShowingTime = SystemClock.uptimeMillis();
			visible = true;
		}

		/**
		 * Progress is elapsed time over 800 ms; at 400 ms it is 0.5, so the number sits 15 rips
		 * above its start, and it hides once progress passes 1.
		 */
		public void update() {
			if (visible) {
				float progress = 
					(float) (SystemClock.uptimeMillis() - startShowingTime) /
					durationOnScreenMs;
				if (progress>1.0f) {
					visible = false;
				} else {
					fixedPoint.set(
							fixedPoint.x, 
							(int) (initialFixedY - progress * animationOffsetY));
					setFixedPointRip(fixedPoint);
				}
			}
		}
	}

	/** POOLED STAR **/
	private class StarView extends ZNode {

		private Rect rectOnTexture;
		private Rect rectOnTextureGold;
		private Rect rectOnTextureRed;
		private Rect rectOnScreenRip;
		/**
		 * World position; screen placement is always derived from it.
		 */
		private PointF centerInMeters;
		
		// collision 
		private Point collisionCenterRip;
		private Rect collisionRect;
		private int widthRip;
		private int heightRip;
		
		/**
		 * True while the center lies inside the extended screen rectangle; a pickup also clears
		 * it.
		 */
		private boolean isOnScreen;
		private boolean isGold;
		private boolean isRed;

		private int starId;

		public StarView(int textureRef, int starId) {
			super(textureRef, 0);
			this.starId = starId;
			rectOnTexture = TexturesManager
			.getInstance()
			.getRectByFrameName("star_silver_small.png");

			rectOnTextureGold = TexturesManager
			.getInstance()
			.getRectByFrameName("star_yellow_small.png");
			
			rectOnTextureRed = TexturesManager
			.getInstance()
			.getRectByFrameName("star_red_small.png");
			
			// The screen size comes from the silver frame and is used for the gold and red frames
			// too.
			rectOnScreenRip = new Rect(
					0,
					0,
					ScreenMetrics.convertPixelToRip(rectOnTexture.width()),
					ScreenMetrics.convertPixelToRip(rectOnTexture.height())
			);
			centerInMeters = new PointF(-3.0f, 0);
			collisionCenterRip = new Point(0, 0);
			collisionRect = new Rect();
		}

		public void initialize() {
			super.initialize();
			initWithFrame(rectOnScreenRip, rectOnTexture);
			adjustPositionToCenterInMeters();
			widthRip = rectOnScreenRip.width();
			heightRip = rectOnScreenRip.height();
		}

		/**
		 * Position first so isOnScreen is current; a pickup clears isOnScreen, so
		 * createNewPosition respawns the star in the same frame.
		 */
		public void update() {
			adjustPositionToCenterInMeters();
			checkForCollisionsWithPlane();
			createNewPosition();
		}


		/**
		 * Changes position of the star from world to screen rip
		 */
		private void adjustPositionToCenterInMeters() {
			// Screen rows grow downward while meters grow upward, hence the subtraction from the
			// screen height.
			int centerXRip = SharedTrajectory.convertMetersToRips(
					centerInMeters.x - affineShiftX);
			int centerYRip = screenHeightRip - 
				SharedTrajectory.convertMetersToRips(
						centerInMeters.y - affineShiftY);
			setCenterInRip(centerXRip, centerYRip);
			isOnScreen = screenExtendedRectRip.contains(centerXRip, centerYRip);
		}

		/**
		 * Creates a new position, only if previous is out of screen
		 */
		private void createNewPosition() {
			// Stars still inside the extended rectangle keep their position.
			if (isOnScreen) return;
			float[] newPosition = getNewRandomPositionInMeters();

			centerInMeters.set(
					newPosition[0],
					newPosition[1]
			);
			// Far along the flight the gold chance halves, e.g. 0.3 becomes 0.15.
			float goldStarChanceFactor = 1.0f;
			if (sharedTrajectory.fakeMetersY > 100 ||
					sharedTrajectory.fakeMetersX > 1000) {
				goldStarChanceFactor = 0.5f;
			}
			// choose between gold and silver star
			isGold = (StaticConstants.rand.nextFloat() < 
					probabilityOfGoldStar * goldStarChanceFactor);
			// Red is rolled independently at 10% but only matters for gold stars, so red stars
			// appear with one tenth of the gold chance.
			isRed = (StaticConstants.rand.nextFloat() < 0.1);

			if (isGold) {
				setRectOnTexture(rectOnTextureGold);
				if (isRed) {
					setRectOnTexture(rectOnTextureRed);
				}
			}
			else 
				setRectOnTexture(rectOnTexture);

			// Recomputes the screen spot and isOnScreen for the new world position.
			adjustPositionToCenterInMeters();
			visible = true;
		}

		/**
		 * Checks for collision with the main plane
		 */
		private void checkForCollisionsWithPlane() {
			if (!isOnScreen) return;
			// check with a rectangle
			Point centerInRip = getCenterInRip();

			// find position of collision rectangle
			double aCos = sharedTrajectory.aCos;
			double aSin = -sharedTrajectory.aSin;
			int x0 = sharedTrajectory.currentPointRip.x;
			int y0 = sharedTrajectory.currentPointRip.y;
			int x = (int) (x0 + (centerInRip.x - x0) * aCos - 
					(centerInRip.y - y0) * aSin); 
			int y = (int) (y0 + (centerInRip.x - x0) * aSin + 
					(centerInRip.y - y0) * aCos); 

			collisionCenterRip.set(x, y);
			collisionRect.set(
					x- widthRip/2,
					y- heightRip/2, 
					widthRip/2 + x,
					heightRip/2 + y
			);

			boolean hasCollided = 
				Rect.intersects(sharedTrajectory.collisionRect, collisionRect);
			if (hasCollided){
				playSound(starPickSound, ZageCommonSettings.soundEnabled);
				isOnScreen = false;
				// The number appears at the star's unrotated screen center.
				starNumberViews.get(starId).showOnScreen(centerInRip, isGold);
				sceneGameplay.actionIncreaseScoreMoney(isGold);
				// Only gold stars add fuel; red gold stars also stall the plane after the fuel is
				// added.
				if (isGold) {
					sharedTrajectory.increaseFuelStars();
					if (isRed) {
						sharedTrajectory.setStalling();
					}
				}
				visible = false;
			}

		}

		
		public void resetPosition() {
			isOnScreen = false;
			createNewPosition();
			
		}
	}

}
