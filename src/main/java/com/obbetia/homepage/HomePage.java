/*
 * Builds the home screen as a frame holding one CenterView and passes each kind of home-page data
 * on to it. The keyword, hot-site and hot-video updaters use the caller's list or, when it is
 * null, load one from SkyWebDB. History goes straight through, null included. The activity given
 * to setParentActivity is kept in a static field, so all HomePage instances and the history rows
 * share one reference.
 */
package com.obbetia.homepage;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.obbetia.database.HistoryRecordData;
import com.obbetia.database.KeywordData;
import com.obbetia.database.RecommendedSiteData;
import com.obbetia.database.RecommendedVideoData;
import com.obbetia.database.SkyWebDB;
import com.obbetia.homepage.centerview.CenterView;
import com.obbetia.tv_browser.BrowserActivity;

import java.util.List;

public class HomePage extends FrameLayout{

	private String tag = "BrowserActivity";

	/**
	 * Read once when the class loads, so the scale does not follow later changes to
	 * BrowserActivity.resolution.
	 */
	private static float div = BrowserActivity.resolution;
	public static  BrowserActivity parentAc;

	private CenterView centerView;
	private Context context;


	public WebView getWebView() {
		return null;
	}


	public HomePage(Context context) {
		super(context);
		this.context = context;
		createView();
	}

	private void createView() {
		centerView = new CenterView(context);
		// Sized from a 1920 by 1080 layout divided by the scale; with a scale of 1.5 the frame is
		// 1280 by 720.
		FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams((int)(1920.0F / div), (int)(1080.0F / div));
		addView(centerView,fParams);
	}

	public void setParentActivity(BrowserActivity ac) {
		parentAc = ac;
	}

	/*
	 * data 分类别获取到的数据
	 */
	public void updateKeyword(List<KeywordData> keywordList) {
		// A null list means the caller has no data, so the stored hot-search list is loaded
		// instead.
		if (keywordList != null) {
			centerView.updateKeyword(keywordList);
		} else {
			List<KeywordData> kwList = SkyWebDB.getInstance(context).getHotSearch();
			Log.d(tag, "updateKeyword-----" + kwList.size());
			centerView.updateKeyword(kwList);
		}

	}

	public void updateHotSites(List<RecommendedSiteData> hotSiteList) {
		if (hotSiteList != null) {
			centerView.updateHotSites(hotSiteList);
		} else {
			List<RecommendedSiteData> hsList = SkyWebDB.getInstance(context).getHotSites();
			Log.d(tag, "updateHotSites-----" + hsList.size());
			centerView.updateHotSites(hsList);
		}

	}

	public void updateHotVideo(List<RecommendedVideoData> hotVideoList) {
		if (hotVideoList != null) {
			centerView.updateHotVideo(hotVideoList);
		} else {
			List<RecommendedVideoData> hvList = SkyWebDB.getInstance(context).getHotVideo();
			Log.d(tag, "updateHotVideo-----" + hvList.size());
			centerView.updateHotVideo(hvList);
		}

	}

	public void updateHistory(List<HistoryRecordData> historyList) {
		centerView.updateHistory(historyList);
	}


}
