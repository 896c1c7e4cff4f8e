package com.flurry.android;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Flurry analytics SDK: logs each event under the tag "Flurry" and sends nothing.
 */
public final class FlurryAgent {
    /**
     * Events are logged even without the init call that Flurry requires first.
     */
    public static void logEvent(String eventName, Map<String, String> parameters) {
        Log.i("Flurry", "logEvent(" + eventName + ", " + parameters + ")");
    }
}
