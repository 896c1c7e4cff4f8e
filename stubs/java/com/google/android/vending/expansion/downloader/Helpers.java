package com.google.android.vending.expansion.downloader;

import android.content.Context;

/**
 * Stand-in for the expansion downloader library's helpers: the expansion file's name.
 */
public class Helpers {
    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }
}
