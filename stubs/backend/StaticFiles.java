package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's static file server: /static/&lt;path&gt; answers the file
 * stubs/backend/static/&lt;path&gt; as it is (configs, tips, the offline page bundle, the update
 * package); the query is not read. The discovery pages (page/hot.html, page/friends.html) Subscriptions
 * makes for the uin of the query.
 */
final class StaticFiles {
	private static final File ROOT = new File("stubs/backend/static");

	private StaticFiles() {
	}

	static void serve(HttpExchange exchange, String path) throws IOException {
		File file = new File(ROOT, path.substring("/static/".length()));
		boolean page = path.matches("/static/page/(hot|friends)\\.html");
		byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : ("no such file: " + path).getBytes("UTF-8");
		if (page) {
			Map<String, String> query = new HashMap<String, String>();
			Backend.parse(exchange.getRequestURI().getRawQuery(), query);
			body = Subscriptions.page(query.get("uin"), path.endsWith("friends.html")).getBytes("UTF-8");
		}
		String type = URLConnection.guessContentTypeFromName(file.getName());
		if (type != null) {
			exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		}
		exchange.sendResponseHeaders(file.isFile() || page ? 200 : 404, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
