/*
 * Holds a hot search word as a WebPage, with an id kept beside its title and url.
 */
package com.obbetia.database;

/**
 * A hot search word: its text is the title. An empty url means the word is searched for.
 */
public class KeywordData extends WebPage {
	private String id = "";

	public KeywordData(String id, String title, String url) {
		this.id = id;
		this.title = title;
		this.url = url;
	}
}
