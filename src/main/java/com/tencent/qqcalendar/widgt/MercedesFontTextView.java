/*
 * TextView that draws with a font loaded from the app's assets. getFontFace loads the typeface on
 * first use and keeps it in a static field, so every instance shares one Typeface whichever
 * constructor builds it.
 */
package com.tencent.qqcalendar.widgt;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tencent.qqcalendar.util.AppContext;

public class MercedesFontTextView extends TextView {
	private static Typeface getFontFace() {
		Context context = AppContext.getApp();
		// The asset is read only while the static field is still null, so later views reuse the
		// loaded font.
		if (mercedesTypeFace == null) {
			mercedesTypeFace = Typeface.createFromAsset(
					context.getAssets(), "fonts/mercedes.ttf");
		}
		return mercedesTypeFace;
	}

	private static Typeface mercedesTypeFace = null;

	public MercedesFontTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFontFamily();
	}
	public MercedesFontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFontFamily();
	}
	public MercedesFontTextView(Context context) {
		super(context);
		initFontFamily();
	}

	public void initFontFamily() {
		setTypeface(getFontFace());
	}
}
