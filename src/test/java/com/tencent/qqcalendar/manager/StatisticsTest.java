/*
 * Checks that launching the start screen sends a usage report whose fields record a start. The
 * report count taken before the launch is the index of the new report, so reports left by earlier
 * tests are not mistaken for it.
 */
package com.tencent.qqcalendar.manager;

import com.tencent.qqcalendar.Poll;
import com.tencent.qqcalendar.view.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import backend.Backend;
import backend.Reports;

import static org.junit.Assert.assertTrue;

/** Usage statistics: counted where they happen, uploaded when the app starts. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

	@Test
	public void startUploadsStartCount() throws Exception {
		Backend.start();
		int before = Reports.received("my_calendar_oz_report").size();
		Robolectric.buildActivity(StartActivity.class).setup();
		Poll.until("the report", () -> Reports.received("my_calendar_oz_report").size() > before);
		// Type 2 counts a start.
		boolean start = false;
		// Only the report at index before is read. One field whose key starts with "type" and
		// whose value is "2" is enough to pass.
		for (Map.Entry<String, String> field : Reports.received("my_calendar_oz_report").get(before).entrySet()) {
			start |= field.getKey().startsWith("type") && field.getValue().equals("2");
		}
		assertTrue(start);
	}
}
