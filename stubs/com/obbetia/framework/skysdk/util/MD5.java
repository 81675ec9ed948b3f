/*
 * Stand-in for the TV SDK's MD5 helper: the hex MD5 digest of a string's UTF-8 bytes.
 */
package com.obbetia.framework.skysdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	public static String md5s(String plain) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5")
					.digest(plain.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
