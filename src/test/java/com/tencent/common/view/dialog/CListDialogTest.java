/*
 * Drives a single-choice CListDialog through its ListView and buttons, checking the index the
 * choice listener gets and the item the positive listener reads back.
 */
package com.tencent.common.view.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;

import com.tencent.qqcalendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A single-choice list dialog returns the item picked; cancelling returns to the last one kept. */
@RunWith(RobolectricTestRunner.class)
public class CListDialogTest {

	@Test
	public void singleChoiceReturnsThePickedItem() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Slot 0 holds the index from the choice listener; slot 1 holds the item read back in the
		// positive listener.
		final Object[] picked = new Object[2];
		CListDialog dialog = (CListDialog) new CListDialog.Builder(activity)
				.setSingleChoiceItems(new String[] { "不重复", "每天", "每周" }, 0,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface d, int which) {
								picked[0] = which;
							}
						})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						CListDialog list = (CListDialog) d;
						picked[1] = list.getItemAtPosition(list.getCheckedItemPosition());
					}
				}).setNegativeButton("取消", null).create();
		dialog.show();
		ListView list = (ListView) dialog.findViewById(R.id.lvListItem);

		// A click at position 2 checks that row and calls the choice listener with which = 2.
		list.performItemClick(null, 2, 2);
		dialog.findViewById(R.id.btnPositiveButton).performClick();
		assertEquals(2, picked[0]);
		assertEquals("每周", picked[1]);

		// After row 1 is clicked, cancelling must restore the checked position to 2, the last
		// confirmed pick.
		list.performItemClick(null, 1, 1);
		dialog.findViewById(R.id.btnNegativeButton).performClick();
		assertEquals(2, dialog.getCheckedItemPosition());
	}
}
