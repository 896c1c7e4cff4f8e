package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Chartboost ads SDK: logs the start under the tag "Chartboost" and shows no ad.
 */
public final class Chartboost {
    /**
     * The activity is ignored and no session starts.
     */
    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        Log.i("Chartboost", "startWithAppId(" + appId + ", " + appSignature + ")");
    }
}
