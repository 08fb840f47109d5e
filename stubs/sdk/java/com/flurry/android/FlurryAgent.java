// Stand-in for the Flurry analytics agent: everything it is given goes to the log (tag
// "FlurryAgent") instead of the analytics server.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Analytics calls. Each one writes what it got to the log.
 */
public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	private FlurryAgent() {
	}

	/**
	 * Starts a session for the given context with the application's API key.
	 */
	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "start session: " + context.getClass().getName() + " key " + apiKey);
	}

	/**
	 * Ends the context's session.
	 */
	public static void onEndSession(Context context) {
		Log.i(TAG, "end session: " + context.getClass().getName());
	}

	/**
	 * Records an event with its parameters (null for none).
	 */
	public static void onEvent(String eventId, Map<String, String> parameters) {
		Log.i(TAG, "event " + eventId + " " + parameters);
	}

	/**
	 * Records an error.
	 */
	public static void onError(String errorId, String message, String errorClass) {
		Log.e(TAG, "error " + errorId + " (" + errorClass + "): " + message);
	}
}
