/*
 * Plays a sender and a friend against the test backend, switching between them with
 * Session.signIn, to check reminds sent between friends end to end. The sender fills in the edit
 * screen, answers its friend picker through pickFriends and saves. The friend then finds the
 * remind through the home list's message row or the remind list and accepts or rejects it. Results
 * are checked in the events stored for each uin, via remind(), and in the new-reminder count from
 * FeedsStatisticsGetter. Replies arrive asynchronously, so each check polls.
 */
package com.tencent.qqcalendar.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qqcalendar.Fixtures;
import com.tencent.qqcalendar.Poll;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.Session;
import com.tencent.qqcalendar.manager.EventManager;
import com.tencent.qqcalendar.manager.FeedsStatisticsGetter;
import com.tencent.qqcalendar.manager.activitymanager.CalendarListAdapter;
import com.tencent.qqcalendar.pojos.Event;
import com.tencent.qqcalendar.pojos.RemindEvent;
import com.tencent.qqcalendar.server.converters.EventConverter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reminding friends: sending from the home menu, the friend's list, accepting, the detail. */
@RunWith(RobolectricTestRunner.class)
public class FriendsRemindTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test, ahead of any sign-in or screen built below.
		Backend.start();
	}

	@Test
	public void remindSentToFriendIsAcceptedInFriendsList() throws Exception {
		Session.signIn("20001");
		// fromMenu builds whatever screen the menu entry asks for, so this cast also checks that
		// the entry leads to the remind editor.
		FriendsRemindEditActivity edit = (FriendsRemindEditActivity) fromMenu(R.id.mainAllFriendsRemind).get();
		((EditText) edit.findViewById(R.id.etFriendRemindEditContent)).setText("一起跑步");
		// The friend comes back from the picker with its uin also given as its name.
		pickFriends(edit, R.id.llayFriendRemindEditFriends, "20002");
		edit.findViewById(R.id.top_bar_action).performClick();
		Poll.until("the sent remind in the sender's calendar", () -> edit.isFinishing() && remind("20001", "20001", "一起跑步") != null);

		Session.signIn("20002");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView home = (ListView) main.findViewById(R.id.mainCalendarList);
		// The home list shows the message row only after its data has arrived, hence the poll.
		Poll.until("the new-remind row on the home screen", () -> messageRow(home) >= 0);
		// The row is clicked by position, with a null view and id 0.
		home.performItemClick(null, messageRow(home), 0);
		// The list screen is built from the intent the home screen asked to start and kept as a
		// controller, so its lifecycle can be ended below.
		ActivityController<FriendsRemindListActivity> list = Robolectric.buildActivity(FriendsRemindListActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		ListView listView = (ListView) list.get().findViewById(R.id.lvFriendRemindList);
		Poll.until("the remind in the list", () -> listView.getAdapter().getCount() == 1);
		View row = listView.getAdapter().getView(0, null, listView);
		assertEquals("一起跑步", text(row, R.id.tvFriendsRemindListTitle));
		assertEquals("张伟给你设了一个提醒", text(row, R.id.tvFriendsRemindListOperator));
		row.findViewById(R.id.btnFriendsRemindListAccept).performClick();
		// The accept reply is asynchronous: the row is redrawn from the adapter until its handle
		// view shows the accepted text.
		Poll.until("the accepted mark", () -> text(listView.getAdapter().getView(0, null, listView), R.id.cbFriendsRemindListHandle)
				.equals(list.get().getString(R.string.friend_remind_list_accepted)));

		// After the list screen is torn down, the friend's calendar must hold a copy owned by
		// 20002 with the sender 20001 as host.
		list.pause().stop().destroy();
		Poll.until("the accepted remind in the friend's calendar", () -> remind("20002", "20001", "一起跑步") != null);
	}

	@Test
	public void emptyContentIsRefusedWithTheScreensMessage() throws Exception {
		Session.signIn("20011");
		FriendsRemindEditActivity edit = (FriendsRemindEditActivity) fromMenu(R.id.mainAllFriendsRemind).get();
		pickFriends(edit, R.id.llayFriendRemindEditFriends, "20012");
		((EditText) edit.findViewById(R.id.etFriendRemindEditContent)).setText("  ");
		// Content of only spaces is refused with the screen's own alert; the save action stays
		// enabled and the screen open.
		edit.findViewById(R.id.top_bar_action).performClick();
		assertEquals(edit.getString(R.string.friend_remind_content_is_null), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvAlertMessage)).getText().toString());
		assertTrue(edit.findViewById(R.id.top_bar_action).isEnabled());
		assertFalse(edit.isFinishing());
	}

	@Test
	public void receivedRemindDetailShowsWhoRemindedAndWhat() throws Exception {
		// The event is built from server-style JSON, with begin in Unix seconds one hour ahead and
		// host 20021 carrying the nickname that the detail title shows.
		Event event = EventConverter.convertCalendarEvent(new JSONObject("{\"type\":13,\"flow\":9,\"title\":\"交电费\",\"begin\":"
				+ (System.currentTimeMillis() / 1000 + 3600) + ",\"end\":0,\"hercalendar\":{\"huin\":\"20021\",\"hostnick\":\"小明\",\"who\":[]}}"));
		// The uin is set so that remind("20022", "20021", ...) finds this event.
		event.setUin("20022");
		EventManager.getInstance().save(event);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendsRemindDetaiActivity.class)
				.putExtra("com.tencent.qqcalendar.util.ExtraVar.eventId", remind("20022", "20021", "交电费").getId());
		FriendsRemindDetaiActivity detail = Robolectric.buildActivity(FriendsRemindDetaiActivity.class, intent).setup().get();
		View root = detail.getWindow().getDecorView();
		assertEquals("小明提醒你", text(root, R.id.tvFriendRemindDetailTitle));
		assertEquals("交电费", text(root, R.id.tvFriendRemindDetailTime));
		root.findViewById(R.id.top_bar_action).performClick();
		Intent edit = shadowOf(detail).getNextStartedActivity();
		assertEquals(FriendsRemindEditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(remind("20022", "20021", "交电费").getId(), edit.getIntExtra("request_id", 0));
	}

	@Test
	public void rejectedRemindLeavesFriendsCountAndTellsTheSender() throws Exception {
		Session.signIn("20031");
		// This test builds the editor directly instead of through the home menu.
		FriendsRemindEditActivity edit = Robolectric.buildActivity(FriendsRemindEditActivity.class).setup().get();
		((EditText) edit.findViewById(R.id.etFriendRemindEditContent)).setText("还书");
		pickFriends(edit, R.id.llayFriendRemindEditFriends, "20032");
		edit.findViewById(R.id.top_bar_action).performClick();
		Poll.until("the sent remind in the sender's calendar", () -> edit.isFinishing() && remind("20031", "20031", "还书") != null);

		Session.signIn("20032");
		// The friend's count is 1 for the unhandled remind and drops to 0 once it is rejected.
		assertEquals(1, newReminders());
		ListView listView = (ListView) Robolectric.buildActivity(FriendsRemindListActivity.class).setup().get().findViewById(R.id.lvFriendRemindList);
		Poll.until("the remind in the list", () -> listView.getAdapter().getCount() == 1);
		listView.getAdapter().getView(0, null, listView).findViewById(R.id.btnFriendsRemindListReject).performClick();
		Poll.until("the rejected mark", () -> listView.getAdapter().getView(0, null, listView)
				.findViewById(R.id.cbFriendsRemindListHandle).getVisibility() == View.VISIBLE);
		assertEquals(0, newReminders());

		// Back as the sender, the rejection counts as a new item: the count is 1 until the
		// sender's list has been opened, then 0.
		Session.signIn("20031");
		assertEquals(1, newReminders());
		ListView senders = (ListView) Robolectric.buildActivity(FriendsRemindListActivity.class).setup().get().findViewById(R.id.lvFriendRemindList);
		Poll.until("the notice in the sender's list", () -> senders.getAdapter().getCount() == 1);
		View row = senders.getAdapter().getView(0, null, senders);
		assertEquals("20032拒绝了你的提醒", text(row, R.id.tvFriendsRemindListOperator));
		// A rejection notice has no accept or reject buttons: its action row is gone.
		assertEquals(View.GONE, row.findViewById(R.id.llayFriendsRemindList).getVisibility());
		assertEquals(0, newReminders());
	}

	/** The new-reminder count as the home screen asks for it. */
	private static int newReminders() throws Exception {
		// A one-element array holds the answer because the anonymous listener cannot assign a
		// local; onFail leaves it null, so the poll keeps waiting.
		final FeedsStatisticsGetter.FeedsStatistics[] got = new FeedsStatisticsGetter.FeedsStatistics[1];
		FeedsStatisticsGetter.getInstance().getFeedsStatistics(new FeedsStatisticsGetter.FeedsStatisticsListener() {
			public void onResp(FeedsStatisticsGetter.FeedsStatistics statistics) {
				got[0] = statistics;
			}

			public void onFail() {
			}
		});
		Poll.until("the new-reminder count", () -> got[0] != null);
		return got[0].msgBoxAndMeCount;
	}

	/** Opens the home screen's menu, taps the entry and starts the screen it asks for. */
	static ActivityController<? extends Activity> fromMenu(int entry) throws Exception {
		// Fixtures.homeMenu gives the intent the tapped entry started; its component names the
		// screen class, which is loaded by name to build that screen.
		Intent intent = Fixtures.homeMenu(entry);
		// Class.forName returns Class<?>, so the cast to an Activity subclass is unchecked.
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** Clicks the screen's friends row and answers its friend picker with these uins (as names too). */
	static void pickFriends(Activity screen, int row, String... uins) {
		screen.findViewById(row).performClick();
		// The click only records the picker's intent; the result is handed straight back with
		// receiveResult and RESULT_OK, with names equal to the uins.
		Intent picker = shadowOf(screen).getNextStartedActivity();
		assertEquals(FriendSelectActivity.class.getName(), picker.getComponent().getClassName());
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("uins", uins).putExtra("names", uins));
	}

	/** The position of the home list's row that counts the new reminds, -1 without one. */
	private static int messageRow(ListView home) {
		// Each adapter item is a Map; the first row whose view-type key holds "message" is the
		// new-remind row.
		for (int i = 0; i < home.getAdapter().getCount(); i++) {
			if ("message".equals(((Map<?, ?>) home.getAdapter().getItem(i)).get(CalendarListAdapter.KEY_VIEW_TYPE))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The remind (or care remind) of host huin titled so in uin's calendar. A test waits for the
	 * sender's copy, which the app's sync after sending brings, before it signs in as another uin.
	 */
	static RemindEvent remind(String uin, String huin, String title) {
		// Scans getAllEvents in order and returns the first remind matching host, title and owner
		// uin with a status other than -1; null when none matches, which the polls above wait out.
		for (Event event : EventManager.getInstance().getAllEvents()) {
			if (event instanceof RemindEvent && huin.equals(((RemindEvent) event).getHuin()) && title.equals(event.getTitle())
					&& uin.equals(event.getUin()) && event.getStatus() != -1) {
				return (RemindEvent) event;
			}
		}
		return null;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
