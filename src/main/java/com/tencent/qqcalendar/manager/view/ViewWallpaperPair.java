/*
 * ViewResourcePair variant whose bitmap comes from the named drawable in Wallpapers, sharing the
 * base class's background release and restore.
 */
package com.tencent.qqcalendar.manager.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.tencent.qqcalendar.pojos.Wallpapers;

public class ViewWallpaperPair extends ViewResourcePair {
	
	public String wallpaperName;
	
	public ViewWallpaperPair(View view, String name) {
		super(view);
		wallpaperName = name;
	}
	
	@Override
	public Bitmap getBitmap(Context c) {
		BitmapDrawable bm = (BitmapDrawable)Wallpapers.getWallpaper(wallpaperName);
		return bm.getBitmap();
	}
	
}
