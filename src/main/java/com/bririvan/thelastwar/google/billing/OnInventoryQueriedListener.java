/*
 * Callback for queryInventory, run on the main thread; on failure the inventory may be partly
 * filled.
 */
package com.bririvan.thelastwar.google.billing;

public interface OnInventoryQueriedListener {
	void onInventoryQueried(BillingResult result, Inventory inv);
}
