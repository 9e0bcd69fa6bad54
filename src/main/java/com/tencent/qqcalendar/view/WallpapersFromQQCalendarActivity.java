/*
 * Shows the built-in wallpapers in a grid backed by WallpaperAdapter and opens the preview screen
 * for the tapped one. The grid position is passed as the wallpaper_position extra, which the
 * preview uses as the index into Wallpapers, so the adapter's order and that index must agree.
 */
package com.tencent.qqcalendar.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.adapter.WallpaperAdapter;
import com.tencent.qqcalendar.lighter.annotations.OnCreate;
import com.tencent.qqcalendar.lighter.annotations.OnItemClick;
import com.tencent.qqcalendar.lighter.annotations.UseLayout;
import com.tencent.qqcalendar.lighter.annotations.ViewById;
import com.tencent.qqcalendar.view.core.BackableActivity;

@UseLayout(R.layout.wallpapers_choose_from_qqcalendar)
public class WallpapersFromQQCalendarActivity extends BackableActivity {

	@ViewById(R.id.wallpapers_from_qqcalendar)
	private GridView wallpapers;

	@OnCreate
	private void initWallpapersGridview() {
		wallpapers.setAdapter(new WallpaperAdapter(this));
		// The transparent selector hides the grid's default press highlight.
		wallpapers.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	@OnItemClick(R.id.wallpapers_from_qqcalendar)
	private void onWallpaperItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(this, WallpaperFromQQCalendarPreviewActivity.class);
		intent.putExtra("com.tencent.qqcalendar.ExtraVar.wallpaper_position", position);

		startActivity(intent);
	}
}
