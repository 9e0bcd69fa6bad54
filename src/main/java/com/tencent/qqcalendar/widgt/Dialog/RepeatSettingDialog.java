/*
 * Shows a single-choice list of repeat labels, each tied by position to a fixed repeat code, and
 * reports the tapped item's code and label to a RepeatSettingListener before closing. There is no
 * confirm button: a tap commits the choice, and cancel only dismisses.
 */
package com.tencent.qqcalendar.widgt.Dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.common.view.dialog.CListDialog;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.util.LogUtil;

public class RepeatSettingDialog extends CListDialog {

	public interface RepeatSettingListener {
		public void Set(int value, String label);
	}

	private String[] mRepeatNames = null;
	private int[] valueArray = null;
	private int mLength = 0;
	private RepeatSettingListener listener = null;

	public RepeatSettingDialog(Context context, int selectionValuse) {
		
		super(context, R.style.DefaultAlertDialog);
		mRepeatNames = context.getResources().getStringArray(R.array.event_repeat_labels);

		// 重复行为对应的值
		int[] temp = {0, 1, 2, 3, 4, 6, 7};
		valueArray = temp;
		// An unknown code or a position past the shorter of the label and code arrays falls back
		// to position 0. Example: code 6 selects position 5; code 5 is not in the table and
		// selects 0.
		mLength = Math.min(mRepeatNames.length, valueArray.length);
		int selection = getIndex(selectionValuse, valueArray);
		if (selection < 0 || selection >= mLength) {
			selection = 0;
		}

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.listdialog, null);
		this.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setIcon(mIcon);
		setCancelable(bCancelable);
		setSingleChoiceItems(mRepeatNames, selection, onRepeatClickListener);
		setTitle(R.string.alarm_edit_repeat_title);
		setNegativeButton(R.string.cancel, onNegativeListener);
		// 注意 要在这之前一行设置Contentview
		initConent();

	}

	/**
	 * Returns the position of the last equal entry, or -1 when none matches or the array is empty;
	 * the codes here are distinct, so that is the only match.
	 */
	private int getIndex(int value, int[] valueArray) {
		int index = -1;
		if (valueArray == null || valueArray.length == 0) {
			return index;
		}
		int length = valueArray.length;
		for (int i = 0; i < length; i++) {
			if (valueArray[i] == value) {
				index = i;
			}
		}
		return index;
	}

	public void setOnRepeatSetListener(RepeatSettingListener l) {
		listener = l;
	}

	/**
	 * The checked position indexes both the code and label arrays, so the listener gets the code,
	 * not the position.
	 */
	private android.content.DialogInterface.OnClickListener onRepeatClickListener = new android.content.DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			CListDialog dlg = (CListDialog) dialog;
			dlg.saveContent();
			LogUtil.d("dlg.getCheckedItemPosition():" + dlg.getCheckedItemPosition());
			if (RepeatSettingDialog.this.listener != null) {
				int index = dlg.getCheckedItemPosition();
				RepeatSettingDialog.this.listener.Set(valueArray[index], mRepeatNames[index]);
			}
			dialog.dismiss();
		}
	};

	private android.content.DialogInterface.OnClickListener onNegativeListener = new android.content.DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			dialog.dismiss();
		}
	};
}
