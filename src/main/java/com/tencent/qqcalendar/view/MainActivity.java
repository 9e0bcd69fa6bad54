/*
 * The home screen of the calendar app. It shows today's date, the lunar date and rotating festival
 * names, the local weather, a list of calendar entries, a recommendation banner and a bottom menu
 * that opens the other screens. The @OnCreate method runs the one-time work: the update check,
 * uploads, a delayed crash and log report, and sync when logged in. onStart rebuilds the UI that
 * onStop tears down. onResume refreshes the date, weather and backgrounds, starts the list updater
 * and registers the date and list receiver, which onPause undoes. Background callbacks from the
 * list updater and the weather loader reach the views only through mChangeUIHandler, which runs
 * initNormalCalendarList and displayWeather on the main thread.
 */
package com.tencent.qqcalendar.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.tencent.common.view.dialog.CToast;
import com.tencent.qqcalendar.BaseApp;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.lighter.activity.LighterActivity;
import com.tencent.qqcalendar.lighter.annotations.OnCreate;
import com.tencent.qqcalendar.lighter.annotations.OnViewClick;
import com.tencent.qqcalendar.lighter.annotations.UseLayout;
import com.tencent.qqcalendar.lighter.annotations.ViewById;
import com.tencent.qqcalendar.manager.ClickFlowManager;
import com.tencent.qqcalendar.manager.FeedsStatisticsGetter;
import com.tencent.qqcalendar.manager.PerformanceManager;
import com.tencent.qqcalendar.manager.RecommendManager;
import com.tencent.qqcalendar.manager.StatisticsManager;
import com.tencent.qqcalendar.manager.SyncManager;
import com.tencent.qqcalendar.manager.WallpaperCustomizer;
import com.tencent.qqcalendar.manager.activitymanager.CalendarListAdapter;
import com.tencent.qqcalendar.manager.activitymanager.CalendarListAdapterDataMaker;
import com.tencent.qqcalendar.manager.activitymanager.CalendarListUpdator;
import com.tencent.qqcalendar.manager.activitymanager.MainActivityManager;
import com.tencent.qqcalendar.manager.activitymanager.NetTrafficManager;
import com.tencent.qqcalendar.manager.subscription.SubscriptionDataLoader;
import com.tencent.qqcalendar.manager.view.ViewResourcePair;
import com.tencent.qqcalendar.manager.view.ViewResourcePairs;
import com.tencent.qqcalendar.model.CrashHandler;
import com.tencent.qqcalendar.pojos.Event;
import com.tencent.qqcalendar.pojos.EventReadRecord;
import com.tencent.qqcalendar.pojos.Recommend;
import com.tencent.qqcalendar.util.AppContext;
import com.tencent.qqcalendar.util.DateUtil;
import com.tencent.qqcalendar.util.FilePathProvider;
import com.tencent.qqcalendar.util.LocalWeatherData;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.widgt.UpdateInfoDialog;
import com.priridor.app.VersionCtroller;
import com.priridor.cache.SharedPreferencesCache;
import com.priridor.util.NetUtil;
import com.priridor.util.UIUtil;
import com.priridor.wtlogin.WTLoginManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

@UseLayout(R.layout.center_layout_main)
public class MainActivity extends LighterActivity {
	@ViewById(R.id.dateFestivalList)
	private TextSwitcher dateFestivalList;
	@ViewById(R.id.weatherIcon)
	private ImageView weatherIcon;
	@ViewById(R.id.weatherCity)
	private TextView weatherCity;
	@ViewById(R.id.weatherTemperature)
	private TextView weatherTemperature;
	@ViewById(R.id.mainCenterLayout)
	private ViewGroup centerLayout;
	@ViewById(R.id.mainCalendarList)
	private ListView calendarList;
	@ViewById(R.id.mainBottomPanel)
	private ViewGroup bottomPanel;
	@ViewById(R.id.mainBottomMenu)
	private ViewGroup bottomMenu;
	@ViewById(R.id.mainBottomMenuAll)
	private ViewGroup bottomMenuAll;
	@ViewById(R.id.menu_mask_panel)
	private FrameLayout menuMaskPanel;

	@ViewById(R.id.dateMonth)
	private TextView dateMonth;// month
	@ViewById(R.id.dateDay)
	private TextView dateDay;// day
	@ViewById(R.id.dateWeek)
	private TextView dateWeek;// week
	@ViewById(R.id.dateLunar)
	private TextView dateLunar;// lunar
	@ViewById(R.id.mainBottomMenuEntry)
	private ImageButton mainBottomMenuEntry;
	@ViewById(R.id.mainBottomDiscover)
	private Button mainBottomDiscover;

	@ViewById(R.id.icon_new)
	private ImageView mNewFeatherIcon;
	@ViewById(R.id.all_icon_new)
	private ImageView mNewAllFeatherIcon;


	/**
	 * Created lazily in onResume, before the receiver is registered and before any long-click can
	 * refresh the list, so both can rely on it being non-null.
	 */
	private CalendarListUpdator calendarListUpdator;
	private CalendarListAdapterDataMaker calendarDataMaker;

	// when user press back key twice quickly, will exit this program
	private boolean backPressedOnce = false;
	/**
	 * True while a reset task is queued on exitConfirmExecutor, so repeated first presses do not
	 * queue more than one reset.
	 */
	private boolean hastask = false;
	/**
	 * Static, so it is shared by every instance. The reset it runs writes backPressedOnce and
	 * hastask from the executor thread, not the main thread.
	 */
	private static final ScheduledExecutorService exitConfirmExecutor = Executors
			.newSingleThreadScheduledExecutor();
	/**
	 * Handle to the pending 2-second reset. The second back press cancels it before the activity
	 * exits.
	 */
	private ScheduledFuture<?> nextRunner;

	/**
	 * Filled by initAllBackgrounds and initWallpaper, painted by drawAllBackground in onResume,
	 * and released by removeAllBackground in onStop.
	 */
	private ViewResourcePairs pairs = new ViewResourcePairs();
	private CalendarListAdapter calendarListAdapter;
	/**
	 * The same list instance is handed to CalendarListAdapter. initNormalCalendarList clears and
	 * refills it in place, so the field must never be reassigned or the adapter would keep showing
	 * the old list.
	 */
	private ArrayList<HashMap<String, ?>> mCalendarListData = new ArrayList<HashMap<String, ?>>();
	private SharedPreferencesCache mCache;

	/**
	 * Points at mainManager.festivals and is replaced on every initDateInfos call. rotateFestival
	 * reads it each time it runs.
	 */
	private ArrayList<String> festivals;

	private int currentFestivalIndex = 0;

	private NetTrafficManager mNetTrafficManager;

	private MainActivityManager mainManager;


	/**
	 * Message codes for MainHandler. CALENDAR_UPDATED is also handed to CalendarListUpdator as the
	 * code it sends when the list data changes.
	 */
	private static final int UPDATE_WEATHER_SUCCESS = 0;
	private static final int UPDATE_WEATHER_FAILED = 1;
	public static final int CALENDAR_UPDATED = 100;

	// festival rotate
	private final Runnable rotateFestival = new Runnable() {
		// Advances one step every 5000 ms and wraps with a modulo. With three festivals the index
		// goes 0, 1, 2, 0, and so on. If the list has shrunk to one entry or none, it resets the
		// index and stops rescheduling itself, so a stale rotation ends on its own.
		public void run() {
			if (festivals.size() <= 1) {
				currentFestivalIndex = 0;
				mChangeUIHandler.removeCallbacks(rotateFestival);
			} else {
				currentFestivalIndex += 1;
				currentFestivalIndex = currentFestivalIndex % festivals.size();
				dateFestivalList.setText(festivals.get(currentFestivalIndex));
				mChangeUIHandler.postDelayed(rotateFestival, 5000);
			}
		}
	};

	/**
	 * Rebuilds the list from calendarDataMaker. onPause removes any pending post of it from the
	 * handler.
	 */
	private final Runnable updateUIRunner = new Runnable() {

		@Override
		public void run() {
			initNormalCalendarList();

		}

	};

	/**
	 * Posted 5 seconds after creation. Each exception is caught and printed, so a failed report
	 * upload cannot crash the main thread.
	 */
	private final Runnable postRecordRunner = new Runnable() {

		@Override
		public void run() {
			try {
				CrashHandler.getInstance().postReport();
				LogUtil.f().D("After post crash report");
				LogUtil.f().postReport();
				LogUtil.f().D("After post log report");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * Static and holding only a weak reference, so queued messages do not keep a finished activity
	 * alive. Messages that arrive after the activity has been collected are dropped.
	 */
	static class MainHandler extends Handler {
		private final WeakReference<MainActivity> activityRef;

		public MainHandler(MainActivity activity) {
			activityRef = new WeakReference<MainActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MainActivity activity = activityRef.get();
			if (activity != null) {
				switch (msg.what) {
				case CALENDAR_UPDATED:
					activity.initNormalCalendarList();
				case UPDATE_WEATHER_SUCCESS:
					activity.displayWeather();
					break;
				}
			}
		}

	}

	/**
	 * The list-update action only refreshes the calendar list. Any other registered action, either
	 * the system date change or the app's own update-date action, redraws the date header and
	 * festivals and then schedules the next-day broadcast again, so the header keeps rolling over
	 * each day.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context,
				Intent intent) {
			// when date changed,do something here..
			if (intent.getAction().equals(
					"com.tencent.qqcalendar.ExtraVar.update_calendar_list")) {
				LogUtil.f().D(
						"bluse received update calendar list broadcast...");
				calendarListUpdator.refreshCalendarList();
			} else {
				initDateInfos();
				LogUtil.f().D(
						"Main screen's date info updated, then set next broadcast.");
				if (mainManager != null) {
					mainManager.sendPendingBroadcastOnNextDay();
				}
			}
		}
	};

	/**
	 * Called from the feed-statistics callbacks once the friend reminder count has been updated.
	 */
	private void reloadCalendarList() {
		calendarListUpdator.reloadCalendarList();
	}

	@OnCreate
	private void initActivity() {
		PerformanceManager.getInstance().recordBegin(this,
				PerformanceManager.PerformanceType.Power);
		PerformanceManager.getInstance().recordBegin(this,
				PerformanceManager.PerformanceType.Cpu);
		// the 1'st, point to cache
		mCache = ((BaseApp) getApplication()).getPreferencesCache();
		// mCache has to be assigned first because checkUpdate reads it through notShowUpdate and
		// through the dialog's cancel button.
		LogUtil.f().I("MainActivity init onCreate success.");
		UIUtil.enableHardwareAcceleration(this);
		mainManager = new MainActivityManager(this);

		// check get update
		checkUpdate();
		LogUtil.f().D("After check update");

		// Kept in a field so onDestroy can record the last traffic figures.
		mNetTrafficManager = new NetTrafficManager(this);
		mainManager = new MainActivityManager(this);

		// the 2'nd, upload product,traffic info
		mainManager.uploadProductInfo();
		LogUtil.f().D("After upload product info");
		mNetTrafficManager.uploadTrafficInfo();
		LogUtil.f().D("after upload traffic info");
		// report unreported log

		new Handler().postDelayed(postRecordRunner, 5000);

		// Sync, subscription loading and the ticket refresh all need a logged-in account, so they
		// are skipped otherwise.
		if (WTLoginManager.getInstance().hasLogined()) {
			SyncManager.getInstance().run();
			new SubscriptionDataLoader().sync();

			// auto refresh st key
			WTLoginManager.getInstance().autoGetWtLoginSt();
		}
	}

	/**
	 * onStop destroys mainManager, strips the backgrounds and removes the switcher's children, so
	 * init and initUI run again on every start, not only once.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (mainManager == null) {
			mainManager = new MainActivityManager(this);
		}
		mainManager.init();
		initUI();
		LogUtil.f().D("After initUI.");
	}

	/**
	 * Order matters here. The date and weather come first, then backgrounds, then the back-press
	 * reset. The updater must exist before calendarDataMaker, which takes it as an argument, and
	 * before the receiver, which calls it. The receiver is registered here so that onPause can
	 * always unregister it.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		initDateInfos();
		mainManager.loadWeather();

		replaceWallpaperIfNeeded();
		drawAllBackground();

		resumePreventQuitStatus();

		// Refresh calendar list

		if (calendarListUpdator == null) {
			// The updater posts CALENDAR_UPDATED to mChangeUIHandler, which rebuilds the list on
			// the main thread.
			calendarListUpdator = new CalendarListUpdator(mChangeUIHandler,
					CALENDAR_UPDATED);
		}
		if (calendarDataMaker == null) {
			calendarDataMaker = new CalendarListAdapterDataMaker(mainManager,
					calendarListUpdator);
		}
		calendarListUpdator.start();

		addNewFeedFlag();
		setUpdateDateReceiver();

		LogUtil.f().I("MainActivity init onResume success");
	}

	/**
	 * Alpha 0xf0 is 240 of 255, which leaves both menu panels slightly see-through over the
	 * wallpaper. The null checks cover panels whose background has not been set.
	 */
	private void drawAllBackground() {
		pairs.addAllBackgroundToView(this);
		if (bottomMenu.getBackground() != null) {
			bottomMenu.getBackground().setAlpha(0xf0);
		}
		if (bottomMenuAll.getBackground() != null) {
			bottomMenuAll.getBackground().setAlpha(0xf0);
		}
	}

	/**
	 * Stops the updater and drops a pending list rebuild, so nothing touches the list while the
	 * screen is hidden.
	 */
	@Override
	protected void onPause() {
		if (calendarListUpdator != null) {
			calendarListUpdator.stop();
		}
		if (mChangeUIHandler != null) {
			mChangeUIHandler.removeCallbacks(updateUIRunner);
		}
		// Pairs with registerReceiver in setUpdateDateReceiver, which runs on every onResume.
		unregisterReceiver(receiver);
		super.onPause();
	}

	/**
	 * Releases the backgrounds, the switcher's TextViews and mainManager's resources while the
	 * screen is not visible. onStart rebuilds all three.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		pairs.removeAllBackground();
		dateFestivalList.removeAllViews();
		mainManager.destroy();
	}

	@Override
	public void onDestroy() {
		LogUtil.f().D(
				"Exist QQCalendar, calling onDestroy in MainActivity.");
		// record App's last traffic
		if (mNetTrafficManager != null) {
			mNetTrafficManager.recordCurrentTraffic();
		}
		super.onDestroy();
		finish();
		PerformanceManager.getInstance().recordEnd(this,
				PerformanceManager.PerformanceType.Power);
		PerformanceManager.getInstance().recordEnd(this,
				PerformanceManager.PerformanceType.Cpu);
	}

	/**
	 * A touch that no child view handles closes the menu. The event is still passed on to the base
	 * class.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (menuIsShowing()) {
			hideMenu();
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Replacing the stored intent lets replaceWallpaperIfNeeded, in the onResume that follows,
	 * read the extras of the newest launch.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	/**
	 * A first back press (action 0 is ACTION_DOWN) shows a toast, schedules a reset for 2000 ms
	 * later and returns false. A second press before the reset cancels it, records the close time
	 * and lets the base class handle the key. Example: presses at 0 s and 1.5 s exit the screen.
	 * Presses at 0 s and 2.5 s show the toast again, because the reset has already cleared the
	 * flag.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == 0) {
			// if RE-click back button ,exit app directly.
			if (!backPressedOnce) {
				backPressedOnce = true;
				CToast.makeText_2(getApplicationContext(),
						"\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f", 0).show();
				// Only one reset task is queued at a time. hastask stays true until that task
				// runs.
				if (!hastask) {
					try {
						nextRunner = exitConfirmExecutor.schedule(
								new Runnable() {
									public void run() {
										backPressedOnce = false;
										hastask = false;
									}
								}, 2000, TimeUnit.MILLISECONDS);
					} catch (Throwable e) {
					}
					hastask = true;
				}
				return false;

			} else {
				// Cancelling the reset keeps it from clearing the flags after the second press has
				// already been handled.
				if (nextRunner != null && !nextRunner.isCancelled()) {
					try {
						nextRunner.cancel(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// record the close time before leaving
				EventReadRecord.setLastCloseTime();
				return super.onKeyDown(keyCode, event);
			}
		} else {
			// The close time is also recorded on Home, which is the other way this screen is left.
			if (keyCode == KeyEvent.KEYCODE_HOME && event.getAction() == 0) {
				EventReadRecord.setLastCloseTime();
			}
			return super.onKeyDown(keyCode, event);
		}
	}

	@OnViewClick(R.id.mainBottomMenu)
	private void clickBottomMenu(View view) {
	}

	@OnViewClick(R.id.mainBottomMenuAll)
	private void clickMainBottomMenuAll(View view) {
	}

	/**
	 * Like the other menu actions, it closes the menu before starting the next activity so that
	 * the menu is hidden on return.
	 */
	@OnViewClick(R.id.mainBottomMenuSetting)
	private void clickSettingButton(View view) {
		ClickFlowManager.getInstance().reportEvent(
				"android.home_page.system_set");
		hideMenu();
		StatisticsManager.getInstance().incClickSetting();
		Intent intent = new Intent();
		intent.setClass(MainActivity.this, SettingActivity.class);
		LogUtil.f().D("Click setting menu");
		startActivity(intent);
	}

	/**
	 * The target intent comes from mainManager. The slide animation moves the new screen in from
	 * the left.
	 */
	@OnViewClick(R.id.mainBottomDiscover)
	private void clickDiscover(View view) {
		ClickFlowManager.getInstance().reportEvent("android.home_page.friend");
		hideMenu();
		Intent intent = mainManager.getDiscoverIntent();
		LogUtil.f().D("Click to discover screen");
		startActivity(intent);
		this.overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	/**
	 * Acts as a toggle: if either panel is visible it closes the menu, otherwise it opens it. Only
	 * the opening is reported as a click-flow event.
	 */
	@OnViewClick(R.id.mainBottomMenuEntry)
	private void clickMenuEntry(View view) {
		int bottomMenuVisible = bottomMenu.getVisibility();
		int bottomMenuAllVisible = bottomMenuAll.getVisibility();
		if (bottomMenuVisible == View.VISIBLE
				|| bottomMenuAllVisible == View.VISIBLE) {
			hideMenu();
		} else {
			ClickFlowManager.getInstance()
					.reportEvent("android.home_page.clock");
			showMenu();
		}
	}

	/**
	 * Opens the calendar through toCalendar, which also counts the click and slides the screen in
	 * from the right.
	 */
	@OnViewClick(R.id.mainBottomMenuCalendar)
	private void clickCalendar(View view) {
		ClickFlowManager.getInstance().reportEvent(
				"android.home_page.calendar");
		hideMenu();
		LogUtil.f().D("Click to calendar screen.");
		toCalendar();
	}

	@OnViewClick(R.id.mainAllCreateBirthday)
	private void clickCreateBirthday(View view) {
		hideMenu();
		Intent intent = new Intent();
		intent.setClass(MainActivity.this, BirthdayListActivity.class);
		LogUtil.f().D("Click to create birthday.");
		startActivity(intent);
		StatisticsManager.getInstance().incClickBrith();
		ClickFlowManager.getInstance().reportEvent(
				"android.home_page.clock.birthday");
	}

	@OnViewClick(R.id.mainBottomMenuCreateAlarm)
	private void clickCreateAlarm(View view) {
		createAlarm();
	}

	@OnViewClick(R.id.mainAllCreateAlarm)
	private void clickMainCreateAlarm(View view) {
		createAlarm();
	}

	/**
	 * Shared by the compact-menu button and the full-menu button, so both count the same statistic
	 * and report the same event.
	 */
	private void createAlarm() {
		hideMenu();
		Intent intent = new Intent();
		intent.setClass(MainActivity.this, AlarmListActivity.class);
		LogUtil.f().D("Click to create alarm.");
		startActivity(intent);
		StatisticsManager.getInstance().incClickAlarm();
		ClickFlowManager.getInstance().reportEvent(
				"android.home_page.clock.clock_set");
	}

	@OnViewClick(R.id.mainBottomMenuCreateEvent)
	private void clickCreateEvent(View view) {
		createEvent();
	}

	@OnViewClick(R.id.mainAllCreateEvent)
	private void clickCreateEventAll(View view) {
		createEvent();
	}

	/**
	 * Shared by both menus' create-event buttons. It opens the event editor with no extras, which
	 * makes a new event.
	 */
	private void createEvent() {
		hideMenu();
		Intent intent = new Intent();
		intent.setClass(MainActivity.this, EventEditActivity.class);
		LogUtil.f().D("Click to create event.");
		startActivity(intent);
		StatisticsManager.getInstance().incClickCalendar();
		ClickFlowManager.getInstance().reportEvent(
				"android.home_page.clock.custom");
	}

	@OnViewClick(R.id.mainBottomMenuGame)
	private void clickGame(View view) {
		createGame();
	}

	@OnViewClick(R.id.mainAllGame)
	private void clickGameAll(View view) {
		createGame();
	}

	/**
	 * Without a login it opens LoginActivity and passes the game list class under "jump_activity"
	 * as the screen to go to. The click is counted in either case.
	 */
	private void createGame() {
		hideMenu();
		Intent intent = new Intent();
		if (WTLoginManager.getInstance().hasLogined()) {
			intent.setClass(MainActivity.this, GameListActivity.class);
			LogUtil.f().D("Click to game list.");
		} else {
			intent.setClass(MainActivity.this, LoginActivity.class);
			intent.putExtra("jump_activity", GameListActivity.class);
		}
		startActivity(intent);
		StatisticsManager.getInstance().incClickGame();
		ClickFlowManager.getInstance().reportEvent(
				"android.home_page.clock.game_set");
	}

	/**
	 * Only the full menu has this entry.
	 */
	@OnViewClick(R.id.mainAllFriendsRemind)
	private void clickGiveFriendRemind(View view) {
		ClickFlowManager.getInstance().reportEvent(
				"android.home_page.clock.remind");
		hideMenu();
		Intent intent = new Intent();
		LogUtil.f().D("Click create friend remind.");
		intent.setClass(MainActivity.this, FriendsRemindEditActivity.class);
		startActivity(intent);
	}

	@OnViewClick(R.id.mainAllCarePeopleRemind)
	private void clickCareRemindAll(View view) {
		careRemind();
	}

	@OnViewClick(R.id.mainBottomMenuCarePeopleRemind)
	private void clickCareRemind(View view) {
		careRemind();
	}

	/**
	 * Shared by both care-remind buttons. It calls mainManager.startNewFeather before opening the
	 * editor. mainManager.isNewFeather decides whether the new-feature icons show the next time
	 * the menu opens.
	 */
	private void careRemind() {
		ClickFlowManager.getInstance().reportEvent(
				"android.calendar.care_remind");
		LogUtil.f().D("Click create care remind.");
		mainManager.startNewFeather();
		hideMenu();
		Intent intent = new Intent();
		intent.setClass(MainActivity.this, CareRemindEditActivity.class);
		startActivity(intent);
	}

	/**
	 * The switcher factory must be set before onResume calls setText. Backgrounds must be
	 * collected before drawAllBackground paints them. The adapter must exist before the updater's
	 * first CALENDAR_UPDATED message reaches initNormalCalendarList.
	 */
	private void initUI() {
		initTextSwitcher();
		initAllBackgrounds();
		initMaskEvent();
		ProcessRecommendEvent();

		initCalendarListView();
		LogUtil.f().D("Done initUI in MainActivity...");
	}

	/**
	 * The mask covers the screen while the menu is open, so any tap outside the panel closes the
	 * menu.
	 */
	private void initMaskEvent() {
		menuMaskPanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (menuIsShowing()) {
					hideMenu();
					menuMaskPanel.setVisibility(View.GONE);
				}
			}
		});
	}

	// collect all background images; they are drawn in onResume
	private void initAllBackgrounds() {
		// Collects the wallpaper for the center area and the two menu panel backgrounds. Nothing
		// is drawn until drawAllBackground runs in onResume.
		initWallpaper();
		pairs.add(new ViewResourcePair(bottomMenu,
				R.drawable.main_bottom_menu));
		pairs.add(new ViewResourcePair(bottomMenuAll,
				R.drawable.main_bottom_menu_all));
	}

	/**
	 * The banner stays hidden when control info exists, showRecommend is false and lastClosedDate
	 * is not earlier than the value DateUtil.getDay gives for today. Otherwise an item is picked:
	 * when showRecommend is set it takes the current recommendation and falls back to the next
	 * one; otherwise it takes the next one. For example, a banner closed on an earlier day fails
	 * the date test, so a new item is shown. Any exception is caught, which leaves the banner as
	 * the layout sets it.
	 */
	private void ProcessRecommendEvent() {
		final LinearLayout recommendLayout = (LinearLayout) this
				.findViewById(R.id.recommendLayout);
		final RecommendManager recommendManager = new RecommendManager(this);
		final RecommendManager.RecommendCtrlInfo recommendCtrl = recommendManager
				.getRecommendCtrlInfo();
		Calendar today = Calendar.getInstance();
		// not show recommend
		if (recommendCtrl != null && !recommendCtrl.showRecommend
				&& recommendCtrl.lastClosedDate >= ((DateUtil.getDay(today))
						.getTimeInMillis())) {
			recommendLayout.setVisibility(View.GONE);
		} else { // get recommend id.
			try {
				Recommend tmprecommend = null;
				if (recommendCtrl != null && recommendCtrl.showRecommend) {
					tmprecommend = recommendManager.getCurrentRecommend();
					if (tmprecommend == null) {
						tmprecommend = recommendManager.getNextRecommend();
					}
				} else {
					tmprecommend = recommendManager.getNextRecommend();
				}
				// A final copy, because both click listeners below capture the chosen
				// recommendation.
				final Recommend recommend = tmprecommend;
				if (recommend != null) {
					TextView recommendTextView = (TextView) this
							.findViewById(R.id.recommend_content);
					if (recommendTextView != null) {
						recommendTextView.setText(recommend.getTitle());
						recommendLayout.setVisibility(View.VISIBLE);
						ClickFlowManager.getInstance().reportEvent(
								"android.recommend.show");
						recommendTextView
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										recommendManager.showRecommend(
												MainActivity.this, recommend);
										// When control info exists, opening or closing the banner both store today, clear
										// showRecommend and add the id to showListIDs. This hides
										// the banner again on the next start that same day.
										if (recommendCtrl != null) {
										recommendCtrl.lastClosedDate = ((DateUtil
												.getDay(Calendar.getInstance()))
												.getTimeInMillis());
										recommendCtrl.showRecommend = false;
										recommendCtrl.showListIDs.put(recommend
												.getRecommendId());
										recommendManager
												.saveRecommendCtrlInfo(recommendCtrl);
										}
										recommendLayout
												.setVisibility(View.GONE);
									}
								});
					}
					// Does the same control-info bookkeeping as opening the banner, but without
					// showing the recommendation, so a closed banner also stays hidden for the
					// rest of the day.
					ImageButton closeRecommendButton = (ImageButton) this
							.findViewById(R.id.closeRecommendButton);
					closeRecommendButton
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									ClickFlowManager
											.getInstance()
											.reportEvent("android.recommend.close");
									if (recommendCtrl != null) {
									recommendCtrl.lastClosedDate = ((DateUtil
											.getDay(Calendar.getInstance()))
											.getTimeInMillis());
									recommendCtrl.showRecommend = false;
									recommendCtrl.showListIDs.put(recommend
											.getRecommendId());
									recommendManager
											.saveRecommendCtrlInfo(recommendCtrl);
									}
									recommendLayout.setVisibility(View.GONE);
								}
							});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The adapter wraps the shared mCalendarListData. A tap passes the row position to the
	 * adapter. A long press opens the edit/delete menus in LongClickToDeleteListener.
	 */
	private void initCalendarListView() {
		calendarListAdapter = new CalendarListAdapter(mainManager,
				mCalendarListData);
		calendarList.setAdapter(calendarListAdapter);
		calendarList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position,
					long id) {
				calendarListAdapter.onItemClick(position);
			}
		});
		calendarList
				.setOnItemLongClickListener(new MainActivity.LongClickToDeleteListener());
	}

	/**
	 * The menu counts as open if either the compact or the full panel is visible.
	 */
	private boolean menuIsShowing() {
		return bottomMenu.getVisibility() == View.VISIBLE
				|| bottomMenuAll.getVisibility() == View.VISIBLE;
	}

	/**
	 * The slide goes the opposite way to clickDiscover: the new screen enters from the right.
	 */
	private void toCalendar() {
		Intent intent = mainManager.getCalendarIntent();
		startActivity(intent);
		StatisticsManager.getInstance().incClickRight();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	// hide bottom menu
	private void hideMenu() {
		if (bottomMenu.getVisibility() == View.VISIBLE
				|| bottomMenuAll.getVisibility() == View.VISIBLE) {
			menuMaskPanel.setVisibility(View.GONE);
			AnimationSet anim = (AnimationSet) AnimationUtils.loadAnimation(
					this, R.anim.closemenu);
			mainBottomMenuEntry.startAnimation(anim);
			AnimationSet anim2 = (AnimationSet) AnimationUtils.loadAnimation(
					this, R.anim.closemenu_panel);
			if (bottomMenu.getVisibility() == View.VISIBLE) {
				bottomMenu.startAnimation(anim2);
			} else if (bottomMenuAll.getVisibility() == View.VISIBLE) {
				bottomMenuAll.startAnimation(anim2);
			}
			bottomMenu.setVisibility(View.GONE);
			bottomMenuAll.setVisibility(View.GONE);
		}
	}

	/**
	 * Always opens the full panel (bottomMenuAll) and hides the compact one. The new-feature icons
	 * are refreshed each time, because care-remind clicks can change mainManager's flag.
	 */
	private void showMenu() {
		bottomMenuAll.setVisibility(View.VISIBLE);
		menuMaskPanel.setVisibility(View.VISIBLE);

		bottomMenu.setVisibility(View.GONE);
		bottomMenuAll.setVisibility(View.VISIBLE);

		AnimationSet anim = (AnimationSet) AnimationUtils.loadAnimation(this,
				R.anim.openmenu);
		mainBottomMenuEntry.startAnimation(anim);
		AnimationSet anim2 = (AnimationSet) AnimationUtils.loadAnimation(this,
				R.anim.openmenu_panel);

		bottomMenuAll.startAnimation(anim2);

		updateNewFeatherIcon();
	}

	/**
	 * Both menus' icons always get the same visibility from one check of mainManager.
	 */
	private void updateNewFeatherIcon() {
		LogUtil.d("updateNewFeatherIcon");
		int iVisiable = View.GONE;
		if (mainManager.isNewFeather()) {
			iVisiable = View.VISIBLE;
		}
		mNewFeatherIcon.setVisibility(iVisiable);
		mNewAllFeatherIcon.setVisibility(iVisiable);
	}

	/**
	 * Clears any half-finished double press left from before the pause, so the first back press
	 * after returning always shows the toast.
	 */
	private void resumePreventQuitStatus() {
		backPressedOnce = false;
		hastask = false;
	}

	private void initTextSwitcher() {
		// onStop removes the switcher's children, so the factory is set again on every start. It
		// recreates the TextViews before onResume calls setText, and the first one is shown again so
		// that setText fills the one shown next.
		dateFestivalList.setFactory(new ViewSwitcher.ViewFactory() {
			public View makeView() {
				// Create a new TextView
				TextView t = new TextView(MainActivity.this);
				t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				t.setTextColor(Color.WHITE);
				// 14 dip white text with a 1-pixel shadow offset by one pixel right and down,
				// which keeps the festival name readable over any wallpaper.
				t.setShadowLayer(1, 1, 1, Color.parseColor("#b23a3a3a"));
				return t;
			}
		});
		dateFestivalList.setDisplayedChild(0);
	}

	/**
	 * Registers for the system date change, the app's update-date action and the list-update
	 * action. It then asks mainManager for a broadcast on the next day; each date broadcast that
	 * arrives asks again in the receiver.
	 */
	private void setUpdateDateReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_DATE_CHANGED);
		filter.addAction("com.tencent.qqcalendar.updatedate");
		filter.addAction("com.tencent.qqcalendar.ExtraVar.update_calendar_list");
		// register...
		registerReceiver(receiver, filter);

		// set alarm on next date...
		mainManager.sendPendingBroadcastOnNextDay();
	}

	/**
	 * mainManager.initDate fills the public date fields and festivals, which are read right after
	 * it. So the call must come first, or the header would show the previous values.
	 */
	private void initDateInfos() {
		mainManager.initDate();
		dateMonth.setText(mainManager.dateMonth);
		dateDay.setText(mainManager.dateDay);
		dateWeek.setText(mainManager.dateWeek);
		dateLunar.setText(mainManager.dateLunar);

		festivals = mainManager.festivals;
		initFestivals();
	}

	/**
	 * No festivals gives empty text; one is shown without rotation. With two or more, the first is
	 * shown and the animations are set. Any pending rotation is removed before the new one is
	 * posted, so calls from both onResume and the receiver never stack two rotations.
	 */
	private void initFestivals() {
		if (festivals.isEmpty()) {
			dateFestivalList.setText("");
		} else {
			if (festivals.size() == 1) {
				dateFestivalList.setText(festivals.get(0));
			} else {
				dateFestivalList.setText(festivals.get(0));
				Animation fesAnimIn = AnimationUtils.loadAnimation(this,
						R.anim.festival_in);
				Animation fesAnimOut = AnimationUtils.loadAnimation(this,
						R.anim.festival_out);

				dateFestivalList.setInAnimation(fesAnimIn);
				dateFestivalList.setOutAnimation(fesAnimOut);
				currentFestivalIndex = 0;
				mChangeUIHandler.removeCallbacks(rotateFestival);
				mChangeUIHandler.postDelayed(rotateFestival, 5000);
			}
		}
	}

	/**
	 * The update time of the weather data last drawn. Zero means nothing has been drawn yet.
	 */
	private long mLastUpdateWeatherTime = 0;

	/**
	 * Returns early without mainManager, data or a city name, leaving the weather views as they
	 * are. Otherwise the views are made visible, but their text is rewritten only when the data's
	 * update time differs from the one last drawn. The temperature shown is the average of high
	 * and low. The icon is the morning one when the update hour is before 12 (09:30 gives morning,
	 * 15:00 gives afternoon).
	 */
	private void displayWeather() {
		if (null == mainManager) {
			return;
		}
		LocalWeatherData weatherData = mainManager.weatherData;
		if (weatherData == null) {
			return;
		}

		String city = weatherData.getCity();
		if (city == null || city.equals("")) {
			return;
		}

		weatherCity.setVisibility(View.VISIBLE);
		weatherIcon.setVisibility(View.VISIBLE);
		weatherTemperature.setVisibility(View.VISIBLE);

		if (mLastUpdateWeatherTime != 0
				&& mLastUpdateWeatherTime == weatherData.getUpdateTime()) {
			// this data has been shown currently, no need to show again
			return;
		} else {
			// first time, need to set
			weatherTemperature.setText((weatherData.getHigh() + weatherData
					.getLow()) / 2 + "\u2103");
			weatherCity.setText(city);
			Date updateDate = new Date(weatherData.getUpdateTime());

			String icon;
			if (updateDate.getHours() < 12) {
				icon = weatherData.getWeatheram();

			} else {
				icon = weatherData.getWeatherpm();
			}
			weatherIcon
					.setBackgroundDrawable(weatherData.getDrawbleFromName(icon));

			// record updated time
			mLastUpdateWeatherTime = weatherData.getUpdateTime();
		}
	}

	/**
	 * Adds the wallpaper for the center layout to pairs. It is painted by drawAllBackground.
	 */
	private void initWallpaper() {
		BaseApp app = (BaseApp) this.getApplicationContext();
		WallpaperCustomizer wpc = WallpaperCustomizer.fromApp(app);
		pairs.add(wpc.toViewResoucePair(centerLayout));
	}

	/**
	 * The flag comes from the intent stored by onNewIntent. When it is set, the wallpaper pair is
	 * added again so that drawAllBackground, called right after in onResume, paints the newly
	 * chosen wallpaper.
	 */
	private void replaceWallpaperIfNeeded() {
		boolean needToReload = getIntent().getBooleanExtra(
				"com.tencent.qqcalendar.wallpaper_set_success", false);
		if (needToReload) {
			initWallpaper();
		}
	}

	/**
	 * Built in a field initializer with the no-argument Handler constructor, so it uses the Looper
	 * of the thread that creates the activity, which is the main thread.
	 */
	private final MainHandler mChangeUIHandler = new MainHandler(this);

	/**
	 * May be called off the main thread. Sending a message moves the view updates onto
	 * mChangeUIHandler's thread.
	 */
	public void weatherUpdated(boolean success) {
		if (success) {
			mChangeUIHandler.sendEmptyMessage(UPDATE_WEATHER_SUCCESS);
		} else {
			mChangeUIHandler.sendEmptyMessage(UPDATE_WEATHER_FAILED);
		}
	}

	/**
	 * Returns at once if no update is needed or the user has put it off. Cancel stores either the
	 * "never for this version" key or the "not today" key, depending on the dialog's checkbox.
	 * Update now first checks disk space and shows a toast instead of updating when space is
	 * short. A forced update hides the remind option.
	 */
	private void checkUpdate() {
		final VersionCtroller versionCtroller = ((BaseApp) getApplication())
				.getVersionCtroller();
		if (!versionCtroller.needUpdate()) {
			return;
		}
		if (notShowUpdate(versionCtroller)) {
			return;
		}
		UpdateInfoDialog.Builder dialogBuilder = new UpdateInfoDialog.Builder(
				this);
		dialogBuilder
				.setAppName(versionCtroller.getAppName())
				.setVersionName(versionCtroller.getLastestVersionName())
				.setMessage(versionCtroller.getUpdateInfo())
				.setTitle(R.string.update_found_new_version)
				.setNegativeButton(R.string.update_cancel_update,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								UpdateInfoDialog updateDialog = (UpdateInfoDialog) dialog;
								if (updateDialog
										.isCurrentVersionNeverUpdate()) {
									mCache.put(
											"last_nerver_update_version_code",
											getNeverUpdateVersionCode(versionCtroller));
								} else {
									mCache.put(
											"last_not_update_version_date",
											getNotUpdateDate(versionCtroller));
								}
								dialog.dismiss();

							}
						})
				.setPositiveButton(R.string.update_update_now,
						new Dialog.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								if (!FilePathProvider
										.makeSureDiskStorageAvailable()) {
									CToast
											.makeText_3(
													MainActivity.this,
													R.string.not_enough_space_tips,
													0).show();
									dialog.dismiss();
								} else {
									versionCtroller.processUpdate();
									dialog.dismiss();
								}
							}
						});
		if (versionCtroller.forceUpdate()) {
			dialogBuilder.hideRemindUpdate();
		}
		Dialog noticeDialog = dialogBuilder.create();
		noticeDialog.show();

	}

	/**
	 * Two ways to suppress the dialog. The never key matches while the latest version name equals
	 * the stored one, so a newer version brings the dialog back. The not-today key is the version
	 * name plus DateUtil.today(), so it stops matching once the day changes. An empty never key
	 * counts as not set.
	 */
	private boolean notShowUpdate(VersionCtroller versionCtroller) {
		String lastVersionCode = mCache
				.get("last_nerver_update_version_code");
		if (lastVersionCode != null
				&& !lastVersionCode.equals("")
				&& lastVersionCode
						.equals(getNeverUpdateVersionCode(versionCtroller))) {
			return true;
		}
		String lastVersionNotUpdateDate = mCache
				.get("last_not_update_version_date");
		if (lastVersionNotUpdateDate != null
				&& lastVersionNotUpdateDate
						.equals(getNotUpdateDate(versionCtroller))) {
			return true;
		}
		return false;
	}

	/**
	 * Joining the version name and today's date makes the stored value match only for that version
	 * on that day.
	 */
	private String getNotUpdateDate(VersionCtroller versionCtroller) {
		return versionCtroller.getLastestVersionName() + DateUtil.today();
	}

	private String getNeverUpdateVersionCode(VersionCtroller versionCtroller) {
		return versionCtroller.getLastestVersionName();
	}

	/**
	 * When logged in with a network connection, it fetches feed statistics. Any button change is
	 * posted to mainBottomDiscover, because the callbacks may arrive off the main thread. The
	 * friend reminder count comes from msgBoxAndMeCount, or 0 on null or failure, and the list is
	 * then reloaded to pick up the count. Without login or network the count is set to 0 and the
	 * tag is removed, with no reload.
	 */
	private void addNewFeedFlag() {
		if (WTLoginManager.getInstance().hasLogined()
				&& NetUtil.hasAvailableNet()) {
			FeedsStatisticsGetter.getInstance().getFeedsStatistics(
					new FeedsStatisticsGetter.FeedsStatisticsListener() {

						@Override
						public void onResp(final FeedsStatisticsGetter.FeedsStatistics statistics) {
							mainBottomDiscover.post(new Runnable() {
								public void run() {
									if (statistics != null
											&& statistics.leftHasNewFeed) {
										addNewFeedTagToButton();
									} else {
										removeNewFeedTagFromButton();
									}
								}
							});

							AppContext.getApp().setFriendsRemindCount(
									statistics != null ? statistics.msgBoxAndMeCount : 0);
							reloadCalendarList();
						}

						@Override
						public void onFail() {
							AppContext.getApp().setFriendsRemindCount(0);
							reloadCalendarList();
							mainBottomDiscover.post(new Runnable() {
								public void run() {
									removeNewFeedTagFromButton();
								}
							});
						}
					});
		} else { // if not wtlogin
			AppContext.getApp().setFriendsRemindCount(0);
			mainBottomDiscover.post(new Runnable() {
				public void run() {
					removeNewFeedTagFromButton();
				}
			});
		}
	}

	private void addNewFeedTagToButton() {
		mainBottomDiscover.setBackgroundResource(R.drawable.main_users_with_new);
	}

	private void removeNewFeedTagFromButton() {
		mainBottomDiscover.setBackgroundResource(R.drawable.main_users);
	}

	/**
	 * Type 3 rows get the message menu with no follow-up. Other rows need an event at that
	 * position. A null event returns false, so the long press is not consumed. Type 0 rows are
	 * marked read before the menu opens, and deleting refreshes the list through the updater.
	 * Returning true consumes the long press, so the normal item click does not also fire.
	 */
	class LongClickToDeleteListener implements AdapterView.OnItemLongClickListener {
		/**
		 * Holds the event of the last long-pressed row. It is overwritten on each press.
		 */
		private Event event = null;

		@Override
		public boolean onItemLongClick(AdapterView<?> adapter, View view,
				int position, long id) {
			boolean result = true;
			int type = calendarListAdapter.getItemViewType(position);
			if (type == 3) {
				CommonEventProcess.processMessageWithMenu(MainActivity.this,
						new CommonEventProcess.CommonEventProcessListener() {

							@Override
							public void afterEdit(Event event) {
							}

							@Override
							public void afterDelete(Event event) {
							}

							@Override
							public void afterSeeDetail(Event event) {
							}

						});
			} else {
				event = calendarListAdapter.getEvent(position);
				if (event == null) {
					result = false;
				} else {
					if (type == 0) {
						EventReadRecord.read(event);
					}
					Calendar occurTime = calendarListAdapter
							.getEventOccurTime(position);
					CommonEventProcess.processEventWithMenu(MainActivity.this,
							event, occurTime, new CommonEventProcess.CommonEventProcessListener() {

								@Override
								public void afterEdit(Event event) {
								}

								@Override
								public void afterDelete(Event event) {
									calendarListUpdator.refreshCalendarList();
								}

								@Override
								public void afterSeeDetail(Event event) {

								}
							});
				}
			}
			return result;
		}

	}

	/**
	 * Synchronized on the activity, so two rebuilds never interleave on the shared list. It needs
	 * the adapter from onStart and calendarDataMaker from onResume, both set before the updater
	 * can send CALENDAR_UPDATED.
	 */
	private synchronized void initNormalCalendarList() {
		LogUtil.d("bluse init normalcalendar list");
		mCalendarListData.clear();
		mCalendarListData.addAll(calendarDataMaker.getNormalCalendarList());
		calendarListAdapter.notifyDataSetChanged();
		LogUtil.d("bluse update notify listview");
	}
}
