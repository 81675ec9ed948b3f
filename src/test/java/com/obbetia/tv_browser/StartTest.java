package com.obbetia.tv_browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obbetia.homepage.centerview.SingleSiteView;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: plays Android's part and no more, then checks the home page filled from the content
 * server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = StartTest.ImplicitBindContext.class)
public class StartTest {

	/**
	 * Android lets an app that targets SDK 17 bind a service by its action alone; Robolectric
	 * refuses any implicit service intent. This shadow takes that check away, as the host would.
	 */
	@Implements(className = "android.app.ContextImpl")
	public static class ImplicitBindContext extends ShadowContextImpl {
		@Override
		protected void validateServiceIntent(Intent intent) {
		}
	}

	private ContentServer server;

	@Before
	public void startServer() throws Exception {
		File data = new File("stubs/contentserver/data");
		server = new ContentServer(data, 0);
		System.setProperty("CURRENT_SERVER", server.getAddress());
		System.setProperty("DB_DIR", data.getAbsolutePath() + "/");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Idles the main looper until the condition holds, for up to ten seconds. */
	static void waitFor(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	static void collect(View v, Class<?> type, List<View> into) {
		if (type.isInstance(v)) {
			into.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), type, into);
			}
		}
	}

	@Test
	public void startShowsHomePageFilledFromServer() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		HandlerCMDService service = Robolectric.setupService(HandlerCMDService.class);
		Intent bind = new Intent("com.obbetia.tv_browser.HandlerCMDService");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app, HandlerCMDService.class), service.onBind(bind));

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(app, BrowserActivity.class);
		final BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, launch)
				.setup().get();

		final List<String> words = new ArrayList<String>();
		final List<View> tiles = new ArrayList<View>();
		waitFor("hot words and sites", () -> {
			View home = activity.findViewById(R.id.homepage);
			if (home == null) {
				return false;
			}
			List<View> texts = new ArrayList<View>();
			collect(home, TextView.class, texts);
			words.clear();
			for (View t : texts) {
				if (!(t instanceof EditText) && t.getTag() instanceof String) {
					words.add(((TextView) t).getText().toString());
				}
			}
			tiles.clear();
			collect(home, SingleSiteView.class, tiles);
			return words.contains("天气预报") && siteUrl(tiles.get(0)) != null;
		});

		assertEquals(View.VISIBLE, activity.findViewById(R.id.homepage).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.webpage).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn).getVisibility());
		assertEquals("天气预报", words.get(0));
		assertEquals("新闻", words.get(1));
		assertEquals("http://www.baidu.com", siteUrl(tiles.get(0)));
		assertEquals("http://www.iqiyi.com", siteUrl(tiles.get(7)));
	}

	static String siteUrl(View tile) throws Exception {
		Field data = SingleSiteView.class.getDeclaredField("data");
		data.setAccessible(true);
		Object site = data.get(tile);
		return site == null ? null : ((com.obbetia.database.RecommendedSiteData) site).getUrl();
	}
}
