/*
 * Starts the app with Browser.start and polls until the home page shows its hot words and the
 * first site tile has data. It then checks which of homepage, webpage and btn are visible, and the
 * order of words and tile URLs. The package-visible helpers hotWords and siteUrl are also used by
 * HomePageTest to read the page.
 */
package com.obbetia.tv_browser;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obbetia.database.RecommendedSiteData;
import com.obbetia.homepage.centerview.SingleSiteView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: plays Android's part and no more (Browser.start), then checks the home page filled
 * from the content server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** The texts of the hot-word links (TextViews tagged with their URL) below root. */
	static List<String> hotWords(View root) {
		List<String> words = new ArrayList<String>();
		for (TextView t : Browser.find(root, TextView.class)) {
			// Hot-word links are told apart by a String tag; the search EditText is also a
			// TextView and is skipped.
			if (!(t instanceof EditText) && t.getTag() instanceof String) {
				words.add(t.getText().toString());
			}
		}
		return words;
	}

	static String siteUrl(SingleSiteView tile) throws Exception {
		// Reads the tile's private data field by name through Browser.get. A tile not yet filled
		// gives null, which the waitFor conditions treat as not ready.
		RecommendedSiteData site = (RecommendedSiteData) Browser.get(tile, "data");
		return site == null ? null : site.getUrl();
	}

	@Test
	public void startShowsHomePageFilledFromServer() throws Exception {
		final BrowserActivity activity = Browser.start();
		final View home = activity.findViewById(R.id.homepage);
		final List<SingleSiteView> tiles = Browser.find(home, SingleSiteView.class);
		// The tiles list is taken before the wait, so the same views are expected to be filled in
		// place rather than replaced.
		Browser.waitFor("hot words and sites",
				() -> hotWords(home).contains("新闻") && siteUrl(tiles.get(0)) != null);

		assertEquals(View.VISIBLE, home.getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.webpage).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn).getVisibility());
		assertEquals("天气预报", hotWords(home).get(0));
		assertEquals("新闻", hotWords(home).get(1));
		assertEquals("http://www.baidu.com", siteUrl(tiles.get(0)));
		// Tile 7 checks that the server's order holds further into the list, not only for the
		// first tile.
		assertEquals("http://www.iqiyi.com", siteUrl(tiles.get(7)));
	}
}
