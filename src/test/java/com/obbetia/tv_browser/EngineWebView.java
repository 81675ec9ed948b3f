/*
 * Makes WebView observable and keeps its history moves in bounds for the tests. canGoBackOrForward
 * checks the target index against a copy of the back-forward list. goBackOrForward hands the move
 * to the Robolectric shadow only when that check passes. The load, stop, paging, zoom and
 * free-memory methods each append one entry to the shared calls list, in call order.
 */
package com.obbetia.tv_browser;

import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The page engine's part that Robolectric's WebView lacks: whether the back list reaches a step,
 * ignoring a step beyond it, and a record of the calls that move, zoom, stop or load the page.
 */
@Implements(WebView.class)
public class EngineWebView extends ShadowWebView {

	/**
	 * Entries in call order. loadUrl adds the bare URL, the others a fixed word, and paging adds
	 * its flag as well, e.g. "pageDown true".
	 */
	public final List<String> calls = new ArrayList<String>();

	@Implementation
	protected boolean canGoBackOrForward(int steps) {
		WebBackForwardList list = copyBackForwardList();
		// Example: at current index 2, steps -3 gives -1, so false; with list size 3, steps +1
		// gives 3, also false.
		int index = list.getCurrentIndex() + steps;
		return index >= 0 && index < list.getSize();
	}

	@Implementation
	protected void goBackOrForward(int steps) {
		if (canGoBackOrForward(steps)) {
			// Out-of-range steps are dropped here, so the shadow never moves to an index the list
			// does not have.
			super.goBackOrForward(steps);
		}
	}

	@Implementation
	protected void loadUrl(String url) {
		calls.add(url);
		// The URL is also passed on to the shadow, so its own record of the loaded URL, read back
		// through getUrl, is kept.
		super.loadUrl(url);
	}

	@Implementation
	protected void stopLoading() {
		calls.add("stopLoading");
	}

	@Implementation
	protected boolean pageDown(boolean bottom) {
		calls.add("pageDown " + bottom);
		// Reports success without keeping any scroll state; only the entry in calls shows the
		// request.
		return true;
	}

	@Implementation
	protected boolean pageUp(boolean top) {
		calls.add("pageUp " + top);
		return true;
	}

	@Implementation
	protected boolean zoomIn() {
		calls.add("zoomIn");
		return true;
	}

	@Implementation
	protected boolean zoomOut() {
		calls.add("zoomOut");
		return true;
	}

	@Implementation
	protected void freeMemory() {
		calls.add("freeMemory");
	}
}
