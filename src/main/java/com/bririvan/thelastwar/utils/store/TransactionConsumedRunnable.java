/*
 * Runs on the GL thread once no pending purchases remain and hands the last consumed token to
 * native transactionConsumed.
 */
package com.bririvan.thelastwar.utils.store;

class TransactionConsumedRunnable implements Runnable {
	final ConsumeFinishedListener listener;
	final String token;
	
	TransactionConsumedRunnable(ConsumeFinishedListener listener, String token) {
		this.listener = listener;
		this.token = token;
	}
	
	@Override
	public void run() {
		StoreUtils.transactionConsumed(token);
	}
}
