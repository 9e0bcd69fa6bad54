/*
 * Exercises the home screen under Robolectric, with Backend started once per class and the weather
 * city set in the app's preferences cache before each test. The lunar date is rebuilt in the test
 * from ICU's ChineseCalendar and compared with the screen's text. Other tests check the friends
 * badge, the screens that the bottom bar and the menu start, the double-back exit and the midnight
 * alarm that refreshes the date. The last test checks that the recommendation banner is shown once
 * and then stays hidden.
 */
package com.tencent.qqcalendar.view;

import android.app.AlarmManager;
import android.icu.util.ChineseCalendar;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.tencent.qqcalendar.BaseApp;
import com.tencent.qqcalendar.Fixtures;
import com.tencent.qqcalendar.Poll;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.Session;
import com.tencent.qqcalendar.manager.activitymanager.MainActivityManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: date and weather, the friends badge, the menu, leaving, the midnight refresh, the banner. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Indexed by ChineseCalendar.MONTH, which counts from 0, so index 0 is the first lunar month.
	 */
	private static final String[] MONTHS = { "正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月" };
	/**
	 * The numerals one to ten; day names take their second character from here.
	 */
	private static final String DIGITS = "一二三四五六七八九十";

	@BeforeClass
	public static void server() throws Exception {
		Backend.start();
	}

	/**
	 * Every test sets the city: the weather is kept app-wide (LocalWeatherData), so a fetch that an
	 * earlier test's home screen left in flight for another city (the located one) could land over
	 * this test's.
	 */
	@Before
	public void city() {
		// Written before the activity is built, so the home screen asks for this city.
		app().getPreferencesCache().put("locationcity", "北京");
	}

	private static BaseApp app() {
		return (BaseApp) RuntimeEnvironment.getApplication();
	}

	private static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTodaysLunarDateAndTheWeatherOfTheSetCity() throws Exception {
		final MainActivity main = start();

		ChineseCalendar lunar = new ChineseCalendar(new Date());
		int day = lunar.get(ChineseCalendar.DAY_OF_MONTH);
		// Days 10, 20 and 30 have fixed names. Any other day takes its first character from (day -
		// 1) / 10 and its second from (day - 1) % 10. For day 15, 14 / 10 = 1 picks 十 and 14 % 10
		// = 4 picks 五, giving 十五; for day 21 the result is 廿一.
		String dayName = day == 10 ? "初十" : day == 20 ? "二十" : day == 30 ? "三十"
				: "初十廿".charAt((day - 1) / 10) + "" + DIGITS.charAt((day - 1) % 10);
		// A leap month gets the 闰 prefix in front of the month name.
		String monthName = (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "") + MONTHS[lunar.get(ChineseCalendar.MONTH)];
		assertEquals(monthName + dayName, text(main, R.id.dateLunar));
		// The solar day is checked as two digits, formatted in the default time zone as the screen
		// is expected to be.
		assertEquals(new SimpleDateFormat("dd").format(new Date()), text(main, R.id.dateDay));

		// 北京 in the server's seed: high 6, low -4
		Poll.until("the weather", () -> "北京".equals(text(main, R.id.weatherCity)));
		// Checked only after the poll, because the city text shows that the weather answer has
		// landed.
		assertEquals("1\u2103", text(main, R.id.weatherTemperature));
		assertEquals(View.VISIBLE, main.findViewById(R.id.weatherIcon).getVisibility());
	}

	@Test
	public void theFriendsEntryShowsTheBadgeWhileARemindWaits() throws Exception {
		// the server's seed holds a remind waiting for 20001
		Session.signIn("20001");
		final View friends = start().findViewById(R.id.mainBottomDiscover);
		// Polls for both the badge drawable and the app-wide count, since they may update at
		// different moments.
		Poll.until("the badge and the count", () -> shadowOf(friends.getBackground()).getCreatedFromResId() == R.drawable.main_users_with_new
				&& app().getFriendsRemindCount() == 1);
	}

	@Test
	public void theMenuEntriesOpenTheirScreens() throws Exception {
		// signed out, the friends and game entries ask for the login first
		Session.signOut();
		MainActivity main = start();
		int[] bar = { R.id.mainBottomMenuSetting, R.id.mainBottomMenuCalendar, R.id.mainBottomDiscover };
		Class<?>[] barScreens = { SettingActivity.class, RightScreenActivity.class, LoginActivity.class };
		// Each bar entry must start its screen; with no user signed in, the friends entry starts
		// the login.
		for (int i = 0; i < bar.length; i++) {
			main.findViewById(bar[i]).performClick();
			assertEquals(barScreens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		int[] menu = { R.id.mainAllCreateEvent, R.id.mainAllCreateAlarm, R.id.mainAllCreateBirthday, R.id.mainAllGame,
				R.id.mainAllFriendsRemind, R.id.mainAllCarePeopleRemind };
		Class<?>[] menuScreens = { EventEditActivity.class, AlarmListActivity.class, BirthdayListActivity.class,
				LoginActivity.class, FriendsRemindEditActivity.class, CareRemindEditActivity.class };
		// The menu items are reached only after the menu entry opens the menu, so it is clicked
		// again each round.
		for (int i = 0; i < menu.length; i++) {
			main.findViewById(R.id.mainBottomMenuEntry).performClick();
			main.findViewById(menu[i]).performClick();
			assertEquals(menuScreens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void backTwiceQuicklyLeaves() throws Exception {
		MainActivity main = start();
		// The first press only arms the exit.
		pressBack(main);
		// Sleeping 2100 ms passes the two-second window, so the next press arms it again instead
		// of leaving.
		Thread.sleep(2100);
		pressBack(main);
		assertFalse("a second press after the two-second window counts as a first", main.isFinishing());
		// The third press comes within the window of the second, so the screen finishes.
		pressBack(main);
		assertTrue(main.isFinishing());
	}

	private static void pressBack(MainActivity main) {
		// Both key down and key up are dispatched, so whichever one the screen handles is
		// delivered.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void theMidnightBroadcastRefreshesTheDate() {
		MainActivity main = start();
		// Looks up the alarm the home screen scheduled for the DATE_UPDATE action; none scheduled
		// fails the next assertion.
		ShadowAlarmManager.ScheduledAlarm midnight = Fixtures.alarm(MainActivityManager.DATE_UPDATE);
		assertNotNull(midnight);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		// The trigger must be exactly midnight at the start of tomorrow, down to zero
		// milliseconds.
		assertEquals(new SimpleDateFormat("yyyyMMdd 00:00:00.000").format(tomorrow.getTime()),
				new SimpleDateFormat("yyyyMMdd HH:mm:ss.SSS").format(new Date(midnight.getTriggerAtMs())));

		((TextView) main.findViewById(R.id.dateDay)).setText("");
		// The day text was blanked just before, so a filled text afterwards can only come from the
		// refresh the alarm triggers.
		shadowOf((AlarmManager) app().getSystemService(AlarmManager.class)).fireAlarm(midnight);
		// Idling the main looper runs the work the broadcast posted.
		shadowOf(main.getMainLooper()).idle();
		assertEquals(new SimpleDateFormat("dd").format(new Date()), text(main, R.id.dateDay));
	}

	@Test
	public void theBannerShowsTheServersRecommendationAndOpensIt() throws Exception {
		// RecommendConfigManager fetched the server's config when the app started (SyncController)
		final Uri config = Uri.parse(app().getString(R.string.recommend_config_url));
		// The length of the seed file on disk marks a complete download.
		final long size = new File("stubs/backend/static/android/recommends_config.txt").length();
		// Waits until the app's cached copy of the config reaches that length, so the home screen
		// reads the whole config.
		Poll.until("the recommendation config", () -> app().getRemoteResource().getFile(config).length() == size);
		MainActivity main = start();
		assertEquals("天冷了，发条关心提醒给Ta", text(main, R.id.recommend_content));

		main.findViewById(R.id.recommend_content).performClick();
		assertEquals(CareRemindEditActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Opening the recommendation hides the banner, and a newly built home screen keeps it
		// hidden.
		assertEquals(View.GONE, main.findViewById(R.id.recommendLayout).getVisibility());
		assertEquals("no banner again that day", View.GONE, start().findViewById(R.id.recommendLayout).getVisibility());
	}
}
