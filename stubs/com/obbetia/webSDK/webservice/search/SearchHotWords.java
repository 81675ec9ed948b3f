/*
 * Stand-in for the content service's hot search word.
 */
package com.obbetia.webSDK.webservice.search;

public class SearchHotWords {
	public String key;
}
