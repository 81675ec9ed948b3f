package com.obbetia.homepage.centerview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.obbetia.database.HistoryRecordData;
import com.obbetia.database.KeywordData;
import com.obbetia.database.RecommendedSiteData;
import com.obbetia.database.RecommendedVideoData;
import com.obbetia.tv_browser.BrowserActivity;
import com.obbetia.tv_browser.R;

import java.util.List;

public class CenterView extends LinearLayout {

	private static float div = BrowserActivity.resolution;
	private SearchView searchView;		
	private HotWebsites hotWebsitesView1;
	private HotWebsites hotWebsitesView2;	
	private HistoryView historyView;
	private Context context;
	

	public CenterView(Context context) {
		super(context);
		this.context = context;
		createView();
	}
	
	private void createView() {
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundResource(R.drawable.welcome_bg);
		setGravity(Gravity.CENTER);
		LinearLayout mainLayout;
		mainLayout = new LinearLayout(context);
		mainLayout.setGravity(Gravity.LEFT);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		// The 1570x870 design size plus 90 top and 60 bottom margin fills 1020 of the 1080 design
		// height.
		LayoutParams mainLayoutParams = new LayoutParams((int)(1570/div), (int)(870/div));
		
		mainLayoutParams.setMargins(0, (int)(90/div), 0, (int)(60/div));
		addView(mainLayout, mainLayoutParams);
		
		//search view
		searchView = new SearchView(context);
		mainLayout.addView(searchView);
		
		//hot web sites 
		hotWebsitesView1 = new HotWebsites(context, 2, 6);
		// A 2x6 grid: 12 cells, the last of which HotWebsites.update fills with the bookmark
		// entry.
		LayoutParams hotWebsitesView1Params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		hotWebsitesView1Params.setMargins(0, (int)(70/div), 0, (int)(24/div));
		mainLayout.addView(hotWebsitesView1, hotWebsitesView1Params);
		
		//history  and hot web sites2
		LinearLayout  bottomLayout = new LinearLayout(context);
		bottomLayout.setPadding(0, 0, 0, 0);
		bottomLayout.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams bottomLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);	
		mainLayout.addView(bottomLayout, bottomLayoutParams);
		
		//hot web sites2
		hotWebsitesView2 = new HotWebsites(context, 2, 4);		
		// A 2x4 grid with 8 cells and no bookmark cell.
		bottomLayout.addView(hotWebsitesView2);

		
		//history 
		historyView = new HistoryView(context);
		LayoutParams historyViewParams = new LayoutParams(HistoryView.width,HistoryView.height );  
		historyViewParams.setMargins((int)(24/div), 0, 0, 0);
		bottomLayout.addView(historyView, historyViewParams);
	}
	
	public void updateKeyword(List<KeywordData> keywordList) {
		searchView.update(keywordList);
	}
	
	public void updateHotSites(List<RecommendedSiteData> hotSiteList) {
		List<RecommendedSiteData> hsiteList1 = null;
		List<RecommendedSiteData> hsiteList2 = null;
		// The first 11 sites go to the first grid, whose twelfth cell is the bookmark entry, and
		// the rest to the second; 19 sites split 11 and 8. subList returns views backed by
		// hotSiteList, so that list must not be structurally changed while they are in use.
		if (hotSiteList.size() > 11) {
			hsiteList1 = hotSiteList.subList(0, 11);
			hotWebsitesView1.update(hsiteList1);
			hsiteList2 = hotSiteList.subList(11, hotSiteList.size());
			hotWebsitesView2.update(hsiteList2);
			hotWebsitesView2.setVisibility(View.VISIBLE);
		} else {
			hotWebsitesView1.update(hotSiteList);
			// With 11 or fewer sites the second grid stays visible and keeps whatever it showed
			// before.
			hotWebsitesView2.setVisibility(View.VISIBLE);
		}
	}
	
	public void updateHotVideo(List<RecommendedVideoData> hotVideoList) {
		
	}
	
	public void updateHistory(List<HistoryRecordData> historyList) {
		historyView.updateHistory(historyList);
	}
	
}
