package com.tencent.qqcalendar.receiver;

import android.app.Notification;
import android.app.NotificationManager;

import android.widget.TextSwitcher;
import android.widget.TextView;

import com.tencent.qqcalendar.Fixtures;
import com.tencent.qqcalendar.Poll;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.manager.actions.HolidayRemindAction;
import com.tencent.qqcalendar.view.AlarmListActivity;
import com.tencent.qqcalendar.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Run by HolidayRemindTest in a JVM whose clock libfaketime sets and this class moves on (not named as a
 * test: the clock of the build's own JVM is the real one). Evenings of the National Day days off 2026: its
 * eve, its last day, the eve of the make-up workday after it; the eve of New Year 2027. The home screen on 除夕 2027.
 */
@RunWith(RobolectricTestRunner.class)
public class HolidayEvening {
	private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private final NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication()
			.getSystemService(NotificationManager.class);

	/** Writes libfaketime's offset (seconds from the real clock) to the file it reads. */
	static void setOffset(File clock, long seconds) throws Exception {
		Files.write(clock.toPath(), ((seconds < 0 ? "" : "+") + seconds + "\n").getBytes("UTF-8"));
	}

	/** The process starts on the first day and lives on; the check's hourly broadcast reminds each evening. */
	@Test
	public void theEveningChecksRemindOfTheDaysOffAhead() throws Exception {
		setClock("2026-09-30 00:00:30");
		new HolidayRemindAction().runAction();
		remindsOn("2026-09-30", "明天国庆节放假，调整闹钟睡个懒觉吧~");
		remindsOn("2026-10-07", "国庆节结束，调整闹钟准备明天上班吧:(");
		remindsOn("2026-10-09", "国庆节调休上班，改下闹钟明天早起吧~");
		remindsOn("2026-12-31", "明天元旦节放假，调整闹钟睡个懒觉吧~");
	}

	/**
	 * The check's broadcast after midnight: no remind before eight and the check set for 20:00,
	 * whose broadcast then reminds, once that evening.
	 */
	private void remindsOn(String day, String text) throws Exception {
		setClock(day + " 00:00:30");
		ShadowAlarmManager.ScheduledAlarm check = Fixtures.alarm(HolidayRemindAction.HOLIDAY_REMIND_CHECK);
		check.operation.send();
		shadowOf(RuntimeEnvironment.getApplication().getMainLooper()).idle();
		assertNull(shadowOf(notices).getNotification(1));
		check = Fixtures.alarm(HolidayRemindAction.HOLIDAY_REMIND_CHECK);
		assertEquals(day + " 20:00:00", TIME.format(check.getTriggerAtMs()));

		setClock(day + " 20:00:30");
		check.operation.send();
		shadowOf(RuntimeEnvironment.getApplication().getMainLooper()).idle();
		Notification remind = shadowOf(notices).getNotification(1);
		assertNotNull(day, remind);
		assertEquals(text, remind.tickerText.toString());
		assertEquals(AlarmListActivity.class.getName(),
				shadowOf(remind.contentIntent).getSavedIntent().getComponent().getClassName());

		notices.cancel(1);
		setClock(day + " 21:00:30");
		check.operation.send();
		shadowOf(RuntimeEnvironment.getApplication().getMainLooper()).idle();
		assertNull(shadowOf(notices).getNotification(1));
	}

	/** On 除夕 2027 the home screen shows the festival, also after the user leaves it and comes back. */
	@Test
	public void aReturnToTheHomeScreenShowsTheFestival() throws Exception {
		setClock("2027-02-05 10:00:30");
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		for (int i = 0; i < 2; i++) {
			home.pause().stop().restart().resume(); // restart() runs onRestart and onStart
			TextSwitcher line = home.get().findViewById(R.id.dateFestivalList);
			assertEquals("除夕", ((TextView) line.getCurrentView()).getText().toString());
		}
	}

	private static void setClock(final String time) throws Exception {
		File clock = new File(System.getenv("FAKETIME_TIMESTAMP_FILE"));
		long offset = Long.parseLong(new String(Files.readAllBytes(clock.toPath()), "UTF-8").trim());
		setOffset(clock, offset + (TIME.parse(time).getTime() - System.currentTimeMillis()) / 1000);
		Poll.until("the clock at " + time, () -> TIME.format(System.currentTimeMillis()).startsWith(time.substring(0, 16)));
	}
}
