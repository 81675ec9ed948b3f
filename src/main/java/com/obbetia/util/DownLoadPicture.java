/*
 * Fetches a url over HttpURLConnection on a new thread and copies the body in 4096-byte chunks to
 * the path plus ".part". Once the stream ends, that file is renamed onto the path. The call
 * returns before the download begins and tells its caller nothing: any exception is logged and the
 * partial file is deleted.
 */
package com.obbetia.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves the image at a url to a file, on a thread of its own, so callers on the UI thread don't
 * wait. The bytes go to a temporary file first, so the path never holds half an image.
 */
public class DownLoadPicture {

	private static String tag = "BrowserActivity";

	public static void downLoadPicture(final String url, final String path) {
		new Thread("DownLoadPicture") {
			public void run() {
				File tmp = new File(path + ".part");
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// Only connecting is limited, to 5 * 1000 ms; no read timeout is set.
					conn.setConnectTimeout(5 * 1000);
					InputStream is = conn.getInputStream();
					OutputStream os = new FileOutputStream(tmp);
					byte[] bs = new byte[4096];
					int len;
					while ((len = is.read(bs)) != -1) {
						os.write(bs, 0, len);
					}
					os.close();
					is.close();
					conn.disconnect();
					// If the rename fails, the new bytes are dropped and any earlier file at the
					// path stays as it was.
					if (!tmp.renameTo(new File(path))) {
						tmp.delete();
					}
				} catch (Exception e) {
					Log.d(tag, "downLoadPicture failed---" + url + " " + e);
					tmp.delete();
				}
			}
		}.start();
	}
}
