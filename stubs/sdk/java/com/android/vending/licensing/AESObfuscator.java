// Stand-in for the Licence Verification Library's AESObfuscator.
package com.android.vending.licensing;

/**
 * An obfuscator keyed by a salt, the application's package and the device id. Its policy stores
 * nothing, so the key is not kept.
 */
public class AESObfuscator implements Obfuscator {
	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
