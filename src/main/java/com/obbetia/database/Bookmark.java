/*
 * Holds one record with an id, data, two int flags, a thumb and a favcion, together with the title
 * and url fields it inherits from WebPage, which its constructor also fills. Every field is set
 * once through the constructor and is then read or replaced through plain getters and setters, and
 * toString prints all eight values.
 */
package com.obbetia.database;

public class Bookmark extends WebPage {
    
	/**
	 * The null and 0 starting values here never survive construction, because the single
	 * constructor assigns every field.
	 */
	private String id = null;
	
	private String data = null;
	
    private int isBookmark = 0;
	
	private int isHistory = 0;
	
	private String thumb = null;
	
	private String favcion = null;

	public Bookmark(String id, String title, String url, String data,
			int isBookmark, int isHistory, String thumb, String favcion) {
		
		this.id = id;
		this.title = title;
		this.url = url;
		this.data = data;
		this.isBookmark = isBookmark;
		this.isHistory = isHistory;
		this.thumb = thumb;
		this.favcion = favcion;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public int getIsBookmark() {
		return isBookmark;
	}

	public void setIsBookmark(int isBookmark) {
		this.isBookmark = isBookmark;
	}

	public int getIsHistory() {
		return isHistory;
	}

	public void setIsHistory(int isHistory) {
		this.isHistory = isHistory;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getFavcion() {
		return favcion;
	}

	public void setFavcion(String favcion) {
		this.favcion = favcion;
	}

	@Override
	public String toString() {
		// Null fields print as the text null instead of failing.
		return "Bookmark [id=" + id +
				", title=" + title +
				", url=" + url + 
				", data=" + data +
				", isBookmark=" + isBookmark +
				", isHistory=" + isHistory + 
				", thumb=" + thumb +
				", favcion=" + favcion + "]";
	}

}
