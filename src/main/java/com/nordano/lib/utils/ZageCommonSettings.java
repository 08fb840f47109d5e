// Engine-wide sound and music switches, loaded and saved by the game's settings.
package com.nordano.lib.utils;

/**
 * Read before every sound is played; the game's settings load them from preferences (default on).
 */
public class ZageCommonSettings {
	public static boolean soundEnabled = true;
	public static boolean musicEnabled = true;
}
