/*
 * Holds one site's id, title and url, with title and url read through WebPage.
 */
package com.obbetia.database;

/**
 * One site of a website category.
 */
public class WebsiteData extends WebPage {
	private String id = "";

	public WebsiteData(String id, String title, String url) {
		this.id = id;
		this.title = title;
		this.url = url;
	}
}
