package com.tencent.qqcalendar;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.priridor.app.SLAlarm;
import com.tencent.qqcalendar.dao.DaoFactory;
import com.tencent.qqcalendar.dao.IEventDAO;
import com.tencent.qqcalendar.manager.loader.EventsLoadStrategy;
import com.tencent.qqcalendar.pojos.Event;
import com.tencent.qqcalendar.util.AppContext;
import com.tencent.qqcalendar.view.MainActivity;

import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test steps. The calendar database outlives a test in this JVM, and other jobs set alarms too.
 */
public class Fixtures {

	/**
	 * Removes every stored event, deleted ones included, and the reminder the app armed for them
	 * when it started.
	 */
	public static void noEvents() {
		IEventDAO dao = DaoFactory.getFactory().getEventDAO();
		for (Event e : dao.getAllEvents()) {
			dao.deleteEvent(e, 1);
		}
		SLAlarm.clearAllAlarm(RuntimeEnvironment.getApplication());
		AppContext.getApp().getReminder().clearPreRemindTime();
	}

	/** The earliest scheduled reminder alarm (SLAlarm's broadcast), or null. */
	public static ShadowAlarmManager.ScheduledAlarm alertAlarm() {
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm next = null;
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			if (SLAlarm.ALARM_ACTION_NAME.equals(shadowOf(alarm.operation).getSavedIntent().getAction())
					&& (next == null || alarm.getTriggerAtMs() < next.getTriggerAtMs())) {
				next = alarm;
			}
		}
		return next;
	}

	/** Opens the home screen's menu and taps an entry; returns the intent it starts. */
	public static Intent homeMenu(int entry) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main.findViewById(R.id.mainBottomMenuEntry));
		click(main.findViewById(entry));
		return shadowOf(main).getNextStartedActivity();
	}

	/** Clicks a view the user can see. */
	public static void click(View v) {
		assertTrue(v.isShown());
		v.performClick();
	}

	/** Taps the row with this label in a list dialog. */
	public static void pick(Dialog dialog, String label) {
		pick((ListView) dialog.findViewById(R.id.lvListItem), label);
	}

	public static void pick(ListView list, String label) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (label.equals(list.getAdapter().getItem(i).toString())) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(label);
	}

	/**
	 * Forgets the subscription loads of the last ten minutes that the app keeps in memory: each test gets a new
	 * application (and empty preferences, where the loads are cached) but the same JVM.
	 */
	public static void forgetSubscriptionLoads() throws Exception {
		Field loads = EventsLoadStrategy.class.getDeclaredField("lastUpdateTimeMap");
		loads.setAccessible(true);
		((Map<?, ?>) loads.get(null)).clear();
	}
}
