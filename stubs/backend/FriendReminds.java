package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the friend remind CGIs that a friend remind push rests on: my_friend_calendar_add
 * keeps a remind for each friend named (fuin="a,b"), my_calendar_new_reminder counts the reminds a
 * uin has received.
 */
final class FriendReminds {

	private static final Map<String, List<Map<String, String>>> received = new HashMap<String, List<Map<String, String>>>();

	private FriendReminds() {
	}

	static synchronized Object add(Backend.Request r) {
		for (String fuin : r.form.get("fuin").split(",")) {
			received.computeIfAbsent(fuin, k -> new ArrayList<Map<String, String>>()).add(r.form);
		}
		return Backend.reply("code", 0);
	}

	static synchronized Object newReminder(Backend.Request r) {
		return Backend.reply("code", 0, "count", received.getOrDefault(r.uin, new ArrayList<Map<String, String>>()).size());
	}
}
