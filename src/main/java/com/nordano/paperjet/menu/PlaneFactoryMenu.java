/*
 * Draws a full-screen menu background with six paper planes that keep flying along random arcs.
 * The constructor creates the plane views as children, and initialize crops the background frame
 * before mapping it onto the whole screen. Each plane advances its SimpleTrajectory every update,
 * following its point and angle, and once the flight time passes its random limit it relaunches
 * from a random spot at the bottom with a random angle and speed. The first launch happens in
 * onAfterLoad, and resetPlanePositions relaunches all planes at once.
 */
package com.nordano.paperjet.menu;

import android.graphics.Point;
import android.graphics.Rect;

import com.nordano.lib.game.ZNode;
import com.nordano.lib.managers.TexturesManager;
import com.nordano.lib.utils.ScreenMetrics;
import com.nordano.paperjet.extra.SimpleTrajectory;
import com.nordano.paperjet.settings.StaticConstants;
import com.openfeint.api.R;

import java.util.ArrayList;

public class PlaneFactoryMenu extends ZNode {

	private final int viewRef = R.drawable.pjtex_menu;

	/**
	 * About 13.86; with the random bonus in resetPosition, launch speeds fall in [13.86, 16.86).
	 */
	private final float basicInitialVelocity = (float) ( 9.8 * Math.sqrt(2.0) );

	private ArrayList<PaperPlaneMenuView> planeViews;
	/**
	 * Used as the bound of both createPlaneViews and resetPlanePositions, so it must not exceed
	 * the list size after construction.
	 */
	private int numberOfPlanes = 6;
	
	private Rect rectOnTexture;
	private Rect bgRectOnScreenRip;
	
	
	public PlaneFactoryMenu() {
		super( R.drawable.pjtex_bgs_jpg, 0 );
		
		bgRectOnScreenRip = new Rect(0, 0, ScreenMetrics.screenWidthRip, ScreenMetrics.screenHeightRip);
		
		createPlaneViews();
	}
	
	@Override
    public void initialize() {
    	rectOnTexture = TexturesManager.getInstance().getRectByFrameName("menu_bg.jpg");
    	// Only the right edge moves: the width comes from
    	// ScreenMetrics.getWidthProportionalToHeight on the frame's height, and this crop is then
    	// stretched over the full-screen rect.
    	rectOnTexture.right = rectOnTexture.left + ScreenMetrics.getWidthProportionalToHeight( rectOnTexture.height() );
    	initWithFrame( bgRectOnScreenRip, rectOnTexture );
    	super.initialize();
    }
	
	private void createPlaneViews() {
		planeViews = new ArrayList<PaperPlaneMenuView>(); 
		
		for ( int i = 0; i < numberOfPlanes; i++ ) {
			PaperPlaneMenuView currentPlaneView = new PaperPlaneMenuView( viewRef );
			planeViews.add( currentPlaneView );
		}
		
		addChildren( planeViews,  false );
	}

	private class PaperPlaneMenuView extends ZNode {
		
		private float maxFlightTimeSec = 3.0f;
		private final Point initialPositionCenter;
		private float initialVelocity;

		private Rect rectOnTexture;
		private Rect rectOnScreenRip;
		private SimpleTrajectory simpleTrajectory;
		
		public PaperPlaneMenuView( int imageFileId ) {
			super( imageFileId, 1 );
			
			// Placeholder only; resetPosition overwrites it before the first flight.
			initialPositionCenter = new Point( -100, -100 );
			rectOnTexture = TexturesManager.getInstance().getRectByFrameName("plane_model_menu.png");
			// Draws the plane at two thirds of its texture size, e.g. a 90x60 frame becomes 60x40,
			// with int casts truncating fractions.
			rectOnScreenRip = new Rect( 0, 0, (int) ( rectOnTexture.width() / 1.5f ), 
					(int) ( rectOnTexture.height() / 1.5f ));
			simpleTrajectory = new SimpleTrajectory();
		}
		
		@Override
		public void initialize() {
			initWithFrame( rectOnScreenRip, rectOnTexture );
		}
		
		@Override
		public void update() {
			simpleTrajectory.update();
			
			// On the frame the limit is passed the plane relaunches instead of following the
			// trajectory, so the stale point is never drawn.
			if ( simpleTrajectory.currentTrajectoryTimeSec > maxFlightTimeSec ) {
				resetPosition();
			} else {
				setCenterInRip( simpleTrajectory.currentPointRip.x, simpleTrajectory.currentPointRip.y );
				// Rotating by the angle of attack keeps the nose aligned with the arc.
				setPivotPointToCenterAndRotateByRad( simpleTrajectory.currentAngleOfAttack );
			}
		}
		
		@Override
		public void onAfterLoad() {
			// Without this first reset, planes would keep the placeholder position and the
			// trajectory's default parameters until their time ran out.
			resetPosition();
		}
		
		public void resetPosition() {
			// Each flight lasts a random 3 to 7 seconds.
			maxFlightTimeSec = StaticConstants.rand.nextFloat() * 4.0f + 3.0f;
			// x falls in [-W/2, W/2), e.g. W=480 gives -240..239; y=-30 is taken upward from the
			// bottom edge, so the plane is thrown up from just below it.
			int randomXRip = -ScreenMetrics.screenWidthRip / 2 + StaticConstants.rand.nextInt(ScreenMetrics.screenWidthRip);
			int yRip = -30;
			initialPositionCenter.set( randomXRip, yRip );
			setCenterInRip( initialPositionCenter.x, initialPositionCenter.y );
			// Clears the previous flight's rotation before the new launch.
			setPivotPointToCenterAndRotateByRad(0.0);
			
			// from about 11 to 84 degrees
			final double startAttackAngle = 0.2 + ( StaticConstants.rand.nextFloat() * 1.2707963267948965 );
			initialVelocity = basicInitialVelocity + StaticConstants.rand.nextFloat() * 3.0f;
			simpleTrajectory.setTrajectoryParameters( initialPositionCenter, startAttackAngle, initialVelocity );
		}
		
		
	}
	
	@Override
	public void update() {
		
	}
	
	/**
	 * Relaunches every plane at once, regardless of how far its current flight has gone.
	 */
	public void resetPlanePositions() {
		for ( int i = 0; i < numberOfPlanes; i++ ) {
			planeViews.get(i).resetPosition();
		}
	}
}
