/*
 * Drives a started BrowserActivity through pages, keys, intents, the voice bridge and action logs.
 * The tests check the WebView's shadow, toasts, logs and the database. EngineWebView, taken from
 * each WebView, records engine calls as strings, which several tests clear and then compare in
 * order. key sends a down and an up and idles the main looper, so a press has fully taken effect
 * before the next assertion.
 */
package com.obbetia.tv_browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.http.SslError;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obbetia.database.Bookmark;
import com.obbetia.database.SkyWebDB;
import com.obbetia.util.BrowserConstants;
import com.obbetia.webSDK.log.LogConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Browsing: pages, keys, intents, voice commands and action logs, from the started app. */
@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {

	/**
	 * The user agent a new tab gets by default, and what getUAString returns for an unknown name.
	 */
	private static final String IPAD = "Mozilla/5.0 (iPad; CPU OS 4_3_2 like Mac OS X;en-us) AppleWebKit/533.17.9 (KHTML, like Gecko) Version/5.0.2 Mobile/8H7 Safari/6533.18.5";

	static EngineWebView engine(WebView wv) {
		// The cast works only if EngineWebView is the shadow registered for WebView.
		return (EngineWebView) Shadow.extract(wv);
	}

	static void key(BrowserActivity activity, int code) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * Only the message text, in logging order, since the last ShadowLog.clear.
	 */
	static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
	}

	static boolean shown(BrowserActivity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The page's tab with the given back list, as the engine would have built it. */
	static WebView pageWithHistory(BrowserActivity activity, String... urls) throws Exception {
		// GotoUrl opens the last url, then each url is pushed in order, so the last one is current
		// and the earlier ones lie behind it.
		activity.GotoUrl(urls[urls.length - 1]);
		WebView wv = Browser.page(activity);
		for (String url : urls) {
			shadowOf(wv).pushEntryToHistory(url);
		}
		return wv;
	}

	@Test
	public void openingAPageShowsItWithProgressAndSavesItsTitle() throws Exception {
		BrowserActivity activity = Browser.start();
		// An empty url shows the load-failure toast and leaves the web page hidden.
		activity.GotoUrl("");
		assertEquals(activity.getString(R.string.downloadpagefail), ShadowToast.getTextOfLatestToast());
		assertFalse(shown(activity, R.id.webpage));

		activity.GotoUrl("http://a.example.cn/");
		WebView wv = Browser.page(activity);
		assertEquals("http://a.example.cn/", wv.getUrl());
		// A new tab starts with the iPad user agent.
		assertEquals(IPAD, wv.getSettings().getUserAgentString());
		assertTrue(shown(activity, R.id.webpage));
		assertFalse(shown(activity, R.id.homepage));

		shadowOf(wv).getWebViewClient().onPageStarted(wv, wv.getUrl(), null);
		// 30 percent is not enough to show the bar, 60 shows it, and 100 hides it again.
		shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 30);
		// A condition that is always true idles the looper once, so any posted update runs before
		// the check.
		Browser.waitFor("progress", () -> true);
		assertFalse(shown(activity, R.id.progresslayout));
		shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 60);
		Browser.waitFor("progress bar", () -> shown(activity, R.id.progresslayout));
		shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 100);
		Browser.waitFor("progress bar gone", () -> !shown(activity, R.id.progresslayout));

		SkyWebDB db = SkyWebDB.getInstance(activity);
		// Inserts 31 old rows with times 0 to 30 before the new visit. The count stays at 31
		// afterwards, so the oldest row, 旧0, is dropped and 旧1 becomes the last.
		for (int i = 0; i < 31; i++) {
			db.addPageHistory("旧" + i, "http://old.example.cn/" + i, i, null);
		}
		// The favicon set before onReceivedTitle is saved to a file, and the row keeps its path.
		shadowOf(wv).setFavicon(Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
		shadowOf(wv).getWebChromeClient().onReceivedTitle(wv, "甲");
		List<Bookmark> history = db.getPageHistory();
		assertEquals(31, history.size());
		assertEquals("甲", history.get(0).getTitle());
		assertEquals("http://a.example.cn/", history.get(0).getUrl());
		assertTrue(new File(history.get(0).getFavcion()).length() > 0);
		assertEquals("旧1", history.get(30).getTitle());
	}

	@Test
	public void backStepsThePageAndLeavesTheFirstPageForHomeOrFinishes() throws Exception {
		BrowserActivity activity = Browser.start();
		WebView wv = pageWithHistory(activity, "http://a.example.cn/", "http://b.example.cn/");
		// With a page behind it, BACK steps the WebView back once.
		key(activity, KeyEvent.KEYCODE_BACK);
		assertEquals(1, shadowOf(wv).getGoBackInvocations());
		// At the first entry, BACK leaves the page for the home page.
		key(activity, KeyEvent.KEYCODE_BACK);
		assertTrue(shown(activity, R.id.homepage));
		assertFalse(shown(activity, R.id.webpage));

		// On the home page, the first BACK only shows the exit toast, and the second finishes the
		// activity.
		key(activity, KeyEvent.KEYCODE_BACK);
		assertEquals(activity.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		key(activity, KeyEvent.KEYCODE_BACK);
		assertTrue(activity.isFinishing());

		Browser.freshProcess();
		// When the activity is opened on a url from an intent, BACK on the page finishes instead
		// of going home.
		BrowserActivity outside = Browser.launch(new Intent().putExtra("url", "http://c.example.cn/"));
		key(outside, KeyEvent.KEYCODE_BACK);
		assertTrue(outside.isFinishing());
	}

	@Test
	public void backChoosesTwoStepsOverADuplicateEntry() throws Exception {
		BrowserActivity activity = Browser.start();
		// same url (and title) as the entry before: two steps
		WebView wv = pageWithHistory(activity, "http://a.example.cn/", "http://b.example.cn/", "http://b.example.cn/");
		// Steps over both b entries and lands on a.
		key(activity, KeyEvent.KEYCODE_BACK);
		assertEquals("http://a.example.cn/", wv.copyBackForwardList().getCurrentItem().getUrl());
		// a plain step remembers the url it left; stepping from it again takes two steps
		wv = pageWithHistory(activity, "http://a.example.cn/", "http://b.example.cn/", "http://c.example.cn/");
		// A plain step goes from c to b and remembers c.
		key(activity, KeyEvent.KEYCODE_BACK);
		assertEquals("http://b.example.cn/", wv.copyBackForwardList().getCurrentItem().getUrl());
		// A new page list whose current url is c again: it matches the remembered url, so BACK
		// takes two steps, past y to x.
		wv = pageWithHistory(activity, "http://x.example.cn/", "http://y.example.cn/", "http://c.example.cn/");
		key(activity, KeyEvent.KEYCODE_BACK);
		assertEquals("http://x.example.cn/", wv.copyBackForwardList().getCurrentItem().getUrl());
	}

	@Test
	public void dpadMovesThePointerFasterWhileRepeatedUpToTheCapAndScrollsAtTheEdges() throws Exception {
		BrowserActivity activity = Browser.start();
		activity.GotoUrl("http://a.example.cn/");
		WebView wv = Browser.page(activity);
		ShadowLog.clear();
		// Fifteen repeated downs. The step grows from 23 to 25 to 28 and on, until it reaches 120
		// and stays there.
		for (int i = 0; i < 15; i++) {
			key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
		}
		// A change of direction does not restart at 23: the left step is logged as 28.
		key(activity, KeyEvent.KEYCODE_DPAD_LEFT);
		List<String> moves = logs("VirtualInput");
		assertEquals("moveMouse 0 23", moves.get(0));
		assertEquals("moveMouse 0 25", moves.get(1));
		assertEquals("moveMouse 0 28", moves.get(2));
		assertEquals("moveMouse 0 113", moves.get(12));
		assertEquals("moveMouse 0 120", moves.get(13));
		assertEquals("moveMouse 0 120", moves.get(14));
		assertEquals("moveMouse -28 0", moves.get(15));

		// Clears the recorded calls so that only the edge scrolls below are compared.
		engine(wv).calls.clear();
		// A hover near the bottom-right puts the pointer at the edge. There, down pages the view
		// and right scrolls by 50 instead of moving the pointer.
		activity.myOnHoverListener.onHover(wv, MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 1800, 1050, 0));
		key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
		key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		// Near the top-left, up pages up and left scrolls back by 50. Codes 765 and 764 then
		// scroll by -80 and 80.
		activity.myOnHoverListener.onHover(wv, MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 100, 100, 0));
		key(activity, KeyEvent.KEYCODE_DPAD_UP);
		key(activity, KeyEvent.KEYCODE_DPAD_LEFT);
		key(activity, 765);
		key(activity, 764);
		assertEquals(List.of("pageDown true", "javascript:window.scrollBy(50,0)", "pageUp true",
				"javascript:window.scrollBy(-50,0)", "javascript:window.scrollBy(0,-80)",
				"javascript:window.scrollBy(0,80)"), engine(wv).calls);

		ShadowLog.clear();
		// ENTER and DPAD_CENTER each click once.
		key(activity, KeyEvent.KEYCODE_ENTER);
		key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(2, logs("VirtualInput").size());
		// a second OK press whose key-down went elsewhere clicks on its key-up
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
		// All three clicks log the same clickButton message.
		assertEquals(List.of("clickButton 1000", "clickButton 1000", "clickButton 1000"), logs("VirtualInput"));
	}

	@Test
	public void pageRulesOfTheWebViewClient() throws Exception {
		BrowserActivity activity = Browser.start();
		activity.GotoUrl("http://a.example.cn/");
		WebView wv = Browser.page(activity);
		MyWebViewClient client = (MyWebViewClient) shadowOf(wv).getWebViewClient();

		// Records whether the client cancels the SSL error instead of proceeding.
		final boolean[] cancelled = { false };
		client.onReceivedSslError(wv, new SslErrorHandler() {
			public void cancel() {
				cancelled[0] = true;
			}
		}, (SslError) null);
		assertTrue(cancelled[0]);
		// about:blank and plain http stay in the WebView. The app-store link and the unknown
		// scheme are taken over by the client, and the checked toast comes from the last of these
		// calls.
		assertFalse(client.shouldOverrideUrlLoading(wv, "about:blank"));
		assertFalse(client.shouldOverrideUrlLoading(wv, "http://b.example.cn/"));
		assertTrue(client.shouldOverrideUrlLoading(wv, "https://itunes.apple.com/app/1"));
		assertTrue(client.shouldOverrideUrlLoading(wv, "baiduvideoipadapp://play"));
		assertEquals("很抱歉，无法加载网页", ShadowToast.getTextOfLatestToast());
		// onReceivedError shows the description it is given as a toast.
		client.onReceivedError(wv, -2, "无法连接", "http://b.example.cn/");
		assertEquals("无法连接", ShadowToast.getTextOfLatestToast());
		// The D-pad keys 19 to 23, ENTER (66) and the two scroll codes are kept from the page,
		// while other keys such as A reach it.
		for (int code : new int[] { 19, 20, 21, 22, 23, 66, 764, 765 }) {
			assertTrue(client.shouldOverrideKeyEvent(wv, new KeyEvent(KeyEvent.ACTION_DOWN, code)));
		}
		assertFalse(client.shouldOverrideKeyEvent(wv, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));

		engine(wv).calls.clear();
		// Two finishes of one load insert the voice script once, and a second load inserts it
		// again, so two insertions in all.
		client.onPageStarted(wv, "http://b.example.cn/", null);
		client.onPageFinished(wv, "http://b.example.cn/");
		client.onPageFinished(wv, "http://b.example.cn/");
		client.onPageStarted(wv, "http://c.example.cn/", null);
		client.onPageFinished(wv, "http://c.example.cn/");
		assertEquals(2, engine(wv).calls.stream().filter(c -> c.contains("VoiceControlWebBrowser.js")).count());
		// PVLOG is a static count that goes up by one per visited-history update.
		int pv = BrowserActivity.PVLOG;
		client.doUpdateVisitedHistory(wv, "http://c.example.cn/", true);
		assertEquals(pv + 1, BrowserActivity.PVLOG);

		// checkUrl is true for the two search urls and false for the plain site.
		assertTrue(client.checkUrl("http://www.baidu.com/s?wd=x"));
		assertTrue(client.checkUrl("http://so.iqiyi.com/so/q_x"));
		assertFalse(client.checkUrl("http://www.sohu.com/"));
	}

	@Test
	public void intentsOpenUrlsRunVoiceCommandsAndFinish() throws Exception {
		// freshProcess then launch, not start, so the first intent carries a url instead of the
		// launcher action.
		Browser.freshProcess();
		BrowserActivity activity = Browser.launch(new Intent().putExtra("url", "http://a.example.cn/"));
		assertEquals("http://a.example.cn/", Browser.page(activity).getUrl());
		assertTrue(shown(activity, R.id.webpage));

		// A keyword intent becomes a javascript: url that calls the bridge only when the page has
		// it.
		activity.onNewIntent(new Intent().putExtra("keyword", "reload()"));
		assertEquals("javascript:if(window.voiceBrowser){window.voiceBrowser.reload()};",
				Browser.page(activity).getUrl());
		activity.onNewIntent(new Intent().putExtra("url", "http://b.example.cn/"));
		assertEquals("http://b.example.cn/", Browser.page(activity).getUrl());
		// about:blank returns to the home page.
		activity.onNewIntent(new Intent().putExtra("url", "about:blank"));
		assertTrue(shown(activity, R.id.homepage));

		Browser.freshProcess();
		// With showMenu false, the menu button is hidden, MENU opens no dialog, and BACK no longer
		// goes home.
		activity = Browser.launch(new Intent().putExtra("showMenu", false).putExtra("url", "http://c.example.cn/"));
		assertEquals("http://c.example.cn/", Browser.page(activity).getUrl());
		assertEquals(View.GONE, activity.findViewById(R.id.btn).getVisibility());
		key(activity, KeyEvent.KEYCODE_MENU);
		assertNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
		key(activity, KeyEvent.KEYCODE_BACK);
		assertFalse(shown(activity, R.id.homepage));
		WebView first = Browser.page(activity);
		// addNewWindow makes a new WebView the shown tab.
		activity.addNewWindow();
		assertTrue(Browser.page(activity) != first);
		assertTrue(shown(activity, R.id.webpage));

		Browser.freshProcess();
		activity = Browser.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("http://d.example.cn/")));
		assertEquals("http://d.example.cn/", Browser.page(activity).getUrl());
		// The killself broadcast finishes the activity once the looper delivers it.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.obbetia.tv_browser.killself"));
		Browser.waitFor("finish", activity::isFinishing);
	}

	@Test
	public void withoutNetworkAToastSaysSoAndTheNetworkSettingsOpen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// There is no active network before start, so the launch shows the no_network toast and
		// opens the network operator settings.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		BrowserActivity activity = Browser.start();
		assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
		assertEquals(Settings.ACTION_NETWORK_OPERATOR_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void voiceBridgeCommandsActOnThePage() throws Exception {
		BrowserActivity activity = Browser.start();
		WebView wv = pageWithHistory(activity, "http://a.example.cn/", "http://b.example.cn/");
		// A second tab is opened so the user-agent change can be seen reaching both tabs.
		activity.addNewWindow();
		WebView other = Browser.page(activity);
		// The bridge registered on the first tab as voiceBrowser. Its commands act on wv, even
		// though other is now shown.
		ControllBrowser voice = (ControllBrowser) shadowOf(wv).getJavascriptInterface("voiceBrowser");
		engine(wv).calls.clear();
		voice.goBack();
		voice.goForward();
		voice.reload();
		voice.stopLoading();
		voice.myPageDown();
		voice.myPageUp();
		voice.myZoomIn();
		voice.myZoomOut();
		voice.clickByText("下一页");
		voice.setUserAgentString("IE9_USERAGENT");
		// Commands are posted, so the test waits for six recorded engine calls. goBack, goForward
		// and reload are counted by the shadow instead of being recorded there.
		Browser.waitFor("commands", () -> engine(wv).calls.size() == 6);
		assertEquals(1, shadowOf(wv).getGoBackInvocations());
		assertEquals(1, shadowOf(wv).getGoForwardInvocations());
		assertEquals(1, shadowOf(wv).getReloadInvocations());
		assertEquals(List.of("stopLoading", "pageDown false", "pageUp false", "zoomIn", "zoomOut"),
				engine(wv).calls.subList(0, 5));
		// The click script ends by calling itself with the quoted text.
		assertTrue(engine(wv).calls.get(5).startsWith("javascript:") && engine(wv).calls.get(5).endsWith("(\"下一页\");"));
		// The choice is stored as its type name and applied to both tabs.
		String ie9 = activity.getUAString("IE9_USERAGENT");
		assertEquals(ie9, wv.getSettings().getUserAgentString());
		assertEquals(ie9, other.getSettings().getUserAgentString());
		assertEquals("IE9_USERAGENT", activity.getUserAgentType());
	}

	@Test
	public void actionsAreLoggedAsLinesBuiltFromTheirArguments() throws Exception {
		BrowserActivity activity = Browser.start();
		// Each Collecte call logs one submitLog line: the action name and its key=value fields
		// joined by "|". An empty value keeps its key.
		ShadowLog.clear();
		activity.CollecteData(BrowserConstants.DataFlag.ACTIVITYPATH_SEARCH, "http://s.example.cn/");
		activity.CollecteBrowserNavigationAction("HotUrl", "新浪", "http://sina.example.cn/", "");
		activity.CollecteBrowserBookmarkAction("http://b.example.cn/", "Add");
		activity.CollecteBrowserPVLog(7);
		activity.CollecteBrowserModuleAction("SkyTVBrowser", LogConstants.VideoModuleAction.Stop);
		assertEquals(List.of("submitLog----log--BrowserSearch|url=http://s.example.cn/",
				"submitLog----log--BrowserNavigationAction|module=HotUrl|name=新浪|url=http://sina.example.cn/|hotKey=",
				"submitLog----log--BrowserBookMark|url=http://b.example.cn/|action=Add",
				"submitLog----log--BrowserPV|count=7",
				"submitLog----log--ModuleAction|module=SkyTVBrowser|action=Stop"),
				// the start's downloads log under the same tag from their own thread
				logs("BrowserActivity").stream().filter(l -> l.startsWith("submitLog")).collect(Collectors.toList()));
	}

	@Test
	public void formatCommandForms() throws Exception {
		BrowserActivity activity = Browser.start();
		// formatCommand is private, so it is reached through reflection.
		Method format = BrowserActivity.class.getDeclaredMethod("formatCommand", String.class);
		format.setAccessible(true);
		// A bare command name becomes a guarded bridge call. javascript: and http urls pass
		// through unchanged, while https, an unknown command and an empty string give null.
		assertEquals("javascript:if(window.voiceBrowser){window.voiceBrowser.clickByText('新闻')};",
				format.invoke(activity, "clickByText('新闻')"));
		assertEquals("javascript:alert(1)", format.invoke(activity, "javascript:alert(1)"));
		assertEquals("http://a.example.cn/", format.invoke(activity, "http://a.example.cn/"));
		assertNull(format.invoke(activity, "https://a.example.cn/"));
		assertNull(format.invoke(activity, "shutdown()"));
		assertNull(format.invoke(activity, ""));
	}

	@Test
	public void userAgentNamesAndUpdateTimes() throws Exception {
		BrowserActivity activity = Browser.start();
		// Any unknown name falls back to the iPad agent.
		assertTrue(activity.getUAString("ANDROID_USERAGENT").contains("Android 4.1.2"));
		assertTrue(activity.getUAString("IE9_USERAGENT").contains("MSIE 9.0"));
		assertEquals(IPAD, activity.getUAString("OTHER"));

		SkyWebDB db = SkyWebDB.getInstance(activity);
		// While there are no rows, setUpdateTime leaves the time at 0. Once hot words and sites
		// are added, it records a time no earlier than before.
		activity.setUpdateTime(BrowserActivity.UPDATEALLSITETIME);
		assertEquals(0, activity.getUpdateTime(BrowserActivity.UPDATEALLSITETIME));
		for (int i = 1; i <= 3; i++) {
			db.addHotSearch(i, "词" + i, "");
			db.addAllSites(i, "类" + i, "站" + i, "http://s" + i + ".example.cn");
		}
		long before = System.currentTimeMillis();
		activity.setUpdateTime(BrowserActivity.UPDATEALLSITETIME);
		assertTrue(activity.getUpdateTime(BrowserActivity.UPDATEALLSITETIME) >= before);
		// Each key keeps its own time, so the hot-site time is untouched.
		assertEquals(0, activity.getUpdateTime(BrowserActivity.UPDATEHOTSITETIME));
		// retUpdateTime sets the time back to 0.
		activity.retUpdateTime(BrowserActivity.UPDATEALLSITETIME);
		assertEquals(0, activity.getUpdateTime(BrowserActivity.UPDATEALLSITETIME));
	}
}
