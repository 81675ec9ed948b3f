/*
 * Callbacks reporting image results, either saved to a path or delivered as a decoded bitmap.
 */
package com.obbetia.util;

import android.graphics.Bitmap;

public interface SkyNetImageListener {

	public void onFinished(String url, String savePath);
	public void onFailed(String url, String errorMsg);
	public void onStreamFinished(String url, Bitmap bitmap);
	public void onStreamFailed(String url);
}
