package backend;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the gift CGIs of game activities (https, activity/get_actdetail and
 * activity/exchange_gift): the seeded packets below with their stock; a uin gets each packet once,
 * and only for a game it has on. Without login tickets (a2key, loginuin) the answer is ecode -20004.
 */
final class Gift {
	/** Seeded packets: actid, appid of the game, packid, name, description, stock. */
	private static final Object[][] PACKETS = {
			{ "1001", 353, "1", "农场新手礼包", "化肥×10，金币×500", 100 },
	};
	private static final int[] left = new int[PACKETS.length];
	private static final Set<String> taken = new HashSet<String>();
	static {
		for (int i = 0; i < PACKETS.length; i++) {
			left[i] = (Integer) PACKETS[i][5];
		}
	}

	private Gift() {
	}

	/** The activity's packets with what is left of each. */
	static synchronized Object detail(Backend.Request r) {
		if (!signed(r)) {
			return Backend.reply("ret", -1, "ecode", -20004);
		}
		List<Map<String, Object>> packets = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < PACKETS.length; i++) {
			if (PACKETS[i][0].equals(r.form.get("actid"))) {
				packets.add(Backend.reply("packid", PACKETS[i][2], "packname", PACKETS[i][3], "packext", PACKETS[i][4],
						"left", left[i]));
			}
		}
		List<Map<String, Object>> acts = new ArrayList<Map<String, Object>>();
		if (!packets.isEmpty()) {
			acts.add(Backend.reply("actid", r.form.get("actid"), "packet", packets));
		}
		return Backend.reply("ret", 0, "actinfo", acts);
	}

	/** ret 0: the packet is the uin's; 1: its game is off; 2: taken before; 3: none left; 4: no such packet. */
	static synchronized Object exchange(Backend.Request r) {
		if (!signed(r)) {
			return Backend.reply("ret", -1, "ecode", -20004);
		}
		String uin = r.form.get("loginuin");
		for (int i = 0; i < PACKETS.length; i++) {
			if (PACKETS[i][0].equals(r.form.get("actid")) && PACKETS[i][2].equals(r.form.get("packid"))) {
				if (!GameApps.reminds(uin, (Integer) PACKETS[i][1])) {
					return Backend.reply("ret", 1, "ecode", 1);
				}
				if (taken.contains(uin + "/" + i)) {
					return Backend.reply("ret", 2, "ecode", 2);
				}
				if (left[i] == 0) {
					return Backend.reply("ret", 3, "ecode", 3);
				}
				left[i]--;
				taken.add(uin + "/" + i);
				return Backend.reply("ret", 0, "ecode", 0);
			}
		}
		return Backend.reply("ret", 4, "ecode", 4);
	}

	private static boolean signed(Backend.Request r) {
		String a2 = r.form.get("a2key");
		String uin = r.form.get("loginuin");
		return a2 != null && !a2.isEmpty() && uin != null && !uin.isEmpty();
	}
}
