/*
 * Tests the calendar hub under Robolectric against a local backend. Each test starts signed out
 * with no events, then saves events through EventManager or subscribes on the server. It opens the
 * hub the way the home screen does and checks the result in a drawn month grid or in the rows of
 * the event list. openHub must run before the list helpers, because it stores the hub that openTab
 * embeds the tab activity in. The grid is drawn onto Drawn, a canvas that records each text and
 * dot with its position and colour, so days are found by the order their numbers are drawn.
 */
package com.tencent.qqcalendar.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.priridor.msf.net.HttpRequestlistener;
import com.priridor.msf.net.MSFNameValuePair;
import com.tencent.qqcalendar.Fixtures;
import com.tencent.qqcalendar.Poll;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.Session;
import com.tencent.qqcalendar.manager.EventManager;
import com.tencent.qqcalendar.manager.subscription.SubEventParser;
import com.tencent.qqcalendar.pojos.BirthDayEvent;
import com.tencent.qqcalendar.pojos.Event;
import com.tencent.qqcalendar.pojos.EventReadRecord;
import com.tencent.qqcalendar.pojos.ScheduleEvent;
import com.tencent.qqcalendar.server.CGIHelper;
import com.tencent.qqcalendar.util.DateUtil;
import com.tencent.qqcalendar.widgt.monthview.CMonthView;
import com.tencent.qqcalendar.widgt.monthview.CMonthViewLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The calendar hub: the home screen's calendar entry, its month grid, event list and subscription tab. */
@RunWith(RobolectricTestRunner.class)
public class CalendarHubTest {
	/**
	 * ARGB colour of a day number drawn as a day off, compared with the paint colour Drawn
	 * records.
	 */
	private static final int DAY_OFF = 0xffe87b23;
	/**
	 * Colour of a working day's number, including a weekend day that is worked in exchange.
	 */
	private static final int WORKDAY = 0xff3e3e3e;
	/**
	 * Set by openHub and read by openTab and the login test; null until openHub runs.
	 */
	private RightScreenActivity hub;

	@Before
	public void setUp() throws Exception {
		// Every test starts with the backend up, nobody signed in and no saved events, so events
		// and sign-ins of one test don't show in another.
		Backend.start();
		Session.signOut();
		Fixtures.noEvents();
	}

	@Test
	public void gridOfAKnownMonthShowsLunarDaysFestivalsSolarTermsAndDaysOff() {
		Calendar october2024 = Calendar.getInstance();
		october2024.set(2024, Calendar.OCTOBER, 15);
		HashMap<String, Object> param = new HashMap<String, Object>();
		// CMonthView gets its month as a millisecond timestamp under the key timestamp.
		param.put("timestamp", october2024.getTimeInMillis());
		Drawn grid = draw(new CMonthView(RuntimeEnvironment.getApplication(), param));

		// name(n) is the text drawn right after the number n, so the first day of a lunar month
		// shows the month's name instead of a day name.
		assertEquals("九月", grid.name(3).text); // 九月初一
		assertEquals("初二", grid.name(4).text);
		assertEquals("国庆节", grid.name(1).text);
		assertEquals("寒露", grid.name(8).text);
		assertEquals("重阳节", grid.name(11).text);
		assertEquals(DAY_OFF, grid.number(1).color); // National Day, a Tuesday
		assertEquals(WORKDAY, grid.number(8).color);
		assertEquals(WORKDAY, grid.number(12).color); // Saturday worked in exchange
		assertEquals(DAY_OFF, grid.number(13).color);
	}

	@Test
	public void savedEventIsListedUnderItsDateAndMarksItsDay() throws Exception {
		// Tomorrow at 10:00, so the list row reads "10:00" and the grid to check is at most one
		// month ahead.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 1);
		day.set(Calendar.HOUR_OF_DAY, 10);
		day.set(Calendar.MINUTE, 0);
		save(new ScheduleEvent(), "看牙医", day);

		ReminderListActivity list = openHub();
		Calendar now = Calendar.getInstance();
		ViewGroup months = (ViewGroup) list.findViewById(R.id.rightview_layout);
		// The third child of the layout holds the months, indexed by distance from the current
		// month plus 12 per year. For example, an event tomorrow when today is the last day of
		// December gives 0 - 11 + 12 = 1.
		CMonthView month = (CMonthView) ((CMonthViewLayout) months.getChildAt(2)).getChildAt(
				day.get(Calendar.MONTH) - now.get(Calendar.MONTH) + 12 * (day.get(Calendar.YEAR) - now.get(Calendar.YEAR)));
		int date = day.get(Calendar.DATE);
		// Polled, because the mark may not be drawn the first time the month is drawn.
		Poll.until("the mark of the day", () -> draw(month).marked(date));
		// date % 28 + 1 is a different day of the month, e.g. 28 gives 1 and 5 gives 6, so only
		// the event's day is marked.
		assertFalse(draw(month).marked(date % 28 + 1));

		showAsList(list);
		assertEquals("10:00 看牙医", under(rows(list), day));
	}

	@Test
	public void birthdayFilterShowsOnlyBirthdays() throws Exception {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 2);
		day.set(Calendar.HOUR_OF_DAY, 10);
		day.set(Calendar.MINUTE, 0);
		save(new ScheduleEvent(), "看牙医", day);
		// Born the day after the schedule and thirty years earlier, so the list should show this
		// year's birthday with age 30.
		Calendar born = (Calendar) day.clone();
		born.add(Calendar.DATE, 1);
		born.add(Calendar.YEAR, -30);
		save(new BirthDayEvent(), "小明", born);

		ReminderListActivity list = openHub();
		showAsList(list);
		assertEquals("10:00 看牙医", under(rows(list), day));

		// Item 2 of the bottom-left menu is the birthday filter; the assertions after it check
		// that the schedule is gone.
		choose(list, R.id.bottom_left_button, 2);
		// Back to this year, since the birthday is listed under this year's date heading.
		born.add(Calendar.YEAR, 30);
		assertEquals("全天 小明30岁生日", under(rows(list), born));
		assertFalse(rows(list).contains("10:00 看牙医"));
	}

	@Test
	public void subscriptionEventOfTheServerIsListedUnderItsDate() throws Exception {
		// Sign-in is needed to subscribe. The test expects catalogue item 1001 to put a 20:00
		// event three days ahead in the list.
		Session.signIn("10010");
		subscribe("1001");
		ReminderListActivity list = openHub();
		showAsList(list);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 3);
		Poll.until("the subscription event", () -> "20:00 世界杯决赛".equals(under(rows(list), day)));
	}

	/** Subscribes to an item of the server's catalogue as SubscribeEventAddActivity does. */
	private static void subscribe(String id) throws Exception {
		// A one-element array lets the anonymous listener set the flag that the poll below reads.
		final boolean[] done = new boolean[1];
		List<MSFNameValuePair> params = new ArrayList<MSFNameValuePair>();
		params.add(new MSFNameValuePair("id", id));
		CGIHelper.getHelper().addSubscribe(params, new HttpRequestlistener() {
			public void handleResponse(String response, long costTime) {
				done[0] = true;
			}

			public void handleError(String msg) {
			}
		});
		// Only a response sets done; an error leaves it false and Poll keeps waiting.
		Poll.until("the subscription of " + id, () -> done[0]);
	}

	@Test
	public void deleteFromTheLongPressMenuRemovesTheEvent() throws Exception {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 1);
		day.set(Calendar.HOUR_OF_DAY, 8);
		day.set(Calendar.MINUTE, 30);
		save(new ScheduleEvent(), "开会", day);
		// The minute stays 30, so the second event is at 09:30. Both rows fall under one heading,
		// with 08:30 first.
		day.set(Calendar.HOUR_OF_DAY, 9);
		save(new ScheduleEvent(), "写周报", day);

		ReminderListActivity list = openHub();
		showAsList(list);
		List<String> rows = rows(list);
		assertEquals("08:30 开会", under(rows, day));
		ListView view = (ListView) list.findViewById(R.id.schedule_list_layout);
		// The row index is passed as both the position and the id of the long press.
		int row = rows.indexOf("08:30 开会");
		view.getOnItemLongClickListener().onItemLongClick(view, null, row, row);
		Dialog menu = ShadowDialog.getLatestDialog();
		ListView items = (ListView) menu.findViewById(R.id.lvListItem);
		// The menu text is checked before tapping, so a menu in another order fails here instead
		// of taking another action.
		assertEquals("删除", items.getAdapter().getItem(2));
		items.performItemClick(null, 2, 2);

		// Polled, because the list refreshes after the delete; once the deleted row is gone, 09:30
		// is the first row under the heading.
		Poll.until("the list without the deleted event", () -> "09:30 写周报".equals(under(rows(list), day)));
		assertFalse(rows(list).contains("08:30 开会"));
	}

	@Test
	public void tappingAnEventOpensItsDetailAndTheMenuItsEditor() throws Exception {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 1);
		save(new ScheduleEvent(), "开会", day);

		ReminderListActivity list = openHub();
		showAsList(list);
		ListView view = (ListView) list.findViewById(R.id.schedule_list_layout);
		// The hour isn't set here, so the row is found under the date heading whatever time it
		// shows.
		int row = rows(list).indexOf(under(rows(list), day));
		view.performItemClick(null, row, row);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("开会", opened(detail).getTitle());

		// Item 1 of the long-press menu opens the editor on the same event.
		view.getOnItemLongClickListener().onItemLongClick(view, null, row, row);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvListItem)).performItemClick(null, 1, 1);
		Intent edit = shadowOf(list).getNextStartedActivity();
		assertEquals(EventEditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("开会", opened(edit).getTitle());
	}

	private static Event opened(Intent intent) {
		// Both screens get the event id as an int extra; getIntExtra gives 0 when it is missing.
		return EventManager.getInstance().getEventById(intent.getIntExtra("com.tencent.qqcalendar.util.ExtraVar.eventId", 0));
	}

	@Test
	public void subscriptionTabAsksForLoginWhenSignedOut() throws Exception {
		openHub();
		TabHost tabs = (TabHost) hub.findViewById(R.id.tabhost);
		// Choosing the right-hand tab while signed out starts login. The calendar list tab stays
		// current and the switch stays on its left side.
		hub.findViewById(R.id.button_switch_right).performClick();

		Intent login = shadowOf(hub).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The hub class is passed to login as the jump_activity extra.
		assertEquals(RightScreenActivity.class, login.getSerializableExtra("jump_activity"));
		assertEquals("CalendarList", tabs.getCurrentTabTag());
		assertEquals(ButtonSwitch.LEFT_SELECTED, ((ButtonSwitch) hub.findViewById(R.id.tab_switch_btn)).getSelected());
	}

	@Test
	public void subscriptionRemindersOfThePastWeekStayUntilRead() throws Exception {
		// In seconds, the unit of the reply's time fields; 86400 is one day.
		long now = System.currentTimeMillis() / 1000;
		// One new reminder a day ahead and two old ones, two and ten days back.
		JSONObject reply = new JSONObject("{\"sub_list\":[{\"type\":901,"
				+ "\"new_reminders\":[{\"id\":1,\"time\":" + (now + 86400) + ",\"content\":\"明天\"}],"
				+ "\"old_reminders\":[{\"id\":2,\"time\":" + (now - 2 * 86400) + ",\"content\":\"前天\"},"
				+ "{\"id\":3,\"time\":" + (now - 10 * 86400) + ",\"content\":\"十天前\"}]}]}");

		// The ten-day-old reminder is left out and the rest come in day order, so the reminder
		// from two days back is still listed.
		assertEquals(Arrays.asList("前天", "明天"), titles(reply));
		// Marks the first expired event as read; after that only the future reminder is left.
		EventReadRecord.read(new SubEventParser().parse(reply).getExpireTypedEvents().get(0));
		assertEquals(Arrays.asList("明天"), titles(reply));
	}

	/** The titles of the subscription events of a sub_get_list reply, by day as the list shows them. */
	private static List<String> titles(JSONObject reply) {
		List<String> titles = new ArrayList<String>();
		// toSparseArray groups the events by day key. The loop also checks that each event sits
		// under the key of its own begin time.
		SparseArray<List<Event>> byDay = new SubEventParser().parse(reply).toSparseArray();
		for (int i = 0; i < byDay.size(); i++) {
			for (Event event : byDay.valueAt(i)) {
				assertEquals(byDay.keyAt(i), DateUtil.getDayKey(event.getBeginTime()).intValue());
				titles.add(event.getTitle());
			}
		}
		return titles;
	}

	/** Opens the hub with the home screen's calendar entry, showing its first tab. */
	private ReminderListActivity openHub() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.mainBottomMenuCalendar).performClick();
		// The hub is built from the intent the calendar entry started, so it gets whatever extras
		// the home screen passes.
		hub = Robolectric.buildActivity(RightScreenActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		return openTab(ReminderListActivity.class, "CalendarList");
	}

	/** Android's part: the TabHost runs its tab's activity inside the hub, the hub as its parent. */
	private <T extends Activity> T openTab(Class<T> cls, String tag) throws Exception {
		TabHost tabs = (TabHost) hub.findViewById(R.id.tabhost);
		// The tab activity is built from the content intent of the tab spec with this tag.
		ActivityController<T> tab = Robolectric.buildActivity(cls,
				shadowOf(shadowOf(tabs).getSpecByTag(tag)).getContentAsIntent());
		// The parent is set before create, so the hub is the parent from the first lifecycle call.
		shadowOf(tab.get()).setParent(hub);
		T activity = tab.create().start().postCreate(null).resume().get();
		// The tab's decor view is added to the tab content by hand, then the whole hub is measured
		// and laid out at 480 by 800 so the tab's views get sizes.
		tabs.getTabContentView().addView(activity.getWindow().getDecorView());
		View root = hub.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		return activity;
	}

	private static void showAsList(ReminderListActivity list) throws Exception {
		// Item 1 of the bottom-right menu switches the calendar to the list view.
		choose(list, R.id.bottom_right_button, 1);
		// The list counts as loaded once the small progress indicator is gone.
		Poll.until("the list", () -> list.findViewById(R.id.progress_small).getVisibility() == View.GONE);
	}

	/** Taps the button and the given item of the menu it pops up. */
	private static void choose(Activity activity, int button, int item) {
		activity.findViewById(button).performClick();
		// Robolectric keeps the latest popup window; its content holds the quick-action list.
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ListView) menu.findViewById(R.id.lvQuickAction)).performItemClick(null, item, item);
		// Runs pending main-thread work so the choice has taken effect before the caller reads the
		// screen.
		ShadowLooper.idleMainLooper();
	}

	/** The rows of the event list, each as its time and title text. */
	private static List<String> rows(ReminderListActivity list) {
		ListView view = (ListView) list.findViewById(R.id.schedule_list_layout);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			// Each row view is built fresh with no view to reuse. Heading rows come out starting
			// with their date, which is what under matches.
			View row = view.getAdapter().getView(i, null, view);
			rows.add(((TextView) row.findViewById(R.id.schedule_time)).getText() + " "
					+ ((TextView) row.findViewById(R.id.schedule_title)).getText());
		}
		return rows;
	}

	/** The first row under the heading of day, null when the list has no such day. */
	private static String under(List<String> rows, Calendar day) {
		// Month and day with two digits each, then the space that rows() puts between the time and
		// title texts.
		String heading = DateUtil.formatDate(day, "MM月dd日") + " ";
		// Stops one short of the end, since a heading on the last row has nothing under it.
		for (int i = 0; i + 1 < rows.size(); i++) {
			if (rows.get(i).startsWith(heading)) {
				return rows.get(i + 1);
			}
		}
		return null;
	}

	private static void save(Event event, String title, Calendar begin) {
		event.setTitle(title);
		// A clone, so the caller can keep changing its Calendar for the next event, as the delete
		// test does.
		event.setBeginTime((Calendar) begin.clone());
		// as the edit screens do: a schedule is type 1, a birthday lasts all day
		event.setType(event instanceof BirthDayEvent ? 3 : 1);
		event.setAllday(event instanceof BirthDayEvent ? 1 : 0);
		// Saved straight through EventManager, so the hub finds the event when it loads.
		EventManager.getInstance().saveOrUpdate(event);
	}

	private static Drawn draw(CMonthView month) {
		// Width fixed at 480, height left for the view to choose.
		month.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		month.layout(0, 0, 480, month.getMeasuredHeight());
		// The element height serves as the row height that marked uses to tie a dot to a day's
		// number.
		Drawn drawn = new Drawn(month.getElementHeight());
		month.draw(drawn);
		return drawn;
	}

	/** A canvas that keeps the texts drawn on it (where, in which colour) and the dots. */
	private static final class Drawn extends Canvas {
		/**
		 * One drawn item: its text, its baseline position after translation, and its paint colour.
		 * Dots reuse it with null text.
		 */
		static final class Text {
			final String text;
			final float x, y;
			final int color;

			Text(String text, float x, float y, int color) {
				this.text = text;
				this.x = x;
				this.y = y;
				this.color = color;
			}
		}

		final List<Text> texts = new ArrayList<Text>();
		final List<Text> dots = new ArrayList<Text>();
		final int rowHeight;
		/**
		 * Sum of the vertical translations so far. Only y is tracked, so x stays as the view
		 * passed it.
		 */
		float dy;

		Drawn(int rowHeight) {
			// Backed by a real bitmap; only the overridden calls are recorded.
			super(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
			this.rowHeight = rowHeight;
		}

		@Override
		public void translate(float x, float y) {
			// super isn't called, so the canvas itself isn't moved; the offset is applied when a
			// text or dot is recorded.
			dy += y;
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			// Stored at the translated y, so texts in different rows of the grid compare directly.
			texts.add(new Text(text, x, y + dy, paint.getColor()));
		}

		@Override
		public void drawCircle(float x, float y, float radius, Paint paint) {
			dots.add(new Text(null, x, y + dy, paint.getColor()));
		}

		/** The number of day in the grid: the days are drawn in order, each with its name after it. */
		Text number(int day) {
			int next = 1;
			for (int i = 0; i < texts.size(); i++) {
				// Matches the texts "1", "2", "3" in drawing order and skips any text that isn't
				// the next number, such as a week day or lunar name. For day 2, it returns the
				// first "2" drawn after the "1".
				if (texts.get(i).text.equals(String.valueOf(next)) && next++ == day) {
					return texts.get(i);
				}
			}
			// null when the grid draws fewer days or doesn't draw them in order.
			return null;
		}

		Text name(int day) {
			// The text drawn right after the day's number.
			return texts.get(texts.indexOf(number(day)) + 1);
		}

		/** A dot at the top of the day's cell (the cells are as wide as the week day names are apart). */
		boolean marked(int day) {
			// Counts the days on the first row, those sharing the baseline of 1. A month starting
			// in the fifth column has 3.
			int firstRow = 1;
			while (number(firstRow + 1).y == number(1).y) {
				firstRow++;
			}
			// The cell width is the gap between the texts drawn 7 and 6 places before the 1, taken
			// to be adjacent week day names.
			float cell = texts.get(texts.indexOf(number(1)) - 6).x - texts.get(texts.indexOf(number(1)) - 7).x;
			Text number = number(day);
			for (Text dot : dots) {
				// (day + 6 - firstRow) % 7 is the day's column: with 3 days on the first row, day
				// 1 is column 4 and day 4 is column 0. The dot must also lie above the number by
				// less than a row.
				if ((int) (dot.x / cell) == (day + 6 - firstRow) % 7 && dot.y < number.y && number.y - dot.y < rowHeight) {
					return true;
				}
			}
			return false;
		}
	}
}
