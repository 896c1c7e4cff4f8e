/*
 * Static helpers that connect the game to Android through GameActivity.instance, so any method
 * that touches it needs that instance set first. Work is routed by thread. Pause, resume,
 * back-press and release calls into native code are queued on the GL thread through
 * glRenderer.runOnGlThread. Web view and clipboard writes are posted to the UI thread. Intents,
 * tracking and support-screen tasks go through GameActivity.handler. Device queries delegate to
 * DeviceInfo, stored settings to DataUtils and web views to WebViewUtils.
 */
package com.bririvan.thelastwar.utils.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowInsets;

import com.bririvan.thelastwar.FlurryEventTask;
import com.bririvan.thelastwar.GameActivity;
import com.bririvan.thelastwar.R;
import com.bririvan.thelastwar.google.gcm.GcmManager;
import com.bririvan.thelastwar.utils.data.DataUtils;
import com.bririvan.thelastwar.utils.system.DeviceInfo;
import com.bririvan.thelastwar.utils.system.LogUtils;
import com.bririvan.thelastwar.utils.webview.WebViewUtils;

import java.io.UnsupportedEncodingException;

public class CommonUtils {
	static native void callLuaOnAlertViewCanceled(int tag);
	/**
	 * callLuaOnPause, callLuaOnResume and callLuaOnBackPressed are called from PauseTask,
	 * ResumeTask and BackPressedTask, which the queue methods below run on the GL thread.
	 */
	static native void callLuaOnPause();
	static native void callLuaOnResume();
	/**
	 * BackPressedTask reads this result, and only a return of 0 makes it hand off to the UI
	 * thread.
	 */
	public static native int callLuaOnBackPressed();

    public static void exitApp() {
        // Ends the process at once, so no activity lifecycle callbacks run after this.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

	/**
	 * Returns the top cutout inset in pixels, or 0 below API 28, when the decor view has no root
	 * insets yet, or on displays without a cutout.
	 */
	public static int getSafeAreaTop() {
		int top = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowInsets insets = GameActivity.instance.getWindow().getDecorView().getRootWindowInsets();
			if (insets != null && insets.getDisplayCutout() != null) {
				top = insets.getDisplayCutout().getSafeInsetTop();
			}
		}
		return top;
	}
	// functions for UI
	public static boolean createWebview(final String html, final int x, final int y, final int w, final int h) {
		GameActivity.instance.runOnUiThread(new Runnable() {
			public void run() {
				WebViewUtils.createWebView(html, x, y, w, h);
			}
		});
		return true;
	}

	public static void queueOnResume() {
		// ResumeTask calls native callLuaOnResume and then resumes AudioEngine, both on the GL
		// thread.
		GameActivity.instance.glRenderer.runOnGlThread(new ResumeTask());
	}

	public static void destroyWebview() {
		GameActivity.instance.runOnUiThread(new Runnable() {
			public void run() {
				WebViewUtils.removeWebView();
			}
		});
	}

	public static void disableIdleTimer(boolean shouldKeepScreenOn) {
		// true sends message 1004 and false sends 1005 to GameActivity.handler, which applies the
		// change.
		if (shouldKeepScreenOn) {
			GameActivity.handler.sendEmptyMessage(1004);
		} else {
			GameActivity.handler.sendEmptyMessage(1005);
		}
	}

	public static void queueOnPause() {
		GameActivity.instance.glRenderer.runOnGlThread(new PauseTask());
	}

	public static void queueRelease() {
		GameActivity.instance.glRenderer.runOnGlThread(new ReleaseTask());
	}

	public static void queueOnBackPressed() {
		GameActivity.instance.glRenderer.runOnGlThread(new BackPressedTask());
	}

	// methods for device info start
	public static String getAndroidId() {
		return DeviceInfo.getAndroidId();
	}

	public static String getAppVersion() {
		return DeviceInfo.getVersionName();
	}

	public static String getBundleIdentifier() {
		return DeviceInfo.getPackageName();
	}

	public static String getDeviceLanguage() {
		return DeviceInfo.getLanguage();
	}

	public static String getDeviceToken() {
		// Every call with a non-empty token posts a new HelpshiftInitTask, so repeated calls
		// repeat that setup; an empty token is returned without posting anything.
		if (!GcmManager.deviceToken.equals("")) {
			GameActivity.handler.post(new HelpshiftInitTask());
		}
		return GcmManager.deviceToken;
	}

	public static String getDeviceVersion() {
		return DeviceInfo.getDeviceName();
	}

	// Return pixels of default drag length
	public static int getDragPixes() {
		DisplayMetrics metrics = new DisplayMetrics();
		GameActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Scales 6 by ydpi/132: a 264 dpi screen gives 12 px, and a 160 dpi screen gives 7.27,
		// truncated to 7.
		return (int) (metrics.ydpi * 6.0f / 132.0f);
	}

	public static String getGameName() {
		return DeviceInfo.getAppName();
	}

	public static String getMacAddress() {
		return DeviceInfo.getMacAddress();
	}

	public static String getOSVersion() {
		return DeviceInfo.getOsVersion();
	}

	public static String getTimeZone() {
		return DeviceInfo.getTimeZone();
	}

	public static String getUDID() {
		return DeviceInfo.getUdid();
	}

	// methods for device info end

	public static void hideWebview(final boolean hidden) {
		GameActivity.instance.runOnUiThread(new Runnable() {
			public void run() {
				WebViewUtils.setWebViewHidden(hidden);
			}
		});
	}

	public static int isNetConnected() {
		boolean connected = false;
		// Mobile data is checked first, and Wi-Fi is queried only when mobile is not connected;
		// the result is 1 if either is connected and 0 otherwise.
		if (ConnectivityManager.isNetworkTypeValid(ConnectivityManager.TYPE_MOBILE)) {
			NetworkInfo networkInfo = DeviceInfo.getConnectivityManager().getNetworkInfo(
					ConnectivityManager.TYPE_MOBILE);
			if (networkInfo != null && networkInfo.isConnected()) {
				connected = true;
			}
		}
		if (!connected) {
			if (ConnectivityManager.isNetworkTypeValid(ConnectivityManager.TYPE_WIFI)) {
				NetworkInfo networkInfo = DeviceInfo.getConnectivityManager().getNetworkInfo(
						ConnectivityManager.TYPE_WIFI);
				if (networkInfo != null && networkInfo.isConnected()) {
					connected = true;
				}
			}
		}
		return connected ? 1 : 0;
	}

	public static int isReachableWifi() {
		boolean connected = false;
		// Uses the same Wi-Fi test as the second half of isNetConnected and also returns 1 or 0.
		if (ConnectivityManager.isNetworkTypeValid(ConnectivityManager.TYPE_WIFI)) {
			NetworkInfo networkInfo = DeviceInfo.getConnectivityManager().getNetworkInfo(
					ConnectivityManager.TYPE_WIFI);
			if (networkInfo != null && networkInfo.isConnected()) {
				connected = true;
			}
		}
		return connected ? 1 : 0;
	}

	public static void moveWebview(final int x, final int y) {
		GameActivity.instance.runOnUiThread(new Runnable() {
			public void run() {
				WebViewUtils.moveWebView(x, y);
			}
		});
	}

	public static void openURL(String url) {
		// The scheme is fixed before posting, so the runnable captures the final URL.
		final String newurl = addHttpScheme(url);
		GameActivity.handler.post(new Runnable() {
			public void run() {
				Intent openurl = new Intent(Intent.ACTION_VIEW, Uri.parse(newurl));
				GameActivity.instance.startActivity(openurl);
			}
		});
	}

	public static void pbcopy(byte[] pbcopyMsg) {
		String utf8string = null;
		try {
			// The caller's bytes are decoded as UTF-8 here, while the clipboard write itself is
			// posted to the UI thread.
			utf8string = new String(pbcopyMsg, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			LogUtils.logError("CommonUtils", e);
		}
		final String copystring = new String(utf8string);

		GameActivity.instance.runOnUiThread(new Runnable() {
			public void run() {
				// ClipData needs API 11; older releases fall back to the text-only setText.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					ClipboardManager clipboard = (ClipboardManager) GameActivity.instance
							.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clipData = ClipData.newPlainText("copystring", copystring);
					clipboard.setPrimaryClip(clipData);
				} else {
					ClipboardManager clipboard = (ClipboardManager) GameActivity.instance
							.getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(copystring);
				}
			}
		});
	}

	/**
	 * Runs on the calling thread and returns the UTF-8 bytes of the first clip item; an empty
	 * clipboard or a clip item with no text yields a zero-length array, not null.
	 */
	public static byte[] pbpaste() {
		CharSequence pastedText = null;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = (ClipboardManager) GameActivity.instance
					.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = clipboard.getPrimaryClip();
			if (clip != null && clip.getItemCount() > 0) {
				pastedText = clip.getItemAt(0).getText();
			}
		} else {
			ClipboardManager clipboard = (ClipboardManager) GameActivity.instance
					.getSystemService(Context.CLIPBOARD_SERVICE);
			pastedText = clipboard.getText();
		}
		String utf8string = "";
		if (pastedText != null) {
			utf8string = pastedText.toString();
		}
		byte[] retbyte = null;
		try {
			retbyte = utf8string.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			LogUtils.logError("CommonUtils", e);
		}

		return retbyte;
	}

	static native void releaseJNI();

	public static boolean sendMail(String textTo, String textSubject, String textBody) {
		final Intent intent = new Intent(Intent.ACTION_SEND);
		// The recipient goes in EXTRA_EMAIL as a one-element array, and the method returns true
		// once the chooser has been started.
		intent.setType("plain/text");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { textTo });
		intent.putExtra(Intent.EXTRA_SUBJECT, textSubject);
		intent.putExtra(Intent.EXTRA_TEXT, textBody);
		GameActivity.instance
				.startActivity(Intent.createChooser(intent, GameActivity.instance.getString(R.string.send_mail_tip)));
		return true;
	}

	public static void setLocale(Activity activity, String newLc) {
		String oldLc = DataUtils.getUserLanguage();
		// The value is written only when it differs from the stored user language, so setting the
		// current language writes nothing.
		if (!newLc.equals(oldLc)) {
			DataUtils.saveString("KEY_USER_SET_LANGUAGE", newLc);
		}
	}

	public static void setLocale(String newLc) {
		// The incoming code is mapped through LanguageUtils.toUsedLanguage before it is compared
		// and stored.
		String usedLc = LanguageUtils.toUsedLanguage(newLc);
		setLocale(GameActivity.instance, usedLc);
	}

    public static void showAlertView(String text, int tag) {
        GameActivity.instance.runOnUiThread(new AlertViewTask(tag, text));
    }

	public static void showHelpshift(String str_chatSection, String str_playerlevel,
	        String str_serverid, String str_PlayerId, int isVip, String str_faqId) {

		// The arguments follow the constructor's order (chatSection, isVip, playerId, level,
		// serverId, faqId), which differs from this method's own parameter order.
		GameActivity.handler.post(new HelpshiftShowTask(str_chatSection, isVip,
		    str_PlayerId, str_playerlevel, str_serverid, str_faqId));
	}

	// functions for Traces
	public static void traceUserID(String userId) {
		GameActivity.handler.post(new TraceUserTask(userId));
	}

	public static void AddFlurryEvent(String tag, String value) {
		// The stored flag defaults to false, so the first call ever stores true and sets
		// pushReady. Later calls send an event only while pushReady is still true.
		boolean canNotTraceFlurryEvent = DataUtils.getPrefs().getBoolean("KEY_CAN_NOT_TRACE_FLURRY_EVENT", false);
		if (!canNotTraceFlurryEvent) {
			SaveBooleanValue("KEY_CAN_NOT_TRACE_FLURRY_EVENT", true);
			LogUtils.logInfo("CommonUtils", "init canTraceFlurryEvent: ");
		    // pushReady must be set after SaveBooleanValue, because saving true under this key
		    // clears pushReady; swapping the two lines would drop the first event.
		    GameActivity.pushReady = true;
		}

		if (GameActivity.pushReady) {
			LogUtils.logInfo("CommonUtils", "AddFlurryEvent: " + tag);
			// FlurryEventTask builds and sends the event on the UI thread.
			GameActivity.instance.runOnUiThread(new FlurryEventTask(GameActivity.instance, value, tag));
		}
	}

	public static String GetInitPushParam() {
		return GameActivity.takeInitPushParam();
	}

	public static void SaveBooleanValue(String tag, boolean value) {
		LogUtils.logInfo("CommonUtils","SaveBooleanValue " + tag);
		DataUtils.saveBoolean(tag, value);
		// Saving true under KEY_CAN_NOT_TRACE_FLURRY_EVENT also clears GameActivity.pushReady,
		// which stops AddFlurryEvent from sending.
		if (value && tag.contentEquals("KEY_CAN_NOT_TRACE_FLURRY_EVENT")) {
		    GameActivity.pushReady = false;
		}
	}

    // private functions
	private static String addHttpScheme(String url) {
		if (!(url.startsWith("http://") || url.startsWith("https://") || url.startsWith("market://"))) {
			return String.format("http://%s", url);
		}
		return url;
	}

	private static native void initJNI();

	public static void initialize() {
		// Delegates to the native initJNI.
		initJNI();
	}
}
