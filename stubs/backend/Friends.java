package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the friend CGIs (my_calendar_friend_memo, my_calendar_py_friend,
 * cal_get_recent_uin_list, my_calendar_birthday_import) and the avatar host: every account has the
 * friends of the seed file stubs/backend/friends.txt, with their birthdays, and their avatars
 * stubs/backend/avatars/&lt;uin&gt;.png; the friends each account has reminded start from
 * stubs/backend/reminds.txt and grow with each remind it sends (FriendReminds, CareReminds).
 */
final class Friends {
	private static final String DIR = "stubs/backend/";
	/** Birthdays in the seed are local dates; begin is their local midnight in seconds. */
	private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");
	private static List<String[]> friends;
	private static List<String[]> reminds;

	private Friends() {
	}

	static Object qq(Backend.Request r) throws IOException {
		return list("0");
	}

	static Object pengyou(Backend.Request r) throws IOException {
		return list("1");
	}

	private static Object list(String pf) throws IOException {
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (String[] f : friends(pf)) {
			items.add(Backend.reply("fuin", f[0], "nick", f[1], "group", f[2]));
		}
		return Backend.reply("code", 0, "item", items);
	}

	/** The friends the account has reminded, with the time of the last remind. */
	static synchronized Object recent(Backend.Request r) throws IOException {
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (String[] remind : reminds()) {
			if (remind[0].equals(r.uin)) {
				items.add(Backend.reply("uin", remind[1], "time", Long.parseLong(remind[2])));
			}
		}
		return Backend.reply("code", 0, "recent_friends", items);
	}

	/** Records that uin has just reminded the friends fuins. */
	static synchronized void reminded(String uin, String[] fuins) throws IOException {
		for (String fuin : fuins) {
			reminds().removeIf(remind -> remind[0].equals(uin) && remind[1].equals(fuin));
			reminds().add(new String[] { uin, fuin, String.valueOf(System.currentTimeMillis() / 1000) });
		}
	}

	private static List<String[]> reminds() throws IOException {
		if (reminds == null) {
			reminds = read("reminds.txt");
		}
		return reminds;
	}

	/** The birthdays of the friends fuin (u1|u2) names on platform pf; friends without one are left out. */
	static synchronized Object importBirthdays(Backend.Request r) throws IOException, ParseException {
		List<String> wanted = Arrays.asList(r.form.get("fuin").split("\\|"));
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (String[] f : friends(r.form.get("pf"))) {
			if (wanted.contains(f[0]) && !f[4].equals("-")) {
				items.add(Backend.reply("uin", f[0], "begin", DAY.parse(f[4]).getTime() / 1000, "name", f[1],
						"datetype", Integer.parseInt(f[5])));
			}
		}
		return Backend.reply("code", 0, "item", items);
	}

	/**
	 * GET /qzone/&lt;uin&gt;/&lt;uin&gt;/50: the friend's avatar; without one, an empty body marked
	 * with X-BmpVal 0000000000000000 (the empty head).
	 */
	static void avatar(HttpExchange exchange) throws IOException {
		File file = new File(DIR + "avatars/" + exchange.getRequestURI().getPath().split("/")[2] + ".png");
		byte[] body = new byte[0];
		if (file.exists()) {
			body = Files.readAllBytes(file.toPath());
		} else {
			exchange.getResponseHeaders().set("X-BmpVal", "0000000000000000");
		}
		exchange.getResponseHeaders().set("Content-Type", "image/png");
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/** The nick of uin among the seed friends, else the uin itself. */
	static String nick(String uin) throws IOException {
		for (String[] f : friends("")) {
			if (f[0].equals(uin)) {
				return f[1];
			}
		}
		return uin;
	}

	/** The seed friends on platform pf: uin, nick, group, platforms, birthday, datetype. */
	private static synchronized List<String[]> friends(String pf) throws IOException {
		if (friends == null) {
			friends = read("friends.txt");
		}
		List<String[]> result = new ArrayList<String[]>();
		for (String[] f : friends) {
			if (f[3].contains(pf)) {
				result.add(f);
			}
		}
		return result;
	}

	/** The tab-separated lines of a seed file, comments left out. */
	private static List<String[]> read(String name) throws IOException {
		List<String[]> lines = new ArrayList<String[]>();
		for (String line : Files.readAllLines(new File(DIR + name).toPath(), StandardCharsets.UTF_8)) {
			if (!line.startsWith("#")) {
				lines.add(line.split("\t"));
			}
		}
		return lines;
	}
}
