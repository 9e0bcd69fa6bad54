package com.tencent.qqcalendar.view;

import android.app.Activity;
import android.content.Intent;

import com.tencent.qqcalendar.BaseApp;
import com.tencent.qqcalendar.Poll;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.Session;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's StartActivity: the introduction on the first start, the home screen afterwards. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		Backend.start();
	}

	@Test
	public void firstStartShowsTheIntroductionAndTheNextStartTheHomeScreen() throws Exception {
		Intent first = next(launch());
		assertEquals(UsageIntroduceActivity.class.getName(), first.getComponent().getClassName());
		assertTrue(first.getBooleanExtra(UsageIntroduceActivity.PARAM_FIRST_RUN, false));

		UsageIntroduceActivity introduction = Robolectric.buildActivity(UsageIntroduceActivity.class, first).setup().get();
		introduction.findViewById(R.id.btn_loginCancle).performClick();
		assertEquals(MainActivity.class.getName(), next(introduction).getComponent().getClassName());

		assertEquals(MainActivity.class.getName(), next(launch()).getComponent().getClassName());
	}

	@Test
	public void afterAnUpdateTheIntroductionShowsOnlyWhenSignedOut() throws Exception {
		((BaseApp) RuntimeEnvironment.getApplication()).getPreferencesCache().put("app_first_run_flag", "2.2.0");
		Session.signIn("20003");
		assertEquals(MainActivity.class.getName(), next(launch()).getComponent().getClassName());
		Session.signOut();
		assertEquals(UsageIntroduceActivity.class.getName(), next(launch()).getComponent().getClassName());
	}

	private static Activity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), StartActivity.class);
		return Robolectric.buildActivity(StartActivity.class, intent).setup().get();
	}

	/** The screen the activity opens, once it has. */
	private static Intent next(final Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		Poll.until("a screen started from " + activity, () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}
}
