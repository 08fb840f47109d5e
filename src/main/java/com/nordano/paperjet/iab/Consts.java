package com.nordano.paperjet.iab;

/**
 * Constants of in-app billing: the states a purchase can be in and the answers the store gives
 * to requests.
 */
public class Consts {
	private Consts() {
	}

	/**
	 * The state of an item's purchase, as the store reports it.
	 */
	public enum PurchaseState {
		/** Paid for; only this state gives the buyer the item. */
		PURCHASED,
		/** The purchase was cancelled before it was paid. */
		CANCELED,
		/** The payment was given back. */
		REFUNDED
	}

	/**
	 * The store's answer to a request.
	 */
	public enum ResponseCode {
		/** The request was taken. */
		RESULT_OK,
		/** The user backed out of the purchase. */
		RESULT_USER_CANCELED,
		/** The store could not be reached. */
		RESULT_SERVICE_UNAVAILABLE,
		/** The store does not offer billing to this application or device. */
		RESULT_BILLING_UNAVAILABLE,
		/** The item is not for sale. */
		RESULT_ITEM_UNAVAILABLE,
		/** The request was malformed. */
		RESULT_DEVELOPER_ERROR,
		/** Any other failure. */
		RESULT_ERROR
	}
}
