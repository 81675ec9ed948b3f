/*
 * Caches network images in two tiers and loads missing ones in the background. getBitmap checks a
 * byte-bounded LRU cache of strong references, then a map of soft references. On a miss it returns
 * null and queues an ImageHttpLoader on a three-thread pool. The loader downloads, size-checks and
 * decodes the image, stores it in the strong cache, and reports the bitmap, or null, to the
 * listener on the pool thread. Bitmaps leaving the strong cache move into the soft map, where the
 * garbage collector may reclaim them.
 */
package com.obbetia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.LruCache;

import com.obbetia.framework.skysdk.properties.SkyGeneralProperties;
import com.obbetia.framework.skysdk.util.SkyThreadHandler;
import com.obbetia.framework.skysdk.util.SkyThreadPool;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;

public class SkyNetImageCache implements SkyNetImageListener {

	public interface ImageLoadListener {
		public void loadFinished(String url, Bitmap bitmap);
	} // end ImageLoadListener

	/**
	 * Initial capacity of the soft map, which is kept in access order.
	 */
	private final static int SOFT_CACHE_CAPACITY = 40;
	private static LinkedHashMap<String, SoftReference<Bitmap>> sSoftBitmapCache = new LinkedHashMap<String, SoftReference<Bitmap>>(
			SOFT_CACHE_CAPACITY, 0.75f, true);
	private static int decodemaxSize = -1;
	private final static int hardCachedSize = 1024 * 1024 * 10;
	/**
	 * Holds up to 10 MB of pixel data; a 200x100 ARGB_8888 bitmap has 800 row bytes and counts as
	 * 80,000 bytes.
	 */
	private static LruCache<String, Bitmap> sHardBitmapCache = new LruCache<String, Bitmap>(
			hardCachedSize) {
		/**
		 * Measure item size in bytes rather than units which is more practical
		 * for a bitmap cache
		 */
		@Override
		public int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getRowBytes() * bitmap.getHeight();
		}

		// LruCache calls this on eviction and also when a key is replaced or removed; the old
		// bitmap is kept softly reachable instead of dropped.
		@Override
		protected void entryRemoved(boolean evicted, String key,
				Bitmap oldValue, Bitmap newValue) {
			Log.v("HOMEPAGE", "hard cache is full , push to soft cache");
			sSoftBitmapCache.put(key, new SoftReference<Bitmap>(oldValue));
		}
	};

	// Created after the static fields above so the constructor's decodemaxSize is not reset
	private static SkyNetImageCache imageCache = new SkyNetImageCache();

	Context mContext;
	private SkyThreadPool threadPool = new SkyThreadPool(3);

	/**
	 * Holds the soft-map lock while inserting because an insertion can evict, and eviction writes
	 * into the soft map through entryRemoved.
	 */
	private boolean putBitmap(String url, Bitmap map) {
		if (map != null) {
			synchronized (sSoftBitmapCache) {
				sHardBitmapCache.put(url, map);
				return true;
			}
		}
		return false;
	}

	public Bitmap getBitmap(String url, ImageLoadListener loadListener) {
		if (url == null) {
			return null;
		}

		return getBitmapEx(url, loadListener);
	}

	/**
	 * Returns a cached bitmap, or null after queuing a download; repeated calls for the same
	 * missing URL each queue another download.
	 */
	private Bitmap getBitmapEx(String url, ImageLoadListener loadListener) {
		/* First try the hard reference cache */
		synchronized (sHardBitmapCache) {
			final Bitmap bitmap = sHardBitmapCache.get(url);
			if (bitmap != null) {
				return bitmap;
			}
		}

		synchronized (sSoftBitmapCache) {
			final SoftReference<Bitmap> bitmapReference = sSoftBitmapCache
					.get(url);
			if (bitmapReference != null) {
				final Bitmap bitmap = bitmapReference.get();
				if (bitmap != null) {
					return bitmap;
				} else {
					// Soft reference has been Garbage Collected
					Log.v("HOMEPAGE", "soft reference 已经被回收");
					sSoftBitmapCache.remove(url);
					downloadUrl(url, loadListener);
				}
			} else {
				downloadUrl(url, loadListener);
			}
		}

		return null;
	}

	/**
	 * Stores this as the shared instance and reads an optional pixel-count limit; without the
	 * property, the default in isBitmapOutOfSize applies.
	 */
	public SkyNetImageCache() {
		imageCache = this;
		String decodeSize = SkyGeneralProperties
				.getProperty("BITMAP_DECODE_MAX_SIZE");
		if (decodeSize != null) {
			decodemaxSize = Integer.valueOf(decodeSize);
		}

	}

	public static SkyNetImageCache getSkyNetImageCache() {
		return imageCache;
	}

	public void downloadUrl(String urlStr, ImageLoadListener mListener) {
		threadPool.addHandler(new ImageHttpLoader(urlStr, mListener));
	}

	public class ImageHttpLoader extends SkyThreadHandler {
		private ImageLoadListener mListener = null;
		private String murl;

		ImageHttpLoader(String url, ImageLoadListener listener) {
			murl = url;
			mListener = listener;
		}

		/**
		 * Opens the URL twice: the first stream is consumed decoding only the dimensions, so an
		 * accepted image is fetched again for the real decode. For an error status, getInputStream
		 * throws (FileNotFoundException for 404) before the status check; run handles that.
		 */
		public Bitmap getImage(String path) throws Exception {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			InputStream inStream = conn.getInputStream();// 通过输入流获取图片数据
			if (conn.getResponseCode() == 200) {

				BitmapFactory.Options options = new BitmapFactory.Options();
				// 设置为true,只读取图片的大小
				options.inJustDecodeBounds = true;
				// 利用BitmapFactory 对图片进行解码
				BitmapFactory.decodeStream(inStream, null, options);

				// Rejects by pixel count, not bytes: 5000x5000 is exactly 25,000,000 and is
				// refused under the default limit.
				if (isBitmapOutOfSize(options.outHeight * options.outWidth)) {
					conn.disconnect();
					return null;
				} else {
					conn.disconnect();
					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(5 * 1000);
					conn.setRequestMethod("GET");
					inStream = conn.getInputStream();// 通过输入流获取图片数据
					Bitmap bitmap = BitmapFactory.decodeStream(inStream);
					inStream.close();
					conn.disconnect();
					return bitmap;
				}

			}
			conn.disconnect();
			return null;
		}

		/**
		 * Success, a null result, any Exception and OutOfMemoryError each call the listener once
		 * on the pool thread; only a non-null bitmap is cached.
		 */
		@Override
		public void run() {
			Bitmap mbitmap = null;

			try {
				System.out.println("SDK  try++++++++++++++++++++++++++++++++++++++++++");
				mbitmap = getImage(murl);

				if (mbitmap != null) {
					putBitmap(murl, mbitmap);
					if (mListener != null) {
						mListener.loadFinished(murl, mbitmap);
					}
				} else {
					if (mListener != null) {
						mListener.loadFinished(murl, null);
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				System.out
						.println("SDK  filenotfoundexceipton++++++++++++++++++++++++++++++++++++++++++");
				if (mListener != null) {
					System.out
							.println("SDK  filenotfoundexceipton1111++++++++++++++++++++++++++++++++++++++++++");
					mListener.loadFinished(murl, null);
				}
			} catch (OutOfMemoryError e) {
				if (mListener != null) {
					System.out
							.println("SDK  OutOfMemoryError++++++++++++++++++++++++++++++++++++++++++");
					mListener.loadFinished(murl, null);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				System.out
						.println("SDK  Exception++++++++++++++++++++++++++++++++++++++++++");
				if (mListener != null) {
					System.out
							.println("SDK  Exception++++++++++++++++++++++++++++++++++++++++++");
					mListener.loadFinished(murl, null);
				}
			}

			System.out.println("SDK  call()++++++++++++++++++++++++++++++++++++++++++");
		}

	}

	/**
	 * Callbacks required by SkyNetImageListener; they do nothing here.
	 */
	@Override
	public void onFinished(String url, String path) {
	}

	@Override
	public void onFailed(String url, String error) {
	}

	@Override
	public void onStreamFinished(String url, Bitmap bitmap) {
	}

	@Override
	public void onStreamFailed(String url) {
	}

	/**
	 * A configured positive limit wins; a limit of 1,000,000 refuses a 1000x1000 image because the
	 * test uses >=.
	 */
	private boolean isBitmapOutOfSize(int cursize) {

		if (decodemaxSize > 0) {
			return cursize >= decodemaxSize;
		} else {
			return cursize >= 250 * 100 * 1000; // 防止解码OOM
		}

	}
}
