/*
 * Logging helper that sends every message to DebugLog under the fixed PAPER_JET tag; the Point and
 * Rect overloads turn the value into text first.
 */
package com.nordano.paperjet.utils;

import android.graphics.Point;
import android.graphics.Rect;

import com.nordano.lib.utils.DebugLog;

public class ZLog extends DebugLog {
	private static final String TAG = "PAPER_JET";

	/**
	 * Private constructor prevents instances outside this class, so callers use the static
	 * methods.
	 */
	private ZLog() {
		
	}
	
	public static void i(String msg) {
		DebugLog.i(TAG, msg);
	}
	
	public static void i(int msg) {
		DebugLog.i(TAG, msg);
	}
	
	public static void i(float msg) {
		DebugLog.i(TAG, msg);
	}
	
	public static void i(double msg) {
		DebugLog.i(TAG, msg);
	}
	
	public static void i(Point msg) {
		DebugLog.i(TAG, "x: " + msg.x + " y: " + msg.y );
	}
	
	public static void i(Rect msg) {
		DebugLog.i(TAG, msg.toShortString());
	}
}//end class ZLog
