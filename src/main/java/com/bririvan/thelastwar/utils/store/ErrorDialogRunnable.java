/*
 * Posted to the UI thread by StoreUtils.buy when billing is disabled; shows dialog 6.
 */
package com.bririvan.thelastwar.utils.store;

import com.bririvan.thelastwar.GameActivity;

final class ErrorDialogRunnable implements Runnable {
	@Override
	public void run() {
		GameActivity.instance.showDialog(6);
	}
}
