/*
 * Custom title bar that inflates its own layout into itself and sets a title text and an optional
 * action button from XML attributes. The constructor inflates first and only then calls initUI,
 * because initUI and the lazy getters find the children with findViewById, which returns nothing
 * before inflation. The two getters cache the found views, so later setTitle, show and hide calls
 * reuse them.
 */
package com.tencent.qqcalendar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.util.LogUtil;

public class TopBarWidget extends RelativeLayout {

	
	private TextView txTitle;
	private Button actionBtn;

	public TopBarWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.top_bar_widget, this, true);
		
		initUI(context,attrs);
	}
	
	private void initUI(Context context,AttributeSet attrs){
		LogUtil.d("top-bar-widget-initUI");
		// The TypedArray is recycled at the end of this method, so any new attribute must be read
		// before that call.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopBarWidget, 0, 0);   
		// attribute index 1: title text
		String topName = typedArray.getString(1);
		if (topName != null) {
			getTitleTextView().setText(topName);
		}
		
		// attribute index 0: action button image
		Drawable topRightImg = typedArray.getDrawable(0);
		// The action button keeps the visibility set by the layout unless an image is supplied;
		// only then is it made visible.
		if (topRightImg != null) {
			LogUtil.d("set img");
			getActionBtn().setBackgroundDrawable(topRightImg);
			findViewById(R.id.top_bar_action).setVisibility(View.VISIBLE);
		}
		typedArray.recycle();
		
	}
	
	private TextView getTitleTextView(){
		if (txTitle == null) {
			txTitle = (TextView)findViewById(R.id.top_bar_title);
		}
		return txTitle;
	}
	
	public void setTitle(String title){
		getTitleTextView().setText(title);
	}
	
	private Button getActionBtn(){
		if (actionBtn == null) {
			actionBtn = (Button)findViewById(R.id.top_bar_action);
		}
		return actionBtn;
	}
	
	public void  hideActionBtn(){
		getActionBtn().setVisibility(View.GONE);
	}
	
	public void  showActionBtn(){
		getActionBtn().setVisibility(View.VISIBLE);
	}
	
	public void showTitle(){
		getTitleTextView().setVisibility(View.VISIBLE);
	}
	
	public void hideTitle(){
		getTitleTextView().setVisibility(View.GONE);
	}
	
}
