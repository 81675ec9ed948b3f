/*
 * Turns calls from page JavaScript into WebView actions. Each @JavascriptInterface method is
 * called off the UI thread and forwards a command name and an argument to onUiThread, which posts
 * the work to the main looper and picks the action by name. The only other state is isJSCodeLoad:
 * insertJSCodeAfter sets it, clearIsJSCodeLoad resets it, and getJSCodeLoadState lets a caller
 * skip a second insertion within one load.
 */
package com.obbetia.tv_browser;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * The voice bridge. BrowserActivity adds one to every page as the JavaScript object voiceBrowser:
 * voice commands arrive as javascript: URLs that call its methods, and each acts on its WebView on
 * the UI thread. MyWebViewClient keeps another, without activity, to add the voice-control script
 * to each page once per load.
 */
public class ControllBrowser {
	/**
	 * Uses BrowserActivity's log tag, so bridge calls appear among the activity's own log lines.
	 */
	private static String tag = "BrowserActivity";
	/**
	 * Null when the one-argument constructor is used, and only the setUserAgentString command
	 * reads it.
	 */
	private BrowserActivity ba;
	private WebView wv;
	/**
	 * Bound to the main looper, so commands run on the UI thread whichever thread calls the
	 * bridge.
	 */
	private Handler uiHandler = new Handler(Looper.getMainLooper());
	/**
	 * Belongs to this object, not to a page, so it stays true across loads until clearIsJSCodeLoad
	 * is called.
	 */
	private boolean isJSCodeLoad = false;

	public ControllBrowser(BrowserActivity ba, WebView wv) {
		this.ba = ba;
		this.wv = wv;
	}

	public ControllBrowser(WebView wv) {
		this(null, wv);
	}

	/**
	 * Runs one command on the UI thread, where a WebView must be used.
	 */
	private void onUiThread(final String command, final String arg) {
		Log.d(tag, "voiceBrowser---" + command + " " + arg);
		uiHandler.post(new Runnable() {
			public void run() {
				// Commands are matched by exact name, and an unknown name does nothing.
				// JSONObject.quote turns arg into a quoted, escaped JavaScript string literal, so
				// quotes in the text cannot end the call early. The script clicks only the first
				// match it finds and then returns.
				if (command.equals("clickByText")) {
					// Clicks the innermost element whose own text, trimmed, is arg.
					wv.loadUrl("javascript:(function(t){var all=document.getElementsByTagName('*');"
							+ "for(var i=all.length-1;i>=0;i--){var e=all[i];"
							+ "if((e.innerText||e.textContent||'').replace(/^\\s+|\\s+$/g,'')==t){e.click();return;}}})("
							+ JSONObject.quote(arg) + ");");
				} else if (command.equals("goBack")) {
					wv.goBack();
				} else if (command.equals("goForward")) {
					wv.goForward();
				} else if (command.equals("stopLoading")) {
					wv.stopLoading();
				} else if (command.equals("reload")) {
					wv.reload();
				} else if (command.equals("myPageDown")) {
					// false scrolls by one page rather than all the way to the bottom.
					wv.pageDown(false);
				} else if (command.equals("myPageUp")) {
					wv.pageUp(false);
				} else if (command.equals("setUserAgentString")) {
					// The only command that goes through the activity rather than acting on wv.
					ba.commitUserAgent(arg);
				} else if (command.equals("myZoomIn")) {
					wv.zoomIn();
				} else if (command.equals("myZoomOut")) {
					wv.zoomOut();
				}
			}
		});
	}

	@JavascriptInterface
	public void clickByText(String text) {
		// Returns at once, and the click happens later on the UI thread, so the page's caller gets
		// no result.
		onUiThread("clickByText", text);
	}

	@JavascriptInterface
	public void goBack() {
		// The no-argument commands pass "" as arg, which onUiThread ignores for them.
		onUiThread("goBack", "");
	}

	@JavascriptInterface
	public void goForward() {
		onUiThread("goForward", "");
	}

	@JavascriptInterface
	public void stopLoading() {
		onUiThread("stopLoading", "");
	}

	@JavascriptInterface
	public void reload() {
		onUiThread("reload", "");
	}

	@JavascriptInterface
	public void myPageDown() {
		onUiThread("myPageDown", "");
	}

	@JavascriptInterface
	public void myPageUp() {
		onUiThread("myPageUp", "");
	}

	/**
	 * uaName as BrowserActivity.commitUserAgent takes it: ANDROID_USERAGENT, IE9_USERAGENT or
	 * IPAD_USERAGENT. It is saved and applied to every tab.
	 */
	@JavascriptInterface
	public void setUserAgentString(String uaName) {
		onUiThread("setUserAgentString", uaName);
	}

	@JavascriptInterface
	public void myZoomIn() {
		onUiThread("myZoomIn", "");
	}

	@JavascriptInterface
	public void myZoomOut() {
		onUiThread("myZoomOut", "");
	}

	/**
	 * True once insertJSCodeAfter has run since the last clearIsJSCodeLoad.
	 */
	public boolean getJSCodeLoadState() {
		// Reports only that an insertion was requested, not that the page has run the script.
		return isJSCodeLoad;
	}

	/**
	 * Appends a script element with the given src to the page.
	 */
	public void insertJSCodeAfter(String scriptUrl) {
		// The src is quoted the same way as clickByText's text. The page fetches the script by
		// itself, after this call returns.
		wv.loadUrl("javascript:(function(){var s=document.createElement('script');s.src="
				+ JSONObject.quote(scriptUrl) + ";document.body.appendChild(s);})();");
		isJSCodeLoad = true;
	}

	public void clearIsJSCodeLoad() {
		// Clearing the flag lets the next load insert the script again. The tests expect one
		// insertion per started page, even when a load finishes twice.
		isJSCodeLoad = false;
	}
}
