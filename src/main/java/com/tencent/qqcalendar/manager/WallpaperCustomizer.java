/*
 * Keeps which wallpaper the app shows: either a named built-in image or an image saved from the
 * gallery. The choice is stored as a JSON string in the app's preference cache under
 * "wallpaper_config". The factory methods build a customizer for either kind, and fromApp and
 * fromString rebuild one from the stored string, falling back to getDefault when the string is
 * missing or unreadable. saveWallapaperImage writes the preview as a JPEG, saveConfig stores the
 * JSON, toViewResoucePair binds the choice to a view, and toMain returns to MainActivity with
 * result extras and a toast.
 */
package com.tencent.qqcalendar.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Toast;

import com.tencent.common.view.dialog.CToast;
import com.tencent.lib.imageview.GestureImageView;
import com.tencent.qqcalendar.BaseApp;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.exception.WallpaperSaveErrorException;
import com.tencent.qqcalendar.manager.view.ViewFilePair;
import com.tencent.qqcalendar.manager.view.ViewResourcePair;
import com.tencent.qqcalendar.manager.view.ViewWallpaperPair;
import com.tencent.qqcalendar.pojos.Wallpapers;
import com.tencent.qqcalendar.util.FilePathProvider;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.view.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperCustomizer {

	/**
	 * Intent extra keys set by toMain: a boolean outcome and the CustomizeType name.
	 */
	public static final String WALLPAPER_SET_SUCCESS = "com.tencent.qqcalendar.wallpaper_set_success";
	public static final String WALLPAPER_SET_TYPE = "com.tencent.qqcalendar.wallpaper_set_type";

	/**
	 * type decides which field is used: QQCALENDAR uses wallpaperName, GALLERY uses
	 * filePathProvider.
	 */
	private CustomizeType type;
	private String wallpaperName;
	/**
	 * Only saveWallapaperImage assigns this, so it is null in the config until an image has been
	 * saved.
	 */
	private String wallpaperFilePath;
	private FilePathProvider filePathProvider = null;

	/**
	 * Used by fromString when a stored QQCALENDAR config has an empty name, so the built-in
	 * "wallpaper1.jpg" is used instead.
	 */
	private WallpaperCustomizer(CustomizeType type) {
		this.type = type;
		this.wallpaperName = "wallpaper1.jpg";
	}

	/**
	 * Gallery form; wallpaperName stays null here.
	 */
	private WallpaperCustomizer(CustomizeType type,
			FilePathProvider filePathProvider) {
		this.type = type;
		this.filePathProvider = filePathProvider;
	}

	private WallpaperCustomizer(CustomizeType type, String wallpaperName) {
		this.type = type;
		this.wallpaperName = wallpaperName;
	}

	public static WallpaperCustomizer makeGalleryCustomizer(
			FilePathProvider filePathProvider) {
		return new WallpaperCustomizer(CustomizeType.GALLERY, filePathProvider);
	}

	public static WallpaperCustomizer makeCalendarCustomizer(int position) {
		String name = Wallpapers.getWallpaperName(position);
		return new WallpaperCustomizer(CustomizeType.QQCALENDAR, name);
	}

	/**
	 * A field that is null leaves its key out of the JSON. Returns null if building the JSON
	 * throws.
	 */
	public String getConfigString() {
		String config = null;
		try {
			JSONObject configObj = new JSONObject();
			configObj.put("type", type.name());
			configObj.put("wallpaperName", wallpaperName);
			configObj.put("wallpaperFilePath", wallpaperFilePath);
			config = configObj.toString();
		} catch (JSONException e) {
			LogUtil.e(e.getMessage());
		}
		return config;
	}

	public String getTypeString() {
		return type.name();
	}

	/**
	 * Reads the same key that saveConfig writes.
	 */
	public static WallpaperCustomizer fromApp(BaseApp app) {
		// load the wallpaper config string from preference
		String configString = app.getPreferencesCache().get(
				"wallpaper_config");

		return fromString(configString, new FilePathProvider(app
				.getApplicationContext()));
	}

	/**
	 * If convert failed, return the default configuration
	 */
	public static WallpaperCustomizer fromString(String configString,
			FilePathProvider filePathProvider) {
		// Example: {"type":"GALLERY","wallpaperFilePath":"/a.jpg"} gives a GALLERY customizer if
		// /a.jpg exists and the default if it does not. An unknown type makes valueOf throw, and a
		// missing key makes getString throw; both end in the catch and give the default.
		WallpaperCustomizer customizer = null;
		if (configString == null) {
			customizer = WallpaperCustomizer.getDefault();
		} else {
			try {
				JSONObject configObj = new JSONObject(configString);
				String typeString = configObj.getString("type");
				CustomizeType type = CustomizeType.valueOf(typeString);
				if (type.equals(CustomizeType.QQCALENDAR)) {
					String wallpaperName = configObj
							.getString("wallpaperName");
					customizer = (wallpaperName == null || wallpaperName
							.equals("")) ? new WallpaperCustomizer(type)
							: new WallpaperCustomizer(type, wallpaperName);
				} else {
					String path = configObj.getString("wallpaperFilePath");
					File file = new File(path);
					if (file.exists()) {
						customizer = new WallpaperCustomizer(
								CustomizeType.GALLERY, filePathProvider);
					} else {
						// just return the default configuration, no exception
						customizer = WallpaperCustomizer.getDefault();
					}
				}

			} catch (Exception e) {
				// just return the default configuration, no exception
				LogUtil.e(e.getMessage());
				customizer = WallpaperCustomizer.getDefault();
			}
		}

		return customizer;
	}

	public static WallpaperCustomizer getDefault() {
		return new WallpaperCustomizer(CustomizeType.QQCALENDAR,
				"wallpaper1.jpg");
	}

	/**
	 * GALLERY reads the provider's current path rather than wallpaperFilePath, so it needs a
	 * non-null filePathProvider.
	 */
	public ViewResourcePair toViewResoucePair(View view) {
		return type.equals(CustomizeType.QQCALENDAR) ? new ViewWallpaperPair(
				view, wallpaperName) : new ViewFilePair(view,
				filePathProvider.getWallpaperPath());
	}

	public void saveConfig(BaseApp app) {
		String configString = this.getConfigString();
		app.getPreferencesCache().put("wallpaper_config",
				configString);
	}

	public void saveWallapaperImage(GestureImageView wallpaperPreview)
			throws WallpaperSaveErrorException {
		// The bitmap is sized to the preview's display size, and the view draws itself into it, so
		// the saved image is what the user sees.
		Bitmap wallpaper = Bitmap.createBitmap(
				wallpaperPreview.getDisplayWidth(),
				wallpaperPreview.getDisplayHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(wallpaper);
		wallpaperPreview.draw(canvas);

		FileOutputStream output = null;
		try {
			// The path is set before writing so that a later getConfigString records it. Write
			// errors are logged and rethrown as a save error.
			this.wallpaperFilePath = filePathProvider.getWallpaperPath();
			output = new FileOutputStream(wallpaperFilePath);
			wallpaper.compress(Bitmap.CompressFormat.JPEG, 100, output);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
			throw new WallpaperSaveErrorException(e.getMessage());
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (Exception e) {
					LogUtil.e(e.getMessage());
				}
			}
		}
	}

	/**
	 * Shortcut that reports success.
	 */
	public void toMain(Activity sourceActivity) {
		this.toMain(sourceActivity, true);
	}

	public CustomizeType getType() {
		return type;
	}

	public String getWallpaperName() {
		return wallpaperName;
	}

	public void toMain(Activity sourceActivity, boolean success) {
		Intent intent = new Intent();
		intent.putExtra(WALLPAPER_SET_SUCCESS, success);
		intent.putExtra(WALLPAPER_SET_TYPE, this.getTypeString());
		intent.setClass(sourceActivity, MainActivity.class);
		sourceActivity.startActivity(intent);
	
		// The toast uses the source activity as context and is shown after MainActivity is
		// started.
		CToast.makeText_3(
				sourceActivity,
				success ? R.string.wallpaper_set_success_tip
						: R.string.wallpaper_set_failed_tip, Toast.LENGTH_LONG)
				.show();
	}

	public static enum CustomizeType {
		QQCALENDAR, GALLERY
	}
}
