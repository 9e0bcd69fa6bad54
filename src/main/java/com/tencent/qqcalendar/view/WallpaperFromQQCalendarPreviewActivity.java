/*
 * Previews one built-in wallpaper, chosen by the position extra, as the background of a preview
 * layout, and lets the user cancel or save it. Saving builds a calendar wallpaper customizer for
 * the same position, stores its configuration through the application object, and hands off to the
 * main screen. On destroy the background bitmap is recycled to release its memory.
 */
package com.tencent.qqcalendar.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqcalendar.BaseApp;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.lighter.activity.LighterActivity;
import com.tencent.qqcalendar.lighter.annotations.OnCreate;
import com.tencent.qqcalendar.lighter.annotations.OnViewClick;
import com.tencent.qqcalendar.lighter.annotations.UseLayout;
import com.tencent.qqcalendar.lighter.annotations.ViewById;
import com.tencent.qqcalendar.manager.WallpaperCustomizer;
import com.tencent.qqcalendar.pojos.Wallpapers;

@UseLayout(R.layout.wallpaper_from_qqcalendar_preview)
public class WallpaperFromQQCalendarPreviewActivity extends LighterActivity {

	@ViewById(R.id.wallpaper_preview_layout)
	private ViewGroup wallpaperPreview;
	private int wallpaperPosition;

	@OnCreate
	private void initWallpaperPreview() {
		// A missing extra falls back to position 0. The key must match the one
		// WallpapersFromQQCalendarActivity puts into the Intent.
		wallpaperPosition = getIntent().getIntExtra("com.tencent.qqcalendar.ExtraVar.wallpaper_position", 0);

		Drawable wallpaperDrawable = Wallpapers.getWallpaper(wallpaperPosition);

		wallpaperPreview.setBackgroundDrawable(wallpaperDrawable);
	}

	@OnViewClick(R.id.cancel_btn)
	private void onCancelButtonClick(View view) {
		finish();
	}

	@OnViewClick(R.id.save_btn)
	private void onSaveButtonClick(View view) {
		BaseApp app = (BaseApp) getApplicationContext();
		WallpaperCustomizer customizer = WallpaperCustomizer.makeCalendarCustomizer(wallpaperPosition);
		customizer.saveConfig(app);
		customizer.toMain(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		recycleBackground();
	}

	private void recycleBackground() {
		// Each check skips one case: no view, no background, a background that is not a
		// BitmapDrawable, or a bitmap that is already recycled.
		if(wallpaperPreview != null) {
			Drawable drawable = wallpaperPreview.getBackground();
			if(drawable != null && drawable instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				if(bitmap != null && ! bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
	}
}
