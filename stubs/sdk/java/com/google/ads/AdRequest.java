// Stand-in for the AdMob SDK's AdRequest: the keywords and test flag of one ad request.
package com.google.ads;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * What is asked for when an {@link AdView} loads an ad.
 */
public class AdRequest {
	/**
	 * Why a request brought no ad.
	 */
	public enum ErrorCode {
		/** The ad server could not be reached. */
		NETWORK_ERROR
	}

	private final Set<String> keywords = new LinkedHashSet<String>();

	private boolean testing;

	public AdRequest() {
	}

	/**
	 * Adds one keyword; the string is kept whole, even if it holds spaces.
	 */
	public AdRequest addKeyword(String keyword) {
		keywords.add(keyword);
		return this;
	}

	/**
	 * Marks the request as a test request.
	 */
	public AdRequest setTesting(boolean testing) {
		this.testing = testing;
		return this;
	}

	@Override
	public String toString() {
		return "AdRequest keywords=" + keywords + " testing=" + testing;
	}
}
