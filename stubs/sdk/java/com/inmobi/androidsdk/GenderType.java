// Stand-in for the InMobi SDK's GenderType: the user's gender, one of the targeting values.
package com.inmobi.androidsdk;

/**
 * The user's gender, as an {@link InMobiAdDelegate} reports it. The game never gives one (it answers
 * null), so no values are listed.
 */
public enum GenderType {
}
