/*
 * A progress dialog that replaces its content with the progress_dialog layout once shown, then
 * puts the stored message in that layout's text view.
 */
package com.tencent.common.view.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.TextView;

import com.tencent.qqcalendar.R;

public class CProgressDialog extends ProgressDialog {
	private CharSequence message;

	public CProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public CProgressDialog(Context context) {
		super(context);
	}

	@Override
	public void setMessage(CharSequence message) {
		// Only stores the text; a change made after show does not reach the visible view.
		this.message = message;
	}

	@Override
	public void show() {
		super.show();
		// Runs after super.show because the platform dialog sets up its own layout while showing.
		setContentView(R.layout.progress_dialog);
		((TextView) findViewById(R.id.message)).setText(message);
	}
}
