/*
 * Stand-in for the content service client's search API: the hot words at /search/hotwords.json.
 */
package com.obbetia.webSDK.webservice.search;

import com.obbetia.webSDK.webservice.RestClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OldSearch<T> {

	private final String entry;

	public OldSearch(String entry) {
		this.entry = entry;
	}

	public List<SearchHotWords> getHotWords(int offset, int count) throws IOException, JSONException {
		List<SearchHotWords> words = new ArrayList<SearchHotWords>();
		for (JSONObject item : RestClient.getList(entry, "/search/hotwords.json", null, offset, count)) {
			words.add(RestClient.toObject(entry, item, SearchHotWords.class));
		}
		return words;
	}
}
