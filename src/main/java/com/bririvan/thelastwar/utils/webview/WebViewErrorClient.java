/*
 * WebViewClient that only logs load errors, with code, description and failing URL, under the
 * WebViewUtils tag; WebViewUtils attaches it to every view it creates.
 */
package com.bririvan.thelastwar.utils.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bririvan.thelastwar.utils.system.LogUtils;

final class WebViewErrorClient extends WebViewClient {
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		LogUtils.logError(
				"WebViewUtils",
				String.format(
						"WebView onReceivedError, errorCode: %d, description: %s, failingUrl: %s",
						errorCode, description, failingUrl));
	};
}
