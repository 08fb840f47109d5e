// Stand-in for the Licence Verification Library's LicenseCheckerCallback: the answers of a
// licence check.
package com.android.vending.licensing;

/**
 * Gets the result of {@link LicenseChecker#checkAccess(LicenseCheckerCallback)}, on the main
 * thread.
 */
public interface LicenseCheckerCallback {
	/**
	 * Why a check could not be made. The stand-in checker never fails this way, so no values are
	 * listed.
	 */
	enum ApplicationErrorCode {
	}

	/**
	 * The application is licensed.
	 */
	void allow();

	/**
	 * The application is not licensed.
	 */
	void dontAllow();

	/**
	 * The check could not be made.
	 */
	void applicationError(ApplicationErrorCode errorCode);
}
