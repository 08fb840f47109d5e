// Stand-in for the store's in-app billing service. It says billing is supported, takes purchase
// requests and answers each with RESULT_SERVICE_UNAVAILABLE: nothing is ever paid for here.
package com.nordano.paperjet.iab;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * The application's link to the store. Answers go to {@link ResponseHandler} on the main
 * thread, as the store's replies would arrive. Requests need a context (the link is made through
 * it); without one, or after {@link #unbind()}, they are refused at once.
 */
public class BillingService {
	private static final String TAG = "BillingService";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private Context mContext;

	/**
	 * A purchase request for one product.
	 */
	public static class RequestPurchase {
		public String mProductId;

		RequestPurchase(String productId) {
			mProductId = productId;
		}
	}

	/**
	 * A request to restore the user's past transactions.
	 */
	public static class RestoreTransactions {
	}

	public BillingService() {
	}

	/**
	 * The context the link to the store is made through.
	 */
	public void setContext(Context context) {
		mContext = context;
	}

	/**
	 * Asks whether the store offers billing. The store says it does; observers hear so later.
	 *
	 * @return false if the request could not be sent (no context)
	 */
	public boolean checkBillingSupported() {
		if (mContext == null) {
			return false;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				ResponseHandler.checkBillingSupportedResponse(true);
			}
		});
		return true;
	}

	/**
	 * Sends a purchase request. The store cannot be had, so observers later hear
	 * RESULT_SERVICE_UNAVAILABLE, and the purchase never reaches PURCHASED.
	 *
	 * @return false if the request could not be sent (no context)
	 */
	public boolean requestPurchase(String productId, String developerPayload) {
		if (mContext == null) {
			return false;
		}
		Log.i(TAG, "purchase request for " + productId + " from " + mContext.getPackageName());
		final RequestPurchase request = new RequestPurchase(productId);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				ResponseHandler.requestPurchaseResponse(request,
						Consts.ResponseCode.RESULT_SERVICE_UNAVAILABLE);
			}
		});
		return true;
	}

	/**
	 * Drops the link to the store. Answers not yet delivered are dropped too.
	 */
	public void unbind() {
		mContext = null;
		mainHandler.removeCallbacksAndMessages(null);
	}
}
