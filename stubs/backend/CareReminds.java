package backend;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in for the care remind CGIs (cal_add_tatips, cal_cancel_tatips) and the black list
 * (cal_get_black_list, cal_set_blackuin): a care remind is a type 16 event of the sender and of
 * each friend who has not put the sender on the black list; cancelling it deletes them all.
 * Nicks are those of the seed friends (Friends), else the uins.
 */
final class CareReminds {
	/** The black list of each uin. */
	private static final Map<String, Set<String>> blacks = new HashMap<String, Set<String>>();
	/** Of each care remind, by "uin-flow" of the sender's event: the friends' "uin-flow"s. */
	private static final Map<String, List<String>> copies = new HashMap<String, List<String>>();

	private CareReminds() {
	}

	static synchronized Object add(Backend.Request r) throws IOException {
		long begin = Long.parseLong(r.form.get("begin"));
		if (begin < System.currentTimeMillis() / 1000) {
			return Backend.reply("code", FriendReminds.OVERDUE);
		}
		String title = r.form.get("content");
		String[] fuins = r.form.get("fuin").split(",");
		long flow = EventSync.put(r.uin, FriendReminds.event(16, title, begin, r.uin, fuins, false));
		List<String> friends = new ArrayList<String>();
		for (String fuin : fuins) {
			if (!black(fuin).contains(r.uin)) {
				friends.add(fuin + "-" + EventSync.put(fuin, FriendReminds.event(16, title, begin, r.uin, fuins, true)));
			}
		}
		copies.put(r.uin + "-" + flow, friends);
		Friends.reminded(r.uin, fuins);
		return Backend.reply("code", 0);
	}

	static synchronized Object cancel(Backend.Request r) {
		String key = r.uin + "-" + r.form.get("flow");
		List<String> friends = copies.remove(key);
		if (friends == null) {
			return Backend.reply("code", -1, "message", "提醒已不存在");
		}
		friends.add(key);
		for (String copy : friends) {
			int dash = copy.indexOf('-');
			EventSync.delete(copy.substring(0, dash), Long.parseLong(copy.substring(dash + 1)));
		}
		return Backend.reply("code", 0);
	}

	static synchronized Object getBlackList(Backend.Request r) throws IOException {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (String uin : black(r.uin)) {
			list.add(Backend.reply("nick", Friends.nick(uin), "uin", uin));
		}
		return Backend.reply("code", 0, "black", list);
	}

	/** black_add and black_remove: uins joined by "_". */
	static synchronized Object setBlackList(Backend.Request r) {
		Set<String> black = black(r.uin);
		for (String uin : r.form.get("black_add").split("_")) {
			if (!uin.isEmpty()) {
				black.add(uin);
			}
		}
		for (String uin : r.form.get("black_remove").split("_")) {
			black.remove(uin);
		}
		return Backend.reply("code", 0);
	}

	private static Set<String> black(String uin) {
		return blacks.computeIfAbsent(uin, k -> new TreeSet<String>());
	}
}
