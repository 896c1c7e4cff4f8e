package com.google.android.gcm;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Google's GCM client library registrar. No GCM server is reachable here, so
 * register answers as GCM does for this device: ACCOUNT_MISSING without a Google account, else
 * SERVICE_NOT_AVAILABLE, sent to the app's GCMIntentService as a REGISTRATION intent. A
 * registration id arrives only the way GCM's server would send it, as such an intent.
 */
public final class GCMRegistrar {
    static final String PREFS = "com.google.android.gcm";

    /**
     * The library returns "" after an app update; here the stored id survives it.
     */
    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("regId", "");
    }

    static void setRegistrationId(Context context, String registrationId) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("regId", registrationId).commit();
    }

    /**
     * senderIds are ignored.
     */
    public static void register(Context context, String... senderIds) {
        boolean hasAccount = AccountManager.get(context).getAccountsByType("com.google").length > 0;
        context.startService(new Intent("com.google.android.c2dm.intent.REGISTRATION")
                .setClassName(context, context.getPackageName() + ".GCMIntentService")
                .putExtra("error", hasAccount ? "SERVICE_NOT_AVAILABLE" : "ACCOUNT_MISSING"));
    }
}
