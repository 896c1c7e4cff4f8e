/*
 * Queued on the GL thread when a purchase cannot start because the checker is busy; reports
 * failure with cancelled false.
 */
package com.bririvan.thelastwar.utils.store;

class PurchaseCancelRunnable implements Runnable {
	final PurchaseRunnable purchase;
	
	PurchaseCancelRunnable(PurchaseRunnable purchase) {
		this.purchase = purchase;
	}
	
	@Override
	public void run() {
		StoreUtils.transactionFailed(false);
	}
}
