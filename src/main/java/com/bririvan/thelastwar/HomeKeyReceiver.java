package com.bririvan.thelastwar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bririvan.thelastwar.utils.common.CommonUtils;

/**
 * Home key is the home icon button key in devices.
 * Catches presses of it and reports them as analytics events.
 */
class HomeKeyReceiver extends BroadcastReceiver {
    final GameActivity activity;
    /**
     * Extra key and values carried by ACTION_CLOSE_SYSTEM_DIALOGS.
     */
    String reasonKey = "reason";
    String homeKeyValue = "homekey";
    String recentAppsValue = "recentapps";
    
    HomeKeyReceiver(GameActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored.
        if (intent.getAction()
            .equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra(reasonKey);
            // TextUtils.equals accepts a null reason, which then matches neither value and logs
            // nothing.
            if (TextUtils.equals(reason, homeKeyValue)) {
                // It's home key, triggered by click Home key icon button.
                CommonUtils.AddFlurryEvent("PressHome", "");
            } else if (TextUtils.equals(reason, recentAppsValue)) {
                // It's recentapps, triggered by long click home key icon button.
                CommonUtils.AddFlurryEvent("LongPressHome", "");
            }
        }
    }
}
