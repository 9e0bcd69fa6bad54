package backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for my_calendar_weather: the forecast of the asked city (the seed city its name starts
 * with, so 深圳市 finds 深圳) from the seed file weather.txt; code 1 for a city it does not know.
 */
final class Weather {
	private Weather() {
	}

	static Object answer(Backend.Request r) throws IOException {
		String city = r.form.get("city");
		for (String line : Files.readAllLines(Paths.get("stubs/backend/weather.txt"), StandardCharsets.UTF_8)) {
			String[] f = line.split(" ");
			if (!line.startsWith("#") && city != null && city.startsWith(f[0])) {
				return Backend.reply("code", 0, "weather", Backend.reply("country", "中国", "province", f[1], "city", f[0],
						"am", f[2], "pm", f[3], "high", Integer.parseInt(f[4]), "low", Integer.parseInt(f[5])));
			}
		}
		return Backend.reply("code", 1, "message", "no weather for " + city);
	}
}
