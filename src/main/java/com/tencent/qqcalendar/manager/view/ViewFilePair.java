/*
 * ViewResourcePair variant that decodes its bitmap from a file path instead of a resource id, so
 * the inherited background release and restore work for files as well.
 */
package com.tencent.qqcalendar.manager.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

public class ViewFilePair extends ViewResourcePair{
	public String resourcePath;
	
	public ViewFilePair(View bindView, String path) {
		super(bindView);
		resourcePath = path;
	}
	
	@Override
	public Bitmap getBitmap(Context c) {
		return BitmapFactory.decodeFile(resourcePath);
	}
	
}
