/*
 * Walks the birthday feature through its screens under Robolectric: the list from the home menu,
 * the editor with its solar and lunar pickers, the detail page, the days-before screen, and the
 * friend picker that imports birthdays from the server. Each test starts the backend and signs in
 * 10012. openList stores the list's controller in listController, which row, rowIndex and
 * openDetail read; row pauses and resumes it so the list reloads. openFriendSelect keeps the
 * request intent in selectRequest so the picker's result can be fed back to the list. Server
 * replies come on other threads, so waits poll for up to WAIT seconds.
 */
package com.tencent.qqcalendar.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.icu.util.ChineseCalendar;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.priridor.app.SLLunarDate;
import com.priridor.cache.LocalStringCache;
import com.tencent.common.view.PullToRefreshExpandableListView;
import com.tencent.qqcalendar.Fixtures;
import com.tencent.qqcalendar.Poll;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.Session;
import com.tencent.qqcalendar.manager.EventManager;
import com.tencent.qqcalendar.pojos.BirthDayEvent;
import com.tencent.qqcalendar.pojos.Event;
import com.tencent.qqcalendar.util.DateUtil;
import com.tencent.qqcalendar.widgt.wheelview.CustomDatePickerDialog;
import com.tencent.qqcalendar.widgt.wheelview.CustomLunarDatePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Calendar;
import java.util.Map;

import backend.Backend;

import static com.tencent.qqcalendar.Fixtures.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Birthdays from the home screen's entry (MainActivity, BirthdayListActivity): adding solar and
 * lunar birthdays, their detail, the days-before screen, and importing friends' birthdays through
 * FriendSelectActivity from the stand-in server (seed stubs/backend/friends.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class BirthdayTest {
	/** Server replies come on other threads: waits go on for up to half a minute. */
	private static final int WAIT = 30;
	/**
	 * Set by openList; every helper that reads rows uses the list it opened last, so openList has
	 * to run first.
	 */
	private ActivityController<BirthdayListActivity> listController;
	/**
	 * The intent the list started for a result, kept so the picker's result can be handed back to
	 * the list with receiveResult.
	 */
	private Intent selectRequest;

	@Before
	public void start() throws Exception {
		Backend.start();
		// The friend-cache test finds its cache file by this uin.
		Session.signIn("10012");
	}

	// Adding birthdays

	@Test
	public void solarBirthdayAddedFromHomeIsListedWithItsDaysLeft() throws Exception {
		BirthdayEditActivity edit = next(popupItem(openList(), R.id.addOneBirthday), BirthdayEditActivity.class);
		((EditText) edit.findViewById(R.id.et_edit_birthday_name)).setText("小明");
		// Ten days ahead and twenty years back: the list should show 10 days left and the coming
		// 20th birthday. With today the 1st, the birth date is the 11th of the same month twenty
		// years ago.
		Calendar birth = Calendar.getInstance();
		birth.add(Calendar.DATE, 10);
		birth.add(Calendar.YEAR, -20);
		click(edit.findViewById(R.id.tv_edit_birthday_date));
		CustomDatePickerDialog picker = (CustomDatePickerDialog) ShadowDialog.getLatestDialog();
		// Setting the picker's date directly skips its wheels; pressing set copies it into the
		// editor.
		picker.setCurrentDate(birth);
		click(picker.findViewById(R.id.btn_customdate_set));
		click(edit.findViewById(R.id.top_bar_action));

		assertTrue(edit.isFinishing());
		View row = row("小明");
		assertEquals("10", text(row, R.id.birthday_list_item_left_days_number));
		assertEquals(View.VISIBLE, row.findViewById(R.id.birthday_list_item_left_days_number).getVisibility());
		assertEquals("20岁生日", text(row, R.id.birthday_list_item_age));
	}

	/**
	 * 2023 has a leap second month, so its 八月十五 is the year's ninth month; the next one is
	 * checked against ICU's Chinese calendar (years with and without a leap month follow).
	 */
	@Test
	public void lunarBirthdayDetailShowsItsNextSolarDate() throws Exception {
		BirthdayEditActivity edit = next(popupItem(openList(), R.id.addOneBirthday), BirthdayEditActivity.class);
		((EditText) edit.findViewById(R.id.et_edit_birthday_name)).setText("阿月");
		// The right half of the date switch turns the editor to the lunar calendar and opens the
		// lunar picker.
		click(edit.findViewById(R.id.date_switch_btn).findViewById(R.id.button_switch_right));
		CustomLunarDatePickerDialog picker = (CustomLunarDatePickerDialog) ShadowDialog.getLatestDialog();
		SLLunarDate lunar = new SLLunarDate();
		lunar.setYear(2023);
		lunar.setMonth(8);
		lunar.setDay(15);
		lunar.setLeapMonth(false);
		picker.updateTime(lunar);
		click(picker.findViewById(R.id.btn_customdate_set));
		// The editor writes the picked lunar date with the year in digits and month and day in
		// Chinese numerals.
		assertEquals("农历2023年八月十五", text(edit.getWindow().getDecorView(), R.id.tv_edit_birthday_date));
		click(edit.findViewById(R.id.top_bar_action));

		BirthdayDetailActivity detail = openDetail("阿月");
		// The day count divides by 86400000 and rounds, so an hour gained or lost to a
		// daylight-saving change between the two dates does not change it.
		Calendar today = DateUtil.keepDate(Calendar.getInstance());
		Calendar next = nextMidAutumn(today);
		long days = Math.round((next.getTimeInMillis() - today.getTimeInMillis()) / 86400000.0);
		View page = detail.getWindow().getDecorView();
		// %tm and %<td print the month and day of next, two digits each, from the same argument.
		assertEquals(String.format("(农历八月十五)%tm月%<td日", next), text(page, R.id.birth_day));
		// On the birthday itself days is 0 and the count is left empty.
		assertEquals(days > 0 ? String.valueOf(days) : "", text(page, R.id.remain_day_tv));
		// The saved birth date is shown in both calendars: 2023's 八月十五 fell on 29 September, which
		// also gives the sign and the year's animal checked below.
		assertEquals("2023年09月29日", text(page, R.id.tv_gergorian_birthday_name));
		assertEquals("2023年八月十五", text(page, R.id.tv_lunar_birthday_name));
		assertEquals("兔", text(page, R.id.label_animal_value));
		assertEquals("天秤座", text(page, R.id.label_star_value));
	}

	/** A name is required (spaces do not count) and at most 70 characters; nothing is saved. */
	@Test
	public void emptyNameIsRefused() throws Exception {
		BirthdayEditActivity edit = next(popupItem(openList(), R.id.addOneBirthday), BirthdayEditActivity.class);
		int birthdays = EventManager.getInstance().getAllBirthdayEvent().size();
		EditText name = (EditText) edit.findViewById(R.id.et_edit_birthday_name);
		name.setText("  ");
		click(edit.findViewById(R.id.top_bar_action));
		assertEquals("请输入姓名", alertMessage());
		// One character over the limit of 70: new char[71] holds 71 '\0' characters, which replace
		// turns into 71 copies of 名.
		name.setText(new String(new char[71]).replace('\0', '名'));
		click(edit.findViewById(R.id.top_bar_action));

		assertEquals(edit.getString(R.string.name_too_long), alertMessage());
		assertFalse(edit.isFinishing());
		// The save button stays enabled after a refused save so the name can be corrected and
		// saved again.
		assertTrue(edit.findViewById(R.id.top_bar_action).isEnabled());
		assertEquals(birthdays, EventManager.getInstance().getAllBirthdayEvent().size());
	}

	@Test
	public void deleteFromEditRemovesTheBirthday() throws Exception {
		// Stored directly, without the editor; initDefaultValue fills the fields besides the
		// title.
		BirthDayEvent event = new BirthDayEvent();
		event.initDefaultValue();
		event.setTitle("老李");
		EventManager.getInstance().saveOrUpdate(event);
		BirthdayDetailActivity detail = openDetail("老李");
		click(detail.findViewById(R.id.top_bar_action));
		BirthdayEditActivity edit = Fixtures.next(detail, BirthdayEditActivity.class);
		assertEquals("编辑生日", text(edit.getWindow().getDecorView(), R.id.top_bar_title));
		click(edit.findViewById(R.id.event_delete_btn));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btnPositiveButton));

		assertTrue(edit.isFinishing());
		// The reload drops the deleted row, and rowIndex returns -1 when no row has the title.
		listController.pause().resume();
		assertEquals(-1, rowIndex("老李"));
	}

	/** The open detail page, brought back by another birthday's notification, shows that birthday. */
	@Test
	public void detailReopenedByAnotherNotificationShowsThatBirthday() {
		// Two intents for two stored birthdays; the second is delivered by newIntent while the
		// detail page is paused, as a notification tap on the open page does.
		Intent first = stored("老王").getNotificationIntent(RuntimeEnvironment.getApplication(), 0);
		Intent second = stored("小周").getNotificationIntent(RuntimeEnvironment.getApplication(), 0);
		ActivityController<BirthdayDetailActivity> detail = Robolectric.buildActivity(BirthdayDetailActivity.class, first)
				.setup();
		detail.pause().newIntent(second).resume();
		assertEquals("小周", text(detail.get().getWindow().getDecorView(), R.id.name));
	}

	/** At most three days before can be chosen; "do not remind" clears them; the time is set with a picker. */
	@Test
	public void daysBeforeScreenKeepsAtMostThreeDays() throws Exception {
		BirthdayBeforeRemindEditActivity screen = Robolectric.buildActivity(BirthdayBeforeRemindEditActivity.class)
				.setup().get();
		// The four options are clicked in order; the fourth, a week before, stays unmarked because
		// three are already chosen.
		int[] days = { R.id.thatDay, R.id.oneDayBefore, R.id.twoDayBefore, R.id.oneWeekBefore };
		int[] marks = { R.id.that_day_chosen, R.id.one_day_before_chosen, R.id.two_day_before_chosen,
				R.id.one_week_before_chosen };
		for (int id : days) {
			click(screen.findViewById(id));
		}
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.one_week_before_chosen).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.two_day_before_chosen).getVisibility());
		click(screen.findViewById(R.id.donotRemind));
		for (int id : marks) {
			assertEquals(View.INVISIBLE, screen.findViewById(id).getVisibility());
		}
		click(screen.findViewById(R.id.remindTime));
		// Pressing set without moving the wheels leaves the time shown as 09:00.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_customdate_set));
		assertEquals("09:00", ((TextView) screen.findViewById(R.id.timeText)).getText().toString());
	}

	// Importing friends' birthdays

	@Test
	public void importsTheBirthdaysOfTwoFriendsPickedInFriendSelect() throws Exception {
		FriendSelectActivity select = openFriendSelect();
		pick(friendList(select), "张伟");
		pick(friendList(select), "王芳");
		click(select.findViewById(R.id.top_bar_action));
		// The two activities were built separately, so the picker's result code and intent are
		// delivered to the list for selectRequest by hand.
		shadowOf(listController.get()).receiveResult(selectRequest, shadowOf(select).getResultCode(),
				shadowOf(select).getResultIntent());

		// The alert counts the imported friends; the rows then show the birthdays the server holds
		// for them.
		Poll.until("the import", WAIT, () -> "成功导入2位好友的生日".equals(alertMessage()));
		assertEquals("1990年03月15日", text(row("张伟"), R.id.birthday_list_item_time));
		assertEquals("1988年01月10日", text(row("王芳"), R.id.birthday_list_item_time));
	}

	/**
	 * Search by pinyin initials, here for an account that has reminded nobody (no recent group);
	 * picking the result adds the friend with the avatar the server has for it.
	 */
	@Test
	public void searchingFriendsByPinyinInitialsFindsTheFriend() throws Exception {
		// Replaces the 10012 session signed in by start.
		Session.signIn("10013");
		FriendSelectActivity select = openFriendSelect();
		EditText search = (EditText) select.findViewById(R.id.search_txt_bar);
		ListView found = (ListView) select.findViewById(R.id.friends_listview_search);
		// The text is set again on each poll so the search reruns once the friend list has loaded;
		// zw are the pinyin initials of 张伟.
		Poll.until("the search result", WAIT, () -> {
			search.setText("zw");
			return found.getAdapter().getCount() > 0;
		});
		assertEquals(1, found.getAdapter().getCount());
		View result = found.getAdapter().getView(0, null, found);
		assertEquals("张伟", text(result, R.id.friend_nick));
		found.performItemClick(result, 0, 0);

		LinearLayout chosen = (LinearLayout) select.findViewById(R.id.select_friends);
		assertEquals("张伟", text(chosen.getChildAt(0), R.id.friend_nick));
		ImageView avatar = (ImageView) chosen.getChildAt(0).findViewById(R.id.friend_thumbnail);
		// the server's 50 px avatar takes the place of the 48 px empty head
		Poll.until("the server's avatar", WAIT, () -> avatar.getBackground() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getBackground()).getBitmap().getWidth() == 50);
	}

	/**
	 * The friend list is kept per account (LocalStringCacheTest checks its encryption); offline the
	 * screen shows it from there with the recent friends first (newest remind first); a pull
	 * reloads it from the server.
	 */
	@Test
	public void friendListIsCachedAndRefreshedByPulling() throws Exception {
		FriendSelectActivity first = openFriendSelect();
		// The friend cache file's name ends with the signed-in uin.
		File cache = new File(first.getCacheDir(), "qq_friend_cache_10012");
		// Waits until the recent-friend cache and the friend cache file are both written, so the
		// offline screen has data to show.
		Poll.until("the cached friends", WAIT,
				() -> LocalStringCache.getLocalCacheByUin("qq_recent_friend_cache_") != null && cache.length() > 0);

		ConnectivityManager cm = (ConnectivityManager) first.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// With both network entries gone, the next screen has to load its lists from the cache.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		FriendSelectActivity offline = openFriendSelect();
		ExpandableListAdapter groups = friendList(offline).getExpandableListAdapter();
		// The recent group comes first with its count in the title; 张伟 before 赵磊 follows the
		// newest-remind-first order.
		assertEquals("最近联系人(3)", ((Map<?, ?>) groups.getGroup(0)).get("title"));
		assertEquals("张伟", ((Map<?, ?>) groups.getChild(0, 0)).get("nick"));
		assertEquals("赵磊", ((Map<?, ?>) groups.getChild(0, 1)).get("nick"));

		// Restoring the mobile entry lets the pull reach the server.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		View pull = offline.findViewById(R.id.friends_listview);
		long time = SystemClock.uptimeMillis();
		// A down, a 390 px drag downward and an up, 100 ms apart, make the pull-to-refresh gesture
		// on the list.
		pull.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, 100, 400, 0));
		TextView hint = (TextView) offline.findViewById(R.id.friend_update_hint);
		// The refresh counts as done when the update hint is visible with its text.
		Poll.until("the refresh", WAIT, () -> "好友列表已更新".equals(hint.getText().toString()) && hint.getVisibility() == View.VISIBLE);
	}

	// Helpers

	/** The home screen's birthday entry, in the menu its entry button opens, opens the list. */
	private BirthdayListActivity openList() {
		// homeMenu gives the intent the menu item started; the assertion checks it targets the
		// list.
		Intent intent = Fixtures.homeMenu(R.id.mainAllCreateBirthday);
		assertEquals(BirthdayListActivity.class.getName(), intent.getComponent().getClassName());
		listController = Robolectric.buildActivity(BirthdayListActivity.class, intent).setup();
		return listController.get();
	}

	/** The list's import entry, as its popup starts the friend screen (for a result). */
	private FriendSelectActivity openFriendSelect() throws Exception {
		BirthdayListActivity list = openList();
		click(popupItem(list, R.id.importBirthdayFromQQFriend));
		// The popup starts the friend screen for a result; its intent is kept for the result
		// delivery.
		selectRequest = shadowOf(list).getNextStartedActivityForResult().intent;
		FriendSelectActivity select = Robolectric.buildActivity(FriendSelectActivity.class, selectRequest).setup().get();
		Poll.until("the friend list", WAIT, () -> friendList(select).getExpandableListAdapter().getGroupCount() > 0);
		return select;
	}

	private static ExpandableListView friendList(FriendSelectActivity select) {
		// The pull-to-refresh wrapper holds the ExpandableListView that carries the friend groups.
		return ((PullToRefreshExpandableListView) select.findViewById(R.id.friends_listview)).getRefreshableView();
	}

	/** Clicks the top bar's add button and then the popup's item. */
	private static View popupItem(BirthdayListActivity list, int id) {
		click(list.findViewById(R.id.top_bar_action));
		// The item lives in the latest popup window's content view, which the application shadow
		// tracks.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	private static <T extends Activity> T next(View clicked, Class<T> cls) {
		click(clicked);
		// The clicked view's context is its activity; Fixtures.next builds the activity that one
		// started.
		return Fixtures.next((Activity) clicked.getContext(), cls);
	}

	private BirthdayDetailActivity openDetail(String title) {
		ListView list = (ListView) openList().findViewById(R.id.birthday_list);
		int i = rowIndex(title);
		// openList replaces listController, so rowIndex reads the list just opened.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		return Fixtures.next(listController.get(), BirthdayDetailActivity.class);
	}

	/** Stores a birthday of default values with this name; the stored event (saving leaves its id 0). */
	private static BirthDayEvent stored(String title) {
		// Saving leaves the event's id at 0, so the stored copy is found again by title; the first
		// match is taken and a missing title fails the test.
		BirthDayEvent event = new BirthDayEvent();
		event.initDefaultValue();
		event.setTitle(title);
		EventManager.getInstance().saveOrUpdate(event);
		for (Event saved : EventManager.getInstance().getAllBirthdayEvent()) {
			if (title.equals(saved.getTitle())) {
				return (BirthDayEvent) saved;
			}
		}
		throw new AssertionError("no birthday " + title);
	}

	/** The list row of the birthday, after the list comes back to the front. */
	private View row(String title) {
		// Pausing and resuming reloads the list so rows stored since it opened appear.
		listController.pause().resume();
		ListView list = (ListView) listController.get().findViewById(R.id.birthday_list);
		int i = rowIndex(title);
		if (i < 0) {
			fail("no row " + title);
		}
		return list.getAdapter().getView(i, null, list);
	}

	private int rowIndex(String title) {
		ListView list = (ListView) listController.get().findViewById(R.id.birthday_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Items are maps whose title key holds the shown name; -1 below means no row matched.
			if (title.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("title"))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Finds the friend by nick across all groups, taking the first match, expands its group and
	 * clicks the child there; a nick in no group fails the test.
	 */
	private static void pick(ExpandableListView friends, String nick) {
		ExpandableListAdapter adapter = friends.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				if (nick.equals(((Map<?, ?>) adapter.getChild(g, c)).get("nick"))) {
					friends.expandGroup(g);
					// The packed group and child pair becomes the flat row position
					// performItemClick needs, which exists once the group is expanded.
					int position = friends.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
					friends.performItemClick(adapter.getChildView(g, c, false, null, friends), position, 0);
					return;
				}
			}
		}
		fail("no friend " + nick);
	}

	/** The next 八月十五 from today, by ICU's Chinese calendar. */
	private static Calendar nextMidAutumn(Calendar today) {
		// Starts at the lunar year that holds today and tries its 八月十五; if that is before today,
		// the next year's.
		ChineseCalendar lunar = new ChineseCalendar(today.getTime());
		for (int year = lunar.get(ChineseCalendar.EXTENDED_YEAR);; year++) {
			lunar.clear();
			lunar.set(ChineseCalendar.EXTENDED_YEAR, year);
			// MONTH counts from zero, so 7 is the eighth month; clear leaves the leap flag unset,
			// so the ordinary 八月 is meant.
			lunar.set(ChineseCalendar.MONTH, 7);
			lunar.set(ChineseCalendar.DAY_OF_MONTH, 15);
			// A date equal to today counts, which gives 0 days in the test.
			if (!lunar.getTime().before(today.getTime())) {
				Calendar next = Calendar.getInstance();
				next.setTime(lunar.getTime());
				return next;
			}
		}
	}

	private static String alertMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Null unless the latest dialog is still showing, so an alert already dismissed does not
		// match.
		TextView message = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.tvAlertMessage);
		return message == null ? null : message.getText().toString();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
