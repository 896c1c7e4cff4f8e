/*
 * Dialog button listener that opens a system settings screen chosen by the dialog id given at
 * construction: id 9 opens the add-account screen and id 10 opens sync settings.
 */
package com.bririvan.thelastwar;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class SettingsIntentClickListener implements DialogInterface.OnClickListener {

    final GameActivity activity;
    final int dialogId;
    
    SettingsIntentClickListener(GameActivity activity, int dialogId) {
        this.activity = activity;
        this.dialogId = dialogId;
    }
    
    @Override public void onClick(DialogInterface dialog, int which) {
        Intent settingsIntent = null;
        // Only ids 9 and 10 set an intent, so the listener has to be built with one of them.
        switch (dialogId) {
            case 9:
                settingsIntent = new Intent( Settings.ACTION_ADD_ACCOUNT);
                break;
            case 10:
                settingsIntent = new Intent(Settings.ACTION_SYNC_SETTINGS);
                break;
        }
        activity.startActivity(settingsIntent);   
    }
    
}
