/*
 * Checks SkyWebDB against a fresh database for each test. freshProcess copies the site index into
 * a temporary directory and clears the singleton, then getInstance opens it again. The tests cover
 * replacement on unique columns, newest-first ordering by time, deletion of the oldest rows,
 * grouping of sites by category, and rows outliving the singleton.
 */
package com.obbetia.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.obbetia.tv_browser.Browser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The rules of SkyWebDB's tables. */
@RunWith(RobolectricTestRunner.class)
public class SkyWebDBTest {

	private Context app;
	private SkyWebDB db;

	@Before
	public void freshProcess() throws Exception {
		// Must come before getInstance, since it points DB_DIR at the temporary directory and
		// nulls the cached instance.
		Browser.freshProcess();
		app = RuntimeEnvironment.getApplication();
		db = SkyWebDB.getInstance(app);
	}

	@Test
	public void insertReplacesRowsClashingOnTheUniqueColumn() {
		db.addHotSearch(1, "新闻", "");
		// The second call clashes with row 1 on the title, and the third clashes with row 2 on the
		// id. Each insert replaces the row before it, so only 体育 is left.
		db.addHotSearch(2, "新闻", "http://news.example.cn");
		db.addHotSearch(2, "体育", "");
		assertEquals(1, db.getHotSearch().size());
		assertEquals("体育", db.getHotSearch().get(0).getTitle());
		// Both hot sites share every argument but the id and the two last ones, so the second
		// replaces the first and keeps p2.
		db.addHotSites(1, "", "http://a.example.cn", "t1", "p1");
		db.addHotSites(2, "", "http://a.example.cn", "t2", "p2");
		assertEquals(1, db.getHotSites().size());
		assertEquals("p2", db.getHotSites().get(0).getThumbPath());
		// Two bookmarks with the same title but different urls both stay, so the title alone does
		// not clash for bookmarks.
		db.addBookmark("标题", "http://b.example.cn/1", 1, 1, 0, null, null);
		db.addBookmark("标题", "http://b.example.cn/2", 2, 1, 0, null, null);
		assertEquals(2, db.getBookmark().size());
		// Same url as the second bookmark: it replaces that row, and its time 3, the newest, puts
		// 新标题 first.
		db.addBookmark("新标题", "http://b.example.cn/2", 3, 1, 0, null, null);
		assertEquals(2, db.getBookmark().size());
		assertEquals("新标题", db.getBookmark().get(0).getTitle());
	}

	@Test
	public void listsComeNewestFirstAndDeletionTakesTheOldest() {
		// Times arrive out of order (3000, 1000, 2000), so each list must sort by time rather than
		// by insertion.
		for (long t : new long[] { 3000, 1000, 2000 }) {
			db.addPageHistory("页" + t, "http://p.example.cn/" + t, t, null);
			db.addBookmark("签" + t, "http://b.example.cn/" + t, t, 1, 0, null, null);
			db.insertVideoHistory("视" + t, "http://v.example.cn/" + t, t, true);
		}
		assertEquals("页3000", db.getPageHistory().get(0).getTitle());
		assertEquals("页1000", db.getPageHistory().get(2).getTitle());
		assertEquals("签2000", db.getBookmark().get(1).getTitle());
		assertEquals("视3000", db.getVideoHistory().get(0).getTitle());
		assertEquals(3, db.getHistoryCount("page_history"));

		// Removes the row with time 1000 and leaves 3000 then 2000, which is why index 1 now reads
		// 页2000.
		db.deleteLastPageHistory();
		// The video list loses its oldest entry the same way, so 视2000 moves up to index 1.
		db.deleteVideoHistory();
		assertEquals(2, db.getHistoryCount("page_history"));
		assertEquals("页2000", db.getPageHistory().get(1).getTitle());
		assertEquals("视2000", db.getVideoHistory().get(1).getTitle());
		db.deleteAllVideHistory();
		assertEquals(0, db.getHistoryCount("video_history"));
	}

	@Test
	public void allSitesAreGroupedByCategory() {
		db.addAllSites(1, "新闻", "新浪", "http://sina.example.cn");
		db.addAllSites(2, "视频", "优酷", "http://youku.example.cn");
		db.addAllSites(3, "新闻", "搜狐", "http://sohu.example.cn");
		List<WebsitesCategory> all = db.getAllSites();
		assertEquals(2, all.size());
		// The order of categories is not asserted, so the test picks the news category by its
		// title.
		WebsitesCategory news = all.get(0).getCgyTitle().equals("新闻") ? all.get(0) : all.get(1);
		assertEquals(2, news.getSiteList().size());
		// Within a category, sites keep the order they were added in: 新浪 then 搜狐.
		assertEquals("搜狐", news.getSiteList().get(1).getTitle());
	}

	@Test
	public void reopeningKeepsTheExistingFileAndItsRows() throws Exception {
		db.addHotSearch(1, "新闻", "");
		// Only the cached instance is dropped, and DB_DIR and its file stay. The reopened database
		// must read the old row, not start an empty table.
		Browser.setStatic(SkyWebDB.class, "instance", null);
		SkyWebDB reopened = SkyWebDB.getInstance(app);
		assertEquals("新闻", reopened.getHotSearch().get(0).getTitle());
	}
}
