package com.tencent.qqcalendar.util;

import com.tencent.qqcalendar.Fixtures;
import com.tencent.qqcalendar.Poll;
import com.tencent.qqcalendar.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import backend.Backend;
import backend.Reports;

/** The log of an account on the server's white list: uploaded after the home screen starts on Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {

	@Test
	public void aWhiteListedAccountsHomeStartUploadsItsLog() throws Exception {
		Backend.start();
		Fixtures.wifi();
		// 50001 is on the server's log white list, with level 1 (debug and above)
		Session.signIn("50001");
		Fixtures.homeStart("the sync's white list",
				() -> "true".equals(AppContext.getApp().getPreferencesCache().get("is_specailqq_50001")));
		// a few more visits write the debug records that an upload waits for (half a batch of 102)
		for (int i = 0; i < 3; i++) {
			Fixtures.homeStart("", () -> true);
		}
		Poll.until("the log upload", 20, () -> {
			for (Map<String, String> form : Reports.received("cal_log_upload")) {
				if ("50001".equals(form.get("uin")) && form.get("data").contains("50001")) {
					return true;
				}
			}
			return false;
		});
	}
}
