package com.tencent.qqcalendar.manager;

import android.net.Uri;

import com.tencent.qqcalendar.BaseApp;
import com.tencent.qqcalendar.Poll;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.dao.DaoFactory;
import com.tencent.qqcalendar.pojos.Application;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;

/** The remote app config: SyncController runs ConfigManager at the app's start, which fetches it once its version rises. */
@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

	@BeforeClass
	public static void server() throws Exception {
		Backend.start();
	}

	@Test
	public void theAppCatalogueComesFromTheServer() throws Exception {
		final BaseApp app = (BaseApp) RuntimeEnvironment.getApplication();
		final Uri config = Uri.parse(app.getString(R.string.app_config_url));
		final long size = new File("stubs/backend/static/android/apps_config.txt").length();
		Poll.until("the app config", () -> app.getRemoteResource().getFile(config).length() == size);
		List<Application> apps = DaoFactory.getFactory().getApplicationDAO().getApplications();
		// the bundled catalogue has two games; the server's adds a third
		assertEquals(3, apps.size());
		assertEquals("小花园", apps.get(2).getAppName());
	}
}
