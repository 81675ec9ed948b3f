/*
 * Tests fetching images from the Browser.server() content server. DownLoadPicture must write a
 * file only for an image that exists. SkyNetImageCache.downloadUrl must call its listener with a
 * bitmap, or with null on failure, and must refuse an image above the BITMAP_DECODE_MAX_SIZE
 * property. A new SkyNetImageCache is constructed after each change of that property. The After
 * method clears the property and builds one more, so later tests get the default.
 */
package com.obbetia.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.obbetia.tv_browser.Browser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** Images from the content server: saved to a file, or loaded into the cache. */
@RunWith(RobolectricTestRunner.class)
public class ImagesTest {

	@After
	public void defaultLimit() {
		System.clearProperty("BITMAP_DECODE_MAX_SIZE");
		new SkyNetImageCache();
	}

	@Test
	public void downLoadPictureSavesTheImageOrNothing() throws Exception {
		File dir = Files.createTempDirectory("pictures").toFile();
		File saved = new File(dir, "logo");
		DownLoadPicture.downLoadPicture("http://" + Browser.server() + "/logos/qq.png", saved.getPath());
		// The missing logo must leave no file behind: the later listing expects only logo in the
		// folder.
		DownLoadPicture.downLoadPicture("http://" + Browser.server() + "/logos/none.png", dir + "/none");
		Browser.waitFor("the file", () -> saved.exists());
		assertArrayEquals(Files.readAllBytes(new File(Browser.DATA, "logos/qq.png").toPath()),
				Files.readAllBytes(saved.toPath()));
		// waitFor only covered the first download, so the sleep gives the second time to finish
		// before the folder is counted.
		Thread.sleep(300);
		assertEquals(1, dir.list().length);
	}

	private static Object load(String url) throws Exception {
		// Capacity one; poll waits up to ten seconds and gives null if the listener never ran,
		// which tells a hang apart from the failed marker.
		final BlockingQueue<Object> result = new ArrayBlockingQueue<Object>(1);
		SkyNetImageCache.getSkyNetImageCache().downloadUrl(url, new SkyNetImageCache.ImageLoadListener() {
			public void loadFinished(String u, Bitmap bitmap) {
				// A null bitmap is turned into the string failed, since the queue cannot hold
				// null.
				result.add(bitmap == null ? "failed" : bitmap);
			}
		});
		return result.poll(10, TimeUnit.SECONDS);
	}

	@Test
	public void imageCacheLoadsWithinTheSizeLimitAndCallsBackWithNullOnFailure() throws Exception {
		String logo = "http://" + Browser.server() + "/logos/jd.png";
		assertEquals("failed", load("http://" + Browser.server() + "/logos/missing.png"));
		// 30420 is one below the limit at which jd.png loads, and 30421 is enough, so the two
		// steps pin the exact boundary.
		System.setProperty("BITMAP_DECODE_MAX_SIZE", "30420");
		new SkyNetImageCache();
		assertEquals("failed", load(logo));
		// getBitmap for a URL that was never loaded gives null.
		assertNull(SkyNetImageCache.getSkyNetImageCache().getBitmap("http://" + Browser.server() + "/logos/qq.png", null));
		System.setProperty("BITMAP_DECODE_MAX_SIZE", "30421");
		new SkyNetImageCache();
		Bitmap bitmap = (Bitmap) load(logo);
		assertEquals(234, bitmap.getWidth());
		// The loaded bitmap is the one cached under its URL, and it has not been recycled.
		assertEquals(bitmap, SkyNetImageCache.getSkyNetImageCache().getBitmap(logo, null));
		assertFalse(bitmap.isRecycled());
	}
}
