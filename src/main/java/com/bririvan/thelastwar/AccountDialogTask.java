/*
 * Runnable that asks GameActivity.instance to show dialog id 9, which SettingsIntentClickListener
 * maps to the add-account screen.
 */
package com.bririvan.thelastwar;

class AccountDialogTask implements Runnable{
	final GCMIntentService service;
	
	AccountDialogTask(GCMIntentService service) {
	    this.service = service;
    }

	@Override
    public void run() {
		GameActivity.instance.showDialog(9);
    }
}
