/*
 * A horizontal position indicator: a thin background strip with a taller slider laid absolutely
 * over it. setCount sizes the slider and the step between positions, and setProgress moves the
 * slider to progress times step. All sizes are scaled by a resolution divisor taken from
 * BrowserActivity.
 */
package com.obbetia.view.gallery;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.obbetia.tv_browser.BrowserActivity;

public class ProgressBar extends AbsoluteLayout {
	/**
	 * Static, so it is read once when the class loads; later changes to BrowserActivity.resolution
	 * are not seen here.
	 */
	private static float resolution = BrowserActivity.resolution;
	
	private int width = (int) (1075/resolution);
	private int sliderHeight = (int) (11/resolution);
	private int bgHeight = (int) (6/resolution);
	private int sliderColor = Color.parseColor("#CFCFD0");
	private int bgColor = Color.parseColor("#464D50");
	
	private int sliderWidth;
	private int step;
	private Context context;
	private ImageView bgImage;
	private ImageView sliderImage;
	private int progress;
	private int count;
	
	public ProgressBar(Context context,int x,int y) {
		super(context);
		this.context = context;
		this.setLayoutParams(new AbsoluteLayout.LayoutParams(width,sliderHeight,x,y));
		
		bgImage = new ImageView(context);
		bgImage.setBackgroundColor(bgColor);
		// The strip is centred vertically within the slider height; with resolution 1 it sits at y
		// = (11 - 6) / 2 = 2.
		this.addView(bgImage, new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT,bgHeight,0,(sliderHeight-bgHeight)/2) );
		
		sliderImage = new ImageView(context);
		sliderImage.setBackgroundColor(sliderColor);
		this.addView(sliderImage);
	}
	
	//设置个数
	public void setCount(int count){
		// A count of 0 or 1 only hides the bar and leaves the previous count and progress as they
		// were.
		if(count<= 1){
			this.setVisibility(View.INVISIBLE); 
		}else{
			this.setVisibility(View.VISIBLE);
			this.count = count;
			progress = 0;
			// Below 30 items, each item gets an equal share, for example 1075 / 5 = 215 px; from
			// 30 up the slider keeps a fixed 40/resolution width.
			if(count < 30){
				sliderWidth = width/count;
			}else{
				sliderWidth = (int) (40/resolution);
			}
			if(count == 1){
				step =0;
			}else{
				// The step makes the last position end at the right edge: with count 5, (1075 -
				// 215) / 4 = 215, so the last x is 860 and 860 + 215 = 1075.
				step =(width - sliderWidth)/(count-1);
			}
			refreshUI();
		}
	}
	
	public int getCount(){
		return count;
	}
	
	public void setProgress(int progress){
		// Values outside 0 to count - 1 are ignored, including progress equal to count.
		if(progress >= 0 && progress < count ){
			this.progress = progress;
			refreshUI();
		}
	}
	
	//刷新位移
	private void refreshUI(){
		// Replacing the layout params moves the slider to x = progress * step at the top of the
		// bar.
		this.updateViewLayout(sliderImage, new AbsoluteLayout.LayoutParams(sliderWidth,sliderHeight,progress*step,0));
	}
}
