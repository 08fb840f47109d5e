/*
 * Plain int constants numbered 1 to 10 with no gaps or repeats, one per motion state, so callers
 * can compare or switch on them by value.
 */
package com.nordano.paperjet.physics;

public class TrajectoryMode {
	public static final int INITIALPOSITION = 2;
	public static final int MOTION_BREAK = 9;
	public static final int MOTION_ENGINES_INPROGRESS = 6;
	public static final int MOTION_ENGINES_START = 5;
	public static final int MOTION_ENGINES_STOP = 7;
	public static final int MOTION_FREE_INPROGRESS = 4;
	public static final int MOTION_FREE_START = 3;
	public static final int MOTION_GLIDING = 8;
	public static final int MOTION_STOPPED = 10;
	public static final int NOMOTION = 1;
}
