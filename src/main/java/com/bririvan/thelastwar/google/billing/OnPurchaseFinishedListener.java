/*
 * Callback for a purchase; purchase is null unless the result is a success.
 */
package com.bririvan.thelastwar.google.billing;

public interface OnPurchaseFinishedListener {
	void onPurchaseFinished(BillingResult result, Purchase purchase);
}
