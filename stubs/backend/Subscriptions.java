package backend;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the subscription CGIs: a catalogue of items (the table below) and the items each uin
 * holds. my_subscribe_item_action adds (type=1) or cancels (type=0) one; my_subscribe_item_list
 * lists those held; sub_get_list answers the uin's items changed since max_time (a stamp of this
 * server), cancelled ones with status 0, each with its reminder as new or old; sub_get answers one.
 * The discovery pages list the items (page).
 */
final class Subscriptions {
	/** id, title, source, source order, description, days from the server's start, hour. */
	private static final Object[][] CATALOGUE = { { 1001, "世界杯决赛", "体育", 3, "决赛开赛前提醒你", 3, 20 },
			{ 1002, "新片首映", "电影", 2, "首映当天提醒你", 5, 19 }, { 1003, "跨年晚会", "电视", 1, "晚会开播前提醒你", 7, 21 } };
	private static final Map<String, Object[]> items = new HashMap<String, Object[]>();
	static {
		for (Object[] item : CATALOGUE) {
			items.put(String.valueOf(item[0]), item);
		}
	}

	/** Per uin, item id to {status (1 held, 0 cancelled), stamp}. */
	private static final Map<String, Map<String, long[]>> held = new HashMap<String, Map<String, long[]>>();
	private static final long START = System.currentTimeMillis();
	private static long stamp = START / 1000;

	private Subscriptions() {
	}

	static synchronized Object action(Backend.Request r) {
		String id = r.form.get("id");
		if (!items.containsKey(id)) {
			return Backend.reply("code", -1, "message", "no such item");
		}
		long status = Long.parseLong(r.form.get("type"));
		long[] holding = held(r.uin).get(id);
		if (status == 1 && holding != null && holding[0] == 1) {
			return Backend.reply("code", -410604, "message", "already subscribed");
		}
		held(r.uin).put(id, new long[] { status, ++stamp });
		return Backend.reply("code", 0);
	}

	static synchronized Object list(Backend.Request r) {
		List<Object> subscribes = new ArrayList<Object>();
		for (Map.Entry<String, long[]> e : held(r.uin).entrySet()) {
			if (e.getValue()[0] == 1) {
				Object[] item = items.get(e.getKey());
				long begin = begin(item);
				subscribes.add(Backend.reply("begintime", begin, "endtime", begin + 7200, "bid", item[0], "bigImg", "",
						"name", item[1], "content", item[4]));
			}
		}
		return Backend.reply("code", 0, "subscribes", subscribes);
	}

	/** The items changed since max_time; the first sync (max_time 0) gets only those held. */
	static synchronized Object subList(Backend.Request r) {
		long since = Long.parseLong(r.form.get("max_time"));
		long maxTime = since;
		List<Object> subList = new ArrayList<Object>();
		for (Map.Entry<String, long[]> e : held(r.uin).entrySet()) {
			long[] holding = e.getValue();
			if (holding[1] > since && (since > 0 || holding[0] == 1)) {
				subList.add(sub(items.get(e.getKey()), holding[0]));
				maxTime = Math.max(maxTime, holding[1]);
			}
		}
		return Backend.reply("ecode", 0, "msg", "", "max_time", maxTime, "sub_list", subList);
	}

	/**
	 * The discovery pages: the hot page lists the catalogue, the friends page the items that the
	 * asking uin's friends (the seed friends) hold; each item with its title and time, and links that
	 * call the app's bridge as a page does (AndroidPlat.toPage with the item as JSON).
	 */
	static synchronized String page(String uin, boolean friends) throws IOException {
		StringBuilder items = new StringBuilder();
		for (Object[] item : CATALOGUE) {
			boolean friendHolds = false;
			for (Map.Entry<String, Map<String, long[]>> e : held.entrySet()) {
				long[] holding = e.getValue().get(String.valueOf(item[0]));
				// a seed friend has a nick of its own
				friendHolds |= !e.getKey().equals(uin) && !Friends.nick(e.getKey()).equals(e.getKey()) && holding != null
						&& holding[0] == 1;
			}
			if (friends && !friendHolds) {
				continue;
			}
			String whole = new JSONObject(Backend.reply("id", String.valueOf(item[0]), "title", item[1], "time",
					String.valueOf(begin(item)), "type", 901)).toString();
			String id = new JSONObject(Backend.reply("id", String.valueOf(item[0]))).toString();
			items.append("<p><b>").append(item[1]).append("</b> ")
					.append(new SimpleDateFormat("MM月dd日 HH:mm").format(new Date(begin(item) * 1000))).append("<br>")
					.append(link("addsubscribe", whole, "添加提醒")).append(link("sharetofriends", whole, "分享"))
					.append(link("addcomment", id, "评论")).append(link("subscribedetail", id, "详情")).append("</p>\n");
		}
		String title = friends ? "好友动态" : "热门活动";
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n<body><h3>"
				+ title + "</h3>\n" + (items.length() == 0 ? "<p>暂无新的" + title + "</p>\n" : items) + "</body></html>\n";
	}

	private static String link(String cmd, String param, String label) {
		return "<a href='javascript:AndroidPlat.toPage(\"" + cmd + "\",JSON.stringify(" + param + "))'>" + label + "</a> ";
	}

	static synchronized Object get(Backend.Request r) {
		Object[] item = items.get(r.form.get("item_id"));
		if (item == null) {
			return Backend.reply("ecode", -1, "msg", "no such item");
		}
		long[] holding = held(r.uin).get(r.form.get("item_id"));
		return Backend.reply("ecode", 0, "sub", sub(item, holding == null ? 0 : holding[0]));
	}

	private static Map<String, Object> sub(Object[] item, long status) {
		long begin = begin(item);
		List<Object> reminder = new ArrayList<Object>();
		reminder.add(Backend.reply("time", begin, "content", item[1], "id", item[0]));
		boolean past = begin * 1000 < System.currentTimeMillis();
		return Backend.reply("sub_id", String.valueOf(item[0]), "title", item[1], "des", item[4], "pic", "", "sub_src",
				item[2], "sub_isrc", item[3], "status", status, "appid", "904", "item_id", String.valueOf(item[0]),
				"tag_id", "0", "tpl_id", "1", "type", 901, "new_reminders", past ? new ArrayList<Object>() : reminder,
				"old_reminders", past ? reminder : new ArrayList<Object>());
	}

	/** The item's begin time in seconds: its hour on the day so many days after the server's start. */
	private static long begin(Object[] item) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(START);
		c.add(Calendar.DATE, (Integer) item[5]);
		c.set(Calendar.HOUR_OF_DAY, (Integer) item[6]);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		return c.getTimeInMillis() / 1000;
	}

	private static Map<String, long[]> held(String uin) {
		return held.computeIfAbsent(uin, k -> new LinkedHashMap<String, long[]>());
	}
}
