// Stand-in for the InMobi SDK's InMobiAdDelegate: how an InMobiAdView reports its loads and asks
// for its targeting values.
package com.inmobi.androidsdk;

import android.location.Location;

import com.inmobi.androidsdk.impl.InMobiAdView;

import java.util.Date;

/**
 * Hears how an {@link InMobiAdView}'s ad requests end, and tells it what to send with them.
 * Targeting values that are unknown are given as 0, null or false.
 */
public interface InMobiAdDelegate {
	/**
	 * An ad arrived in the view.
	 */
	void adRequestCompleted(InMobiAdView view);

	/**
	 * The request brought no ad.
	 */
	void adRequestFailed(InMobiAdView view);

	int age();

	String areaCode();

	/**
	 * Asked only when {@link #isPublisherProvidingLocation()} is true.
	 */
	Location currentLocation();

	Date dateOfBirth();

	EducationType education();

	EthnicityType ethnicity();

	GenderType gender();

	int income();

	String interests();

	/**
	 * Whether the ad view may look up the device location itself.
	 */
	boolean isLocationInquiryAllowed();

	/**
	 * Whether {@link #currentLocation()} gives the location.
	 */
	boolean isPublisherProvidingLocation();

	String keywords();

	String postalCode();

	String searchString();

	/**
	 * The publisher's site id, sent with every request.
	 */
	String siteId();

	/**
	 * Whether requests are test requests.
	 */
	boolean testMode();
}
