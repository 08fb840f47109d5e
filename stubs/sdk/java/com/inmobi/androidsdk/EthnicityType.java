// Stand-in for the InMobi SDK's EthnicityType: the user's ethnicity, one of the targeting values.
package com.inmobi.androidsdk;

/**
 * The user's ethnicity, as an {@link InMobiAdDelegate} reports it. The game never gives one (it answers
 * null), so no values are listed.
 */
public enum EthnicityType {
}
