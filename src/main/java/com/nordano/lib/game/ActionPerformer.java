/*
 * Declares a callback taking an integer action code and a Bundle of parameters.
 */
package com.nordano.lib.game;

import android.os.Bundle;

public interface ActionPerformer {
	public void performAction(int actionCode, Bundle actionParameters);
}
