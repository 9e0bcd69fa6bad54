package backend;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the game CGIs (my_calendar_app_get, my_calendar_app_set, my_calendar_media_seting)
 * and for the app events that my_calendar_get carries: the switches (on, notify, remind) of each
 * uin's games and its remind sound; the quiet hours are app 904's remind, begin minutes in the high
 * 16 bits and end minutes in the low 16. A game reminds while it is on with notify bit 3 set; its
 * events are the seeded ones below, today.
 */
final class GameApps {
	/** Seeded game events: appid, time of day, title, content. Their type is the appid (app types are 101 to 900). */
	private static final Object[][] EVENTS = {
			{ 353, "09:30", "农场：白菜成熟了", "快去收菜，晚了会被好友偷走" },
			{ 353, "21:00", "农场：土豆成熟了", "快去收菜，晚了会被好友偷走" },
			{ 358, "12:00", "牧场：小鸡饿了", "记得去喂食" },
	};

	private static final Map<String, Map<Integer, long[]>> switches = new HashMap<String, Map<Integer, long[]>>();
	private static final Map<String, String> sounds = new HashMap<String, String>();

	private GameApps() {
	}

	/** The switches of the uin (one app's with appid), with its remind sound. */
	static synchronized Object get(Backend.Request r) {
		String only = r.form.get("appid");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map.Entry<Integer, long[]> e : switches(r.uin).entrySet()) {
			if (only == null || only.equals(String.valueOf(e.getKey()))) {
				long[] s = e.getValue();
				list.add(Backend.reply("appid", String.valueOf(e.getKey()), "on", s[0], "notify", s[1], "remind", s[2]));
			}
		}
		String sound = sounds.get(r.uin);
		return Backend.reply("code", 0, "switch", list, "mb_sound", sound == null ? "" : sound);
	}

	/** Sets the given fields of one app: on, notify, remind, or the quiet hours as begin and end. */
	static synchronized Object set(Backend.Request r) {
		if (r.uin == null || r.form.get("appid") == null) {
			return Backend.reply("code", -1, "message", "uin and appid needed");
		}
		Map<String, String> f = r.form;
		long[] s = switches(r.uin).get(Integer.valueOf(f.get("appid")));
		if (s == null) {
			s = new long[3];
			switches(r.uin).put(Integer.valueOf(f.get("appid")), s);
		}
		String[] keys = { "on", "notify", "remind" };
		for (int i = 0; i < keys.length; i++) {
			if (f.containsKey(keys[i])) {
				s[i] = Long.parseLong(f.get(keys[i]));
			}
		}
		if (f.containsKey("begin") && f.containsKey("end")) {
			s[2] = Long.parseLong(f.get("begin")) << 16 | Long.parseLong(f.get("end"));
		}
		return Backend.reply("code", 0);
	}

	static synchronized Object setSound(Backend.Request r) {
		if (r.uin == null || r.form.get("mb_sound") == null) {
			return Backend.reply("code", -1, "message", "uin and mb_sound needed");
		}
		sounds.put(r.uin, r.form.get("mb_sound"));
		return Backend.reply("code", 0);
	}

	/** Whether the uin has the game's reminders on. */
	static synchronized boolean reminds(String uin, int appid) {
		long[] s = switches(uin).get(appid);
		return s != null && s[0] != 0 && (s[1] & 1 << 3) != 0;
	}

	/** Today's events of the games the uin has on, as my_calendar_get's "app" items. */
	static synchronized List<Map<String, Object>> events(String uin) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Object[] e : EVENTS) {
			int appid = (Integer) e[0];
			if (reminds(uin, appid)) {
				String[] hm = ((String) e[1]).split(":");
				Calendar c = Calendar.getInstance();
				c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
				c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
				c.set(Calendar.SECOND, 0);
				long begin = c.getTimeInMillis() / 1000;
				list.add(Backend.reply("appid", appid, "begin", begin, "end", begin, "content", e[3], "key",
						appid + "_" + begin, "status", 0, "title", e[2], "type", appid));
			}
		}
		return list;
	}

	private static Map<Integer, long[]> switches(String uin) {
		return switches.computeIfAbsent(uin, k -> new TreeMap<Integer, long[]>());
	}
}
