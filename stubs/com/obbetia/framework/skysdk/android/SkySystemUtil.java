/*
 * Stand-in for the TV SDK's system helper: the display's density, read from the system
 * resources (the context argument may be null).
 */
package com.obbetia.framework.skysdk.android;

import android.content.Context;
import android.content.res.Resources;

public class SkySystemUtil {

	public static float getDisplayDensity(Context context) {
		return Resources.getSystem().getDisplayMetrics().density;
	}
}
