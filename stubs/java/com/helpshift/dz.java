package com.helpshift;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;
import java.util.Map;

/**
 * Stand-in for the Helpshift support SDK's entry class (its obfuscated name kept): logs each call
 * under the tag "Helpshift", arrays in the options spelled out, and opens no support screen.
 */
public final class dz {
    public static void a(Activity activity, String deviceToken) {
        Log.i("Helpshift", "a(" + activity.getLocalClassName() + ", " + deviceToken + ")");
    }

    public static void a(String section) {
        Log.i("Helpshift", "a(" + section + ")");
    }

    public static void a(Activity activity, String faqId, Map<String, Object> config) {
        Log.i("Helpshift", "a(" + activity.getLocalClassName() + ", " + faqId + ", " + show(config) + ")");
    }

    public static void a(Activity activity, Map<String, Object> config) {
        Log.i("Helpshift", "a(" + activity.getLocalClassName() + ", " + show(config) + ")");
    }

    private static String show(Object value) {
        if (value instanceof Object[]) {
            return Arrays.toString((Object[]) value);
        }
        if (value instanceof Map) {
            StringBuilder text = new StringBuilder("{");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                text.append(text.length() > 1 ? ", " : "").append(entry.getKey()).append('=').append(show(entry.getValue()));
            }
            return text.append('}').toString();
        }
        return String.valueOf(value);
    }
}
