package com.tencent.qqcalendar;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.priridor.app.SLAlarm;
import com.tencent.qqcalendar.dao.DaoFactory;
import com.tencent.qqcalendar.dao.IEventDAO;
import com.tencent.qqcalendar.pojos.Event;
import com.tencent.qqcalendar.util.AppContext;
import com.tencent.qqcalendar.view.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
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
		return alarm(SLAlarm.ALARM_ACTION_NAME);
	}

	/** The earliest scheduled alarm whose broadcast has this action, or null. */
	public static ShadowAlarmManager.ScheduledAlarm alarm(String action) {
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm next = null;
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())
					&& (next == null || alarm.getTriggerAtMs() < next.getTriggerAtMs())) {
				next = alarm;
			}
		}
		return next;
	}

	/** Connects Wi-Fi, which the uploads after the home screen starts wait for. */
	public static void wifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Starts the home screen and, once ready holds, lets its report runner run (five seconds on). */
	public static void homeStart(String what, Callable<Boolean> ready) throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		Poll.until(what, ready);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	/** Opens the home screen's menu and taps an entry; returns the intent it starts. */
	public static Intent homeMenu(int entry) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main.findViewById(R.id.mainBottomMenuEntry));
		click(main.findViewById(entry));
		return shadowOf(main).getNextStartedActivity();
	}

	/** Builds the screen that from started, which must be a cls. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** A request to the stand-in server, as another device of the user makes it; returns the reply. */
	public static String post(String cgi, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://calendar.snsapp.qq.com/cgi-bin/" + cgi)
				.openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		assertEquals(200, connection.getResponseCode());
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				reply.write(buf, 0, n);
			}
			return reply.toString("UTF-8");
		}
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
}
