package com.tencent.qqcalendar.receiver;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import com.tencent.qqcalendar.Fixtures;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.manager.EventManager;
import com.tencent.qqcalendar.pojos.AlarmEvent;
import com.tencent.qqcalendar.pojos.Event;
import com.tencent.qqcalendar.pojos.Remind;
import com.tencent.qqcalendar.pojos.ScheduleEvent;
import com.tencent.qqcalendar.view.EventDetailActivity;
import com.tencent.qqcalendar.view.ShowAlarmActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reminder alarm as Android delivers it: the alert screen rings, snoozes, and is re-armed after a clock change. */
@RunWith(RobolectricTestRunner.class)
public class AlertReceiverTest {
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
	private Context app;
	private AlarmManager am;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		Fixtures.noEvents();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
	}

	private Intent started() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void dueEventRingsWithItsTitleAndSoundThenShowsItsDetail() throws Exception {
		ScheduleEvent e = new ScheduleEvent();
		e.initDefaultValue();
		e.setType(1);
		e.setTitle("交房租");
		e.setSoundPath("ringtone/ring3.mp3");
		e.setReminds(Remind.buildReminds(Arrays.asList(600)));
		Calendar begin = Calendar.getInstance();
		begin.add(Calendar.SECOND, 600 + 2);
		e.setBeginTime(begin);
		EventManager.getInstance().saveOrUpdate(e);

		ShadowAlarmManager.ScheduledAlarm alarm = Fixtures.alertAlarm();
		assertEquals(begin.getTimeInMillis() - 600 * 1000L, alarm.getTriggerAtMs());
		// Exact: the receiver shows only reminders due in the minute before it runs.
		assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.getWindowLengthMs());
		Thread.sleep(Math.max(0, alarm.getTriggerAtMs() - System.currentTimeMillis() + 100));
		shadowOf(am).fireAlarm(alarm);
		Intent shown = started();
		assertEquals(ShowAlarmActivity.class.getName(), shown.getComponent().getClassName());
		Robolectric.buildActivity(ShowAlarmActivity.class, shown).setup();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("交房租还有10分钟就开始了哦", ((TextView) dialog.findViewById(R.id.tvAlertMessage)).getText().toString());
		assertEquals(1, players.size());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		AssetFileDescriptor ring = app.getAssets().openFd("ringtone/ring3.mp3");
		assertEquals(DataSource.toDataSource("asset@" + ring.getStartOffset()), players.get(0).getDataSource());
		ring.close();
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

		dialog.findViewById(R.id.btnNegativeButton).performClick();
		Intent detail = started();
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
		assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(begin.getTimeInMillis(), detail.getLongExtra("com.tencent.qqcalendar.util.ExtraVar.remind_occure_time", 0));
	}

	@Test
	public void snoozeStopsTheRingAndSetsTheRepeatAlarmThatRingsAgain() {
		AlarmEvent alarm = new AlarmEvent();
		alarm.initAlarm();
		alarm.setType(2);
		alarm.setTitle("起床");
		alarm.setSleepTime(5);
		alarm.setBeginTime(Calendar.getInstance());
		EventManager.getInstance().saveOrUpdate(alarm);
		int id = EventManager.getInstance().getAllAlarms().get(0).getId();
		Intent show = new Intent(app, ShowAlarmActivity.class).putExtra("com.tencent.qqcalendar.util.ExtraVar.eventId", id);
		ShowAlarmActivity screen = Robolectric.buildActivity(ShowAlarmActivity.class, show).setup().get();
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

		long before = System.currentTimeMillis();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnNegativeButton).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
		ShadowAlarmManager.ScheduledAlarm snooze = Fixtures.alertAlarm();
		assertTrue(snooze.getTriggerAtMs() >= before + 5 * 60 * 1000L);
		assertTrue(snooze.getTriggerAtMs() <= System.currentTimeMillis() + 5 * 60 * 1000L);
		assertEquals(ShadowAlarmManager.WINDOW_EXACT, snooze.getWindowLengthMs());

		shadowOf(am).fireAlarm(snooze);
		Intent again = started();
		assertEquals(ShowAlarmActivity.class.getName(), again.getComponent().getClassName());
		assertEquals(id, again.getIntExtra("com.tencent.qqcalendar.util.ExtraVar.eventId", 0));
	}

	@Test
	public void timeSetReArmsTheNextAlarm() {
		ScheduleEvent e = new ScheduleEvent();
		e.initDefaultValue();
		e.setType(1);
		e.setTitle("开会");
		Calendar begin = Calendar.getInstance();
		begin.add(Calendar.HOUR_OF_DAY, 1);
		e.setBeginTime(begin);
		EventManager.getInstance().saveOrUpdate(e);
		// Moved later: the earlier alarm already set stays until the clock changes.
		Event stored = EventManager.getInstance().getAllEvents().get(0);
		Calendar later = (Calendar) begin.clone();
		later.add(Calendar.HOUR_OF_DAY, 2);
		stored.setBeginTime(later);
		EventManager.getInstance().saveOrUpdate(stored);
		assertEquals(begin.getTimeInMillis(), Fixtures.alertAlarm().getTriggerAtMs());

		app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(later.getTimeInMillis(), Fixtures.alertAlarm().getTriggerAtMs());
	}
}
