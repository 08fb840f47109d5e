/*
 * Simulates a thrown paper jet's flight in meters and maps it to screen units (rips), stepping on
 * a background worker thread. Callers set a start position and launch parameters, call
 * createTrajectory, then createTrajectoryThread, then startTrajectory. From then on, each tick
 * measures seconds since startTime and calls update. That dispatches on mode between closed-form
 * free flight with linear drag, engine flight, gliding along a straight line, and a braking slide
 * on the ground. The shared mode field is moved forward by the tick itself and also changed by
 * callers through setMode, setAngleIncrement, windmillThrow and setStalling. After each physics
 * step, calculateDependents derives pitch, effective gravity, camera centre, display counters and
 * the screen point.
 */
package com.nordano.paperjet.gamecomponents;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.SystemClock;

import com.nordano.lib.geometry.Line;
import com.nordano.lib.utils.ScreenMetrics;
import com.nordano.paperjet.extra.GreenFuelUpgrade;
import com.nordano.paperjet.extra.JetModel;
import com.nordano.paperjet.extra.PlayerProfile;
import com.nordano.paperjet.extra.StarsUpgrade;
import com.nordano.paperjet.extra.WindmillUpgrade;
import com.nordano.paperjet.physics.TrajectoryMode;

/**
 * A single instance is held statically. Callers and the worker thread share its fields, and only
 * the tick and windmillThrow lock on the instance.
 */
public class SharedTrajectory {

	/**
	 * Null until init runs and again after release, so getInstance returns null outside that
	 * window.
	 */
	private static SharedTrajectory sharedTrajectory;
	private static boolean isInitialised = false;
	private static final Object isInitialisedLock = new Object();
	
	/**
	 * Uptime in milliseconds where the flight clock starts. Both startTrajectory and windmillThrow
	 * reset it.
	 */
	private long startTime;
	
	/**
	 * Written only by the worker tick, as (now - startTime) / 1000.
	 */
	public float currentTrajectoryTimeSec;
	
	public final float minInitialAngle = 0.1f;
	/**
	 * Equals pi/2 minus 0.2 rad. Only its sine is used, to limit the controlled pitch.
	 */
	public final float maxInitialAngle = 1.3707963f;
	
	/**
	 * About 0.98. calculateDependents rejects any controlled pitch whose sine is outside plus or
	 * minus this value.
	 */
	private final float sinMaxInitialAngle = (float)Math.sin(maxInitialAngle);
	
	public static final float g = 9.8f;
	private final float minimalG = 6.0f;
	
	/**
	 * Effective gravity used in the free-flight and engine equations. It starts at g*mass, and
	 * while control is active it drifts and is clamped to [minimalG, g]. For example, mass 0.8
	 * starts it at 7.84, but drifting can raise it up to 9.8.
	 */
	private float g_upg = g;
	private float g_upg_initial = g;
	private float gRange;

	private boolean isTrajectoryRunning = false;
	
	private float freeMotionStartTime;
	
	/**
	 * Time of the last completed tick. Gliding restarts from it, and the engine fuel step is
	 * measured from it.
	 */
	private float previousTime;
	
	public  double visualAngleOfAttack; //Угол тангажа
	public double  prevVisualAngleOfAttack; //Предыдущий угол тангажа
	public double  currentAngleOfAttack; //Угол атаки
	
	public double initialAttackAngle = Math.PI/4;
	private float initialVelocity = 1f;
	
	private float currentVx;
	private float currentVy;
	/**
	 * Cached cosine and sine of the visual pitch. calculateCurrentPoint recomputes them first on
	 * every tick so checkForGliding sees the current pitch.
	 */
	public double aCos, aSin;
	/**
	 * Drag constant k: without thrust, velocity relaxes as e^(-k t). With 0.4, maxGlidingVelocity
	 * becomes 0.4*60 = 24.
	 */
	private float airResistanceCoefficient = 0.4f;
	private float airResistanceCoefficientSquared;
	/**
	 * Already scaled by controlSensitivity. It is added to the pitch on every tick while
	 * controlActive holds, not once per call.
	 */
	private double angleIncrement;
	
	private float mass;
	
	private PlayerProfile playerProfile;
	private JetModel currentPlaneModel;
	
	public float fuelLeft;
	
	private boolean controlActive;
	
	private float maxGlidingVelocity;
	private float maximumVelocityMagnitude;
	private float glidingCoefficient;
	
	private float controlSensitivity;
	private float engineConsumptionRate;
	private float controlConsumptionRate;
	private int fuelForGoldStar;
	
	/**
	 * Set from outside. Engine fuel burn is scaled by (1 + time - this)^2, so burn grows the
	 * longer since that moment.
	 */
	public float touchDownTime_engines;
	
	private float startEngineTime;
	private float enginePower;
	private float engineForceX;
	private float engineForceY;
	private float currentVelocityMagnitude;
	
	private float glidingAccelerationX;
	private float glidingAngle;
	private float tanGlidingAngle;
	
	private float startGlidingTime;
	private float breakStartTime;
	
	//constants for engine equation solution
	private float cx1;
	private float cx2;
	private float cy1;
	private float cy2;
	
	/**
	 * mode holds a TrajectoryMode constant and threadActive tells whether the worker loop was
	 * started.
	 */
	private Thread calculationThread;
	private boolean threadActive;
	private int mode;
	/**
	 * Braking slide state, captured by checkForBreak when the jet first goes below ground level.
	 */
	private float initialStoppingPositionX;
	private float initialStoppingSpeed;
	private float stopAcceleration;
	private float glidingAccelerationK = 0.8f;
	/**
	 * True when the glide began below maxGlidingVelocity, so the glide accelerates. False means it
	 * decelerates toward that speed.
	 */
	private boolean glidingSpeedUp;
	private PointF initialGlidingVelocity = new PointF();
	private PointF initialGlidingPosition = new PointF();
	/**
	 * Line through the glide origin with slope tanGlidingAngle. During a glide, y is read off it
	 * for each new x.
	 */
	private Line glidingLine = new Line(1f,1f);
	private PointF freeMotionInitialPosition = new PointF();
	private PointF freeMotionInitialVelocity = new PointF();
	private PointF startEngineInitialPosition = new PointF();
	private PointF startEngineInitialVelocity = new PointF();
	
	/**
	 * Set by windmillThrow. canUseWindmill refuses a second throw while it is true.
	 */
	public boolean isUsingWindmill = false;
	
	/**
	 * Meters have y pointing up. The rip points have y pointing down from the top of the screen,
	 * and the conversions flip between them.
	 */
	public PointF currentPositionInMeters = new PointF();
	public PointF previousPositionInMeters = new PointF();
	public Point currentPointRip = new Point();
	public PointF startPointInMeters = new PointF();
	public Point startPointRip = new Point();
	
	/**
	 * Camera centre. It never goes below half a screen in either axis, so the view stops at the
	 * left edge and at the ground.
	 */
	public PointF currentScreenCenterInMeters = new PointF();
	
	private final float halfscreenInMetersWidth;
	private final float halfscreenInMetersHeight;
	
	/**
	 * When false, the controlled pitch snaps to the flight angle once their sines differ by less
	 * than 0.1, and decreaseFuelControl charges nothing.
	 */
	public boolean canVisualAngleBeChanged = true;
	public boolean trajectoryGoingUp = true;
	
	public Rect collisionRect = new Rect();
	/**
	 * Display counters: position in meters divided by 5 and truncated, and speed truncated to an
	 * int.
	 */
	public int fakeMetersX;
	public int fakeMetersY;
	public int fakeVelocity;
	
	private final int halfScreenWidthRip = ScreenMetrics.screenWidthRip/2;
	private final int halfScreenHeightRip = ScreenMetrics.screenHeightRip/2;
	
	/**
	 * Replaced by 0.7 in initializeConstants. Dropping below it starts the braking slide.
	 */
	private float groundLevelY = 0.0f;
	
	private final float threshold = 0.1f;
	
	private SharedTrajectory(){
		halfscreenInMetersWidth = convertRipsToMeters(ScreenMetrics.screenWidthRip/2);
		halfscreenInMetersHeight = convertRipsToMeters(ScreenMetrics.screenHeightRip/2);
	}
	
	public static SharedTrajectory getInstance(){
		return sharedTrajectory;
	}
	
	/**
	 * Runs at most once until release, because it checks isInitialised under the lock. It then
	 * builds the instance and loads the current jet's fuel capacity.
	 */
	public static void init(){
		synchronized(isInitialisedLock){
			if(!isInitialised){
				sharedTrajectory = new SharedTrajectory();
				isInitialised = true;
				sharedTrajectory.threadActive = false;
				sharedTrajectory.initializeConstants();
			}
		}
	}
	
	public static void release(){
		synchronized(isInitialisedLock){
			if(isInitialised){
				if(sharedTrajectory != null){
					sharedTrajectory = null;
				}
				isInitialised = false;
			}
		}
	}
	
	private void initializeConstants(){
		groundLevelY = 0.7f;
		currentScreenCenterInMeters.x = halfscreenInMetersWidth;
		currentScreenCenterInMeters.y = halfscreenInMetersHeight;
		
		playerProfile = PlayerProfile.getInstance();
		currentPlaneModel = (JetModel)playerProfile.getUpgrade(PlayerProfile.JET_MODEL).getUpgradeItem();
		fuelLeft = currentPlaneModel.enginesCapacity;
	}
	
	/**
	 * Must come before createTrajectory, which turns initialAttackAngle and initialVelocity into
	 * the launch velocity.
	 */
	public void setTrajectoryParameters(double startAttackAngle, float startSpeed){
		initialAttackAngle = startAttackAngle;
		initialVelocity = startSpeed;
		currentAngleOfAttack = startAttackAngle;
	}
	
	/**
	 * Reloads every upgrade value and resets gravity, fuel, position and velocity for a new
	 * flight. It does not set mode; startTrajectory does that.
	 */
	public void createTrajectory(){
		GameScore.MONEY_FOR_SINGLE_STAR = ((StarsUpgrade)playerProfile.getUpgrade(PlayerProfile.STARS_UPG).getUpgradeItem()).moneyForSingleStar;
		fuelForGoldStar = ((StarsUpgrade)playerProfile.getUpgrade(PlayerProfile.STARS_UPG).getUpgradeItem()).fuelForGoldStar;
		controlActive = false;
		mass = playerProfile.getUpgrade(PlayerProfile.LIGHTWEIGHT).getUpgradeItem().upgradeItemValue;
		g_upg_initial = g*mass;
		gRange = g_upg_initial-minimalG;
		g_upg = g_upg_initial;
		
		currentPlaneModel = (JetModel)playerProfile.getUpgrade(PlayerProfile.JET_MODEL).getUpgradeItem();
		
		glidingAngle = currentPlaneModel.glidingAngle;
		
		airResistanceCoefficientSquared = airResistanceCoefficient*airResistanceCoefficient;
		maxGlidingVelocity = airResistanceCoefficient*60f;
		maximumVelocityMagnitude = 0f;
		glidingCoefficient = currentPlaneModel.glidingCoeff;
		
		controlSensitivity = playerProfile.getUpgrade(PlayerProfile.JET_CONTROL).getUpgradeItem().upgradeItemValue;
		engineConsumptionRate = ((GreenFuelUpgrade)playerProfile.getUpgrade(PlayerProfile.GREEN_FUEL).getUpgradeItem()).engineConsumptionRate;
		controlConsumptionRate = ((GreenFuelUpgrade)playerProfile.getUpgrade(PlayerProfile.GREEN_FUEL).getUpgradeItem()).controlConsumptionRate;
		// The int cast drops any fraction, so an upgrade value of 12.7 gives a thrust of 12.
		enginePower = (int)playerProfile.getUpgrade(PlayerProfile.ENGINE_POWER).getUpgradeItem().upgradeItemValue;
		fuelLeft = currentPlaneModel.enginesCapacity;
		
		currentPositionInMeters.set(startPointInMeters);
		
		aCos = Math.cos(initialAttackAngle); //aCos and aSin are needed in checkForGliding() for correct gliding initialization
		aSin = Math.sin(initialAttackAngle);
		visualAngleOfAttack = initialAttackAngle;
		prevVisualAngleOfAttack = visualAngleOfAttack;
		
		// For example, speed 10 at pi/4 gives about 7.07 m/s on each axis.
		currentVx = (float)(initialVelocity*aCos);
		currentVy = (float)(initialVelocity*aSin);
		
		trajectoryGoingUp = true;
	}
	
	private void update(float secondsSinceStart){
		calculateCurrentPoint(secondsSinceStart);
	}

	/**
	 * The order matters. previousPositionInMeters is saved first so trajectoryGoingUp compares
	 * against it. aCos and aSin are refreshed before the glide check. The ground check runs after
	 * the glide check, so braking wins on the same tick. MOTION_STOPPED returns early, which
	 * freezes previousTime and all derived values.
	 */
	private void calculateCurrentPoint(float secondsSinceStart){
		previousPositionInMeters.set(currentPositionInMeters);
		
		aCos = Math.cos(visualAngleOfAttack);
		aSin = Math.sin(visualAngleOfAttack);
			
		checkForGliding();
		checkForBreak(secondsSinceStart);
		
		switch(mode){
			//Motion with no engines but WITH THE GRAVITY
			case TrajectoryMode.MOTION_FREE_START: {//Incoming starting from angle other than horizontal (with no engines but obligatory with gravity)
				calculateMotionFreeStart(secondsSinceStart);
			} break;
			case TrajectoryMode.MOTION_FREE_INPROGRESS: {//Incoming in progress, simple and/or free falling
				calculateMotionFreeProgress(secondsSinceStart);
			} break;
			//Motion with engines
			case TrajectoryMode.MOTION_ENGINES_START: {//Incoming with engines only beginning
				calculateMotionEnginesStart(secondsSinceStart);
			} break;
			case TrajectoryMode.MOTION_ENGINES_INPROGRESS: {//Incoming with engines turned on
				calculateMotionEnginesProgress(secondsSinceStart);
			} break;
			case TrajectoryMode.MOTION_ENGINES_STOP: {//Incoming after turning engines off
				calculateMotionEnginesStop(secondsSinceStart);
			} break;
			
			case TrajectoryMode.MOTION_GLIDING: {//Gliding
				calculateMotionGliding(secondsSinceStart);
			} break;
			case TrajectoryMode.MOTION_BREAK: {//Collision with the ground
				calculateMotionBreak(secondsSinceStart);
			} break;
			case TrajectoryMode.MOTION_STOPPED: {//Executed right after collision ends
				return;
			}
		}
		
		calculateDependents();
		previousTime = secondsSinceStart;
	}
	
	/**
	 * Only records the free-flight origin. Position is unchanged on this tick, and the closed form
	 * starts on the next one.
	 */
	private void calculateMotionFreeStart(float time){
		freeMotionStartTime = time;
		freeMotionInitialPosition.set(currentPositionInMeters);
		freeMotionInitialVelocity.x = currentVx;
		freeMotionInitialVelocity.y = currentVy;
		
		mode = TrajectoryMode.MOTION_FREE_INPROGRESS;
	}
	
	/**
	 * Closed-form solution of dv/dt = -k v - g_upg. For example, vx0 = 10 with k = 0.4 after 1 s
	 * gives e^-0.4 = 0.670 and x = x0 + 25*0.330 = x0 + 8.24. Vertical speed tends toward
	 * -g_upg/k, which is -24.5 m/s for g_upg 9.8.
	 */
	private void calculateMotionFreeProgress(float time){
		float startX = freeMotionInitialPosition.x;
		float startY = freeMotionInitialPosition.y;
		float startVx = freeMotionInitialVelocity.x;
		float startVy = freeMotionInitialVelocity.y;
		float mT = (time - freeMotionStartTime);
		float expkt = (float)(Math.exp(-airResistanceCoefficient*mT));
		
		float xValue = startX + (startVx/airResistanceCoefficient)*(1f-expkt);
		float yValue = startY + (g_upg/airResistanceCoefficientSquared + startVy/airResistanceCoefficient)*(1f-expkt) - g_upg*mT/airResistanceCoefficient;
		
		currentVx = startVx*expkt;
		currentVy = (g_upg/airResistanceCoefficient + startVy)*expkt - g_upg/airResistanceCoefficient;
		currentAngleOfAttack = Math.atan(currentVy/currentVx);
		
		currentPositionInMeters.x = xValue;
		currentPositionInMeters.y = yValue;
	}
	
	/**
	 * Horizontal speed changes linearly from the glide origin, and y stays on glidingLine.
	 */
	private void calculateMotionGliding(float time){
		float gT = time - startGlidingTime;
		
		currentVx = initialGlidingVelocity.x + glidingAccelerationX*gT;
		
		// The speed check uses currentVelocityMagnitude from the previous tick. On crossing, the
		// glide is restarted with zero acceleration at constant maximum speed. For example, max 24
		// and vy -6 give vx = sqrt(576 - 36) = 23.24.
		if((glidingSpeedUp && currentVelocityMagnitude > maxGlidingVelocity) || (!glidingSpeedUp && currentVelocityMagnitude < maxGlidingVelocity)){
			glidingAccelerationX = 0f;
			initialGlidingVelocity.x = (float)Math.sqrt(Math.abs(maxGlidingVelocity*maxGlidingVelocity - currentVy*currentVy));
			initialGlidingPosition.set(currentPositionInMeters); //restart gliding from the current position
			startGlidingTime = previousTime;
			gT = time - startGlidingTime;
		}
		
		float xValue = initialGlidingPosition.x + initialGlidingVelocity.x*gT + glidingAccelerationX*gT*gT/2f;
		float yValue = glidingLine.getValue(xValue);
		
		currentVy = currentVx*tanGlidingAngle;
		
		currentAngleOfAttack = glidingAngle;
		currentPositionInMeters.x = xValue;
		currentPositionInMeters.y = yValue;
	}
	
	
	
	/**
	 * stopAcceleration is -v0/2, so vx = v0*(1 - t). Speed falls to zero after 1 s, and the jet
	 * slides v0/2 meters. For example, 20 m/s slides 10 m.
	 */
	private void calculateMotionBreak(float time){
		float yValue = groundLevelY;
		currentAngleOfAttack = 0f;
		currentVy = 0f;
		float breakT = (time - breakStartTime);
		float xValue = initialStoppingPositionX + initialStoppingSpeed*(breakT) + stopAcceleration*breakT*breakT;
		currentVx = initialStoppingSpeed + 2f*stopAcceleration*breakT;
		if(currentVx < 0f){
			currentVx = 0f;
			mode = TrajectoryMode.MOTION_STOPPED;
			isTrajectoryRunning = false;
		}
		currentPositionInMeters.x = xValue;
		currentPositionInMeters.y = yValue;
	}
	
	/**
	 * Solves dv/dt = F/mass - k v per axis from the current state, with thrust along the current
	 * pitch. Horizontal speed tends toward F/(mass*k), for example 10/(1*0.4) = 25 m/s.
	 */
	private void calculateMotionEnginesStart(float time){
		startEngineTime = time;
		
		startEngineInitialPosition.set(currentPositionInMeters);
		startEngineInitialVelocity.set(currentVx, currentVy);
		
		currentAngleOfAttack = visualAngleOfAttack;
		
		engineForceX = (float)(enginePower*Math.cos(currentAngleOfAttack));
		engineForceY = (float)(enginePower*Math.sin(currentAngleOfAttack));
		cx1 = engineForceX/(mass*airResistanceCoefficientSquared) - currentVx/airResistanceCoefficient;
		cx2 = engineForceX/(mass*airResistanceCoefficient);
		// Same solution for y with gravity. Engine direction is fixed here, so any change of angle
		// needs a new start (MOTION_ENGINES_START) to re-solve these constants.
		cy1 = (g_upg - engineForceY/mass)/airResistanceCoefficientSquared + currentVy/airResistanceCoefficient;
		cy2 = (engineForceY/mass - g_upg)/airResistanceCoefficient;
		
		mode = TrajectoryMode.MOTION_ENGINES_INPROGRESS;
		// Setting previousTime here makes the first progress tick's fuel step count from engine
		// start.
		previousTime = time;
	}
	
	/**
	 * Evaluates the closed form from the constants solved at engine start.
	 */
	private void calculateMotionEnginesProgress(float time){
		float eT = time - startEngineTime;
		float peT = previousTime - startEngineTime;
		float expkt = (float)Math.exp(-airResistanceCoefficient*eT);
		
		float xValue = startEngineInitialPosition.x - cx1*(1f-expkt) + cx2*eT;
		float yValue = startEngineInitialPosition.y + cy1*(1f-expkt) + cy2*eT;
		
		currentVx = -cx1*airResistanceCoefficient*expkt + cx2;
		currentVy = cy1*airResistanceCoefficient*expkt + cy2;
		
		currentAngleOfAttack = Math.atan(currentVy/currentVx);
		
		currentPositionInMeters.x = xValue;
		currentPositionInMeters.y = yValue;
		
		// For example, rate 2, a 5 ms step and 1 s after touchDownTime_engines gives 2*0.005*4 =
		// 0.04 fuel. Above fakeMetersY 120 that triples to 0.12.
		float coeff = (float)Math.pow(1f+time-touchDownTime_engines,2);
		float fDecrement = engineConsumptionRate*(eT-peT)*coeff;
		if(fakeMetersY > 120) fDecrement *= 3f;
		else if(fakeMetersY > 50) fDecrement *= 1.5f;
		fuelLeft -= fDecrement;
		
		if(fuelLeft < 0){
			fuelLeft = 0;
			// Engine stop leads through MOTION_ENGINES_STOP into free flight from the current state.
			sharedTrajectory.setMode(TrajectoryMode.MOTION_ENGINES_STOP);
		}
	}
	
	private void calculateMotionEnginesStop(float time){
		calculateMotionFreeStart(time);
	}
	
	/**
	 * Runs after every physics step except when stopped. It derives direction, peak speed, pitch
	 * and gravity drift under control, camera centre, counters and the rip point.
	 */
	private void calculateDependents(){
		float xValue = currentPositionInMeters.x;
		float yValue = currentPositionInMeters.y;
		
		trajectoryGoingUp = (previousPositionInMeters.y < yValue) ? true : false;
		
		currentVelocityMagnitude = (float)Math.abs(Math.sqrt(currentVx*currentVx + currentVy*currentVy));
		if(currentVelocityMagnitude > maximumVelocityMagnitude) maximumVelocityMagnitude = currentVelocityMagnitude;
		
		if(controlActive){
			// Once control is on, pitch follows accumulated increments rather than the flight
			// path. A step that would push the pitch's sine past about 0.98 is undone.
			visualAngleOfAttack = prevVisualAngleOfAttack + angleIncrement;
			if(!canVisualAngleBeChanged){
				if(Math.abs(aSin - Math.sin(currentAngleOfAttack)) < 0.1f) visualAngleOfAttack = currentAngleOfAttack;
			}
			aCos = Math.cos(visualAngleOfAttack);
			aSin = Math.sin(visualAngleOfAttack);
			if(aSin > sinMaxInitialAngle || aSin < -sinMaxInitialAngle){
				visualAngleOfAttack = prevVisualAngleOfAttack;
				aCos = Math.cos(visualAngleOfAttack);
				aSin = Math.sin(visualAngleOfAttack);
			}
			
			// Restores the model's glide threshold once the pitch rises above it, because
			// checkForGliding overwrites glidingAngle.
			if(visualAngleOfAttack > currentPlaneModel.glidingAngle){
				glidingAngle = currentPlaneModel.glidingAngle;
			}
			
			// Pitch within 30 degrees of horizontal (cos > 0.866) lowers gravity by 0.002 per
			// tick. Steeper pitch raises it.
			float vSign = (float)Math.signum(aCos - Math.sqrt(3)/2);
			
			g_upg -= 0.002f*vSign;
			if(g_upg > g) g_upg = g;
			else if (g_upg < minimalG) g_upg = minimalG;
		}
		else {
			visualAngleOfAttack = currentAngleOfAttack;
		}
		
		prevVisualAngleOfAttack = visualAngleOfAttack;
		
		currentScreenCenterInMeters.x = Math.max(halfscreenInMetersWidth, xValue);
		currentScreenCenterInMeters.y = Math.max(halfscreenInMetersHeight, yValue);
		
		// For example, x = 137 m shows 27, and any new best is stored in the player profile at
		// once.
		fakeMetersX = (int)(xValue/5f);
		if(fakeMetersX > this.playerProfile.getBestDistance()) playerProfile.setMaximumDistance(fakeMetersX);
		fakeMetersY = (int)(yValue/5f);
		fakeVelocity = (int)currentVelocityMagnitude;
		
		// Past half a screen, the jet is pinned to the horizontal centre while the camera moves.
		// Upward it is pinned to the vertical centre the same way.
		int xPosRip = convertMetersToRips(xValue);
		if(xPosRip > halfScreenWidthRip){
			xPosRip = halfScreenWidthRip;
		}
		int yPosRip = ScreenMetrics.screenHeightRip - convertMetersToRips(yValue);
		if(yPosRip < halfScreenHeightRip) yPosRip = halfScreenHeightRip;
		
		currentPointRip.set(xPosRip, yPosRip);
	}
	
	/**
	 * Starts a glide when the pitch's sine drops below the glide angle's during free flight or
	 * gliding. Uncontrolled glides keep equal sines, so only a controlled lower pitch restarts the
	 * glide along the steeper line.
	 */
	private void checkForGliding(){
		if(aSin < Math.sin(glidingAngle) && (mode == TrajectoryMode.MOTION_FREE_INPROGRESS || mode == TrajectoryMode.MOTION_GLIDING)){
			glidingAngle = (float)visualAngleOfAttack;
			tanGlidingAngle = (float)Math.tan(glidingAngle);
			startGlidingTime = previousTime;
			mode = TrajectoryMode.MOTION_GLIDING;
			initialGlidingPosition.set(currentPositionInMeters.x, currentPositionInMeters.y);
			initialGlidingVelocity.set(currentVx, currentVy);
			glidingSpeedUp = (currentVelocityMagnitude < maxGlidingVelocity) ? true : false;
			// Below maximum glide speed, the plane accelerates in proportion to vx. Otherwise it
			// slows by the excess of its speed over maxGlidingVelocity, which is negative here.
			if(glidingSpeedUp) glidingAccelerationX = currentVx*glidingAccelerationK;
			else glidingAccelerationX = maxGlidingVelocity - currentVelocityMagnitude;
			// The second point lies one meter to the right and tanGlidingAngle higher, which gives
			// the line that slope.
			glidingLine.set(initialGlidingPosition.x, initialGlidingPosition.y, initialGlidingPosition.x + 1f , initialGlidingPosition.y + tanGlidingAngle);
		}
	}
	
	/**
	 * Tests the position from the previous tick. It triggers once, switches control off and
	 * captures the slide's start.
	 */
	private void checkForBreak(float secondsSinceStart){
		if(currentPositionInMeters.y < groundLevelY && mode != TrajectoryMode.MOTION_BREAK){
			mode = TrajectoryMode.MOTION_BREAK;
			controlActive = false;
			initialStoppingPositionX = currentPositionInMeters.x;
			initialStoppingSpeed = currentVx;
			stopAcceleration = -currentVx/2f;
			breakStartTime = secondsSinceStart;
		}
	}
	
	/**
	 * Holds the instance lock, like the tick, so the reset never interleaves with a step. Position
	 * is kept, so the new throw starts wherever the jet is.
	 */
	public synchronized void windmillThrow(){
		//3 - Motion with no engines from angle other than horizontal (with no engines but obligatory with gravity)
		//4 - Motion with no engines in progress
		
		initialAttackAngle = Math.PI/4;
		
		WindmillUpgrade wm = (WindmillUpgrade)playerProfile.getUpgrade(PlayerProfile.WINDMILL).getUpgradeItem();
		
		initialVelocity = wm.initialVelocity;
		
		// Fuel added here is capped at the jet's capacity by increaseFuel.
		increaseFuel(wm.fuelToAdd);
		
		aCos = Math.cos(initialAttackAngle); //aCos and aSin are needed in checkForGliding() for correct gliding initialization
		aSin = Math.sin(initialAttackAngle);
		visualAngleOfAttack = initialAttackAngle;
		prevVisualAngleOfAttack = visualAngleOfAttack;
		
		currentVx = (float)(initialVelocity*aCos);
		currentVy = (float)(initialVelocity*aSin);

		trajectoryGoingUp = true;
		
		// Restarts the time base, and MOTION_FREE_START makes the current position the new
		// free-flight origin.
		startTime = SystemClock.uptimeMillis();
		mode = TrajectoryMode.MOTION_FREE_START;
		
		isUsingWindmill = true;
	}
	
	/**
	 * aSin must be refreshed before checkForGliding reads it. If no glide starts, the next tick
	 * still tests the forced pitch, because calculateCurrentPoint recomputes aSin from it before
	 * calculateDependents replaces it.
	 */
	public void setStalling(){
		// Forces a steep nose-down pitch. It becomes a glide only in MOTION_FREE_INPROGRESS or
		// MOTION_GLIDING and only if its sine is below the gliding angle's.
		visualAngleOfAttack = -0.9424777960769379;
		
		aCos = Math.cos(visualAngleOfAttack); //aCos and aSin are needed in checkForGliding() for correct gliding initialization
		aSin = Math.sin(visualAngleOfAttack);
		checkForGliding();
	}

	
	//Simple getters and setters
	public void setMode(int newMode){
		// Writes the mode with no checks. The next tick dispatches on it.
		mode = newMode; 
	}
	
	public boolean hasMotionStopped(){
		return (mode == TrajectoryMode.MOTION_STOPPED);
	}
	
	public boolean isNoMotion(){
		return (mode == TrajectoryMode.NOMOTION);
	}
	
	public boolean isMotionBreak(){
		return mode == TrajectoryMode.MOTION_BREAK;
	}
	
	public boolean canStart(){
		return (mode == TrajectoryMode.INITIALPOSITION);
	}
	
	/**
	 * Engines may start only from free flight or a glide, with fuel left and the static JetModel
	 * flag set.
	 */
	public boolean canTurnEnginesOn(){
		return (threadActive) && (mode == TrajectoryMode.MOTION_FREE_INPROGRESS || mode == TrajectoryMode.MOTION_GLIDING) && fuelLeft > 0f && JetModel.canUseEngines;
	}
	
	public boolean canTurnEnginesOff(){
		return (threadActive) && mode != TrajectoryMode.MOTION_BREAK && mode != TrajectoryMode.MOTION_STOPPED;
	}
	
	public boolean canUseWindmill(){
		return (threadActive) && !isUsingWindmill && mode != TrajectoryMode.MOTION_BREAK && mode != TrajectoryMode.MOTION_STOPPED;
	}
	
	
	/**
	 * Ignored while braking. Switching to MOTION_ENGINES_START makes the next tick re-solve thrust
	 * along the new pitch.
	 */
	public void setAngleIncrement(double increment){
		if(mode != TrajectoryMode.MOTION_BREAK){
			this.angleIncrement = controlSensitivity*increment;
			controlActive = true;
			if(mode == TrajectoryMode.MOTION_ENGINES_INPROGRESS) mode = TrajectoryMode.MOTION_ENGINES_START;
		}
	}
	
	/**
	 * Higher flight earns less fuel. For example, fuelForGoldStar 40 at fakeMetersY 150 gives
	 * 0.25*40 = 10.
	 */
	public void increaseFuelStars(){
		float coeff = 1f;
		if(fakeMetersY > 180) coeff = 0.15f;
		else if(fakeMetersY > 120) coeff = 0.25f;
		else if(fakeMetersY > 30) coeff = 0.7f;
		int inc = (int)(fuelForGoldStar*coeff);
		
		increaseFuel(inc);
	}
	
	public void increaseFuel(int fuelToAdd){
		fuelLeft += fuelToAdd;
		if(fuelLeft > currentPlaneModel.enginesCapacity) fuelLeft = currentPlaneModel.enginesCapacity;
	}
	
	/**
	 * Flat charge per call, floored at zero, and only while the pitch is allowed to change.
	 */
	public void decreaseFuelControl(){
		if(canVisualAngleBeChanged){
			fuelLeft -= controlConsumptionRate;
			if(fuelLeft < 0f) fuelLeft = 0f;
		}
	}
	
	public int getMaxFuel(){
		return currentPlaneModel.enginesCapacity;
	}
	
	/**
	 * Builds the worker at most once while active and parks the mode at NOMOTION. Each tick runs
	 * under the instance lock and then sleeps 5 ms. An interrupt during that sleep ends the
	 * thread, and an interrupt at any other time ends it at the next loop test.
	 */
	public void createTrajectoryThread(){
		if(!threadActive){
		
			calculationThread = new Thread(){
				
				@Override
				public void run(){
					while(!isInterrupted()){
						if(SharedTrajectory.this.isTrajectoryRunning()){
							// Time since startTrajectory or windmillThrow, which both reset
							// startTime. The tick holds the lock that windmillThrow takes, so a
							// throw never lands between reading the time and the mode.
							synchronized(SharedTrajectory.this){
								currentTrajectoryTimeSec = (SystemClock.uptimeMillis() - startTime)/1000f;
								update(currentTrajectoryTimeSec);
							}
							try {
								Thread.sleep(5);
							}catch (InterruptedException e) {
								return;
							}
						}
					}
				}
			};
			threadActive = true;
			mode = TrajectoryMode.NOMOTION;
			calculationThread.start();
		}
	}
	




	/**
	 * Needs the worker started and no flight running. Otherwise the call does nothing.
	 */
	public void startTrajectory(){
		if(threadActive && !isTrajectoryRunning){
			startTime = SystemClock.uptimeMillis();
			// MOTION_FREE_START captures the current position and velocity as the free-flight origin
			// on the first tick, then moves to MOTION_FREE_INPROGRESS.
			mode = TrajectoryMode.MOTION_FREE_START;
			
			isTrajectoryRunning = true;
		}
	}
	
	/**
	 * Returns to INITIALPOSITION, so canStart becomes true. Position, velocity and gravity are
	 * restored only by a later createTrajectory.
	 */
	public void stopAndResetTrajectory(){

		if(threadActive){
			mode = TrajectoryMode.INITIALPOSITION;
			isTrajectoryRunning = false;
			startTime = 0;
			currentTrajectoryTimeSec = 0f;
			currentAngleOfAttack = initialAttackAngle;
			fakeMetersX = 0;
			fakeMetersY = 0;
			fakeVelocity = 0;
			currentScreenCenterInMeters.x = halfscreenInMetersWidth;
			currentScreenCenterInMeters.y = halfscreenInMetersHeight;
			currentPlaneModel = (JetModel)playerProfile.getUpgrade(PlayerProfile.JET_MODEL).getUpgradeItem();
			fuelLeft = currentPlaneModel.enginesCapacity;
		}
	}
	
	/**
	 * Clearing threadActive lets createTrajectoryThread build a new worker later.
	 */
	public void destroyTrajectoryThread(){
		if(threadActive){
			try{
				calculationThread.interrupt();
				threadActive = false;
			} catch (Exception ex) {
				
			}
		}
	}
	
	/**
	 * Flips y: rip 0 is the screen top, while meter 0 is the bottom.
	 */
	public void setTrajectoryPositionRip(Point positionInRip){
		currentPointRip.set(positionInRip.x, positionInRip.y);
		currentPositionInMeters.set(convertRipsToMeters(currentPointRip.x), convertRipsToMeters(ScreenMetrics.screenHeightRip - currentPointRip.y));
	}
	
	public void setTrajectoryStartPositionRip(Point positionInRip){
		startPointRip.set(positionInRip.x, positionInRip.y);
		startPointInMeters.set(convertRipsToMeters(startPointRip.x), convertRipsToMeters(ScreenMetrics.screenHeightRip - startPointRip.y));
		setTrajectoryPositionRip(positionInRip);
	}
	
	//Conversion between rips and meters with coefficient 9/240
	public static int convertMetersToRips(float meters){
		// There are 240 rips per 9 m, so 4.5 m gives 120 rips. The result is truncated toward
		// zero.
		return (int)(240f*meters/9f);
	}
	
	public static float convertRipsToMeters(int rips){
		// The multiply by 9 is done in int before the division, so 100 rips gives 900/240.0 = 3.75
		// m.
		return (float)(rips*9/240.0);
	}
	
	public boolean isTrajectoryRunning(){
		return isTrajectoryRunning;
	}
	
	public boolean isThreadActive(){
		return threadActive;
	}
	
	/**
	 * Peak speed since createTrajectory reset it to zero.
	 */
	public float getMaximumTryVelocity(){
		return maximumVelocityMagnitude;
	}
}
