/*
 * Drives the schedule-event edit screen as a user would: typing a title, turning wheel pickers,
 * picking rows in the reminder, repeat and ring-tone dialogs, and tapping the top bar's save
 * action. Each test then checks the single stored event and the alarm armed for it. Events are
 * either created on a fresh screen or saved straight through EventManager and reopened by id with
 * editing(). The package-level helpers editing() and stored() are shared with EventDetailTest.
 */
package com.tencent.qqcalendar.view;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qqcalendar.Fixtures;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.manager.EventManager;
import com.tencent.qqcalendar.pojos.Event;
import com.tencent.qqcalendar.pojos.ScheduleEvent;
import com.tencent.qqcalendar.widgt.wheelview.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A schedule event created from the home screen menu or edited: reminder, time, repeat, sound, title check. */
@RunWith(RobolectricTestRunner.class)
public class EventEditTest {

	@Before
	public void setUp() {
		// stored() asserts exactly one event, which relies on this reset running before every
		// test.
		Fixtures.noEvents();
	}

	/**
	 * Opens the edit screen for an existing event; the screen reads the id from this extra key,
	 * spelled out in full.
	 */
	static EventEditActivity editing(int eventId) {
		Intent intent = new Intent().putExtra("com.tencent.qqcalendar.util.ExtraVar.eventId", eventId);
		return Robolectric.buildActivity(EventEditActivity.class, intent).setup().get();
	}

	/**
	 * Fails unless exactly one normal event is stored, so a save that adds a second copy instead
	 * of updating is caught as well as one that saves nothing.
	 */
	static Event stored() {
		List<Event> events = EventManager.getInstance().getAllNormalEvents();
		assertEquals(1, events.size());
		return events.get(0);
	}

	@Test
	public void savedWithTenMinuteReminderArmsTheAlarm() {
		// The intent comes from the home screen's create-event menu entry, so the screen starts as
		// that entry starts it.
		EventEditActivity edit = Robolectric.buildActivity(EventEditActivity.class,
				Fixtures.homeMenu(R.id.mainAllCreateEvent)).setup().get();
		((EditText) edit.findViewById(R.id.et_edit_event_title)).setText("开会");
		Fixtures.click(edit.findViewById(R.id.edit_event_begin_time));
		// Index 30 of the minute wheel, set below, gives minute 30 once the picker is confirmed,
		// as the MINUTE assert checks.
		Dialog picker = ShadowDialog.getLatestDialog();
		((WheelView) picker.findViewById(R.id.wv_min)).setCurrentItem(30);
		picker.findViewById(R.id.btn_customdate_set).performClick();
		Fixtures.click(edit.findViewById(R.id.edit_event_before_remind));
		Dialog remind = ShadowDialog.getLatestDialog();
		// A new event has the on-time row checked, so this pick unticks it; the one-element array
		// below shows only the ten-minute lead is left.
		Fixtures.pick(remind, "准时提醒");
		Fixtures.pick(remind, "提前10分钟");
		remind.findViewById(R.id.btnPositiveButton).performClick();
		assertEquals("提前10分钟", ((TextView) edit.findViewById(R.id.tv_edit_event_remind)).getText().toString());
		Fixtures.click(edit.findViewById(R.id.top_bar_action));

		assertTrue(edit.isFinishing());
		Event saved = stored();
		assertEquals("开会", saved.getTitle());
		assertEquals(30, saved.getBeginTime().get(Calendar.MINUTE));
		assertEquals(1, saved.getRemindsSeconds().length);
		assertEquals(600, saved.getRemindsSeconds()[0]);
		// The alarm rings the lead before the start: for a 14:30 start, 600 s earlier is 14:20,
		// that is begin minus 600 000 ms.
		assertEquals(saved.getBeginTime().getTimeInMillis() - 600 * 1000L, Fixtures.alertAlarm().getTriggerAtMs());
	}

	@Test
	public void allDayEventRemindsAtNineOnTheChosenDay() {
		EventEditActivity edit = Robolectric.buildActivity(EventEditActivity.class).setup().get();
		((EditText) edit.findViewById(R.id.et_edit_event_title)).setText("春游");
		// An all-day event has no end time, so its row is hidden.
		Fixtures.click(edit.findViewById(R.id.edit_event_allday_switch));
		assertFalse(edit.findViewById(R.id.edit_event_end_time).isShown());
		Fixtures.click(edit.findViewById(R.id.edit_event_begin_time));
		// The three indexes set below select 2030-05-20: the year index is offset by 1892, the
		// month index is Calendar's zero-based month and the day index is the day minus one.
		Dialog date = ShadowDialog.getLatestDialog();
		((WheelView) date.findViewById(R.id.wv_year)).setCurrentItem(2030 - 1892);
		((WheelView) date.findViewById(R.id.wv_month)).setCurrentItem(Calendar.MAY);
		((WheelView) date.findViewById(R.id.wv_day)).setCurrentItem(20 - 1);
		date.findViewById(R.id.btn_customdate_set).performClick();
		Fixtures.click(edit.findViewById(R.id.edit_event_before_remind));
		Dialog remind = ShadowDialog.getLatestDialog();
		Fixtures.pick(remind, "当天9点");
		Fixtures.pick(remind, "提前1天");
		remind.findViewById(R.id.btnPositiveButton).performClick();
		Fixtures.click(edit.findViewById(R.id.top_bar_action));

		Event saved = stored();
		assertTrue(saved.isAllDayEvent());
		// clear() drops the current time fields, so the expected ring is exactly 09:00:00.000 on
		// 2030-05-19, one day before the chosen 20th.
		Calendar ring = Calendar.getInstance();
		ring.clear();
		ring.set(2030, Calendar.MAY, 19, 9, 0);
		assertEquals(ring.getTimeInMillis(), Fixtures.alertAlarm().getTriggerAtMs());
	}

	@Test
	public void weeklyRepeatRingsOnTheNextSameWeekday() {
		ScheduleEvent e = new ScheduleEvent();
		e.initDefaultValue();
		e.setType(1);
		e.setTitle("例会");
		Calendar begin = Calendar.getInstance();
		// Begin is one hour before now, a week ago: begin plus 7 days is already an hour past, so
		// the next weekly ring is begin plus 14 days, about 6 days 23 hours ahead.
		begin.add(Calendar.HOUR_OF_DAY, -1);
		begin.add(Calendar.DAY_OF_MONTH, -7);
		e.setBeginTime(begin);
		EventManager.getInstance().saveOrUpdate(e);

		EventEditActivity edit = editing(stored().getId());
		Fixtures.click(edit.findViewById(R.id.edit_event_repeat));
		Fixtures.pick(ShadowDialog.getLatestDialog(), "每周");
		assertEquals("每周", ((TextView) edit.findViewById(R.id.tv_edit_event_repeat)).getText().toString());
		Fixtures.click(edit.findViewById(R.id.top_bar_action));

		assertEquals(Event.REPEAT_WEEKLY, stored().getRepeat());
		Calendar next = (Calendar) begin.clone();
		next.add(Calendar.DAY_OF_MONTH, 14);
		// The alarm is expected at the occurrence's start itself, since the event keeps the
		// default on-time reminder.
		assertEquals(next.getTimeInMillis(), Fixtures.alertAlarm().getTriggerAtMs());
	}

	@Test
	public void repeatDialogOfAMonthlyEventHasMonthlyChecked() {
		ScheduleEvent e = new ScheduleEvent();
		e.initDefaultValue();
		e.setType(1);
		e.setTitle("交房租");
		e.setBeginTime(Calendar.getInstance());
		e.setRepeat(Event.REPEAT_MONTHLY);
		EventManager.getInstance().saveOrUpdate(e);

		Fixtures.click(editing(stored().getId()).findViewById(R.id.edit_event_repeat));
		ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvListItem);
		// The checked position is the row the dialog marks for the event's current repeat; its
		// item is that row's label.
		assertEquals("每月", rows.getAdapter().getItem(rows.getCheckedItemPosition()));
	}

	@Test
	public void soundPickedInTheRingToneDialogIsSaved() {
		EventEditActivity edit = Robolectric.buildActivity(EventEditActivity.class).setup().get();
		((EditText) edit.findViewById(R.id.et_edit_event_title)).setText("开会");
		Fixtures.click(edit.findViewById(R.id.edit_event_sound));
		Dialog sound = ShadowDialog.getLatestDialog();
		// The dialog's workspace holds its pages as children; child 1, the second page, holds the
		// ring-tone list.
		View ringTab = ((ViewGroup) sound.findViewById(R.id.workspace)).getChildAt(1);
		Fixtures.pick((ListView) ringTab.findViewById(R.id.lvWorkspaceListItem), "钢琴");
		sound.findViewById(R.id.btnPositiveButton).performClick();
		assertEquals("钢琴", ((TextView) edit.findViewById(R.id.tv_edit_event_sound)).getText().toString());
		Fixtures.click(edit.findViewById(R.id.top_bar_action));

		// The event keeps the chosen ring's asset path, not the label shown on the screen.
		assertEquals("ringtone/ring6.mp3", stored().getSoundPath());
	}

	@Test
	public void emptyTitleIsRefused() {
		EventEditActivity edit = Robolectric.buildActivity(EventEditActivity.class).setup().get();
		((EditText) edit.findViewById(R.id.et_edit_event_title)).setText("   ");
		// A title of only spaces counts as empty.
		Fixtures.click(edit.findViewById(R.id.top_bar_action));

		Dialog alert = ShadowDialog.getLatestDialog();
		assertTrue(alert.isShowing());
		assertEquals(edit.getString(R.string.please_input_event_title),
				((TextView) alert.findViewById(R.id.tvAlertMessage)).getText().toString());
		assertFalse(edit.isFinishing());
		// The save action stays enabled, so after the alert the user can fix the title and try
		// again.
		assertTrue(edit.findViewById(R.id.top_bar_action).isEnabled());
		assertEquals(0, EventManager.getInstance().getAllNormalEvents().size());
	}
}
