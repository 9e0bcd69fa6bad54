/*
 * Backs an AdapterView with one cell per wallpaper in Wallpapers, each cell a FrameLayout holding
 * the centred thumbnail. When the app's WallpaperCustomizer reports a QQCALENDAR-type wallpaper
 * whose name matches the cell's wallpaper, a selected-tip image is added along the bottom of that
 * cell. Items are addressed by position alone, since getItem and getItemId carry no data.
 */
package com.tencent.qqcalendar.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.tencent.qqcalendar.BaseApp;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.manager.WallpaperCustomizer;
import com.tencent.qqcalendar.pojos.Wallpapers;

public class WallpaperAdapter extends BaseAdapter {

	private Context context;
	
	
	public WallpaperAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return Wallpapers.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null, and getItemId returns 0, so callers look a wallpaper up in Wallpapers by
		// its position.
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * 布局：壁纸缩略图，选中时加选中提示
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused but emptied before a fresh ImageView is added, so a tip from a
		// previously selected wallpaper does not stay on a cell that is no longer selected.
		FrameLayout container = convertView == null ? new FrameLayout(context)
				: (FrameLayout) convertView;
		container.removeAllViews();
		ImageView imageView = new ImageView(context);
		setImageDisplay(container, imageView, position);
		addCheckSignIfNeeded(container, position);
		return container;
	}
	
	private void setImageDisplay(FrameLayout container, ImageView imageView, int position) {
		imageView.setScaleType(ScaleType.FIT_CENTER);
		// The thumbnail is cast to BitmapDrawable, so a getThumb result of any other Drawable type
		// throws ClassCastException.
		BitmapDrawable bitmapDrawable = (BitmapDrawable) Wallpapers.getThumb(position);
		imageView.setImageDrawable(bitmapDrawable);
		LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		param.gravity = Gravity.CENTER_HORIZONTAL;
		container.addView(imageView, param);
	}
	
	/**
	 * 当前选中的是本应用的这张壁纸时，在图片底部加选中提示
	 * @param container
	 * @param position
	 */
	private void addCheckSignIfNeeded(FrameLayout container, int position) {

		// The selection is read from the application on each call, so the tip follows changes
		// without the adapter keeping any state; the application context must be a BaseApp.
		BaseApp baseApp = (BaseApp) context.getApplicationContext();
		WallpaperCustomizer customizer = WallpaperCustomizer.fromApp(baseApp);
		if (customizer.getType().equals(WallpaperCustomizer.CustomizeType.QQCALENDAR)
				&& customizer.getWallpaperName().equals(Wallpapers.getWallpaperName(position))) {
			ImageView checkDisplay = new ImageView(context);
			checkDisplay.setImageResource(R.drawable.wallpaper_selected_tip);
			LayoutParams checkParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			checkParam.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			// Right and bottom margins of 25 and 8 dip; at density 1.5 these become 38 and 12
			// pixels.
			checkParam.setMargins(0, 0, this.dip2dx(context, 25), this.dip2dx(context, 8));
			container.addView(checkDisplay, checkParam);
		}
	}
	
	private int dip2dx(Context context, float dipValue){  
        final float scale = context.getResources().getDisplayMetrics().density;  
        // Adding 0.5 before truncating rounds to the nearest pixel: 8 dip at density 1.33 is
        // 10.64, plus 0.5 is 11.14, cast to 11.
        return (int) (dipValue * scale + 0.5f);  
	}
}
