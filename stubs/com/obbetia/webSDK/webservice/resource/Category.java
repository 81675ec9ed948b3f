/*
 * Stand-in for the content service's category record.
 */
package com.obbetia.webSDK.webservice.resource;

public class Category {
	public String id;
	public String category_name;
	public String path;
}
