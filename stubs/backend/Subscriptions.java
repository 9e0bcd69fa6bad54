package backend;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for sub_get_list: the subscriptions every uin holds (the seed table below), each with
 * its reminders. A reminder comes back every year on its day; the reply puts each one's next
 * time in new_reminders and its last past time in old_reminders (times in seconds).
 */
final class Subscriptions {
	/** sub_id, type, title, des, sub_src, sub_isrc, then reminders as "MMdd HH:mm content". */
	private static final String[][] SEED = {
			{ "1", "901", "节日提醒", "节日前一早提醒你", "生活", "2", "0101 09:00 元旦", "0214 09:00 情人节",
					"0308 09:00 妇女节", "0501 09:00 劳动节", "0601 09:00 儿童节", "0910 09:00 教师节",
					"1001 09:00 国庆节", "1225 09:00 圣诞节" },
			{ "2", "901", "健康日", "世界健康主题日", "健康", "1", "0407 10:00 世界卫生日", "0531 10:00 世界无烟日",
					"1201 10:00 世界艾滋病日" } };

	private Subscriptions() {
	}

	static Object list(Backend.Request r) {
		long now = System.currentTimeMillis();
		List<Map<String, Object>> subs = new ArrayList<Map<String, Object>>();
		for (String[] seed : SEED) {
			List<Map<String, Object>> news = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> olds = new ArrayList<Map<String, Object>>();
			for (int i = 6; i < seed.length; i++) {
				Calendar time = Calendar.getInstance();
				time.setTimeInMillis(now);
				time.set(time.get(Calendar.YEAR), Integer.parseInt(seed[i].substring(0, 2)) - 1,
						Integer.parseInt(seed[i].substring(2, 4)), Integer.parseInt(seed[i].substring(5, 7)),
						Integer.parseInt(seed[i].substring(8, 10)), 0);
				time.set(Calendar.MILLISECOND, 0);
				if (time.getTimeInMillis() < now) {
					time.add(Calendar.YEAR, 1);
				}
				int id = Integer.parseInt(seed[0]) * 100 + i;
				news.add(reminder(id, time, seed[i].substring(11)));
				time.add(Calendar.YEAR, -1);
				olds.add(reminder(id, time, seed[i].substring(11)));
			}
			subs.add(Backend.reply("sub_id", seed[0], "type", Integer.parseInt(seed[1]), "title", seed[2], "des",
					seed[3], "pic", "", "sub_src", seed[4], "sub_isrc", Integer.parseInt(seed[5]), "new_reminders",
					news, "old_reminders", olds));
		}
		return Backend.reply("ecode", 0, "msg", "", "max_time", now / 1000, "sub_list", subs);
	}

	private static Map<String, Object> reminder(int id, Calendar time, String content) {
		return Backend.reply("id", id, "time", time.getTimeInMillis() / 1000, "content", content);
	}
}
