/*
 * Stand-in for the content service client's resource API for one record type (WebSite, Media).
 * The server keeps, under /<type id>/: tops/<name>.json, categorys.json, sources.json (all
 * records, each with its category) and source/<id>.json.
 */
package com.obbetia.webSDK.webservice.resource;

import com.obbetia.webSDK.webservice.RestClient;
import com.obbetia.webSDK.webservice.base.ResultList;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public class Resource<T> {

	private final String entry;
	private final Class<T> type;

	public Resource(String entry, Class<T> type) {
		this.entry = entry;
		this.type = type;
	}

	/**
	 * The type's id, its class name in lower case: "website", "media".
	 */
	public String getTypeID() {
		return type.getSimpleName().toLowerCase();
	}

	private <R> ResultList<R> list(String path, JSONObject filter, int offset, int count,
			Class<R> of) throws IOException, JSONException {
		ResultList<R> list = new ResultList<R>();
		list.result = RestClient.getList(entry, path, filter, offset, count, of);
		return list;
	}

	public ResultList<T> listTops(String name, int offset, int count) throws IOException, JSONException {
		return list("/" + getTypeID() + "/tops/" + name + ".json", null, offset, count, type);
	}

	public T showSource(String id) throws IOException, JSONException {
		return RestClient.getObject(entry, "/" + getTypeID() + "/source/" + id + ".json", type);
	}

	public ResultList<Category> listCategorys(String typeId, int offset, int count) throws IOException, JSONException {
		return list("/" + typeId + "/categorys.json", null, offset, count, Category.class);
	}

	/**
	 * filterJson, e.g. {"category":"5"}, keeps the records whose fields have those values. This
	 * stand-in takes no sort order or field list: it ignores the last two arguments.
	 */
	public ResultList<T> listSources(String filterJson, int offset, int count, String sort,
			String fields) throws IOException, JSONException {
		JSONObject filter = filterJson == null ? null : new JSONObject(filterJson);
		return list("/" + getTypeID() + "/sources.json", filter, offset, count, type);
	}
}
