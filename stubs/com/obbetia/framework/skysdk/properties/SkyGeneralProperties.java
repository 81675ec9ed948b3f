/*
 * Stand-in for the TV SDK's general settings store. Here the settings are JVM system properties
 * of the same names (e.g. -DCURRENT_SERVER=127.0.0.1:8080); an unset key gives null.
 */
package com.obbetia.framework.skysdk.properties;

public class SkyGeneralProperties {

	public enum GeneralPropKey {
		CURRENT_SERVER
	}

	public static String getProperty(String key) {
		return key == null ? null : System.getProperty(key);
	}

	public static String getProperty(GeneralPropKey key) {
		return getProperty(key.name());
	}

	/**
	 * 0 when the key is unset or not a number.
	 */
	public static int getIntConfig(String key) {
		try {
			return Integer.parseInt(getProperty(key).trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
