package backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the event sync CGIs (my_calendar_add, _update, _del, _get): the events of each uin
 * by flow, each write stamped with the server time (lastmodify), an update keeping the fields it does not
 * carry (a remind's hercalendar); a deletion stays as status -1 so
 * that the increments carry it. The app items of _get are the uin's game events (GameApps); the uins
 * of the seed file white_list.txt also get iswhite and their log_level.
 */
final class EventSync {
	private static final String[] TEXTS = { "title", "content", "sound", "fuin" };
	private static final String[] NUMBERS = { "type", "allday", "cycle", "days", "status", "datetype" };
	/** Times in the requests are local, as the app writes them. */
	private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private static final Map<String, Map<Long, Map<String, Object>>> events = new HashMap<String, Map<Long, Map<String, Object>>>();
	private static long lastFlow = 0;

	private EventSync() {
	}

	static synchronized Object add(Backend.Request r) throws ParseException {
		long flow = ++lastFlow;
		events(r.uin).put(flow, write(flow, r.form));
		return Backend.reply("code", 0, "flow", flow, "localflow", Long.parseLong(r.form.get("localflow")));
	}

	static synchronized Object update(Backend.Request r) throws ParseException {
		long flow = Long.parseLong(r.form.get("flow"));
		if (!events(r.uin).containsKey(flow)) {
			return Backend.reply("code", -1, "message", "no such event");
		}
		events(r.uin).get(flow).putAll(write(flow, r.form));
		return Backend.reply("code", 0);
	}

	static synchronized Object del(Backend.Request r) {
		delete(r.uin, Long.parseLong(r.form.get("flow")));
		return Backend.reply("code", 0);
	}

	/** Marks the event of uin deleted (status -1), if there is one. */
	static synchronized void delete(String uin, long flow) {
		Map<String, Object> event = events(uin).get(flow);
		if (event != null) {
			event.put("status", -1);
			event.put("lastmodify", now());
		}
	}

	/** Stores an event that the server itself writes for uin (a remind from a friend); returns its flow. */
	static synchronized long put(String uin, Map<String, Object> event) {
		long flow = ++lastFlow;
		event.put("flow", flow);
		event.put("lastmodify", now());
		events(uin).put(flow, event);
		return flow;
	}

	/** The events written since begin (all without it), deletions included; the log white list's flags for its uins. */
	static synchronized Object get(Backend.Request r) throws ParseException, IOException {
		long since = r.form.containsKey("begin") ? seconds(r.form.get("begin")) : 0;
		List<Map<String, Object>> changed = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> event : events(r.uin).values()) {
			if ((Long) event.get("lastmodify") >= since) {
				changed.add(event);
			}
		}
		Map<String, Object> reply = Backend.reply("code", 0, "now", now(), "calendar", changed, "app", GameApps.events(r.uin));
		for (String line : Files.readAllLines(Paths.get("stubs/backend/white_list.txt"), StandardCharsets.UTF_8)) {
			String[] f = line.split(" ");
			if (f[0].equals(r.uin)) {
				reply.put("iswhite", 1);
				reply.put("log_level", Integer.parseInt(f[1]));
			}
		}
		return reply;
	}

	private static Map<Long, Map<String, Object>> events(String uin) {
		return events.computeIfAbsent(uin, k -> new LinkedHashMap<Long, Map<String, Object>>());
	}

	/** The event as my_calendar_get gives it, from the fields of an add or update. */
	private static Map<String, Object> write(long flow, Map<String, String> form) throws ParseException {
		Map<String, Object> event = Backend.reply("flow", flow, "begin", seconds(form.get("begin")), "end",
				seconds(form.get("end")), "lastmodify", now());
		for (String key : TEXTS) {
			if (form.containsKey(key)) {
				event.put(key, form.get(key));
			}
		}
		for (String key : NUMBERS) {
			if (form.containsKey(key)) {
				event.put(key, Long.parseLong(form.get(key)));
			}
		}
		List<Map<String, Object>> reminds = new ArrayList<Map<String, Object>>();
		for (int i = 0; form.containsKey("remind" + i); i++) {
			reminds.add(Backend.reply("remind", Long.parseLong(form.get("remind" + i)), "notify", form.get("notify" + i)));
		}
		event.put("remind", reminds);
		return event;
	}

	private static long seconds(String localTime) throws ParseException {
		return TIME.parse(localTime).getTime() / 1000;
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}
}
