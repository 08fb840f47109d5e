/*
 * Shows a flag at the player's best distance and scrolls it left as the current flight passes that
 * record. Once the flag reaches the left margin, it waits 1.2 s and then fades. The fade drops
 * alpha by 0.1 each update, and drawNode() applies alpha as a GL tint. resetFlagParameters()
 * reloads the best distance and restores full opacity and the starting position for the next
 * flight.
 */
package com.nordano.paperjet.gamecomponents;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;

import com.nordano.lib.game.ZNode;
import com.nordano.lib.managers.TexturesManager;
import com.nordano.lib.utils.ScreenMetrics;
import com.nordano.paperjet.extra.PlayerProfile;
import com.openfeint.api.R;

import javax.microedition.khronos.opengles.GL10;

/**
 * This class represents the record view: a flag marking the best distance,
 * which fades out once the record has been passed.
 */

public class RecordView extends ZNode {

    private Rect rectOnTexture, rectOnScreenRip;
    private PlayerProfile playerProfile;
    private SharedTrajectory sharedTrajectory;
    private TexturesManager texturesManager;

    /**
     * Compared against position in meters divided by 5, so one unit equals 5 meters.
     */
    private int currentBestDistance;
    
    // for different resolutions
    private float scaleForLowRes = 1f;
    
    /* ---  A n i m a t i n g  . . . --------------------------- */
    private float tStart = 0.0f;
    /**
     * Seconds the flag stays at the left margin before fading starts.
     */
    private float tBreak = 1.2f;
    private float affineShiftX = 0.0f;
    /**
     * Flag's starting x, in meters, equal to the screen width.
     */
    private float xInitial = SharedTrajectory.convertRipsToMeters(ScreenMetrics.screenWidthRip);
    private float yInitial = 1.5f;
    /**
     * Left margin in rips where the flag stops scrolling and starts to fade.
     */
    private byte xOffset = 100;
    private float alpha = 1.0f;

    public RecordView() {
        super(R.drawable.pjtex_gameplay, 0);
    }

    @Override
    public void initialize() {
        texturesManager = TexturesManager.getInstance();
    	
        rectOnTexture = texturesManager.getRectByFrameName("record_view.png");

        if (ScreenMetrics.resolution == ScreenMetrics.RESOLUTION_LOW) {
            scaleForLowRes = 0.75f;
        }

        // The frame starts 300 rips up and to the left until setFlagPosition() places it.
        rectOnScreenRip = new Rect(-300, -300,
                (int)(scaleForLowRes * ScreenMetrics.convertPixelToRip(rectOnTexture.width())) - 300,
                (int)(scaleForLowRes * ScreenMetrics.convertPixelToRip(rectOnTexture.height())) - 300
        );
        
        initWithFrame(rectOnScreenRip, rectOnTexture);
        
        super.initialize();
    }

    @Override
    public void onAfterLoad() {
    	super.onAfterLoad();

        playerProfile = PlayerProfile.getInstance();
        sharedTrajectory = SharedTrajectory.getInstance();

        currentBestDistance = playerProfile.getBestDistance();
    }

    @Override
    public void update() {
    	// Truncation means a best of 40 is passed only from 205 meters onward.
    	int distanceThisTrial = (int)(sharedTrajectory.currentPositionInMeters.x / 5f);
    	
    	// Nothing happens when there is no record yet (0) or the plane is not moving.
    	if (distanceThisTrial > currentBestDistance && currentBestDistance != 0 && !sharedTrajectory.isNoMotion()) {
    		if (getFlagPosition().x > xOffset) {
    			// Shifts the flag by how far the flight has passed the record: best 40 at x 230
    			// gives 30 meters.
    			affineShiftX = sharedTrajectory.currentPositionInMeters.x - currentBestDistance * 5;
    		} else if (alpha > 0.0f) {
                // Fade start time is taken on the first update after the flag reaches the margin.
                tStart = tStart == 0.0f? SystemClock.uptimeMillis() : tStart;
                // After 1.2 s, alpha drops by 0.1 each update; it may go below zero, which
                // drawNode() treats as hidden.
                alpha = ((SystemClock.uptimeMillis() - tStart) / 1000f) > tBreak? alpha - 0.1f : alpha;
    		}
    		
    		setFlagPosition();
    	}
    }

    @Override
    public void drawNode(GL10 gl) {
    	if (alpha > 0) {
	    	// The tint is reset to opaque white afterward, so nodes drawn later are not faded.
	    	gl.glColor4f(1, 1, 1, alpha);
	        super.drawNode(gl);
            gl.glColor4f(1, 1, 1, 1);
    	}
    }
    
    /**
     * Must run after onAfterLoad(), because it reads playerProfile.
     */
    public void resetFlagParameters() {
    	currentBestDistance = playerProfile.getBestDistance();
    	tStart = 0;
    	alpha = 1.0f;
    	affineShiftX = 0.0f;
        setFlagPosition();
    }

    private void setFlagPosition() {
    	int xRip = SharedTrajectory.convertMetersToRips(xInitial - affineShiftX);
    	int yRip = SharedTrajectory.convertMetersToRips(yInitial);
    	setPositionInRip(xRip, yRip);
    }
    
    private Point getFlagPosition() {
    	return getPositionRip();
    }
}
