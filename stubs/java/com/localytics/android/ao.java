package com.localytics.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Localytics analytics SDK's entry class (its obfuscated name kept): logs each
 * call under the tag "Localytics" and sends nothing.
 */
public final class ao {
    public static void a(Context context) {
        Log.i("Localytics", "a(" + context.getPackageName() + ")");
    }

    public static void a(String event, Map<String, String> attributes) {
        Log.i("Localytics", "a(" + event + ", " + attributes + ")");
    }

    public static void a(String screen) {
        Log.i("Localytics", "a(" + screen + ")");
    }

    public static void a() {
        Log.i("Localytics", "a()");
    }
}
