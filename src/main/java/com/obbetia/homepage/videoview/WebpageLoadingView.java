/*
 * Draws a loading indicator made of a centered image and a progress number in a fixed color.
 * showLoading makes the view visible and spins the image endlessly at 800 ms per turn.
 * setLoadingProgress writes the number and re-shows the view if it was hidden. hideLoading makes
 * the view invisible and stops the spin.
 */
package com.obbetia.homepage.videoview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetia.tv_browser.BrowserActivity;
import com.obbetia.tv_browser.R;

public class WebpageLoadingView extends FrameLayout {

	private static float div = BrowserActivity.resolution;
	private ImageView loadingImage;
	private TextView progressText;
	private Animation rotateAnim;
	private final static int progressColor = Color.parseColor("#139EE1");
	/**
	 * The size is computed once at class load by dividing 24 by BrowserActivity.dipDiv and
	 * truncating. A dipDiv of 1.5 gives 16.
	 */
	private final static int progressTextSize = (int) (24.0f / BrowserActivity.dipDiv);

	public WebpageLoadingView(Context context) {
		super(context);
		loadingImage = new ImageView(context);
		loadingImage.setImageResource(R.drawable.homepage_video_loading);
		addView(loadingImage, new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));

		progressText = new TextView(context);
		progressText.setTextSize(progressTextSize);
		progressText.setTextColor(progressColor);
		progressText.setSingleLine();
		addView(progressText, new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));

		// Both pivots at 0.5 of the view itself make the image turn about its own center.
		rotateAnim = new RotateAnimation(0.0f, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnim.setRepeatCount(Animation.INFINITE);
		rotateAnim.setDuration(800);
	}

	public void showLoading() {
		setVisibility(View.VISIBLE);
		loadingImage.startAnimation(rotateAnim);
	}

	public void setLoadingProgress(int p) {
		// The text is the bare integer, with no percent sign.
		progressText.setText("" + p);
		if (getVisibility() != View.VISIBLE) {
			showLoading();
		}
	}

	public void hideLoading() {
		// INVISIBLE keeps the view's layout space, unlike GONE.
		setVisibility(View.INVISIBLE);
		loadingImage.clearAnimation();
	}

}
