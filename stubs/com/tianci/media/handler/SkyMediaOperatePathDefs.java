/*
 * Stand-in for the media launcher's caller paths.
 */
package com.tianci.media.handler;

public class SkyMediaOperatePathDefs {

	public enum SkyMediaOperatePathEnum {
		BROWSER
	}
}
