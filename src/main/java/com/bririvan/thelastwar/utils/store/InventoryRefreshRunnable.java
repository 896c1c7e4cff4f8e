/*
 * Queued on the GL thread by RequestProductData so processInventory runs there.
 */
package com.bririvan.thelastwar.utils.store;

final class InventoryRefreshRunnable implements Runnable {
	@Override
	public void run() {
		StoreUtils.processInventory();
	}
}
