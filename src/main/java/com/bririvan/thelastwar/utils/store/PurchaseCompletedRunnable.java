/*
 * Runs on the GL thread after a successful purchase and passes its SKU and payload to native
 * transactionCompleted; by then the purchase is already in pendingTransactions awaiting
 * confirmTransactions.
 */
package com.bririvan.thelastwar.utils.store;

import com.bririvan.thelastwar.google.billing.Purchase;

class PurchaseCompletedRunnable implements Runnable {
	final PurchaseFinishedListener listener;
	final Purchase transaction;
	
	PurchaseCompletedRunnable(PurchaseFinishedListener listener, Purchase transaction) {
		this.listener = listener;
		this.transaction = transaction;
	}
	
	@Override
	public void run() {
		StoreUtils.transactionCompleted(transaction.getSku(), transaction.getPayload());
	}
}
