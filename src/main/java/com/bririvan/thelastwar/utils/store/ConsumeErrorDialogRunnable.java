/*
 * Posted to the UI thread by ConsumeFinishedListener when a consume fails; it shows dialog 5 on
 * the game activity.
 */
package com.bririvan.thelastwar.utils.store;

import com.bririvan.thelastwar.GameActivity;

class ConsumeErrorDialogRunnable implements Runnable {
	final ConsumeFinishedListener listener;
	
	ConsumeErrorDialogRunnable(ConsumeFinishedListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		GameActivity.instance.showDialog(5);
	}
}
