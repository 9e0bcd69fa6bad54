/*
 * Follows an app update from the start screen's version check, through the home-screen dialog, the
 * download service and its progress screen, to the install intent. It also checks that declining a
 * version for good stops the dialog from coming back. The backend offers version 2.4.0 and serves
 * its APK, which the downloaded file must match byte for byte. Both tests share one backend,
 * started once for the class.
 */
package com.tencent.qqcalendar.notification;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.qqcalendar.BaseApp;
import com.tencent.qqcalendar.Poll;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.util.PhoneUtil;
import com.tencent.qqcalendar.view.MainActivity;
import com.tencent.qqcalendar.view.ShowUpdateActivity;
import com.tencent.qqcalendar.view.StartActivity;
import com.tencent.qqcalendar.widgt.UpdateInfoDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import backend.Backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check at start, its dialog on the home screen, the download and its progress screen. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@BeforeClass
	public static void server() throws Exception {
		Backend.start();
	}

	@Test
	public void anUpdateOfferedByTheServerIsDownloadedWithItsProgressShown() throws Exception {
		final BaseApp app = (BaseApp) RuntimeEnvironment.getApplication();
		app.getPreferencesCache().put("app_first_run_flag", PhoneUtil.getCurrentVersionName());
		// External storage is mounted with 10000 blocks, all of them free, so the download has
		// somewhere to write.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);

		// StartActivity asks the server (2.4.0 in its seed) and goes on to the home screen
		final StartActivity start = Robolectric.buildActivity(StartActivity.class,
				new Intent(Intent.ACTION_MAIN).setClass(app, StartActivity.class)).setup().get();
		// A one-element array, so the lambda can hand back the intent it removed from the queue.
		final Intent[] home = new Intent[1];
		Poll.until("the home screen", () -> (home[0] = shadowOf(start).getNextStartedActivity()) != null);
		// The check finishes asynchronously; building the home screen before needUpdate turns true
		// would show no dialog.
		Poll.until("the update check", () -> app.getVersionCtroller().needUpdate());
		Robolectric.buildActivity(MainActivity.class, home[0]).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof UpdateInfoDialog && dialog.isShowing());
		assertEquals("最新版本： 2.4.0", ((TextView) dialog.findViewById(R.id.tvVersionName)).getText().toString());
		dialog.findViewById(R.id.btnPositiveButton).performClick();

		Intent download;
		do {
			// Other services may be started first. Each call removes one intent, so the loop skips
			// them until it reaches the update service.
			download = shadowOf(app).getNextStartedService();
		} while (!QQUpdateService.class.getName().equals(download.getComponent().getClassName()));
		assertEquals("http://calendar.snsapp.qq.com/static/android/calendar_2.4.0.apk", download.getStringExtra("url"));
		// The service is created but not started, and binding is wired by hand, so the progress
		// screen connects to this same instance before the download begins.
		ServiceController<QQUpdateService> service = Robolectric.buildService(QQUpdateService.class, download).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, QQUpdateService.class),
				service.get().onBind(download));
		// the progress screen the download's notification opens, bound to the service
		final ShowUpdateActivity progress = Robolectric.buildActivity(ShowUpdateActivity.class,
				new Intent(app, ShowUpdateActivity.class)).setup().get();
		// The download starts only now, after the progress screen is bound, so that screen
		// receives its progress.
		service.startCommand(0, 1);

		// The progress screen finishes itself when the download ends; its bar and label then read
		// 100.
		Poll.until("the download", () -> progress.isFinishing());
		assertEquals(100, ((ProgressBar) progress.findViewById(R.id.pbUpdate)).getProgress());
		assertEquals("100%", ((TextView) progress.findViewById(R.id.tvShowUpdateProgress)).getText().toString());
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Compares the file the install intent points to with the APK the backend serves.
		assertArrayEquals(Files.readAllBytes(new File("stubs/backend/static/android/calendar_2.4.0.apk").toPath()),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void aVersionDeclinedForGoodIsNotOfferedAgain() throws Exception {
		final BaseApp app = (BaseApp) RuntimeEnvironment.getApplication();
		// Runs the check directly, without going through the start screen.
		app.getVersionCtroller().checkUpdate(null);
		Poll.until("the update check", () -> app.getVersionCtroller().needUpdate());
		Robolectric.buildActivity(MainActivity.class).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Ticking the box before declining makes the decline permanent, stored as the never-update
		// version rather than as today's date.
		dialog.findViewById(R.id.cbRemindUpdate).performClick();
		dialog.findViewById(R.id.btnNegativeButton).performClick();
		// declined for good, not only for today
		assertEquals("2.4.0", app.getPreferencesCache().get("last_nerver_update_version_code"));
		assertFalse(app.getPreferencesCache().contains("last_not_update_version_date"));

		Robolectric.buildActivity(MainActivity.class).setup();
		// Robolectric counts dialogs per test, so the only one counted is the first home screen's;
		// the second home screen showed none.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}
}
