package com.nordano.lib.utils;

/**
 * Holds int message codes passed to the Sound Manager.
 */
public class Constants {
	//INT values
		
	//Messages supplied to Sound Manager	
	public static final int MESSAGE_RESTART_SOUND_MANAGER			= 31465;
}
