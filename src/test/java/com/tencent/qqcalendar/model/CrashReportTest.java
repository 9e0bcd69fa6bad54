/*
 * Checks that uncaught exceptions are stored as crash records and then sent in one report at a
 * later home-screen start on Wi-Fi, only while the improvement-plan switch is on. Two threads
 * crash and are joined, so both records exist before the first count. With the switch toggled off,
 * a start sends nothing and keeps both records. Toggled back on, a start sends one report naming
 * each message once, after which the stored records are removed.
 */
package com.tencent.qqcalendar.model;

import com.tencent.qqcalendar.Fixtures;
import com.tencent.qqcalendar.Poll;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.dao.DaoFactory;
import com.tencent.qqcalendar.view.BaseSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import backend.Reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Crash records: stored by the app's crash handler, sent after the home screen starts on Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

	@Test
	public void anUncaughtCrashIsSentAtTheNextHomeStartUnlessThePlanIsLeft() throws Exception {
		Backend.start();
		Fixtures.wifi();
		for (String message : new String[] { "crash on an app thread", "another crash" }) {
			Thread crash = new Thread(() -> {
				throw new IllegalStateException(message);
			});
			crash.start();
			// join returns only after the thread has died, by then the uncaught-exception handler
			// has run in it and stored the record.
			crash.join();
		}
		assertEquals(2, DaoFactory.getFactory().getCrashRecordDAO().getAllUnHandledCrashRecord().size());

		// the improve plan's switch, off: nothing is sent, the record waits
		BaseSettingActivity settings = Robolectric.buildActivity(BaseSettingActivity.class).setup().get();
		settings.findViewById(R.id.tbJoinImproveClientPlan).performClick();
		Fixtures.homeStart("", () -> true);
		// There is no report to poll for, so a fixed one-second wait gives any upload time to
		// happen before the counts are checked.
		Thread.sleep(1000);
		assertEquals(0, Reports.received("calendar_mobile_crash_report").size());
		assertEquals(2, DaoFactory.getFactory().getCrashRecordDAO().getAllUnHandledCrashRecord().size());

		settings.findViewById(R.id.tbJoinImproveClientPlan).performClick();
		Fixtures.homeStart("", () -> true);
		Poll.until("the crash report", () -> Reports.received("calendar_mobile_crash_report").size() == 1);
		// each record once
		String data = Reports.received("calendar_mobile_crash_report").get(0).get("data");
		// A limit of -1 keeps trailing empty pieces, so the piece count minus one is the number of
		// occurrences. A message that appears once splits the data into 2 pieces, giving 1.
		assertEquals(1, data.split("crash on an app thread", -1).length - 1);
		assertEquals(1, data.split("another crash", -1).length - 1);
		Poll.until("the sent record's removal",
				() -> DaoFactory.getFactory().getCrashRecordDAO().getAllUnHandledCrashRecord().isEmpty());
	}
}
