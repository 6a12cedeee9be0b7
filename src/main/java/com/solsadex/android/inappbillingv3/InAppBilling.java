package com.solsadex.android.inappbillingv3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.solsadex.android.util.GeneralUtils;
import com.solsadex.game.util.L;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps IabHelper: it sets up billing, loads owned items, buys and consumes items, and reports the
 * results to an InAppBillingListener.
 */
public class InAppBilling {

	private IabHelper mHelper;
	
	private Inventory inventory;
	
	private InAppBillingListener listener;
	
	protected List<String> allOwnedItems = new ArrayList<String>();
	
   /**
    * On success the SKU is added to allOwnedItems and to the inventory before the listener gets
    * the updated list. Failures are only logged.
    */
   IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
       public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
      	 if (result.isFailure()) {
      		L.d(this, "Error purchasing: " + result);
          	 return;
           }
      	else {
      		 L.d(this, "purchased item " + purchase.getSku());
      		 allOwnedItems.add(purchase.getSku());
      		 inventory.addPurchase(purchase);
      		 listener.onPurchased(purchase.getSku(), allOwnedItems);
      	}
         }
      };

	/**
	 * 
	 * @param context
	 * @param base64EncodedPublicKey the public key handed to the billing helper
	 * @param listener 
	 */
	public InAppBilling(Context context, String base64EncodedPublicKey, InAppBillingListener listener) {
		this.listener = listener;
		
		// Billing needs SDK 5 or later and is not used on BlackBerry. Otherwise
		// onBillingNotSupported is called before the constructor returns.
		if (Integer.valueOf(Build.VERSION.SDK) >= 5 && !GeneralUtils.isBlackBerry()) {
			mHelper = new IabHelper(context, base64EncodedPublicKey);
			
			IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
												public void onQueryInventoryFinished(IabResult result, Inventory inv) {
													if (result.isFailure()) {
														L.d(this, "got inventory error");
													}
													else {
														L.d(this, "got inventory");
														inventory = inv;
														// allOwnedItems now refers to the queried list, and
														// later purchases are appended to it.
														allOwnedItems = inv.getAllOwnedSkus();
														listener.onReceivedOwnedItems(inv.getAllOwnedSkus());
													}
												}
											};
							        		
					
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					if (!result.isSuccess()) {
					// Oh no, there was a problem.
						L.d(this, "Problem setting up In-app Billing: " + result);
						listener.onBillingNotSupported();
					}
					else {
						// set up, now query the owned items
						if (mHelper != null) {
							// release() may have cleared mHelper before setup finished.
							mHelper.queryInventoryAsync(mGotInventoryListener);
						}
					
					}
				}
			});
		}
		else {
			listener.onBillingNotSupported();
		}
	}

	/**
	 * 
	 * @param activity
	 * @param SKU the product id (correspond to the ones you've given when creating the product in the Android Market/Google Play)
	 */
	public void buyItem(final Activity activity, final String SKU) {
		buyItem(activity, SKU, "");
	}
	
	/**
	 * 
	 * @param activity
	 * @param SKU the product id (correspond to the ones you've given when creating the product in the Android Market/Google Play)
	 * @param extraData a string that you could associate with each purchase (to maintain a record yourself of each transaction)
	 */
	public void buyItem(final Activity activity, final String SKU, final String extraData) {
		// Does nothing when billing is unsupported or released. Exceptions from the flow are
		// printed, and no listener callback follows.
		try {
      	if (mHelper != null) {
        		// Request code 101. The result arrives through handleActivityResult.
        		mHelper.launchPurchaseFlow(activity, SKU, 101, mPurchaseFinishedListener, extraData);
        	}
      	}
      catch (Exception e) {
        	e.printStackTrace();
        }
	}

	/**
	 * Disposes the billing helper.
	 */
	public void release() {
		if (mHelper != null) {
			try {
				mHelper.dispose();
			}catch (Exception e) {
				// ignored
			}
		}
		// Cleared even if dispose throws, so later buyItem and handleActivityResult calls do
		// nothing.
		mHelper = null;
	}

	/**
	 * Method should be called when the Activity receives an onActivityResult() call 
	 */
    public boolean handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Returns false when there is no helper, so the caller can handle the result itself.
		return mHelper != null && mHelper.handleActivityResult(requestCode, resultCode, data);
    }

	/**
	 * Consumes the given owned item.
	 */
	public void consumeItem(final String name) {
		L.d(this, "consumeItem " + name);
  	 // Only items in the queried inventory can be consumed. Otherwise nothing happens and no
  	 // callback is made.
  	 if (inventory != null) {
  		L.d(this, "not null");
  		 if (inventory.hasPurchase(name)) {
  			 L.d(this, "has purchase " + name);
  			try {
  				 mHelper.consumeAsync(inventory.getPurchase(name), new IabHelper.OnConsumeFinishedListener() {
										public void onConsumeFinished(Purchase purchase, IabResult result) {
											if (result.isSuccess()) {
												L.d(this, "consumed " + name);
												listener.onConsumed(name);
											}
											else {
												L.d(this, "consume error");
											}
										}
									});
  			}
  			catch (IllegalStateException e){
  				e.printStackTrace();
  				L.error(this, "excepton", e);
  			}
  		 }
  	 }
	}

}
