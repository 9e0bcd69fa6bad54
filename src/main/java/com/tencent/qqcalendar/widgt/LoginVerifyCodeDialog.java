/*
 * Dialog with a verification-code image, a refresh button and a text field. The Builder inflates
 * the layout, creates the dialog with a fixed style, copies its stored title, message, cancel flag
 * and button settings onto it, and calls initConent. The dialog keeps the field in step with the
 * inherited message through saveContent and resetContent.
 */
package com.tencent.qqcalendar.widgt;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.tencent.common.view.dialog.AbstractDialog;
import com.tencent.qqcalendar.R;

import java.io.ByteArrayInputStream;

public class LoginVerifyCodeDialog extends AbstractDialog {

  
	
	private EditText etContent;
	private ImageView imgRefreshCode;
	private Button btnRefresh;

	// 设置验证码图片
	public void setVerifyImageDrawable(byte[] imgData) {
		// Decodes the raw image bytes through a stream into a drawable and shows it as the image
		// view's background; imgRefreshCode must already have been found by initContentView.
		ByteArrayInputStream bIn = new ByteArrayInputStream(imgData);
		BitmapDrawable drawable = new BitmapDrawable(bIn);
		imgRefreshCode.setBackgroundDrawable(drawable);
	}
	
	public Button getRefreshBtn(){
		return btnRefresh;
	}

	/**
	 * @param context
	 * @param theme
	 */
	public LoginVerifyCodeDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 返回输入的内容
	 * 
	 * @return
	 */
	public String getContent() {
		return etContent.getText().toString();
	}
	
	public void clearContent(){
		etContent.setText("");
	}

	@Override
	protected void initContentView(View view) {
		// Looks up the three widgets that the getters and content methods use; calling those
		// methods before this runs would hit null fields.
		etContent = (EditText) view.findViewById(R.id.etContent);
        imgRefreshCode = (ImageView) view.findViewById(R.id.imgCode);
		btnRefresh = (Button)view.findViewById(R.id.btnRefresh);
	}

	@Override
	public void resetContent() {
		Log.v("CEditDialog", "resetContent:msg:" + this.message);
		etContent.setText(this.message);
	}

	@Override
	public void saveContent() {
		// Copies the typed text into message so that a later resetContent can put it back in the
		// field.
		message = etContent.getText().toString();
		Log.v("CEditDialog", "saveContent:msg:" + this.message);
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
			return R.layout.verifycode_edit_dialog;
		}

		@Override
		protected AbstractDialog createDialog(Context mContext, int style) {
			return new LoginVerifyCodeDialog(mContext, style);
		}

		@Override
		public AbstractDialog create() {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(getDialogLayout(), null);
			// Always uses the DefaultAlertDialog style; the cast holds because createDialog here
			// always returns this class.
			LoginVerifyCodeDialog dialog = (LoginVerifyCodeDialog) createDialog(mContext, R.style.DefaultAlertDialog);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			dialog.setTitle(title);
			dialog.setMessage(message);
			dialog.setCancelable(bCancelable);
			dialog.setPositiveButton(positiveButtonText,
					positiveButtonClickListener);
			dialog.setNegativeButton(negativeButtonText,
					negativeButtonClickListener);

			dialog.initConent();
			return dialog;
		}

	}
}
