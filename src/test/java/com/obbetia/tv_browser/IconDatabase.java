/*
 * Replaces WebIconDatabase.getInstance with one shared anonymous instance. Every method on it does
 * nothing except removeAllIcons, which increments the static removals counter that tests read.
 */
package com.obbetia.tv_browser;

import android.content.ContentResolver;
import android.webkit.WebIconDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The page engine's icon store, which Robolectric lacks: counts the removals asked of it. */
@Implements(WebIconDatabase.class)
public class IconDatabase {

	/**
	 * Static and never reset here, so it keeps counting across every call made while the class is
	 * loaded.
	 */
	public static int removals = 0;

	private static final WebIconDatabase icons = new WebIconDatabase() {
		public void open(String path) {
		}

		public void close() {
		}

		public void removeAllIcons() {
			removals++;
		}

		public void requestIconForPageUrl(String url, IconListener listener) {
		}

		public void bulkRequestIconForPageUrl(ContentResolver cr, String where, IconListener listener) {
		}

		public void retainIconForPageUrl(String url) {
		}

		public void releaseIconForPageUrl(String url) {
		}
	};

	@Implementation
	protected static WebIconDatabase getInstance() {
		return icons;
	}
}
