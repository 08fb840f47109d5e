/*
 * Simulates a drag-free projectile for the thrown jet. setTrajectoryParameters takes a start point
 * in rips, an angle and a speed; it converts the start to meters, splits the velocity into
 * components and records the start time. Each update call then reads elapsed uptime, evaluates
 * position, slope angle and speed in closed form, and converts the position back to screen rips.
 * Because no per-frame state is kept, only the start parameters and the clock determine the
 * result, and update must not run before setTrajectoryParameters.
 */
package com.nordano.paperjet.extra;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.SystemClock;

import com.nordano.lib.utils.ScreenMetrics;

/**
 * Projectile motion in meters with y pointing up. The start point is taken in rips with y pointing
 * up from the bottom edge; the current point is in screen rips, y pointing down, flipped when
 * converted.
 */
public class SimpleTrajectory {
    public static final float g = 9.8f;

    public static final float half_g = g / 2;

    public PointF currentPointInMeters = new PointF();

    public Point currentPointRip = new Point();

    public PointF startPointInMeters = new PointF();

    public Point startPointRip = new Point();

    public PointF currentScreenCenterInMeters = new PointF();

    public double startAngleOfAttack = Math.PI / 4;

    public double currentAngleOfAttack;

    private float initialVelocity = 1;

    private float startX;
    private float startY;

    private double vx;

    private double vy;

    private double currentVx;

    private double currentVy;

    private double vxSquared;

    private double tanOfStartAngle;

    private long startTimeLong;

    public float startTime;

    public float currentTrajectoryTimeSec;

    /**
     * These initialisers read ScreenMetrics when the object is constructed, so screen sizes must
     * be known by then.
     */
    private final float halfscreenInMetersWidth = convertRipsToMeters(ScreenMetrics.screenWidthRip / 2);

    private final float halfscreenInMetersHeight = convertRipsToMeters(ScreenMetrics.screenHeightRip / 2);

    private final int halfScreenWidthRip = ScreenMetrics.screenWidthRip / 2;

    private final int halfScreenHeightRip = ScreenMetrics.screenHeightRip / 2;

    private double currentVelocityMagnitude;

    public SimpleTrajectory() {
        initializeConstants();
    }


    private void initializeConstants(){
        currentScreenCenterInMeters.x = halfscreenInMetersWidth;
        currentScreenCenterInMeters.y = halfscreenInMetersHeight;
    }

   /**
    * The given Point is stored by reference rather than copied. Calling this again restarts the
    * flight clock from zero.
    */
   public void setTrajectoryParameters(Point point, double startTrajectoryAngle, float startVelocity){
   		startAngleOfAttack = startTrajectoryAngle;
   		initialVelocity = startVelocity;
   		currentAngleOfAttack = startTrajectoryAngle;
   		
   		startPointRip = point;
   		createTrajectory();
   		start();
   }







    /**
     * startX and startY cache the start coordinates. vxSquared is precomputed because
     * calculateCurrentPoint divides by it on every update.
     */
    private void createTrajectory() {
        startPointInMeters.set(convertRipsToMeters(startPointRip.x), convertRipsToMeters(startPointRip.y));
        currentPointInMeters.set(startPointInMeters);

        startX = startPointInMeters.x;
        startY = startPointInMeters.y;

        tanOfStartAngle = Math.tan(startAngleOfAttack);

        vx = initialVelocity * Math.cos(startAngleOfAttack);
        vy = initialVelocity * Math.sin(startAngleOfAttack);

        currentVx = vx;
        currentVy = vy;

        vxSquared = Math.pow(vx, 2);
    }


    private void start() {
        startTimeLong = SystemClock.uptimeMillis();
    }


    public void update() {
        float t = (SystemClock.uptimeMillis() - startTimeLong) / 1000f;
        calculateCurrentPoint(t);
    }

    /**
     * The angle comes from the slope dy/dx = tan θ0 − g(x − x0)/vx². The vertical speed decreases
     * linearly while currentVx stays at its start value, since the model applies no horizontal
     * force.
     */
    private void calculateCurrentPoint(float t) {
        currentTrajectoryTimeSec = t;

        float x = (float) (startX + vx * t);
        float y = (float) (startY + vy * t - half_g * t * t);

        currentAngleOfAttack = Math.atan(tanOfStartAngle - g * (x - startX) / vxSquared);


        currentVy = vy - g * t;

        currentVelocityMagnitude =
                Math.abs(Math.sqrt(currentVx * (currentVx) + (currentVy) * (currentVy)));

        currentPointInMeters.x = x;
        currentPointInMeters.y = y;

        int xRip = convertMetersToRips(x);
        // Height in meters grows upward, so it is subtracted from the screen height to get a rip y
        // that grows downward.
        int yRip = ScreenMetrics.screenHeightRip - convertMetersToRips(y);

        currentPointRip.set(xRip, yRip);

    }

    // 480 rips correspond to 2 * g meters
    public static int convertMetersToRips(float meters) {
        // This is the inverse of convertRipsToMeters: 480 / 19.6 ≈ 24.49 rips per meter. The cast
        // truncates, so 1 m gives 24 rips and 24 rips gives 0.98 m.
        return (int) (24.489796f * meters);
    }


    public static float convertRipsToMeters(int rips) {
        return (float) (rips * 2 * g / 480.0);
    }

}
