/*
 * Stand-in for the content service's client library: its HTTP part. Reads the JSON files that
 * the content server replacement (contentserver.ContentServer) serves at http://entry/path,
 * sending the session, when there is one, as a header. Lists are paged, filtered and looked up
 * here, on the client, as the callers ask.
 */
package com.obbetia.webSDK.webservice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RestClient {

	private static String session = null;

	public static void setSession(String s) {
		session = s;
	}

	private static String get(String entry, String path) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://" + entry + path).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		if (session != null) {
			conn.setRequestProperty("session", session);
		}
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * The JSON object at path, as a record of the type.
	 */
	public static <T> T getObject(String entry, String path, Class<T> type) throws IOException, JSONException {
		return toObject(entry, new JSONObject(get(entry, path)), type);
	}

	/**
	 * Items of the JSON array at path whose string fields match every key of filter (null for
	 * all), from offset, at most count of them, as records of the type.
	 */
	public static <T> List<T> getList(String entry, String path, JSONObject filter,
			int offset, int count, Class<T> type) throws IOException, JSONException {
		JSONArray all = new JSONArray(get(entry, path));
		List<T> page = new ArrayList<T>();
		int matched = 0;
		for (int i = 0; i < all.length() && page.size() < count; i++) {
			JSONObject item = all.getJSONObject(i);
			if (matches(item, filter) && matched++ >= offset) {
				page.add(toObject(entry, item, type));
			}
		}
		return page;
	}

	private static boolean matches(JSONObject item, JSONObject filter) throws JSONException {
		if (filter == null) {
			return true;
		}
		for (Iterator<String> keys = filter.keys(); keys.hasNext();) {
			String key = keys.next();
			if (!filter.getString(key).equals(item.optString(key, null))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A new type with its public String fields taken from json; a value starting with / is a file
	 * on the server and becomes an absolute URL.
	 */
	private static <T> T toObject(String entry, JSONObject json, Class<T> type) throws JSONException {
		try {
			T obj = type.getDeclaredConstructor().newInstance();
			for (Field f : type.getFields()) {
				if (f.getType() == String.class && json.has(f.getName())) {
					String value = json.getString(f.getName());
					f.set(obj, value.startsWith("/") ? "http://" + entry + value : value);
				}
			}
			return obj;
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
