// Thin static wrappers around android.util.Log that accept numbers and null messages.
package com.nordano.lib.utils;

import android.util.Log;

/**
 * Open for subclasses that fix their own tag (the game's ZLog); never instantiated itself.
 */
public class DebugLog {

	protected DebugLog() {
	}
	
	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
	
	public static void i(String tag, int msg) {
		Log.i(tag, Integer.toString(msg));
	}
	
	public static void i(String tag, float msg) {
		Log.i(tag, Float.toString(msg));
	}
	
	public static void i(String tag, double msg) {
		Log.i(tag, Double.toString(msg));
	}
	
	/**
	 * A null message (e.g. an exception without one) is logged as "null" instead of throwing.
	 */
	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
