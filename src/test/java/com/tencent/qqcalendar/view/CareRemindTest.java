/*
 * Tests care reminds end to end against the local backend: sending, editing and cancelling one,
 * refusing a friend's remind, the black list and the tips list. send writes a remind from the home
 * menu's entry and waits until the sender's calendar holds it. detail opens the detail screen on a
 * stored event, and status reads an event's status from the server's my_calendar_get reply. Tests
 * that need the receiver's side sign in as the friend and run SyncManager before looking, so the
 * remind is stored locally first.
 */
package com.tencent.qqcalendar.view;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.priridor.cache.LocalStringCache;
import com.priridor.wtlogin.WTLoginManager;
import com.tencent.qqcalendar.Fixtures;
import com.tencent.qqcalendar.Poll;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.Session;
import com.tencent.qqcalendar.manager.SyncManager;
import com.tencent.qqcalendar.pojos.Event;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import backend.Backend;

import static com.tencent.qqcalendar.view.FriendsRemindTest.fromMenu;
import static com.tencent.qqcalendar.view.FriendsRemindTest.pickFriends;
import static com.tencent.qqcalendar.view.FriendsRemindTest.remind;
import static com.tencent.qqcalendar.view.FriendsRemindTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Caring reminds: creating, editing and cancelling one, refusing one and the black list, the tips. */
@RunWith(RobolectricTestRunner.class)
public class CareRemindTest {

	@Before
	public void setUp() throws Exception {
		// Each test signs in itself, so setUp only starts the backend.
		Backend.start();
	}

	@Test
	public void careRemindCreatedThenCancelledIsGoneOnServer() throws Exception {
		Session.signIn("30001");
		send("多喝水", "30002");
		// The friend's copy exists on the server with status 1, which status also reports when the
		// field is missing.
		assertEquals(1, status("30002", "多喝水"));

		CareRemindDetailActivity detail = detail(remind("30001", "30001", "多喝水")).get();
		detail.findViewById(R.id.btn_delete_remind).performClick();
		confirm();
		Poll.until("the cancel", () -> detail.isFinishing());
		// -1 for both users: cancelling reaches the friend's copy as well.
		assertEquals(-1, status("30001", "多喝水"));
		assertEquals(-1, status("30002", "多喝水"));
	}

	@Test
	public void editFromTheDetailSendsTheChangeAndTheDetailShowsIt() throws Exception {
		Session.signIn("30021");
		send("记得吃药", "30002");
		CareRemindDetailActivity detail = detail(remind("30021", "30021", "记得吃药")).get();
		Fixtures.click(detail.findViewById(R.id.top_bar_action));
		// The detail starts the editor for a result; the same request is later handed back
		// together with the editor's result.
		Intent request = shadowOf(detail).getNextStartedActivityForResult().intent;
		CareRemindEditActivity edit = Robolectric.buildActivity(CareRemindEditActivity.class, request).setup().get();
		EditText content = (EditText) edit.findViewById(R.id.etCareRemindEditContent);
		assertEquals("记得吃药", content.getText().toString());
		content.setText("记得按时吃药");
		edit.findViewById(R.id.top_bar_action).performClick();
		assertTrue(edit.isFinishing());
		Poll.until("the change on the server", () -> Fixtures.post("my_calendar_get", "uin=30021").contains("记得按时吃药"));
		// Robolectric doesn't deliver results between separately built activities, so the editor's
		// result is passed to the detail here.
		shadowOf(detail).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("记得按时吃药", text(detail.getWindow().getDecorView(), R.id.remind_content));
	}

	@Test
	public void friendRefusedInDetailIsInBlackList() throws Exception {
		Session.signIn("20005");
		send("早点睡", "30012");
		// The friend signs in and syncs, so the remind reaches the friend's local calendar.
		Session.signIn("30012");
		SyncManager.getInstance().run();
		Poll.until("the care remind in the friend's calendar", () -> remind("30012", "20005", "早点睡") != null);
		CareRemindDetailActivity detail = detail(remind("30012", "20005", "早点睡")).get();
		assertEquals("陈静提醒你", text(detail.getWindow().getDecorView(), R.id.remind_title));
		detail.findViewById(R.id.refuse_remind_button).performClick();
		confirm();
		Poll.until("the refused mark", () -> text(detail.getWindow().getDecorView(), R.id.refuse_remind_button)
				.equals(detail.getString(R.string.is_in_black_list)));

		// The cached black list is removed, so the black list screen has to load it from the
		// server.
		LocalStringCache.removeLocalEncryptionCache("CareRemindBlackList");
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.friend_remind_blacklist).performClick();
		Intent intent = shadowOf(setting).getNextStartedActivity();
		CareRemindBlackListActivity blackList = Robolectric.buildActivity(CareRemindBlackListActivity.class, intent).setup().get();
		ListView list = (ListView) blackList.findViewById(R.id.care_remind_black_list);
		Poll.until("the black list from the server", () -> list.getAdapter().getCount() == 1);
		assertEquals("陈静", text(list.getAdapter().getView(0, null, list), R.id.blacklist_nickname));
	}

	@Test
	public void refuseInADetailReusedForAnotherFriendNamesThatFriend() throws Exception {
		Session.signIn("20006");
		send("出门带伞", "30032");
		Session.signIn("20007");
		send("按时吃饭", "30032");
		Session.signIn("30032");
		SyncManager.getInstance().run();
		Poll.until("both care reminds in the friend's calendar",
				() -> remind("30032", "20006", "出门带伞") != null && remind("30032", "20007", "按时吃饭") != null);
		ActivityController<CareRemindDetailActivity> detail = detail(remind("30032", "20006", "出门带伞"));
		detail.get().findViewById(R.id.refuse_remind_button).performClick();
		// The first refusal is cancelled with the negative button, leaving the detail open.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnNegativeButton).performClick();
		// The same activity gets a new intent for the other sender's remind. The dialog must then
		// name that sender, not the first one.
		detail.pause().newIntent(intent(remind("30032", "20007", "按时吃饭"))).resume();
		detail.get().findViewById(R.id.refuse_remind_button).performClick();
		assertEquals("加入黑名单后将不再收到孙丽的提醒，确定吗？",
				text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvAlertMessage));
	}

	@Test
	public void remindSyncedWhileTheDetailWasStoppedShowsOnReturn() throws Exception {
		Session.signIn("20006");
		send("少喝咖啡", "30031");
		Session.signIn("30031");
		sync(() -> SyncManager.getInstance().run());
		// Opened with the remind's flow as a string extra instead of an event id.
		Intent pushed = new Intent(RuntimeEnvironment.getApplication(), CareRemindDetailActivity.class)
				.putExtra("flow", String.valueOf(remind("30031", "20006", "少喝咖啡").getFlow()));
		ActivityController<CareRemindDetailActivity> detail = Robolectric.buildActivity(CareRemindDetailActivity.class, pushed);
		// Left at once, so the screen's sync ends while it is stopped.
		sync(() -> detail.create().start().resume().pause().stop());
		detail.restart().resume();
		Poll.until("the remind", () -> "赵磊提醒你".equals(text(detail.get().getWindow().getDecorView(), R.id.remind_title)));
	}

	@Test
	public void tipPickedFromTheListBecomesTheContent() {
		CareRemindEditActivity edit = Robolectric.buildActivity(CareRemindEditActivity.class).setup().get();
		((ToggleButton) edit.findViewById(R.id.care_reminder_content_list)).setChecked(true);
		// Checking the toggle pops up the tips, which are the latest popup window's content.
		ListView tips = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertTrue(tips.getAdapter().getCount() > 1);
		tips.performItemClick(null, 1, 1);
		assertEquals(tips.getAdapter().getItem(1), ((EditText) edit.findViewById(R.id.etCareRemindEditContent)).getText().toString());
	}

	/** Sends a care remind from the home menu's entry to the friends and waits for the sender's copy (the app syncs). */
	private static void send(String content, String... friends) throws Exception {
		CareRemindEditActivity edit = (CareRemindEditActivity) fromMenu(R.id.mainAllCarePeopleRemind).get();
		((EditText) edit.findViewById(R.id.etCareRemindEditContent)).setText(content);
		pickFriends(edit, R.id.llayCareRemindEditFriends, friends);
		edit.findViewById(R.id.top_bar_action).performClick();
		// The signed-in uin, used to find the sender's own copy of the remind.
		String uin = WTLoginManager.getInstance().getUin();
		// Both conditions are needed: the editor finishing, and the synced copy appearing in the
		// sender's calendar.
		Poll.until("the sent care remind in the sender's calendar", () -> edit.isFinishing() && remind(uin, uin, content) != null);
	}

	/** The detail screen as the home list opens it for a type 16 event. */
	private static ActivityController<CareRemindDetailActivity> detail(Event event) {
		return Robolectric.buildActivity(CareRemindDetailActivity.class, intent(event)).setup();
	}

	private static Intent intent(Event event) {
		return new Intent(RuntimeEnvironment.getApplication(), CareRemindDetailActivity.class)
				.putExtra("com.tencent.qqcalendar.util.ExtraVar.eventId", event.getId());
	}

	/** Runs what starts syncs and waits for their end: each broadcasts it, and a second passes without another. */
	private static void sync(Runnable start) throws Exception {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Cleared so that only broadcasts from this run count.
		app.clearBroadcastIntents();
		start.run();
		// First waits for an update broadcast, then idles one second at a time until a second
		// passes with no new broadcast.
		Poll.until("the sync", () -> app.getBroadcastIntents().stream()
				.anyMatch(sent -> "com.tencent.qqcalendar.ExtraVar.update_calendar_list".equals(sent.getAction())));
		int seen;
		do {
			seen = app.getBroadcastIntents().size();
			Thread.sleep(1000);
			ShadowLooper.idleMainLooper();
		} while (app.getBroadcastIntents().size() > seen);
	}

	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPositiveButton).performClick();
	}

	/** The status on the server of uin's event with this title (0 when it has none). */
	private static int status(String uin, String title) throws Exception {
		JSONArray events = new JSONObject(Fixtures.post("my_calendar_get", "uin=" + uin)).getJSONArray("calendar");
		// When several events share the title, the last one's status is returned; an event without
		// a status field counts as 1.
		int status = 0;
		for (int i = 0; i < events.length(); i++) {
			if (title.equals(events.getJSONObject(i).getString("title"))) {
				status = events.getJSONObject(i).optInt("status", 1);
			}
		}
		return status;
	}
}
