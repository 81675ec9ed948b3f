/*
 * Holds the context and web view it was given but overrides no WebChromeClient callback, so
 * default behavior applies.
 */
package com.obbetia.tv_browser;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MyWebChromeClient extends WebChromeClient {
	static private String tag = "BrowserActivity";
	private WebView wv = null;
	public MyWebChromeClient(Context c, WebView webview) {
		mContext = c;
		this.wv = webview;
	}
	private Context mContext;
	public static void main(String[] args) {

	}

}
