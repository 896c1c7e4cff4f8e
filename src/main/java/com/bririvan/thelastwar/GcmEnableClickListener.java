/*
 * Dialog button listener that sets the static GCMIntentService.dialogAcknowledged flag to true on
 * any button; nothing here resets it.
 */
package com.bririvan.thelastwar;

import android.content.DialogInterface;

class GcmEnableClickListener implements DialogInterface.OnClickListener {
    final GameActivity activity;
    
    GcmEnableClickListener(GameActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        GCMIntentService.dialogAcknowledged = true;
    }
}
