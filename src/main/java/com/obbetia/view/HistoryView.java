/*
 * A bookmark list for remote-control navigation that shows each entry's title on the left and its
 * data text on the right. Choosing an entry opens its URL in the parent activity and then closes
 * the menu through the listener. Entries arrive through update(), which creates the inner adapter
 * on the first call and swaps its list on later calls. The view keeps its own reference to the
 * same list, so click positions index the rows the adapter shows. Pressing up on the first row
 * hands focus back to the toolbox buttons.
 */
package com.obbetia.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetia.database.Bookmark;
import com.obbetia.tv_browser.BrowserActivity;
import com.obbetia.tv_browser.R;

import java.util.List;

public class HistoryView extends ListView{
	private Context context;
	//--------------自定义------------------
	private float div = BrowserActivity.resolution;
	/**
	 * dipDiv scales row text sizes and paddings, while div scales list padding and row sizes; both
	 * are copied once, when the view is created.
	 */
	private float dipDiv = BrowserActivity.dipDiv;
	/**
	 * Indexed by the click handler, so update() must have been called before any row can be
	 * clicked.
	 */
	private List<Bookmark> dataList;
	private BrowserActivity parentAc;
	private ToolboxListener listener;
	public HistoryView(Context context, BrowserActivity parentAc, ToolboxListener listener){
		super(context);
		this.context = context;
		this.parentAc = parentAc;
		this.listener = listener;
		setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Key-up events return false, so the list's default handling still runs for them.
				if( event.getAction() !=  KeyEvent.ACTION_DOWN  ) return false;
				boolean ret = false;
				switch(keyCode){
				case KeyEvent.KEYCODE_DPAD_UP:
					// Only on the first row does up leave the list; the event is consumed so the
					// list does not react to it, while on other rows the list scrolls normally.
					if(getSelectedItemPosition() == 0){
						HistoryView.this.listener.regainBtnFocus();
						ret = true;
					}
					break;
				default:
					ret = false;
					break;
				}
				return ret;
			}
		});
		initView();
	}
	
	private void initView(){
		//设置背景
		this.setBackgroundResource(R.drawable.sitelist_bg);
		//设置边距
		this.setPadding((int)(15/div), (int)(10/div), (int)(30/div), (int)(10/div));
		//去掉list分割线
		this.setDivider(null);
		//获得焦点时显示选中框
		this.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The highlight is drawn only while the list has focus, so an unfocused list shows
				// no selected row.
				if(hasFocus){
					setSelector(R.drawable.blue_bg_right_space);
				}else{
					setSelector(R.drawable.empty);
				}
			}
		});
		
		setOnItemClickListener(new AdapterView.OnItemClickListener(){
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long id) {
				// Rows map one to one onto dataList, so the click position is the list index.
				Bookmark selectedData = dataList.get(position);
				parentAc.GotoUrl(selectedData.getUrl());
				listener.dismissMenu();
			}
			
		});
		//set scrollbar fading
		this.setScrollbarFadingEnabled(false);
		//set cache drawing
		this.setAlwaysDrawnWithCacheEnabled(true);
		this.setOverScrollMode(ListView.OVER_SCROLL_ALWAYS);
	}
	//更新显示内容
	public void update(List<Bookmark> dataList){
		this.dataList = dataList;
		// The adapter is created once; later calls only replace its list and notify it. The cast
		// relies on no other adapter having been set on this list.
		if(getAdapter() == null){
			this.setAdapter(new HistoryAdapter(dataList));
		}else{
			HistoryAdapter  adapter = (HistoryAdapter) this.getAdapter();
			adapter.setData(dataList);
		}
	}
	//设置选中
	public void setSelectedIndex(int sindex){
		// Requesting focus after the selection fires the focus listener, which turns the highlight
		// on.
		setSelection(sindex);
		requestFocus();
	}
	
	/**
	 * Rows are built in code, and their two texts are tagged "left" and "right" so that recycled
	 * rows can find them again.
	 */
	class HistoryAdapter extends BaseAdapter{
		private List<Bookmark> dataList;
		public HistoryAdapter(List<Bookmark> dataList){
			this.dataList = dataList;
		}
		public void setData(List<Bookmark> dataList){
			this.dataList = dataList;
			this.notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			// A null list gives zero rows instead of failing.
			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList != null && position < dataList.size() ? dataList.get(position) : null; 
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only new rows are built here; recycled rows already hold both tagged texts and are
			// just refilled below.
			if(convertView == null){
				convertView = new LinearLayout( context );
				TextView txtLeft = newText( (int) (38/dipDiv), Gravity.LEFT | Gravity.CENTER_VERTICAL, "left");//默认白色
				TextView textRight =newText((int) (38/dipDiv), Gravity.RIGHT | Gravity.CENTER_VERTICAL, "right");
				txtLeft.setPadding((int) (24/dipDiv), 0, (int) (24/dipDiv), 0);
				txtLeft.setEllipsize(TextUtils.TruncateAt.END);
				textRight.setPadding((int) (24/dipDiv), 0, (int) (60/dipDiv), 0);
				// The left column has a fixed width, for example 750/1.5 = 500 px when div is 1.5;
				// the right column fills the rest of the row.
				LinearLayout.LayoutParams leftLp = new LinearLayout.LayoutParams( (int)(750/div),(int)(78/div));
				LinearLayout.LayoutParams rightLp = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT ,(int)(78/div));
				((LinearLayout)convertView).addView( txtLeft, leftLp );
				((LinearLayout)convertView).addView( textRight, rightLp );
				convertView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			}
			// A position past the end of the list leaves the row's previous text in place.
			if(position < dataList.size()){
				Bookmark data = dataList.get(position);
				TextView txtLeft = (TextView)convertView.findViewWithTag( "left" );
				TextView txtRight = ((TextView)convertView.findViewWithTag( "right" ));
				txtLeft.setText( data.getTitle() );
				txtRight.setText( data.getData() );
			}
			
			return convertView;
		}
		
	}
	/**
	 * setTextSize(float) reads the size as SP, and setSingleLine keeps each row to one line so the
	 * end ellipsis can apply.
	 */
	private TextView newText(int textSizeSP,int gravity,String tag){
		TextView text = new TextView(context);
		text.setTextSize(textSizeSP);
		text.setTextColor(Color.WHITE);
		text.setGravity(gravity);
		text.setTag( tag );
		text.setSingleLine();
		return text;
	}
	
}
