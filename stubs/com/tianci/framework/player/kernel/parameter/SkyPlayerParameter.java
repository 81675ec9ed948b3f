/*
 * Stand-in for the system player's parameters: the player states it reports.
 */
package com.tianci.framework.player.kernel.parameter;

public class SkyPlayerParameter {

	public enum SkyPlayerState {
		STATE_PREPARED, STATE_COMPLETED, STATE_STOPED, STATE_ERROR
	}
}
