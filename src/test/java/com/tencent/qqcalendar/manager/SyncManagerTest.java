/*
 * Drives event sync between the local database and the backend, using the backend's add, del and
 * get CGIs to act as the same account's other device. It then checks how the request layer answers
 * after the backend expires a session. Each test uses its own account number, so server-side
 * events from one test do not show up in another. The helpers read both sides: local scans the DAO
 * by title or flow, server fetches the account's event list, and send collects every reply a
 * listener gets for one request.
 */
package com.tencent.qqcalendar.manager;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.tencent.qqcalendar.Fixtures;
import com.tencent.qqcalendar.Poll;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.Session;
import com.tencent.qqcalendar.dao.DaoFactory;
import com.tencent.qqcalendar.pojos.Event;
import com.tencent.qqcalendar.pojos.ScheduleEvent;
import com.tencent.qqcalendar.server.CGIHelper;
import com.tencent.qqcalendar.view.EventEditActivity;
import com.tencent.qqcalendar.view.LoginActivity;
import com.priridor.msf.net.HttpRequestlistener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import backend.Backend;

/**
 * Event sync against the stand-in server, which also plays the user's other device through its CGIs;
 * then the transport's answers to an expired session.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {
	@Before
	public void loggedOut() throws Exception {
		// Runs before every test, so each one begins with the backend up and no account signed in;
		// each test then signs in directly or through the login screen.
		Backend.start();
		Session.signOut();
	}

	@Test
	public void eventSavedLocallyIsOnTheServer() throws Exception {
		Session.signIn("20001");
		EventEditActivity edit = Robolectric.buildActivity(EventEditActivity.class).setup().get();
		((EditText) edit.findViewById(R.id.et_edit_event_title)).setText("周会上行");
		// The tap saves the event and the upload runs in the background, so the test polls rather
		// than asserting at once.
		edit.findViewById(R.id.top_bar_action).performClick();

		// The flow stays 0 until the upload has returned the server's id. A nonzero flow is the
		// key used to find the event on the server.
		Poll.until("the event's upload", () -> local("周会上行") != null && local("周会上行").getFlow() != 0);
		assertEquals("周会上行", server("20001", local("周会上行").getFlow()).getString("title"));
	}

	@Test
	public void eventOnTheServerArrivesAtLogin() throws Exception {
		// The event exists only on the server before login, so finding it locally proves that
		// login brought it down.
		long flow = add("20002", "下行聚会");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.loginUinEditText)).setText("20002");
		((EditText) login.findViewById(R.id.loginPwdEditText)).setText("secret");
		login.findViewById(R.id.loginButton).performClick();

		// The lookup uses the server's flow, not the title, because the title is what gets checked
		// next.
		Poll.until("the server's event", () -> local(flow) != null);
		assertEquals("下行聚会", local(flow).getTitle());
	}

	@Test
	public void deletionOnEitherSideRemovesTheEventOnTheOther() throws Exception {
		Session.signIn("20003");
		long theirs = add("20003", "对方删除");
		ScheduleEvent mine = new ScheduleEvent();
		mine.initDefaultValue();
		mine.setType(1);
		mine.setTitle("本机删除");
		mine.setBeginTime(Calendar.getInstance());
		EventManager.getInstance().saveOrUpdate(mine);
		// One explicit sync should both upload mine and download theirs; the test waits for both
		// before reading mine's server flow.
		SyncManager.getInstance().run();
		Poll.until("the first sync", () -> local(theirs) != null && local("本机删除").getFlow() != 0);
		long mineFlow = local("本机删除").getFlow();

		// The other device deletes theirs on the server while this device deletes mine locally, so
		// the second sync must carry a deletion in each direction.
		Fixtures.post("my_calendar_del", "uin=20003&flow=" + theirs);
		EventManager.getInstance().delEvent(local("本机删除"));
		SyncManager.getInstance().run();

		Poll.until("the deletions", () -> local(theirs) == null && local(mineFlow) == null);
		// The server keeps a deleted event and marks it with status -1, which is why server()
		// still finds it.
		assertEquals(-1, server("20003", mineFlow).getInt("status"));
	}

	@Test
	public void expiredSessionRefreshesTicketsOnceAndResends() throws Exception {
		Session.signIn("20004");
		long flow = add("20004", "过期重发");
		// After this, the backend answers the account's next request as an expired session.
		Backend.expire("20004");
		ScheduleEvent event = new ScheduleEvent();
		event.setFlow(flow);
		// The event carries only the flow the server assigned, which is the id the delete request
		// uses.
		List<String> replies = send(r -> CGIHelper.getHelper().deleteEvent(event, r));

		// Exactly one reply: the listener must see the retried answer only, not the rejected first
		// attempt as well.
		assertEquals(1, replies.size());
		assertEquals(0, new JSONObject(replies.get(0)).getInt("code"));
		assertEquals(-1, server("20004", flow).getInt("status"));
	}

	@Test
	public void expiredSkeyRequestWaitsForTheRefreshAndGoesAgain() throws Exception {
		Session.signIn("20005");
		long flow = add("20005", "等待重发");
		Backend.expire("20005");
		// Same expiry, this time for a read: the request has to wait for the refresh and then go
		// again.
		List<String> replies = send(r -> CGIHelper.getHelper().getEvents(null, null, null, r));

		assertEquals(1, replies.size());
		JSONObject reply = new JSONObject(replies.get(0));
		assertEquals(0, reply.getInt("code"));
		// The resent read returns the account's only event, the one added before the expiry.
		assertEquals(flow, reply.getJSONArray("calendar").getJSONObject(0).getLong("flow"));
	}

	/**
	 * Lets each test pass its CGI call as a lambda that receives the collecting listener.
	 */
	interface Request {
		void send(HttpRequestlistener listener);
	}

	/** The replies the caller's listener gets for one request, once they have settled. */
	private static List<String> send(Request request) throws Exception {
		// Synchronized because the listener may be called on another thread while the test thread
		// polls the list.
		final List<String> replies = Collections.synchronizedList(new ArrayList<String>());
		request.send(new HttpRequestlistener() {
			@Override
			public void handleResponse(String response, long costTime) {
				replies.add(response);
			}

			@Override
			public void handleError(String msg) {
				replies.add(msg);
			}
		});
		Poll.until("the reply", () -> !replies.isEmpty());
		// After the first reply, 300 ms more lets a second, duplicate reply arrive, so the
		// callers' size checks of 1 can catch it.
		Thread.sleep(300);
		return replies;
	}

	/**
	 * Returns the first stored event with this title, or null, so titles must be unique within a
	 * test.
	 */
	private static Event local(String title) {
		for (Event event : DaoFactory.getFactory().getEventDAO().getAllEvents()) {
			if (title.equals(event.getTitle())) {
				return event;
			}
		}
		return null;
	}

	/**
	 * Same scan keyed by the server's flow; a flow of 0 would match any event not yet uploaded.
	 */
	private static Event local(long flow) {
		for (Event event : DaoFactory.getFactory().getEventDAO().getAllEvents()) {
			if (event.getFlow() == flow) {
				return event;
			}
		}
		return null;
	}

	/** Another device of the user adds an event. */
	private static long add(String uin, String title) throws Exception {
		// The title is URL-encoded because it goes in a form body, and the times are fixed far in
		// the future. Returns the flow the server assigned.
		return new JSONObject(Fixtures.post("my_calendar_add", "uin=" + uin + "&localflow=0&type=1&title="
				+ URLEncoder.encode(title, "UTF-8") + "&begin=2030-01-01+10:00:00&end=2030-01-01+11:00:00"))
				.getLong("flow");
	}

	private static JSONObject server(String uin, long flow) throws Exception {
		JSONArray events = new JSONObject(Fixtures.post("my_calendar_get", "uin=" + uin)).getJSONArray("calendar");
		for (int i = 0; i < events.length(); i++) {
			if (events.getJSONObject(i).getLong("flow") == flow) {
				return events.getJSONObject(i);
			}
		}
		// Throws instead of returning null, so a missing event fails the test with its flow named.
		throw new AssertionError("flow " + flow + " not on the server");
	}
}
