package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the static files the app fetches from its hosts (GET /static/...): the files under
 * stubs/static/, by path; 404 for any other.
 */
final class StaticFiles {
	private static final File ROOT = new File("stubs");

	private StaticFiles() {
	}

	static void handle(HttpExchange exchange) throws IOException {
		File file = new File(ROOT, exchange.getRequestURI().getPath());
		byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
		exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
