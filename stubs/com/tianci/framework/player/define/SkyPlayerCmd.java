/*
 * Stand-in for the system player's command names: only the state report.
 */
package com.tianci.framework.player.define;

public class SkyPlayerCmd {

	public enum InfoEnum {
		Player_State
	}
}
