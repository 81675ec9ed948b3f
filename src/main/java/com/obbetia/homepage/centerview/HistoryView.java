/*
 * Shows a titled box that lists up to five browsing-history entries, or a tip when there are none.
 * The list stays hidden until updateHistory receives a non-null list. The first such list installs
 * a HistoryAdapter, and later calls only swap its data. Each row is a TextView whose tag holds the
 * entry URL, so the touch listener can open it through the activity in HomePage.parentAc, and the
 * hover listener recolors the text.
 */
package com.obbetia.homepage.centerview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetia.database.HistoryRecordData;
import com.obbetia.homepage.HomePage;
import com.obbetia.tv_browser.BrowserActivity;
import com.obbetia.tv_browser.R;

import java.util.List;

public class HistoryView extends LinearLayout{

	/**
	 * Both scale factors are read once at class load: div sizes boxes and padding, and dipDiv
	 * sizes text.
	 */
	private static float div = BrowserActivity.resolution;
	private static float dipDiv = BrowserActivity.dipDiv;

	private TextView titleText;
	private ListView historyListView;
	private TextView historyTipTextView; 
	private List<HistoryRecordData> historyDataList;

	/**
	 * CenterView reads width and height to size this view's slot, so changing them also changes
	 * the parent layout.
	 */
	public static int width = (int)(501 / div);
	public static int height = (int)(296 / div);
	private static int titleHeight = (int)(72 / div);
	private static int titleTextSize = (int)(36 / dipDiv);
	private static int contentTextSize = (int)(30 / dipDiv);
	private static int contentTextColor = Color.parseColor("#757575");
	private static int contentTextColorSelected = Color.parseColor("#0E87E4");
	private Context context;

	public HistoryView(Context context) {
		super(context);
		this.context = context;
		createView();
	}

	private void createView() {
		setOrientation(LinearLayout.VERTICAL);
		LayoutParams lParams;
		
		LinearLayout titleLayout = new LinearLayout(context);
		titleLayout.setBackgroundResource(R.drawable.gray_border_gray_content);
		lParams = new LayoutParams(width, titleHeight);
		lParams.setMargins(0, 0, 0, 0);
		addView(titleLayout, lParams);
		
		titleText =  newTextView(titleTextSize, Color.BLACK, R.drawable.history_icon, (int)(15/div));
		titleText.setText(R.string.history_record);
		lParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);  
		titleLayout.addView(titleText, lParams);
		titleText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		titleText.setPadding((int)(16/div), 0, 0, 0);
				
		FrameLayout historyContentLayout;
		historyContentLayout = new FrameLayout(context);
		historyContentLayout.setBackgroundResource(R.drawable.gray_border_white_content);
		// The content box takes the height left under the title, and the negative top margin pulls
		// it up by 4/div pixels so that it overlaps the title box.
		lParams = new LayoutParams(width, height - titleHeight);
		lParams.setMargins(0, (int)(-4/div), 0, 0);
		addView(historyContentLayout, lParams);		
			
		historyListView = new ListView(context);
		historyListView.setDivider(null);       // 去掉分割线
		// The list takes no focus itself; rows respond through the touch and hover listeners set
		// in the adapter.
		historyListView.setFocusable(false);
		historyListView.setFocusableInTouchMode(false);
		historyListView.setPadding((int)(15/div), (int)(15/div), (int)(15/div), (int)(15/div));
		historyListView.setVisibility(View.GONE);
		historyContentLayout.addView(historyListView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		//创建浏览历史提示控件
		historyTipTextView = new TextView(context);
		historyTipTextView.setPadding(0, 0, 0, (int)(10/div));
		historyTipTextView.setGravity(Gravity.CENTER);
		historyTipTextView.setTextColor(contentTextColor); 
		historyTipTextView.setTextSize(contentTextSize);
		historyTipTextView.setText(R.string.empty_history);		
		// Added after the list, so in this FrameLayout the tip is drawn on top of it;
		// updateHistory decides whether the tip shows.
		historyContentLayout.addView(historyTipTextView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Text size is in scaled pixels; the text stays on one line, cut with an ellipsis at the end,
	 * with the icon to its left.
	 */
	private TextView newTextView(float txtSize, int txtColor, int iconId, int padding) {
		TextView view =  new TextView(context);
		view.setTextSize(txtSize);
		view.setTextColor(txtColor);
		view.setSingleLine();
		view.setEllipsize(TextUtils.TruncateAt.END);
		view.setCompoundDrawablePadding(padding);
		view.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
		return view;
	}

	//自定义历史记录适配器类
	class HistoryAdapter extends BaseAdapter {

		private List<HistoryRecordData> dataList;
		/**
		 * getCount caps the rows at this value, so a list of 8 entries shows only its first 5, and
		 * a null list shows none.
		 */
		private final int maxCount = 5;

		public HistoryAdapter(List<HistoryRecordData> dataList) {
			this.dataList = dataList;
		}

		public void setData(List<HistoryRecordData> dataList) {
			this.dataList = dataList;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			int num = 0;
			if (dataList == null) {
				num = 0;
			} else {
				if (dataList.size() <= maxCount) {
					num = dataList.size();
				} else {
					num = maxCount;
				}
			}
			return num;
		}

		@Override
		public Object getItem(int arg0) {
			return dataList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// Only new rows get the default icon and both listeners; recycled rows keep them. Rows
			// start with video_icon_small and VIDEO_TYPE sets the same icon, so every row shows
			// that icon.
			if (convertView == null) {
				TextView view =  newTextView(contentTextSize, contentTextColor, R.drawable.video_icon_small, (int)(8/div));
				view.setFocusable(false);
				view.setFocusableInTouchMode(true);
				view.setOnTouchListener(historyTextTouchListener);
				view.setOnHoverListener(historyTextHoverListener);
				convertView = view;
			}
			HistoryRecordData data = dataList.get(position);
			TextView view = (TextView)convertView;
			view.setText(data.getTitle());
			// The touch listener reads this tag as the URL to open.
			view.setTag(data.getUrl());			
			if (data.getRecordType() != null) {
				switch (data.getRecordType()) {
					case VIDEO_TYPE:
						view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.video_icon_small, 0, 0, 0);
						break;
					default:
						break;
				}
			}
			return convertView;
		}

	}

	/*
	 * Touching a history entry opens its URL; hovering changes the text color instead of showing a focus frame.
	 */
	private OnTouchListener historyTextTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent arg1) {
			// The action is not checked and false is returned, so this runs for each touch event
			// the row gets and does not consume it. It opens the URL and records a History
			// navigation only while HomePage.parentAc is set.
			String url = (String)view.getTag();
			String title = ((TextView)view).getText().toString();
			if (HomePage.parentAc != null) {
				HomePage.parentAc.GotoUrl(url);
				HomePage.parentAc.CollecteBrowserNavigationAction("History", title, url, "");
			}
			return false;
		}
	};

	private OnHoverListener historyTextHoverListener = new OnHoverListener() {
		@Override
		public boolean onHover(View view, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
				TextView text = (TextView)view;
				text.setTextColor(contentTextColorSelected);
			} else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
				TextView text = (TextView)view;
				text.setTextColor(contentTextColor);
			}
			// Returning false leaves the hover event to the row's default handling.
			return false;
		}
	};

	/*
	 * 更新历史记录
	 */
	public void updateHistory(List<HistoryRecordData> dataList) {
		historyDataList = dataList;
		// A null list changes nothing on screen. An empty list shows the tip, any other hides it.
		if (historyDataList != null) {
			historyTipTextView.setVisibility(historyDataList.isEmpty() ? View.VISIBLE : View.GONE);
			
			// The first non-null list creates the adapter; later calls reuse it through setData,
			// which notifies the list to redraw.
			if (historyListView.getAdapter() == null) {
				historyListView.setAdapter(new HistoryAdapter(dataList));
			} else {
				HistoryAdapter adapter = (HistoryAdapter)historyListView.getAdapter();
				adapter.setData(dataList);
			}
			historyListView.setVisibility(View.VISIBLE);
		}
	}
	
}
