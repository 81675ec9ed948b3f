/*
 * Builds a grid of SingleSiteView cells and fills them in row order from a list of recommended
 * sites. createView gives each row the id i and each cell the tag j, and update uses these to find
 * the cells again. In a grid with six or more columns, the cell at row 1, column 5 gets a bookmark
 * entry and the fill stops there.
 */
package com.obbetia.homepage.centerview;

import android.content.Context;
import android.widget.LinearLayout;

import com.obbetia.database.RecommendedSiteData;
import com.obbetia.tv_browser.BrowserActivity;

import java.util.List;

public class HotWebsites extends LinearLayout {

	private static final float div = BrowserActivity.resolution;
	/**
	 * Used as the gap below every row except the last and to the right of every cell except the
	 * last in its row.
	 */
	private static final int spacing = (int)(18/div); 
	private int row;
	private int column;
	private Context context;


	public HotWebsites(Context context, int row, int column) {
		super(context);
		this.context = context;
		this.row = row;
		this.column = column;
		createView();
	}

	private void createView() {
		setOrientation(VERTICAL);
		LinearLayout hotWebsitesViewRow;
		LayoutParams hotWebsitesViewRowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		hotWebsitesViewRowParams.bottomMargin =spacing;
		LayoutParams singleSiteParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		singleSiteParams.rightMargin = spacing;
		for (int i = 0; i < row; i++) {
			hotWebsitesViewRow = new LinearLayout(context);
			hotWebsitesViewRow.setId(i);
			if (i < row - 1) {
				hotWebsitesViewRow.setLayoutParams(hotWebsitesViewRowParams);	
			}		
			addView(hotWebsitesViewRow);
			SingleSiteView singleSiteView;
			for (int j = 0; j < column; j++) {
				singleSiteView = new SingleSiteView(context);
				singleSiteView.setTag(j);	
				if (j < column - 1) {
					singleSiteView.setLayoutParams(singleSiteParams);	
				}	
				hotWebsitesViewRow.addView(singleSiteView);
			}
		}
	}
	
	public void update(List<RecommendedSiteData> dataList) {
		int sitePos = 0;
		for (int i = 0; i < row; i++) {
			LinearLayout hotWebsitesViewRow = (LinearLayout)findViewById(i);
			for (int j = 0; j < column; j++) {
				SingleSiteView singleSiteView =( SingleSiteView) hotWebsitesViewRow.findViewWithTag(j);
				// sitePos counts cells in row order. In a 2 by 6 grid, cell (1,0) gets site 6 and
				// cell (1,5) becomes the bookmark, so at most 11 sites show. A 2 by 4 grid never
				// reaches column 5 and shows up to 8.
				if (i == 1 && j == 5) {
					// the last cell of a six-column grid is reserved for the bookmark entry
					singleSiteView.update(new RecommendedSiteData("100", "bookmark", "bookmark", false));
					return;
				} else  {
					// Cells past the end of the list are not cleared and keep what they showed
					// before.
					if (sitePos < dataList.size()) {
						singleSiteView.update(dataList.get(sitePos));
					}
				}
				++sitePos;
			}
		}
	}
}
