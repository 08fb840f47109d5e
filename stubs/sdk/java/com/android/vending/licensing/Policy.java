// Stand-in for the Licence Verification Library's Policy: what a LicenseChecker is set up with.
package com.android.vending.licensing;

/**
 * Decides access from the licence server's replies. The stand-in server always refuses, so the
 * checker asks its policy nothing and no member is needed.
 */
public interface Policy {
}
