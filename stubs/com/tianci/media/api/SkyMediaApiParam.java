/*
 * Stand-in for the media launcher's start parameters.
 */
package com.tianci.media.api;

import com.tianci.media.base.SkyMediaItem;
import com.tianci.media.handler.SkyMediaOperatePathDefs.SkyMediaOperatePathEnum;

public class SkyMediaApiParam {

	SkyMediaItem[] playList = new SkyMediaItem[0];
	int startIndex = 0;
	String caller = null;
	boolean callerNeedsResult = false;
	SkyMediaOperatePathEnum operatePath = null;

	public void setPlayList(SkyMediaItem[] items, int index) {
		playList = items;
		startIndex = index;
	}

	public void setStartAppCaller(String caller, boolean needsResult) {
		this.caller = caller;
		this.callerNeedsResult = needsResult;
	}

	public void setOperatePath(SkyMediaOperatePathEnum path) {
		operatePath = path;
	}
}
