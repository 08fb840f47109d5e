// Stand-in for the Licence Verification Library's Obfuscator: what a ServerManagedPolicy is set
// up with.
package com.android.vending.licensing;

/**
 * Hides the licence data a policy stores on the device. Nothing is stored here, so no member is
 * needed.
 */
public interface Obfuscator {
}
