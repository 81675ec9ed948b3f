/*
 * Stand-in for the TV SDK's key map: only the mouse-OK key, under a code of this stand-in's own.
 */
package com.obbetia.framework.skycommondefine;

public class ObbetiaKeyMap {

	public enum ObbetiaKey {
		SKY_KEY_MOUSE_OK(1000);

		private final int value;

		ObbetiaKey(int value) {
			this.value = value;
		}

		public int key_value() {
			return value;
		}
	}
}
