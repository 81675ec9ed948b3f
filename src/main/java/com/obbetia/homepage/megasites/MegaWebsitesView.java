/*
 * Builds a centered panel that lists website categories, one row per category, each with its title
 * followed by as many site links as fit in a fixed width. update adds at most eight rows and
 * measures each site title with a Paint to decide where a row stops. Each site text keeps its URL
 * in its tag. The shared touch listener opens that URL through HomePage.parentAc and logs a
 * "Category" navigation, and the hover listener swaps the border and color.
 */
package com.obbetia.homepage.megasites;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.database.WebsiteData;
import com.obbetia.database.WebsitesCategory;
import com.obbetia.homepage.HomePage;
import com.obbetia.tv_browser.BrowserActivity;
import com.obbetia.tv_browser.R;

import java.util.List;

/**
 * 热门网址
 */
public class MegaWebsitesView extends LinearLayout {
    private Context context;
    // 主容器
    private LinearLayout mainLayout;
    /**
     * These values are read once at class load, so the BrowserActivity scale values must be set
     * before this class is first used.
     */
    private static float div = BrowserActivity.resolution;
    private static float dipDiv = BrowserActivity.dipDiv;

    private static final int width = (int) (1430 / div);
    private static final int siteWidth = (int) (1200 / div);
    private static final int height = (int) (762 / div);
    private static final int maxLine = 8;
    // 标题字体和颜色
    private static final int titleTextSize = (int) (36 / dipDiv);
    private static final int titleTextColor = Color.parseColor("#9a9a9a");
    // 文本字体大小和颜色
    private static final int contentTextSize = (int) (36 / dipDiv);
    private static final int contentTextColor = Color.BLACK;
    private static final int contentTextColorSelected = Color
            .parseColor("#0065ba");
    // 网址间隙和内边距
    private static final int siteSpacing = (int) (16 / div);
    private static final int textPadding = (int) (22 / div);
    /**
     * Horizontal space each site takes besides its text: the left margin plus padding on both
     * sides, which is 16 + 2 × 22 = 60 pixels when div is 1.
     */
    private static final int textDistance = siteSpacing + textPadding * 2;

    public MegaWebsitesView(Context context) {
        super(context);
        this.context = context;
        createView();
    }

    private void createView() {
        setBackgroundResource(R.drawable.welcome_bg);
        setGravity(Gravity.CENTER);
        setPadding(0, 0, 0, (int) (30 / div));

        mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        addView(mainLayout, new LinearLayout.LayoutParams(width, height));
    }

    /**
     * Rows are appended to mainLayout without removing earlier ones, so each call adds more rows;
     * a null list adds nothing.
     */
    public void update(List<WebsitesCategory> cgyList) {
        if (cgyList != null) {
            LinearLayout.LayoutParams siteCgyParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, (int) (74 / div));
            siteCgyParams.setMargins(0, (int) (12 / div),
                    0, (int) (12 / div));

            LinearLayout.LayoutParams titleCgyParams = new LinearLayout.LayoutParams(
                    (int) (200 / div), LayoutParams.MATCH_PARENT);

            LinearLayout.LayoutParams siteContentParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            siteContentParams.leftMargin = siteSpacing;

            // The Paint measures with the same raw size passed to setTextSize, and each measured
            // width is then multiplied by dipDiv/div before it is added to the running total.
            Paint mPaint = new Paint();
            mPaint.setTextSize(contentTextSize);

            for (int i = 0; i < cgyList.size() && i < maxLine; i++) {
                WebsitesCategory webCgy = cgyList.get(i);
                LinearLayout siteCgyLayout = new LinearLayout(context);
                siteCgyLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                mainLayout.addView(siteCgyLayout, siteCgyParams);

                // 创建标题并添加
                TextView cgyText = newTextView(titleTextSize, titleTextColor,
                        false);
                cgyText.setBackgroundResource(R.drawable.sites_cgy_bg);
                cgyText.setGravity(Gravity.CENTER);

                cgyText.setText(webCgy.getCgyTitle());
                siteCgyLayout.addView(cgyText, titleCgyParams);
                int crtWidth = 0;
                for (int j = 0; j < webCgy.getSiteList().size(); j++) {
                    WebsiteData siteData = webCgy.getSiteList().get(j);
                    int textWidth = (int) (mPaint.measureText(siteData
                            .getTitle())*dipDiv/div);
                    // The running width includes the site being placed. With div and dipDiv at 1
                    // and titles measuring 140, each site adds 200, so six fit in 1200 and the
                    // seventh brings the total to 1400 and ends the row.
                    crtWidth += (textDistance + textWidth);
                    if (crtWidth > siteWidth) {
                        break;
                    }
                    TextView siteText = newTextView(contentTextSize,
                            contentTextColor, true);
                    siteText.setGravity(Gravity.CENTER_VERTICAL);
                    siteText.setText(siteData.getTitle());
                    siteText.setPadding(textPadding, 0, textPadding, 0);
                    siteText.setOnHoverListener(siteOnHoverListener);
                    siteText.setOnTouchListener(siteOnTouchListener);
                    siteText.setTag(siteData.getUrl());

                    siteCgyLayout.addView(siteText, siteContentParams);
                }// for
            }// for
        }
    }

    /**
     * Views made with clickable true can take focus from touch but never from key navigation.
     */
    private TextView newTextView(int textSize, int textColor, boolean clickable) {
        TextView textView = new TextView(context);
        textView.setTextSize(textSize);
        textView.setTextColor(textColor);
        textView.setFocusable(false);
        textView.setFocusableInTouchMode(clickable);
        textView.setPadding(0, 0, 0, 0);
        textView.setSingleLine();
        return textView;
    }

    private OnHoverListener siteOnHoverListener = new OnHoverListener() {
        @Override
        public boolean onHover(View v, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                TextView tv = (TextView) v;
                tv.setBackgroundResource(R.drawable.selected_border);
                tv.setTextColor(contentTextColorSelected);
            } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                TextView tv = (TextView) v;
                tv.setBackgroundColor(Color.TRANSPARENT);
                tv.setTextColor(contentTextColor);
            }
            // Padding is set again after every hover event because assigning a background drawable
            // can replace the view's padding with the drawable's own.
            v.setPadding(textPadding, 0, textPadding, 0);
            return false;
        }
    };

    /**
     * Opens the URL stored in the site's tag and logs a "Category" navigation with an empty title.
     * Nothing happens when parentAc is null, and returning false leaves the event unconsumed.
     */
    private OnTouchListener siteOnTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            String url = (String) v.getTag();
            if (HomePage.parentAc != null) {
                HomePage.parentAc.GotoUrl(url);
                HomePage.parentAc.CollecteBrowserNavigationAction("Category",
                        "", url, "");
            }//if
            return false;
        }
    };
}
