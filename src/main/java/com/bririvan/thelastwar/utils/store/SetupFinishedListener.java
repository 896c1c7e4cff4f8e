/*
 * Handles the result of billing setup started in StoreUtils.initBilling. The success flag is
 * stored in PlatformConfig, where StoreUtils.buy checks it before any purchase; a failure is only
 * logged, while a success queries inventory for every SKU in the price table.
 */
package com.bririvan.thelastwar.utils.store;

import android.util.Log;

import com.bririvan.thelastwar.GameActivity;
import com.bririvan.thelastwar.channel.PlatformConfig;
import com.bririvan.thelastwar.google.billing.BillingResult;
import com.bririvan.thelastwar.google.billing.OnSetupFinishedListener;

import java.util.ArrayList;
import java.util.List;

final class SetupFinishedListener implements OnSetupFinishedListener {
	@Override
	public void onSetupFinished(BillingResult result) {
		PlatformConfig.setEnabled(result.isSuccess());
		
		if (!result.isSuccess()) {
			Log.d("StoreUtils", "Problem setting up In-app Billing: " + result);
		} else {
    		List<String> additionalSkuList = new ArrayList<String>();
    		// Copies the map's keys; their order follows HashMap iteration, not the order in which
    		// initBilling inserted them.
    		for(String sku : StoreUtils.prices.keySet()) {
    			additionalSkuList.add(sku);
    		}
			
    		GameActivity.instance.licenseChecker.queryInventory(true, additionalSkuList, StoreUtils.inventoryListener);
		}
    }
}
