/*
 * Feeds push messages into the app by two routes, the broadcast the push SDK's receiver handles
 * and the other channel's push listener. It then checks which processor takes each type and
 * command, which screen a posted notice opens, and the effects of the clear and log commands. It
 * also checks that login registers the account with the push service and that boot completion
 * starts that service. The friend-remind tests first have one account send a remind to another,
 * then sign in as the receiver.
 */
package com.tencent.qqcalendar.notification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.priridor.msf.net.HttpRequestlistener;
import com.priridor.msf.net.MSFNameValuePair;
import com.qq.jce.wup.UniAttribute;
import com.tencent.android.tpush.PushManager;
import com.tencent.android.tpush.TPushBaseReceiver;
import com.tencent.android.tpush.encrypt.Rijndael;
import com.tencent.android.tpush.service.PushService;
import com.tencent.qqcalendar.Fixtures;
import com.tencent.qqcalendar.Poll;
import com.tencent.qqcalendar.Session;
import com.tencent.qqcalendar.dao.DaoFactory;
import com.tencent.qqcalendar.dao.LogDAOImpl;
import com.tencent.qqcalendar.notification.processor.NotificationProcessorFactory;
import com.tencent.qqcalendar.pojos.Event;
import com.tencent.qqcalendar.pojos.ScheduleEvent;
import com.tencent.qqcalendar.server.CGIHelper;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.view.FriendsRemindListActivity;
import com.tencent.qqcalendar.view.MainActivity;
import com.tencent.wns.WnsEngine;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import backend.Backend;
import backend.Reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages from both channels, routed by type, and the push service's own start. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * The Robolectric application; broadcasts, started activities and started services are read
	 * back through its shadow.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	@Test
	public void friendRemindPushOpensRemindList() throws Exception {
		remind("31001", "31002");
		push("{\"type_android\":105,\"alert_android\":\"好友提醒你\"}");
		assertEquals(FriendsRemindListActivity.class.getName(), tapNotice("好友提醒你"));
	}

	@Test
	public void wnsPushRoutesTheSame() throws Exception {
		remind("31003", "31004");
		UniAttribute packet = new UniAttribute();
		packet.put("type_android", 106);
		packet.put("alert_android", "好友提醒你");
		// The encoded packet goes through the same routing as the broadcast route. Type 106 here
		// and 105 above both lead to the remind list.
		WnsEngine.getInstance().getPushListener().onPushReceived(packet.encode());
		assertEquals(FriendsRemindListActivity.class.getName(), tapNotice("好友提醒你"));
	}

	@Test
	public void unknownTypePostsGenericNotice() throws Exception {
		push("{\"type_android\":77,\"alert_android\":\"新功能\"}");
		// Type 77 has no processor with a screen of its own, so the generic notice opens the main
		// screen.
		assertEquals(MainActivity.class.getName(), tapNotice("新功能"));
	}

	/** The other types and commands, and what is dropped: no type, a command without cmd or with an unknown one. */
	@Test
	public void routesByTypeAndCommand() throws Exception {
		// Each row pairs a message with the simple name of the processor class expected for it.
		// The message is passed as the assert's text, so a failing row names itself.
		String[][] routes = { { "{\"type_android\":0}", "GameNotificationProcessor" },
				{ "{\"type_android\":3}", "SubscribeNotificationProcessor" },
				{ "{\"type_android\":6}", "NewSubscriptionNotificationProcessor" },
				{ "{\"type_android\":16}", "CareRemindNotificationProcessor" },
				{ "{\"type_android\":9999,\"cmd\":4}", "UrlNotificationProcessor" },
				{ "{\"type_android\":9999,\"cmd\":5}", "ForceSyncProcessor" },
				{ "{\"alert_android\":\"x\"}", "DoNothingProcessor" },
				{ "{\"type_android\":9999}", "DoNothingProcessor" },
				{ "{\"type_android\":9999,\"cmd\":7}", "DoNothingProcessor" } };
		for (String[] route : routes) {
			assertEquals(route[0], route[1],
					NotificationProcessorFactory.createProcessor(new JSONObject(route[0]), app).getClass().getSimpleName());
		}
	}

	@Test
	public void clearCommandReplacesLocalEventsWithServers() throws Exception {
		Session.signInAfresh("31005");
		Fixtures.post("my_calendar_add", "uin=31005&localflow=1&type=1&title=" + URLEncoder.encode("服务器上的", "UTF-8")
				+ "&begin=2030-01-01+10:00:00&end=2030-01-01+11:00:00");
		Event stale = new ScheduleEvent();
		stale.setUin("31005");
		stale.setTitle("本地旧的");
		stale.setFlow(999);
		stale.setSyncStatus(1);
		stale.setBeginTime(Calendar.getInstance());
		stale.setEndTime(Calendar.getInstance());
		DaoFactory.getFactory().getEventDAO().saveEvent(stale);
		// Type 9999 with cmd 2 is the clear command; afterwards only the server's event may remain
		// for the account.
		push("{\"type_android\":9999,\"cmd\":2}");
		Poll.until("the server's event", () -> titles("31005").contains("服务器上的"));
		// A one-element list prints as [title], so any leftover stale event makes this string
		// differ.
		assertEquals("[服务器上的]", titles("31005").toString());
	}

	@Test
	public void logCommandUploadsStoredRecords() throws Exception {
		// The log thread starts with the first record and drops records until its looper runs.
		LogUtil.f().E("start");
		Thread.sleep(200);
		for (int i = 0; i < 60; i++) {
			LogUtil.f().E("记录" + i);
		}
		final LogDAOImpl logs = DaoFactory.getFactory().getLogRecordDAO();
		Poll.until("the stored records", () -> logs.getUnPostedLogRecord(100, 4).size() >= 60);
		// Uploads received before the push are skipped below, so only those the log command caused
		// are joined.
		int before = Reports.received("cal_log_upload").size();
		// Command 3 uploads stored logs; lv carries the same level 4 the DAO query above uses.
		push("{\"type_android\":9999,\"cmd\":3,\"lv\":4}");
		// Batches go up until fewer than half a batch (51) is left unposted.
		Poll.until("the uploads", () -> logs.getUnPostedLogRecord(100, 4).size() < 51);
		List<Map<String, String>> uploads = Reports.received("cal_log_upload");
		StringBuilder uploaded = new StringBuilder();
		for (Map<String, String> upload : uploads.subList(before, uploads.size())) {
			uploaded.append(upload.get("data"));
		}
		// The joined upload data must include the first of the 60 records.
		assertTrue(uploaded.toString().contains("记录0"));
	}

	@Test
	public void loginRegistersWithPushService() throws Exception {
		Session.signInAfresh("31006");
		// the registration waits 5 s for the push service to start
		Robolectric.setupService(PushService.class);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
		Poll.until("the token", () -> !PushManager.getInstance().getToken(app).isEmpty());
		// the request the push service answered names the account as the push SDK sends it
		Poll.until("the registration of 31006", () -> registered().contains(Rijndael.encrypt("31006")));
	}

	@Test
	public void bootStartsPushService() throws Exception {
		// Runs queued main-looper work, so the start the app requested at launch is recorded
		// before it is drained.
		idle();
		// Drops the start the app asked for when it started.
		while (shadowOf(app).getNextStartedService() != null) {
		}
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	private void push(String content) {
		// The same action the push SDK's receiver handles, with the message JSON as content and a
		// fixed message id.
		app.sendBroadcast(new Intent(TPushBaseReceiver.ACTION_PUSH_MESSAGE).putExtra("content", content).putExtra("msgId", 1L));
	}

	/** Taps the notice that shows text and returns the screen it starts. */
	private String tapNotice(String text) throws Exception {
		final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Poll.until("the notice", () -> !shadowOf(manager).getAllNotifications().isEmpty());
		// Only the first notice is read, so callers expect exactly one to be posted.
		Notification notice = shadowOf(manager).getAllNotifications().get(0);
		assertEquals(text, notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Sending the content intent records the activity it starts on the app's shadow, which is
		// read back next.
		notice.contentIntent.send();
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	/** from sends a remind to friend, then friend logs in. */
	private void remind(String from, String friend) throws Exception {
		Session.signInAfresh(from);
		final AtomicBoolean sent = new AtomicBoolean();
		List<MSFNameValuePair> params = new ArrayList<MSFNameValuePair>();
		params.add(new MSFNameValuePair("uin", from));
		params.add(new MSFNameValuePair("fuin", friend));
		params.add(new MSFNameValuePair("content", "开会"));
		params.add(new MSFNameValuePair("my", "0"));
		// One hour ahead, in seconds since the epoch: now at 1,000,000 s gives 1,003,600.
		params.add(new MSFNameValuePair("begin", String.valueOf(System.currentTimeMillis() / 1000 + 3600)));
		CGIHelper.getHelper().addFriendRemind(params, new HttpRequestlistener() {
			public void handleResponse(String response, long time) {
				sent.set(true);
			}

			public void handleError(String msg) {
			}
		});
		// The listener sets the flag only on a response, so an error leaves it false and the poll
		// keeps waiting.
		Poll.until("the remind sent", sent::get);
		// The friend signs in last, so the remind push that follows is handled as that account.
		Session.signInAfresh(friend);
	}

	/** The accounts of the registrations the app has sent to the push service. */
	private List<String> registered() {
		List<String> accounts = new ArrayList<String>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			// Keeps only broadcasts with the push SDK's register action and takes their account
			// extra.
			if ("com.tencent.android.tpush.action.REGISTER".equals(intent.getAction())) {
				accounts.add(intent.getStringExtra("account"));
			}
		}
		return accounts;
	}

	/**
	 * Titles of stored events of one account, in DAO order.
	 */
	private List<String> titles(String uin) {
		List<String> titles = new ArrayList<String>();
		for (Event event : DaoFactory.getFactory().getEventDAO().getAllEvents()) {
			if (uin.equals(event.getUin())) {
				titles.add(event.getTitle());
			}
		}
		return titles;
	}

	private static void idle() {
		// Runs everything queued on the main looper, such as work posted by broadcast receivers.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
