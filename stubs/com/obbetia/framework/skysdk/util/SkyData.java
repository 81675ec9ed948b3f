/*
 * Stand-in for the TV SDK's IPC command body. This stand-in's byte format: UTF-8 text, one
 * key=value pair a line.
 */
package com.obbetia.framework.skysdk.util;

import java.nio.charset.StandardCharsets;

public class SkyData {

	private final String text;

	public SkyData(byte[] body) {
		text = body == null ? "" : new String(body, StandardCharsets.UTF_8);
	}

	/**
	 * The value of the first line starting with key=, or null.
	 */
	public String getString(String key) {
		for (String line : text.split("\n")) {
			if (line.startsWith(key + "=")) {
				return line.substring(key.length() + 1);
			}
		}
		return null;
	}
}
