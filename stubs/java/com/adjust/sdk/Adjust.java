package com.adjust.sdk;

import android.util.Log;

/**
 * Stand-in for the Adjust attribution SDK: logs under the tag "Adjust" and sends nothing.
 */
public final class Adjust {
    public static void onCreate(AdjustConfig config) {
        Log.i("Adjust", "onCreate(" + config.appToken + ", " + config.environment + ")");
    }

    /**
     * Events are logged even before onCreate, which the Adjust SDK requires first.
     */
    public static void trackEvent(AdjustEvent event) {
        Log.i("Adjust", "trackEvent(" + event.eventToken + ", " + event.callbackParameters + ")");
    }
}
