/*
 * Tests WebHandler's four download calls against content servers. A ContentServer serving
 * truncated JSON, and a dead server, must each give null for every call and leave the hot-search
 * table empty. The default server from Browser.server() must yield hot videos with absolute URLs,
 * and website categories whose ids in the all_sites table keep counting from one category into the
 * next. Each test starts from Browser.freshProcess() and takes SkyWebDB afresh. handlerFor picks
 * the server through the CURRENT_SERVER system property before it builds the handler.
 */
package com.obbetia.tv_browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obbetia.database.RecommendedVideoData;
import com.obbetia.database.SkyWebDB;
import com.obbetia.database.WebsitesCategory;

import contentserver.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** WebHandler's downloads through the content client stand-in, and the client's paging. */
@RunWith(RobolectricTestRunner.class)
public class WebHandlerTest {

	/**
	 * Taken again in every setup, after the reset, so assertions read the database of that fresh
	 * state.
	 */
	private SkyWebDB db;

	/**
	 * Browser.freshProcess() runs first and SkyWebDB.getInstance second, so db is always obtained
	 * after the reset and never before it.
	 */
	@Before
	public void freshProcess() throws Exception {
		Browser.freshProcess();
		db = SkyWebDB.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * The server reaches the handler only through the CURRENT_SERVER system property, which is set
	 * before construction and factory setup. It is not cleared here, so it stays set for whatever
	 * runs later in the same JVM.
	 */
	private static WebHandler handlerFor(String server) {
		System.setProperty("CURRENT_SERVER", server);
		WebHandler handler = new WebHandler(null);
		handler.initWebComplexFactory(null);
		return handler;
	}

	@Test
	public void downloadsGiveNullWhenTheServerIsDownOrAnswersGarbage() throws Exception {
		// Each of the four JSON paths gets the same truncated text, an opened object with a key
		// and no value, so every download meets unparseable input.
		File garbage = Files.createTempDirectory("garbage").toFile();
		for (String path : new String[] { "search/hotwords.json", "website/tops/hotWebsite.json",
				"media/tops/hotVideo.json", "website/categorys.json" }) {
			File f = new File(garbage, path);
			// mkdirs creates the nested folders such as search and website/tops; without them the
			// write would fail.
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), "[{\"key\":".getBytes());
		}
		// The second argument is 0; the test relies only on getAddress to learn where this server
		// listens.
		ContentServer bad = new ContentServer(garbage, 0);
		// The same four nulls are required both from a reachable server that answers broken JSON
		// and from Browser.deadServer().
		for (String server : new String[] { bad.getAddress(), Browser.deadServer() }) {
			WebHandler handler = handlerFor(server);
			assertNull(handler.downLoadKeyWord());
			assertNull(handler.downLoadHotSites());
			assertNull(handler.downLoadHotVideo());
			assertNull(handler.downLoadWebsites());
		}
		bad.stop();
		// After all eight failed downloads the hot-search list is still empty, so a failed
		// download stores nothing there.
		assertEquals(0, db.getHotSearch().size());
	}

	@Test
	public void hotVideosTakeTheirSourceUrl() throws Exception {
		String server = Browser.server();
		List<RecommendedVideoData> videos = handlerFor(server).downLoadHotVideo();
		assertEquals(3, videos.size());
		assertEquals("http://" + server + "/media/v2.mp4", videos.get(1).getUrl());
		assertEquals("http://" + server + "/thumbs/v2.png", videos.get(1).getThumbUrl());
		assertEquals("http://" + server + "/media/v2.mp4", db.getHotVideo().get(1).getUrl());
		// The stored thumb path must equal what getHotVideoPath derives from the downloaded thumb
		// URL.
		assertEquals(db.getHotVideoPath(videos.get(1).getThumbUrl()), db.getHotVideo().get(1).getThumbPath());
	}

	@Test
	public void websiteIdsRunOnAcrossCategories() throws Exception {
		// Three categories come back; the second is titled 视频 and holds four sites, the first of
		// them 优酷.
		List<WebsitesCategory> categories = handlerFor(Browser.server()).downLoadWebsites();
		assertEquals(3, categories.size());
		assertEquals("视频", categories.get(1).getCgyTitle());
		assertEquals("优酷", categories.get(1).getSiteList().get(0).getTitle());
		assertEquals(4, categories.get(1).getSiteList().size());

		// Opens the database file under browser_data604 directly and read-only, then reads id and
		// category from all_sites in id order.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "browser_data604/skyweb.db");
		SQLiteDatabase sql = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = sql.rawQuery("SELECT id, category FROM all_sites ORDER BY id", null);
		List<String> rows = new ArrayList<String>();
		while (c.moveToNext()) {
			// Each row is the id with the category appended, as in 7视频.
			rows.add(c.getInt(0) + c.getString(1));
		}
		c.close();
		sql.close();
		// Id 6 at position 5 and id 12 at position 11 fit twelve ids numbered from 1 with no gap.
		// 新闻 at 6 beside 视频 at 7 shows the numbering carries on into the next category instead of
		// restarting.
		assertEquals(12, rows.size());
		assertEquals("6新闻", rows.get(5));
		assertEquals("7视频", rows.get(6));
		assertEquals("12购物", rows.get(11));
	}
}
