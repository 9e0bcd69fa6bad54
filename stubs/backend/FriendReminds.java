package backend;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the friend remind CGIs (my_friend_calendar_add, my_calendar_new_reminder,
 * my_friend_calendar_action): a remind sent by one uin is a type 13 event of the sender and an
 * invite (type 60) in each friend's box until the friend accepts it (the event is written to the
 * friend's calendar) or rejects it; the sender then gets a notice (61 accepted, 62 rejected), which
 * stays until the list has shown it once. Nicks are those of the seed friends (Friends), else the uins.
 */
final class FriendReminds {
	static final int OVERDUE = -410620;
	private static final int INVITE = 60;

	/** The items of each uin's box, as my_calendar_new_reminder lists them. */
	private static final Map<String, List<Map<String, Object>>> boxes = new HashMap<String, List<Map<String, Object>>>();

	private FriendReminds() {
	}

	static synchronized Object add(Backend.Request r) throws IOException {
		long begin = Long.parseLong(r.form.get("begin"));
		if (begin < System.currentTimeMillis() / 1000) {
			return Backend.reply("code", OVERDUE);
		}
		String title = r.form.get("content");
		String[] fuins = r.form.get("fuin").split(",");
		long eid = EventSync.put(r.uin, event(13, title, begin, r.uin, fuins, "1".equals(r.form.get("my"))));
		for (String fuin : fuins) {
			box(fuin).add(item(INVITE, r.uin, eid, begin, title, r.uin));
		}
		return Backend.reply("code", 0);
	}

	/**
	 * detail 1: the items of the box, whose notices are then dropped; detail 0: how many are new
	 * (invites not yet past, notices).
	 */
	static synchronized Object newReminder(Backend.Request r) {
		List<Map<String, Object>> box = box(r.uin);
		if ("1".equals(r.form.get("detail"))) {
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>(box);
			box.removeIf(item -> (Integer) item.get("type") != INVITE);
			return Backend.reply("code", 0, "item", items);
		}
		long now = System.currentTimeMillis() / 1000;
		int count = 0;
		for (Map<String, Object> item : box) {
			if ((Integer) item.get("type") != INVITE || (Long) item.get("begin") >= now) {
				count++;
			}
		}
		return Backend.reply("code", 0, "count", count);
	}

	/** Accepts (type 1) or rejects (type 0) the invite eid of huin in the box of uin. */
	static synchronized Object action(Backend.Request r) throws IOException {
		String huin = r.form.get("huin");
		for (Iterator<Map<String, Object>> it = box(r.uin).iterator(); it.hasNext();) {
			Map<String, Object> item = it.next();
			if ((Integer) item.get("type") == INVITE && huin.equals(item.get("huin"))
					&& r.form.get("eid").equals(String.valueOf(item.get("eid")))) {
				it.remove();
				String title = (String) item.get("title");
				long begin = (Long) item.get("begin");
				boolean accept = "1".equals(r.form.get("type"));
				if (accept) {
					EventSync.put(r.uin, event(13, title, begin, huin, new String[] { r.uin }, true));
				}
				box(huin).add(item(accept ? 61 : 62, huin, (Long) item.get("eid"), begin, title, r.uin));
				return Backend.reply("code", 0);
			}
		}
		return Backend.reply("code", -1, "message", "提醒已不存在");
	}

	/** A remind event of host huin for the uins in who, as my_calendar_get gives it; it rings at begin if remind. */
	static Map<String, Object> event(int type, String title, long begin, String huin, String[] who, boolean remind)
			throws IOException {
		List<Map<String, Object>> members = new ArrayList<Map<String, Object>>();
		for (String uin : who) {
			members.add(Backend.reply("uin", uin, "nick", Friends.nick(uin), "confirm", 0));
		}
		List<Map<String, Object>> reminds = new ArrayList<Map<String, Object>>();
		if (remind) {
			reminds.add(Backend.reply("remind", 0, "notify", "18"));
		}
		return Backend.reply("type", type, "title", title, "begin", begin, "end", begin, "remind", reminds,
				"hercalendar", Backend.reply("huin", huin, "hostnick", Friends.nick(huin), "who", members));
	}

	private static Map<String, Object> item(int type, String huin, long eid, long begin, String title, String ouin)
			throws IOException {
		return Backend.reply("huin", huin, "eid", eid, "begin", begin, "type", type, "onick", Friends.nick(ouin), "title",
				title, "ouin", ouin);
	}

	private static List<Map<String, Object>> box(String uin) {
		List<Map<String, Object>> box = boxes.get(uin);
		if (box == null) {
			box = new ArrayList<Map<String, Object>>();
			boxes.put(uin, box);
		}
		return box;
	}
}
