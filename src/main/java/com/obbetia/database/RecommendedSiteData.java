/*
 * Holds one recommended site: its id, url and hot flag, plus a thumbnail given either as a ready
 * Drawable or as a url with an optional local path. Each of the three constructors fills one
 * thumbnail form and leaves the other thumbnail fields at their defaults, which are empty strings
 * or a null Drawable. Getters and setters read and replace each field.
 */
package com.obbetia.database;

import android.graphics.drawable.Drawable;

public class RecommendedSiteData {
	/**
	 * Left null by both string-based constructors, so callers must check it before drawing.
	 */
	private Drawable thumbDrawable;
	/**
	 * Because of these empty-string defaults, a string getter returns empty text, not null, for
	 * any field its constructor skipped.
	 */
	private String id="";
	private String url="";
	private String thumbUrl="";
	private String thumbPath="";
	private boolean isHot=false;
	
	
	public RecommendedSiteData(String id, String url, Drawable thumbDrawable,
			boolean isHot) {
		super();
		this.id = id;
		this.url = url;
		this.thumbDrawable = thumbDrawable;
		this.isHot = isHot;
	}
	
	public RecommendedSiteData(String id, String url, String thumbUrl,String thumbPath,
			boolean isHot) {
		super();
		this.id = id;
		this.url = url;
		this.thumbUrl = thumbUrl;
		this.thumbPath = thumbPath;
		this.isHot = isHot;
	}
	
	public RecommendedSiteData(String id, String url, String thumbUrl,
			boolean isHot) {
		super();
		this.id = id;
		this.url = url;
		this.thumbUrl = thumbUrl;
		this.isHot = isHot;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public Drawable getThumbDrawable() {
		return thumbDrawable;
	}
	public void setThumbDrawable(Drawable thumbDrawable) {
		this.thumbDrawable = thumbDrawable;
	}
	
	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public boolean isHot() {
		return isHot;
	}
	public void setHot(boolean isHot) {
		this.isHot = isHot;
	}

	public String getThumbPath() {
		return thumbPath;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}
	
}
