/*
 * Builds a home-page search bar: a bordered row holding a text box and a search button, followed
 * by up to two rows of touchable keywords. Touching the button or a keyword sends the browser,
 * through HomePage.parentAc, either to the keyword's own URL or to a web search URL built from the
 * text, and reports that navigation with a source label. The constructor builds every view through
 * createView, including the two keyword rows that update clears and refills from scratch on each
 * call. One hover listener and one touch listener are shared by every keyword TextView.
 */
package com.obbetia.homepage.centerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.database.KeywordData;
import com.obbetia.homepage.HomePage;
import com.obbetia.tv_browser.BrowserActivity;
import com.obbetia.tv_browser.R;

import java.util.List;

public class SearchView extends LinearLayout {

	/**
	 * Layout sizes below are design pixel values divided by div, while text sizes are divided by
	 * dipDiv. All of them are read once when the class loads, so BrowserActivity must have set
	 * both factors before SearchView is first used.
	 */
	private static final float div = BrowserActivity.resolution;
	private static final float dipDiv = BrowserActivity.dipDiv;
	private static final int keywordSpacing = (int) (50 / div);
	private static final int keywordTextSize = (int) (30 / dipDiv);
	private static final int keywordTextColor = Color.parseColor("#727071");
	private static final int keywordTextColorSelected = Color
			.parseColor("#0E87E4");
	/**
	 * Width budget for one keyword row in update; the row containers are made 30/div wider than
	 * this, leaving some slack past the limit.
	 */
	private static final int keywordLayoutWidth = (int) (725 / div);

	private Context context;
	private LinearLayout keywordLayout;
	private LinearLayout keywordLayout1;
	private LinearLayout keywordLayout2;
	private EditText searchText;
	private ImageButton searchButton;
	private List<KeywordData> dataList;

	/**
	 * The view's tag holds the keyword's URL, and a non-empty tag is opened directly. Otherwise
	 * the trimmed title is URI-encoded into a search URL, which is opened and reported with the
	 * "HotKey" label. Nothing happens unless HomePage.parentAc is set, and returning false leaves
	 * the event unconsumed.
	 */
	private View.OnTouchListener keywordTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			TextView text = (TextView) view;
			String url = (String) text.getTag();
			if (HomePage.parentAc != null && url.length() > 0) {
				HomePage.parentAc.GotoUrl(url);
			} else if (HomePage.parentAc != null
					&& text.getText().toString().trim().length() > 0)
			{

				// 搜索
				url = "http://www.baidu.com/s?wd="
						+ Uri.encode(text.getText().toString().trim());
				HomePage.parentAc.GotoUrl(url);
				// 热词搜索进入网页,进行数据采集
				HomePage.parentAc.CollecteBrowserNavigationAction("HotKey", "",
						url, text.getText().toString().trim());

			}

			return false;
		}

	};

	private View.OnHoverListener keywordHoverListener = new View.OnHoverListener() {

		@Override
		public boolean onHover(View view, MotionEvent event) {
			// The keyword is highlighted only while the pointer is over it.
			if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
				TextView text = (TextView) view;
				text.setTextColor(keywordTextColorSelected);
			}
			if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
				TextView text = (TextView) view;
				text.setTextColor(keywordTextColor);
			}
			return false;
		}

	};

	public SearchView(Context context) {
		super(context);
		this.context = context;
		createView();
	}

	/**
	 * Builds the tree in order: the search box with its button, then a vertical keywordLayout
	 * holding two horizontal rows. keywordLayout1 and keywordLayout2 are the only rows that update
	 * fills, which caps the keywords at two rows.
	 */
	private void createView() {
		this.setGravity(Gravity.CENTER_VERTICAL);

		LinearLayout searchLayout = new LinearLayout(context);
		searchLayout.setBackgroundResource(R.drawable.gray_border_white_content);
		searchLayout.setGravity(Gravity.CENTER_VERTICAL);
		// The box is 760/div wide, which is the 25/div left padding plus the 633/div text box and
		// the 102/div button.
		searchLayout.setPadding((int) (25 / div), 0, 0, 0);
		addView(searchLayout, new LayoutParams((int) (760 / div),
				(int) (74 / div)));

		// create edittext.
		searchText = newEditText((int) (36 / dipDiv), Color.BLACK);
		searchText.setClickable(true);
		searchText.setFocusable(true);
		searchText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			}

		});
		searchLayout.addView(searchText, new LayoutParams((int) (633 / div),
				LayoutParams.WRAP_CONTENT));

		// create search button.
		searchButton = new ImageButton(context);
		searchButton.setBackgroundResource(R.drawable.search_bg_nofocus);
		searchButton.setImageResource(R.drawable.search_icon);
		// The button can't take focus from key navigation, but it can in touch mode. Hover swaps
		// its background between the focus and no-focus drawables.
		searchButton.setFocusable(false);
		searchButton.setFocusableInTouchMode(true);
		searchButton.setOnHoverListener(new View.OnHoverListener() {

			@Override
			public boolean onHover(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
					searchButton.setBackgroundResource(R.drawable.search_bg_focus);
				}

				if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
					searchButton
							.setBackgroundResource(R.drawable.search_bg_nofocus);
				}

				return false;
			}

		});
		// Returning true consumes every event of the gesture, and only ACTION_DOWN acts. A blank
		// box sets the enter-keyword hint instead of searching. The query sent is the box text as
		// typed, because only the emptiness check trims it.
		searchButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// The search runs once per press, not again on release.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (searchText.getText().toString().trim().length() > 0) {
						// 搜索
						String url = "http://www.baidu.com/s?wd="
								+ Uri.encode(searchText.getText().toString());
						// 从搜索框搜索进入网页
						HomePage.parentAc.GotoUrl(url);
						// 搜索框搜索进入网页,进行数据采集
						HomePage.parentAc.CollecteBrowserNavigationAction(
								"Search", "", url, searchText.getText()
										.toString());
					} else {
						searchText.setHint(R.string.enter_keyword);
					}
				}
				return true;
			}

		});
		searchLayout.addView(searchButton, new LayoutParams((int) (102 / div),
				(int) (74 / div)));

		keywordLayout = new LinearLayout(context);
		keywordLayout.setOrientation(LinearLayout.VERTICAL);
		keywordLayout.setPadding((int) (50 / div), 0, 0, 0);
		addView(keywordLayout);

		keywordLayout1 = new LinearLayout(context);
		keywordLayout2 = new LinearLayout(context);

		keywordLayout1.setPadding(0, 0, 0, 0);
		keywordLayout2.setPadding(0, 0, 0, 0);

		keywordLayout.addView(keywordLayout1, new LayoutParams(
				keywordLayoutWidth + (int) (30 / div),
				LayoutParams.WRAP_CONTENT));
		keywordLayout.addView(keywordLayout2, new LayoutParams(
				keywordLayoutWidth + (int) (30 / div),
				LayoutParams.WRAP_CONTENT));

	}

	private TextView newTextView(float s, int color) {
		TextView text = new TextView(context);
		text.setTextSize(s);
		text.setTextColor(color);
		text.setSingleLine();
		return text;
	}

	/**
	 * The search box has no background drawable, so the bordered searchLayout around it shows
	 * through. It starts with the default search hint.
	 */
	private EditText newEditText(float s, int color) {
		EditText text = new EditText(context);
		text.setTextSize(s);
		text.setTextColor(color);
		text.setSingleLine();
		text.setBackgroundDrawable(null);
		text.setHintTextColor(Color.parseColor("#B9BDC0"));
		text.setHint(R.string.search);
		return text;
	}

	/**
	 * The URL goes into the tag, where keywordTouchListener reads it back. rightMargin is the gap
	 * to the next keyword, and update passes 0 for a keyword that closes a full row.
	 */
	private TextView initKeywordText(int textSize, int textColor, String Title,
			String Url, int rightMargin) {
		TextView tempText = newTextView(textSize, textColor);
		tempText.setText(Title);
		tempText.setTag(Url);
		tempText.setFocusable(false);
		tempText.setFocusableInTouchMode(true);
		tempText.setOnTouchListener(keywordTouchListener);
		tempText.setOnHoverListener(keywordHoverListener);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParam.setMargins(0, 0, rightMargin, 0);
		tempText.setLayoutParams(layoutParam);
		return tempText;
	}

	/**
	 * Lays keywords out left to right and wraps once to the second row. It returns at the first
	 * keyword that overflows the second row, so every later entry is dropped. Widths are measured
	 * with a Paint at keywordTextSize and scaled by dipDiv/div so they can be compared with
	 * keywordLayoutWidth.
	 */
	public void update(List<KeywordData> dataList) {
		this.dataList = dataList;
		keywordLayout1.removeAllViews();
		keywordLayout2.removeAllViews();

		int crtRow = 0; // 当前在第几排
		int crtWidth = 0; // 当前这一排的总长度

		Paint mPaint = new Paint();
		mPaint.setTextSize(keywordTextSize);

		// Taken from the laid-out keywordLayout and used only in the log line; it is 0 before the
		// first layout pass.
		int width = keywordLayout.getRight() - keywordLayout.getLeft();

		Log.i("hotkey", "crtRow Div = " + div + ", dpi = " + dipDiv
				+ ", keywordLayout Width = " + keywordLayoutWidth
				+ ", real keyword width = " + width);

		for (int i = 0; i < dataList.size(); i++) {
			KeywordData data = dataList.get(i);
			int measuredWidth = (int) (mPaint.measureText(data.getTitle()) * dipDiv / div);
			// crtWidth counts each keyword on the current row plus one spacing after it.
			crtWidth += keywordSpacing + measuredWidth;

			Log.i("hotkey", "crtRow = " + crtRow + ", currentText = "
					+ data.getTitle() + ", measured width = " + measuredWidth
					+ ", crtWidth = " + crtWidth);
			TextView tempKeywordText;
			// The fit test drops the trailing spacing, since the last keyword on a row needs none.
			// With div and dipDiv of 1, spacing is 50 and the limit 725. Widths 200, 300 and 180
			// give crtWidth 250 and then 600, and both fit. The third gives 830, and 780 exceeds
			// 725, so it wraps.
			if ((crtWidth - keywordSpacing) <= keywordLayoutWidth) {
				// A keyword that fits only without its spacing gets a right margin of 0, so the
				// row stays within its width.
				if (crtWidth < keywordLayoutWidth) {
					tempKeywordText = initKeywordText(keywordTextSize,
							keywordTextColor, data.getTitle(), data.getUrl(),
							keywordSpacing);
				} else {
					tempKeywordText = initKeywordText(keywordTextSize,
							keywordTextColor, data.getTitle(), data.getUrl(), 0);
				}

				if (crtRow == 0) {
					keywordLayout1.addView(tempKeywordText);
				} else {
					keywordLayout2.addView(tempKeywordText);
				}
			} else {
				if (crtRow != 0) { // 只显示两排
					return;
				}

				crtRow++;
				// The new row starts from this keyword's width plus spacing. The keyword is added
				// with no fit check, so one keyword wider than the limit still fills the second
				// row.
				crtWidth = measuredWidth + keywordSpacing;
				// add new line
				tempKeywordText = initKeywordText(keywordTextSize,
						keywordTextColor, data.getTitle(), data.getUrl(),
						keywordSpacing);

				keywordLayout2.addView(tempKeywordText);
			}
		}
	}
}
