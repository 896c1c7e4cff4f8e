/*
 * Broadcast receiver that calls suspendNotifications on its GameActivity for every intent it gets,
 * without checking the action, so registration decides what triggers it.
 */
package com.bririvan.thelastwar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ResumeReceiver extends BroadcastReceiver {
    final GameActivity activity;
    
    ResumeReceiver(GameActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.suspendNotifications();
    }
}
