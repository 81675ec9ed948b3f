/*
 * Stand-in for the content service's video record.
 */
package com.obbetia.webSDK.webservice.resource;

public class Media {
	public String id;
	public String title;
	public String description;
	public String url;
	public String thumb;
}
