/*
 * Holds one history entry as a WebPage with an id, and getRecordType always answers VIDEO_TYPE,
 * the enum's only value.
 */
package com.obbetia.database;

/**
 * An entry of the home page's history list. Its rows come from the video_history table, so every
 * entry is a video.
 */
public class HistoryRecordData extends WebPage {

	public enum RecordType {
		VIDEO_TYPE
	}

	private String id = "";

	public HistoryRecordData(String id, String title, String url) {
		this.id = id;
		this.title = title;
		this.url = url;
	}

	public RecordType getRecordType() {
		return RecordType.VIDEO_TYPE;
	}
}
