/*
 * Runs on the UI thread to consume one purchase through licenseChecker, reporting to the shared
 * StoreUtils.consumeListener. When the checker is busy it shows dialog 7 instead and does not
 * retry, so the purchase stays in pendingTransactions.
 */
package com.bririvan.thelastwar.utils.store;

import com.bririvan.thelastwar.GameActivity;
import com.bririvan.thelastwar.google.billing.Purchase;

final class ConsumeRunnable implements Runnable {
	final Purchase transaction;
	
	ConsumeRunnable(Purchase transaction) {
		this.transaction = transaction;
	}
	
	@Override
	public void run() {
		if(GameActivity.instance.licenseChecker.isBusy()) {
			GameActivity.instance.showDialog(7);
		} else {
			GameActivity.instance.licenseChecker.consume(transaction, StoreUtils.consumeListener);
		}
	}
}
