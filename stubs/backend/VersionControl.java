package backend;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

/**
 * Stand-in for calendar_version_control: the release of the seed file update.properties is offered
 * (upgrade 1) to a client whose ver is older, else upgrade 0. Its package is a static file.
 */
final class VersionControl {
	private VersionControl() {
	}

	static Object answer(Backend.Request r) throws IOException {
		Properties release = new Properties();
		try (Reader in = Files.newBufferedReader(Paths.get("stubs/backend/update.properties"), StandardCharsets.UTF_8)) {
			release.load(in);
		}
		String latest = release.getProperty("latest");
		if (!older(r.form.get("ver"), latest)) {
			return Backend.reply("upgrade", 0);
		}
		return Backend.reply("upgrade", 1, "code", 0, "title", release.getProperty("title"),
				"description", release.getProperty("description"), "latest", latest,
				"url", release.getProperty("url"), "force", Integer.parseInt(release.getProperty("force")));
	}

	/** Compares dotted versions part by part: 2.3.0 is older than 2.4.0 and 2.10.0 newer than 2.9. */
	private static boolean older(String ver, String latest) {
		String[] a = ver.split("\\."), b = latest.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y) {
				return x < y;
			}
		}
		return false;
	}
}
