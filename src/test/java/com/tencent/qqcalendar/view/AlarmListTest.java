/*
 * Exercises the alarm clock screens under Robolectric: the list opened from the home menu, the
 * editor it starts, the alarm scheduled on saving, and what the reminder does when the alarm's
 * moment is processed. Each test starts with no events. The list re-reads its alarms when it comes
 * back to the front, so after each editor save the controller is paused and resumed before rows
 * are checked. Fixtures.alertAlarm gives the scheduled alarm, whose trigger time is compared with
 * the event's begin time or with the next chosen weekday.
 */
package com.tencent.qqcalendar.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qqcalendar.Fixtures;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.manager.EventManager;
import com.tencent.qqcalendar.pojos.AlarmEvent;
import com.tencent.qqcalendar.pojos.Event;
import com.tencent.qqcalendar.util.AppContext;
import com.tencent.qqcalendar.util.DateUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The alarm clock list from the home screen menu and its editor: create, turn off, delete; repeat days and snooze. */
@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {

	@Before
	public void setUp() {
		Fixtures.noEvents();
	}

	/**
	 * Builds the editor from the intent the given screen last started, so that intent's extras
	 * decide whether it creates or edits.
	 */
	private static AlarmEditActivity editor(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(AlarmEditActivity.class, next).setup().get();
	}

	@Test
	public void createdAlarmIsListedTurnedOffThenDeleted() {
		ActivityController<AlarmListActivity> listController = Robolectric.buildActivity(AlarmListActivity.class,
				Fixtures.homeMenu(R.id.mainAllCreateAlarm)).setup();
		AlarmListActivity list = listController.get();
		// With no alarms the empty background is shown instead of the list.
		assertTrue(list.findViewById(R.id.alarm_unset_bg).isShown());

		Fixtures.click(list.findViewById(R.id.top_bar_action));
		AlarmEditActivity create = editor(list);
		// The editor proposes a time; keeping its text lets the row, the saved event and the
		// scheduled alarm be checked against it.
		String time = ((TextView) create.findViewById(R.id.alarm_edit_time_text)).getText().toString();
		Fixtures.click(create.findViewById(R.id.top_bar_action));
		assertTrue(create.isFinishing());

		// Pausing and resuming makes the list reload from EventManager.
		listController.pause().resume();
		ListView rows = (ListView) list.findViewById(R.id.alarm_list);
		assertTrue(rows.isShown());
		assertEquals(1, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals(create.getString(R.string.alarm_getup), ((TextView) row.findViewById(R.id.alarm_list_item_title)).getText().toString());
		assertEquals(time, ((TextView) row.findViewById(R.id.alarm_list_item_time)).getText().toString());
		Event alarm = EventManager.getInstance().getAllAlarms().get(0);
		// The alarm scheduled for the new event must fire at its begin time to the millisecond.
		long ringAt = Fixtures.alertAlarm().getTriggerAtMs();
		assertEquals(time, DateUtil.formatDate(alarm.getBeginTime(), "HH:mm"));
		assertEquals(alarm.getBeginTime().getTimeInMillis(), ringAt);
		Calendar due = Calendar.getInstance();
		due.setTimeInMillis(ringAt);
		// Processing that moment starts ShowAlarmActivity for an enabled alarm.
		AppContext.getApp().getReminder().process(due);
		assertEquals(ShowAlarmActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		// The row view from before is enough for performItemClick to open the editor for position
		// 0.
		rows.performItemClick(row, 0, 0);
		AlarmEditActivity edit = editor(list);
		Fixtures.click(edit.findViewById(R.id.alarm_edit_open_close));
		Fixtures.click(edit.findViewById(R.id.top_bar_action));
		listController.pause().resume();
		// A switched-off alarm stays listed but drawn at half opacity, and processing the same
		// moment starts nothing.
		assertEquals(0.5f, rows.getAdapter().getView(0, null, rows).getAlpha(), 0f);
		AppContext.getApp().getReminder().process(due);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		rows.performItemClick(row, 0, 0);
		// Delete asks first; the positive button removes the alarm, and the empty background shows
		// again after the reload.
		Fixtures.click(editor(list).findViewById(R.id.alarm_edit_delete));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPositiveButton).performClick();
		listController.pause().resume();
		assertTrue(list.findViewById(R.id.alarm_unset_bg).isShown());
	}

	@Test
	public void weekdaysAndSnoozePickedInTheEditorAreKept() {
		Intent create = new Intent().putExtra(AlarmEditActivity.INTENT_CREATE_ALARM, true);
		AlarmEditActivity edit = Robolectric.buildActivity(AlarmEditActivity.class, create).setup().get();
		Fixtures.click(edit.findViewById(R.id.alarm_edit_repeat));
		Dialog days = ShadowDialog.getLatestDialog();
		Fixtures.pick(days, "星期一");
		Fixtures.pick(days, "星期日");
		days.findViewById(R.id.btnPositiveButton).performClick();
		// The repeat text lists the days from Sunday on, each followed by a space, although Monday
		// was picked first.
		assertEquals("周日 周一 ", ((TextView) edit.findViewById(R.id.alarm_edit_repeat_text)).getText().toString());
		Fixtures.click(edit.findViewById(R.id.alarm_edit_sleep));
		Fixtures.pick(ShadowDialog.getLatestDialog(), "10分钟");
		Fixtures.click(edit.findViewById(R.id.top_bar_action));
		assertEquals(10, ((AlarmEvent) EventManager.getInstance().getAllAlarms().get(0)).getSleepTime());

		// Expected next ring: today at the alarm's hour and minute, moved a day at a time until it
		// lies in the future and falls on Monday or Sunday. Saved on a Tuesday, the loop steps
		// through Wednesday to Saturday and stops on Sunday.
		Calendar begin = EventManager.getInstance().getAllAlarms().get(0).getBeginTime();
		Calendar next = Calendar.getInstance();
		next.set(Calendar.HOUR_OF_DAY, begin.get(Calendar.HOUR_OF_DAY));
		next.set(Calendar.MINUTE, begin.get(Calendar.MINUTE));
		next.set(Calendar.SECOND, 0);
		next.set(Calendar.MILLISECOND, 0);
		// Requiring a time after now moves a time already passed today on to a later day, even
		// when today is Monday or Sunday.
		while (!next.after(Calendar.getInstance()) || (next.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY
				&& next.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)) {
			next.add(Calendar.DAY_OF_MONTH, 1);
		}
		assertEquals(next.getTimeInMillis(), Fixtures.alertAlarm().getTriggerAtMs());
	}
}
