/*
 * Stand-in for the TV SDK's per-app settings store: the JVM system property "apps." + key (e.g.
 * -Dapps.com.example.home=low); a null or unknown key gives null.
 */
package com.obbetia.framework.skysdk.properties;

public class SkyAppsProperties {

	public static String getProperty(String key) {
		return key == null ? null : System.getProperty("apps." + key);
	}
}
