/*
 * Stand-in for the system player's control API. No player runs here: it keeps the state that
 * the calls set (seek position, paused or stopped) and answers from it; the video size and
 * duration are unknown (0).
 */
package com.tianci.framework.player.api.external;

import android.content.Context;

public class SkyPlayerApi {

	private static SkyPlayerApi instance = null;
	private int position = 0;
	private boolean playing = false;

	public static synchronized SkyPlayerApi getInstance(Context context) {
		if (instance == null) {
			instance = new SkyPlayerApi();
		}
		return instance;
	}

	public void stop() {
		playing = false;
		position = 0;
	}

	public void pause() {
		playing = false;
	}

	public void seek(int msec) {
		position = msec;
	}

	public int getDuration() {
		return 0;
	}

	public int getVideoWidth() {
		return 0;
	}

	public int getVideoHeight() {
		return 0;
	}

	public int getCurrentPosition() {
		return position;
	}

	public boolean isPlaying() {
		return playing;
	}
}
