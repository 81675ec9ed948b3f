/*
 * Builds the full-screen menu panel shown inside a dialog over the browser: a scrollable row of
 * ten toolbar buttons on top, and one content area below that holds one of the tab gallery, the
 * bookmark gallery, the address entry, the settings panel or the history list. Toolbar clicks and
 * D-pad keys go through Toolbar.executeKey and executeBtnClick. These either act on the current
 * WebView and close the dialog, or swap the content area through the show and open methods. Five
 * view flags record which panel is showing, and the DOWN key and setToolbarNoFocus read them to
 * move focus into that panel. Navigation, logging, tab and user-agent changes go to the owning
 * BrowserActivity, while bookmarks and history are read and written through SkyWebDB.
 */
package com.obbetia.view;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetia.database.Bookmark;
import com.obbetia.database.IndexDB;
import com.obbetia.database.SkyWebDB;
import com.obbetia.database.WebPage;
import com.obbetia.database.Windows;
import com.obbetia.tv_browser.BrowserActivity;
import com.obbetia.tv_browser.R;
import com.obbetia.util.BrowserConstants;
import com.obbetia.view.gallery.LabelGallery;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The LabelGallery and HistoryView built here receive this instance as their ToolboxListener, so
 * they can hand focus back to the toolbar or close the menu through regainBtnFocus and
 * dismissMenu.
 */
public class BrowserToolbox extends LinearLayout implements ToolboxListener {

	/**
	 * Scale divisors are read once from BrowserActivity. Every pixel size below is written for a
	 * 1920x1080 layout and divided by div, and text sizes are divided by dipDiv; with div 1.5, the
	 * 1110 main width becomes 740.
	 */
	private float div = BrowserActivity.resolution;
	private float dipDiv = BrowserActivity.dipDiv;
	private LinearLayout layout;
	/**
	 * 选中的UA名称
	 */
	private String uaName = "";

	private LinearLayout androidLayout;

	private ImageView androidTickImage;

	private LinearLayout ipadLayout;
	private ImageView ipadTickImage;

	/**
	 * configView, siteInputView, siteText and the two user-agent rows are created on the panel
	 * thread started by the constructor; the other views are created on the constructing thread.
	 */
	private RelativeLayout configView;
	private LabelGallery labelView;
	private ListView siteTipList;
	private EditText siteText;
	private LinearLayout siteInputLine;
	private LinearLayout siteInputView;
	/**
	 * Heading above the content area; each show method sets it to its panel name wrapped in angle
	 * brackets.
	 */
	private TextView subPageText;
	private Button gotoBtn;
	private HistoryView historyView;
	private Toolbar toolbar;
	/**
	 * Snapshot taken from the last init call; refresh uses it, together with the progress bar
	 * state, to choose between stop and reload.
	 */
	private boolean isLoading = false;

	/**
	 * Holds at most one panel at a time, because every show and open method calls removeAllViews
	 * before adding its own panel.
	 */
	private LinearLayout detailContent;
	private Context mContext;
	/**
	 * Each successful show method sets exactly one of these five flags and clears the other four,
	 * so at most one is true. A failed showBookmark or openHistoryView leaves them as they were.
	 */
	private boolean labelViewShown = false;
	private boolean bookmarkViewShown = false;
	private boolean inputsiteViewShown = false;
	private boolean configViewShown = false;
	private boolean historyShown = false;
	/**
	 * Id given to siteText. It equals BTNID_BACK, but Toolbar looks its buttons up through
	 * mainLayout.findViewById, which searches only the toolbar's own children.
	 */
	private int TV_ID = 1;
	/**
	 * Suggestions from IndexDB for the current text. The list is replaced on every text change, so
	 * the adapter and onItemClick index the same list.
	 */
	private List<String> url_list = new ArrayList<String>();
	private BrowserActivity parentAc;
	private String tag = "BrowserActivity";
	/**
	 * Set to false whenever a panel takes focus away from the toolbar, and back to true when
	 * opening the bookmark or history panel finds nothing to show.
	 */
	public boolean focusToolbar = true;
	private Dialog parentDlg;
	/**
	 * Set by init; back, forward, refresh, insertBookmark and isCollected all act on this view.
	 */
	private WebView wv;
	/**
	 * Width shared by the divider line and the toolbar's horizontal scroll view.
	 */
	private int mainWidth = (int) (1110 / div);
	private int dividerHeight = (int) (2 / div);

	// 按上键时把焦点交还给工具栏
	View.OnKeyListener upKeyListener = new OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
					toolbar.resetFocus();
				}
			}
			// Returning false lets the key continue to normal handling, so UP also follows the
			// view's next-focus rules after the toolbar has been refocused.
			return false;
		}
	};

	/**
	 * The root is sized with the resolution argument, while every child below uses the static div.
	 * The order matters: createView builds toolbar and detailContent, which every show method
	 * uses, before the gallery and the two thread-built panels exist.
	 */
	public BrowserToolbox(Context context, BrowserActivity ac,
			float resolution, Dialog dlg) {
		super(context);
		Log.d(tag, "BrowserToolbox---isLoading---" + isLoading);
		Log.i("test_browser", "resolution = " + div);
		mContext = context;
		parentAc = ac;
		parentDlg = dlg;
		// With resolution 1.5, the root becomes 1280 x 720 and the inner panel (1260 x 840)
		// becomes 840 x 560.
		this.setLayoutParams(new ViewGroup.LayoutParams((int) (1920 / resolution),
				(int) (1080 / resolution)));
		this.setBackgroundColor(Color.parseColor("#bc000000"));
		this.setGravity(Gravity.CENTER);
		this.setPadding(0, 0, 0, (int) (60 / resolution));

		layout = new LinearLayout(context);
		addView(layout);
		layout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams params = new LayoutParams((int) (1260 / resolution),
				(int) (840 / resolution));
		layout.setLayoutParams(params);
		layout.setBackgroundResource(R.drawable.bg);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);

		createView();

		initLabelView();
		
		// The site input and config panels are built on a separate thread with its own Looper.
		// Looper.loop() never returns, so the thread stays alive after both panels exist.
		// siteInputView, siteText, configView, ipadLayout and androidLayout are assigned from this
		// thread, and the constructor waits until they are.
		final CountDownLatch panelsBuilt = new CountDownLatch(1);
		new Thread(){
			public void run() {
				Looper.prepare();
				initSiteInputView();
				initConfigView();
				panelsBuilt.countDown();
				Looper.loop();
			};
		}.start();
		// If the wait is interrupted, the stack trace is printed and the constructor returns
		// without waiting for the panels.
		try {
			panelsBuilt.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Stacks toolbar, divider, heading and content area vertically inside layout, in that order.
	 * The content area starts empty until a show method fills it.
	 */
	private void createView() {

		toolbar = new Toolbar(mContext);
		// Runs before the toolbar is attached and highlights the initial currentFocus, the tabs
		// button.
		toolbar.resetFocus();
		// 放置视图区
		detailContent = new LinearLayout(mContext);
		detailContent.setGravity(Gravity.CENTER_HORIZONTAL);
		detailContent.setPadding(0, 0, 0, 0);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentParams.setMargins(0, 0, 0, 0);

		// 视图区上方子标志
		subPageText = new TextView(mContext);
		subPageText.setTypeface(Typeface.SANS_SERIF);
		subPageText.setTextColor(Color.WHITE);
		subPageText.setTextSize((int) (40 / dipDiv));
		subPageText.setGravity(Gravity.LEFT);
		LinearLayout.LayoutParams subPageTextParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		subPageTextParams.setMargins((int) (60 / div), (int) (20 / div), 0, 0);

		layout.addView(toolbar);

		ImageView dividerImage = new ImageView(mContext);

		dividerImage.setBackgroundColor(Color.parseColor("#55b0c4d5"));

		dividerImage.setScaleType(ImageView.ScaleType.FIT_XY);
		layout.addView(dividerImage, new LinearLayout.LayoutParams(mainWidth,
				dividerHeight));
		layout.addView(subPageText, subPageTextParams);
		layout.addView(detailContent, contentParams);
	}

	/**
	 * The suggestion list stays hidden until the address text produces at least one match from
	 * IndexDB.
	 */
	private void initSiteTipList() {
		siteTipList = new ListView(mContext);
		siteTipList.setBackgroundResource(R.drawable.sitelist_bg);

		siteTipList.setPadding((int) (10 / div), (int) (10 / div),
				(int) (10 / div), (int) (10 / div));
		siteTipList.setDivider(null);
		// The highlight selector is present only while the list itself has focus, so an unfocused
		// list shows no selected row.
		siteTipList.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					siteTipList.setSelector(R.drawable.blue_selected_bg);
				} else {
					siteTipList.setSelector(R.drawable.empty);
				}
			}
		});
		siteTipList.setVisibility(GONE);
		siteTipList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.d(tag, "onItemClick---" + position);
				String url = url_list.get(position);
				String sub_url = url.substring(url.lastIndexOf("   ")).trim();
				siteText.setText(sub_url);
				siteTipList.setVisibility(GONE);
				// Moves focus to the go button, so that one more confirm key opens the chosen
				// address.
				gotoBtn.requestFocus();
			}

		});
		siteTipList.setScrollbarFadingEnabled(false);
		siteTipList.setAlwaysDrawnWithCacheEnabled(true);
		siteTipList.setOverScrollMode(OVER_SCROLL_ALWAYS);

	}

	/**
	 * Builds the row with the address field and the go button. It runs on the panel thread from
	 * initSiteInputView, after initSiteTipList, whose list the listeners below use.
	 */
	private void initSiteInputLine() {
		siteInputLine = new LinearLayout(mContext);
		siteInputLine.setGravity(Gravity.CENTER_VERTICAL);
		siteText = new EditText(mContext);
		siteText.setBackgroundResource(R.drawable.site_text);
		siteText.setHint(R.string.input_site);
		siteText.setId(this.TV_ID);
		// UP from the field leads to the toolbar's input-site button, which has id 3.
		siteText.setNextFocusUpId(Toolbar.BTNID_INPUTSITE);
		siteText.setOnKeyListener(upKeyListener);
		siteText.setCursorVisible(true);
		siteText.setTextColor(Color.WHITE);
		siteText.setTextSize(45 / dipDiv);
		siteText.setGravity(Gravity.CENTER_VERTICAL);
		siteText.setPadding((int) (22 / div), 0, (int) (20 / div), 0);
		siteText.setSingleLine();
		siteText.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams siteTextParams = new LinearLayout.LayoutParams(
				(int) (990 / div), (int) (81 / div));
		siteTextParams.setMargins(0, 0, 0, 0);
		siteText.setLayoutParams(siteTextParams);

		gotoBtn = new Button(mContext);
		gotoBtn.setBackgroundResource(R.drawable.gotobtn);
		gotoBtn.setPadding(0, 0, 0, 0);
		gotoBtn.setTextColor(Color.WHITE);
		gotoBtn.setTextSize(30 / dipDiv);
		gotoBtn.setOnKeyListener(upKeyListener);
		LinearLayout.LayoutParams gotoBtnParams = new LinearLayout.LayoutParams(
				(int) (117 / div), (int) (90 / div));
		gotoBtnParams.setMargins(0, 0, 0, 0);
		gotoBtn.setLayoutParams(gotoBtnParams);

		siteInputLine.addView(siteText);
		siteInputLine.addView(gotoBtn);

		siteText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Reads the whole current text rather than the callback arguments. Non-empty text
				// queries IndexDB on every change, a null or empty result hides the list, and
				// empty text hides it too.
				String str = siteText.getText().toString();
				if (str != null && !str.equals("")) {
					siteTipList.setVisibility(VISIBLE);
					url_list = IndexDB.getInstance().getIndex(str);
					if (url_list != null && url_list.size() != 0) {
						siteTipList.setAdapter(new SiteTipAdapter(mContext,
								android.R.layout.simple_expandable_list_item_1,
								url_list));
					} else {
						siteTipList.setVisibility(GONE);
					}
				} else
					siteTipList.setVisibility(GONE);
				// Focus is pulled back to the field so that showing the list does not take it away
				// while typing.
				siteText.requestFocus();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		gotoBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes IndexDB's database, when it is open, before the typed text is read and
				// navigation starts.
				SQLiteDatabase db = IndexDB.getInstance().getDB();
				if (db != null && db.isOpen()) {
					db.close();
				}
				String temp = siteText.getText().toString();
				if (temp != null && temp.length() > 0) {
					String url = temp;
					if (checkURL(url)) {
						if (!url.startsWith("http://") && !url.startsWith("https://")) {
							url = "http://" + url;
						}
					} else {
						if (url.endsWith(".com.cn")) {
							if (!url.startsWith("http://") && !url.startsWith("https://")) {
								url = "http://" + url;
							}
						} else {
							if (!url.startsWith("http://")
									&& !url.startsWith("https://")) {
								if (url.startsWith("192.168.")) { // 输入局域网地址
									url = "http://" + url;
								} else {
									// Any other text without a scheme becomes a search query.
									// Uri.encode escapes it, so "hello world" is sent as
									// "hello%20world".
									url = "http://www.baidu.com/s?wd=" + Uri.encode(url);
								}
							}
						}
					}
					// Passing false skips gotoUrl's bookmark-path logging; this click logs itself
					// below under ACTIVITYPATH_INPUT with the final URL.
					gotoUrl(url, false);
					if (temp != null && temp.length() > 0) {
						String pathLog = parentAc.CollecteData(
								BrowserConstants.DataFlag.ACTIVITYPATH_INPUT,
								url);
						String userLog = parentAc.CollecteData(
								BrowserConstants.DataFlag.USERACTIVITY, url);
						parentAc.submitLog(new String[] { pathLog, userLog });
					}
				} else {
					// Empty text only shows the hint toast; nothing is opened and the dialog
					// stays.
					MyToast.showToast(mContext, R.string.input_site);
				}
			}
		});

	}

	/**
	 * Lays out the settings panel with RelativeLayout rules. The user-agent label is on the left,
	 * with the two selectable rows to its right; below them come the clear-cache button and the
	 * clear-history button, each with a small hint under it. It runs on the panel thread.
	 */
	private void initConfigView() {
		int tipWidth = (int) (240 / div);
		int height = (int) (90 / div);
		int rightWidth = (int) (816 / div);
		configView = new RelativeLayout(mContext);
		configView.setPadding(0, (int) (20 / div), 0, 0);

		TextView uaTipTextView = createTextView((int) (42 / dipDiv),
				Gravity.CENTER_VERTICAL | Gravity.LEFT, R.string.ua_tip);
		// Ids 99 to 104 serve only as anchors for the RelativeLayout rules below, so each must
		// stay unique within configView.
		uaTipTextView.setId(99);
		configView.addView(uaTipTextView, new LinearLayout.LayoutParams(
				tipWidth, height));

		// Shared by both user-agent rows: a focused row gets the blue highlight and loses it on
		// blur.
		OnFocusChangeListener listener = new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					v.setBackgroundResource(R.drawable.blue_selected_bg);
				} else {
					v.setBackgroundResource(R.drawable.empty);
				}
			}
		};

		OnClickListener clickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The view tag picks the row. The ticks and highlights are swapped, and uaName
				// records the choice, which dismissDlg commits later. showConfigView later matches
				// these names with contains("IPAD") and contains("IE9").
				if (v.getTag().equals("ipad")) {
					ipadTickImage.setImageResource(R.drawable.tick);
					ipadLayout
							.setBackgroundResource(R.drawable.blue_selected_bg);
					androidLayout.setBackgroundResource(R.drawable.empty);
					androidTickImage.setImageResource(R.drawable.no_tick);
					uaName = "IPAD_USERAGENT";
				} else if (v.getTag().equals("ie9")) {
					androidTickImage.setImageResource(R.drawable.tick);
					ipadTickImage.setImageResource(R.drawable.no_tick);
					androidLayout
							.setBackgroundResource(R.drawable.blue_selected_bg);
					ipadLayout.setBackgroundResource(R.drawable.empty);
					uaName = "IE9_USERAGENT";
				}
			}
		};

		LinearLayout uaLayout = new LinearLayout(mContext);
		uaLayout.setBackgroundResource(R.drawable.ua_setting_bg);
		uaLayout.setOrientation(LinearLayout.VERTICAL);
		uaLayout.setId(100);
		uaLayout.setFocusable(false);

		ipadLayout = new LinearLayout(mContext);
		ipadLayout.setGravity(Gravity.CENTER);
		ipadLayout.setOnFocusChangeListener(listener);
		ipadLayout.setTag("ipad");
		ipadLayout.setFocusable(true);
		ipadLayout.setOnClickListener(clickListener);
		// UP refocuses the toolbar but returns false, so the key goes on; DOWN moves explicitly to
		// the second row and consumes the key.
		ipadLayout.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					Log.i("ipad_keydown", "keycode = " + keyCode);
					if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
						toolbar.resetFocus();
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
						View view = configView.findViewWithTag("ie9");
						view.requestFocus();
						flag = true;
					}
				}
				return flag;
			}
		});
		uaLayout.addView(ipadLayout, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, height));

		ipadTickImage = new ImageView(mContext);
		// Both rows start ticked; showConfigView sets the correct tick each time the panel is
		// shown.
		ipadTickImage.setImageResource(R.drawable.tick);
		ipadLayout.addView(ipadTickImage, new LinearLayout.LayoutParams(
				(int) (54 / div), (int) (54 / div)));

		TextView ipadText = createTextView((int) (36 / dipDiv), Gravity.LEFT,
				R.string.ipad_ua);
		ipadText.setPadding((int) (15 / div), 0, 0, 0);
		ipadLayout.addView(ipadText, new LinearLayout.LayoutParams(
				(int) (255 / div), LayoutParams.WRAP_CONTENT));

		ImageView uaDividerImage = new ImageView(mContext);
		uaDividerImage.setImageResource(R.drawable.ua_setting_divider);

		uaDividerImage.setBackgroundColor(Color.parseColor("#55b0c4d5"));
		uaLayout.addView(uaDividerImage, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, dividerHeight));

		androidLayout = new LinearLayout(mContext);
		androidLayout.setGravity(Gravity.CENTER);
		androidLayout.setOnFocusChangeListener(listener);
		androidLayout.setTag("ie9");
		androidLayout.setFocusable(true);
		androidLayout.setOnClickListener(clickListener);
		uaLayout.addView(androidLayout, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, height));
		androidTickImage = new ImageView(mContext);
		androidTickImage.setImageResource(R.drawable.tick);
		androidLayout.addView(androidTickImage, new LinearLayout.LayoutParams(
				(int) (54 / div), (int) (54 / div)));

		TextView androidText = createTextView((int) (36 / dipDiv),
				Gravity.LEFT, R.string.android_ua);
		androidText.setPadding((int) (15 / div), 0, 0, 0);
		androidLayout.addView(androidText, new LinearLayout.LayoutParams(
				(int) (255 / div), LayoutParams.WRAP_CONTENT));

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				rightWidth, (int) (182 / div));
		// Places the row box to the right of the user-agent label, with their tops aligned.
		params.addRule(RelativeLayout.ALIGN_TOP, uaTipTextView.getId());
		params.addRule(RelativeLayout.RIGHT_OF, uaTipTextView.getId());
		params.leftMargin = (int) (15 / div);
		configView.addView(uaLayout, params);

		TextView clearCacheTipTextView = createTextView((int) (42 / dipDiv),
				Gravity.CENTER_VERTICAL | Gravity.LEFT, R.string.clear_cache_tip);
		clearCacheTipTextView.setId(101);

		RelativeLayout.LayoutParams clearTipParams = new RelativeLayout.LayoutParams(
				tipWidth, height);
		// Places the clear-cache label below the row box, right-aligned with the user-agent label.
		clearTipParams.addRule(RelativeLayout.BELOW, uaLayout.getId());
		clearTipParams.addRule(RelativeLayout.ALIGN_RIGHT, uaTipTextView.getId());
		clearTipParams.topMargin = (int) (39 / div);
		configView.addView(clearCacheTipTextView, clearTipParams);

		Button clearCacheButton = new Button(mContext);
		clearCacheButton.setId(102);
		clearCacheButton.setBackgroundResource(R.drawable.clear_cache_btn);
		clearCacheButton.setText(R.string.clear_cache);
		clearCacheButton.setTextColor(Color.WHITE);
		clearCacheButton.setTextSize((int) (42 / dipDiv));
		clearCacheButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the cache through the activity, closes the dialog and shows a toast.
				clearCache();
			}
		});
		RelativeLayout.LayoutParams clearCacheParams = new RelativeLayout.LayoutParams(
				rightWidth, (int) (96 / div));
		clearCacheParams.addRule(RelativeLayout.ALIGN_LEFT, uaLayout.getId());
		clearCacheParams.addRule(RelativeLayout.BELOW, uaLayout.getId());
		clearCacheParams.topMargin = (int) (39 / div);
		configView.addView(clearCacheButton, clearCacheParams);

		int smallTipSize = (int) (24 / dipDiv);
		int tipColor = Color.parseColor("#9b9ea0");

		TextView clearCacheSmallTipTextView = createTextView(smallTipSize,
				Gravity.CENTER, R.string.clear_cache_small_tip);
		clearCacheSmallTipTextView.setTextColor(tipColor);
		clearCacheSmallTipTextView.setId(103);
		RelativeLayout.LayoutParams clearCacheSmallParams = new RelativeLayout.LayoutParams(
				rightWidth, LayoutParams.WRAP_CONTENT);
		clearCacheSmallParams
				.addRule(RelativeLayout.ALIGN_LEFT, clearCacheButton.getId());
		clearCacheSmallParams.addRule(RelativeLayout.BELOW,
				clearCacheButton.getId());
		clearCacheSmallParams.topMargin = (int) (9 / div);
		configView.addView(clearCacheSmallTipTextView, clearCacheSmallParams);

		Button clearHistoryButton = new Button(mContext);
		clearHistoryButton.setId(104);
		clearHistoryButton.setBackgroundResource(R.drawable.clear_cache_btn);
		clearHistoryButton.setText(R.string.clear_history);
		clearHistoryButton.setTextColor(Color.WHITE);
		clearHistoryButton.setTextSize((int) (42 / dipDiv));
		clearHistoryButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletes page history, then closes the menu through dismissDlg.
				clearHistory();
			}
		});
		RelativeLayout.LayoutParams clearHistoryParams = new RelativeLayout.LayoutParams(
				rightWidth, (int) (96 / div));
		clearHistoryParams.addRule(RelativeLayout.BELOW,
				clearCacheSmallTipTextView.getId());
		clearHistoryParams.addRule(RelativeLayout.ALIGN_LEFT,
				clearCacheSmallTipTextView.getId());
		clearHistoryParams.topMargin = (int) (36 / div);
		configView.addView(clearHistoryButton, clearHistoryParams);

		TextView clearHistoryTipTextView = createTextView(smallTipSize,
				Gravity.CENTER, R.string.clear_history_tip);
		clearHistoryTipTextView.setTextColor(tipColor);
		RelativeLayout.LayoutParams clearHistorySmallParams = new RelativeLayout.LayoutParams(
				rightWidth, LayoutParams.WRAP_CONTENT);

		clearHistorySmallParams
				.addRule(RelativeLayout.ALIGN_LEFT, clearHistoryButton.getId());
		clearHistorySmallParams.addRule(RelativeLayout.BELOW,
				clearHistoryButton.getId());
		clearHistorySmallParams.topMargin = (int) (9 / div);
		configView.addView(clearHistoryTipTextView, clearHistorySmallParams);
	}

	/**
	 * TextView.setTextSize(float) interprets the size in scaled pixels, so callers pass sizes
	 * already divided by dipDiv.
	 */
	private TextView createTextView(int textSize, int gravity) {
		TextView tv = new TextView(mContext);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(textSize);
		tv.setGravity(gravity);
		return tv;
	}

	private TextView createTextView(int textSize, int gravity, int res) {
		TextView tv = createTextView(textSize, gravity);
		tv.setText(res);
		return tv;
	}

	private boolean checkURL(String url) {
		boolean isURL = false;
		String regEx = "^(((ht|f)tp(s?))\\://)?(www.|[a-zA-Z].)[a-zA-Z0-9\\-\\.]+\\.(com|edu|gov|mil|net|org|biz|info|name|museum|us|ca|uk)(\\:[0-9]+)*(/($|[a-zA-Z0-9\\.\\,\\;\\?\\'\\\\\\+&amp;%\\$#\\=~_\\-]+))*$";

		Pattern pat = Pattern.compile(regEx);
		Matcher mat = pat.matcher(url);
		isURL = mat.find();
		Log.d(tag, "is url-------" + isURL);
		return isURL;
	}

	/**
	 * Runs on the panel thread and assembles the address panel: the input row on top and the
	 * suggestion list under it. Both children are built first because this container adds them.
	 */
	private void initSiteInputView() {
		
		initSiteTipList();
		initSiteInputLine();
		
		siteInputView = new LinearLayout(mContext);
		siteInputView.setOrientation(LinearLayout.VERTICAL);
		siteInputView.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (1105 / div), (int) (560 / div)));
		siteInputView.setPadding(0, (int) (20 / div), 0, 0);
		siteInputView.setGravity(Gravity.LEFT);
		LinearLayout.LayoutParams inputSiteParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (90 / div));
		siteInputView.addView(siteInputLine, inputSiteParams);
		LinearLayout.LayoutParams siteTipParams = new LinearLayout.LayoutParams(
				(int) (970 / div), LayoutParams.WRAP_CONTENT);
		siteTipParams.setMargins((int) (12 / div), 0, 0, 0);
		siteInputView.addView(siteTipList, siteTipParams);
		
	}

	private void initLabelView() {
		labelView = new LabelGallery(mContext,this);
	}

	/**
	 * Hands a finished page thumbnail to the gallery entry at currentIndex.
	 */
	public void setBitmapWhenLoaded(Bitmap bitmap, int currentIndex) {
		labelView.updateBitmapWhenLoaded(bitmap, currentIndex);
	}

	/**
	 * Opens the menu on the tabs panel at the activity's current window and highlights the tabs
	 * button.
	 */
	public void init(BrowserConstants.ShowFlag ShowNotFirst) {
		showLabelView(parentAc.getWindowPosition());
		toolbar.setFocusIndex(Toolbar.BTNID_LABEL);
	}

	/**
	 * Called each time the menu is shown. It stores the WebView and loading state, refreshes the
	 * toolbar's button states, then fills the content area with the panel for btnid. Ids without a
	 * panel, such as BTNID_BACK, fall back to the tabs panel.
	 */
	public void init(boolean canGoBack, boolean canGoForward, WebView wv,
			boolean isLoading, boolean isShowHomePage, int btnid) {
		this.isLoading = isLoading;
		this.wv = wv;
		toolbar.init(canGoBack, canGoForward, isLoading, isShowHomePage);

		Log.i("index", "window position = " + parentAc.getWindowPosition());
		Log.i("cccc", "focusBtnid = " + btnid);

		switch (btnid) {
		case Toolbar.BTNID_CONFIG:
			showConfigView();
			break;
		case Toolbar.BTNID_LABEL:
			showLabelView(parentAc.getWindowPosition());
			break;
		case Toolbar.BTNID_BOOKMARK:
			showBookmark();
			break;
		case Toolbar.BTNID_INPUTSITE:
			showSiteEditText();
			break;
		default:
			showLabelView(parentAc.getWindowPosition());
			break;
		}
		// setFocusIndex also scrolls the toolbar so that the focused button is visible.
		toolbar.setFocusIndex(btnid);
	}

	public void init(boolean canGoBack, boolean canGoForward, WebView wv,
			boolean isLoading, boolean isShowHomePage) {
		init(canGoBack, canGoForward, wv, isLoading, isShowHomePage,
				Toolbar.BTNID_LABEL);
	}

	/**
	 * Windows entries are copied into a WebPage list because the gallery is shared with bookmarks.
	 * Tabs show the add button, bookmarks do not, and position is the gallery's starting index.
	 */
	public void showLabelView(int position) {
		subPageText.setText("<" + mContext.getResources().getString(R.string.tabs) + ">");
		labelView.setHasAddBtn(true);
		List<Windows> listWin = parentAc.getListWin();
		Log.d(tag, "showLabelView---" + listWin.size());
		List<WebPage> listWebPage = new ArrayList<WebPage>();
		for (Windows win : listWin)
			listWebPage.add(win);
		labelView.update(listWebPage, position);
		detailContent.removeAllViews();
		detailContent.addView(labelView);
		labelView.setVisibility(View.VISIBLE);
		labelViewShown = true;
		bookmarkViewShown = inputsiteViewShown = configViewShown = historyShown = false;
	}

	/**
	 * Rebuilds the tabs panel only when it is not already showing, then asks the activity to
	 * reload the tabs and moves focus into the gallery.
	 */
	public void openLabelView() {
		subPageText.setText("<" + mContext.getResources().getString(R.string.tabs) + ">");
		if (!labelViewShown) {
			showLabelView(parentAc.getWindowPosition());
		}
		Log.i("index", "window position = " + parentAc.getWindowPosition());
		
		parentAc.reLoadLable();
		labelView.requestFocus();
		labelView.setSelected();
		
	}

	/**
	 * With no bookmarks, a toast is shown and false is returned without touching the content area
	 * or the flags, so the previous panel stays visible.
	 */
	public boolean showBookmark() {
		boolean flag = true;
		Log.i(tag, "open bookmark");
		labelView.setHasAddBtn(false);
		List<Bookmark> bookmarkList = SkyWebDB.getInstance(mContext)
				.getBookmark();
		if (bookmarkList.size() > 0) {
			subPageText.setText("<" + mContext.getResources().getString(R.string.bookmarklist)
					+ ">");
			List<WebPage> webpageList = new ArrayList<WebPage>();
			for (Bookmark b : bookmarkList) {
				webpageList.add(b);
			}
			labelView.update(webpageList, 0);
			detailContent.removeAllViews();
			detailContent.addView(labelView);
			labelView.setVisibility(View.VISIBLE);
			bookmarkViewShown = true;
			labelViewShown = inputsiteViewShown = configViewShown = historyShown = false;
		} else {
			MyToast.showToast(mContext, R.string.no_bookmark);
			flag = false;
		}
		return flag;
	}

	/**
	 * On success, focus moves into the gallery and the bookmark button is marked clicked. On
	 * failure, focus stays on the toolbar, and executeBtnClick skips its own marking for this
	 * button.
	 */
	public void openBookmark() {

		if (showBookmark()) {
			labelView.setSelected();
			labelView.requestFocus();
			toolbar.findViewById(Toolbar.BTNID_BOOKMARK).setBackgroundResource(
					R.drawable.btn_clicked);
		} else {
			focusToolbar = true;
		}
	}

	/**
	 * Reads the history count first. The view is created once and reused, and it fills the whole
	 * area only when there are more than 7 entries: a count of 5 uses WRAP_CONTENT, a count of 12
	 * uses MATCH_PARENT. With no history, a toast is shown and the current panel stays.
	 */
	public void openHistoryView() {
		int count = SkyWebDB.getInstance(mContext).getHistoryCount(
				"page_history");
		if (count > 0) {
			if (historyView == null) {
				historyView = new HistoryView(mContext, parentAc, this);
			}
			subPageText.setText("<" + mContext.getResources().getString(R.string.history)
					+ ">");
			detailContent.removeAllViews();
			LinearLayout.LayoutParams params;
			if (count > 7) {
				params = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			} else {
				params = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}
			params.setMargins((int) (50 / div), (int) (12 / div),
					(int) (50 / div), (int) (30 / div));
			detailContent.addView(historyView, params);
			historyView
					.update(SkyWebDB.getInstance(mContext).getPageHistory());
			historyView.setSelectedIndex(0);
			toolbar.findViewById(Toolbar.BTNID_HISTORY).setBackgroundResource(
					R.drawable.btn_clicked);
			historyShown = true;
			inputsiteViewShown = labelViewShown = bookmarkViewShown = configViewShown = false;
		} else {
			focusToolbar = true;
			MyToast.showToast(mContext, R.string.no_history);
		}
	}

	/**
	 * Swaps in the address panel without moving focus; openSiteEditText adds the focus step.
	 */
	public void showSiteEditText() {
		Log.i("test_browser", "open input site");
		subPageText.setText("<" + mContext.getResources().getString(R.string.input)
				+ ">");
		detailContent.removeAllViews();
		detailContent.addView(siteInputView);
		inputsiteViewShown = true;
		labelViewShown = bookmarkViewShown = configViewShown = historyShown = false;
	}

	public void openSiteEditText() {
		showSiteEditText();
		siteText.requestFocus();
	}

	public void clearCache() {
		parentAc.clearCache();
		if(parentDlg.isShowing()){
			parentDlg.dismiss();
		}
		MyToast.showToast(mContext, R.string.clear_ok);
	}

	/**
	 * dismissDlg runs after the delete, so a pending user-agent choice is still committed.
	 */
	public void clearHistory() {
		SkyWebDB.getInstance(mContext).deletePageHistory();
		dismissDlg();
		MyToast.showToast(mContext, R.string.clear_history_ok);
	}

	/**
	 * The dialog is dismissed and uaName is committed only while the dialog is showing;
	 * showOrHideView(true) runs on every call.
	 */
	public void dismissDlg() {
		if (parentDlg.isShowing()) {
			parentDlg.dismiss();
			if (!uaName.equals("")) {
				parentAc.commitUserAgent(uaName);
			}
		}
		parentAc.showOrHideView(true);
	}

	public void exit() {
		dismissDlg();
		parentAc.exit();
	}

	/**
	 * Reflects the activity's current user agent in the two rows. When the name contains neither
	 * "IPAD" nor "IE9", the ticks and highlights keep whatever they last showed.
	 */
	public void showConfigView() {
		Log.i("test_browser", "open config view");
		subPageText.setText("<" + mContext.getResources().getString(R.string.setting)
				+ ">");
		detailContent.removeAllViews();
		detailContent.addView(configView);
		if (parentAc.getCurrentUAName().contains("IPAD")) {
			ipadTickImage.setImageResource(R.drawable.tick);
			ipadLayout.setBackgroundResource(R.drawable.blue_selected_bg);
			androidTickImage.setImageResource(R.drawable.no_tick);
			androidLayout.setBackgroundResource(R.drawable.empty);
		} else if (parentAc.getCurrentUAName().contains("IE9")) {
			androidTickImage.setImageResource(R.drawable.tick);
			androidLayout.setBackgroundResource(R.drawable.blue_selected_bg);
			ipadTickImage.setImageResource(R.drawable.no_tick);
			ipadLayout.setBackgroundResource(R.drawable.empty);
		}
		configViewShown = true;
		labelViewShown = bookmarkViewShown = inputsiteViewShown = historyShown = false;
	}

	/**
	 * Focus goes to the row of the active user agent; when neither name matches, focus is left
	 * where it was.
	 */
	public void openConfigView() {
		showConfigView();
		if (parentAc.getCurrentUAName().contains("IPAD")) {
			ipadLayout.requestFocus();
		} else if (parentAc.getCurrentUAName().contains("IE9")) {
			androidLayout.requestFocus();
		}
	}

	/**
	 * Without a WebView or a page title, nothing is saved and a cannot-collect toast is shown.
	 */
	public void insertBookmark() {
		if(wv != null && wv.getTitle()!=null){
		insertBookmark(wv);
		}
		else{
			MyToast.showToast(mContext,R.string.cannotcollect);
		}
	}

	public void insertBookmark(WebView c_wv) {
		Log.d(tag, "insertBookmark---------");
		String titleTemp;
		// A page titled "0" is saved under a fixed replacement title.
		if (c_wv.getTitle().equals("0")) {
			titleTemp = "视频";
		} else {
			titleTemp = c_wv.getTitle();
		}
		final String title = titleTemp;
		final String url = c_wv.getUrl();
		final long time = System.currentTimeMillis();
		// The capture and the timestamp are taken on the calling thread, before the background
		// insert starts.
		final Bitmap captureBitmap = parentAc.getCurrentBitmap();
		
		// Pages whose URL starts with about:blank are refused with a toast, and so is a missing or
		// empty title or URL.
		if(url!=null&&url.startsWith("about:blank")){
			MyToast.showToast(mContext, R.string.collectblank);
		}else{
			if ((title != null && !title.equals("")) && (url != null && !url.equals(""))) {
				Log.d(tag, "insertBookmark---title---" + title+"  "+c_wv.toString());
				// Duplicates are detected by title only. A known title still calls addBookmark
				// with the new capture when one exists, which replaces a bookmark of the same url
				// or adds one, but the "Add" action is logged only for new titles.
				if (checkDatabase(title)) {
					MyToast.showToast(mContext, R.string.collected);
					if (captureBitmap != null) {
						new Thread(){
							public void run() {
								SkyWebDB.getInstance(mContext).addBookmark(title, url,
										time, 1, 0, captureBitmap, null);
							};
						}.start();
					}
				} else {
					MyToast.showToast(mContext, R.string.collectsuccess);
					new Thread(){
						@Override
						public void run() {
							SkyWebDB.getInstance(mContext).addBookmark(title,
									url, time, 1, 0, captureBitmap, null);
						}
					}.start();
					parentAc.CollecteBrowserBookmarkAction(url, "Add");
				}
			} else {
				MyToast.showToast(mContext, R.string.collectblank);
			}
		}
	}

	/**
	 * Uses the platform's single-text row layout and forces every row to a height of 70/div
	 * pixels.
	 */
	public class SiteTipAdapter extends ArrayAdapter {

		public SiteTipAdapter(Context context, int textViewResourceId,
				List objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = super.getView(position, convertView, parent);

			v.setLayoutParams(new AbsListView.LayoutParams(
					LayoutParams.MATCH_PARENT, (int) (70 / div)));

			return v;
		}
	}

	/**
	 * Button ids 0 to 9 are also their positions in mainLayout, because createView adds the
	 * buttons in ascending id order. The scroll math multiplies ids by btnWidth on that basis.
	 */
	public class Toolbar extends LinearLayout {
		private LinearLayout mainLayout;

		private LinearLayout exitButton;
		private LinearLayout backButton;
		private LinearLayout forwardButton;
		private LinearLayout refreshButton;
		private LinearLayout inputsiteButton;
		private LinearLayout labelButton;
		private LinearLayout collectButton;
		private LinearLayout bookmarkButton;
		private LinearLayout configButton;
		private LinearLayout historyButton;

		private HorizontalScrollView mScroll;

		private ImageView leftArrow;
		private ImageView rightArrow;

		/**
		 * BTNID_LAST is the button count (one past the last id); showMaxBtnCount is the number of
		 * buttons treated as fitting in the visible strip.
		 */
		private int BTNID_LAST = 10;
		private int showMaxBtnCount = 7;

		/**
		 * Id of the highlighted button. Clicks, focusLeft, focusRight and setFocusIndex change it,
		 * and executeBtnClick acts on it.
		 */
		private int currentFocus = BTNID_LABEL;

		/**
		 * Integer tags used by setButton and setButtonText to find a button's icon and label
		 * through findViewWithTag.
		 */
		private int IMAGE_TAG = 101;
		private int TEXT_TAG = 102;
		private int btnWidth = (int) (159 / div);
		private int btnHeight = (int) (132 / div);
		private int paddingX = (int) (7 / div);
		private int paddingY = (int) (8 / div);
		public static final int BTNID_EXIT = 0;
		public static final int BTNID_BACK = 1;
		public static final int BTNID_FORWARD = 2;
		public static final int BTNID_INPUTSITE = 3;
		public static final int BTNID_REFRESH = 4;
		public static final int BTNID_LABEL = 5;
		public static final int BTNID_COLLECT = 6;
		public static final int BTNID_BOOKMARK = 7;
		public static final int BTNID_HISTORY = 8;
		public static final int BTNID_CONFIG = 9;

		/**
		 * Current horizontal scroll offset of mScroll, in pixels; the arrow visibility is derived
		 * from it.
		 */
		private int positionX = 0;

		public Toolbar(Context context) {
			super(context);
			this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			this.setPadding((int) (40 / div), paddingY * 5,
					(int) (40 / div), 0);
			this.setGravity(Gravity.CENTER);
			createView();
		}

		private void createView() {

			leftArrow = new ImageView(mContext);
			leftArrow.setImageResource(R.drawable.arrow_left);
			leftArrow.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					focusLeft();
				}
			});

			rightArrow = new ImageView(mContext);
			rightArrow.setImageResource(R.drawable.arrow_right);
			rightArrow.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					focusRight();
				}
			});
			// Left arrow, scroll strip and right arrow sit side by side; the buttons go into
			// mainLayout inside the scroll view.
			this.addView(leftArrow, new LinearLayout.LayoutParams(
					(int) (36 / div), LayoutParams.MATCH_PARENT));
			mScroll = new HorizontalScrollView(mContext);
			mScroll.setHorizontalScrollBarEnabled(false);
			this.addView(mScroll, new LinearLayout.LayoutParams(mainWidth,
					LayoutParams.WRAP_CONTENT));
			this.addView(rightArrow, new LinearLayout.LayoutParams(
					(int) (36 / div), LayoutParams.MATCH_PARENT));

			mainLayout = new LinearLayout(mContext);
			mScroll.addView(mainLayout);

			exitButton = initButtonProperty(BTNID_EXIT, R.drawable.exit_icon,
					R.string.exitbtn);

			backButton = initButtonProperty(BTNID_BACK, R.drawable.back_icon,
					R.string.back);
			forwardButton = initButtonProperty(BTNID_FORWARD,
					R.drawable.forward_icon, R.string.forward);
			inputsiteButton = initButtonProperty(BTNID_INPUTSITE,
					R.drawable.inputsite_icon, R.string.input);
			refreshButton = initButtonProperty(BTNID_REFRESH,
					R.drawable.refresh_icon, R.string.reload);
			labelButton = initButtonProperty(BTNID_LABEL,
					R.drawable.label_icon, R.string.tabs);
			collectButton = initButtonProperty(BTNID_COLLECT,
					R.drawable.collect_icon, R.string.addbookmark);
			bookmarkButton = initButtonProperty(BTNID_BOOKMARK,
					R.drawable.bookmark_icon, R.string.bookmarklist);
			historyButton = initButtonProperty(BTNID_HISTORY,
					R.drawable.history_btn_icon, R.string.history);
			configButton = initButtonProperty(BTNID_CONFIG,
					R.drawable.config_icon, R.string.setting);

		}

		public void init(boolean canGoBack, boolean canGoForward, boolean isLoading,
				boolean isShowHomePage) {
			if (canGoBack) {
				setButton(backButton, R.drawable.back_icon, Color.WHITE);
			} else {
				setButton(backButton, R.drawable.back_icon_disable, Color.GRAY);
			}

			if (canGoForward) {
				setButton(forwardButton, R.drawable.forward_icon, Color.WHITE);
			} else {
				setButton(forwardButton, R.drawable.forward_icon_disable,
						Color.GRAY);
			}

			// The stop icon and label appear only when the page is loading and the activity's
			// progress bar is visible; otherwise reload is shown.
			if (isLoading && parentAc.isProgressBarShow()) {
				setButton(refreshButton, R.drawable.refresh_stop_icon,
						Color.WHITE);
				setButtonText(refreshButton, R.string.stop);
			} else {
				setButton(refreshButton, R.drawable.refresh_icon, Color.WHITE);
				setButtonText(refreshButton, R.string.reload);
			}

			if (isShowHomePage) {
				setButton(collectButton, R.drawable.collect_icon_disable,
						Color.GRAY);
			} else {
				setButton(collectButton, R.drawable.collect_icon, Color.WHITE);
			}
			// Back and forward are also made unfocusable when disabled. Collect is only disabled,
			// and focusLeft and focusRight skip disabled buttons while moving.
			backButton.setEnabled(canGoBack);
			backButton.setFocusable(canGoBack);
			forwardButton.setEnabled(canGoForward);
			forwardButton.setFocusable(canGoForward);
			collectButton.setEnabled(!isShowHomePage);
		}

		private void setButton(LinearLayout button, int resId, int color) {

			ImageView image = (ImageView) button.findViewWithTag(IMAGE_TAG);
			TextView text = (TextView) button.findViewWithTag(TEXT_TAG);
			image.setImageResource(resId);
			text.setTextColor(color);
		}

		private void setButtonText(LinearLayout button, int res) {
			TextView text = (TextView) button.findViewWithTag(TEXT_TAG);
			text.setText(res);
		}

		/**
		 * Ids below 7 scroll to 0 and hide the left arrow. Otherwise the offset puts the button's
		 * right edge inside the strip, clamped to the end. With div 1 and a 1110-wide strip, id 9
		 * gives 10*159-1110+12 = 492, clamped to 480; since 480 >= 3*159 = 477, the right arrow is
		 * hidden.
		 */
		public void setFocusIndex(int btnId) {
			Log.i("BrowserActivity", "----------------set focus index = "
					+ btnId);
			if (btnId >= 0 && btnId <= BTNID_LAST) {
				currentFocus = btnId;
				resetFocus();
				if (currentFocus < showMaxBtnCount) {
					positionX = 0;
					mScroll.scrollTo(positionX, 0);
					leftArrow.setVisibility(View.INVISIBLE);
					rightArrow.setVisibility(View.VISIBLE);
				} else if (currentFocus >= showMaxBtnCount) {
					positionX = (currentFocus + 1) * btnWidth
							- mScroll.getWidth() + (int) (12 / div);
					if (positionX > BTNID_LAST * btnWidth - mScroll.getWidth()) {
						positionX = BTNID_LAST * btnWidth - mScroll.getWidth();
					}
					mScroll.scrollTo(positionX, 0);
					leftArrow.setVisibility(View.VISIBLE);
					if (positionX >= (BTNID_LAST - showMaxBtnCount) * btnWidth) {
						rightArrow.setVisibility(View.INVISIBLE);
					} else {
						rightArrow.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		/**
		 * Gives the highlight background and focus to currentFocus and the plain background to the
		 * other nine buttons. The up-key handlers use this to hand focus back to the toolbar.
		 */
		public void resetFocus() {
			for (int i = 0; i < BTNID_LAST; i++) {
				LinearLayout focusedBtn = (LinearLayout) mainLayout
						.findViewById(i);
				if (currentFocus == i) {
					focusedBtn.setBackgroundResource(R.drawable.btn_selected);
					focusedBtn.requestFocus();
				} else {
					focusedBtn.setBackgroundResource(R.drawable.btn_bg);
				}
			}
		}

		/**
		 * Keeps the current button marked as clicked while focus moves into the content panel.
		 */
		public void giveupFocus() {
			LinearLayout fBtn = (LinearLayout) mainLayout
					.findViewById(currentFocus);
			fBtn.clearFocus();
			fBtn.setBackgroundResource(R.drawable.btn_clicked);
			focusToolbar = false;

		}

		/**
		 * Each button is a vertical icon-and-label box whose view id is its BTNID. Left and right
		 * focus targets are the neighbouring ids; id 0 points left to itself.
		 */
		private LinearLayout initButtonProperty(int id, int iconId, int textId) {
			LinearLayout btn = new LinearLayout(mContext);
			btn.setId(id);
			btn.setClickable(true);
			btn.setFocusable(true);
			btn.setOrientation(LinearLayout.VERTICAL);
			btn.setGravity(Gravity.CENTER);
			btn.setBackgroundResource(R.drawable.btn_bg);
			LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
					btnWidth, btnHeight);
			btn.setLayoutParams(btnParams);
			btn.setPadding(paddingX, paddingY, paddingX, paddingY);

			ImageView image = new ImageView(mContext);
			image.setImageResource(iconId);
			image.setTag(IMAGE_TAG);
			LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
					(int) (60 / div), (int) (60 / div));
			btn.addView(image, imageParams);

			TextView text = new TextView(mContext);
			text.setText(textId);
			text.setTextColor(Color.WHITE);
			text.setTextSize((int) (32 / dipDiv));
			text.setSingleLine(true);
			text.setGravity(Gravity.CENTER);
			text.setTag(TEXT_TAG);
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			btn.addView(text, textParams);

			btn.setOnClickListener(btnClickListener);
			btn.setOnKeyListener(btnKeyListener);

			if (id < BTNID_LAST) {
				btn.setNextFocusRightId(id + 1);
			} else {
				btn.setNextFocusRightId(id);
			}
			if (id > 0) {
				btn.setNextFocusLeftId(id - 1);
			} else {
				btn.setNextFocusLeftId(id);
			}

			mainLayout.addView(btn);
			return btn;
		}

		private View.OnKeyListener btnKeyListener = new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					Log.i("test_browser",
							"btn key listener, key down executing");
					// Only key-down events are handled; executeKey's result decides whether the
					// event is consumed.
					flag = executeKey(keyCode);
				}
				return flag;
			}
		};

		private OnClickListener btnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks on disabled buttons are ignored; an enabled click first moves
				// currentFocus to that button.
				if (v.isEnabled()) {
					currentFocus = v.getId();
					executeBtnClick();
				}
			}
		};

		private void executeBtnClick() {
			Log.d(tag, " btnClickListener-----currentFocus-----" + currentFocus);
			// Resets the highlight before acting. Actions that leave the page close the dialog
			// first; panel buttons swap the content area and take focus off the toolbar.
			resetFocus();
			switch (currentFocus) {
			case BTNID_EXIT:
				Log.d(tag, " BTNID_EXIT-----exit-----");
				dismissDlg();
				exit();
				break;
			case BTNID_BACK:
				dismissDlg();
				back();
				break;
			case BTNID_FORWARD:
				dismissDlg();
				forward();
				break;
			case BTNID_REFRESH:
				dismissDlg();
				refresh();
				break;
			case BTNID_COLLECT:
				Log.d(tag, "add bookmark----------");
				dismissDlg();
				insertBookmark();
				break;
			case BTNID_INPUTSITE:
				openSiteEditText();
				focusToolbar = false;
				break;
			case BTNID_LABEL:
				openLabelView();
				focusToolbar = false;
				break;
			case BTNID_BOOKMARK:
				focusToolbar = false;
				openBookmark();
				break;
			case BTNID_CONFIG:
				openConfigView();
				focusToolbar = false;
				break;
			case BTNID_HISTORY:
				focusToolbar = false;
				openHistoryView();
				break;
			default:
				break;
			}
			// Bookmark and history mark their own button, and only when their panel opens, so they
			// are left out here.
			if (currentFocus != BTNID_BOOKMARK && currentFocus != BTNID_HISTORY) {
				LinearLayout fBtn = (LinearLayout) mainLayout
						.findViewById(currentFocus);
				fBtn.setBackgroundResource(R.drawable.btn_clicked);
			}
		}

		public boolean executeKey(int keyCode) {
			boolean flag = true;
			int btnId = currentFocus;
			View v = mainLayout.findViewById(btnId);
			switch (keyCode) {
			// DOWN moves focus into whichever panel the flags name and marks the current button as
			// clicked. With no flag set, nothing moves, but the key is still reported as handled.
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (labelViewShown) {
					labelView.requestFocus();
					v.setBackgroundResource(R.drawable.btn_clicked);
				} else if (bookmarkViewShown) {
					labelView.requestFocus();
					v.setBackgroundResource(R.drawable.btn_clicked);
				} else if (inputsiteViewShown) {
					siteText.requestFocus();
					v.setBackgroundResource(R.drawable.btn_clicked);
				} else if (configViewShown) {
					ipadLayout.requestFocus();
					v.setBackgroundResource(R.drawable.btn_clicked);
				} else if (historyShown) {
					historyView.setSelectedIndex(0);
					v.setBackgroundResource(R.drawable.btn_clicked);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				focusLeft();
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				focusRight();
				break;
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				executeBtnClick();
				break;
			// Returning false for any other key lets the caller handle it.
			default:
				flag = false;
				break;
			}
			return flag;
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			return executeKey(keyCode);
		}

		/**
		 * Walks down from currentFocus to the nearest enabled button. Nothing in this class
		 * disables the exit button at id 0, so the walk stops there at the latest.
		 */
		private void focusLeft() {
			if (currentFocus > 0) {
				int id = currentFocus, beforeId = id;
				while (id > 0) {
					id--;
					LinearLayout fBtn = (LinearLayout) mainLayout
							.findViewById(id);
					if (fBtn.isEnabled()) {
						currentFocus = id;
						resetFocus();
						break;
					}
				}
				Log.i("test_browser", "beforeId = " + beforeId + ", id = " + id
						+ ", positionX = " + positionX);
				// Scrolls only when the move started at id 3 or lower and the new button lies left
				// of the view. With div 1 and an offset of 480, moving from 3 to 2 scrolls to 318;
				// moving left from ids above 3 never scrolls here.
				if (beforeId <= BTNID_LAST - showMaxBtnCount
						&& positionX > btnWidth * id) {
					positionX = btnWidth * id;
					mScroll.scrollTo(positionX, 0);
				}
				if (positionX == 0) {
					leftArrow.setVisibility(View.INVISIBLE);
				} else {
					leftArrow.setVisibility(View.VISIBLE);
				}
				if (positionX >= (BTNID_LAST - showMaxBtnCount) * btnWidth) {
					rightArrow.setVisibility(View.INVISIBLE);
				} else {
					rightArrow.setVisibility(View.VISIBLE);
				}
			} else {
				// Already at id 0: only the highlight and focus are refreshed.
				resetFocus();
			}
		}

		/**
		 * Walks up to the nearest enabled button. Nothing in this class disables the config button
		 * at id 9, so the walk ends there at the latest.
		 */
		private void focusRight() {
			if (currentFocus < BTNID_LAST - 1) {
				int id = currentFocus, beforeId = id;
				while (id < BTNID_LAST - 1) {
					id++;
					LinearLayout fBtn = (LinearLayout) mainLayout
							.findViewById(id);
					if (fBtn.isEnabled()) {
						currentFocus = id;
						resetFocus();
						break;
					}
				}
				Log.i("test_browser", "beforeId = " + beforeId + ", id = " + id
						+ ", positionX = " + positionX);
				// Scrolls right only when the button's right edge would fall outside the strip.
				// With div 1, a 1110-wide strip and an offset of 0, moving from 6 to 7 gives
				// 8*159-1110+12 = 174, so both arrows show.
				if (positionX < (id + 1) * btnWidth - mScroll.getWidth()
						+ (int) (12 / div)) {
					positionX = (id + 1) * btnWidth - mScroll.getWidth()
							+ (int) (12 / div);
					if (positionX > BTNID_LAST * btnWidth - mScroll.getWidth()) {
						positionX = BTNID_LAST * btnWidth - mScroll.getWidth();
					}
					mScroll.scrollTo(positionX, 0);
				}
				if (positionX == 0) {
					leftArrow.setVisibility(View.INVISIBLE);
				} else {
					leftArrow.setVisibility(View.VISIBLE);
				}
				if (positionX >= (BTNID_LAST - showMaxBtnCount) * btnWidth) {
					rightArrow.setVisibility(View.INVISIBLE);
				} else {
					rightArrow.setVisibility(View.VISIBLE);
				}
			} else {
				resetFocus();
			}
		}
	}

	/**
	 * Always closes the dialog before navigating. With ifSaveLog true, the visit is logged as
	 * coming from the bookmark path.
	 */
	public void gotoUrl(String url, boolean ifSaveLog) {
		dismissDlg();
		parentAc.GotoUrl(url);
		if (ifSaveLog) {
			String pathLog = parentAc.CollecteData(
					BrowserConstants.DataFlag.ACTIVITYPATH_BOOKMARK, url);
			String userLog = parentAc.CollecteData(
					BrowserConstants.DataFlag.USERACTIVITY, url);
			parentAc.submitLog(new String[] { pathLog, userLog });
		}
	}
	
	public void addNewLabel() {
		Log.d(tag, "add new tab....");
		dismissDlg();
		parentAc.addNewWindow();
	}

	public void showTab(int index) {
		Log.d(tag, "show one window....");
		dismissDlg();
		parentAc.showTab(index);
	}

	/**
	 * A linear scan comparing titles with equals; an empty bookmark list gives false. The title
	 * must not be null.
	 */
	public boolean checkDatabase(String title) {
		List<Bookmark> bookmark_list = SkyWebDB.getInstance(mContext)
				.getBookmark();
		boolean exists = false;
		for (Bookmark bookmark : bookmark_list) {
			if (title.equals(bookmark.getTitle())) {
				exists = true;
				break;
			}
		}
		return exists;
	}
	
	/**
	 * A page without a title counts as not collected.
	 */
	public boolean isCollected() {
		String title = wv.getTitle();
		return title != null ? checkDatabase(title) : false;
	}
	

	/**
	 * Deletes the bookmark, logs a "Delete" action with its URL, then shows a toast.
	 */
	public void removeBookmark(Bookmark bookmark) {
		SkyWebDB.getInstance(mContext).deleteBookmark(bookmark);
		parentAc.CollecteBrowserBookmarkAction(bookmark.getUrl(), "Delete");
		MyToast.showToast(mContext, R.string.deletebookmark);
	}

	/**
	 * Tab removal is done by the activity; this only adds the toast.
	 */
	public void removeLabel(int index) {
		parentAc.removeLabel(index);
		MyToast.showToast(mContext, R.string.deletelabel);
	}
	
	public void showToast(String content) {
		MyToast.showToast(mContext, content);
	}
	public void showToast(int contentId) {
		MyToast.showToast(mContext, contentId);
	}

	@Override
	public void regainBtnFocus() {
		toolbar.resetFocus();
	}

	@Override
	public void dismissMenu() {
		dismissDlg();
	}

	/**
	 * MyDialog hands every key but MENU here; the toolbar's key handler decides whether it is
	 * consumed.
	 */
	public boolean executeKeyEvent(int keyCode) {
		return toolbar.executeKey(keyCode);
	}

	public void resetToolbarFocus() {
		toolbar.resetFocus();
	}

	/**
	 * The view flags ensure that at most one of these branches requests focus.
	 */
	public void setToolbarNoFocus() {
		toolbar.giveupFocus();
		if (labelViewShown) {
			labelView.requestFocus();
		}
		if (bookmarkViewShown) {
			labelView.requestFocus();
		}
		if (inputsiteViewShown) {
			siteText.requestFocus();
		}
		if (configViewShown) {
			ipadLayout.requestFocus();
		}
		if (historyShown) {
			historyView.setSelectedIndex(0);
		}
	}

	/**
	 * Steps back two history entries instead of one when the step would land on a duplicate. That
	 * is when the previous and current entries share a title, the current entry has no title, both
	 * share a URL, or the current URL equals BrowserActivity.flag_url. flag_url remembers the URL
	 * left on the last plain step. With no entry two back, it steps one. Any exception in this
	 * lookup falls back to a single goBack and clears flag_url.
	 */
	void back() {
		try {
			// At index 0, the item at index -1 is not there, so reading its fields throws and the
			// catch below takes a single step back.
			int curr_index = wv.copyBackForwardList().getCurrentIndex();
			String pre_url = wv.copyBackForwardList()
					.getItemAtIndex(curr_index - 1).getUrl();
			String curr_url = wv.copyBackForwardList()
					.getItemAtIndex(curr_index).getUrl();
			String pre_title = wv.copyBackForwardList()
					.getItemAtIndex(curr_index - 1).getTitle();
			String curr_title = wv.copyBackForwardList()
					.getItemAtIndex(curr_index).getTitle();
			Log.d(tag, "keycode_back------4 " + curr_url);
			Log.d(tag, "keycode_back------4 " + pre_url);
			if (curr_title != null && pre_title != null
					&& pre_title.equals(curr_title)) {
				Log.d(tag,
						"pre_title.equals(curr_title)-----back()--------");
				// E.g. entries A, B, B2, where B2 has the same title as B: from B2 this goes
				// straight to A.
				wv.goBackOrForward(wv.canGoBackOrForward(-2) ? -2 : -1);
			}else if (null == wv.copyBackForwardList().getCurrentItem().getTitle()) {
				Log.d(tag,
						"null==wv.copyBackForwardList().getCurrentItem().getTitle()-----back()--------");
				wv.goBackOrForward(wv.canGoBackOrForward(-2) ? -2 : -1);
			}else {
				if ((curr_url != null && pre_url != null && pre_url
						.equals(curr_url))) {
					Log.d(tag, "pre_url.equals(curr_url)------back()-------");
					wv.goBackOrForward(wv.canGoBackOrForward(-2) ? -2 : -1);
				} else if (curr_url.equals(BrowserActivity.flag_url)) {
					Log.d(tag, "curr_url.equals(flag_url)-------------");
					wv.goBackOrForward(wv.canGoBackOrForward(-2) ? -2 : -1);
				} else {
					wv.goBack();
				}
				// flag_url is updated only in this URL-based branch; the title branches above
				// leave it unchanged.
				BrowserActivity.flag_url = curr_url;
			}
		} catch (Exception e) {
			wv.goBack();
			BrowserActivity.flag_url = "";
		}
	}

	/**
	 * Steps forward one entry with no duplicate check.
	 */
	public void forward() {
		wv.goForward();
	}

	public void refresh() {
		Log.d(tag, "refresh or stop---" + isLoading);
		// Does nothing without a WebView. Stop also hides the activity's progress bar.
		if (wv != null)
			if (isLoading&&parentAc.isProgressBarShow()) {
				wv.stopLoading();
				parentAc.hideProgressBar();
			} else {
				wv.reload();
			}
	}
}
