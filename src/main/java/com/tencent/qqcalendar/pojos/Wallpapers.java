/*
 * Builds a sorted, static list of wallpaper asset names once at class load, then serves full
 * images and their thumbnails as Drawables, looked up by list position or by name. Both loaders
 * open an asset stream, decode it with a 240 dpi source density and close the stream. On any
 * failure they return a bundled drawable instead. Positions at or past the end of the list resolve
 * to the default wallpaper name.
 */
package com.tencent.qqcalendar.pojos;

import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.util.AppContext;
import com.tencent.qqcalendar.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Wallpapers {
	private static final String THUMBS_DIR = "wallpapers/thumbs";
	private static final String WALLPAPER_DIR = "wallpapers/wallpaper";
	public static final String defaultWallpaperName = "wallpaper1.jpg";
	public static final int DEFAULT_DPI = 240;
	/**
	 * The static block replaces this with the sorted asset listing; the initial mutable list stays
	 * only if listing fails, and then holds just the default name.
	 */
	private static List<String> wallpaperNames = new ArrayList<String>();

	static {
		try {
			String[] list = AppContext.getAppResources().getAssets().list(
					WALLPAPER_DIR);
			List<String> list2 = Arrays.asList(list);
			// Plain string order fixes how positions are numbered; for example wallpaper10.jpg
			// sorts before wallpaper2.jpg.
			Collections.sort(list2);
			wallpaperNames = list2;
		} catch (Exception e) {
			e.printStackTrace();
			// The assignment at the end of the try is skipped on failure, so this clears the
			// initial ArrayList and leaves one entry, keeping size() at 1.
			wallpaperNames.clear();
			wallpaperNames.add("wallpaper1.jpg");
			LogUtil.getInstance().errorToDb("Init wallpapers has an error. because " + e.getMessage());
		}
	}

	public static Drawable getThumb(int position) {
		Drawable drawable = null;
		String str = getWallpaperName(position);
		try {
			// The thumbnail name is the wallpaper name plus a suffix, e.g. wallpaper1.jpg is
			// opened as wallpapers/thumbs/wallpaper1.jpg.thumb.png.
			str = String.format("%s.thumb.png", str);
			InputStream inputStream = AppContext.getAppResources().getAssets()
					.open(String.format("%s/%s", THUMBS_DIR, str));
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDensity = DEFAULT_DPI;
			try {
				drawable = Drawable.createFromResourceStream(AppContext
						.getAppResources(), new TypedValue(), inputStream, str,
						options);
			} finally {
				// The finally block releases the asset stream even when decoding throws; a failed
				// close still lands in the outer catch and yields the fallback.
				inputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			drawable = AppContext.getAppResources().getDrawable(
					R.drawable.wallpaper_thumbs1);
		}
		return drawable;
	}

	public static Drawable getWallpaper(int position) {
		String str = getWallpaperName(position);
		return getWallpaper(str);
	}

	public static Drawable getWallpaper(String wallpaperName) {
		Drawable drawable = null;
		try {
			InputStream inputStream = AppContext.getAppResources().getAssets()
					.open(String.format("%s/%s", WALLPAPER_DIR, wallpaperName));
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDensity = DEFAULT_DPI;
			try {
				drawable = Drawable.createFromResourceStream(AppContext
						.getAppResources(), new TypedValue(), inputStream,
						wallpaperName, options);
			} finally {
				inputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			drawable = AppContext.getAppResources().getDrawable(
					R.drawable.wallpaper1);
		}
		return drawable;
	}

	/**
	 * Only positions at or past size() fall back to the default name; both branches overwrite the
	 * initial assignment.
	 */
	public static String getWallpaperName(int position) {
		String str = defaultWallpaperName;
		if (position >= wallpaperNames.size()) {
			str = defaultWallpaperName;
		} else {
			str = wallpaperNames.get(position);
		}
		return str;
	}

	/**
	 * This is the number of listed assets, or 1 if listing failed, so positions 0 to size()-1 are
	 * valid for getThumb and getWallpaper.
	 */
	public static int size() {
		return wallpaperNames.size();
	}
}
