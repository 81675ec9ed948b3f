/*
 * Stand-in for the content service client's search API: the hot words at /search/hotwords.json.
 */
package com.obbetia.webSDK.webservice.search;

import com.obbetia.webSDK.webservice.RestClient;

import org.json.JSONException;

import java.io.IOException;
import java.util.List;

public class OldSearch<T> {

	private final String entry;

	public OldSearch(String entry) {
		this.entry = entry;
	}

	public List<SearchHotWords> getHotWords(int offset, int count) throws IOException, JSONException {
		return RestClient.getList(entry, "/search/hotwords.json", null, offset, count, SearchHotWords.class);
	}
}
