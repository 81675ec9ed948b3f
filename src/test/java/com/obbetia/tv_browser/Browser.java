/*
 * Sets up what each Robolectric test needs before BrowserActivity runs: a ContentServer started
 * once, system properties pointing the app at it and at a temporary database directory, a bound
 * HandlerCMDService, and the launch itself. freshProcess must run before each launch, because the
 * activity's static fields and the singletons would otherwise carry over between tests in the same
 * JVM. The reflection helpers, find, touch and waitFor let tests reach private fields and drive
 * views synchronously on the main looper.
 */
package com.obbetia.tv_browser;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.obbetia.database.IndexDB;
import com.obbetia.database.SkyWebDB;
import com.obbetia.homepage.HomePage;
import com.obbetia.util.AsyncTask;

import contentserver.ContentServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Plays Android's part for the tests: the content server stand-in, the settings, the service
 * bind, the launch, and the reset of what a new process would start with.
 */
public class Browser {

	/**
	 * Android lets an app that targets SDK 17 bind a service by its action alone; Robolectric
	 * refuses any implicit service intent. This shadow takes that check away, as the host would.
	 */
	@Implements(className = "android.app.ContextImpl")
	public static class ImplicitBindContext extends ShadowContextImpl {
		/**
		 * An empty body accepts every intent, so an action-only bind reaches the service
		 * registered in launch.
		 */
		@Override
		protected void validateServiceIntent(Intent intent) {
		}
	}

	/**
	 * A relative path, so tests must run from the directory that holds stubs.
	 */
	public static final File DATA = new File("stubs/contentserver/data");
	/**
	 * Created on the first call to server() and shared by every later test in the JVM.
	 */
	private static ContentServer server;
	/** DB_DIR: freshProcess copies the server's site index here, so that tests may change it. */
	public static File dbDir;
	/** What the last launch started: the service bound, and the activity's controller. */
	public static HandlerCMDService service;
	public static org.robolectric.android.controller.ActivityController<BrowserActivity> controller;

	public static synchronized String server() throws Exception {
		// The server and dbDir are created together, so dbDir stays null until server() has been
		// called once.
		if (server == null) {
			server = new ContentServer(DATA, 0);
			dbDir = Files.createTempDirectory("dbdir").toFile();
		}
		return server.getAddress();
	}

	/** The address of a content server that has stopped: every call to it is refused. */
	public static String deadServer() throws Exception {
		// The address of a server that is no longer running, so connections to it fail.
		ContentServer dead = new ContentServer(Files.createTempDirectory("dead").toFile(), 0);
		dead.stop();
		return dead.getAddress();
	}

	/** The WebView of the shown tab, or null. */
	public static android.webkit.WebView page(BrowserActivity activity) throws Exception {
		// Reads the activity's private field wv, so renaming that field breaks every test that
		// uses page.
		return (android.webkit.WebView) get(activity, "wv");
	}

	/** A touch down on the view, as the remote's pointer gives it. */
	public static void touch(View v) {
		// Sends ACTION_DOWN at (1, 1) with no matching up, so only views that act on touch down
		// respond. The looper then idles to run whatever they posted.
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A new process: settings pointed at the server, statics as a fresh start has them. */
	public static void freshProcess() throws Exception {
		// server() runs first, which also creates the dbDir used on the next line.
		System.setProperty("CURRENT_SERVER", server());
		System.setProperty("DB_DIR", dbDir.getAbsolutePath() + "/");
		// REPLACE_EXISTING restores the unmodified index on every call, undoing changes made by
		// the previous test.
		Files.copy(new File(DATA, "website.db").toPath(), new File(dbDir, "website.db").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		// The lists are emptied in place, since they are the activity's own static objects.
		for (String name : new String[] { "list_webview", "list_win", "list_winIndex" }) {
			((List<?>) getStatic(BrowserActivity.class, name)).clear();
		}
		setStatic(BrowserActivity.class, "window_position", 0);
		setStatic(BrowserActivity.class, "flag_url", "");
		setStatic(BrowserActivity.class, "isFirstCreate", false);
		setStatic(BrowserActivity.class, "isMediaServiceNeedSleep", false);
		setStatic(BrowserActivity.class, "needSecondEnter", false);
		setStatic(BrowserActivity.class, "isPlayerTop", false);
		setStatic(BrowserActivity.class, "firstOnSetDataSource", 0L);
		setStatic(BrowserActivity.class, "PVLOG", 0);
		setStatic(BrowserActivity.class, "maxWindow", 0);
		// Nulling the singletons makes the next getInstance build new objects from the properties
		// set above.
		setStatic(SkyWebDB.class, "instance", null);
		setStatic(WebHandler.class, "instance", null);
		setStatic(IndexDB.class, "Idb", null);
		setStatic(IndexDB.class, "db", null);
		setStatic(AsyncTask.class, "thread", null);
		setStatic(AsyncTask.class, "handler", null);
		setStatic(HomePage.class, "parentAc", null);
	}

	/** Starts the app from the launcher in a fresh process and lets it lay out. */
	public static BrowserActivity start() throws Exception {
		freshProcess();
		// A MAIN/LAUNCHER intent, as a home-screen start delivers it, with no url extra.
		return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	/** Starts BrowserActivity on the intent in the running process and lets it lay out. */
	public static BrowserActivity launch(Intent intent) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// a TV is driven by keys: its windows are not in touch mode
		org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
		// The service is created before the activity, so its binder is registered when the
		// activity binds during setup.
		service = Robolectric.setupService(HandlerCMDService.class);
		Intent bind = new Intent("com.obbetia.tv_browser.HandlerCMDService");
		// Maps the action-only intent to the service's binder, so bindService succeeds inside
		// Robolectric.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app, HandlerCMDService.class), service.onBind(bind));
		// setClass adds the component buildActivity needs and keeps the intent's action and
		// extras.
		controller = Robolectric.buildActivity(BrowserActivity.class, intent.setClass(app, BrowserActivity.class));
		// setup runs create, start, postCreate, resume and visible in order.
		final BrowserActivity activity = controller.setup().get();
		// The wait idles the looper until the webpage view exists, covering the case where the
		// layout is built by posted work.
		waitFor("the layout", () -> activity.findViewById(R.id.webpage) != null);
		return activity;
	}

	/** Idles the main looper until the condition holds, for up to ten seconds. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// A wall-clock deadline of ten seconds.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// Fails only when a check was still false after the deadline had passed.
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			// The sleep lets other threads, such as downloads, make progress between idles.
			Thread.sleep(20);
		}
	}

	/** Every view of the type below root, in layout order. */
	public static <T> List<T> find(View root, Class<T> type) {
		List<T> into = new ArrayList<T>();
		collect(root, type, into);
		return into;
	}

	private static <T> void collect(View v, Class<T> type, List<T> into) {
		// Each node is checked before its children, so results come in pre-order and a ViewGroup
		// can itself match.
		if (type.isInstance(v)) {
			into.add(type.cast(v));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), type, into);
			}
		}
	}

	public static Object get(Object owner, String name) {
		// Reads a field by name, private or not, so renaming a field breaks the tests only when
		// they run.
		return ReflectionHelpers.getField(owner, name);
	}

	public static Object getStatic(Class<?> type, String name) {
		return ReflectionHelpers.getStaticField(type, name);
	}

	public static void setStatic(Class<?> type, String name, Object value) {
		ReflectionHelpers.setStaticField(type, name, value);
	}
}
