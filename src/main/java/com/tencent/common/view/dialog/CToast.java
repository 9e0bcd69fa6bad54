/*
 * Shows a toast that uses the app's own toast layout, putting the text into that layout's message
 * TextView. Both makeText overloads end in makeText_2, which builds a CToast through the
 * three-argument constructor; the resource overload first loads the text with getText.
 */
package com.tencent.common.view.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qqcalendar.R;

public class CToast extends Toast {

	/**
	 * These static methods hide Toast.makeText, so callers of CToast.makeText get the custom
	 * layout; an unknown resId throws Resources.NotFoundException.
	 */
	public static CToast makeText(Context context, int resId, int duration) throws Resources.NotFoundException {

		return CToast.makeText_3(context, resId, duration);
	}

	public static Toast makeText(Context context, CharSequence text, int duration) {

		return CToast.makeText_2(context, text, duration);
	}

	// 文字内容区域
	private TextView tvToastMessage = null;

	public CToast(Context context) {

		super(context);

		// 装载自定义的layout文件
		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflate.inflate(R.layout.toast, null);

		// 接着得到显示文字信息的控件
		this.tvToastMessage = (TextView) v.findViewById(R.id.tvToastMessage);
		// setView replaces the platform toast view, and setMessage relies on the tvToastMessage
		// found here.
		setView(v);
	}

	public CToast(Context context, CharSequence text, int duration) {

		this(context);
		this.setMessage(text);
		this.setDuration(duration);
	}

	public void setMessage(CharSequence text) {

		this.tvToastMessage.setText(text);
	}

	public static CToast makeText_2(Context context, CharSequence text,
			int duration) {

		CToast result = new CToast(context, text, duration);

		return result;
	}

	public static CToast makeText_3(Context context, int resId, int duration)
			throws Resources.NotFoundException {

		return CToast.makeText_2(context, context.getResources().getText(resId),
				duration);
	}
}
