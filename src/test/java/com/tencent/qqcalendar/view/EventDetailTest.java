/*
 * Stores one schedule event, opens its detail screen with the intent the event builds for its
 * notification, and checks the shown fields. It then follows the screen's action into the edit
 * screen, saves a new title and deletes the event there. It reuses EventEditTest's stored() and
 * editing() helpers.
 */
package com.tencent.qqcalendar.view;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.qqcalendar.Fixtures;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.manager.EventManager;
import com.tencent.qqcalendar.pojos.Event;
import com.tencent.qqcalendar.pojos.ScheduleEvent;
import com.tencent.qqcalendar.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An event's detail screen (opened as its notification opens it), its edit and its deletion. */
@RunWith(RobolectricTestRunner.class)
public class EventDetailTest {

	@Before
	public void setUp() {
		// The one-event and zero-event asserts below rely on this reset before each test.
		Fixtures.noEvents();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheEventThenEditsAndDeletesIt() {
		ScheduleEvent e = new ScheduleEvent();
		e.initDefaultValue();
		e.setType(1);
		e.setTitle("开会");
		e.setContent("带电脑");
		Calendar begin = Calendar.getInstance();
		begin.set(2030, Calendar.MAY, 20, 14, 30, 0);
		e.setBeginTime(begin);
		EventManager.getInstance().saveOrUpdate(e);
		Event stored = EventEditTest.stored();
		Context app = RuntimeEnvironment.getApplication();

		// The second argument is the begin instant in milliseconds, 2030-05-20 14:30 here.
		Intent open = stored.getNotificationIntent(app, begin.getTimeInMillis());
		EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class, open).setup().get();
		assertEquals("开会", text(detail, R.id.event_title));
		assertEquals("2030-05-20 14:30", text(detail, R.id.event_time));
		assertEquals("带电脑", text(detail, R.id.memo_info));
		// No reminder was chosen, so this is the text for the reminder initDefaultValue leaves
		// set.
		assertEquals("准时提醒", text(detail, R.id.remind_info));

		Fixtures.click(detail.findViewById(R.id.top_bar_action));
		// Robolectric starts nothing itself, so the edit screen is built from the intent the
		// detail screen asked to start.
		assertTrue(detail.isFinishing());
		EventEditActivity edit = Robolectric.buildActivity(EventEditActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		EditText title = (EditText) edit.findViewById(R.id.et_edit_event_title);
		assertEquals("开会", title.getText().toString());
		title.setText("改期开会");
		Fixtures.click(edit.findViewById(R.id.top_bar_action));
		assertEquals("改期开会", EventEditTest.stored().getTitle());

		// The id read before the title change still opens the event, since the update kept it.
		edit = EventEditTest.editing(stored.getId());
		Fixtures.click(edit.findViewById(R.id.event_delete_btn));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPositiveButton).performClick();
		assertTrue(edit.isFinishing());
		assertEquals(0, EventManager.getInstance().getAllNormalEvents().size());
		// With its only event gone the reminder has no next time left to arm.
		assertNull(AppContext.getApp().getReminder().getNextRemindTime());
	}
}
