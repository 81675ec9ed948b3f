/*
 * Pairs a tab's title and url with a screenshot Bitmap that may be null. setBm can replace it
 * later, and the same Bitmap object is shared with whoever passed it in.
 */
package com.obbetia.database;

import android.graphics.Bitmap;

/**
 * An open tab: its title, url and the last screenshot of it.
 */
public class Windows extends WebPage {

	private Bitmap bm = null;

	public Windows(String title, String url, Bitmap bm) {
		this.title = title;
		this.url = url;
		this.bm = bm;
	}

	public Bitmap getBm() {
		return bm;
	}

	public void setBm(Bitmap bm) {
		this.bm = bm;
	}
}
