/*
 * Stand-in for the media launcher, which opens the system player app on a play list. Here it
 * starts a VIEW intent (type video/*) for the starting item's url, with the item's name (EXTRA_TITLE), its
 * extras and the caller as intent extras.
 */
package com.tianci.media.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tianci.media.base.SkyMediaItem;

import java.util.Map;

public class SkyMediaApi {

	private final Context context;

	private SkyMediaApi(Context context) {
		this.context = context;
	}

	public static SkyMediaApi getInstance(Context context) {
		return new SkyMediaApi(context);
	}

	public void startApp(SkyMediaApiParam param) {
		SkyMediaItem item = param.playList[param.startIndex];
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(item.url), "video/*");
		intent.putExtra(Intent.EXTRA_TITLE, item.name);
		intent.putExtra("type", String.valueOf(item.type));
		for (Map.Entry<String, String> e : item.extra.entrySet()) {
			intent.putExtra(e.getKey(), e.getValue());
		}
		intent.putExtra("caller", param.caller);
		intent.putExtra("operatePath", String.valueOf(param.operatePath));
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
