/*
 * Runnable that shows dialog id 10 on GameActivity.instance, an id that
 * SettingsIntentClickListener maps to sync settings.
 */
package com.bririvan.thelastwar;

class SyncDialogTask implements Runnable {
	final GCMIntentService service;
	
	SyncDialogTask(GCMIntentService service) {
	    this.service = service;
    }

	@Override
    public void run() {
		GameActivity.instance.showDialog(10);
    }
}
