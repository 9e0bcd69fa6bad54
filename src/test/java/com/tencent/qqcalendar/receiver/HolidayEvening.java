package com.tencent.qqcalendar.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;

import com.tencent.qqcalendar.Poll;
import com.tencent.qqcalendar.manager.actions.HolidayRemindAction;
import com.tencent.qqcalendar.view.AlarmListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Run by HolidayRemindTest in a JVM whose clock starts at 2026-09-30 19:00 (not named as a test: the
 * clock of the build's own JVM is the real one).
 */
@RunWith(RobolectricTestRunner.class)
public class HolidayEvening {

	/** Writes libfaketime's offset (seconds from the real clock) to the file it reads. */
	static void setOffset(File clock, long seconds) throws Exception {
		Files.write(clock.toPath(), ((seconds < 0 ? "" : "+") + seconds + "\n").getBytes("UTF-8"));
	}

	@Test
	public void theRemindCheckAfterEightPostsTheRemind() throws Exception {
		NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(NotificationManager.class);
		// started before eight: no remind yet, the check is set for 20:00
		assertNull(shadowOf(notices).getNotification(1));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
		ShadowAlarmManager.ScheduledAlarm check = null;
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if (HolidayRemindAction.HOLIDAY_REMIND_CHECK.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				check = alarm;
			}
		}
		assertNotNull(check);
		SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		assertEquals("2026-09-30 20:00:00", minute.format(check.getTriggerAtMs()));

		// the clock reaches 20:00:30
		File clock = new File(System.getenv("FAKETIME_TIMESTAMP_FILE"));
		long offset = Long.parseLong(new String(Files.readAllBytes(clock.toPath()), "UTF-8").trim());
		setOffset(clock, offset + (minute.parse("2026-09-30 20:00:30").getTime() - System.currentTimeMillis()) / 1000);
		Poll.until("eight o'clock", () -> Calendar.getInstance().get(Calendar.HOUR_OF_DAY) == 20);
		alarms.fireAlarm(check);
		shadowOf(RuntimeEnvironment.getApplication().getMainLooper()).idle();

		Notification remind = shadowOf(notices).getNotification(1);
		assertNotNull(remind);
		assertEquals("明天国庆节放假，调整闹钟睡个懒觉吧~", remind.tickerText.toString());
		assertEquals(AlarmListActivity.class.getName(),
				shadowOf(remind.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
