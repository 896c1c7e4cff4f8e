package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for Google Play services' advertising id client. It answers as a device without
 * Google Play services does, by throwing, unless a test's own call has given it an id.
 */
public class AdvertisingIdClient {
    static Info given = null;

    public static void setAdvertisingId(String id, boolean limitAdTracking) {
        given = id == null ? null : new Info(id, limitAdTracking);
    }

    /**
     * There is no main-thread check here; the library throws IllegalStateException when called on
     * the main thread.
     */
    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        if (given == null) {
            throw new IOException("Google Play services is not available on this device");
        }
        return given;
    }

    public static final class Info {
        final String id;
        final boolean limitAdTracking;

        Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }
}
