package com.tencent.qqcalendar.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

public class BitMapUtil {

	/**
	 * PNG bytes of the bitmap, e.g. a share thumbnail. With recycle the bitmap is recycled after.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean recycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (recycle)
			bmp.recycle();
		return output.toByteArray();
	}

	/**
	 * The drawable drawn into a new w x h bitmap.
	 */
	public static Drawable zoomDrawable(Drawable drawable, int w, int h) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(new Canvas(bitmap));
		return new BitmapDrawable(AppContext.getAppResources(), bitmap);
	}
}
