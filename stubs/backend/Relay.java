package backend;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The front of the stand-in server: relays each connection of the app to the HttpServer and sends
 * every reply back whole, in one write. The JDK server writes a reply's headers and body apart, and
 * the app reads the log and crash upload replies with available() right after the headers, so it
 * would find the body missing.
 */
final class Relay {

	private Relay() {
	}

	static void start(final ServerSocket front, final int port) {
		daemon(new Runnable() {
			public void run() {
				for (;;) {
					try {
						final Socket app = front.accept();
						final Socket server = new Socket("127.0.0.1", port);
						daemon(new Runnable() {
							public void run() {
								requests(app, server);
							}
						});
						daemon(new Runnable() {
							public void run() {
								replies(server, app);
							}
						});
					} catch (IOException e) {
						return;
					}
				}
			}
		});
	}

	private static void daemon(Runnable task) {
		Thread thread = new Thread(task, "backend relay");
		thread.setDaemon(true);
		thread.start();
	}

	private static void requests(Socket app, Socket server) {
		try {
			InputStream in = app.getInputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				server.getOutputStream().write(buf, 0, n);
			}
			server.shutdownOutput();
		} catch (IOException e) {
			// the other side closed both
		}
	}

	private static void replies(Socket server, Socket app) {
		try {
			BufferedInputStream in = new BufferedInputStream(server.getInputStream());
			for (byte[] reply; (reply = reply(in)) != null;) {
				app.getOutputStream().write(reply);
			}
		} catch (IOException e) {
			// a connection closed
		}
		try {
			app.close();
			server.close();
		} catch (IOException e) {
			// closed already
		}
	}

	/**
	 * One reply: its head, then its body by Content-length, in chunks, or up to the end of the
	 * connection (none of these, with a status that has a body); null at the end.
	 */
	private static byte[] reply(BufferedInputStream in) throws IOException {
		in.mark(1);
		if (in.read() == -1) {
			return null;
		}
		in.reset();
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		String line = line(in, reply);
		long length = line.matches("\\S+ (1\\d\\d|204|304)\\b.*") ? 0 : Long.MAX_VALUE;
		boolean chunked = false;
		while (!(line = line(in, reply).toLowerCase()).isEmpty()) {
			if (line.startsWith("content-length:")) {
				length = Long.parseLong(line.substring(15).trim());
			}
			chunked |= line.startsWith("transfer-encoding:") && line.contains("chunked");
		}
		if (chunked) {
			while ((length = Long.parseLong(line(in, reply).split(";")[0].trim(), 16)) > 0) {
				copy(in, reply, length);
				line(in, reply);
			}
			line(in, reply);
		} else {
			copy(in, reply, length);
		}
		return reply.toByteArray();
	}

	/** Reads a line into the reply and returns it without its end. */
	private static String line(InputStream in, ByteArrayOutputStream reply) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int c; (c = in.read()) != -1;) {
			reply.write(c);
			if (c == '\n') {
				return line.toString().trim();
			}
			line.append((char) c);
		}
		throw new EOFException();
	}

	/** Copies length bytes, or all up to the end when length is Long.MAX_VALUE. */
	private static void copy(InputStream in, ByteArrayOutputStream reply, long length) throws IOException {
		for (long n = 0; n < length; n++) {
			int c = in.read();
			if (c == -1 && length == Long.MAX_VALUE) {
				return;
			}
			if (c == -1) {
				throw new EOFException();
			}
			reply.write(c);
		}
	}
}
