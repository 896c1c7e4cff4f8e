/*
 * Runs on the UI thread to start the purchase flow for one SKU, with results going to
 * StoreUtils.purchaseListener. If licenseChecker is busy it shows dialog 7 and reports a failure
 * on the GL thread, so native code still gets an answer.
 */
package com.bririvan.thelastwar.utils.store;

import com.bririvan.thelastwar.GameActivity;

final class PurchaseRunnable implements Runnable {
	final String sku;
	
	PurchaseRunnable(String sku) {
		this.sku = sku;
	}
	@Override
	public void run() {
		if(GameActivity.instance.licenseChecker.isBusy()) {
			GameActivity.instance.showDialog(7);
			
			GameActivity.instance.glRenderer.runOnGlThread(new PurchaseCancelRunnable(this));
		} else {
			GameActivity.instance.licenseChecker.launchPurchase(GameActivity.instance, sku, 10001,   
					StoreUtils.purchaseListener, "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
		}
	}
}
