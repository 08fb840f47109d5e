// Stand-in for the InMobi SDK's EducationType: the user's education, one of the targeting values.
package com.inmobi.androidsdk;

/**
 * The user's education, as an {@link InMobiAdDelegate} reports it. The game never gives one (it answers
 * null), so no values are listed.
 */
public enum EducationType {
}
