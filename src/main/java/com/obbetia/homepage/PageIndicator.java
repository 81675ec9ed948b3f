/*
 * Draws a row of page dots, one ImageView per page. The current page uses primaryValue and the
 * others use secondaryValue, read as two drawables, two colors, or one drawable plus an alpha,
 * depending on SelectionType. Every change to the count or the index goes through refreshView,
 * which reuses existing children, adds missing ones and hides extra ones.
 */
package com.obbetia.homepage;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class PageIndicator extends LinearLayout {
	public enum SelectionType {
		IMAGE_TYPE,
		COLOR_TYPE,
		ALPHA_TYPE
	};
	private SelectionType type;
	private int primaryValue;
	private int secondaryValue;
	private int spacing;
	private int pageCount = 1;
	private int pageIndex = 0;
	private int childWidth = 0;
	private int childHeight = 0;
	
	private Context context;

	public PageIndicator(Context context, SelectionType type, int primaryValue, int secondaryValue, int spacing) {
		super(context);
		this.context = context;
		this.type = type;
		this.spacing = spacing;
		this.primaryValue = primaryValue;
		this.secondaryValue = secondaryValue;
		setGravity(Gravity.CENTER);
		refreshView();
	}
	
	public void setPageCount (int count) {
		this.pageCount = count;
		// One page or none hides the whole indicator and skips the refresh, so the dots keep their
		// old state until the count is above one again.
		if (this.pageCount <= 1) {
			this.setVisibility(View.INVISIBLE);
		} else {
			refreshView();
			this.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * The index is not clamped here; a value outside 0 to pageCount - 1 leaves every dot
	 * unselected, while prevPage and nextPage stay inside that range.
	 */
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
		refreshView();
	}

	public void prevPage() {
		if (pageIndex > 0) {
			setPageIndex(pageIndex - 1);
		}
	}
	
	public void nextPage() {
		if (pageIndex < pageCount - 1) {
			setPageIndex(pageIndex + 1);
		}
	}
	
	private void refreshView() {
		ImageView child;
		int index = 0;
		// Runs to the larger of the child count and pageCount. With 5 children and 3 pages,
		// children 0 to 2 are styled and 3 and 4 are set to GONE, so they can be shown again later
		// without being recreated.
		while (index < getChildCount() || index < pageCount) {
			if (index < pageCount) {
				if (index < getChildCount()) {
					child = (ImageView)getChildAt(index);
				} else {
					child = new ImageView(context);
					LinearLayout.LayoutParams params;
					if (childWidth != 0 && childHeight != 0) {
						params = new LinearLayout.LayoutParams(childWidth, childHeight);
					} else {
						params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					}
					// Half the spacing on each side gives a full spacing between neighbours;
					// spacing 10 gives 5 on each side.
					params.setMargins(spacing / 2, 0, spacing / 2, 0);
					addView(child, params);
				}
				child.setVisibility(View.VISIBLE);

				if (type == SelectionType.ALPHA_TYPE) {
					child.setBackgroundResource(primaryValue);
					if (index == pageIndex) {
						child.setAlpha(1.0f);
					} else {
						// secondaryValue is an alpha from 0 to 255 here; 128 gives about 0.5.
						child.setAlpha(secondaryValue / 255.0f);
					}
				} else if (type == SelectionType.COLOR_TYPE) {
					if (index == pageIndex) {
						child.setBackgroundColor(primaryValue);
					} else {
						child.setBackgroundColor(secondaryValue);
					}
				} else if (type == SelectionType.IMAGE_TYPE) {
					if (index == pageIndex) {
						child.setBackgroundResource(primaryValue);
					} else {
						child.setBackgroundResource(secondaryValue);
					}
				}

			} else if (index < getChildCount()) {
				child = (ImageView)getChildAt(index);
				child.setVisibility(View.GONE);
			}
			++index;
		}
	}

	/**
	 * Replaces the params of every existing child and keeps the size for dots created later; a
	 * zero width or height makes later dots wrap their content.
	 */
	public void setChildSize(int width, int height) {
		childWidth = width;
		childHeight = height;
		
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(childWidth, childHeight);
			params.setMargins(spacing / 2, 0, spacing / 2, 0);
			updateViewLayout(child, params);
		}
	}
}
