/*
 * Shows one recommended-video tile: a poster thumbnail with a title strip over its bottom edge
 * and, while hovered, a border overlay holding a play icon. update binds a RecommendedVideoData
 * and fills the poster from a local file or from the network through SkyNetImageCache. A Handler
 * carries the downloaded bitmap back. A touch opens the video's URL through HomePage.parentAc and
 * records it with the "Video" label and the title, or shows a toast when nothing usable is bound.
 * Selection follows both the hover listener and onHoverChanged.
 */
package com.obbetia.homepage.centerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetia.database.RecommendedVideoData;
import com.obbetia.framework.skysdk.util.LruCache;
import com.obbetia.homepage.HomePage;
import com.obbetia.tv_browser.BrowserActivity;
import com.obbetia.tv_browser.R;
import com.obbetia.util.DownLoadPicture;
import com.obbetia.util.SkyNetImageCache;
import com.obbetia.view.MyToast;

public class SingleVideoView extends FrameLayout implements
		View.OnTouchListener, View.OnHoverListener {

	/**
	 * Shared by every video tile, keyed by thumbnail URL and built with 15; loadNetImage stores
	 * each download in it.
	 */
	public static LruCache<String, Bitmap> imageCache = new LruCache<String, Bitmap>(
			15);

	private static float div = BrowserActivity.resolution;
	private static float dipDiv = BrowserActivity.dipDiv;

	private static int thumbWidth = (int) (247 / div);
	private static int thumbHeight = (int) (330 / div);
	private static int blueBorderWidth = (int) (6 / div);
	/**
	 * The overlay adds blueBorderWidth on each side of the thumbnail, for example 247/div + 2 *
	 * (6/div) wide, so the centred border frames the poster.
	 */
	private static int width = thumbWidth + 2 * blueBorderWidth;
	private static int height = thumbHeight + 2 * blueBorderWidth;
	private static float titleTextSize = 36 / dipDiv;
	private static int titleTextColor = Color.WHITE;

	private Context context;
	private ImageView thumbImage;
	private ImageView selectedImage;
	private TextView titleText;
	private RecommendedVideoData data;

	public SingleVideoView(Context context) {
		super(context);
		this.context = context;
		createView();
	}

	/**
	 * The tile itself carries the gray frame, and mainLayout holds the poster and the title.
	 * selectedImage is added last so the border and play icon draw above both.
	 */
	private void createView() {
		this.setBackgroundResource(R.drawable.gray_border_white_content);
		this.setPadding(0, 0, 0, 0);
		this.setFocusable(false);
		this.setFocusableInTouchMode(true);
		this.setOnTouchListener(this);
		this.setOnHoverListener(this);

		// first, we init the main layout.
		FrameLayout mainLayout = new FrameLayout(context);

		addView(mainLayout, new FrameLayout.LayoutParams(thumbWidth,
				thumbHeight, Gravity.CENTER));

		// then, we init the thumb image.
		thumbImage = new ImageView(context);
		thumbImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		thumbImage.setImageResource(R.drawable.temp_thumb);
		mainLayout.addView(thumbImage, new LayoutParams(thumbWidth, thumbHeight));

		// finally, we init the title text.

		titleText = newTextView(titleTextSize, titleTextColor);
		titleText.setGravity(Gravity.CENTER);
		titleText.setBackgroundColor(Color.parseColor("#aa000000"));
		// The title strip is 63/div tall and is pinned to the bottom over the poster, with its own
		// background color so the text stays readable.
		mainLayout.addView(titleText, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (63 / div), Gravity.BOTTOM));

		// add the selected image
		selectedImage = new ImageView(context);
		selectedImage.setBackgroundResource(R.drawable.selected_border);
		selectedImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		selectedImage.setImageResource(R.drawable.play_icon);
		selectedImage.setVisibility(View.INVISIBLE);
		addView(selectedImage, new FrameLayout.LayoutParams(width, height,
				Gravity.CENTER));

	}

	/**
	 * Titles stay on one line and are cut with an end ellipsis, with 5/div of padding on each
	 * side.
	 */
	private TextView newTextView(float s, int color) {
		TextView text = new TextView(context);
		text.setTextSize(s);
		text.setTextColor(color);
		text.setSingleLine();
		text.setEllipsize(TextUtils.TruncateAt.END);
		text.setPadding((int)(5 / div), 0,(int)(5 / div), 0);
		return text;
	}

	/**
	 * data and its thumbnail strings must be non-null, because they are trimmed unconditionally. A
	 * decodable local file wins. Otherwise the network copy is shown, and DownLoadPicture
	 * refetches it into the same path.
	 */
	public void update(RecommendedVideoData data) {
		this.data = data;

		titleText.setText(data.getTitle());

		if (data.getThumbPath().trim().length() > 0) {
			String path = data.getThumbPath().trim();

			Bitmap localBitmap = BitmapFactory.decodeFile(path);
			if (localBitmap != null) {
				Log.i("BrowserActivity", "load video  image from local != null");
				thumbImage.setImageBitmap(localBitmap);
			} else if (data.getThumbUrl().trim().length() > 0) {
				loadNetImage(data.getThumbUrl());
				Log.d("BrowserActivity",
						"SingleVideoView----need download picture again---");
				DownLoadPicture.downLoadPicture(data.getThumbUrl().trim(), path);
			}
		} else {
			if (data.getThumbUrl().trim().length() > 0) {
				loadNetImage(data.getThumbUrl());
			}
		}
		this.setVisibility(View.VISIBLE);
	}

	/**
	 * Always shows the video placeholder first and starts a download without reading imageCache.
	 * The Handler, bound to the calling thread's looper, caches the bitmap. It shows the bitmap
	 * only if data still has this thumbUrl, so a tile rebound during the download keeps its newer
	 * image.
	 */
	private void loadNetImage(final String thumbUrl) {
		Log.i("BrowserActivity",
				"local video bitmap == null, loading from internet");
		thumbImage.setImageResource(R.drawable.video_temp);
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				Bitmap b = (Bitmap) msg.obj;
				imageCache.put(thumbUrl, b);
				if (thumbUrl.equals(data.getThumbUrl())) {
					thumbImage.setImageBitmap(b);
				}
			}
		};

		SkyNetImageCache.ImageLoadListener listener = new SkyNetImageCache.ImageLoadListener() {

			@Override
			public void loadFinished(String url, Bitmap result) {
				if (result != null) {
					Message msg = handler.obtainMessage(0, result);
					handler.sendMessage(msg);
				}
			}

		};
		SkyNetImageCache.getSkyNetImageCache().downloadUrl(thumbUrl, listener);
	}

	/**
	 * Clears the poster and title but keeps data, so a touch still targets the last bound video.
	 */
	public void clearView() {
		thumbImage.setImageResource(R.drawable.temp_thumb);
		titleText.setText("");
	}

	public void hideView() {
		clearView();
		this.setVisibility(View.INVISIBLE);
	}

	@Override
	public void setSelected(boolean selected) {
		if (selected) {
			selectedImage.setVisibility(View.VISIBLE);
			this.requestFocus();
		} else {
			selectedImage.setVisibility(View.INVISIBLE);
			this.clearFocus();
		}
	}

	@Override
	public void onHoverChanged(boolean hovered) {
		if (hovered) {
			setSelected(true);
		} else {
			setSelected(false);
		}
		super.onHoverChanged(hovered);
	}

	/**
	 * With no data or no URL, a failure toast is shown instead of navigating. Every path returns
	 * false, leaving the event unconsumed.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (data != null && data.getUrl() != null) {
			String url = data.getUrl();
			String title = data.getTitle();
			if (url != null && HomePage.parentAc != null) {
				HomePage.parentAc.GotoUrl(url);
				HomePage.parentAc.CollecteBrowserNavigationAction("Video",title, url, "");
			}
		}else{
			MyToast.showToast(HomePage.parentAc, "内容加载失败！");
		}
		return false;
	}

	/**
	 * Returning false leaves the hover event unconsumed.
	 */
	@Override
	public boolean onHover(View view, MotionEvent event) {
		// Hover enter and exit toggle the border, in addition to onHoverChanged.
		if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER)
			setSelected(true);
		else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT)
			setSelected(false);
		return false;
	}

}
