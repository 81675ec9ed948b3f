/*
 * Stand-in for the TV firmware's WebView player hook, which stock Android lacks. On the TV the
 * WebView itself offers enableCustomerPlayerFlow and setWebCusPlayerClient; here they are static
 * calls that keep the flag and the client for each WebView. When a page's video starts, the
 * firmware calls onSetDataSource on the client kept for that WebView (getWebCusPlayerClient plays
 * the firmware's part). The handle* calls tell the page's video what the player did; this
 * stand-in keeps the last one in getVideoState.
 */
package android.webkit;

import android.content.Context;
import android.net.Uri;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class WebCusPlayerClient {

	private static final Map<WebView, WebCusPlayerClient> clients = new WeakHashMap<WebView, WebCusPlayerClient>();
	private static final Map<WebView, Boolean> flows = new WeakHashMap<WebView, Boolean>();

	private String videoState = "";

	public static synchronized void enableCustomerPlayerFlow(WebView view, boolean enable) {
		flows.put(view, enable);
	}

	public static synchronized void setWebCusPlayerClient(WebView view, WebCusPlayerClient client) {
		clients.put(view, client);
	}

	/**
	 * The client that the firmware would call for this WebView's videos: null unless the player
	 * flow is enabled for it.
	 */
	public static synchronized WebCusPlayerClient getWebCusPlayerClient(WebView view) {
		return Boolean.TRUE.equals(flows.get(view)) ? clients.get(view) : null;
	}

	public abstract void onSetDataSource(Context context, Uri uri, Map<String, String> headers);

	public abstract void onStart();

	public abstract void onStop();

	public abstract void onPause();

	public abstract void onSeekTo(int msec);

	public abstract void onReset();

	public abstract void onRelease();

	public abstract int onGetDuration();

	public abstract int onGetVideoWidth();

	public abstract int onGetVideoHeight();

	public abstract int onGetCurrentPosition();

	public abstract boolean onIsPlaying();

	public void handlePlayExitByUser() {
		videoState = "exit";
	}

	public void handleError(int what, int extra) {
		videoState = "error " + what + " " + extra;
	}

	public void handlePrepared() {
		videoState = "prepared";
	}

	public void handlePlayCompletion() {
		videoState = "completed";
	}

	/**
	 * The last thing told to the page's video: "exit", "error what extra", "prepared",
	 * "completed", or "" before any.
	 */
	public String getVideoState() {
		return videoState;
	}
}
