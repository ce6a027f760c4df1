/*
 * Exposes a JavaScript-callable object for a WebView and relays each script call to WebApiManager,
 * passing the stored WebView as the first argument. Only methods annotated @JavascriptInterface
 * are visible to page script, and getUserInfo is the only one that returns a value to it.
 */
package com.welnelin.android.haoshiqi.browser;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.welnelin.android.webview.api.WebApiManager;

/**
 * Every method forwards to WebApiManager.call under the name "local_obj" plus its own name.
 */
public class LocalCore {
	private final WebView mWebView;

	public LocalCore(WebView webView) {
		mWebView = webView;
	}
	
	/**
	 * WebView invokes these methods on its JavaScript bridge thread, not the UI thread.
	 */
	@JavascriptInterface
	public void showSource(String html) {
		WebApiManager.call(mWebView, "local_obj", "showSource", html);
	}
	
	
	@JavascriptInterface
	public void showDescription(String str) {
		WebApiManager.call(mWebView, "local_obj", "showDescription", str);
	}
	
	@JavascriptInterface
	public void setLinkUrl(String url) {
		WebApiManager.call(mWebView, "local_obj", "setLinkUrl", url);
	}
	
	@JavascriptInterface
	public void setWebTitle(String url) {
		WebApiManager.call(mWebView, "local_obj", "setWebTitle", url);
	}
	
	@JavascriptInterface
	public void setShareInfo(String json) {
		WebApiManager.call(mWebView, "local_obj", "setShareInfo", json);
	}
	
	/**
	 * There is no argument, so only the object and method names are sent.
	 */
	@JavascriptInterface
	public void updateShopcart() {
		WebApiManager.call(mWebView, "local_obj", "updateShopcart");
	}
	
	@JavascriptInterface
	public String getUserInfo() {
		return WebApiManager.call(mWebView, "local_obj", "getUserInfo");
	}
}
