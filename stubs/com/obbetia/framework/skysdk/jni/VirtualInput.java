/*
 * Stand-in for the TV's pointer device (a native driver): each call is only logged.
 */
package com.obbetia.framework.skysdk.jni;

import android.util.Log;

public class VirtualInput {

	private static final String tag = "VirtualInput";

	public void open(String device) {
		Log.d(tag, "open " + device);
	}

	public void close() {
		Log.d(tag, "close");
	}

	public void moveMouse(int dx, int dy) {
		Log.d(tag, "moveMouse " + dx + " " + dy);
	}

	public void clickButton(int key) {
		Log.d(tag, "clickButton " + key);
	}
}
