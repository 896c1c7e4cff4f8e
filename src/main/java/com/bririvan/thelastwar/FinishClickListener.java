/*
 * Dialog button listener that closes the game by finishing its GameActivity, whatever dialog or
 * button fired it.
 */
package com.bririvan.thelastwar;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
    final GameActivity activity;
    
    FinishClickListener(GameActivity activity) {
        this.activity = activity;
    }
    
    @Override public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
