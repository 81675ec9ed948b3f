/*
 * Enum keys for shared browser data and for views that must be shown.
 */
package com.obbetia.util;

public class BrowserConstants {
	 //共享数据的Key
	 public enum DataFlag {
		 USERACTIVITY,
		 ACTIVITYPATH_INPUT,
		 ACTIVITYPATH_LINK,
		 ACTIVITYPATH_SEARCH,
		 ACTIVITYPATH_BOOKMARK;
	 }
	
	 //必须展示数据
	 public enum ShowFlag {
		 SHOW_INPUT_SITE,
		 SHOW_BOOKMARK_LIST;
	 }
}
