// Stand-in for the OpenFeint leaderboard service: scores are kept in memory, per leaderboard, and
// an opened leaderboard is written to the log (tag "OpenFeint") instead of being shown.
package com.openfeint.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The leaderboard service. It must be initialized before scores are submitted or boards opened;
 * calls made before that are logged and ignored.
 */
public final class OpenFeint {
	private static final String TAG = "OpenFeint";

	private static final Map<String, List<Long>> scores = new HashMap<String, List<Long>>();

	private static boolean initialized = false;

	private OpenFeint() {
	}

	/**
	 * Connects the application to the service with its name and credentials.
	 */
	public static synchronized void initialize(Context context, String name, String key,
			String secret, String id) {
		initialized = true;
		Log.i(TAG, "initialized " + name + " (id " + id + ")");
	}

	/**
	 * Adds a score to a leaderboard.
	 */
	public static synchronized void submitScore(String leaderboardId, long score) {
		if (!initialized) {
			Log.w(TAG, "not initialized: score " + score + " for leaderboard " + leaderboardId
					+ " ignored");
			return;
		}
		List<Long> board = scores.get(leaderboardId);
		if (board == null) {
			board = new ArrayList<Long>();
			scores.put(leaderboardId, board);
		}
		board.add(score);
		Log.i(TAG, "submitted to leaderboard " + leaderboardId + ": " + score);
	}

	/**
	 * Shows a leaderboard: writes its scores to the log, best first, one line each
	 * ("leaderboard &lt;id&gt;: &lt;score&gt;").
	 */
	public static synchronized void openLeaderboard(String leaderboardId) {
		if (!initialized) {
			Log.w(TAG, "not initialized: leaderboard " + leaderboardId + " not opened");
			return;
		}
		List<Long> board = scores.get(leaderboardId);
		if (board == null || board.isEmpty()) {
			Log.i(TAG, "leaderboard " + leaderboardId + " has no scores");
			return;
		}
		List<Long> sorted = new ArrayList<Long>(board);
		Collections.sort(sorted, Collections.reverseOrder());
		for (Long score : sorted) {
			Log.i(TAG, "leaderboard " + leaderboardId + ": " + score);
		}
	}
}
