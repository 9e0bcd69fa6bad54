/*
 * Shows a fixed text message in a dialog. The nested Builder supplies the alert layout and a
 * factory for this class, initContentView finds the message view, and initContentPanel copies the
 * inherited message into it. Save and reset do nothing because there is no editable state.
 */
package com.tencent.common.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tencent.qqcalendar.R;

public class CAlertDialog extends AbstractDialog {
	private TextView tvMessage;

	public CAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void initContentView(View view) {
		tvMessage = (TextView) view.findViewById(R.id.tvAlertMessage);
		 // Keeps the device screen on whenever the message view is visible.
		 tvMessage.setKeepScreenOn(true);
	}

	@Override
	protected void initContentPanel() {
		tvMessage.setText(message);
	}

	@Override
	public void setMessage(CharSequence message) {
		super.setMessage(message);
		// Refreshes the shown text at once; tvMessage is null until initContentView has run.
		initContentPanel();
	}

	@Override
	public DialogType getDialogType() {
		return DialogType.Alert;
	}

	@Override
	public void resetContent() {
	}

	@Override
	public void saveContent() {
	}

	@Override
	public void show() {
		super.show();
	}

	public static class Builder extends AbstractBuilder {
		public Builder(Context context) {
			super(context);
		}

		@Override
		protected int getDialogLayout() {
			return R.layout.alert_dialog;
		}

		@Override
		protected AbstractDialog createDialog(Context mContext, int style) {
			return new CAlertDialog(mContext, style);
		}

	}
}
