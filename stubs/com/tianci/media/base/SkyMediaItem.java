/*
 * Stand-in for the media launcher's play-list item.
 */
package com.tianci.media.base;

import java.util.HashMap;
import java.util.Map;

public class SkyMediaItem {

	public enum SkyMediaType {
		MOVIE
	}

	public SkyMediaType type;
	public String name;
	public String url;
	public Map<String, String> extra = new HashMap<String, String>();
}
