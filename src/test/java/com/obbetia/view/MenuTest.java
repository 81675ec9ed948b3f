/*
 * Drives the browser's menu dialog in a started BrowserActivity through key events and clicks,
 * then checks toolbar focus, the tabs gallery, site input, bookmarks, history and the settings
 * panels. The static helpers share state only through ShadowDialog.getLatestDialog(). openMenu
 * presses MENU and reads the dialog's toolbox field through Browser.get. openMenu, press, click
 * and galleryKey each end by idling the main looper, so work posted after an action has run before
 * the assertions. Private view fields such as toolbar, currentFocus, selectedIndex and dataList
 * are read by their names.
 */
package com.obbetia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.LruCache;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetia.database.Bookmark;
import com.obbetia.database.IndexDB;
import com.obbetia.database.SkyWebDB;
import com.obbetia.database.WebPage;
import com.obbetia.tv_browser.Browser;
import com.obbetia.tv_browser.BrowserActivity;
import com.obbetia.tv_browser.EngineWebView;
import com.obbetia.tv_browser.IconDatabase;
import com.obbetia.tv_browser.R;
import com.obbetia.view.gallery.LabelGallery;
import com.obbetia.view.gallery.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** The menu dialog's jobs, from the started app. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * Runs the main-looper tasks due within the next 400 ms, so whatever the UI posted after a key
	 * or a click is done before the test looks.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	/** MENU on the app; the toolbox. */
	static BrowserToolbox openMenu(BrowserActivity activity) throws Exception {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		// The dialog opened by MENU is taken as the newest dialog seen; menu() re-reads it each
		// time, so after a reopen it refers to the new dialog.
		Dialog menu = ShadowDialog.getLatestDialog();
		BrowserToolbox box = (BrowserToolbox) Browser.get(menu, "toolbox");
		idle();
		return box;
	}

	static Dialog menu() {
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Both key halves go to whichever dialog is latest, even when it is no longer showing.
	 */
	static void press(int code) {
		menu().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		menu().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle();
	}

	/**
	 * Ids are looked up inside the toolbar's mainLayout. As the tests use them, 0 exits, 1 goes
	 * back, 3 opens the site input, 4 reloads or stops, 5 shows tabs, 6 adds a bookmark, 7 lists
	 * bookmarks, 8 shows history and 9 opens settings.
	 */
	static View button(BrowserToolbox box, int id) throws Exception {
		return ((View) Browser.get(Browser.get(box, "toolbar"), "mainLayout")).findViewById(id);
	}

	/**
	 * currentFocus is the toolbar's index of the focused button, in the same numbering as the ids.
	 */
	static int focus(BrowserToolbox box) throws Exception {
		return (Integer) Browser.get(Browser.get(box, "toolbar"), "currentFocus");
	}

	static void click(BrowserToolbox box, int id) throws Exception {
		button(box, id).performClick();
		idle();
	}

	/**
	 * The title line of the open sub-page, such as <标签> for tabs.
	 */
	static String panel(BrowserToolbox box) throws Exception {
		return ((TextView) Browser.get(box, "subPageText")).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static BrowserActivity onPage(String url) throws Exception {
		BrowserActivity activity = Browser.start();
		activity.GotoUrl(url);
		return activity;
	}

	@Test
	public void toolbarOpensOnTabsMovesOverEnabledButtonsAndRunsThem() throws Exception {
		BrowserActivity activity = onPage("http://a.example.cn/");
		WebView wv = Browser.page(activity);
		// The history is z then a, so there is a back entry and none forward. That makes 1 enabled
		// and 2 disabled, while 6 is enabled on a real page.
		shadowOf(wv).pushEntryToHistory("http://z.example.cn/");
		shadowOf(wv).pushEntryToHistory("http://a.example.cn/");
		BrowserToolbox box = openMenu(activity);
		assertTrue(menu().isShowing());
		// The menu opens focused on the tabs button, 5, with its panel shown.
		assertEquals(5, focus(box));
		assertEquals("<标签>", panel(box));
		assertTrue(button(box, 1).isEnabled());
		assertFalse(button(box, 2).isEnabled());
		assertTrue(button(box, 6).isEnabled());
		// With no load in progress, button 4 reads 刷新.
		assertEquals("刷新", Browser.find(button(box, 4), TextView.class).get(0).getText().toString());

		// DOWN moves focus from the toolbar into the tabs gallery; MENU then closes the dialog,
		// and the activity's btn view is visible.
		press(KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(((View) Browser.get(box, "labelView")).isFocused());
		press(KeyEvent.KEYCODE_MENU);
		assertFalse(menu().isShowing());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn).getVisibility());

		box = openMenu(activity);
		// From 5, LEFT goes to 4, then 3, then skips the disabled 2 and lands on 1.
		for (int i = 0; i < 3; i++) {
			press(KeyEvent.KEYCODE_DPAD_LEFT);
		}
		assertEquals(1, focus(box));
		// CENTER runs the focused button: Back, which also closes the menu.
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertFalse(menu().isShowing());
		assertEquals(1, shadowOf(wv).getGoBackInvocations());
		// the second entry repeats the first: with nothing two back, Back steps one
		shadowOf(wv).pushEntryToHistory("http://z.example.cn/");
		click(openMenu(activity), 1);
		assertEquals(2, shadowOf(wv).getGoBackInvocations());

		box = openMenu(activity);
		// onKeyDown is called directly, with no key-up and no idle, yet focus moves at once from 5
		// to 6.
		menu().onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(6, focus(box));
		click(box, 4);
		assertEquals(1, shadowOf(wv).getReloadInvocations());

		// Starting a load and reporting 50 percent progress turns button 4 into 停止. Clicking it
		// calls stopLoading on the engine shadow and hides the progress layout.
		shadowOf(wv).getWebViewClient().onPageStarted(wv, "http://a.example.cn/", null);
		shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 50);
		idle();
		box = openMenu(activity);
		assertEquals("停止", Browser.find(button(box, 4), TextView.class).get(0).getText().toString());
		click(box, 4);
		assertTrue(((EngineWebView) Shadow.extract(wv)).calls.contains("stopLoading"));
		assertEquals(View.GONE, activity.findViewById(R.id.progresslayout).getVisibility());

		box = openMenu(activity);
		// Button 0 finishes the activity.
		click(box, 0);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void toolbarFocusSkipsDisabledButtonsAndScrollsTheStrip() throws Exception {
		// On the start page with nothing loaded, button 6 is disabled; so are 1 and 2, as the LEFT
		// moves below show.
		BrowserActivity activity = Browser.start();
		BrowserToolbox box = openMenu(activity);
		assertFalse(button(box, 6).isEnabled());
		View strip = (View) Browser.get(Browser.get(box, "toolbar"), "mScroll");
		View left = (View) Browser.get(Browser.get(box, "toolbar"), "leftArrow");
		View right = (View) Browser.get(Browser.get(box, "toolbar"), "rightArrow");
		assertEquals(1110, strip.getWidth());
		// The strip is 1110 px wide here. From 5, RIGHT skips 6 to reach 7 and scrolls the strip
		// to 174.
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(7, focus(box));
		assertEquals(174, strip.getScrollX());
		// 7 goes to 8 and then 9, the last button. The scroll reaches 480 and the right arrow
		// hides; one more RIGHT leaves focus on 9.
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(9, focus(box));
		assertEquals(480, strip.getScrollX());
		assertEquals(View.INVISIBLE, right.getVisibility());
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(9, focus(box));
		// Leftward, 9 goes to 8, 7, 5 and 4, skipping 6, and scrollX stays 480 on the way.
		for (int i = 0; i < 4; i++) {
			press(KeyEvent.KEYCODE_DPAD_LEFT);
		}
		assertEquals(4, focus(box));
		assertEquals(480, strip.getScrollX());
		// 4 goes to 3 and then straight to 0, skipping 1 and 2. Reaching 0 scrolls back to 0,
		// hides the left arrow and shows the right one.
		press(KeyEvent.KEYCODE_DPAD_LEFT);
		press(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(0, focus(box));
		assertEquals(0, strip.getScrollX());
		assertEquals(View.INVISIBLE, left.getVisibility());
		assertEquals(View.VISIBLE, right.getVisibility());
		// RIGHT from 0 skips 1 and 2 and lands on 3.
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(3, focus(box));
	}

	/**
	 * Reopens the menu only when the previous go closed it, opens the site input (3), types and
	 * presses go, then returns the URL the current page ended with.
	 */
	static String go(BrowserActivity activity, BrowserToolbox box, String typed) throws Exception {
		if (!menu().isShowing()) {
			box = openMenu(activity);
		}
		click(box, 3);
		((EditText) Browser.get(box, "siteText")).setText(typed);
		((View) Browser.get(box, "gotoBtn")).performClick();
		idle();
		return Browser.page(activity).getUrl();
	}

	@Test
	public void siteInputSuggestsFromTheIndexAndGoesToTheAddress() throws Exception {
		BrowserActivity activity = Browser.start();
		BrowserToolbox box = openMenu(activity);
		click(box, 3);
		assertEquals("<网址>", panel(box));
		EditText site = (EditText) Browser.get(box, "siteText");
		// Typing sina shows a one-entry suggestion list from the index. Clicking the entry fills
		// the field with the address alone, without the title the index stores before it.
		site.setText("sina");
		ListView tips = (ListView) Browser.get(box, "siteTipList");
		assertEquals(View.VISIBLE, tips.getVisibility());
		assertEquals(1, tips.getAdapter().getCount());
		tips.performItemClick(null, 0, 0);
		assertEquals("http://www.sina.com.cn", site.getText().toString());
		// An empty field only gives the input_site toast.
		site.setText("");
		((View) Browser.get(box, "gotoBtn")).performClick();
		assertEquals(activity.getString(R.string.input_site), toast());
		// A full address closes the menu and loads exactly that URL.
		site.setText("http://www.sina.com.cn");
		((View) Browser.get(box, "gotoBtn")).performClick();
		idle();
		assertFalse(menu().isShowing());
		assertEquals("http://www.sina.com.cn", Browser.page(activity).getUrl());
	}

	@Test
	public void goNormalisesTheAddressAndTheIndexCanBeMissingOrReplaced() throws Exception {
		BrowserActivity activity = Browser.start();
		BrowserToolbox box = openMenu(activity);
		assertEquals("http://www.example.com", go(activity, box, "www.example.com"));
		assertEquals("https://www.example.com/a", go(activity, box, "https://www.example.com/a"));
		assertEquals("http://news.sina.com.cn", go(activity, box, "news.sina.com.cn"));
		assertEquals("https://www.example.com.cn", go(activity, box, "https://www.example.com.cn"));
		assertEquals("http://192.168.1.10:8080", go(activity, box, "192.168.1.10:8080"));
		assertEquals("http://www.baidu.com/s?wd=%E5%A4%A9%E6%B0%94%20%E9%A2%84%E6%8A%A5", go(activity, box, "天气 预报"));

		// Deleting website.db and clearing IndexDB's static Idb and db means the next getInstance
		// works without the file, and the lookup gives an empty list.
		File index = new File(Browser.dbDir, "website.db");
		index.delete();
		Browser.setStatic(IndexDB.class, "Idb", null);
		Browser.setStatic(IndexDB.class, "db", null);
		assertTrue(IndexDB.getInstance().getIndex("sina").isEmpty());
		// DownLoadDb fetches the index from the server. The test waits for the file to have bytes,
		// sleeps 200 ms more, and clears Idb again so getInstance opens the downloaded file.
		IndexDB.DownLoadDb("http://" + Browser.server() + "/website.db");
		Browser.waitFor("index", () -> index.length() > 0);
		Thread.sleep(200);
		Browser.setStatic(IndexDB.class, "Idb", null);
		// An entry reads as the title, three spaces, then the address.
		assertEquals("新浪   http://www.sina.com.cn", IndexDB.getInstance().getIndex("sina.com").get(0));
	}

	static LabelGallery gallery(BrowserToolbox box) throws Exception {
		return (LabelGallery) Browser.get(box, "labelView");
	}

	/**
	 * -1 is the slot left of the first tab; CENTER there adds a tab.
	 */
	static int selected(LabelGallery gallery) throws Exception {
		return (Integer) Browser.get(gallery, "selectedIndex");
	}

	/** The image of the gallery's slot (0 left, 1 center). */
	static ImageView slot(LabelGallery gallery, int slot) {
		return (ImageView) ((ViewGroup) gallery.findViewWithTag(slot)).getChildAt(0);
	}

	/**
	 * Keys go straight to the gallery's onKeyDown, bypassing the dialog.
	 */
	static void galleryKey(LabelGallery gallery, int code) {
		gallery.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		idle();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void tabsAddChooseAndDeleteUpToTheLimit() throws Exception {
		BrowserActivity activity = onPage("http://a.example.cn/");
		WebView first = Browser.page(activity);
		openMenu(activity);
		// Losing window focus makes the activity produce a bitmap of the page. The gallery's
		// center slot then shows it instead of the label_temp drawable.
		activity.onWindowFocusChanged(false);
		Browser.waitFor("the screenshot", () -> activity.getCurrentBitmap() != null);
		press(KeyEvent.KEYCODE_MENU);
		ImageView shown = slot(gallery(openMenu(activity)), 1);
		assertTrue(shadowOf(shown.getDrawable()).getCreatedFromResId() != R.drawable.label_temp);
		press(KeyEvent.KEYCODE_MENU);
		// Each round starts with tabs - 1 tabs open and the newest selected at tabs - 2, so tabs -
		// 1 LEFTs reach -1. Example: with 3 tabs open, 3 LEFTs go 2, 1, 0, -1. CENTER there adds a
		// tab, closes the menu and shows the homepage.
		for (int tabs = 2; tabs <= 4; tabs++) {
			LabelGallery gallery = gallery(openMenu(activity));
			for (int i = 0; i < tabs - 1; i++) {
				galleryKey(gallery, KeyEvent.KEYCODE_DPAD_LEFT);
			}
			assertEquals(-1, selected(gallery));
			galleryKey(gallery, KeyEvent.KEYCODE_DPAD_CENTER);
			assertFalse(menu().isShowing());
			assertEquals(tabs, ((List<WebView>) Browser.getStatic(BrowserActivity.class, "list_webview")).size());
			assertEquals(View.VISIBLE, activity.findViewById(R.id.homepage).getVisibility());
		}
		// With four tabs open and 3 selected, four LEFTs reach -1, and CENTER only gives the
		// reachmaxnumber toast instead of adding a fifth.
		LabelGallery gallery = gallery(openMenu(activity));
		assertEquals(4, ((List<?>) Browser.get(gallery, "dataList")).size());
		assertEquals(3, selected(gallery));
		galleryKey(gallery, KeyEvent.KEYCODE_DPAD_LEFT);
		galleryKey(gallery, KeyEvent.KEYCODE_DPAD_LEFT);
		galleryKey(gallery, KeyEvent.KEYCODE_DPAD_LEFT);
		galleryKey(gallery, KeyEvent.KEYCODE_DPAD_LEFT);
		galleryKey(gallery, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(activity.getString(R.string.reachmaxnumber), toast());

		// Three LEFTs from 3 reach 0. CENTER there switches back to the first WebView and shows
		// the webpage view.
		gallery = gallery(openMenu(activity));
		galleryKey(gallery, KeyEvent.KEYCODE_DPAD_LEFT);
		galleryKey(gallery, KeyEvent.KEYCODE_DPAD_LEFT);
		galleryKey(gallery, KeyEvent.KEYCODE_DPAD_LEFT);
		galleryKey(gallery, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(first, Browser.page(activity));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.webpage).getVisibility());

		// DOWN then CENTER deletes the selected tab, leaving three. The WebView now inside the ll
		// container is the current page, and it is no longer the first.
		gallery = gallery(openMenu(activity));
		galleryKey(gallery, KeyEvent.KEYCODE_DPAD_DOWN);
		galleryKey(gallery, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(activity.getString(R.string.deletelabel), toast());
		assertEquals(3, ((List<?>) Browser.get(gallery, "dataList")).size());
		assertEquals(Browser.page(activity), Browser.find(activity.findViewById(R.id.ll), WebView.class).get(0));
		assertTrue(Browser.page(activity) != first);
	}

	@Test
	public void galleryMovesDeletesAndKeepsItsProgress() throws Exception {
		BrowserActivity activity = Browser.start();
		SkyWebDB db = SkyWebDB.getInstance(activity);
		// Three bookmarks timed 1 to 3; button 7 shows them in the gallery, and the progress bar
		// counts three.
		for (int i = 1; i <= 3; i++) {
			db.addBookmark("签" + i, "http://b.example.cn/" + i, i, 1, 0, null, null);
		}
		BrowserToolbox box = openMenu(activity);
		click(box, 7);
		LabelGallery gallery = gallery(box);
		ProgressBar progress = (ProgressBar) Browser.get(gallery, "progressBar");
		assertEquals(3, progress.getCount());
		// LEFT at 0 stays at 0. Three RIGHTs stop at 2, the last, with progress 2 and title 签1, so
		// the list runs newest first.
		galleryKey(gallery, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(0, selected(gallery));
		galleryKey(gallery, KeyEvent.KEYCODE_DPAD_RIGHT);
		galleryKey(gallery, KeyEvent.KEYCODE_DPAD_RIGHT);
		galleryKey(gallery, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(2, selected(gallery));
		assertEquals(2, Browser.get(progress, "progress"));
		assertEquals("签1", ((TextView) Browser.get(gallery, "titleText")).getText().toString());

		// DOWN then CENTER deletes the selected bookmark, and the selection falls back to 1, the
		// new last item.
		galleryKey(gallery, KeyEvent.KEYCODE_DPAD_DOWN);
		galleryKey(gallery, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(1, selected(gallery));
		assertEquals(2, progress.getCount());
		// Deleting at 0 keeps the selection at 0, which now holds the next item, 签2.
		galleryKey(gallery, KeyEvent.KEYCODE_DPAD_LEFT);
		galleryKey(gallery, KeyEvent.KEYCODE_DPAD_DOWN);
		galleryKey(gallery, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(0, selected(gallery));
		assertEquals("签2", ((TextView) Browser.get(gallery, "titleText")).getText().toString());
		// Deleting the last bookmark hides the gallery, gives the no_bookmark toast and empties
		// the table.
		galleryKey(gallery, KeyEvent.KEYCODE_DPAD_DOWN);
		galleryKey(gallery, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(View.INVISIBLE, gallery.getVisibility());
		assertEquals(activity.getString(R.string.no_bookmark), toast());
		assertEquals(0, db.getBookmark().size());

		// In the tabs panel, deleting the only tab is refused with last_label_no_deletion.
		click(box, 5);
		galleryKey(gallery, KeyEvent.KEYCODE_DPAD_DOWN);
		galleryKey(gallery, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(activity.getString(R.string.last_label_no_deletion), toast());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void aLateThumbnailIsShownOnlyIfItsSlotStillShowsItsBookmark() throws Exception {
		BrowserActivity activity = Browser.start();
		SkyWebDB db = SkyWebDB.getInstance(activity);
		// Solid red, blue and green thumbs are given times 0, 1 and 2, so newest first the order
		// is green, blue, red.
		int[] colours = { Color.RED, Color.BLUE, Color.GREEN };
		for (int i = 0; i < 3; i++) {
			Bitmap thumb = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
			thumb.eraseColor(colours[i]);
			db.addBookmark("色" + i, "http://c.example.cn/" + i, i, 1, 0, thumb, null);
		}
		BrowserToolbox box = openMenu(activity);
		click(box, 7);
		LabelGallery gallery = gallery(box);
		// LabelGallery's static cache, keyed by the bookmark's thumb path.
		LruCache<String, Bitmap> cache = (LruCache<String, Bitmap>) Browser.getStatic(LabelGallery.class, "imageCache");
		List<Bookmark> marks = db.getBookmark();
		Browser.waitFor("green and blue", () -> cache.get(marks.get(0).getThumb()) != null && cache.get(marks.get(1).getThumb()) != null);
		List<WebPage> list = (List<WebPage>) Browser.get(gallery, "dataList");
		// Selecting 2 starts loading red, and moving back to 0 before it lands means red arrives
		// while the center slot shows green. It must be cached but not drawn there.
		gallery.update(list, 2);
		gallery.update(list, 0);
		Browser.waitFor("red", () -> cache.get(marks.get(2).getThumb()) != null);
		// Pixel (20, 10) of the center image must still be green.
		int shown = ((BitmapDrawable) slot(gallery, 1).getDrawable()).getBitmap().getPixel(20, 10);
		assertTrue(Color.green(shown) > 200 && Color.red(shown) < 60);
	}

	@Test
	public void bookmarksAreAddedListedOpenedAndDeleted() throws Exception {
		BrowserActivity activity = onPage("http://a.example.cn/");
		SkyWebDB db = SkyWebDB.getInstance(activity);
		BrowserToolbox box = openMenu(activity);
		// With no bookmark stored, the bookmarks button only toasts no_bookmark.
		click(box, 7);
		assertEquals(activity.getString(R.string.no_bookmark), toast());
		// A page bitmap is needed first; add-bookmark (6) then saves a thumb file, which must not
		// be empty.
		activity.onWindowFocusChanged(false);
		Browser.waitFor("the screenshot", () -> activity.getCurrentBitmap() != null);
		click(box, 6);
		assertEquals(activity.getString(R.string.collectsuccess), toast());
		Browser.waitFor("bookmark", () -> db.getBookmark().size() == 1);
		File thumb = new File(db.getBookmark().get(0).getThumb());
		assertTrue(thumb.length() > 0);
		// A second bookmark timed one second ahead is the newest, so it comes first in the
		// gallery.
		db.addBookmark("新的", "http://new.example.cn/", System.currentTimeMillis() + 1000, 1, 0, null, null);

		box = openMenu(activity);
		click(box, 7);
		assertEquals("<书签>", panel(box));
		LabelGallery gallery = gallery(box);
		assertEquals("新的", ((TextView) Browser.get(gallery, "titleText")).getText().toString());
		// RIGHT moves to the older page's bookmark, and DOWN then CENTER delete it and its thumb
		// file. A further CENTER opens the remaining 新的 and closes the menu.
		galleryKey(gallery, KeyEvent.KEYCODE_DPAD_RIGHT);
		galleryKey(gallery, KeyEvent.KEYCODE_DPAD_DOWN);
		galleryKey(gallery, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(activity.getString(R.string.deletebookmark), toast());
		assertEquals(1, db.getBookmark().size());
		assertFalse(thumb.exists());
		galleryKey(gallery, KeyEvent.KEYCODE_DPAD_CENTER);
		assertFalse(menu().isShowing());
		assertEquals("http://new.example.cn/", Browser.page(activity).getUrl());
	}

	@Test
	public void bookmarkRefusesBlankOrUntitledPagesAndKnowsATitleItHas() throws Exception {
		BrowserActivity activity = onPage("about:blank");
		BrowserToolbox box = openMenu(activity);
		// about:blank, and a WebView whose only history entry is empty, both give collectblank.
		box.insertBookmark(Browser.page(activity));
		assertEquals(activity.getString(R.string.collectblank), toast());
		WebView untitled = new WebView(activity);
		shadowOf(untitled).pushEntryToHistory("");
		box.insertBookmark(untitled);
		assertEquals(activity.getString(R.string.collectblank), toast());
		WebView page = new WebView(activity);
		page.loadUrl("http://a.example.cn/");
		// With this URL already stored as a bookmark, inserting the page gives the collected
		// toast.
		SkyWebDB.getInstance(activity).addBookmark("http://a.example.cn/", "http://a.example.cn/", 1, 1, 0, null, null);
		box.insertBookmark(page);
		assertEquals(activity.getString(R.string.collected), toast());
	}

	@Test
	public void historyPanelListsPagesNewestFirstAndOpensOne() throws Exception {
		BrowserActivity activity = Browser.start();
		BrowserToolbox box = openMenu(activity);
		click(box, 8);
		assertEquals(activity.getString(R.string.no_history), toast());
		SkyWebDB db = SkyWebDB.getInstance(activity);
		// Times 1000 and 2000: the newer page is listed first, and each item's data is the date
		// string getDateStr makes from its time. Clicking item 1 opens the older page and closes
		// the menu.
		db.addPageHistory("旧页", "http://old.example.cn/", 1000, null);
		db.addPageHistory("新页", "http://new.example.cn/", 2000, null);
		click(box, 8);
		assertEquals("<历史>", panel(box));
		HistoryView list = (HistoryView) Browser.get(box, "historyView");
		assertEquals("新页", ((com.obbetia.database.Bookmark) list.getAdapter().getItem(0)).getTitle());
		assertEquals(db.getDateStr(1000), ((com.obbetia.database.Bookmark) list.getAdapter().getItem(1)).getData());
		list.performItemClick(null, 1, 0);
		idle();
		assertFalse(menu().isShowing());
		assertEquals("http://old.example.cn/", Browser.page(activity).getUrl());
	}

	@Test
	public void settingsChooseTheUserAgentAndClearCacheOrHistory() throws Exception {
		BrowserActivity activity = onPage("http://a.example.cn/");
		// A second tab, so the user-agent change is checked on every tab.
		activity.addNewWindow();
		BrowserToolbox box = openMenu(activity);
		click(box, 9);
		assertEquals("<设置>", panel(box));
		// The iPad option starts ticked. Clicking androidLayout leaves getCurrentUAName at
		// IPAD_USERAGENT for now; once MENU closes the dialog, every tab's agent string is
		// IE9_USERAGENT's.
		ImageView ipadTick = (ImageView) Browser.get(box, "ipadTickImage");
		assertEquals(R.drawable.tick, shadowOf(ipadTick.getDrawable()).getCreatedFromResId());
		((View) Browser.get(box, "androidLayout")).performClick();
		assertEquals("IPAD_USERAGENT", activity.getCurrentUAName());
		press(KeyEvent.KEYCODE_MENU);
		String ie9 = activity.getUAString("IE9_USERAGENT");
		for (WebView tab : (List<WebView>) Browser.getStatic(BrowserActivity.class, "list_webview")) {
			assertEquals(ie9, tab.getSettings().getUserAgentString());
		}
		// A fresh process started with a url extra still uses IE9, so the choice outlives the
		// process.
		Browser.freshProcess();
		BrowserActivity next = Browser.launch(new Intent().putExtra("url", "http://b.example.cn/"));
		assertEquals(ie9, Browser.page(next).getSettings().getUserAgentString());

		SkyWebDB db = SkyWebDB.getInstance(next);
		db.addPageHistory("页", "http://p.example.cn/", 1, null);
		db.insertVideoHistory("视频", "http://v.example.cn/", 1, true);
		// The first settings button clears cache, icons and both history tables:
		// IconDatabase.removals rises by one and clearCache is called on the page.
		int removals = IconDatabase.removals;
		box = openMenu(next);
		click(box, 9);
		Browser.find((View) Browser.get(box, "configView"), android.widget.Button.class).get(0).performClick();
		idle();
		assertEquals(next.getString(R.string.clear_ok), toast());
		assertEquals(removals + 1, IconDatabase.removals);
		assertTrue(shadowOf(Browser.page(next)).wasClearCacheCalled());
		assertEquals(0, db.getHistoryCount("page_history"));
		assertEquals(0, db.getHistoryCount("video_history"));

		db.addPageHistory("页", "http://p.example.cn/", 1, null);
		box = openMenu(next);
		click(box, 9);
		// The second settings button clears page history and toasts clear_history_ok.
		Browser.find((View) Browser.get(box, "configView"), android.widget.Button.class).get(1).performClick();
		idle();
		assertEquals(next.getString(R.string.clear_history_ok), toast());
		assertEquals(0, db.getHistoryCount("page_history"));
	}

	@Test
	public void versionIsShownAndLowMemoryFreesTheTabs() throws Exception {
		BrowserActivity activity = onPage("http://a.example.cn/");
		activity.addNewWindow();
		// showVersion's alert carries versioninfo.
		activity.showVersion();
		assertEquals(activity.getString(R.string.versioninfo),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// onLowMemory calls freeMemory on every open tab.
		activity.onLowMemory();
		for (WebView tab : (List<WebView>) Browser.getStatic(BrowserActivity.class, "list_webview")) {
			assertTrue(((EngineWebView) Shadow.extract(tab)).calls.contains("freeMemory"));
		}
	}

	@Test
	public void tabLimitComesFromTheSettings() throws Exception {
		// Set before start, a BROWSER_LABEL_COUNT of 2 caps the tabs at two, so the second
		// addNewWindow only toasts reachmaxnumber. The property is cleared in finally so other
		// tests get the default limit.
		System.setProperty("BROWSER_LABEL_COUNT", "2");
		try {
			BrowserActivity activity = Browser.start();
			activity.addNewWindow();
			activity.addNewWindow();
			assertEquals(activity.getString(R.string.reachmaxnumber), toast());
			assertEquals(2, ((List<?>) Browser.getStatic(BrowserActivity.class, "list_webview")).size());
		} finally {
			System.clearProperty("BROWSER_LABEL_COUNT");
		}
	}
}
