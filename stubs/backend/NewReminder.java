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
				String[] f = line.split(" ", 6);
				if (!line.startsWith("#")) {
					long begin = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(f[3] + " " + f[4]).getTime() / 1000;
					waiting(f[0]).add(FriendReminds.item(FriendReminds.INVITE, f[1], f[2], begin, f[5], f[1]));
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
		return waiting.computeIfAbsent(uin, k -> new ArrayList<Map<String, Object>>());
	}

	static synchronized Object answer(Backend.Request r) {
		List<Map<String, Object>> items = waiting(r.uin);
		if ("1".equals(r.form.get("detail"))) {
			List<Map<String, Object>> listed = new ArrayList<Map<String, Object>>(items);
			// A friend's answer to the uin's own remind (FriendReminds, type 61 or 62) is listed once.
			items.removeIf(item -> !Integer.valueOf(FriendReminds.INVITE).equals(item.get("type")));
			return Backend.reply("code", 0, "item", listed);
		}
		return Backend.reply("code", 0, "count", items.size(), "atme", 0, "friend", 0, "flag", items.isEmpty() ? 0 : 1);
	}
}
