/*
 * Runnable that gives the activity's mobileAppTracker a device identifier. It sends the Google
 * advertising ID and its limit-tracking flag when Play services return them, and the ANDROID_ID
 * secure setting otherwise.
 */
package com.bririvan.thelastwar;

import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

class AdvertisingIdTask implements Runnable{
    final GameActivity activity;
    
    AdvertisingIdTask(GameActivity activity) {
        this.activity = activity;
    }

    @Override public void run() {
        // getAdvertisingIdInfo blocks and must not run on the main thread; any exception it throws
        // leads to the ANDROID_ID fallback.
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity.getApplicationContext());
            activity.mobileAppTracker.setGoogleAdvertisingId(adInfo.getId(), adInfo.isLimitAdTrackingEnabled());
        } catch (Exception e) {
            activity.mobileAppTracker.setAndroidId(Settings.Secure.getString(activity.getContentResolver(),
                    Settings.Secure.ANDROID_ID));
        }
    }
}
