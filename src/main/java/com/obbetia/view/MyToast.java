/*
 * Shows short toasts from a string resource id or from a plain string through static helpers; the
 * constructor only stores a context and a resolution.
 */
package com.obbetia.view;

import android.content.Context;
import android.widget.Toast;

import com.obbetia.tv_browser.BrowserActivity;

public class MyToast {

	private Context mContext;
	private int toast_width = (int)(400/BrowserActivity.resolution);
	private float resolution;
	private String tag = "BrowserActivity";
	private static final int toastDuration = 2000;
	
	public MyToast(Context c,Float r){
		mContext = c;
		resolution = r;
	}
	
	public static void showToast(Context c,int strId){
		Toast.makeText(c, strId, Toast.LENGTH_SHORT).show();
	}
	public static void showToast(Context c,String str){
		Toast.makeText(c, str, Toast.LENGTH_SHORT).show();
	}
	
	
}
