package com.nordano.paperjet.iab;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the billing service's answers on to the registered {@link PurchaseObserver}s. Nothing
 * reaches an observer that is not registered when the answer is delivered.
 */
public class ResponseHandler {
	private static final CopyOnWriteArrayList<PurchaseObserver> sObservers =
			new CopyOnWriteArrayList<PurchaseObserver>();

	private ResponseHandler() {
	}

	/**
	 * Starts passing answers to the observer. Registering it again changes nothing.
	 */
	public static void register(PurchaseObserver observer) {
		sObservers.addIfAbsent(observer);
	}

	/**
	 * Stops passing answers to the observer, including purchase state changes already posted to
	 * its handler.
	 */
	public static void unregister(PurchaseObserver observer) {
		sObservers.remove(observer);
	}

	static boolean isRegistered(PurchaseObserver observer) {
		return sObservers.contains(observer);
	}

	/**
	 * Whether the store offers billing.
	 */
	public static void checkBillingSupportedResponse(boolean supported) {
		for (PurchaseObserver observer : sObservers) {
			observer.onBillingSupported(supported);
		}
	}

	/**
	 * The store's answer to a purchase request.
	 */
	public static void requestPurchaseResponse(BillingService.RequestPurchase request,
			Consts.ResponseCode responseCode) {
		for (PurchaseObserver observer : sObservers) {
			observer.onRequestPurchaseResponse(request, responseCode);
		}
	}

	/**
	 * An item's purchase changed state. Each observer hears it on its own handler.
	 */
	public static void purchaseStateChanged(Consts.PurchaseState purchaseState, String itemId,
			int quantity, long purchaseTime, String developerPayload) {
		for (PurchaseObserver observer : sObservers) {
			observer.postPurchaseStateChange(purchaseState, itemId, quantity, purchaseTime,
					developerPayload);
		}
	}
}
