/*
 * Base of the page types: subclasses assign title and url directly, and both read as null until a
 * subclass sets them.
 */
package com.obbetia.database;

/**
 * A page as the menu shows it: a title and a url. Bookmark and Windows fill the fields.
 */
public class WebPage {

	protected String title = null;

	protected String url = null;

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
