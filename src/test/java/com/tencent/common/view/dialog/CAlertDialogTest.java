/*
 * Builds CAlertDialog instances through its Builder on a Robolectric activity and shows them. The
 * tests then check the texts in the layout's views and what a click on each button does.
 */
package com.tencent.common.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.qqcalendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Alerts are built through CAlertDialog.Builder and answer through their two buttons. */
@RunWith(RobolectricTestRunner.class)
public class CAlertDialogTest {
	/**
	 * Each test gets its own fully set-up activity, which gives the dialog a window to attach to.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void builderShowsTextsAndPositiveButtonAnswers() {
		// Slot 0 receives the DialogInterface and slot 1 the button code; the array lets the
		// anonymous listener hand both back.
		final Object[] answer = new Object[2];
		CAlertDialog dialog = (CAlertDialog) new CAlertDialog.Builder(activity).setTitle("提醒")
				.setMessage("下午三点开会").setPositiveButton("关闭", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						answer[0] = d;
						answer[1] = which;
					}
				}).setNegativeButton("查看", null).create();
		dialog.show();

		assertEquals("提醒", text(dialog, R.id.tvAlertTitle));
		assertEquals("下午三点开会", text(dialog, R.id.tvAlertMessage));
		assertEquals("关闭", text(dialog, R.id.btnPositiveButton));
		assertEquals("查看", text(dialog, R.id.btnNegativeButton));
		// The listener must receive the dialog itself and BUTTON_POSITIVE, not the view that was
		// clicked.
		dialog.findViewById(R.id.btnPositiveButton).performClick();
		assertSame(dialog, answer[0]);
		assertEquals(DialogInterface.BUTTON_POSITIVE, answer[1]);
	}

	@Test
	public void singleButtonIsCentredAndDismissesWithoutListener() {
		CAlertDialog dialog = (CAlertDialog) new CAlertDialog.Builder(activity).setMessage("已保存")
				.setPositiveButton("确定", null).create();
		dialog.show();

		// With only a positive button, the negative one is GONE and leftSpacer shows, which
		// centres the lone button.
		assertEquals(View.GONE, dialog.findViewById(R.id.btnNegativeButton).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.leftSpacer).getVisibility());
		((Button) dialog.findViewById(R.id.btnPositiveButton)).performClick();
		// Even with a null listener, the click closes the dialog.
		assertFalse(dialog.isShowing());
	}

	private static String text(CAlertDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
