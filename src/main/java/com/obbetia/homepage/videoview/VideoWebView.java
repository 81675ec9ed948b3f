/*
 * Wraps a WebView and a full-size loading overlay in one frame, so a video page can be loaded with
 * a visible progress indicator. loadUrl starts the load and shows the overlay. The chrome client's
 * progress callback then updates the overlay's number until progress reaches 80, and hides it from
 * that point. Requests to open a new window are handed to the hosting BrowserActivity, so the
 * context passed in must be that activity. Direction-pad and enter keys are kept from the page, as
 * in MyWebViewClient.
 */
package com.obbetia.homepage.videoview;

import android.content.Context;
import android.net.http.SslError;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.obbetia.tv_browser.BrowserActivity;

public class VideoWebView extends FrameLayout {

	private static float div = BrowserActivity.resolution;
	private WebView webview;
	private Context context;
	/**
	 * Static, so it is shared by every instance. shouldOverrideUrlLoading stores the last URL it
	 * saw here, and onCreateWindow logs it.
	 */
	private static String tempUrl = "";

	private WebpageLoadingView loadingView;
	public VideoWebView(Context context) {
		super(context);
		this.context = context;
		createView();
	}

	private void createView() {
		webview = new WebView(context);
		// The view takes no focus from key navigation but can take it in touch mode, which leaves
		// key handling to the enclosing layout.
		webview.setFocusable(false);
		webview.setFocusableInTouchMode(true);
		WebSettings websettings = webview.getSettings();
		websettings.setUserAgentString("Mozilla/5.0 (iPad; CPU OS 4_3_2 like Mac OS X;en-us) AppleWebKit/533.17.9 (KHTML, like Gecko) Version/5.0.2 Mobile/8H7 Safari/6533.18.5");
		websettings.setJavaScriptEnabled(true);
		websettings.setUseWideViewPort(true);
		websettings.setLoadWithOverviewMode(true);
		websettings.setDomStorageEnabled(true);
		// With multiple windows enabled, the WebView calls onCreateWindow below instead of loading
		// pop-up targets in place.
		websettings.setSupportMultipleWindows(true);

		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog,
					boolean isUserGesture, Message resultMsg) {
				Log.d("BrowserActivity", 
						"videowebview---onCreateWindow---url--" + tempUrl);
				((BrowserActivity) context).createWindow(isDialog,
						 resultMsg);
				// Returning true tells the WebView that a window is being made, and the activity
				// is left to answer resultMsg.
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// A value of 45 shows "45" and re-shows the overlay if it was hidden. Any value
				// from 80 to 100 hides it, so the last part of a load shows no number.
				if (newProgress >= 80) {
					loadingView.hideLoading();
				} else {
					loadingView.setLoadingProgress(newProgress);
				}
			}
		});

		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
	                SslError error) {
				Log.d("BrowserActivity", "onReceivedSslError-----");
				// Any certificate error cancels the load, so such pages never display here.
				handler.cancel();
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d("BrowserActivity", 
						"videowebview---shouldOverrideUrlLoading---url--" + url);
				tempUrl = url;
				// The default returns false, so the WebView itself loads the URL after it has been
				// recorded.
				return super.shouldOverrideUrlLoading(view, url);
			}
			@Override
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
				return super.shouldOverrideKeyEvent(view, event);
			}
		});

		addView(webview, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		loadingView = new WebpageLoadingView(context);
		// The overlay is added after the WebView, so it draws on top of the page.
		addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, Gravity.CENTER));

	}

	public void loadUrl(String url) {
		webview.loadUrl(url);
		// The overlay is shown after the load is requested, and progress callbacks then take over
		// its text and visibility.
		loadingView.showLoading();
	}

	public WebView getWebView() {
		return webview;
	}

}
