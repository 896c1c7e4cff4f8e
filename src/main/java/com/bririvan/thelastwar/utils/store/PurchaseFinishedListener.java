/*
 * Turns the billing library's purchase result into a native notification on the GL thread: a
 * failure reports transactionFailed, a success carrying a purchase reports transactionCompleted,
 * and a success with a null purchase reports nothing.
 */
package com.bririvan.thelastwar.utils.store;

import com.bririvan.thelastwar.GameActivity;
import com.bririvan.thelastwar.google.billing.BillingResult;
import com.bririvan.thelastwar.google.billing.OnPurchaseFinishedListener;
import com.bririvan.thelastwar.google.billing.Purchase;

final class PurchaseFinishedListener implements OnPurchaseFinishedListener {
	@Override
    public void onPurchaseFinished(BillingResult result, Purchase purchase) {
    	if (result.isFailure()) {
    		GameActivity.instance.glRenderer.runOnGlThread(new PurchaseFailedRunnable(this));
    	} else if (purchase != null) {
    		// Added before the completion is queued so confirmTransactions can already find this
    		// token when native code answers.
    		StoreUtils.pendingTransactions.add(purchase);
    		
    		GameActivity.instance.glRenderer.runOnGlThread(new PurchaseCompletedRunnable(this, purchase));
    	}
    }
}
