/*
 * Shows a multiple-choice list of reminder offsets and reports the confirmed choice to a
 * RemindSettingListener. The constructor loads labels and seconds from resources picked by the
 * all-day flag, inserts -1 at position 0 of the seconds to pair with the first label, and
 * preselects items whose seconds appear in the given values, else a default item. While open, the
 * item click listener keeps item 0 exclusive and caps other choices at three; the positive button
 * copies the check state and passes labels, seconds and selections to the listener.
 */
package com.tencent.qqcalendar.widgt.Dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tencent.common.view.dialog.CListDialog;
import com.tencent.common.view.dialog.CToast;
import com.tencent.qqcalendar.R;

import java.util.Arrays;

public class RemindSettingDialog extends CListDialog {

	public interface RemindSettingListener {
		public void Set(String[] label, int[] value, boolean[] selection);
	}

	private String[] RemindLabels = null;
	private int[] RemindSeconds = null;
	private boolean[] RemindSelections = null;
	private Context mContext;
	private int mLength = 0;
	private RemindSettingListener listener;

	// 缺省提醒选项索引
	private static final int defaultAlldayIndex = 1;
	/**
	 * Used only when no given value matches; clamped to 0 if outside the label list.
	 */
	private static final int defaultNotAlldayIndex = 3;

	public RemindSettingDialog(Context context, boolean isAllday, int[] remindSettingValues) {
		
		super(context, R.style.DefaultAlertDialog);
		mContext = context;

		if (!isAllday) {
			RemindLabels = context.getResources().getStringArray(R.array.before_dialog_remind_label);
			RemindSeconds = context.getResources().getIntArray(R.array.before_remind_seconds);
		} else {
			RemindLabels = context.getResources().getStringArray(R.array.allday_dialog_remind_label);
			RemindSeconds = context.getResources().getIntArray(R.array.allday_remind_seconds);
		}

		// Seconds now has one more entry than its resource, so item i's label and seconds line up
		// only when the label array carries that extra leading entry; with unequal lengths
		// DialogFactory's listener reports nothing.
		RemindSeconds = insert(RemindSeconds, 0, -1);

		mLength = RemindLabels.length;
		RemindSelections = new boolean[mLength];
		Arrays.fill(RemindSelections, false);

		// Null or empty means no given value matched a seconds entry, so the default item is
		// checked; otherwise each matched position inside the label range is checked.
		int[] index = getIndexs(remindSettingValues, RemindSeconds);
		if (index == null || index.length == 0) {
			int defaultIndex = 0;
			if (isAllday) {
				defaultIndex = RemindSettingDialog.defaultAlldayIndex;
			} else {
				defaultIndex = RemindSettingDialog.defaultNotAlldayIndex;
			}
			if (defaultIndex < 0 || defaultIndex >= mLength) {
				defaultIndex = 0;
			}
			RemindSelections[defaultIndex] = true;
		} else {
			for (int i = 0; i < index.length; i++) {
				if (index[i] >= 0 && index[i] < mLength) {
					RemindSelections[index[i]] = true;
				}
			}
		}

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.listdialog, null);

		this.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		setIcon(mIcon);
		setTitle(R.string.event_before_remind);
		setCancelable(bCancelable);

		setPositiveButton(R.string.confirm, onPositiveClickListener);
		setNegativeButton(R.string.cancel, onNegativeListener);
		setMutipleChoiceItems(RemindLabels, RemindSelections, onRemindsClickListener);

		// 注意 要在这之前一行设置Contentview
		initConent();

	}

	public void setOnRemindSetListener(RemindSettingListener l) {
		listener = l;
	}

	/**
	 * Copies the list's current checks into RemindSelections first, so the listener sees the final
	 * state, then dismisses.
	 */
	private android.content.DialogInterface.OnClickListener onPositiveClickListener = new android.content.DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			CListDialog dlg = (CListDialog) dialog;
			for (int i = 0; i < mLength; i++) {
				RemindSelections[i] = dlg.isItemChecked(i);
			}
			if (RemindSettingDialog.this.listener != null) {
				RemindSettingDialog.this.listener.Set(RemindLabels, RemindSeconds, RemindSelections);
			}
			dialog.dismiss();
		}
	};

	/**
	 * Counts are taken after the tap: with three reminders checked, tapping a fourth counts 4 and
	 * is undone with a toast; unchecking the last reminder counts 0 and item 0 is checked again.
	 */
	private android.content.DialogInterface.OnClickListener onRemindsClickListener = new android.content.DialogInterface.OnClickListener() {
		private byte checkSize = 0;

		@Override
		public void onClick(DialogInterface dialog, int whichButton) {

			CListDialog dlg = (CListDialog) dialog;

			if (whichButton == 0) {// 点的是"[无]"这个选项
				dlg.clearChoices();
				dlg.setItemChecked(0, true);// 点了[无]要把其它选项去掉
			} else {// 点的是提醒，不是[无]
				if (dlg.isItemChecked(0)) {// 如果[无]选项已选上则去掉
					dlg.setItemChecked(0, false);
				} else {
					{// 选中数不能超过3个
						SparseBooleanArray checkPoss = dlg.getCheckedItemPositions();
						checkSize = 0;
						for (int i = 0; i < checkPoss.size(); i++) {
							if (checkPoss.get(checkPoss.keyAt(i))) {
								checkSize++;
							}
						}
						if (checkSize > 3) {
							dlg.setItemChecked(whichButton, false);
							CToast.makeText_3(mContext, R.string.event_before_remind_more_than_3,
									Toast.LENGTH_SHORT).show();
							return;
						}
						if (checkSize == 0) {
							// 没有选中，则显示[无]为选中
							dlg.setItemChecked(0, true);
						}

					}
				}
			}

		}
	};

	private android.content.DialogInterface.OnClickListener onNegativeListener = new android.content.DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			dialog.dismiss();
		}
	};

	/**
	 * Each value records the position of its first equal candidate; unmatched values are dropped
	 * and the array is trimmed to the matches. Example: values {-1,600,7} against {-1,300,600}
	 * gives {0,2}. Returns null when either array is null or empty.
	 */
	private int[] getIndexs(int[] values, int[] candidates) {
		int[] indexs = null;
		if (!isEmpty(values) && !isEmpty(candidates)) {
			int valuesLength = values.length;
			int candidatesLength = candidates.length;
			indexs = new int[valuesLength];
			int m;
			int found = 0;
			for (int i = 0; i < valuesLength; i++) {
				m = values[i];
				for (int j = 0; j < candidatesLength; j++) {
					if (m == candidates[j]) {
						indexs[found++] = j;
						break;
					}
				}
			}
			indexs = Arrays.copyOf(indexs, found);
		}
		return indexs;
	}

	/**
	 * 将value插入到数组的index位置上
	 */
	private int[] insert(int[] oa, int index, int value) {
		// Example: insert({60,300}, 0, -1) gives {-1,60,300}; index may equal the length, which
		// appends, and a null array is returned unchanged.
		int[] na = oa;
		if (na != null && na.length >= index) {
			int length = na.length;
			na = new int[length + 1];
			System.arraycopy(oa, 0, na, 0, index);
			na[index] = value;
			System.arraycopy(oa, index, na, index + 1, length - index);
		}
		return na;
	}

	private boolean isEmpty(int[] ia) {
		return (ia == null || ia.length == 0);
	}
}
