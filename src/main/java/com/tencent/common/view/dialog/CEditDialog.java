/*
 * Lets the user edit one text value in a dialog built by the nested Builder from the edit layout.
 * The inherited message field holds the saved value. initContentPanel and resetContent copy it
 * into the EditText, saveContent copies the typed text back, and getContent reads the live text
 * without saving it.
 */
package com.tencent.common.view.dialog;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.tencent.qqcalendar.R;

public class CEditDialog extends AbstractDialog {
	private EditText etContent;

	public CEditDialog(Context context, int theme) {
		super(context, theme);
	}

	public String getContent() {
		return etContent.getText().toString();
	}

	@Override
	protected void initContentView(View view) {
		etContent = (EditText) view.findViewById(R.id.etContent);
	}

	@Override
	 public void resetContent() {
		Log.v("CEditDialog", "resetContent:msg:" + message);
		((EditText) etContent).setText(message);
	}

	@Override
	public void saveContent() {
		// Commits the current text as the value a later resetContent puts back, which discards
		// edits made after this call.
		message = ((EditText) etContent).getText().toString();
		Log.v("CEditDialog", "saveContent:msg:" + message);
	}

	@Override
	protected void initContentPanel() {
		etContent.setText(message);
	}

	@Override
	public DialogType getDialogType() {
		return DialogType.Edit;
	}

	public static class Builder extends AbstractBuilder {
		public Builder(Context context) {
			super(context);
		}

		@Override
		protected int getDialogLayout() {
			return R.layout.edit_dialog;
		}

		@Override
		protected AbstractDialog createDialog(Context mContext, int style) {
			return new CEditDialog(mContext, style);
		}

	}
}
