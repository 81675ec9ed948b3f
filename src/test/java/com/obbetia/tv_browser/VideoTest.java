/*
 * Follows a page video to the system player and back. play makes
 * WebCusPlayerClient.onSetDataSource fire for the current page, the activity answers by starting
 * an ACTION_VIEW activity, and started takes that intent. report feeds player state strings
 * through Browser.service.onHandler to the client. Several steps sleep on the real clock between
 * calls, because the rules checked here, such as ignored repeats and position asked at most every
 * 800 ms, are measured in real time.
 */
package com.obbetia.tv_browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebCusPlayerClient;
import android.webkit.WebView;

import com.obbetia.database.HistoryRecordData;
import com.obbetia.database.SkyWebDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/** Videos handed to the system player: the firmware's and the player's parts played here. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	private static final Uri VIDEO = Uri.parse("http://v.example.cn/movie.mp4");

	/** The firmware: the page's video starts. */
	static WebCusPlayerClient play(BrowserActivity activity) throws Exception {
		WebCusPlayerClient client = WebCusPlayerClient.getWebCusPlayerClient(Browser.page(activity));
		// Passes VIDEO for the current page, with null as the last argument.
		client.onSetDataSource(activity, VIDEO, null);
		return client;
	}

	/** The system player: a state report through HandlerCMDService. */
	static void report(String state) {
		// The state travels as the bytes of "value=<state>", under command Player_State for
		// "player".
		Browser.service.onHandler("player", "Player_State", ("value=" + state).getBytes());
	}

	static Intent started(BrowserActivity activity) {
		// getNextStartedActivity removes the intent it returns, so each call gives the next start
		// or null; a bare call clears earlier starts.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void aPageVideoStartsTheSystemPlayerAndIsSavedToVideoHistory() throws Exception {
		BrowserActivity activity = Browser.start();
		SkyWebDB db = SkyWebDB.getInstance(activity);
		for (int i = 0; i < 8; i++) {
			// Eight old rows stamped 0..7. After the page video is saved the list stays at 8 with
			// the new URL first and 旧1 last, so the oldest, 旧0, is dropped.
			db.insertVideoHistory("旧" + i, "http://old.example.cn/" + i, i, true);
		}
		activity.GotoUrl("http://a.example.cn/");
		// Discards any start made before play, so the next call sees the player intent.
		started(activity);
		play(activity);
		Intent player = started(activity);
		assertEquals(Intent.ACTION_VIEW, player.getAction());
		assertEquals(VIDEO, player.getData());
		// The page URL is used as the title and as the htmlUrl extra, and type is MOVIE.
		assertEquals("http://a.example.cn/", player.getStringExtra(Intent.EXTRA_TITLE));
		assertEquals("MOVIE", player.getStringExtra("type"));
		assertEquals("http://a.example.cn/", player.getStringExtra("htmlUrl"));
		List<HistoryRecordData> history = db.getVideoHistory();
		assertEquals(8, history.size());
		assertEquals("http://a.example.cn/", history.get(0).getUrl());
		assertEquals("旧1", history.get(7).getTitle());
		activity.showHomePage(true);
		Browser.waitFor("history shown", () -> Browser.find(activity.findViewById(R.id.homepage),
				android.widget.TextView.class).stream().anyMatch(t -> "http://a.example.cn/".equals(t.getText().toString())));
	}

	@Test
	public void onSetDataSourceIgnoresRepeatsExitsOnHomePagesAndWaitsForASleepingPlayer() throws Exception {
		BrowserActivity activity = Browser.start();
		WebCusPlayerClient client = play(activity);
		// Right after start the home page is showing, so the video exits at once and no player is
		// started.
		assertEquals("exit", client.getVideoState());
		assertNull(started(activity));

		Thread.sleep(300);
		report("STATE_PREPARED");
		activity.GotoUrl("http://tv.sohu.com/");
		// The site's root URL also counts as a home page and exits. A sub-page starts the player,
		// and an immediate repeat starts nothing.
		client = play(activity);
		assertEquals("exit", client.getVideoState());
		Thread.sleep(300);
		activity.GotoUrl("http://tv.sohu.com/a.html");
		play(activity);
		assertEquals(VIDEO, started(activity).getData());
		play(activity);
		assertNull(started(activity));

		// After COMPLETED, a new play starts nothing until the activity pauses and resumes and the
		// main looper runs 2100 ms, past the app's 2 s wait.
		report("STATE_COMPLETED");
		Thread.sleep(300);
		play(activity);
		assertNull(started(activity));
		Thread.sleep(300); // the 2 s the app waits after resuming pass on the real clock too
		Browser.controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals(VIDEO, started(activity).getData());

		Thread.sleep(300);
		// After createWindow with a transport message, a video on the page gets the fixed title
		// 浏览器视频 instead of the page URL.
		Message window = Message.obtain(new android.os.Handler(Looper.getMainLooper()));
		window.obj = new WebView(activity).new WebViewTransport();
		activity.createWindow(false, window);
		play(activity);
		assertEquals("浏览器视频", started(activity).getStringExtra(Intent.EXTRA_TITLE));
	}

	@Test
	public void playerStatesReachThePageVideo() throws Exception {
		BrowserActivity activity = Browser.start();
		activity.GotoUrl("http://a.example.cn/");
		WebCusPlayerClient client = WebCusPlayerClient.getWebCusPlayerClient(Browser.page(activity));
		report("STATE_PREPARED");
		// States map as: PREPARED to prepared, ERROR to "error 0 0", COMPLETED to completed
		// (setting isMediaServiceNeedSleep), STOPED to exit (clearing it).
		assertEquals("prepared", client.getVideoState());
		report("STATE_ERROR");
		assertEquals("error 0 0", client.getVideoState());
		report("STATE_COMPLETED");
		assertEquals("completed", client.getVideoState());
		assertEquals(true, Browser.getStatic(BrowserActivity.class, "isMediaServiceNeedSleep"));
		report("STATE_STOPED");
		assertEquals("exit", client.getVideoState());
		assertEquals(false, Browser.getStatic(BrowserActivity.class, "isMediaServiceNeedSleep"));

		report("STATE_COMPLETED");
		// This broadcast, with player videoplayer and end false, also ends the video: exit is set
		// and the flag cleared once the main looper idles.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.obbetia.tv_browser")
				.putExtra("player", "videoplayer").putExtra("end", false));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("exit", client.getVideoState());
		assertEquals(false, Browser.getStatic(BrowserActivity.class, "isMediaServiceNeedSleep"));
	}

	@Test
	public void queriesAndControlsGoToThePlayerWithPositionAskedAtMostEvery800ms() throws Exception {
		BrowserActivity activity = Browser.start();
		activity.GotoUrl("http://a.example.cn/");
		WebCusPlayerClient client = WebCusPlayerClient.getWebCusPlayerClient(Browser.page(activity));
		client.onSeekTo(5000);
		// The first query reaches the player. A second query within 800 ms returns the cached 5000
		// even after seeking to 7000; after 850 ms the fresh 7000 is read, and after onStop the
		// position reads 0.
		assertEquals(5000, client.onGetCurrentPosition());
		client.onSeekTo(7000);
		assertEquals(5000, client.onGetCurrentPosition());
		Thread.sleep(850);
		assertEquals(7000, client.onGetCurrentPosition());
		client.onStop();
		Thread.sleep(850);
		assertEquals(0, client.onGetCurrentPosition());
	}
}
