/*
 * Previews an image file picked from the gallery and saves the preview as the wallpaper. The
 * Lighter annotations drive the screen: UseLayout sets the layout, ViewById injects the gesture
 * view, OnCreate loads the picture and OnViewClick binds the two buttons. The file path comes from
 * the intent extra and is decoded straight into the preview. Saving builds a gallery customizer,
 * writes the image, then the config, then returns to the main screen. A
 * WallpaperSaveErrorException still returns there, through toMain with false.
 */
package com.tencent.qqcalendar.view;

import android.graphics.BitmapFactory;
import android.view.View;

import com.tencent.lib.imageview.GestureImageView;
import com.tencent.qqcalendar.BaseApp;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.exception.WallpaperSaveErrorException;
import com.tencent.qqcalendar.lighter.activity.LighterActivity;
import com.tencent.qqcalendar.lighter.annotations.OnCreate;
import com.tencent.qqcalendar.lighter.annotations.OnViewClick;
import com.tencent.qqcalendar.lighter.annotations.UseLayout;
import com.tencent.qqcalendar.lighter.annotations.ViewById;
import com.tencent.qqcalendar.manager.WallpaperCustomizer;
import com.tencent.qqcalendar.util.ExtraVar;
import com.tencent.qqcalendar.util.FilePathProvider;

/**
 * Previews an image picked from the gallery and saves what the preview shows as the wallpaper.
 */
@UseLayout(R.layout.wallpaper_from_gallery_preview)
public class WallpaperFromGalleryPreviewActivity extends LighterActivity {

	@ViewById(R.id.wallpaper_preview_imageview)
	private GestureImageView wallpaperPreview;

	@OnCreate
	private void initWallpaperPreview() {
		String filePath = getIntent().getStringExtra(ExtraVar.WALLPAPER_FILE_PATH);

		// decodeFile returns null when the path is missing, null or not an image, so the preview
		// is then set to no bitmap.
		wallpaperPreview.setImageBitmap(BitmapFactory.decodeFile(filePath));
	}

	@OnViewClick(R.id.wallpaper_gallery_preview_cancel)
	private void onCancelButtonClick(View view) {
		finish();
	}

	@OnViewClick(R.id.wallpaper_gallery_preview_save)
	private void onSaveButtonClick(View view) {
		BaseApp app = (BaseApp) getApplicationContext();
		// A new customizer is built on each click, using a FilePathProvider on the application
		// rather than on this activity.
		WallpaperCustomizer customizer = WallpaperCustomizer.makeGalleryCustomizer(new FilePathProvider(app));
		try {
			// The image is written first: that sets the file path the saved config records.
			customizer.saveWallapaperImage(wallpaperPreview);
			customizer.saveConfig(app);
			customizer.toMain(this);
		} catch (WallpaperSaveErrorException e) {
			// A save failure is caught so the screen still closes to main; no exception other than
			// WallpaperSaveErrorException is caught here.
			customizer.toMain(this, false);
		}
	}
}
