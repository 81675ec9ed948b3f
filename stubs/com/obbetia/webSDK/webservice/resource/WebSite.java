/*
 * Stand-in for the content service's site record.
 */
package com.obbetia.webSDK.webservice.resource;

public class WebSite {
	public String id;
	public String name;
	public String url;
	public String logo_b;
}
