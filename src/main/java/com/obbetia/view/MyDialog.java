/*
 * A dialog that hosts a BrowserToolbox as its content view and routes key presses to it.
 * setContentView(View) must receive a BrowserToolbox before any show, dismiss or key handling,
 * because all of these call the toolbox. Both show overloads first pass the page state to
 * toolbox.init and then display the window. dismiss closes the window, informs the toolbox and
 * recycles the bitmap given at construction.
 */
package com.obbetia.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

public class MyDialog extends Dialog {

	private BrowserToolbox toolbox;
	private Context mContext;
	private String tag = "BrowserActivity";
	/**
	 * Owned by this dialog and recycled on dismiss, so it must not be drawn after that.
	 */
	private Bitmap bm;
	
	public MyDialog(Context context, int theme, Bitmap bm) {
		super(context, theme);
		mContext = context;
		this.bm = bm;
	}
	//隐藏dialog
	public void dismiss(){
		Log.d(tag,"dismiss---recyleBitmap--");
		// The window closes first, then the toolbox is told, and only then is the bitmap freed.
		super.dismiss();
		toolbox.dismissDlg();
		recyleBitmap(bm);
	}
	
	//按键响应
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu does not call dismiss() here; it asks the toolbox to close and consumes the event.
		if( keyCode == KeyEvent.KEYCODE_MENU ){
			Log.d(tag,"KEYCODE_MENU---recyleBitmap--");
			toolbox.dismissDlg();
			return true;
		}else{
			// For every other key, the toolbox decides whether the event is consumed.
			return toolbox.executeKeyEvent(keyCode);
		}
	}
	//消费menu按键
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The menu key-up is consumed as well, so super.onKeyUp never sees it.
		if(keyCode == KeyEvent.KEYCODE_MENU){
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	public void setView(int layout) {
		this.setContentView(layout);
	}
	

	/**
	 * 自定义界面相关（始终居中显示）
	 * 
	 * @param gravity	位置（未使用）
	 * @param w		宽度
	 * @param h		高度
	 * @param x		相对默认位置，x轴偏移量
	 * @param y		相对默认位置，y轴偏移量
	 */
	public void setAttributes(int gravity, int w, int h, int x, int y) {
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Gravity is always CENTER and the gravity argument is ignored; x and y shift the window
		// from the centre, for example x = 50 moves it 50 px right.
		dialogWindow.setGravity(Gravity.CENTER);

		lp.x = x;
		lp.y = y;
		lp.width = w;
		lp.height = h;

		dialogWindow.setAttributes(lp);
	}
	
	
	public void setContentView (View view){
		// The cast throws ClassCastException for any view that is not a BrowserToolbox.
		toolbox = (BrowserToolbox)view;
		super.setContentView(view);
	}
	
	/**
	 * 显示时，传入webView对象，根据webView的状态确定按钮按下与否状态
	 * 不用每次show的时候单独去设置按钮的状态了
	 * @param wv
	 */
	public void show(boolean canGoBack,boolean canGoForward,WebView wv,boolean isLoading,boolean isShowHomePage,int focusBtnId){
		toolbox.init(canGoBack,canGoForward,wv,isLoading,isShowHomePage,focusBtnId);
		super.show();
	}
	public void show(boolean canGoBack,boolean canGoForward,WebView wv,boolean isLoading,boolean isShowHomePage){
		// Without focusBtnId, focus goes to the tabs button.
		toolbox.init(canGoBack,canGoForward,wv,isLoading,isShowHomePage,BrowserToolbox.Toolbar.BTNID_LABEL);
		super.show();
	}
	//回收位图
	public void recyleBitmap(Bitmap bm){
		// Null or already recycled bitmaps are skipped, so repeated calls do nothing more.
		if(bm != null && !bm.isRecycled()){
			bm.recycle();
		}
	}

	public void setBitmapWhenLoaded(Bitmap bitmap,int currentIndex){
		toolbox.setBitmapWhenLoaded(bitmap,currentIndex);
	}
}
