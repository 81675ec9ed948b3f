/*
 * Reports whether a web view currently shows one of two fixed home page addresses.
 */
package com.obbetia.tv_browser;

import android.util.Log;
import android.webkit.WebView;

public class CheckURL {

	public static void main(String[] args) {

	}

	/**
	 * The comparison is exact, so a null view, a null URL or a missing trailing slash all give
	 * false.
	 */
	public static boolean filteFirstVideo(WebView webview) {
		if (webview != null && webview.getUrl()!=null) {
            if (webview.getUrl().equals("http://www.letv.com/") || webview.getUrl().equals("http://tv.sohu.com/")) {
                Log.d("BrowserActivity", "filteFirstVideo------true--");
                return true;
            }
        }
		return false;
	}

}
