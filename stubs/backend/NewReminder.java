package backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for my_calendar_new_reminder: the reminds from friends waiting for the uin's answer
 * (seeded from waiting_reminds.txt) and the friends' answers to its own. detail=1 lists them; detail=0 counts them,
 * and flag 1 (something new for the friends entry) while any waits.
 */
final class NewReminder {
	private static final Map<String, List<Map<String, Object>>> waiting = new HashMap<String, List<Map<String, Object>>>();

	static {
		try {
			for (String line : Files.readAllLines(Paths.get("stubs/backend/waiting_reminds.txt"), StandardCharsets.UTF_8)) {
				String[] f = line.split(" ", 7);
				if (!line.startsWith("#")) {
					long begin = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(f[4] + " " + f[5]).getTime() / 1000;
					waiting(f[0]).add(Backend.reply("huin", f[1], "eid", f[3], "begin", begin, "type", 60,
							"onick", f[2], "title", f[6], "ouin", f[1]));
				}
			}
		} catch (IOException | ParseException e) {
			throw new IllegalStateException(e);
		}
	}

	private NewReminder() {
	}

	/** The reminds waiting for uin, items as the list CGI answers them. */
	static synchronized List<Map<String, Object>> waiting(String uin) {
		if (!waiting.containsKey(uin)) {
			waiting.put(uin, new ArrayList<Map<String, Object>>());
		}
		return waiting.get(uin);
	}

	static synchronized Object answer(Backend.Request r) {
		List<Map<String, Object>> items = waiting(r.uin);
		if ("1".equals(r.form.get("detail"))) {
			List<Map<String, Object>> listed = new ArrayList<Map<String, Object>>(items);
			// A friend's answer to the uin's own remind (FriendReminds, type 61 or 62) is listed once.
			items.removeIf(item -> !Integer.valueOf(60).equals(item.get("type")));
			return Backend.reply("code", 0, "item", listed);
		}
		return Backend.reply("code", 0, "count", items.size(), "atme", 0, "friend", 0, "flag", items.isEmpty() ? 0 : 1);
	}
}
