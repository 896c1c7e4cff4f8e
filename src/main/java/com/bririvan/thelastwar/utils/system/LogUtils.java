/*
 * Thin wrappers over android.util.Log that prefix every tag with "thelastwar ", so all game
 * entries share one tag prefix for filtering.
 */
package com.bririvan.thelastwar.utils.system;

import android.util.Log;

public class LogUtils {
	public static void logError(String tag, Exception ex) {
		// This overload logs only the exception's stack trace text, which already starts with its
		// message.
		Log.e("thelastwar " + tag, Log.getStackTraceString(ex));
	}

	public static void logError(String tag, String message) {
		Log.e("thelastwar " + tag, message);
	}

	public static void logVerbose(String tag, String message) {
		Log.v("thelastwar " + tag, message);
	}

	public static void logInfo(String tag, String message) {
		Log.i("thelastwar " + tag, message);
	}

	public static void logDebug(String tag, String message) {
		Log.d("thelastwar " + tag, message);
	}

	public static void logWarning(String tag, String message) {
		Log.w("thelastwar " + tag, message);
	}
}
