/*
 * Lets the user pick a wallpaper source: the built-in list, reached through the annotated
 * chooseFromCalendar field, or an image from the gallery. A gallery pick opens a system chooser
 * for any image type. When that returns OK with a data URI, the URI is resolved to a file path,
 * which is passed to the gallery preview screen under the wallpaper_file_path extra.
 */
package com.tencent.qqcalendar.view;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.lighter.activity.OnActivityResultListener;
import com.tencent.qqcalendar.lighter.annotations.ClickThenNavigate;
import com.tencent.qqcalendar.lighter.annotations.OnViewClick;
import com.tencent.qqcalendar.lighter.annotations.UseLayout;
import com.tencent.qqcalendar.lighter.annotations.ViewById;
import com.tencent.qqcalendar.view.core.BackableActivity;

@UseLayout(R.layout.wallpaper_setting)
public class WallpaperSettingActivity extends BackableActivity {

	@ViewById(R.id.choose_from_gallery)
	private LinearLayout chooseFromGallery;

	@ClickThenNavigate(viewId = R.id.choose_from_qqcalendar, to = WallpapersFromQQCalendarActivity.class)
	private LinearLayout chooseFromCalendar;

	@OnViewClick(R.id.choose_from_gallery)
	private void chooseGallery(View view) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");

		// Intent.createChooser wraps the request so the user picks among apps that handle image
		// content. OnChooseFromGalleryResult acts only on onOk with a non-null Intent and URI.
		startActivityWithCallback(Intent.createChooser(intent, getResources().getString(R.string.wallpaper_select_tip)), new OnChooseFromGalleryResult() );
	}

	private void toWallpaperPreview(Uri uri) {
		String filePath = getImagePath(uri);
		Intent intent = new Intent();
		intent.putExtra("com.tencent.qqcalendar.ExtraVar.wallpaper_file_path", filePath);
		intent.setClass(this, WallpaperFromGalleryPreviewActivity.class);

		startActivity(intent);
	}

	/**
	 * 此处用cursor查询图片的sd卡文件名,是因为data.getData()得到的Uri不是以file协议而是以content协议表示的
	 */
	private String getImagePath(Uri uri) {
		String realPath = null;
		// A file URI already carries the path; any other scheme, such as content, is looked up in
		// the image's DATA column. The cursor is closed in the finally block even when the column
		// lookup throws.
		if (uri.getScheme().equals("file")) {
			realPath =uri.getPath();
		} else {
			ContentResolver resolver = getContentResolver();
			Cursor cursor = resolver.query(uri, null, null, null, null);
			try {
				cursor.moveToFirst();
				int columIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				realPath = cursor.getString(columIndex);
			} finally {
				cursor.close();
			}
		}
		return realPath;
	}

	class OnChooseFromGalleryResult implements OnActivityResultListener {
		@Override
		public void onOk(Intent data) {
			if(data != null) {
				Uri uri = data.getData();
				if(uri != null) {
					toWallpaperPreview(uri);
				}
			}
		}
	}

}
