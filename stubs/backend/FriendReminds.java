package backend;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the friend remind CGIs my_friend_calendar_add and my_friend_calendar_action: a remind
 * sent by one uin is a type 13 event of the sender and an invite (type 60) waiting in each friend's
 * list of my_calendar_new_reminder (NewReminder) until the friend accepts it (the event is written
 * to the friend's calendar) or rejects it; the sender then gets a notice (61 accepted, 62 rejected).
 * Nicks are those of the seed friends (Friends), else the uins.
 */
final class FriendReminds {
	static final int OVERDUE = -410620;
	static final int INVITE = 60;

	private FriendReminds() {
	}

	static Object add(Backend.Request r) throws IOException {
		long begin = Long.parseLong(r.form.get("begin"));
		if (begin < System.currentTimeMillis() / 1000) {
			return Backend.reply("code", OVERDUE);
		}
		String title = r.form.get("content");
		String[] fuins = r.form.get("fuin").split(",");
		synchronized (NewReminder.class) {
			long eid = EventSync.put(r.uin, event(13, title, begin, r.uin, fuins, "1".equals(r.form.get("my"))));
			for (String fuin : fuins) {
				NewReminder.waiting(fuin).add(item(INVITE, r.uin, eid, begin, title, r.uin));
			}
		}
		Friends.reminded(r.uin, fuins);
		return Backend.reply("code", 0);
	}

	/** Accepts (type 1) or rejects (type 0) the invite eid of huin waiting for uin. */
	static Object action(Backend.Request r) throws IOException {
		String huin = r.form.get("huin");
		synchronized (NewReminder.class) {
			for (Iterator<Map<String, Object>> it = NewReminder.waiting(r.uin).iterator(); it.hasNext();) {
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
					NewReminder.waiting(huin).add(item(accept ? 61 : 62, huin, item.get("eid"), begin, title, r.uin));
					return Backend.reply("code", 0);
				}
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

	static Map<String, Object> item(int type, String huin, Object eid, long begin, String title, String ouin)
			throws IOException {
		return Backend.reply("huin", huin, "eid", eid, "begin", begin, "type", type, "onick", Friends.nick(ouin), "title",
				title, "ouin", ouin);
	}
}
