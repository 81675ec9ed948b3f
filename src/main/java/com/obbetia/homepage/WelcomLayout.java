/*
 * Shows a welcome panel with an icon and greeting text on a light background, and reports its
 * width to the parent activity each time its size changes.
 */
package com.obbetia.homepage;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obbetia.tv_browser.BrowserActivity;
import com.obbetia.tv_browser.R;

public class WelcomLayout extends FrameLayout {
	
	private Context mContext;
	private BrowserActivity ba;
	private String tag = "BrowserActivity";
	
	public WelcomLayout(Context context) {
		super(context);
		mContext = context;
		createView();
		Log.d(tag, "WelcomLayout----");
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		Log.d(tag, "WelcomLayout---onSizeChanged--w-- oldw-" + w +" " + oldw);
		// The new width is the message object sent to the activity's welcome handler.
		// setParentActivity must run before the first layout, because ba is used without a check.
		Message msg = new Message();
		msg.obj = w;
		ba.getWelcomeHandle().sendMessage(msg);
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	public void setParentActivity(BrowserActivity ac) {
		ba = ac;
	}
	
	public void createView() {		
		setBackgroundColor(Color.parseColor("#dff6fe"));

		TextView text = new TextView(mContext);
		Log.i("meide", "text = " + mContext.getResources().getString(R.string.welcome));
		Log.i("meide", "text size = " + (int)(48/BrowserActivity.dipDiv));

		text.setText(R.string.welcome);
		text.setTextSize(48);
		text.setTextColor(Color.parseColor("#188be8"));
		text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.welcome_icon, 0, 0, 0);
		// The icon gap is scaled by the resolution divisor, while the text size stays a fixed 48
		// scaled pixels.
		text.setCompoundDrawablePadding((int)(20/BrowserActivity.resolution));
		text.setGravity(Gravity.CENTER_VERTICAL);
		text.setPadding(0, 0, 0, 0);	
		addView(text,new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}
}
