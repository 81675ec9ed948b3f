/*
 * Builds HotWebsites grids and a SearchView from the application context, without starting the
 * activity, and reads their private fields through Browser.get. The tests check which grid cell
 * holds the bookmark tile and how hot words fill two rows.
 */
package com.obbetia.homepage.centerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Paint;
import android.widget.LinearLayout;

import com.obbetia.database.KeywordData;
import com.obbetia.database.RecommendedSiteData;
import com.obbetia.tv_browser.Browser;
import com.obbetia.tv_browser.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The layout rules of the home page's site grids and hot words. */
@RunWith(RobolectricTestRunner.class)
public class HomeViewsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private static List<RecommendedSiteData> sites(int n) {
		List<RecommendedSiteData> list = new ArrayList<RecommendedSiteData>();
		for (int i = 0; i < n; i++) {
			list.add(new RecommendedSiteData("" + i, "http://s" + i + ".example.cn", "", false));
		}
		return list;
	}

	/**
	 * Reads a tile's private data field, which an empty cell lacks, so the helper returns null for
	 * it.
	 */
	private static String url(SingleSiteView tile) throws Exception {
		RecommendedSiteData data = (RecommendedSiteData) Browser.get(tile, "data");
		return data == null ? null : data.getUrl();
	}

	@Test
	public void onlyASixColumnGridGivesItsLastCellToTheBookmarkTile() throws Exception {
		// 2 rows by 6 columns make 12 cells. Five sites fill cells 0 to 4, cell 5 stays empty, and
		// the last cell, 11, holds the "bookmark" entry.
		HotWebsites wide = new HotWebsites(context, 2, 6);
		wide.update(sites(5));
		List<SingleSiteView> cells = Browser.find(wide, SingleSiteView.class);
		assertEquals("http://s4.example.cn", url(cells.get(4)));
		assertNull(url(cells.get(5)));
		assertEquals("bookmark", url(cells.get(11)));

		// 2 by 4 makes 8 cells, so ten sites fill every cell, the last with s7, and no cell is
		// given to the bookmark.
		HotWebsites narrow = new HotWebsites(context, 2, 4);
		narrow.update(sites(10));
		cells = Browser.find(narrow, SingleSiteView.class);
		assertEquals("http://s7.example.cn", url(cells.get(7)));
	}

	@Test
	public void hotWordsWrapIntoTwoRowsAndTheRestIsDropped() throws Exception {
		// dipDiv is a static field read when the words are measured, so it must be set before
		// update.
		BrowserActivity.dipDiv = 1; // as init sets it on a 1920-wide mdpi screen
		String word = "WWWWWWWW";
		Paint paint = new Paint();
		paint.setTextSize(30);
		// The expected fit is (725 + 50) / (word width + 50), so n words fit when n widths plus n
		// - 1 gaps of 50 stay within 725. For example, a width of 100 gives 775 / 150 = 5.
		int perRow = (725 + 50) / ((int) paint.measureText(word) + 50);
		List<KeywordData> words = new ArrayList<KeywordData>();
		// Three rows' worth of words, so a whole third row must be dropped.
		for (int i = 0; i < 3 * perRow; i++) {
			words.add(new KeywordData("" + i, word, ""));
		}
		SearchView search = new SearchView(context);
		search.update(words);
		// Both rows are full, at exactly perRow words each.
		assertEquals(perRow, ((LinearLayout) Browser.get(search, "keywordLayout1")).getChildCount());
		assertEquals(perRow, ((LinearLayout) Browser.get(search, "keywordLayout2")).getChildCount());
	}
}
