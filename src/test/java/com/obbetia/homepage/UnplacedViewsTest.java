/*
 * Adds views that no layout includes to the started activity's homepage container, and drives them
 * directly. The views are the category grid, the video tiles and history list, the video WebView
 * and the page indicator. Each test calls Browser.start, so a fresh process, the content server
 * and the bound service sit behind the views. The tests check child counts, visibility and which
 * url a touch opens.
 */
package com.obbetia.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetia.database.HistoryRecordData;
import com.obbetia.database.RecommendedVideoData;
import com.obbetia.database.WebsiteData;
import com.obbetia.database.WebsitesCategory;
import com.obbetia.homepage.centerview.SingleVideoView;
import com.obbetia.homepage.centerview.VideoHistoryView;
import com.obbetia.homepage.megasites.MegaWebsitesView;
import com.obbetia.homepage.videoview.VideoWebView;
import com.obbetia.tv_browser.Browser;
import com.obbetia.tv_browser.BrowserActivity;
import com.obbetia.tv_browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The public views that no screen places, used by a caller in the started app. */
@RunWith(RobolectricTestRunner.class)
public class UnplacedViewsTest {

	/**
	 * Adding the view under R.id.homepage puts it in the activity's window, so it is laid out and
	 * receives touches as the app's own views do.
	 */
	private static <V extends View> V place(BrowserActivity activity, V view) {
		((ViewGroup) activity.findViewById(R.id.homepage)).addView(view);
		return view;
	}

	@Test
	public void megaWebsitesShowARowACategoryWithTheLinksThatFit() throws Exception {
		BrowserActivity activity = Browser.start();
		String name = "WWWWWW";
		Paint paint = new Paint();
		paint.setTextSize(36);
		// The expected number of links per row: 1200 divided by the measured width of the name at
		// text size 36, plus 60. For example, a width of 140 gives 1200 / 200 = 6.
		int fit = 1200 / (60 + (int) paint.measureText(name));
		List<WebsitesCategory> categories = new ArrayList<WebsitesCategory>();
		// Nine categories of twenty sites each, more than the rows and the links per row can take.
		for (int c = 0; c < 9; c++) {
			List<WebsiteData> sites = new ArrayList<WebsiteData>();
			for (int s = 0; s < 20; s++) {
				sites.add(new WebsiteData("" + s, name, "http://c" + c + "s" + s + ".example.cn/"));
			}
			categories.add(new WebsitesCategory("类" + c, sites));
		}
		MegaWebsitesView mega = place(activity, new MegaWebsitesView(activity));
		mega.update(categories);
		LinearLayout rows = (LinearLayout) mega.getChildAt(0);
		// Nine categories give only eight rows, so the ninth is dropped.
		assertEquals(8, rows.getChildCount());
		LinearLayout row = (LinearLayout) rows.getChildAt(7);
		assertEquals("类7", ((TextView) row.getChildAt(0)).getText().toString());
		// A row's first child is the category label, followed by only the links that fit, not all
		// twenty.
		assertEquals(1 + fit, row.getChildCount());
		// Child 2 is the second link, site s1, so the touch must load c7s1 in the shown tab.
		Browser.touch(row.getChildAt(2));
		assertEquals("http://c7s1.example.cn/", Browser.page(activity).getUrl());
	}

	@Test
	public void videoHistoryShowsFourVideoTilesAndFiveHistoryEntries() throws Exception {
		BrowserActivity activity = Browser.start();
		VideoHistoryView view = place(activity, new VideoHistoryView(activity));
		List<SingleVideoView> tiles = Browser.find(view, SingleVideoView.class);
		// Before any video data is set, touching a tile shows the load-failure toast instead of
		// navigating.
		Browser.touch(tiles.get(0));
		assertEquals("内容加载失败！", ShadowToast.getTextOfLatestToast());

		// Tile 0 gets a local poster file as its thumbPath, while tile 1 has only a thumbUrl on
		// the content server and must download it.
		String poster = new File(Browser.DATA, "thumbs/v1.png").getAbsolutePath();
		String server = Browser.server();
		List<RecommendedVideoData> videos = new ArrayList<RecommendedVideoData>();
		videos.add(new RecommendedVideoData("1", "新闻联播", "", "http://tv.example.cn/v1.html", "", poster));
		videos.add(new RecommendedVideoData("2", "动物世界", "", "http://tv.example.cn/v2.html",
				"http://" + server + "/thumbs/v2.png"));
		// With two videos, tiles 2 and 3 become INVISIBLE, not GONE, so they keep their space.
		view.updateVideo(videos);
		assertEquals(View.VISIBLE, tiles.get(1).getVisibility());
		assertEquals(View.INVISIBLE, tiles.get(2).getVisibility());
		assertEquals(View.INVISIBLE, tiles.get(3).getVisibility());
		assertTrue(Browser.find(tiles.get(1), TextView.class).get(0).getText().toString().equals("动物世界"));
		android.widget.ImageView netPoster = Browser.find(tiles.get(1), android.widget.ImageView.class).get(0);
		// Waits for the downloaded poster, which the test recognises by its bitmap width of 247.
		Browser.waitFor("poster", () -> netPoster.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
				&& ((android.graphics.drawable.BitmapDrawable) netPoster.getDrawable()).getBitmap().getWidth() == 247);
		// Tile 0 opens its video's url in the shown tab.
		Browser.touch(tiles.get(0));
		assertEquals("http://tv.example.cn/v1.html", Browser.page(activity).getUrl());

		List<HistoryRecordData> history = new ArrayList<HistoryRecordData>();
		// Seven entries go in, but the list's adapter holds only five.
		for (int i = 0; i < 7; i++) {
			history.add(new HistoryRecordData("" + i, "视频" + i, "http://h.example.cn/" + i));
		}
		view.updateHistory(history);
		ListView list = Browser.find(view, ListView.class).get(0);
		assertEquals(5, list.getAdapter().getCount());
		// An empty list makes the empty_history text visible beside the list, in the list's
		// parent.
		view.updateHistory(new ArrayList<HistoryRecordData>());
		assertEquals(View.VISIBLE, Browser.find((View) list.getParent(), TextView.class).stream()
				.filter(t -> t.getText().toString().equals(activity.getString(R.string.empty_history)))
				.findFirst().get().getVisibility());
	}

	@Test
	public void videoWebViewShowsLoadingUntil80PercentAndOpensNewWindowsInTheApp() throws Exception {
		BrowserActivity activity = Browser.start();
		VideoWebView video = place(activity, new VideoWebView(activity));
		View loading = video.getChildAt(1);
		video.loadUrl("http://tv.example.cn/");
		assertEquals(View.VISIBLE, loading.getVisibility());
		WebView wv = video.getWebView();
		// Below 80, the overlay stays up and its text shows the progress as plain digits.
		shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 45);
		assertEquals("45", Browser.find(loading, TextView.class).get(0).getText().toString());
		// At 80 the overlay hides, before the load has reached 100.
		shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 80);
		assertEquals(View.INVISIBLE, loading.getVisibility());

		final WebView[] opened = new WebView[1];
		// The message's handler receives the new window's WebView once the client sends the
		// message.
		Message msg = Message.obtain(new android.os.Handler(android.os.Looper.getMainLooper()) {
			public void handleMessage(Message m) {
				opened[0] = ((WebView.WebViewTransport) m.obj).getWebView();
			}
		});
		// onCreateWindow must put a WebView into this transport and send msg, and the test then
		// reads which WebView it was.
		msg.obj = wv.new WebViewTransport();
		// The arguments mean not a dialog and a user gesture, and true means the client handles
		// the new window itself.
		assertTrue(shadowOf(wv).getWebChromeClient().onCreateWindow(wv, false, true, msg));
		Browser.waitFor("new window", () -> opened[0] != null);
		// The new window becomes the activity's shown tab, and the web page view is made visible.
		assertEquals(Browser.page(activity), opened[0]);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.webpage).getVisibility());
	}

	@Test
	public void pageIndicatorMarksTheCurrentPageAndHidesForOnePage() throws Exception {
		BrowserActivity activity = Browser.start();
		PageIndicator colors = place(activity, new PageIndicator(activity, PageIndicator.SelectionType.COLOR_TYPE,
				Color.BLUE, Color.GRAY, 10));
		// Three nextPage calls on three pages end on dot 2, so nextPage stops at the last page
		// instead of wrapping to dot 0.
		colors.setPageCount(3);
		colors.nextPage();
		colors.nextPage();
		colors.nextPage();
		assertEquals(3, colors.getChildCount());
		assertEquals(View.VISIBLE, colors.getVisibility());
		// COLOR_TYPE paints the selected dot with the first colour and every other dot with the
		// second.
		assertEquals(Color.GRAY, ((ColorDrawable) colors.getChildAt(1).getBackground()).getColor());
		assertEquals(Color.BLUE, ((ColorDrawable) colors.getChildAt(2).getBackground()).getColor());
		// Shrinking the count hides the surplus dot with GONE rather than removing it, so three
		// children remain.
		colors.setPageCount(2);
		assertEquals(View.GONE, colors.getChildAt(2).getVisibility());
		// With one page, the whole indicator turns INVISIBLE.
		colors.setPageCount(1);
		assertEquals(View.INVISIBLE, colors.getVisibility());

		PageIndicator alphas = place(activity, new PageIndicator(activity, PageIndicator.SelectionType.ALPHA_TYPE,
				R.drawable.tick, 51, 10));
		alphas.setPageCount(2);
		alphas.nextPage();
		// nextPage then prevPage brings the selection back to dot 0.
		alphas.prevPage();
		assertEquals(1.0f, alphas.getChildAt(0).getAlpha(), 0.001f);
		assertEquals(0.2f, alphas.getChildAt(1).getAlpha(), 0.001f);

		PageIndicator images = place(activity, new PageIndicator(activity, PageIndicator.SelectionType.IMAGE_TYPE,
				R.drawable.tick, R.drawable.no_tick, 10));
		images.setPageCount(2);
		// IMAGE_TYPE sets the selected dot's background from the first resource and the others
		// from the second.
		assertEquals(R.drawable.tick, shadowOf(images.getChildAt(0).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.no_tick, shadowOf(images.getChildAt(1).getBackground()).getCreatedFromResId());
	}
}
