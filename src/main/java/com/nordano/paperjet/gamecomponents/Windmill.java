/*
 * Draws a spinning windmill with a separate post, held at a world height of 3 meters and converted
 * to screen rips each frame from the shared trajectory's screen center. When its left edge leaves
 * the rip range from -50 to twice the screen width, a new world x is picked one to two screens
 * ahead. While the plane's collision rect overlaps the windmill frame, the trajectory throws the
 * plane if canUseWindmill allows, with a sound. sharedTrajectory, which update reads, is only
 * assigned in onAfterLoad.
 */
package com.nordano.paperjet.gamecomponents;

import android.graphics.PointF;
import android.graphics.Rect;

import com.nordano.lib.game.ZNode;
import com.nordano.lib.geometry.Range;
import com.nordano.lib.managers.TexturesManager;
import com.nordano.lib.utils.ScreenMetrics;
import com.nordano.lib.utils.ZageCommonSettings;
import com.nordano.paperjet.extra.PlayerProfile;
import com.nordano.paperjet.settings.StaticConstants;
import com.openfeint.api.R;

public class Windmill extends ZNode {

	private TexturesManager texturesManager;

	private Rect postTextureRect;

	// texture and sound
	private final int textureRef = R.drawable.pjtex_gameplay;
	private final int windmillSound = R.raw.throwstart;

	// position
	private PointF topLeftInMeters;

	// shared trajectory
	private SharedTrajectory sharedTrajectory;

	// playerProfile
	private PlayerProfile playerProfile;

	// centres
	private float currentCenterMetersX;
	private float currentCenterMetersY;

	// this is the rect
	private Rect windmillScreenRect = new Rect(-100, -100, - 53, -53);
	/**
	 * Separate node so the post does not rotate with the blades; initialize sets its z order to
	 * -1.
	 */
	private ZNode windmillPost; 

	// rotation variables
	private double rotationAngleRad = 0;
	private Rect postScreenRect = new Rect(-100, -100, -60, -53);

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

	/**
	 * Horizontal rip range in which the windmill's left edge counts as on screen.
	 */
	private Range windmillRange;

	// state
	private boolean isOnScreen;

	public Windmill() {
		super(R.drawable.pjtex_gameplay, 1);
		windmillPost = new ZNode(R.drawable.pjtex_gameplay, 0);
		addChild(windmillPost, false);
		windmillRange = new Range(
				-50, ScreenMetrics.screenWidthRip * 2);
		// Starts far left in world meters; only x is ever regenerated, so the height stays 3
		// meters.
		topLeftInMeters = new PointF(-100, 3.0f);
		setVisible(false);
	}

	/**
	 * New x is between one screen width and two widths minus 20 rips from the left edge, e.g. 480
	 * to 940 for a 480 rip screen, using the affine shift from the most recent update.
	 */
	public void generateNewWindmillPosition() {
		currentCenterMetersX = sharedTrajectory.currentScreenCenterInMeters.x;
		int newXRip = (int) (ScreenMetrics.screenWidthRip +  
				StaticConstants.rand.nextFloat() * 
				(ScreenMetrics.screenWidthRip - 20));
		topLeftInMeters.x = affineShiftX + SharedTrajectory.convertRipsToMeters(newXRip);
	}

	public void update() {
		currentCenterMetersX = sharedTrajectory.currentScreenCenterInMeters.x;
		currentCenterMetersY = sharedTrajectory.currentScreenCenterInMeters.y;
		affineShiftX = currentCenterMetersX - halfscreenInMetersWidth;
		affineShiftY = currentCenterMetersY - halfscreenInMetersHeight;

		// convert position to rips
		int topLeftXRip = SharedTrajectory.convertMetersToRips(
				topLeftInMeters.x - affineShiftX);
		int topLeftYRip = screenHeightRip - 
		SharedTrajectory.convertMetersToRips(
				topLeftInMeters.y - affineShiftY);
		setWindmillPosition(topLeftXRip, topLeftYRip);
		// A new position chosen here takes effect on the next update.
		isOnScreen = windmillRange.isInRange(topLeftXRip);
		if (!isOnScreen) {
			generateNewWindmillPosition();
		}
		// Uses the frame just placed this frame.
		boolean hasCollided = Rect.intersects(sharedTrajectory.collisionRect, getFrameInRip());
		if (hasCollided){
			if (sharedTrajectory.canUseWindmill()) {
				sharedTrajectory.windmillThrow();
				playSound(windmillSound, ZageCommonSettings.soundEnabled);
			}
		} else {
			// Cleared on every frame without overlap.
			sharedTrajectory.isUsingWindmill = false;
		}

	}

	@Override
	public void onAfterLoad() {
		super.onAfterLoad();
		sharedTrajectory = SharedTrajectory.getInstance();
		playerProfile = PlayerProfile.getInstance();
		isOnScreen = false;
		generateNewWindmillPosition();
		setVisible(true);
	}

	@Override
	public void initialize() {
		texturesManager = TexturesManager.getInstance();
		initWithFrame(windmillScreenRect, 
				texturesManager.getRectByFrameName("windmill.png"));
		postTextureRect = texturesManager
		.getRectByFrameName("windmill_handle.png");
		windmillPost.initWithFrame(postScreenRect, postTextureRect);
		windmillPost.setZOrder(-1);
		super.initialize();
	}

	private void setWindmillPosition(int screenRipX, int screenRipY) {
		setPositionInRip(screenRipX, screenRipY);
		// Advances 0.13 rad per frame and wraps past 2π, so a full turn takes 49 frames.
		rotationAngleRad = rotationAngleRad + 0.13;
		if (rotationAngleRad > 2*Math.PI) {
			rotationAngleRad = 0;
		}
		setPivotPointToCenterAndRotateByRad(rotationAngleRad);
		// The post is placed at a fixed rip offset from the blades' top-left.
		windmillPost.setPositionInRip(screenRipX + 5, screenRipY + 24);
	}

	private void setVisible(boolean visible) {
		// The chained assignment shows or hides the blades and post together.
		this.visible = 
		windmillPost.visible = 
		visible;
	}
}
