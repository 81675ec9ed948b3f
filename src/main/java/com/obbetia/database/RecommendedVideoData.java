/*
 * Carries one recommended video's title, detail, link and two thumbnail sources. Nothing changes
 * after construction, and callers read it only through the four getters.
 */
package com.obbetia.database;

/**
 * A recommended video. Strings default to "" rather than null, as in RecommendedSiteData, so the
 * constructor without thumbPath leaves it empty.
 */
public class RecommendedVideoData {
	private String id = "";
	private String title = "";
	private String detail = "";
	private String url = "";
	private String thumbUrl = "";
	private String thumbPath = "";

	public RecommendedVideoData(String id, String title, String detail, String url,
			String thumbUrl) {
		this.id = id;
		this.title = title;
		this.detail = detail;
		this.url = url;
		this.thumbUrl = thumbUrl;
	}

	/**
	 * Runs the five-argument constructor first and then sets thumbPath, so both constructors fill
	 * the shared fields the same way.
	 */
	public RecommendedVideoData(String id, String title, String detail, String url,
			String thumbUrl, String thumbPath) {
		this(id, title, detail, url, thumbUrl);
		this.thumbPath = thumbPath;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public String getThumbPath() {
		return thumbPath;
	}
}
