/*
 * Shows one recommended-site tile: a bordered thumbnail with an optional hot badge, plus a
 * highlight border shown while hovered. update binds a RecommendedSiteData and chooses the
 * thumbnail from a bookmark drawable, a local file or a network download, in that order. A touch
 * opens the site's URL through HomePage.parentAc. Network bitmaps pass through a static LRU cache
 * shared by all tiles and come back through a Handler, and clearView and hideView reset a tile for
 * reuse.
 */
package com.obbetia.homepage.centerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetia.database.RecommendedSiteData;
import com.obbetia.framework.skysdk.util.LruCache;
import com.obbetia.homepage.HomePage;
import com.obbetia.tv_browser.BrowserActivity;
import com.obbetia.tv_browser.R;
import com.obbetia.util.DownLoadPicture;
import com.obbetia.util.SkyNetImageCache;

public class SingleSiteView extends FrameLayout implements
		View.OnTouchListener {

	/**
	 * Static, so every site tile shares it; it is keyed by thumbnail URL and written only by
	 * loadNetImage.
	 */
	public static LruCache<String, Bitmap> imageCache = new LruCache<String, Bitmap>(
			200);

	
	/**
	 * Sizes are design pixels divided by div. The selection overlay uses blueBorderWidth (6/div)
	 * around the thumbnail, while the frame uses grayBorderWidth (3/div), so the centred overlay
	 * extends past the gray frame.
	 */
	private static float div = BrowserActivity.resolution;
	private static float dipDiv = BrowserActivity.dipDiv;
	private static int thumbWidth = (int) (234 / div);
	private static int thumbHeight = (int) (130 / div);
	private static int blueBorderWidth = (int) (6 / div);
	private static int grayBorderWidth = (int) (3 / div);
	private static int hotIconWidth = (int) (75 / div);
	private static int hotIconHeight = (int) (65 / div);

	private Context context;
	private ImageView thumbImage;
	private ImageView hotIcon;
	private TextView hotText;
	private ImageView selectedImage;

	private RecommendedSiteData data;

	/**
	 * Hover enter and exit drive setSelected, and onHoverChanged does the same.
	 */
	private View.OnHoverListener siteHoverListener = new View.OnHoverListener() {

		@Override
		public boolean onHover(View view, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER)
				setSelected(true);
			else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
				setSelected(false);
			}
			return false;
		}

	};

	public SingleSiteView(Context context) {
		super(context);
		this.context = context;

		createView();
	}

	/**
	 * Children are added in order, and selectedImage goes last so the border overlay draws above
	 * the frame, thumbnail and badges. hotText sits on top of hotIcon in the same top-right
	 * corner.
	 */
	private void createView() {
		this.setFocusable(false);
		this.setFocusableInTouchMode(true);
		this.setOnTouchListener(this);
		this.setOnHoverListener(siteHoverListener);
		FrameLayout layout = new FrameLayout(context);
		layout.setBackgroundResource(R.drawable.gray_border_white_content);
		layout.setPadding(grayBorderWidth, grayBorderWidth, grayBorderWidth,
				grayBorderWidth);
		addView(layout, new LayoutParams(thumbWidth + 2 * grayBorderWidth,
				thumbHeight + 2 * grayBorderWidth, Gravity.CENTER));

		thumbImage = new ImageView(context);
		thumbImage.setPadding(0, 0, 0, 0);
		thumbImage.setScaleType(ImageView.ScaleType.FIT_XY);
		thumbImage.setImageResource(R.drawable.temp_thumb);
		layout.addView(thumbImage, new LayoutParams(thumbWidth, thumbHeight,
				Gravity.CENTER));

		hotIcon = new ImageView(context);
		hotIcon.setImageResource(R.drawable.hot_icon);
		hotIcon.setVisibility(View.INVISIBLE);
		layout.addView(hotIcon, new LayoutParams(hotIconWidth, hotIconHeight,
				Gravity.TOP | Gravity.RIGHT));

		hotText = new TextView(context);
		hotText.setText(R.string.hot);
		hotText.setTextSize((int) (25 / dipDiv));
		hotText.setTextColor(Color.WHITE);
		hotText.setPadding((int) (5 / div), (int) (3 / div), (int) (5 / div),
				(int) (3 / div));
		hotText.setVisibility(View.INVISIBLE);
		layout.addView(hotText, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

		selectedImage = new ImageView(context);
		selectedImage.setScaleType(ImageView.ScaleType.FIT_XY);
		selectedImage.setImageResource(R.drawable.selected_border);
		selectedImage.setVisibility(View.INVISIBLE);
		addView(selectedImage, new LayoutParams(thumbWidth + 2 * blueBorderWidth,
				thumbHeight + 2 * blueBorderWidth, Gravity.CENTER));

	}

	/**
	 * data and its thumbnail strings must be non-null, because they are trimmed unconditionally. A
	 * thumbUrl of "bookmark" gets the bookmark drawable and no badges, and this branch leaves the
	 * tile's visibility as it was.
	 */
	public void update(RecommendedSiteData data) {
		this.data = data;
		 
		if(data.getThumbUrl().trim().equals("bookmark"))
		{
			thumbImage.setImageResource(R.drawable.enterbookmark);	 
			hotIcon.setVisibility(View.INVISIBLE);
			hotText.setVisibility(View.INVISIBLE);
		}
		else {
			// A decodable local file is preferred. Otherwise the network copy is shown now, and
			// DownLoadPicture is asked to fetch it into the same path for later binds. With
			// neither a path nor a URL, the previous image stays.
			if (data.getThumbPath().trim().length() > 0) {
				String path = data.getThumbPath().trim();
				Bitmap localBitmap = BitmapFactory.decodeFile(path);
				if (localBitmap != null) {
					Log.i("browsertest", "load site image from local != null");
					thumbImage.setImageBitmap(localBitmap);
				} else if (data.getThumbUrl().trim().length() > 0) {
					loadNetImage(data.getThumbUrl());
					Log.d("browsertest",
							"SingleSiteView----need download picture again---");
					DownLoadPicture.downLoadPicture(data.getThumbUrl().trim(),
							path);
				}
			} else if (data.getThumbUrl().trim().length() > 0) {
				loadNetImage(data.getThumbUrl());
			}

			if (data.isHot()) {
				hotIcon.setVisibility(View.VISIBLE);
				hotText.setVisibility(View.VISIBLE);
			} else {
				hotIcon.setVisibility(View.INVISIBLE);
				hotText.setVisibility(View.INVISIBLE);
			}
			this.setVisibility(View.VISIBLE);
		}	
	}

	/**
	 * A cache hit is shown at once. Otherwise the website placeholder is shown and a download
	 * starts. The Handler, bound to the calling thread's looper, receives the bitmap and caches
	 * it. It shows the bitmap only if data still has this thumbUrl, since the tile may have been
	 * rebound during the download. A null result is dropped, leaving the placeholder.
	 */
	private void loadNetImage(final String thumbUrl) {
		Log.i("browsertest","local site bitmap == null, loading from internet");
		if (imageCache.get(thumbUrl) != null) {
			thumbImage.setImageBitmap(imageCache.get(thumbUrl));
		} else {
			thumbImage.setImageResource(R.drawable.website_temp);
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
			SkyNetImageCache.getSkyNetImageCache().downloadUrl(thumbUrl,
					listener);
		}
	}

	/**
	 * Resets the image and badges but keeps data, so a later touch still opens the last bound
	 * site.
	 */
	public void clearView() {
		thumbImage.setImageResource(R.drawable.temp_thumb);
		hotIcon.setVisibility(View.INVISIBLE);
		hotText.setVisibility(View.INVISIBLE);
	}

	public void hideView() {
		clearView();
		this.setVisibility(View.INVISIBLE);
	}

	/**
	 * Selecting shows the border overlay and requests focus for the tile; deselecting hides the
	 * overlay and clears focus.
	 */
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
	 * Opens the bound site and reports it with the "HotUrl" label, and does nothing before the
	 * first update. Returning false leaves the event unconsumed.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (data != null) {

			String url = data.getUrl();
			if (HomePage.parentAc != null) {
				HomePage.parentAc.GotoUrl(url);
				HomePage.parentAc.CollecteBrowserNavigationAction("HotUrl", "",
						url, "");
			}
		}
		return false;
	}

}
