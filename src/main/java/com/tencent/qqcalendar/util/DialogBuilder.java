/*
 * Builds configured alert and verify-code dialogs without showing them; callers call show.
 * Resource-id overloads look up strings and delegate to String versions, so the setup of title,
 * message and buttons lives in the two-listener buildAlertDialog and in the buildSimpleAlertDialog
 * that takes button text. isBackPressDown tests key events for callers.
 */
package com.tencent.qqcalendar.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.tencent.common.view.dialog.CAlertDialog;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.widgt.LoginVerifyCodeDialog;

public class DialogBuilder {
	/**
	 * Starts with an empty message and cannot be dismissed by back; Cancel only dismisses, while
	 * confirmation goes to the caller's listener.
	 */
	public static LoginVerifyCodeDialog buildVerifyCodeDialog(Context ctx, final int titleId, final int confirmtxtId,
			final DialogInterface.OnClickListener listener) {
		LoginVerifyCodeDialog.Builder builder = new LoginVerifyCodeDialog.Builder(ctx);
		builder.setMessage("").setTitle(titleId).setCancelable(false)
				.setPositiveButton(confirmtxtId, listener)
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// The cast relies on the builder's create returning a LoginVerifyCodeDialog.
		LoginVerifyCodeDialog dialog = (LoginVerifyCodeDialog) builder.create();
		return dialog;
	}
	/**
	 * Single-button alerts that cannot be dismissed by back; the three overloads differ only in
	 * whether title and message are strings or resource ids.
	 */
	public static CAlertDialog buildAlertDialog(Context ctx, final String title, final String msg,
			final int confirmtxtId, final DialogInterface.OnClickListener listener) {
		CAlertDialog.Builder builder = new CAlertDialog.Builder(ctx);
		builder.setMessage(msg).setTitle(title).setCancelable(false)
				.setPositiveButton(confirmtxtId, listener);
		CAlertDialog alert = (CAlertDialog) builder.create();
		return alert;
	}

	public static CAlertDialog buildAlertDialog(Context ctx, final int titleId, final String msgId,
			final int confirmtxtId, final DialogInterface.OnClickListener listener) {
		CAlertDialog.Builder builder = new CAlertDialog.Builder(ctx);
		builder.setMessage(msgId).setTitle(titleId).setCancelable(false)
				.setPositiveButton(confirmtxtId, listener);
		CAlertDialog alert = (CAlertDialog) builder.create();
		return alert;
	}

	public static CAlertDialog buildAlertDialog(Context ctx, final int titleId, final int msgId,
			final int confirmtxtId, final DialogInterface.OnClickListener listener) {
		CAlertDialog.Builder builder = new CAlertDialog.Builder(ctx);
		builder.setMessage(msgId).setTitle(titleId).setCancelable(false)
				.setPositiveButton(confirmtxtId, listener);
		CAlertDialog alert = (CAlertDialog) builder.create();
		return alert;
	}

	/**
	 * Back-key cancelling follows the cancel listener: with one, a negative button is added and
	 * the dialog is cancelable; with null, cancelBtnId is ignored and only the confirm button
	 * shows.
	 */
	public static Dialog buildAlertDialog(final Context ctx, final String title, final String msg, final int confirmBtnId, final DialogInterface.OnClickListener onConfirmListener,
	        final int cancelBtnId, final DialogInterface.OnClickListener onCancelListener) {
	    final CAlertDialog.Builder builder = new CAlertDialog.Builder(ctx);
        builder.setMessage(msg).setTitle(title)
            .setPositiveButton(confirmBtnId, onConfirmListener);
        if (onCancelListener != null) {
            builder.setNegativeButton(cancelBtnId, onCancelListener)
                .setCancelable(true);
        } else {
            builder.setCancelable(false);
        }
        final CAlertDialog alert = (CAlertDialog) builder.create();
        return alert;
	}
	
	/**
	 * Resolves both ids through ctx before delegating, so ctx must supply these string resources.
	 */
	public static Dialog buildAlertDialog(final Context ctx, final int titleId, final int msgId,
			final int confirmBtnId, final DialogInterface.OnClickListener onConfirmListener,
			final int cancelBtnId, final DialogInterface.OnClickListener onCancelListener) {
		final String title = ctx.getString(titleId);
		final String msg = ctx.getString(msgId);
		return buildAlertDialog(ctx, title, msg, confirmBtnId, onConfirmListener, cancelBtnId, onCancelListener);
	}
	
	/**
	 * Passes cancel id 0 with a null listener, so by the branch above the dialog gets only the
	 * confirm button and is not cancelable by back.
	 */
	public static Dialog buildCancelableAlertDialog(final Context ctx, final int titleId, final int msgId, final int confirmBtnId, final DialogInterface.OnClickListener onConfirmListener) {
		return buildAlertDialog(ctx, titleId, msgId, confirmBtnId, onConfirmListener, 0, null);
	}
	
	/**
	 * Confirm opens the system wireless settings and closes the dialog; Close finishes the given
	 * activity; back cannot dismiss it.
	 */
	public static Dialog buildNetworkNotAvlAlertDialog(final Activity activity) {
		final DialogInterface.OnClickListener onConfirmListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				activity.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
				dialog.dismiss();
			}
		};
		
		final DialogInterface.OnClickListener onCancelListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
				dialog.dismiss();
			}
		};
		final int confirmBtnId = R.string.confirm;
		final int cancelBtnId = R.string.close;
		final int titleId = R.string.dialog_title_tips;
		final int msgId = R.string.dialog_network_not_available;
		
		final CAlertDialog.Builder builder = new CAlertDialog.Builder(activity);
        builder.setMessage(msgId).setTitle(titleId)
            .setPositiveButton(confirmBtnId, onConfirmListener)
            .setNegativeButton(cancelBtnId, onCancelListener).setCancelable(false);
        return builder.create();
	}
	
	/**
	 * Strings come from the application resources through AppContext, not from ctx, so AppContext
	 * must be set first.
	 */
	public static Dialog buildSimpleAlertDialog(Context ctx, int messageResourceId, DialogInterface.OnClickListener onConfirm, DialogInterface.OnClickListener onCancel) {
		String msg = AppContext
				.getAppResources().getString(messageResourceId);
		String btnTxt = AppContext
				.getAppResources().getString(R.string.confirm);
		return buildSimpleAlertDialog(ctx, msg, btnTxt, onConfirm, onCancel);
	}
	
	public static Dialog buildSimpleAlertDialog(Context ctx, int messageResourceId, int confirmBtnTxtId, DialogInterface.OnClickListener onConfirm, DialogInterface.OnClickListener cancel) {
		String msg = AppContext

		.getAppResources().getString(messageResourceId);
		String btnTxt = AppContext

		.getAppResources().getString(confirmBtnTxtId);
		
		return buildSimpleAlertDialog(ctx, msg, btnTxt, onConfirm, cancel);
	}
	
	public static Dialog buildSimpleAlertDialog(Context ctx, final String msg, DialogInterface.OnClickListener onConfirm, DialogInterface.OnClickListener cancel) {
	    String btnTxt = AppContext.getAppResources().getString(R.string.confirm);
		return buildSimpleAlertDialog(ctx, msg, btnTxt, onConfirm, cancel);		
	}
	
	/**
	 * Common end point: fixed confirmation title, cancelable by back, and a Cancel button that
	 * always appears.
	 */
	public static Dialog buildSimpleAlertDialog(Context ctx, final String msg, final String confirmBtnTxt, DialogInterface.OnClickListener onConfirm, DialogInterface.OnClickListener cancel) {
		final CAlertDialog.Builder builder = new CAlertDialog.Builder(ctx);
		builder.setMessage(msg).setTitle(R.string.confirm_head_title)
	     .setCancelable(true)
	     .setPositiveButton(confirmBtnTxt, onConfirm);
		
		// A null cancel gets a listener that only dismisses, so Cancel always closes the dialog.
		final DialogInterface.OnClickListener mCancelListener = cancel != null ? cancel :
			new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		};
		
		builder.setNegativeButton(R.string.cancel, mCancelListener);
		final CAlertDialog alert = (CAlertDialog) builder.create();
		return alert;		
	}
	
	/**
	 * True only for the down action of the back key; the up event returns false.
	 */
	public static boolean isBackPressDown(final int keyCode, final KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN;
	}
}
