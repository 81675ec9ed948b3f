/*
 * An adapter over a bookmark list: while the list is null it reports zero items and null items,
 * and getView returns null for every position whatever branch runs.
 */
package com.obbetia.view.gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbetia.database.Bookmark;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {

	private ArrayList<Bookmark> bookmarkList;
	private Context context;
	
	public GalleryAdapter(Context c) {
		super();
		context = c;
	}
	
	@Override
	public int getCount() {
		return bookmarkList == null ? 0 : bookmarkList.size();
	}

	@Override
	public Object getItem(int position) {
		// There is no range check here, so a position outside the list makes ArrayList throw
		// IndexOutOfBoundsException.
		return bookmarkList != null ? bookmarkList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(position < 0 || position > getCount()){
			return null;
		}
		
		if(convertView == null){
			LinearLayout layout = new LinearLayout(context);
			ImageView image = new ImageView(context);
		}
        return null;
	}

}
