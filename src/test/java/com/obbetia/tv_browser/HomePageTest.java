/*
 * Drives the home page through the launched BrowserActivity: site tiles, the bookmark tile, the
 * search box, hot keywords and video history. Most tests call startOffline and seed SkyWebDB
 * before launching, so the page can only fill from the database. The first test instead lets a
 * normal start download the content, waits until it is in the database and the logo file, then
 * relaunches offline. Checks read tile data, the corner pixel of logos, whether the homepage and
 * webpage views are visible, and the URL Browser.page reports after a touch.
 */
package com.obbetia.tv_browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetia.database.RecommendedSiteData;
import com.obbetia.database.SkyWebDB;
import com.obbetia.homepage.centerview.HistoryView;
import com.obbetia.homepage.centerview.HotWebsites;
import com.obbetia.homepage.centerview.SearchView;
import com.obbetia.homepage.centerview.SingleSiteView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The home page's jobs, from the started app. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

	private static SkyWebDB db() {
		// Uses the same getInstance on the Robolectric application as the app, so rows added here
		// are the ones the activity reads.
		return SkyWebDB.getInstance(RuntimeEnvironment.getApplication());
	}

	/** A fresh process whose content server is down, so the home page shows the database. */
	private static void startOffline() throws Exception {
		Browser.freshProcess();
		// Set after freshProcess and before launch, so the activity started next sees the dead
		// server address.
		System.setProperty("CURRENT_SERVER", Browser.deadServer());
	}

	private static BrowserActivity launch() throws Exception {
		// A plain ACTION_MAIN intent, unlike the Browser.start() used for the first run.
		return Browser.launch(new android.content.Intent(android.content.Intent.ACTION_MAIN));
	}

	/** The colour in the top left corner of the image shown: a logo's own colour. */
	private static int corner(ImageView image) {
		Drawable d = image.getDrawable();
		// A null or non-bitmap drawable yields 0, which matches neither colour constant, so
		// waitFor on corner keeps polling until a bitmap logo is set.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getPixel(2, 2) : 0;
	}

	/**
	 * The exact pixels expected from sina.png and baidu.png under Browser.DATA; changing those
	 * images breaks the comparisons.
	 */
	private static final int SINA = 0xffe53935, BAIDU = 0xff1e88e5;

	private static ImageView thumb(SingleSiteView tile) {
		// The first ImageView inside a tile is taken as its logo.
		return Browser.find(tile, ImageView.class).get(0);
	}

	@Test
	public void firstStartStoresContentAndLaterStartShowsDatabaseWhenServerIsDown() throws Exception {
		BrowserActivity first = Browser.start();
		final View home = first.findViewById(R.id.homepage);
		// Both conditions are needed: the download fills the words and the 12 hot sites
		// asynchronously, and the 8 hot search rows are checked only after that.
		Browser.waitFor("download", () -> StartTest.hotWords(home).size() > 2
				&& db().getHotSites().size() == 12);
		assertEquals(8, db().getHotSearch().size());
		final String logo = db().getHotSitePath("http://www.sina.com.cn");
		Browser.waitFor("logo saved", () -> new File(logo).length() > 0);

		// Second run in a fresh process with the server down: words, tile URL and logo pixel must
		// all come from what the first run stored.
		startOffline();
		BrowserActivity later = launch();
		View home2 = later.findViewById(R.id.homepage);
		List<SingleSiteView> tiles = Browser.find(home2, SingleSiteView.class);
		assertEquals("天气预报", StartTest.hotWords(home2).get(0));
		assertEquals("http://www.sina.com.cn", StartTest.siteUrl(tiles.get(1)));
		assertEquals(SINA, corner(thumb(tiles.get(1))));
		assertEquals(View.VISIBLE, home2.getVisibility());
	}

	@Test
	public void siteTilesFillBothGridsAroundTheBookmarkTileAndOpenTheirSite() throws Exception {
		startOffline();
		String server = Browser.server();
		// Three logo cases: site 0 has a saved copy of baidu.png at logo0, site 1 names logo1,
		// which does not exist yet, and the rest have an empty path. All of them give the test
		// server's sina.png as their network logo.
		File logo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logo0");
		Files.copy(new File(Browser.DATA, "logos/baidu.png").toPath(), logo.toPath());
		File missing = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logo1");
		for (int i = 0; i < 14; i++) {
			// Ids run 1..14 and URLs site0..site13.
			db().addHotSites(i + 1, "", "http://site" + i + ".example.cn",
					"http://" + server + "/logos/sina.png",
					i == 0 ? logo.getPath() : i == 1 ? missing.getPath() : "");
		}
		BrowserActivity activity = launch();
		View home = activity.findViewById(R.id.homepage);
		List<HotWebsites> grids = Browser.find(home, HotWebsites.class);
		List<SingleSiteView> first = Browser.find(grids.get(0), SingleSiteView.class);
		List<SingleSiteView> second = Browser.find(grids.get(1), SingleSiteView.class);
		// Traced layout: the first grid holds site0..site10 at positions 0..10 and the bookmark
		// tile at 11, so site11 opens the second grid at 0 and site13 lands at 2.
		assertEquals("http://site10.example.cn", StartTest.siteUrl(first.get(10)));
		assertEquals("bookmark", StartTest.siteUrl(first.get(11)));
		assertEquals("http://site11.example.cn", StartTest.siteUrl(second.get(0)));
		assertEquals("http://site13.example.cn", StartTest.siteUrl(second.get(2)));
		// Site 0's stored file shows at once. Site 1's missing file makes the page fetch the
		// network logo and then write it to logo1.
		assertEquals(BAIDU, corner(thumb(first.get(0))));
		Browser.waitFor("logo from the network", () -> corner(thumb(first.get(1))) == SINA);
		Browser.waitFor("logo saved again", () -> missing.length() > 0);

		// Touching a tile hides the home page, shows the webpage view and loads the tile's URL.
		Browser.touch(first.get(3));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.webpage).getVisibility());
		assertEquals(View.INVISIBLE, home.getVisibility());
		assertEquals("http://site3.example.cn", Browser.page(activity).getUrl());
	}

	@Test
	public void bookmarkTileToastsWithoutBookmarksAndOpensTheBookmarkListWithThem() throws Exception {
		startOffline();
		BrowserActivity activity = launch();
		View home = activity.findViewById(R.id.homepage);
		// Index 11 of the first grid is the bookmark tile, as traced above.
		SingleSiteView bookmarkTile = Browser.find(home, SingleSiteView.class).get(11);
		Browser.touch(bookmarkTile);
		// With no bookmarks the touch only shows the no_bookmark toast and opens no dialog.
		assertEquals(activity.getString(R.string.no_bookmark), ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowDialog.getLatestDialog());

		// After one bookmark is added, the same tile opens a showing dialog whose texts include
		// the <书签> label.
		db().addBookmark("新闻网", "http://news.example.cn", 1000L, 1, 0, null, null);
		Browser.touch(bookmarkTile);
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		List<TextView> texts = Browser.find(menu.getWindow().getDecorView(), TextView.class);
		assertTrue(texts.stream().anyMatch(t -> t.getText().toString().equals("<书签>")));
	}

	@Test
	public void searchButtonOpensBaiduForTheWordsAndAsksForAKeywordWhenBlank() throws Exception {
		startOffline();
		BrowserActivity activity = launch();
		SearchView search = Browser.find(activity.findViewById(R.id.homepage), SearchView.class).get(0);
		EditText box = Browser.find(search, EditText.class).get(0);
		ImageButton button = Browser.find(search, ImageButton.class).get(0);

		// Whitespace-only text counts as blank: the webpage stays INVISIBLE and the box's hint
		// becomes enter_keyword.
		box.setText("  ");
		Browser.touch(button);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.webpage).getVisibility());
		assertEquals(activity.getString(R.string.enter_keyword), box.getHint().toString());

		box.setText("电视剧");
		Browser.touch(button);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.webpage).getVisibility());
		// The query is the UTF-8 percent-encoding of the typed words. The log line carries module
		// Search and hotKey with the raw words.
		assertEquals("http://www.baidu.com/s?wd=%E7%94%B5%E8%A7%86%E5%89%A7", Browser.page(activity).getUrl());
		assertTrue(ShadowLog.getLogsForTag("BrowserActivity").stream().anyMatch(l -> l.msg.contains(
				"BrowserNavigationAction|module=Search|name=|url=http://www.baidu.com/s?wd=%E7%94%B5%E8%A7%86%E5%89%A7|hotKey=电视剧")));
	}

	@Test
	public void hotKeywordOpensItsUrlOrSearchesItsText() throws Exception {
		startOffline();
		db().addHotSearch(1, "地图", "http://map.example.cn/");
		db().addHotSearch(2, "新闻", "");
		BrowserActivity activity = launch();
		SearchView search = Browser.find(activity.findViewById(R.id.homepage), SearchView.class).get(0);
		List<TextView> words = Browser.find(search, TextView.class);
		// EditText is a TextView too, so the search box is removed to leave only the keyword
		// links, in the order their rows were added.
		words.removeIf(t -> t instanceof EditText);

		// Word 1 has an empty URL, so touching it searches its text; word 0 has its own URL and
		// opens it directly.
		Browser.touch(words.get(1));
		assertEquals("http://www.baidu.com/s?wd=%E6%96%B0%E9%97%BB", Browser.page(activity).getUrl());
		Browser.touch(words.get(0));
		assertEquals("http://map.example.cn/", Browser.page(activity).getUrl());
	}

	@Test
	public void videoHistoryListsTheNewestFiveAndOpensAnEntryOrShowsItsTipWhenEmpty() throws Exception {
		startOffline();
		// The first launch has no history rows, so the empty_history tip must become shown.
		BrowserActivity empty = launch();
		HistoryView history = Browser.find(empty.findViewById(R.id.homepage), HistoryView.class).get(0);
		Browser.waitFor("empty tip", () -> Browser.find(history, TextView.class).stream().anyMatch(t ->
				t.isShown() && t.getText().toString().equals(empty.getString(R.string.empty_history))));

		// A new fresh process with seven rows stamped 1000..7000. Only five reach the adapter,
		// newest first, so row 0 is 视频7.
		startOffline();
		for (int i = 1; i <= 7; i++) {
			db().insertVideoHistory("视频" + i, "http://video.example.cn/" + i, 1000L * i, true);
		}
		BrowserActivity activity = launch();
		ListView list = Browser.find(activity.findViewById(R.id.homepage), ListView.class).get(0);
		Browser.waitFor("history rows", () -> list.getChildCount() > 0);
		assertEquals(5, list.getAdapter().getCount());
		TextView newest = (TextView) list.getChildAt(0);
		assertEquals("视频7", newest.getText().toString());
		// With rows present, the empty tip must not be shown; it is searched for under the list's
		// parent.
		assertFalse(Browser.find((View) list.getParent(), TextView.class).stream().anyMatch(t -> t.isShown() && t.getText().toString().equals(
						activity.getString(R.string.empty_history))));
		// Touching a history row loads that row's URL.
		Browser.touch(newest);
		assertNotNull(Browser.page(activity));
		assertEquals("http://video.example.cn/7", Browser.page(activity).getUrl());
	}
}
