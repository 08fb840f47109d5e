// Stand-in for the Licence Verification Library's ServerManagedPolicy.
package com.android.vending.licensing;

import android.content.Context;

/**
 * The policy that follows the licence server's answer. The stand-in server always refuses, so
 * the policy keeps nothing and grants nothing.
 */
public class ServerManagedPolicy implements Policy {
	public ServerManagedPolicy(Context context, Obfuscator obfuscator) {
	}
}
