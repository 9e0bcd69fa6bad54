/*
 * Binds a view to a bitmap source so its background can be freed with removeBackground and rebuilt
 * later with addBackgroundToView. Both paths go through getBitmap, which is the only method
 * subclasses change.
 */
package com.tencent.qqcalendar.manager.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * <p>
 * Could be used for background resource recyle
 * </p>
 */


public class ViewResourcePair {
	protected View mView;			//bind with view
	private int mResourceId;	//resource R ID
	
	public ViewResourcePair(View view, int resourceId) {
		setView(view);
		mResourceId = resourceId;
	}
	
	/**
	 * Leaves mResourceId at 0; subclasses that use this constructor supply their own getBitmap.
	 */
	public ViewResourcePair(View view) {
		setView(view);
	}

	public void setView(View view) {
		mView = view;
	}
	
	/**
	 * Compares only the bound views, by identity, and ignores the resource.
	 */
	public boolean equals(ViewResourcePair comparePair) {
		return comparePair.mView == this.mView;
	}
	
	public Bitmap getBitmap(Context c) {
		return BitmapFactory.decodeResource(c.getResources(), mResourceId);
	}
	
	public void removeBackground() {
		if (mView != null) {
			// The background is detached from the view before its bitmap is recycled, so the view
			// does not keep drawing it. The cast requires the background to be a BitmapDrawable.
			BitmapDrawable bd = (BitmapDrawable) mView.getBackground();
			mView.setBackgroundResource(0);
			if (bd != null) {
				bd.setCallback(null);
				Bitmap bgBigmap = bd.getBitmap();
				if (bgBigmap != null && !bgBigmap.isRecycled()) { //backgound bitmap
					bgBigmap.recycle();
				}
			}
		}
		
	}
	
	public void addBackgroundToView(Context context) {
		if (mView != null) {
			Bitmap bm = getBitmap(context);
			BitmapDrawable bd = new BitmapDrawable(context.getResources(), bm);
			mView.setBackgroundDrawable(bd);
		}
	}
}
