package com.tencent.qqcalendar.receiver;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The holiday remind on the evening before days off. The app reads the wall clock through
 * java.util.Calendar, which Robolectric does not govern, so HolidayEvening runs in a second JVM whose
 * clock libfaketime (Debian package libfaketime) sets: 2026-09-30 19:00, the eve of National Day, to
 * start with; HolidayEvening moves it on by rewriting the offset file.
 */
public class HolidayRemindTest {

	@Test
	public void theEveningBeforeAHolidayPostsTheRemind() throws Exception {
		File lib = null;
		for (File dir : new File("/usr/lib").listFiles()) {
			File found = new File(dir, "faketime/libfaketime.so.1");
			lib = found.isFile() ? found : lib;
		}
		assertNotNull("libfaketime is needed to set the clock", lib);
		File clock = File.createTempFile("clock", ".txt");
		long start = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2026-09-30 19:00").getTime();
		HolidayEvening.setOffset(clock, (start - System.currentTimeMillis()) / 1000);

		ProcessBuilder child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"),
				"-Djdk.net.hosts.file=" + System.getProperty("jdk.net.hosts.file"),
				"-Drobolectric.usePreinstrumentedJars=false",
				"org.junit.runner.JUnitCore", HolidayEvening.class.getName()).redirectErrorStream(true);
		child.environment().put("LD_PRELOAD", lib.getPath());
		child.environment().put("FAKETIME_TIMESTAMP_FILE", clock.getPath());
		child.environment().put("FAKETIME_CACHE_DURATION", "1");
		// only the wall clock: with monotonic clocks faked too, the JVM's sleeps and waits crawl
		child.environment().put("DONT_FAKE_MONOTONIC", "1");
		child.environment().put("FAKETIME_DONT_FAKE_MONOTONIC", "1");
		child.environment().put("FAKETIME_FORCE_MONOTONIC_FIX", "0");
		Process process = child.start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = process.getInputStream();
		for (int n; (n = in.read()) != -1;) {
			out.write(n);
		}
		assertEquals(out.toString("UTF-8"), 0, process.waitFor());
		clock.delete();
	}
}
