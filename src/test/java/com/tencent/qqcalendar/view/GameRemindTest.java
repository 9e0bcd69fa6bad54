/*
 * Drives the game reminder screens through Robolectric against the server that Backend starts once
 * for the class. Each test first calls gameEntry with its own uin. That signs in and clicks the
 * home screen's game entry, and the intent it returns is reused to build the game list, its
 * settings and the farm's event list. Server answers arrive asynchronously, so the tests check
 * them with Poll.until. Often the poll rebuilds a fresh activity each round, so a value is read
 * back from the server rather than from the view that was clicked. openList and openSettings wait
 * for their rows before returning, so callers may index rows at once.
 */
package com.tencent.qqcalendar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qqcalendar.Fixtures;
import com.tencent.qqcalendar.Poll;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.Session;
import com.tencent.qqcalendar.notification.QQUpdateService;
import com.tencent.qqcalendar.widgt.wheelview.WheelView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/**
 * Game reminders from the home screen's game entry, against the stand-in server: the per-game
 * switches, the game's events, the gift, the settings and quiet hours, opening and downloading the
 * game. Each test signs in its own uin, so the server's state of one test is not another's.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRemindTest {
	/**
	 * Row positions in the game list adapter; openList only waits for at least two rows, so it is
	 * these tests that take the farm as row 0 and the pasture as row 1.
	 */
	private static final int FARM = 0, PASTURE = 1;

	/** Started before the app, as the start command (Launch) starts it. */
	@BeforeClass
	public static void startServer() throws Exception {
		// Runs once per class, so server state carries from one test to the next.
		Backend.start();
	}

	@Test
	public void switchingAGameOffIsStoredOnTheServerAndReadBack() throws Exception {
		// For a newly signed-in uin the farm starts off, so the first header click should turn it
		// on.
		Intent entry = gameEntry("14001");
		click(openList(entry), FARM, R.id.game_list_item_header);
		// Waiting here matters: a second click on a list loaded before the first click is stored
		// would toggle from the old state.
		awaitSwitch(entry, FARM, true);
		// This list is loaded after the stored on state, so the click turns the farm off.
		click(openList(entry), FARM, R.id.game_list_item_header);
		awaitSwitch(entry, FARM, false);
	}

	@Test
	public void eventListShowsTheServersEventsOfThatGame() throws Exception {
		Intent entry = gameEntry("14002");
		GameListActivity list = openList(entry);
		// Both switches are clicked on the same loaded list; only the pasture, clicked last, is
		// then awaited.
		click(list, FARM, R.id.game_list_item_header);
		click(list, PASTURE, R.id.game_list_item_header);
		awaitSwitch(entry, PASTURE, true);
		GameEventListActivity events = farmEvents(entry);
		ExpandableListAdapter adapter = ((ExpandableListView) events.findViewById(R.id.game_event_list))
				.getExpandableListAdapter();
		// The adapter is read live and fills when the server answers; the expectation is a single
		// group whose two children are checked by title, in order.
		Poll.until("the farm's events", () -> adapter.getGroupCount() == 1);
		assertEquals(2, adapter.getChildrenCount(0));
		assertEquals("农场：白菜成熟了", title(events, adapter, 0));
		assertEquals("农场：土豆成熟了", title(events, adapter, 1));
	}

	@Test
	public void gameEventOnTheHomeScreenOpensTheGamesEventList() throws Exception {
		Intent entry = gameEntry("14009");
		click(openList(entry), FARM, R.id.game_list_item_header);
		awaitSwitch(entry, FARM, true);
		// setup() takes the home screen through create to resume, so it loads the coming events
		// now that the farm is on.
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView coming = home.findViewById(R.id.mainCalendarList);
		Poll.until("the game events on the home screen", () -> coming.getAdapter().getCount() == 2);
		// getView with a null convertView builds row 0's view; position 0 and id 0 go to the
		// list's item click listener.
		coming.performItemClick(coming.getAdapter().getView(0, null, coming), 0, 0);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(GameEventListActivity.class.getName(), next.getComponent().getClassName());
		// 353 is the same app id that the other tests pass to openEvents; the default 0 would mean
		// the extra is missing.
		assertEquals(353, next.getIntExtra(GameEventListActivity.PARAM_KEY_APPID, 0));
	}

	@Test
	public void quietHoursSetInTheTimeIntervalScreenAreSaved() throws Exception {
		Intent entry = gameEntry("14003");
		Intent settings = settings(entry);
		GameSettingActivity setting = Robolectric.buildActivity(GameSettingActivity.class, settings).setup().get();
		// Opens the quiet hours screen, which Fixtures.next builds from the intent the click
		// started.
		setting.findViewById(R.id.game_id_set_timeinterval).performClick();
		Activity interval = Fixtures.next(setting, GameSettingTimeIntervalActivity.class);
		// Start at 22:00.
		pickTime(interval, R.id.game_id_set_starttime, 22, 0);
		// The end of 08:30 comes before the start, so the expected text below shows it as a
		// next-day time.
		pickTime(interval, R.id.game_id_set_endtime, 8, 30);
		// The back button saves the interval and finishes the screen, which the next assertion
		// confirms.
		interval.findViewById(R.id.btn_title_bar_back).performClick();
		assertTrue(interval.isFinishing());
		// The outer poll builds a new settings screen each round because a saved value only
		// reaches a screen loaded afterwards.
		Poll.until("the saved quiet hours", () -> {
			GameSettingActivity again = Robolectric.buildActivity(GameSettingActivity.class, settings).setup().get();
			TextView text = again.findViewById(R.id.game_id_timeinterval_text);
			// The inner poll waits for this screen's text to load, so an empty text is never
			// compared.
			Poll.until("the quiet hours", () -> text.length() > 0);
			return "22:00至次日08:30".equals(text.getText().toString());
		});
	}

	@Test
	public void giftExchangeAnswersWithTheServersResult() throws Exception {
		Intent entry = gameEntry("14004");
		click(openList(entry), FARM, R.id.game_list_item_header);
		awaitSwitch(entry, FARM, true);
		GameEventListActivity events = farmEvents(entry);
		// The gift button stays hidden until the event list has loaded the gift.
		View button = events.findViewById(R.id.id_btn_get_gift);
		Poll.until("the gift", () -> button.getVisibility() == View.VISIBLE);
		assertEquals("农场新手礼包", ((TextView) events.findViewById(R.id.id_gift_title)).getText().toString());
		button.performClick();
		// awaitTip waits for the tip view to appear; after a successful exchange the button is
		// hidden.
		assertEquals("领取成功！", awaitTip(events));
		assertEquals(View.GONE, button.getVisibility());
	}

	@Test
	public void giftOfAGameSwitchedOffIsRefused() throws Exception {
		// Only signs in: the farm is never switched on for this uin, which is the case the server
		// refuses.
		gameEntry("14005");
		// Opened directly by app id, without going through the game list.
		GameEventListActivity events = openEvents(353);
		View button = events.findViewById(R.id.id_btn_get_gift);
		Poll.until("the gift", () -> button.getVisibility() == View.VISIBLE);
		button.performClick();
		assertEquals("相应APP未开通，请开通APP之后再试！", awaitTip(events));
	}

	@Test
	public void remindTimeAndSoundOfGameSettingsAreStored() throws Exception {
		Intent entry = gameEntry("14006");
		click(openList(entry), FARM, R.id.game_list_item_header);
		awaitSwitch(entry, FARM, true);
		Intent settings = settings(entry);
		// openSettings waits for the remind rows, so the first row can be clicked at once. Its
		// dialog then picks row 3, the row that the alarm screen test checks for a remind of 5.
		GameSettingActivity setting = openSettings(settings);
		((ViewGroup) setting.findViewById(R.id.game_setalarmtime_list)).getChildAt(0).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvListItem)).performItemClick(null, 3, 3);
		// The sound dialog needs the positive button to apply row 1, whereas the remind-time
		// dialog above applies on the item click alone.
		setting.findViewById(R.id.game_id_set_sound).performClick();
		Dialog sound = ShadowDialog.getLatestDialog();
		((ListView) sound.findViewById(R.id.lvListItem)).performItemClick(null, 1, 1);
		sound.findViewById(R.id.btnPositiveButton).performClick();
		// Rebuilds the settings each round until both saved values come back.
		Poll.until("the saved remind time and sound", () -> {
			GameSettingActivity again = openSettings(settings);
			TextView remind = ((ViewGroup) again.findViewById(R.id.game_setalarmtime_list)).getChildAt(0)
					.findViewById(R.id.game_id_set_alarmtime);
			TextView name = again.findViewById(R.id.game_id_sound_path);
			return "提前5分钟".equals(remind.getText().toString()) && "叮咚".equals(name.getText().toString());
		});
	}

	@Test
	public void alarmTimeScreenReturnsTheCheckedRowInMinutes() {
		// Built directly with a remind of 5 minutes, with no server or sign-in involved.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameSettingAlarmActivity.class)
				.putExtra("title", "开心农场").putExtra("remind", 5);
		GameSettingAlarmActivity alarm = Robolectric.buildActivity(GameSettingAlarmActivity.class, intent).setup().get();
		CheckBoxBtnList rows = alarm.findViewById(R.id.game_alarm_time_list);
		// A remind of 5 checks row 3.
		assertTrue(rows.getItemChecked(3));
		// Clicking row 4 and leaving by back should return 10 under "remind"; the default of -1
		// makes a missing extra fail.
		rows.getChildAt(4).findViewById(R.id.base_form_item).performClick();
		alarm.findViewById(R.id.btn_title_bar_back).performClick();
		assertEquals(10, shadowOf(alarm).getResultIntent().getIntExtra("remind", -1));
	}

	@Test
	public void installedGameOpensWhenTheClientIsPreferred() throws Exception {
		gameEntry("14007");
		// Registers an installed package with a MAIN/LAUNCHER activity, so the package manager can
		// resolve the game's launch intent.
		ComponentName game = new ComponentName("com.example.farm", "com.example.farm.Main");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(game);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(game, launcher);
		GameEventListActivity events = openEvents(353);
		View enter = events.findViewById(R.id.game_event_list_enter_app);
		// The enter button shows only after the event list has loaded.
		Poll.until("the enter button", () -> enter.getVisibility() == View.VISIBLE);
		// The open-in-app option is clicked before the enter button.
		events.findViewById(R.id.click_to_open_app).performClick();
		enter.performClick();
		assertEquals(game, shadowOf(events).getNextStartedActivity().getComponent());
	}

	@Test
	public void downloadStartsTheUpdateServiceWithTheGamesPackage() throws Exception {
		gameEntry("14008");
		GameEventListActivity events = openEvents(353);
		events.findViewById(R.id.app_tip_download_text).performClick();
		Intent download;
		// Other services may be started first, so the queue is drained until the update service
		// comes up. If the queue runs out, getNextStartedService returns null and the getComponent
		// call fails the test.
		do {
			download = shadowOf(events).getNextStartedService();
		} while (!QQUpdateService.class.getName().equals(download.getComponent().getClassName()));
		assertEquals("http://updates.example/game/farm.apk", download.getStringExtra("url"));
	}

	/** Signs uin in, then takes the home screen's game entry; the intent it starts. */
	private static Intent gameEntry(String uin) throws Exception {
		// Signs in before the home screen is built, so the new activity starts as that user.
		Session.signIn(uin);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.mainBottomMenuGame).performClick();
		Intent entry = shadowOf(main).getNextStartedActivity();
		// The entry must open the game list; the returned intent carries whatever extras the home
		// screen put on it.
		assertEquals(GameListActivity.class.getName(), entry.getComponent().getClassName());
		return entry;
	}

	private static GameListActivity openList(Intent entry) throws Exception {
		// Built from the entry intent, as the home screen started it.
		GameListActivity list = Robolectric.buildActivity(GameListActivity.class, entry).setup().get();
		ListView games = list.findViewById(R.id.game_list);
		// Waits for at least two games, so the FARM and PASTURE rows exist for callers.
		Poll.until("the games", () -> games.getAdapter().getCount() >= 2);
		return list;
	}

	/** Waits for a freshly opened list to show the game's switch as expected. */
	private static void awaitSwitch(Intent entry, int row, boolean on) throws Exception {
		// Each round opens a new list, which itself waits for its rows, so the switch shows what
		// the server returns.
		Poll.until("the switch " + (on ? "on" : "off"), () -> {
			ListView games = openList(entry).findViewById(R.id.game_list);
			View view = games.getAdapter().getView(row, null, games);
			return ((CheckBoxBtn) view.findViewById(R.id.game_list_item_selected)).isChecked() == on;
		});
	}

	private static void click(GameListActivity list, int row, int id) {
		ListView games = list.findViewById(R.id.game_list);
		// Builds a new row view from the adapter and clicks its child; this works because the
		// click handling sits on views that getView returns.
		games.getAdapter().getView(row, null, games).findViewById(id).performClick();
	}

	private static Intent settings(Intent entry) throws Exception {
		GameListActivity list = openList(entry);
		// The top bar action starts the settings screen; its intent is returned so tests can build
		// GameSettingActivity repeatedly.
		list.findViewById(R.id.top_bar_action).performClick();
		return shadowOf(list).getNextStartedActivity();
	}

	/** The farm's event list, opened from its row in the game list. */
	private static GameEventListActivity farmEvents(Intent entry) throws Exception {
		GameListActivity list = openList(entry);
		// The row footer, not the header, opens the game's event list.
		click(list, FARM, R.id.game_list_item_footer);
		return Fixtures.next(list, GameEventListActivity.class);
	}

	/** The game's event list as a game reminder opens it. */
	private static GameEventListActivity openEvents(int appId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameEventListActivity.class)
				.putExtra(GameEventListActivity.PARAM_KEY_APPID, appId);
		// Carries only the app id extra, as a game reminder would.
		return Robolectric.buildActivity(GameEventListActivity.class, intent).setup().get();
	}

	private static GameSettingActivity openSettings(Intent intent) throws Exception {
		GameSettingActivity setting = Robolectric.buildActivity(GameSettingActivity.class, intent).setup().get();
		ViewGroup rows = setting.findViewById(R.id.game_setalarmtime_list);
		// Waits for the remind rows, so callers can use getChildAt(0) straight away.
		Poll.until("the remind rows", () -> rows.getChildCount() > 0);
		return setting;
	}

	private static void pickTime(Activity interval, int row, int hour, int minute) {
		// Clicking the row opens the time picker dialog; the wheels are positioned by index, so
		// hour and minute are used directly as item positions.
		interval.findViewById(row).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((WheelView) picker.findViewById(R.id.wv_hour)).setCurrentItem(hour);
		((WheelView) picker.findViewById(R.id.wv_min)).setCurrentItem(minute);
		// The set button applies the chosen time to the row.
		picker.findViewById(R.id.btn_customdate_set).performClick();
	}

	private static String title(Activity events, ExpandableListAdapter adapter, int child) {
		// Builds child view number child of group 0.
		View view = adapter.getChildView(0, child, false, null, (ViewGroup) events.findViewById(R.id.game_event_list));
		return ((TextView) view.findViewById(R.id.game_event_list_title)).getText().toString();
	}

	private static String awaitTip(Activity events) throws Exception {
		// The tip view exists only once a tip is shown, so the poll waits for the view itself, not
		// for its text.
		Poll.until("the tip", () -> events.findViewById(R.id.left_tips_text) != null);
		return ((TextView) events.findViewById(R.id.left_tips_text)).getText().toString();
	}
}
