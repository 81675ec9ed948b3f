/*
 * Empty utility class with only a no-argument constructor.
 */
package com.obbetia.util;

public class Utils {

	public Utils() {
	 
	}
}
