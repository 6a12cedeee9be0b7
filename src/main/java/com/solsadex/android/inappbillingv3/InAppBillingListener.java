package com.solsadex.android.inappbillingv3;

import java.util.List;

public interface InAppBillingListener {

	/**
	 * Called when the device is unsupported or setup fails, possibly inside the InAppBilling
	 * constructor.
	 */
	public void onBillingNotSupported();
	
	/**
	 * Called once the inventory has been queried.
	 * @param allOwnedItems the SKUs of all owned items.
	 */
	public void onReceivedOwnedItems(List<String> allOwnedItems);
	
	public void onPurchased(String SKU, List<String> allOwnedItems);
	
	public void onConsumed(String SKU);
	
}
