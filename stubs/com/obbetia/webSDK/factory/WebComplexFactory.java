/*
 * Stand-in for the content service client's entry: hands out the search and resource APIs for
 * the server at entry (host:port).
 */
package com.obbetia.webSDK.factory;

import com.obbetia.webSDK.webservice.resource.Resource;
import com.obbetia.webSDK.webservice.search.OldSearch;

public class WebComplexFactory {

	private final String entry;

	private WebComplexFactory(String entry) {
		this.entry = entry;
	}

	public static WebComplexFactory getInstance(String entry) {
		return new WebComplexFactory(entry);
	}

	/**
	 * An OldSearch or a Resource of the given record type.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public <A> A getClassInstance(Class api, Class type) {
		if (api == OldSearch.class) {
			return (A) new OldSearch(entry);
		}
		if (api == Resource.class) {
			return (A) new Resource(entry, type);
		}
		throw new IllegalArgumentException("no API " + api);
	}
}
