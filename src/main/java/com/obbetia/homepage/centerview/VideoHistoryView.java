/*
 * Builds a horizontal row that holds four recommended-video tiles followed by a titled history
 * box, and refreshes both from lists handed in by the caller. updateVideo fills the tiles by their
 * index tags and hides any tile with no data. updateHistory installs or reuses a HistoryAdapter
 * that shows at most five records as single-line titles. Each history row keeps its URL in its
 * tag, which the shared touch listener reads to open the page through HomePage.parentAc and log a
 * "History" navigation, while the hover listener recolors the row.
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
import com.obbetia.database.RecommendedVideoData;
import com.obbetia.homepage.HomePage;
import com.obbetia.tv_browser.BrowserActivity;
import com.obbetia.tv_browser.R;

import java.util.List;

/**
 * 视频和历史纪录
 */
public class VideoHistoryView extends LinearLayout {
    private Context context;
    // 视频推荐数据
    private List<RecommendedVideoData> videoDataList;
    // 布局
    private LinearLayout videoLayout;
    private TextView titleText;
    private ListView historyListView;
    private TextView historyTipTextView;
    // 固定属性
    private static final int VIDEO_COUNT = 4;
    /**
     * The scale factors are copied once when the class loads, so BrowserActivity.resolution and
     * dipDiv must already be set before VideoHistoryView is first used. Every size below is
     * derived from them; for example, with div at 2 the box is 235 by 171 pixels.
     */
    private static float div = BrowserActivity.resolution;
    private static float dipDiv = BrowserActivity.dipDiv;
    private static int width = (int) (470 / div);
    private static int height = (int) (342 / div);
    private static int titleHeight = (int) (76 / div);
    private static int titleTextSize = (int) (36 / dipDiv);
    private static int contentTextSize = (int) (30 / dipDiv);
    private static int contentTextColor = Color.parseColor("#757575");
    private static int contentTextColorSelected = Color.parseColor("#0E87E4");

    // 浏览过的历史记录
    private List<HistoryRecordData> historyDataList;

    public VideoHistoryView(Context context) {
        super(context);
        this.context = context;
        createView();
    }

    /**
     * Builds all child views once. The history list starts hidden and the empty-history tip shown
     * until updateHistory receives a non-null list.
     */
    private void createView() {
        // 视频视图
        videoLayout = new LinearLayout(context);
        addView(videoLayout);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.rightMargin = (int) (15 / div);
        // Tiles get tags 0 to 3 so updateVideo can find them with findViewWithTag, so this loop
        // count must match VIDEO_COUNT.
        for (int i = 0; i < 4; i++) {
            SingleVideoView singleViewView = new SingleVideoView(context);
            singleViewView.setTag(i);
            videoLayout.addView(singleViewView, params);
        }// for

        // 历史记录视图
        LinearLayout historyLayout = new LinearLayout(context);
        historyLayout.setOrientation(VERTICAL);
        addView(historyLayout);
        // 标题
        LinearLayout titleView = new LinearLayout(context);
        titleView.setBackgroundResource(R.drawable.gray_border_gray_content);
        LayoutParams titleParams = new LayoutParams(width, titleHeight);
        titleParams.setMargins(0, 0, 0, 0);
        historyLayout.addView(titleView, titleParams);
        // 标题文字
        titleText = newTextView(titleTextSize, Color.BLACK,
                R.drawable.history_icon, (int) (15 / div));
        titleText.setText(R.string.history_record);
        titleView.addView(titleText, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        titleText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        titleText.setPadding((int) (16 / div), 0, 0, 0);

        // 内容
        FrameLayout contentLayout = new FrameLayout(context);
        contentLayout.setBackgroundResource(R.drawable.gray_border_white_content);
        // The content box takes the rest of the fixed height, 342 minus 76, which is 266 pixels
        // when div is 1.
        LayoutParams contentParams = new LayoutParams(width, height
                - titleHeight);
        // The negative top margin pulls the content box up by 4/div pixels over the bottom edge of
        // the title box.
        contentParams.setMargins(0, (int) (-4 / div), 0, 0);
        historyLayout.addView(contentLayout, contentParams);
        // 历史项
        historyListView = new ListView(context);
        historyListView.setDivider(null);
        historyListView.setFocusable(false);
        historyListView.setFocusableInTouchMode(false);
        historyListView.setPadding((int) (15 / div), (int) (15 / div),
                (int) (15 / div), (int) (15 / div));
        historyListView.setVisibility(View.GONE);
        contentLayout.addView(historyListView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // This tip is added after the list in the same FrameLayout and fills it, so it draws on
        // top of the list area whenever it is visible.
        historyTipTextView = new TextView(context);
        historyTipTextView.setPadding(0, 0, 0, (int) (10 / div));
        historyTipTextView.setGravity(Gravity.CENTER);
        historyTipTextView.setTextColor(contentTextColor);
        historyTipTextView.setTextSize(contentTextSize);
        historyTipTextView.setText(R.string.empty_history);
        contentLayout.addView(historyTipTextView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Shared factory for single-line titles that are truncated with an ellipsis at the end and
     * show a drawable resource to the left of the text; the caller adds the result to a parent.
     */
    private TextView newTextView(float textSize, int textColor,
            int leftCompoundDrawable, int drawablePadding) {
        TextView textView = new TextView(context);
        textView.setTextSize(textSize);
        textView.setTextColor(textColor);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setCompoundDrawablePadding(drawablePadding);
        textView.setCompoundDrawablesWithIntrinsicBounds(leftCompoundDrawable,
                0, 0, 0);
        return textView;
    }

    /**
     * Slot i shows dataList entry i when one exists. With two entries, tiles 0 and 1 are updated
     * and tiles 2 and 3 are hidden; entries past the fourth are ignored.
     */
    public void updateVideo(List<RecommendedVideoData> dataList) {
        videoDataList = dataList;
        for (int i = 0; i < VIDEO_COUNT; i++) {
            SingleVideoView videoView = ((SingleVideoView) videoLayout
                    .findViewWithTag(i));
            if (i < dataList.size()) {
                videoView.update(dataList.get(i));
            } else {
                videoView.hideView();
            }
        }
    }

    /**
     * A null list changes nothing on screen. An empty list shows the tip, any other hides it.
     */
    public void updateHistory(List<HistoryRecordData> dataList) {
        historyDataList = dataList;
        if (historyDataList != null) {
            historyTipTextView.setVisibility(historyDataList.isEmpty() ? View.VISIBLE : View.GONE);
            // The adapter is created on the first non-null list and reused afterwards, with
            // setData triggering a redraw of the rows.
            if (historyListView.getAdapter() == null) {
                historyListView.setAdapter(new HistoryAdapter(dataList));
            } else {
                HistoryAdapter adapter = (HistoryAdapter) historyListView
                        .getAdapter();
                adapter.setData(dataList);
            }
            // The list stays visible from the first non-null list onward. With an empty list it
            // has no rows, so only the tip shows.
            historyListView.setVisibility(View.VISIBLE);
        }
    }

    class HistoryAdapter extends BaseAdapter {
        private final int maxCount = 5;
        private List<HistoryRecordData> dataList;

        public HistoryAdapter(List<HistoryRecordData> dataList) {
            this.dataList = dataList;
        }

        public void setData(List<HistoryRecordData> dataList) {
            this.dataList = dataList;
            notifyDataSetChanged();
        }

        /**
         * Returns the record count limited to maxCount, so eight records give five rows and a null
         * list gives none.
         */
        @Override
        public int getCount() {
            int size;
            if (dataList == null) {
                size = 0;
            } else if (dataList.size() <= maxCount) {
                size = dataList.size();
            } else {
                size = maxCount;
            }//if
            return size;
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses convertView when the list supplies one; otherwise it creates a new text row with
         * the small video icon and both listeners attached. The title, URL tag and icon are then
         * set for this position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                TextView historyTitleText = newTextView(contentTextSize,
                        contentTextColor, R.drawable.video_icon_small,
                        (int) (8 / div));
                historyTitleText.setFocusable(false);
                // The row cannot be focused by key navigation, but touch can focus it.
                historyTitleText.setFocusableInTouchMode(true);
                historyTitleText.setOnTouchListener(historyTextTouchListener);
                historyTitleText.setOnHoverListener(historyTextHoverListener);
                convertView = historyTitleText;
            }// if
            HistoryRecordData data = dataList.get(position);
            TextView titleText = (TextView) convertView;
            // 设置标题
            titleText.setText(data.getTitle());
            // 设置URL
            titleText.setTag(data.getUrl());
            // 设置icon
            if (data.getRecordType() != null) {
                switch (data.getRecordType()) {
                case VIDEO_TYPE:
                    titleText.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.video_icon_small, 0, 0, 0);
                    break;
                }//switch
            }//if
            return convertView;
        }
    }

    /**
     * Reads the URL from the row's tag and the title from its text, then asks HomePage.parentAc to
     * open the URL and records a "History" navigation with both values. Nothing happens when
     * parentAc is null, and returning false leaves the event unconsumed so the view's own touch
     * handling still runs.
     */
    private OnTouchListener historyTextTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 获取URL
            String url = (String) v.getTag();
            // 获取标题
            String title = ((TextView) v).getText().toString();
            if (HomePage.parentAc != null) {
                HomePage.parentAc.GotoUrl(url);
                HomePage.parentAc.CollecteBrowserNavigationAction("History",
                        title, url, "");
            }//if
            return false;
        }
    };

    /**
     * 用于改变历史记录焦点变化，更改文字颜色
     */
    private OnHoverListener historyTextHoverListener = new OnHoverListener() {
        // Only hover enter and exit change the color; other hover actions are ignored, and false
        // is returned so the event is not consumed.
        @Override
        public boolean onHover(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                TextView historyTitleTextView = (TextView) v;
                historyTitleTextView.setTextColor(contentTextColorSelected);
            } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                TextView historyTitleTextView = (TextView) v;
                historyTitleTextView.setTextColor(contentTextColor);
            }
            return false;
        }
    };
}
