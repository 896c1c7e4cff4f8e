/*
 * Holds at most one WebView on the game layout, with its size and margins scaled from game
 * coordinates by DeviceInfo's width and height scales. The methods change views, so they must run
 * on the UI thread, which is where CommonUtils posts them. Every method except createWebView does
 * nothing when no view exists.
 */
package com.bririvan.thelastwar.utils.webview;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout.LayoutParams;

import com.bririvan.thelastwar.GameActivity;
import com.bririvan.thelastwar.utils.system.DeviceInfo;

public class WebViewUtils {
	/**
	 * The single shared view; null when none exists.
	 */
	private static WebView webView = null;

	public static void removeWebView() {
		if (webView != null) {
			// The view is detached from the layout before destroy, so the layout never holds a
			// destroyed view.
			GameActivity.instance.getGameLayout().removeView(webView);
			webView.destroy();
			webView = null;
		}
	}

	public static void moveWebView(int x, int y) {
		if (webView != null) {
			// The cast expects RelativeLayout params, which createWebView supplies; only the
			// margins change and the size stays as it was.
			LayoutParams params = (LayoutParams) webView.getLayoutParams();
			params.leftMargin = (int) (x * DeviceInfo.getWidthScale());
			params.topMargin = (int) (y * DeviceInfo.getHeightScale());
			webView.setLayoutParams(params);
		}
	}

	public static void createWebView(String html, int x, int y, int w, int h) {
		if (webView != null) {
			GameActivity.instance.getGameLayout().removeView(webView);
			webView.destroy();
			webView = null;
		}
		webView = new WebView(GameActivity.instance);
		// For example, a w of 200 with a width scale of 1.5 gives 300 px.
		int adjust_width = (int) (w * DeviceInfo.getWidthScale());
		int adjust_height = (int) (h * DeviceInfo.getHeightScale());
		int left_margin = (int) (x * DeviceInfo.getWidthScale());
		int top_margin = (int) (y * DeviceInfo.getHeightScale());
		LayoutParams webviewLayoutParams = new LayoutParams(adjust_width, adjust_height);
		webviewLayoutParams.leftMargin = left_margin;
		webviewLayoutParams.topMargin = top_margin;
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setWebViewClient(new WebViewErrorClient());
		GameActivity.instance.getGameLayout().addView(webView, webviewLayoutParams);
		webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
	}

	public static void setWebViewHidden(boolean hidden) {
		if (webView != null) {
			if (hidden) {
				// INVISIBLE keeps the view's layout space, unlike GONE.
				webView.setVisibility(View.INVISIBLE);
			} else {
				webView.setVisibility(View.VISIBLE);
			}
		}
	}
}
