/*
 * Queued on the GL thread by StoreUtils.release so native releaseJNI runs there.
 */
package com.bririvan.thelastwar.utils.store;

final class ReleaseRunnable implements Runnable {
	@Override
	public void run() {
		StoreUtils.releaseJNI();
	}
}
