package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the report CGIs: log upload (cal_log_upload), crash upload
 * (calendar_mobile_crash_report) and usage statistics (my_calendar_oz_report, cgi_mobile_report,
 * calendar_android_report). Each keeps the forms it received.
 */
public final class Reports {

	private static final Map<String, List<Map<String, String>>> received = new HashMap<String, List<Map<String, String>>>();

	private Reports() {
	}

	static Backend.Cgi store(final String cgi) {
		return r -> {
			synchronized (received) {
				received.computeIfAbsent(cgi, k -> new ArrayList<Map<String, String>>()).add(r.form);
			}
			return Backend.reply("code", 0);
		};
	}

	/** The forms the CGI received, oldest first, values decoded. */
	public static List<Map<String, String>> received(String cgi) {
		synchronized (received) {
			return new ArrayList<Map<String, String>>(received.getOrDefault(cgi, new ArrayList<Map<String, String>>()));
		}
	}
}
