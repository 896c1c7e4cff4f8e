/*
 * Callback for BillingHelper.consume; it runs on the main thread with the purchase that was passed
 * in.
 */
package com.bririvan.thelastwar.google.billing;

public interface OnConsumeFinishedListener {
	void onConsumeFinished(Purchase purchase, BillingResult result);
}
