/*
 * Shows a ring-tone picker preselected with the given alarm's path. On confirm it dismisses itself
 * and passes the selected item to the registered SoundSettingListener; cancel only dismisses. The
 * constructor inflates the tab list layout, wires both buttons to the listener fields and then
 * calls initConent.
 */
package com.tencent.qqcalendar.widgt.Dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.pojos.AlarmRingTone;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.widgt.RingToneDialog;

public class SoundSettingDialog extends RingToneDialog {
	public SoundSettingDialog(Context context, AlarmRingTone alarm) {
		super(context, R.style.DefaultAlertDialog);
		// A null alarm returns right after the super call, so the dialog gets no content view, no
		// buttons and no initConent.
		if (alarm == null) {
			LogUtil.d("SoundSettingDialog Cunstruct alarm is empty");
			return;
		}
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View tab_view = inflater.inflate(R.layout.tablistdialog, null);
		addContentView(tab_view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		setSelectionItem(alarm.getPath());
		setSoundType(0);
		setCancelable(bCancelable);
		// Field initializers run after super() returns and before the rest of the constructor
		// body, so both button listeners are already set here.
		setPositiveButton(R.string.confirm, onPositiveClickListener);
		setNegativeButton(R.string.cancel, onNegativeListener);

		initConent();
	}

	private SoundSettingListener listener = null;

	public interface SoundSettingListener {
		public void Set(String ring);
	}

	public void setOnSoundSetListener(SoundSettingListener listener) {
		this.listener = listener;
	}

	private DialogInterface.OnClickListener onPositiveClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			// The cast holds because this listener is only attached to this dialog, which is a
			// RingToneDialog.
			RingToneDialog dlg = (RingToneDialog) dialog;
			LogUtil.d("selectPath:" + dlg.getSelectedItem());
			dialog.dismiss();
			// Without a call to setOnSoundSetListener the dialog still closes, but the chosen ring
			// is not passed on.
			if (listener != null) {
				listener.Set(dlg.getSelectedItem());
			}
		}
	};
	private DialogInterface.OnClickListener onNegativeListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			dialog.dismiss();
		}
	};
}
