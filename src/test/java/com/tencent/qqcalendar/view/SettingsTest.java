/*
 * Walks the settings screens under Robolectric, starting Backend before each test. Robolectric
 * does not start activities by itself: follow clicks a view and builds the started screen, and
 * returnResult hands a finished screen's result back to its caller. Traffic replaces the per-uid
 * TrafficStats counters with values from its static map, which the traffic tests set directly.
 * Native graphics mode lets bitmaps decode and draw real pixels, which the wallpaper tests
 * compare. Results are checked on screen, in the app's preferences cache, in the traffic DAO and
 * in the reports the server received.
 */
package com.tencent.qqcalendar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.priridor.ui.SLWebkitActivity;
import com.tencent.qqcalendar.BaseApp;
import com.tencent.qqcalendar.Fixtures;
import com.tencent.qqcalendar.Poll;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.dao.DaoFactory;
import com.tencent.qqcalendar.manager.jsinterface.WebViewJSInterfaceManager;
import com.tencent.qqcalendar.pojos.NetTrafficInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import backend.Backend;
import backend.Reports;

/**
 * The settings reached from the home screen's settings entry: city (by list and by location) for
 * the home weather, wallpapers (built-in and from the gallery) on the home background, about,
 * traffic statistics, feedback pages, the improve-plan switch, the network debug screen, and the
 * screens only web pages open by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = SettingsTest.Traffic.class)
public class SettingsTest {

	/** Android's per-uid traffic counters, as the device would count them. */
	@Implements(TrafficStats.class)
	public static class Traffic {
		/**
		 * Maps a uid to {received, sent} bytes; the map is static, so entries stay from one test
		 * to the next.
		 */
		static final Map<Integer, long[]> bytes = new HashMap<Integer, long[]>();

		@Implementation
		protected static long getUidRxBytes(int uid) {
			// A uid with no entry counts 0 bytes.
			return bytes.containsKey(uid) ? bytes.get(uid)[0] : 0;
		}

		@Implementation
		protected static long getUidTxBytes(int uid) {
			return bytes.containsKey(uid) ? bytes.get(uid)[1] : 0;
		}
	}

	@Before
	public void startServer() throws Exception {
		Backend.start();
	}

	@Test
	public void cityPickedFromAProvinceIsSavedAndTheHomeWeatherAsksForIt() throws Exception {
		BaseSettingActivity base = baseSettings();
		CitySettingActivity city = (CitySettingActivity) follow(base, R.id.basesetting_id_set_city, CitySettingActivity.class);
		// row matches on the game_id_set_appname label, which the city lists use for their names.
		row(city, R.id.basesetting_id_choosecity, "广东").performClick();
		Activity detail = Fixtures.next(city, CityDetailSettingActivity.class);
		row(detail, R.id.basesetting_id_cities, "广州").performClick();
		// Results travel back one screen at a time: the city detail to the city list, then the
		// city list to the base settings.
		returnResult(detail, city);
		returnResult(city, base);
		assertEquals("广州", text(base, R.id.base_setting_city_text));
		assertEquals("广州", prefs().get("locationcity"));
		// The default of true means this passes only if false was stored.
		assertFalse(prefs().get("autolocation", true));

		// the server answers with the weather of the city asked for
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A new home screen takes the saved city and polls until the server's weather for it
		// arrives.
		Poll.until("the weather of 广州", () -> "广州".equals(text(home, R.id.weatherCity)));
	}

	@Test
	public void autoLocationFillsTheCityFromTheLocationService() throws Exception {
		BaseSettingActivity base = baseSettings();
		// Set only for the life of the city screen and cleared in finally, so it cannot leak into
		// other tests.
		System.setProperty("qlbs.city", "成都");
		try {
			CitySettingActivity city = (CitySettingActivity) follow(base, R.id.basesetting_id_set_city, CitySettingActivity.class);
			Poll.until("the located city", () -> "成都".equals(text(city, R.id.basesetting_autocity)));
			// Clicking the located-city row picks automatic location.
			city.findViewById(R.id.basesetting_id_set_city).performClick();
			returnResult(city, base);
		} finally {
			System.clearProperty("qlbs.city");
		}
		assertEquals("自动定位", text(base, R.id.base_setting_city_text));
		assertEquals("成都", prefs().get("locationcity"));
		// The default of false means this passes only if true was stored.
		assertTrue(prefs().get("autolocation", false));
	}

	@Test
	public void builtInWallpaperAppliedBecomesTheHomeBackground() throws Exception {
		Activity setting = follow(baseSettings(), R.id.base_setting_set_wallpaper, WallpaperSettingActivity.class);
		Activity list = follow(setting, R.id.choose_from_qqcalendar, WallpapersFromQQCalendarActivity.class);
		GridView grid = list.findViewById(R.id.wallpapers_from_qqcalendar);
		// Two built-in wallpapers are expected; the second, at position 1, is picked.
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
		Activity preview = Fixtures.next(list, WallpaperFromQQCalendarPreviewActivity.class);
		MainActivity home = (MainActivity) follow(preview, R.id.save_btn, MainActivity.class);
		Bitmap wallpaper2 = BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets()
				.open("wallpapers/wallpaper/wallpaper2.jpg"));
		// One pixel at (5, 5) must match the asset, which shows the saved wallpaper was decoded
		// into the home background.
		assertEquals(wallpaper2.getPixel(5, 5), background(home).getPixel(5, 5));
	}

	@Test
	public void galleryWallpaperWhoseFileIsGoneGivesWayToTheFirstBuiltInOne() throws Exception {
		// Points the stored config at a file that does not exist, so the home screen must fall
		// back to the first built-in wallpaper.
		prefs().put("wallpaper_config", "{\"type\":\"GALLERY\",\"wallpaperFilePath\":\"/gone/qqcalendar_wallpaper.jpg\"}");
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		Bitmap wallpaper1 = BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets()
				.open("wallpapers/wallpaper/wallpaper1.jpg"));
		assertEquals(wallpaper1.getPixel(5, 5), background(home).getPixel(5, 5));
	}

	@Test
	public void imagePickedFromTheGalleryIsSavedAsTheWallpaper() throws Exception {
		// The test device has no free blocks inside (StatFs), so the wallpaper goes to the SD card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Saving from the gallery preview returns to the home screen, which carries the success
		// flag in its intent.
		MainActivity home = (MainActivity) follow(pickFromGallery(), R.id.wallpaper_gallery_preview_save, MainActivity.class);
		assertTrue(home.getIntent().getBooleanExtra("com.tencent.qqcalendar.wallpaper_set_success", false));
		// the picture covers the saved wallpaper
		Bitmap wallpaper = background(home);
		// Samples at a quarter and three quarters of the height; the thresholds leave room for
		// scaling of the 60x100 picture to the screen.
		int top = wallpaper.getPixel(wallpaper.getWidth() / 2, wallpaper.getHeight() / 4);
		int bottom = wallpaper.getPixel(wallpaper.getWidth() / 2, wallpaper.getHeight() * 3 / 4);
		assertTrue(Color.red(top) > 240 && Color.green(top) < 16 && Color.blue(top) < 16);
		assertTrue(Color.blue(bottom) > 240 && Color.green(bottom) < 16 && Color.red(bottom) < 16);
	}

	@Test
	public void galleryWallpaperWithNoRoomToSaveIsReportedAsFailedAndNotRecorded() throws Exception {
		// no free blocks inside and no SD card
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		MainActivity home = (MainActivity) follow(pickFromGallery(), R.id.wallpaper_gallery_preview_save, MainActivity.class);
		// The default of true means the extra must be present and false.
		assertFalse(home.getIntent().getBooleanExtra("com.tencent.qqcalendar.wallpaper_set_success", true));
		assertNull(prefs().get("wallpaper_config"));
	}

	/** Picks a picture (red above, blue below) from the gallery and returns the preview it opens. */
	private Activity pickFromGallery() throws Exception {
		// Written to the app's cache dir, so the picture can be handed over as a file Uri.
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		// much smaller than the screen: red above, blue below
		Bitmap picture = Bitmap.createBitmap(60, 100, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		Paint blue = new Paint();
		blue.setColor(Color.BLUE);
		// Paints rows 50 to 100, the bottom half of the 100-pixel height, blue over the red fill.
		new Canvas(picture).drawRect(0, 50, 60, 100, blue);
		try (FileOutputStream out = new FileOutputStream(picked)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Activity setting = follow(baseSettings(), R.id.base_setting_set_wallpaper, WallpaperSettingActivity.class);
		setting.findViewById(R.id.choose_from_gallery).performClick();
		Intent chooser = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Delivers RESULT_OK with the picture's Uri, as the chooser would after a pick.
		shadowOf(setting).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		return Fixtures.next(setting, WallpaperFromGalleryPreviewActivity.class);
	}

	@Test
	public void aboutShowsTheVersion() throws Exception {
		Activity about = follow(settings(), R.id.setting_about, AboutActivity.class);
		assertEquals("2.3.0", text(about, R.id.about_version));
	}

	@Test
	public void flowStatisticsShowsTheTrafficOfTheAppsProcessSinceCleared() throws Exception {
		int uid = RuntimeEnvironment.getApplication().getApplicationInfo().uid;
		ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo(
				"com.tencent.qqcalendar", android.os.Process.myPid(), null);
		app.uid = uid;
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(Arrays.asList(app));
		// 5,000,000 bytes received and 2,000,000 sent show as 5000k down and 2000k up, that is,
		// bytes divided by 1000.
		Traffic.bytes.put(uid, new long[] {5000000, 2000000});
		SettingActivity settings = settings();
		Activity flow = follow(settings, R.id.flow_statistics, FlowStatistics.class);
		assertEquals("2000k", text(flow, R.id.flow_upload));
		assertEquals("5000k", text(flow, R.id.flow_download));

		// Clearing makes the current counters the new baseline.
		flow.findViewById(R.id.clearflow_btn).performClick();
		assertEquals("0k", text(flow, R.id.flow_download));
		// Against that baseline, 5003000 - 5000000 = 3000 shows as 3k down and 2001000 - 2000000 =
		// 1000 as 1k up.
		Traffic.bytes.put(uid, new long[] {5003000, 2001000});
		flow = follow(settings, R.id.flow_statistics, FlowStatistics.class);
		assertEquals("1k", text(flow, R.id.flow_upload));
		assertEquals("3k", text(flow, R.id.flow_download));
	}

	@Test
	public void trafficBetweenTwoRunsOfTheHomeScreenIsReportedByNetworkType() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network makes the report label the traffic WIFI.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		int uid = RuntimeEnvironment.getApplication().getApplicationInfo().uid;
		Traffic.bytes.put(uid, new long[] {1000, 500});
		// The first home screen run snapshots 1000 received and 500 sent, then is taken through to
		// destroy.
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		// The counters rise before the second run, so its snapshot differs from the first.
		Traffic.bytes.put(uid, new long[] {9000, 2500});
		Robolectric.buildActivity(MainActivity.class).setup();
		// The home screen counts the traffic since the last snapshot 5 s after it opens, then keeps only the new one.
		Poll.until("the traffic snapshot", () -> {
			List<NetTrafficInfo> kept = DaoFactory.getFactory().getNetTrafficDAO().getAllTrafficInfos();
			return kept != null && kept.size() == 1 && kept.get(0).getDownStream() == 9000;
		});
		// Reports received so far are counted, so the new report is the one at index before.
		int before = Reports.received("cgi_mobile_report").size();
		Robolectric.buildActivity(StartActivity.class).setup();
		Poll.until("the traffic report", () -> Reports.received("cgi_mobile_report").size() > before);
		Map<String, String> form = Reports.received("cgi_mobile_report").get(before);
		Map<String, String> traffic = new HashMap<String, String>();
		// Form fields are numbered itemid0, itemid1 and so on, and the loop stops at the first
		// missing index. Only entries with action id 4001 are kept, mapping item id to item type.
		for (int i = 0; form.containsKey("itemid" + i); i++) {
			if ("4001".equals(form.get("actionid" + i))) {
				traffic.put(form.get("itemid" + i), form.get("itemtype" + i));
			}
		}
		// Up is 2500 - 500 = 2000 and down is 9000 - 1000 = 8000, the change between the two
		// snapshots.
		assertEquals("2000", traffic.get("WIFI/上"));
		assertEquals("8000", traffic.get("WIFI/下"));
	}

	@Test
	public void problemFeedbackPageOffersTheFeedbackPage() throws Exception {
		Activity faq = follow(settings(), R.id.setting_problem_feedback, SLWebkitActivity.class);
		assertEquals("问题反馈", text(faq, R.id.top_bar_title));
		assertTrue(faq.getIntent().getStringExtra("url").startsWith("https://faq.example/"));
		WebView web = faq.findViewById(R.id.webkit);
		// The loaded URL is passed as the failure message, so a mismatch shows what was loaded.
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("https://faq.example/"));
		faq.findViewById(R.id.webkit_refresh_btn).performClick();
		// The refresh button reloads the web view exactly once.
		assertEquals(1, shadowOf(web).getReloadInvocations());
		assertEquals(View.VISIBLE, faq.findViewById(R.id.top_bar_action).getVisibility());
		// The top bar action of the problem page opens the feedback page, which hides its own
		// action.
		Activity feedback = follow(faq, R.id.top_bar_action, SLWebkitActivity.class);
		assertEquals("意见反馈", text(feedback, R.id.top_bar_title));
		assertTrue(feedback.getIntent().getStringExtra("url").startsWith("https://wap.feedback.example/"));
		assertEquals(View.GONE, feedback.findViewById(R.id.top_bar_action).getVisibility());
	}

	@Test
	public void improvePlanSwitchIsKept() throws Exception {
		BaseSettingActivity base = baseSettings();
		// The switch is on by default.
		assertTrue(((ToggleButton) base.findViewById(R.id.tbJoinImproveClientPlan)).isChecked());
		base.findViewById(R.id.llayJoinImproveClientPlan).performClick();
		// The default of true means the click must have stored false.
		assertFalse(prefs().get("join_improve_client_plan", true));
		// A newly built screen must read the stored false.
		Activity again = Robolectric.buildActivity(BaseSettingActivity.class).setup().get();
		assertFalse(((ToggleButton) again.findViewById(R.id.tbJoinImproveClientPlan)).isChecked());
	}

	@Test
	public void networkSettingPointsLocalPagesAtTheGivenAddress() throws Exception {
		SettingNetActivity net = Robolectric.buildActivity(SettingNetActivity.class).setup().get();
		// The screen has no ids, so its views are reached by position: the first child of the
		// content layout, then the address field and the buttons.
		ViewGroup content = (ViewGroup) net.findViewById(android.R.id.content);
		ViewGroup layout = (ViewGroup) content.getChildAt(0);
		((EditText) layout.getChildAt(0)).setText("http://pages.example/");
		// The button at position 1 applies the typed address, and the one at position 3 opens the
		// test page.
		layout.getChildAt(1).performClick();
		layout.getChildAt(3).performClick();
		Intent page = shadowOf(net).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		// The typed address ends in a slash, and the page path is joined to it with another one,
		// hence the double slash.
		assertEquals("http://pages.example//test.html", web.sWebUrl);
		// The button at position 2 sends pages back to the bundled assets, which a newly built web
		// view shows.
		layout.getChildAt(2).performClick();
		web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		assertEquals("file:///android_asset/html/test.html", web.sWebUrl);
	}

	@Test
	public void screensNothingStartsOpenByNameFromWebPages() throws Exception {
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		for (String name : new String[] {"LogoutActivity", "GameSettingAlarmActivity", "BirthdayBeforeRemindEditActivity"}) {
			// The page asks for a screen by name through a JSON activityName field, with an empty
			// Bundle of extras.
			WebViewJSInterfaceManager.gotoActivity("{\"activityName\":\"" + name + "\"}", page, new android.os.Bundle());
			Intent intent = shadowOf(page).getNextStartedActivity();
			assertEquals("com.tencent.qqcalendar.view." + name, intent.getComponent().getClassName());
			// Resolving the intent proves the screen is declared in the manifest, not only named.
			assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
		}
	}

	/** The home screen, then its settings entry. */
	private static SettingActivity settings() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Clicks the home screen's settings entry and builds the settings screen it started.
		return (SettingActivity) follow(home, R.id.mainBottomMenuSetting, SettingActivity.class);
	}

	private static BaseSettingActivity baseSettings() throws Exception {
		return (BaseSettingActivity) follow(settings(), R.id.setting_base, BaseSettingActivity.class);
	}

	/** Clicks the view of the given id, then opens the screen that click started. */
	private static Activity follow(Activity from, int id, Class<? extends Activity> to) throws Exception {
		from.findViewById(id).performClick();
		return Fixtures.next(from, to);
	}

	/** The row of the list whose label is text. */
	private static View row(Activity activity, int list, String text) {
		// Only direct children of the list are searched.
		ViewGroup rows = activity.findViewById(list);
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView label = rows.getChildAt(i).findViewById(R.id.game_id_set_appname);
			if (label != null && text.equals(label.getText().toString())) {
				return rows.getChildAt(i);
			}
		}
		// A missing label fails the test, naming the row that was looked for.
		throw new AssertionError("no row " + text);
	}

	/** Hands the finished screen's result to the screen that started it. */
	private static void returnResult(Activity finished, Activity caller) {
		// The screen must have finished, which it does after setting its result.
		assertTrue(finished.isFinishing());
		// The finished screen's own intent is passed as the request, standing for the one its
		// caller started.
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static com.priridor.cache.SharedPreferencesCache prefs() {
		return ((BaseApp) RuntimeEnvironment.getApplication()).getPreferencesCache();
	}

	private static Bitmap background(MainActivity home) {
		// The home background is expected to be a BitmapDrawable; any other drawable fails the
		// cast.
		return ((BitmapDrawable) home.findViewById(R.id.mainCenterLayout).getBackground()).getBitmap();
	}
}
