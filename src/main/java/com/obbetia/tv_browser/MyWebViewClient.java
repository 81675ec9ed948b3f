/*
 * Links WebView page events to BrowserActivity. A page start sets isSubFrameLoading and resets the
 * script state in ControllBrowser. A page finish clears the flag, hides the progress bar and
 * inserts a remote script if none is loaded yet. URL loading rejects certain schemes and hosts,
 * and navigation keys are kept from the page.
 */
package com.obbetia.tv_browser;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obbetia.view.MyToast;

public class MyWebViewClient extends WebViewClient {
	private String tag = "wv";
	private ControllBrowser cb;
	private BrowserActivity ba;

	public MyWebViewClient(BrowserActivity ba, WebView wv) {
		this.ba = ba;
		// The ControllBrowser wraps the same WebView whose events this client receives.
		cb = new ControllBrowser(wv);
	}

	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		Log.d(tag, "onReceivedSslError-----");
		handler.cancel();
	}

	public void onPageFinished(WebView view, String url) {
		Log.d(tag, "onPageFinished----" + url);
		ba.isSubFrameLoading = false;

		ba.hideProgressBar();
		// This check pairs with clearIsJSCodeLoad in onPageStarted, so the script state is
		// reconsidered on every new page.
		if (!cb.getJSCodeLoadState()) {
			cb.insertJSCodeAfter("https://www.tvcloud.example/WebApp/voice_browser/VoiceControlWebBrowser.js");
		}
		super.onPageFinished(view, url);
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Log.d(tag, "onPageStarted----" + url);

		ba.isSubFrameLoading = true;
		cb.clearIsJSCodeLoad();
		super.onPageStarted(view, url, favicon);
	}

	public void doUpdateVisitedHistory(WebView view, String url,
			boolean isReload) {
		// The counter rises on every history update, reloads included.
		BrowserActivity.PVLOG++;

		Log.d(tag, "doUpdateVisitedHistory--###########--" + url + "  "
				+ isReload);
	}

	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		Log.d(tag, "onReceivedError--###########--" + errorCode + " "
				+ description + "  " + failingUrl);
		// The WebView's error description is shown to the user as a toast.
		MyToast.showToast(ba, description);
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.d(tag, "shouldOverrideUrlLoading--url----------" + url);
		// Returning false lets the WebView load about: pages itself.
		if (url.startsWith("about:")) {
			return false;
		} else if (url.contains("itunes.apple.com")) {
			// swallowed: App Store links are not loaded
		} else if (url.startsWith("baiduvideoipadapp://")) {
			// The scheme is blocked with a fixed failure message instead of being loaded.
			MyToast.showToast(ba, "很抱歉，无法加载网页");
		} else {
			return super.shouldOverrideUrlLoading(view, url);
		}
		// The itunes and scheme branches both fall through to here, so the WebView never loads
		// those URLs.
		return true;
	}

	public boolean checkUrl(String url) {
		Log.d(tag, "check url ---" + url);
		// A URL matches only when it contains both a site fragment and that site's query key,
		// anywhere in the string. For example, a URL with "sohu.com" but no "wd=" returns false.
		if ((url.contains("qiyi.com/so") && url.contains("q_"))
				|| (url.contains("soku.com/search_video") && url.contains("q_"))
				|| (url.contains("sohu.com") && url.contains("wd="))
				|| (url.contains("baidu.com") && url.contains("wd="))
				|| (url.contains("qq.com/search.html") && url
						.contains("ms_key="))) {
			return true;
		}
		return false;
	}

	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		// navigation keys and the vendor quick keys (764, 765) are kept away from the page
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
				|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
				|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
				|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
				|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
				|| event.getKeyCode() == KeyEvent.KEYCODE_ENTER
				|| event.getKeyCode() == 765
				|| event.getKeyCode() == 764) {

			return true;
		}

		// The default returns false, so all other keys reach the page.
		return super.shouldOverrideKeyEvent(view, event);
	}
}
