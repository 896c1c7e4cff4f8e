/*
 * Callback for startSetup: on the main thread when the service connects, or at once if binding
 * fails.
 */
package com.bririvan.thelastwar.google.billing;

public interface OnSetupFinishedListener {
	void onSetupFinished(BillingResult result);
}
