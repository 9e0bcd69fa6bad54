/*
 * Draws a horizontal row of dots, one ImageView per screen. addIndicator appends an empty dot, and
 * setCurrentScreen gives the dot at the index the selected image and every other dot the normal
 * one.
 */
package com.tencent.qqcalendar.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.qqcalendar.R;

public class ScreenIndicatorWidget extends LinearLayout implements ScreenIndicator{

	public ScreenIndicatorWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Converts dp to pixels using the display density; 8 dp at density 2.0 gives 16 px.
	 */
	public float convertDpToPixel(int dp){
	    Resources r = getResources();
	    float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
	    return px;
	}

	public void addIndicator() {
		ImageView slidePot = new ImageView(getContext());
		LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// These margins are raw pixels, 8 on each side.
		lp.setMargins(8, 0, 8, 0);
		slidePot.setLayoutParams(lp);
		addView(slidePot);
	}

	/**
	 * An index outside the child range leaves every dot unselected. The cast requires every child
	 * to be an ImageView.
	 */
	public void setCurrentScreen(int index) {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; ++i) {
			ImageView point = (ImageView) getChildAt(i);
			if (i == index) {
				point.setImageResource(R.drawable.screen_pot_selected);
			} else {
				point.setImageResource(R.drawable.screen_pot);
			}
		}
	}
}
