/*
 * Draws the player's paper jet and turns touches and pitch input into commands for the shared
 * trajectory singleton. Launch: a touch-down records the time, and the touch-up turns the flick's
 * angle and speed into start parameters for a new trajectory. In flight, update() copies the
 * trajectory's position and visual angle onto the sprite each frame, keeps the exhaust sprite and
 * collision box aligned, and stops the engines when fuel runs out. After a stop,
 * resetSceneAfterStop() drops the jet back to its launch spot with a short timed fall. During the
 * fall, user interaction stays disabled.
 */
package com.nordano.paperjet.gamecomponents;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;

import com.nordano.lib.game.ZNode;
import com.nordano.lib.geometry.Range;
import com.nordano.lib.graphics.AnimationState;
import com.nordano.lib.graphics.ZSprite2D;
import com.nordano.lib.managers.TexturesManager;
import com.nordano.lib.utils.MathUtils;
import com.nordano.lib.utils.ScreenMetrics;
import com.nordano.lib.utils.ZageCommonSettings;
import com.nordano.paperjet.SceneGameplay;
import com.nordano.paperjet.extra.JetModel;
import com.nordano.paperjet.extra.JetModelCrash;
import com.nordano.paperjet.extra.PlayerProfile;
import com.nordano.paperjet.physics.TrajectoryMode;
import com.nordano.paperjet.settings.Colors;
import com.nordano.paperjet.settings.StaticConstants;
import com.openfeint.api.R;

import javax.microedition.khronos.opengles.GL10;

/**
 * This class represents the plane: drawing, animating the engine exhaust and playing sounds.
 * The physics of the flight is handled by SharedTrajectory.
 */

public class PaperPlane extends ZNode {
    // Sound IDs
    private final int throwStartSoundId = R.raw.throwstart;

    // ref to the parent sceneGamePlay
    private SceneGameplay sceneGameplay;
    /**
     * Texture shared by the plane and the exhaust sprite built in createEngineExhaust().
     */
    private final int paperPlaneRef = R.drawable.pjtex_gameplay;

    // keep color of the paper plane
    private float[] paperColor = new float[4];

    /**
     * Center y, in rips, from which the reset fall begins.
     */
    private final int topInitialPositionCenterY = 100;
    
    /**
     * Resting launch center: 50 rips from the left edge and 25 rips above the bottom.
     */
    private final Point defaultInitialPositionCenter = new Point(50, ScreenMetrics.screenHeightRip - 25);
    private final Point initialPositionCenter = new Point(defaultInitialPositionCenter);

    // fields to transition plane to the initial position and specifics of that process
    private boolean fallingTowardsInitialPosition = false;
    /**
     * Length of the fall after the 400 ms pause; alpha in calculateFallingTowardsInitialPosition()
     * is elapsed time divided by this.
     */
    private long durationMs = 1500;
    private long startTimeMs;
    /**
     * True during the pause before the fall starts; the first call after the pause restarts
     * startTimeMs so the fall itself begins at alpha 0.
     */
    private boolean stayOnPosition = true;

    // parameters of starting the trajectory
    private final double DEFAULT_START_ANGLE = Math.PI / 4;
    /**
     * Used only until the first throw replaces it with the flick's computed velocity.
     */
    private final float DEFAULT_INITIAL_VELOCITY = 20;

    private Rect rectOnTexture, rectOnScreenRip;

    // range of allowed values of the start angle
    private Range firstQuarter;

    // areas on the screen to control the angle of attack
    private final Rect leftControlRectPix =
        new Rect(0, 0, ScreenMetrics.convertRipToPixel(100),
                ScreenMetrics.screenHeightPix);

    private final Rect rightControlRectPix =
        new Rect(ScreenMetrics.screenWidthPix -
                ScreenMetrics.convertRipToPixel(100), 0,
                ScreenMetrics.screenWidthPix,
                ScreenMetrics.screenHeightPix);

    // for different resolutions
    private float scaleForLowRes = 1f;

    private Point touchPlanePoint = new Point();

    /**
     * Set only while no trajectory runs and read by calculateInitialVelocity() on the matching
     * touch-up.
     */
    private long touchDownTime;

    // variables for control
    private double angleIncrement = 0;
    /**
     * -1, 0 or +1; multiplied by 0.01 to give the per-update angle step.
     */
    private int mPitchSign = 0;

    private PlayerProfile playerProfile;
    private SharedTrajectory sharedTrajectory;

    /* ------  E x h a u s t   E n g i n e s  -------- */
    private final String[] engineExhaustFramenames = {"engine_start_01.png","engine_start_02.png","engine_start_03.png","engine_start_04.png","engine_start_05.png",
            "engine_progress_01.png", "engine_progress_02.png", "engine_progress_03.png", "engine_progress_04.png", "engine_progress_05.png",
            "engine_end_01.png", "engine_end_02.png", "engine_end_03.png", "engine_end_04.png", "engine_end_05.png"};
    
    private ZSprite2D engineExhaust;
    // states of the sprite - created as constants, 3 states
    private Rect engineExhaustScreenRect = new Rect(0, 0, 83, 16);
    /**
     * The three state ids must match the AnimationState ids and the switch cases in the exhaust
     * callbacks.
     */
    private final int EXHAUST_START = 1;
    private final int EXHAUST_PROGRESS = 2;
    private final int EXHAUST_END = 3;

    /**
     * Keeps stopEngines() from restarting the end animation on every frame while fuel stays at
     * zero; cleared when the start animation begins.
     */
    private boolean isStoppingEngines = false;

    /**
     * Taken from the current jet model in resetPosition(), which must run before
     * attachEngineExhaustToJet() reads it.
     */
    private Point exhaustOffset;
    
    /**
     * The exhaust child is created here so that initialize() can set up its frames.
     */
    public PaperPlane() {
        super(R.drawable.pjtex_gameplay, 1);
        
        userInteractionEnabled = true;

        createEngineExhaust();
    }

    /**
     * Reports every point as inside, so touches anywhere on screen count as touches on the plane.
     */
    @Override
    public boolean pointInside(Point point) {
        return true;
    }

    @Override
    public void initialize() {
        rectOnTexture = new Rect();
        // Placeholder frame; resetPosition() later swaps in the selected jet model's texture rect.
        rectOnTexture.set(TexturesManager.getInstance().getRectByFrameName("plane_first_mod.png"));

        // On low-resolution screens both the jet and its frame are drawn at 75% size.
        if (ScreenMetrics.resolution == ScreenMetrics.RESOLUTION_LOW) {
            scaleForLowRes = 0.75f;
        }

        rectOnScreenRip = new Rect(0, 0,
                (int)(scaleForLowRes * ScreenMetrics.convertPixelToRip(rectOnTexture.width())),
                (int)(scaleForLowRes * ScreenMetrics.convertPixelToRip(rectOnTexture.height()))
        );
        
        initWithFrame(rectOnScreenRip, rectOnTexture);

        initEngineExhaust();
        
		super.initialize();
    }

    @Override
    public void loadContent() {
        addShortSound(throwStartSoundId);

		super.loadContent();
	}
	
	/**
	 * The profile and trajectory must be fetched before moveToInitialPosition(), because it reads
	 * both.
	 */
	@Override
	public void onAfterLoad() {
        playerProfile = PlayerProfile.getInstance();

        sharedTrajectory = SharedTrajectory.getInstance();
        // set some sane initial values
        sharedTrajectory.setTrajectoryParameters(DEFAULT_START_ANGLE, DEFAULT_INITIAL_VELOCITY);

        // Throws whose flick angle lies outside [0.1, 1.3707963] are ignored in touchUpAction().
        firstQuarter = new Range(0.1f, 1.3707963f);
        
        moveToInitialPosition(false);

        sceneGameplay = (SceneGameplay) parentGameScene;

        super.onAfterLoad();
	}

    @Override
    public void update() {
        // The plane stops only once the trajectory thread is active and reports that motion has
        // stopped; the scene is then notified through onPlaneStop().
        if (sharedTrajectory.isThreadActive() && sharedTrajectory.hasMotionStopped())
            onPlaneStop();

        if (sharedTrajectory.isTrajectoryRunning()) {
            setCenterInRip(
                    sharedTrajectory.currentPointRip.x,
                    sharedTrajectory.currentPointRip.y
            );
            setPivotPointToCenterAndRotateByRad(sharedTrajectory.visualAngleOfAttack);

            // The exhaust and the collision box follow the jet only while a trajectory runs.
            attachEngineExhaustToJet();
            adjustCollisionRect();

            // check if fuel is over
            if (sharedTrajectory.fuelLeft <= 0)
                stopEngines();
        }

        if (fallingTowardsInitialPosition)
            calculateFallingTowardsInitialPosition();
    }

    /**
     * Shrinks the collision box around the jet's center to 0.23 of the frame size on each side of
     * center. Example: a 100x40 frame gives half-sizes 23 and 9 (9.2 truncated), so the box is
     * 46x18.
     */
    private void adjustCollisionRect() {
        final float radiusShiftFactor = 0.23f;

        Rect rect = getFrameInRip();

        int cX = rect.centerX();
        int cY = rect.centerY();

        int newHalfWidth = (int)(rect.width() * radiusShiftFactor);
        int newHalfHeight = (int)(rect.height() * radiusShiftFactor);
        
        sharedTrajectory.collisionRect.set(
                cX - newHalfWidth, cY - newHalfHeight,
                cX + newHalfWidth, cY + newHalfHeight
        );
    }

    /**
     * Returns the start velocity from the flick distance, scaled by 1.5, divided by the hold time
     * in ms. The profile turns that into a velocity, which is then multiplied by the current crash
     * parameter.
     */
    private float calculateInitialVelocity(Point touchDownPoint, Point touchUpPoint) {
        // first check how much time the user's finger was down,
        // then calculate length of the path,
        // then evaluate initial velocity using the player profile
        long flickTime = SystemClock.uptimeMillis() - touchDownTime;

        final float FLICK_FACTOR = 1.5f;
        float flickDistance = (float) MathUtils.vectorLength(touchDownPoint, touchUpPoint) * FLICK_FACTOR;

        float flickVelocity = flickDistance / flickTime;

        return playerProfile.getInitialVelocity(flickVelocity, flickTime)
                * JetModelCrash.currentCrashParameter;
    }

    /**
     * Ends the exhaust before handing control to the gameplay scene.
     */
    private void onPlaneStop() {
        stopEngines();

        sceneGameplay.onPlaneStop();
    }

    /**
     * Shows the jet in the current profile color, resets its frame and position, sets the
     * trajectory start point, and clears the current score.
     */
    public void moveToInitialPosition(boolean withFalling) {
        visible = true;
        
        paperColor = Colors.switchJetColor(playerProfile.jetColor);

        resetPosition(withFalling);
        // Passes the resting center even when falling, because the fall ends there.
        sharedTrajectory.setTrajectoryStartPositionRip(initialPositionCenter);
        
        performAction(StaticConstants.ACTION_RESET_CURRENT_SCORE, null);
        Runtime.getRuntime().gc();
    }

    public void resetSceneAfterStop() {
        sharedTrajectory.stopAndResetTrajectory();

        moveToInitialPosition(true);
    }

    /**
     * Reloads the jet's texture rect and exhaust offset from the equipped jet model, so an upgrade
     * shows up on the next reset.
     */
    public void resetPosition(boolean withFalling) {
        final JetModel jet = (JetModel)playerProfile.getUpgrade(PlayerProfile.JET_MODEL).getUpgradeItem();
        final Rect rect = jet.getTextureRect();
        exhaustOffset = jet.getExhaustOffset();

        rectOnTexture.set(rect);

        rectOnScreenRip.set(0, 0,
                (int)(scaleForLowRes * ScreenMetrics.convertPixelToRip(rectOnTexture.width())),
                (int)(scaleForLowRes * ScreenMetrics.convertPixelToRip(rectOnTexture.height()))
        );

        initWithFrame(rectOnScreenRip, rectOnTexture);

        initialPositionCenter.set(defaultInitialPositionCenter.x, defaultInitialPositionCenter.y);

        // With falling, the jet appears at y 100 and interaction stays off until
        // calculateFallingTowardsInitialPosition() finishes; without it, the jet is placed
        // directly at rest.
        if (withFalling) {
            setCenterInRip(initialPositionCenter.x, topInitialPositionCenterY);
            fallingTowardsInitialPosition = true;
            stayOnPosition = true;

            userInteractionEnabled = false;

            startTimeMs = SystemClock.uptimeMillis();
        } else {
            setCenterInRip(initialPositionCenter.x, initialPositionCenter.y);
            fallingTowardsInitialPosition = false;
        }
        
        // Clears any rotation left over from the last flight.
        setPivotPointToCenterAndRotateByRad(0);
    }

    /**
     * Called every update while falling: a 400 ms pause, then a linear move from y 100 to the
     * resting y over durationMs.
     */
    private void calculateFallingTowardsInitialPosition() {
        if (stayOnPosition) {
            if (SystemClock.uptimeMillis() - startTimeMs < 400) return;

            startTimeMs = SystemClock.uptimeMillis();
            stayOnPosition = false;
        }

        float alpha = (float)(SystemClock.uptimeMillis() - startTimeMs) / durationMs;

        if (alpha > 1) {
            fallingTowardsInitialPosition = false;
            userInteractionEnabled = true;
            setCenterInRip(initialPositionCenter.x, initialPositionCenter.y);
        } else {
            // Linear interpolation; at alpha 0.5 the y is midway between 100 and the resting
            // center y.
            setCenterInRip(initialPositionCenter.x, (int)(initialPositionCenter.y * alpha + topInitialPositionCenterY * (1 - alpha)));
        }
    }

	@Override
	public void drawNode(GL10 gl) {
		super.drawNode(gl);
        // Tints the jet with the color chosen in moveToInitialPosition().
        drawColorNode(gl, paperColor);
	}

    /**
     * Before launch, only records the press time. In flight, a press starts the engines if the
     * trajectory allows it and records the flight time at which they started.
     */
    @Override
    public void touchDownAction(Point touchDownPoint) {
        // store the time for the initial velocity calculation

        if (!sharedTrajectory.isTrajectoryRunning()) {
            touchDownTime = SystemClock.uptimeMillis();
        } else {
            if (sharedTrajectory.canTurnEnginesOn()) {
                sharedTrajectory.setMode(TrajectoryMode.MOTION_ENGINES_START);
                sharedTrajectory.touchDownTime_engines = sharedTrajectory.currentTrajectoryTimeSec;

                engineExhaust.startAnimation(EXHAUST_START);
            }
        }
    }

    /**
     * Before launch, a release may start a trajectory. In flight, a release turns the engines off
     * if the trajectory allows it.
     */
    @Override
	public void touchUpAction(Point touchDownPoint, Point touchUpPoint) {
        if (!sharedTrajectory.isTrajectoryRunning()) {
            double angle = MathUtils.flatAnglei(touchDownPoint, touchUpPoint);

            // A throw starts only if the trajectory can start and the flick angle falls inside
            // firstQuarter; otherwise the release does nothing.
            if (sharedTrajectory.canStart() && firstQuarter.isInRange((float) angle)) {
                sharedTrajectory.setTrajectoryParameters(
                        angle,
                        calculateInitialVelocity(touchDownPoint, touchUpPoint)
                );

                // The trajectory has to be created with the new parameters before it is started.
                sharedTrajectory.createTrajectory();
                sharedTrajectory.startTrajectory();

                playSound(throwStartSoundId, ZageCommonSettings.soundEnabled);
            }
        } else {
            if (sharedTrajectory.canTurnEnginesOff()) {
                sharedTrajectory.setMode(TrajectoryMode.MOTION_ENGINES_STOP);
                stopEngines();
            }
        }
    }

    /**
     * Ignored unless a trajectory runs and the profile allows control.
     */
    public void setPitchAngle(double pitch) {
        if (sharedTrajectory.isTrajectoryRunning() && PlayerProfile.canUseControl) {
            // Outside the dead zones, pitch 40 gives sign -1 and so an increment of -0.01.
            mPitchSign = (int)(-Math.signum(pitch));
            // Within 15 of level (0 or ±180), the step instead moves toward the sign of
            // sin(current angle) minus sin(visual angle), and the visual angle is locked.
            if ((Math.abs(pitch) < 15) || (Math.abs(pitch - 180) < 15) || (Math.abs(pitch + 180) < 15)) {
                mPitchSign = (int) (Math.signum(Math.sin(sharedTrajectory.currentAngleOfAttack) -
                                Math.sin(sharedTrajectory.visualAngleOfAttack)));

                sharedTrajectory.canVisualAngleBeChanged = false;
            } else {
                sharedTrajectory.canVisualAngleBeChanged = true;
            }

            angleIncrement = mPitchSign * 0.01;
            
            sharedTrajectory.setAngleIncrement(angleIncrement);
        }
    }

    /* ---  E n g i n e   s t u f f  - - - - - - - - - - - - - - - - - - - - - - - - - - - - - */

    private void createEngineExhaust() {
        // Exhaust callbacks chain the start animation into the looping progress animation; the end
        // animation hides the exhaust and stops animating.
        engineExhaust = new ZSprite2D(paperPlaneRef, 1) {
            @Override
            public void onAnimationFinished(int newState) {
                switch(newState) {
                    case EXHAUST_START: {
                        engineExhaust.startAnimation(EXHAUST_PROGRESS);
                    } break;

                    case EXHAUST_END: {
                        engineExhaust.visible = false;
                        engineExhaust.stopCurrentAnimation();
                    } break;
                }
            }

            @Override
            public void onAnimationStarted(int newState) {
                switch(newState) {
                    case EXHAUST_START: {
                        // Starting the engines re-arms stopEngines() and shows the exhaust.
                        isStoppingEngines = false;
                        engineExhaust.visible = true;
                    } break;
                }
            }
        };

        AnimationState exhaustStartAnimation, exhaustProgressAnimation, exhaustEndAnimation;

        // start animation
        int[] exhaustStartIndices = {0, 1, 2, 3, 4};

        final int animationFrameDelay = 50;
        // All three states share these five delays: 50, 100, 150, 200 and 250.
        int[] animationFrameDelays = {animationFrameDelay, 2 * animationFrameDelay, 3 * animationFrameDelay, 4 *
                animationFrameDelay, 5 * animationFrameDelay};

        exhaustStartAnimation = new AnimationState(EXHAUST_START, exhaustStartIndices, animationFrameDelays, false);

        // (endless) progress animation
        int[] exhaustProgressIndices = {5, 6, 7, 8, 9};

        // Only the progress state loops, so the exhaust keeps burning until the end state is
        // requested.
        exhaustProgressAnimation = new AnimationState(EXHAUST_PROGRESS, exhaustProgressIndices,
                animationFrameDelays, true);

        // end animation
        int[] exhaustEndIndices = {10, 11, 12, 13, 14};

        exhaustEndAnimation = new AnimationState(EXHAUST_END, exhaustEndIndices,
                animationFrameDelays, false);

        // add all states
        engineExhaust.addState(exhaustStartAnimation);
        engineExhaust.addState(exhaustProgressAnimation);
        engineExhaust.addState(exhaustEndAnimation);

        // add to the scene manually
        addChild(engineExhaust, false);
    }

    /**
     * Frames are indexed in the order of engineExhaustFramenames, matching the indices 0–14 above;
     * the exhaust starts hidden.
     */
    private void initEngineExhaust() {
        engineExhaust.initializeAnimation(engineExhaustFramenames, 50, engineExhaustScreenRect, true);
        engineExhaust.setZOrder(-1);
        engineExhaust.visible = false;
    }

    private void attachEngineExhaustToJet() {
        Point jetPos = getPositionRip();

        // Places the exhaust at the jet's position plus the model's offset, then rotates it about
        // the jet's center by the same angle as the jet.
        engineExhaust.setPositionInRip(jetPos.x + exhaustOffset.x, jetPos.y + exhaustOffset.y);

        engineExhaust.setPivotPointRip(getCenterInRip());
        engineExhaust.setRotationAngleRad(sharedTrajectory.visualAngleOfAttack);
    }

    /**
     * Has no effect if the exhaust is hidden or already ending.
     */
    private void stopEngines() {
        if (!isStoppingEngines && engineExhaust.visible) {
            isStoppingEngines = true;
            engineExhaust.startAnimation(EXHAUST_END);
        }
    }
}
