/*
 * Receives the inventory query result: a failure is only logged and the previous
 * StoreUtils.inventory, possibly null, is kept, while a success replaces it.
 */
package com.bririvan.thelastwar.utils.store;

import android.util.Log;

import com.bririvan.thelastwar.google.billing.BillingResult;
import com.bririvan.thelastwar.google.billing.Inventory;
import com.bririvan.thelastwar.google.billing.OnInventoryQueriedListener;

final class InventoryListener implements OnInventoryQueriedListener {
	@Override
    public void onInventoryQueried(BillingResult result, Inventory inv) {
    	if (result.isFailure()) {
			Log.d("StoreUtils", "Failed to query inventory: " + result);
		} else {
	    	StoreUtils.inventory = inv;
	    	
			// A product-data request made before any inventory existed is replayed now that
			// RequestProductData can queue the refresh.
			if(StoreUtils.productDataRequested) {
				StoreUtils.RequestProductData();
			}
		}
    }
}
