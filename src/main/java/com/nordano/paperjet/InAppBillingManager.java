/*
 * Wraps an in-app billing service for the game. A single process-wide instance is set up with an
 * activity and the game, sends purchase requests for catalog SKUs, and gets results back through a
 * registered purchase observer. initialise must run before getInstance returns anything.
 * createInAppBillingService must run before any purchase, availability, register or unbind call,
 * because those calls use the fields it sets. When a purchase completes, the observer credits the
 * player's balance by the pack's amount, saves the profile and refreshes the shop.
 */
package com.nordano.paperjet;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import com.nordano.paperjet.extra.PlayerProfile;
import com.nordano.paperjet.iab.BillingService;
import com.nordano.paperjet.iab.Consts;
import com.nordano.paperjet.iab.PurchaseObserver;
import com.nordano.paperjet.iab.ResponseHandler;

public class InAppBillingManager {
	/**
	 * Guards isInitialised so that concurrent initialise calls create only one instance.
	 */
	private static final Object isInitialisedLock = new Object();
	
	private static final String TAG = "PaperJet";

	private static boolean isInitialised = false;
	
	private static InAppBillingManager inAppBillingManager;
	
	private boolean billingAvailable = false;
    
    private Handler mHandler;
    
    private Activity activity;
    
    private PlayerProfile playerProfile;
    
    private NicePurchaseObserver mNicePurchaseObserver;
    private PaperJetGame paperJetGame;
    
    
    //NICE: product list
    private static final CatalogEntry[] CATALOG = new CatalogEntry[] {
        new CatalogEntry("money_5k", Managed.UNMANAGED),
        new CatalogEntry("money_10k", Managed.UNMANAGED)
    };

    
    private BillingService mBillingService;
    
    /**
     * Returns null until initialise has run.
     */
    public static InAppBillingManager getInstance(){
    	return inAppBillingManager;
    }
    
    /**
     * Repeated calls keep the first instance and do not replace it.
     */
    public static void initialise(){
    	synchronized (isInitialisedLock) {
			if (!isInitialised){
				inAppBillingManager = new InAppBillingManager();
				isInitialised = true;
			}
		}
    }
    
    public InAppBillingManager(){
        
	}
    
    public void createInAppBillingService(final Activity niceActivity, PaperJetGame pjGame){
    	paperJetGame = pjGame;
    	 	
    	// The no-argument Handler binds to the calling thread's Looper, so this method must run on
    	// a thread that has one, such as the UI thread.
    	mHandler = new Handler();
        mNicePurchaseObserver = new NicePurchaseObserver(niceActivity, mHandler);
		mBillingService = new BillingService();
		mBillingService.setContext(niceActivity);
		activity = niceActivity;
		playerProfile = PlayerProfile.getInstance();
		
		// Registering the observer lets billing responses reach it; unregisterServices removes it
		// and registerServices adds it again.
		ResponseHandler.register(mNicePurchaseObserver);
		
		// Check if billing is supported.
		if (!mBillingService.checkBillingSupported()) {
			billingAvailable = false;
			Log.i(TAG, "NO IAB");
		} else {
			billingAvailable = true;
		}
    }
    
    public void registerServices(){
    	ResponseHandler.register(mNicePurchaseObserver);
    }
    
    public void unregisterServices(){
    	ResponseHandler.unregister(mNicePurchaseObserver);
    }
    
    public void unbindServices(){
    	mBillingService.unbind();
    }
    
    /**
     * Returns true only when billing is supported and a network is connected or connecting at the
     * moment of the call.
     */
    public boolean billingAlailable(){
    	return isOnline() && billingAvailable;
    }
    
    private boolean isOnline() {
    	boolean isOnline = false;
        // Returns false if the connectivity service or the active network is missing.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null) {
            	isOnline = activeNetwork.isConnectedOrConnecting();
            }
        }
        return isOnline;
    }
    
    private void restorePurchases(){
    	
    }
    
    public void buyCoinPack(int id){
    	// id indexes CATALOG directly: 0 selects money_5k and 1 selects money_10k. Any other value
    	// throws ArrayIndexOutOfBoundsException.
    	CatalogEntry catalogEntry = CATALOG[id];
    	Log.d(TAG, "buying: " + id + " sku: " + catalogEntry.sku);
		// A false result means the request was not sent. Otherwise the outcome arrives later
		// through onRequestPurchaseResponse and onPurchaseStateChange.
		if (!mBillingService.requestPurchase(catalogEntry.sku, null)) {
		    Log.i(TAG, "Cannot make purchase");
		}
    }
    
    public void buyNoAds(){
    	CatalogEntry catalogEntry = CATALOG[4];
    	Log.d(TAG, "buying noads. sku: " + catalogEntry.sku);
		if (!mBillingService.requestPurchase(catalogEntry.sku, null)) {
		    Log.i(TAG, "Cannot make purchase: " + catalogEntry.sku);
		}
    }
    
    /**
     * Does the same as buyCoinPack and differs only in its log text.
     */
    public void addMoney(int index){
    	CatalogEntry catalogEntry = CATALOG[index];
    	Log.d(TAG, "buying coins. sku: " + catalogEntry.sku);
		if (!mBillingService.requestPurchase(catalogEntry.sku, null)) {
		    Log.i(TAG, "Cannot make purchase: " + catalogEntry.sku);
		}
    }
    
	/**
     * A {@link PurchaseObserver} is used to get callbacks when Android Market sends
     * messages to this application so that we can update the UI.
     */
    private class NicePurchaseObserver extends PurchaseObserver {
        public NicePurchaseObserver(Activity activity, Handler handler) {
            super(activity, handler);
        }
        
        @Override
        public void onBillingSupported(boolean supported) {
        	Log.i(TAG, "supported: " + supported);

            // Keeps billingAvailable in step with the service's answer, which billingAlailable
            // reads.
            if (supported) {
            	billingAvailable = true;
            	restorePurchases();
            } else {
            	billingAvailable = false;
            }
        }

        @Override
        public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
                int quantity, long purchaseTime, String developerPayload) {
        	Log.i(TAG, "onPurchaseStateChange() itemId: " + itemId + " " + purchaseState);
            
            // Only the PURCHASED state changes the balance; other states are only logged. For
            // example, itemId money_10k matches CATALOG[1], so the balance rises by 10000 and is
            // then saved. An unmatched item still saves the profile and refreshes the shop, but
            // credits nothing.
            if (purchaseState == Consts.PurchaseState.PURCHASED) {
            	Log.i("itemId", itemId);
            	if (itemId.equals(CATALOG[0].sku)){
            		playerProfile.increaseCurrentBalance(5000);
            	}else if (itemId.equals(CATALOG[1].sku)){
            		playerProfile.increaseCurrentBalance(10000);
            	}
            	playerProfile.saveProfile();
            	// paperJetGame is whatever was passed to createInAppBillingService, so it can be
            	// null.
            	if (paperJetGame != null) paperJetGame.adjustShop();
            }
        }

        @Override
        public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
                Consts.ResponseCode responseCode) {
        	Log.d(TAG, request.mProductId + ": " + responseCode);
            
            // These responses are only logged; coins are credited solely in onPurchaseStateChange.
            if (responseCode == Consts.ResponseCode.RESULT_OK) {
            	Log.i(TAG, "purchase was successfully sent to server");
            	Log.i(request.mProductId, "sending purchase request");
            } else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
            	Log.i(TAG, "user canceled purchase");
            	Log.i(request.mProductId, "dismissed purchase dialog");
            } else {
            	Log.i(TAG, "purchase failed");
            	Log.i(request.mProductId, "request purchase returned " + responseCode);
            }
        }

        @Override
        public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
                Consts.ResponseCode responseCode) {
            // Restore results are only logged and do not change any state.
            if (responseCode == Consts.ResponseCode.RESULT_OK) {
            	Log.d(TAG, "completed RestoreTransactions request");
            } else {
            	Log.d(TAG, "RestoreTransactions error: " + responseCode);
            }
        }
    }
    
    private static enum Managed { MANAGED, UNMANAGED }
    
    /**
     * An entry in the catalog.
     */
    private static class CatalogEntry {
        /**
         * Compared by equals against the itemId reported in purchase state changes.
         */
        public String sku;
        public Managed managed;
        
        public CatalogEntry(String sku, Managed managed) {
            this.sku = sku;
            this.managed = managed;
        }
    }
}
