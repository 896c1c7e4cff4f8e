/*
 * Handles a consume result: a success drops the purchase from the cached inventory and from
 * pendingTransactions, a failure posts dialog 5 to the UI thread, and afterwards native code may
 * be notified on the GL thread.
 */
package com.bririvan.thelastwar.utils.store;

import com.bririvan.thelastwar.GameActivity;
import com.bririvan.thelastwar.google.billing.BillingResult;
import com.bririvan.thelastwar.google.billing.OnConsumeFinishedListener;
import com.bririvan.thelastwar.google.billing.Purchase;

import java.util.Iterator;

final class ConsumeFinishedListener implements OnConsumeFinishedListener {
	@Override
    public void onConsumeFinished(Purchase transaction, BillingResult result) {
    	String payload = transaction.getToken();
    	
    	if (result.isSuccess()) {
    		StoreUtils.inventory.erasePurchase(transaction.getToken());
    		
			// Drop the first pending entry for this transaction
			Iterator<Purchase> iterator = StoreUtils.pendingTransactions.iterator();  
			while(iterator.hasNext()) {  
				Purchase pendingTransaction = iterator.next();  
  
				if(pendingTransaction.getToken() == transaction.getToken()) {
					iterator.remove();  
					break;
				}
			}
		} else {
			GameActivity.instance.runOnUiThread(new ConsumeErrorDialogRunnable(this));
		}
    	
		// The native side hears only when the list empties: with pending [A, B], consuming A
		// leaves one entry and sends nothing, then consuming B sends B's token.
		if(StoreUtils.pendingTransactions.size() == 0) {
			GameActivity.instance.glRenderer.runOnGlThread(new TransactionConsumedRunnable(this, payload));
		}
	}
}
