package com.mobileapptracker;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the MobileAppTracker attribution SDK: logs each call under the tag
 * "MobileAppTracker" and sends nothing.
 */
public class MobileAppTracker {
    public static MobileAppTracker init(Context context, String advertiserId, String conversionKey) {
        Log.i("MobileAppTracker", "init(" + advertiserId + ", " + conversionKey + ")");
        // Each call makes a fresh tracker, while the library keeps one shared instance.
        return new MobileAppTracker();
    }

    public void setGoogleAdvertisingId(String adId, boolean isLimitAdTrackingEnabled) {
        Log.i("MobileAppTracker", "setGoogleAdvertisingId(" + adId + ", " + isLimitAdTrackingEnabled + ")");
    }

    public void setAndroidId(String androidId) {
        Log.i("MobileAppTracker", "setAndroidId(" + androidId + ")");
    }

    public void setUserId(String userId) {
        Log.i("MobileAppTracker", "setUserId(" + userId + ")");
    }

    public void measureSession() {
        Log.i("MobileAppTracker", "measureSession()");
    }
}
