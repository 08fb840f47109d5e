package com.nordano.paperjet.iab;

import android.app.Activity;
import android.os.Handler;

/**
 * Hears the billing service's answers. An observer hears them only while it is registered with
 * {@link ResponseHandler}. Purchase state changes are run on the observer's handler; the other
 * answers come on the thread that delivers them.
 */
public abstract class PurchaseObserver {
	private final Handler mHandler;

	/**
	 * @param activity the activity the purchases are made from
	 * @param handler the handler purchase state changes are run on
	 */
	public PurchaseObserver(Activity activity, Handler handler) {
		mHandler = handler;
	}

	/**
	 * Whether the store offers billing.
	 */
	public abstract void onBillingSupported(boolean supported);

	/**
	 * An item's purchase changed state.
	 */
	public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
			int quantity, long purchaseTime, String developerPayload);

	/**
	 * The store's answer to a purchase request. RESULT_OK only means the request was taken.
	 */
	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
			Consts.ResponseCode responseCode);

	/**
	 * The store's answer to a request to restore past transactions.
	 */
	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
			Consts.ResponseCode responseCode);

	/**
	 * Runs onPurchaseStateChange on this observer's handler, unless the observer has been
	 * unregistered by then.
	 */
	void postPurchaseStateChange(final Consts.PurchaseState purchaseState, final String itemId,
			final int quantity, final long purchaseTime, final String developerPayload) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (ResponseHandler.isRegistered(PurchaseObserver.this)) {
					onPurchaseStateChange(purchaseState, itemId, quantity, purchaseTime,
							developerPayload);
				}
			}
		});
	}
}
