/*
 * Runs on the GL thread after a failed purchase flow and reports it natively with cancelled false.
 */
package com.bririvan.thelastwar.utils.store;

class PurchaseFailedRunnable implements Runnable {
	final PurchaseFinishedListener listener;
	
	PurchaseFailedRunnable(PurchaseFinishedListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		StoreUtils.transactionFailed(false);
	}
}
