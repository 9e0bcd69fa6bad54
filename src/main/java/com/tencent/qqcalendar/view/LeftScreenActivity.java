/*
 * Hosts two embedded activities inside a TabHost: a hot-info tab and a friends tab, both running
 * BaseSubscribeActivity with different url, title and scope extras. A radio-button bar drives the
 * tabs: a radio becoming checked switches the tab and records click statistics, and re-tapping the
 * flagged friends radio refreshes that tab. A red flag drawable on the friends radio marks new
 * friend feeds. The flag is set from FeedsStatistics carried by the launching or new intent, and
 * from FeedsStatisticsGetter results, which are polled only between onResume and onPause. Back is
 * forwarded to the current tab's activity.
 */
package com.tencent.qqcalendar.view;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.manager.AnalysisAdapter;
import com.tencent.qqcalendar.manager.ClickFlowManager;
import com.tencent.qqcalendar.manager.FeedsStatisticsGetter;
import com.tencent.qqcalendar.manager.FeedsStatisticsGetter.FeedsStatistics;
import com.tencent.qqcalendar.manager.FeedsStatisticsGetter.FeedsStatisticsSucListener;
import com.tencent.qqcalendar.manager.PerformanceManager;
import com.tencent.qqcalendar.manager.PerformanceManager.PerformanceType;
import com.tencent.qqcalendar.manager.StatisticsManager;
import com.tencent.qqcalendar.util.AnimManager;
import com.tencent.qqcalendar.util.AppContext;
import com.tencent.qqcalendar.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class LeftScreenActivity extends ActivityGroup implements OnCheckedChangeListener, android.view.View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PerformanceManager.getInstance().recordBegin(this,
				PerformanceType.Memory);
		super.onCreate(savedInstanceState);
		// This call must come before setContentView, which Android requires for window features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.left_screen);
		Resources mRes = getResources();
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mMainRadio = (RadioGroup) findViewById(R.id.main_radio);
		mListTabs = new ArrayList<RadioButton>();

		mFriend = new Intent(this, BaseSubscribeActivity.class);
		mHot = new Intent(this, BaseSubscribeActivity.class);
		//判断是否是来自微信
		boolean fromweixin = getIntent().getBooleanExtra("from_weixin", false);
		AppContext.getApp().setFromWeixin(fromweixin);
		
		// The UIN_URL_HOLDER token is appended literally; nothing here substitutes it.
		String url = mRes.getString(R.string.hot_info_url) + UIN_URL_HOLDER;

		mHot.putExtra("url", url);
		mHot.putExtra("normal_back", isNormalBack());
		mHot.putExtra("right_button", 1);
		mHot.putExtra("title", getString(R.string.hot_info));
		mHot.putExtra("com.tencent.qqcalendar.util.ExtraVar.eventScope",
				14);

		Bundle extra = getCurrentExtras();

		if (extra != null) {
			// putExtras replaces keys with the same name, so extras from the launching intent
			// override the url, title and other values set above.
			mHot.putExtras(extra);
		}

		String urlFriend = mRes.getString(R.string.friends_info_url)
				+ UIN_URL_HOLDER;
		mFriend.putExtra("url", urlFriend);
		mFriend.putExtra("com.tencent.qqcalendar.util.ExtraVar.eventScope",
				13);

		mFriend.putExtra("normal_back", isNormalBack());
		mFriend.putExtra("title", getString(R.string.friends_info));

		if (extra != null) {
			mFriend.putExtras(extra);
		}
		initRadios();

		Intent intent = getIntent();

		if (intent != null) {
			FeedsStatistics s =		(FeedsStatistics) intent.getParcelableExtra(KEY_FEEDS_STATISTICS);
			initNewFeedsFlag(s);
		}

		setupIntent();
	}

	public static String TAB_INDEX = "tab_index";
	private TabHost mTabHost = null;
	private RadioGroup mMainRadio = null;
	private List<RadioButton> mListTabs;
	private Intent mFriend;
	private Intent mHot;
	public static final int TAB_HOT_INDEX = 0;
	public static final int TAB_FRIEND_INDEX = 1;

	public static final String SHARE_WEIXIN_RESULT = "share_weixin_result";

	public static final String UIN_URL_HOLDER = "{uin_url_holder}";

	/**
	 * Returns an empty bundle when there is no intent. getExtras itself may still return null,
	 * which the caller checks.
	 */
	private Bundle getCurrentExtras() {
		Intent intent = getIntent();
		if (intent == null) {
			return new Bundle();
		}

		return intent.getExtras();
	}

	protected boolean isNormalBack() {
		return false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The value indexes mListTabs, so only 0 (hot) and 1 (friend) are valid; any other value
		// throws from get. performClick on an unchecked radio checks it, which switches the tab
		// through onCheckedChanged.
		int tabId = intent.getIntExtra(TAB_INDEX, TAB_HOT_INDEX);
		if (!mListTabs.isEmpty()) {
			LogUtil.logDebug("new intent:tabindex:" + tabId);

			LogUtil.logDebug("new intent:tabindex:" + tabId + " "
					+ mListTabs.get(tabId).isChecked());

			if (!mListTabs.get(tabId).isChecked()) {
				mListTabs.get(tabId).performClick();
			}

			FeedsStatistics s =		(FeedsStatistics) intent.getParcelableExtra(KEY_FEEDS_STATISTICS);
			initNewFeedsFlag(s);
		}

	}

	public static final String KEY_FEEDS_STATISTICS = "feeds_statistics";

	@Override
	protected void onResume() {
		super.onResume();

		FeedsStatisticsGetter.getInstance().addListener(listener);
		FeedsStatisticsGetter.getInstance().startRepeatGet();

		AnalysisAdapter.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		if (AnimManager.hasAnim()) {
			overridePendingTransition(AnimManager.getIn(), AnimManager.getOut());
			AnimManager.clear();
		}
		super.onPause();

		FeedsStatisticsGetter.getInstance().removeListener(listener);
		FeedsStatisticsGetter.getInstance().stopRepeatGet();

		AnalysisAdapter.getInstance().onPause(this);
	}

	@Override
	public void onBackPressed() {
		// Back is forwarded to the activity of the current tab. If there is no current tab
		// activity, back does nothing here.
		View v = mTabHost.getCurrentTabView();
		if (v != null) {
			Context c = getLocalActivityManager().getCurrentActivity();
			if (c != null && c instanceof Activity) {
				Activity a = (Activity) c;
				a.onBackPressed();
			}
		}
	}

	/**
	 * The insertion order defines the index mapping: hot at 0 and friend at 1, matching
	 * TAB_HOT_INDEX and TAB_FRIEND_INDEX. Each radio reports both clicks and checked changes to
	 * this activity.
	 */
	private void initRadios() {
		RadioButton hot = (RadioButton) findViewById(R.id.rbHotInfo);
		hot.setOnClickListener(this);
		hot.setOnCheckedChangeListener(this);

		mListTabs.add(hot);
		RadioButton friend = (RadioButton) findViewById(R.id.rbFriendInfo);
		friend.setOnClickListener(this);
		friend.setOnCheckedChangeListener(this);

		mListTabs.add(friend);
	}

	/**
	 * A null statistics object clears the flag, the same as one with no new friend feed.
	 */
	private void initNewFeedsFlag(FeedsStatistics statistics) {
		RadioButton friend = (RadioButton) findViewById(R.id.rbFriendInfo);
		if (statistics == null) {
			removeNewFeedTagFromButton(friend);
		} else {
			if (statistics.friendHasNewFeed) {
				addNewFeedTagToButton(friend);
			} else {
				removeNewFeedTagFromButton(friend);
			}
		}
	}

	private void addNewFeedTagToButton(Button btn) {
		btn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.red_flag_left, 0);

		// A negative padding of 32dp draws the flag closer to the label. At density 2.0,
		// 32*2.0+0.5 = 64.5 truncates to 64, giving a padding of -64 px.
		int dx = 32;
		btn.setCompoundDrawablePadding(-dip2dx(this, dx));
	}

	private int dip2dx(Context context, float dip) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float density = dm.density;

		// Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
		// 32dp at density 1.5 gives 48.5, which truncates to 48.
		return (int) (dip * density + 0.5f);
	}

	private void removeNewFeedTagFromButton(Button btn) {
		btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking events are ignored, so each selection is handled once, by the radio that
		// became checked. Choosing the friends tab also clears its flag.
		if (isChecked) {
			if (buttonView.getId() == R.id.rbFriendInfo) {
				mTabHost.setCurrentTabByTag(TAG_FRIEND);
				removeNewFeedTagFromButton((Button) buttonView);

				StatisticsManager.getInstance().incClickFriendsInfo();

				ClickFlowManager.getInstance().reportEvent(
						"android.friend.movement");

			} else if (buttonView.getId() == R.id.rbHotInfo) {
				mTabHost.setCurrentTabByTag(TAG_HOT);

				StatisticsManager.getInstance().incClickHotInfo();

				ClickFlowManager.getInstance().reportEvent(
						"android.friend.hot_concern");
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rbFriendInfo) {
			RadioButton b = (RadioButton) v;
			// CompoundButton.performClick toggles the radio, firing onCheckedChanged, before this
			// listener runs. Arriving from the hot tab has therefore already cleared the flag, so
			// the refresh only happens when the friends tab is already showing with a flag. The
			// friends tab activity must implement Refreshable, or the cast throws.
			if (hasRedFlag(b) && mTabHost.getCurrentTabTag() == TAG_FRIEND) {
				Refreshable r = (Refreshable) getLocalActivityManager()
						.getActivity(TAG_FRIEND);
				r.refreshActivity();
				removeNewFeedTagFromButton(b);

				LogUtil.logDebug("clicked:friend");
			}
			LogUtil.logDebug("clicked:friend");

		}
	}

	public boolean hasRedFlag(RadioButton b) {
		Drawable dr[] = b.getCompoundDrawables();

		// Index 2 of getCompoundDrawables is the right-hand drawable, which is where
		// addNewFeedTagToButton puts the flag.
		return dr[2] != null;
	}

	private final String TAG_FRIEND = "friend";
	private final String TAG_HOT = "hot";

	private void setupIntent() {
		TabHost localTabHost = this.mTabHost;

		// TabHost must be set up with the LocalActivityManager before tabs whose content is an
		// intent can be added.
		this.mTabHost.setup(this.getLocalActivityManager());

		localTabHost.addTab(buildTabSpec(TAG_HOT, mHot));
		localTabHost.addTab(buildTabSpec(TAG_FRIEND, mFriend));

		int tabId = getIntent().getIntExtra(TAB_INDEX, TAB_HOT_INDEX);

		// performClick fires only when the radio is unchecked; the explicit setCurrentTabByTag
		// below also covers the already-checked case.
		if (!mListTabs.get(tabId).isChecked()) {
			mListTabs.get(tabId).performClick();
		}

		if (tabId == TAB_HOT_INDEX) {
			mTabHost.setCurrentTabByTag(TAG_HOT);
		} else {
			mTabHost.setCurrentTabByTag(TAG_FRIEND);
		}

	}

	private TabSpec buildTabSpec(String tag, Intent content) {
		// The indicator is empty because the radio group serves as the visible tab bar.
		return this.mTabHost.newTabSpec(tag).setIndicator("").setContent(content);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// References are dropped after the tabs are cleared so the views and intents can be
		// collected. recordEnd pairs with the recordBegin in onCreate.
		mMainRadio.removeAllViews();
		mTabHost.clearAllTabs();
		mTabHost = null;
		mFriend = null;
		mHot = null;
		mListTabs.clear();
		mListTabs = null;
		mMainRadio = null;
		
		System.gc();
		PerformanceManager.getInstance().recordEnd(this,
				PerformanceType.Memory);
	}

	private FeedsStatisticsSucListener listener = new FeedsStatisticsSucListener() {

		@Override
		public void onResp(FeedsStatistics statistics) {
			LogUtil.logDebug("on Resp");

			// The flag update is posted to the TabHost so that it runs on the UI thread.
			mTabHost.post(new Runnable() {

				@Override
				public void run() {
					initNewFeedsFlag(statistics);
				}
			});
		}
	};
}
