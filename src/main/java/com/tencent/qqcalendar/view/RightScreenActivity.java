/*
 * Hosts two child activities as tabs in a TabHost, with a top ButtonSwitch choosing between them:
 * a reminder list on the left and a subscription list on the right. onCreate binds the host to the
 * local activity manager, builds the child intents from the launch extras, adds the tabs and then
 * picks the starting tab from the intent. Both the switch and initSelectedTab go through onChange.
 * The right tab opens only when the user is logged in; otherwise the switch is put back to the
 * left and LoginActivity is started.
 */
package com.tencent.qqcalendar.view;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;

import com.tencent.qqcalendar.BaseApp;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.manager.ClickFlowManager;
import com.tencent.qqcalendar.manager.IntentBuilder;
import com.tencent.qqcalendar.manager.WallpaperCustomizer;
import com.tencent.qqcalendar.manager.view.ViewResourcePairs;
import com.tencent.qqcalendar.util.LogUtil;
import com.priridor.util.UIUtil;
import com.priridor.wtlogin.WTLoginManager;

/**
 * <b>右屏主界面</b>
 */
public class RightScreenActivity extends ActivityGroup implements ButtonSwitch.OnSwitchChangedListener {
	
    // tab标签
	private static final String CALENDAR_LIST_TAB_TAG = "CalendarList";
	private static final String SUBSCRIPTION_LIST_TAB_TAG = "SubscriptionList";
	// Intent中保存选中tab的key
	public static final String SELECTED_TAB_INDEX = "selected_index";
	// 启动右屏时默认选中的tab
	private static final int DEFAULT_SELECTED_TAB_INDEX = ButtonSwitch.LEFT_SELECTED;

	// views
	private ButtonSwitch mTabSwitchButton; // 顶部tab
	private Button mBackButton; // 后退键
	private TabHost mTabHost; // tab容器

	// 子tab的intent
	private Intent mToCalendarListIntent = null;
	private Intent mToSubscriptionList = null;
	
	/**
	 * Collects the view-and-background pairs that initWallpaper applies.
	 */
	private ViewResourcePairs mViewResourcePairs = new ViewResourcePairs();

	private View.OnClickListener mBackOnClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			ClickFlowManager.getInstance().reportEvent("android.calendar.back");
			RightScreenActivity.this.finish();
			// Called right after finish so the closing screen slides out to the right.
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.right_screen_layout);
		UIUtil.enableHardwareAcceleration(this);
		// 设置壁纸
		initWallpaper();
		// 设置点击监听
		mTabSwitchButton = (ButtonSwitch) findViewById(R.id.tab_switch_btn);
		mBackButton = (Button) findViewById(R.id.btn_back);
		mTabHost = (TabHost) findViewById(R.id.tabhost);
		mTabSwitchButton.setOnSwitchChangeListener(this);
		mBackButton.setOnClickListener(mBackOnClickListener);
		// 初始化tab标签内容
		mTabHost.setup(this.getLocalActivityManager());
		initIntents();
		initTabs();
		initSelectedTab();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onChange(int select) {
		if (select == ButtonSwitch.LEFT_SELECTED) {
			mTabHost.setCurrentTabByTag(CALENDAR_LIST_TAB_TAG);
		} else if (select == ButtonSwitch.RIGHT_SELECTED) {
			// 右tab需要登录
			if (!WTLoginManager.getInstance().hasLogined()) {
				// 需要登录，将顶部选中项改回左tab
				mTabSwitchButton.initSelected(ButtonSwitch.LEFT_SELECTED);
				// 登录成功后需要跳转的界面
				Intent intent = new IntentBuilder().from(this).to(LoginActivity.class)
						.putExtra(SELECTED_TAB_INDEX, 1)
						.putExtra("jump_activity", RightScreenActivity.class).build();
				startActivity(intent);
			} else {
				mTabHost.setCurrentTabByTag(SUBSCRIPTION_LIST_TAB_TAG);
			}
		}
	}

	@Override
	public void onClicked(int select) {
		// 不需要处理
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
	        // 再次被启动时重新设置intent
	        setIntent(intent);
	        initSelectedTab();
	        super.onNewIntent(intent);
	}
	
	private void initWallpaper() {
		BaseApp app = (BaseApp)getApplicationContext();
		WallpaperCustomizer wallpaperCustomizer = WallpaperCustomizer.fromApp(app);
		// The wallpaper background is tied to the tab host view and then applied along with any
		// other registered pairs.
		mViewResourcePairs.add(wallpaperCustomizer.toViewResoucePair(findViewById(R.id.tabhost)));
		
		mViewResourcePairs.addAllBackgroundToView(this);
	}
	
	private void initIntents() {
		mToCalendarListIntent = new Intent(this, ReminderListActivity.class);
		mToSubscriptionList = new Intent(this, SubscriptionListActivity.class);
		
		// 向子tab传递intent信息
		Bundle bundle = getIntent().getExtras();
		// Both child tabs get every launch extra, including selected_index. With no extras, the
		// child intents carry none.
		if (bundle != null && !bundle.isEmpty()) {
			mToCalendarListIntent.putExtras(bundle);
			mToSubscriptionList.putExtras(bundle);
		}
	}
	
	private void initTabs() {
		mTabHost.addTab(buildTabSpec(CALENDAR_LIST_TAB_TAG, "calendar", R.drawable.logo, mToCalendarListIntent));
		mTabHost.addTab(buildTabSpec(SUBSCRIPTION_LIST_TAB_TAG, "subscription", R.drawable.logo, mToSubscriptionList));
		// Each tab change reports a click event: one event name for the reminder tab and another
		// for any other tab.
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				if (CALENDAR_LIST_TAB_TAG.equals(tabId)) {
					ClickFlowManager.getInstance().reportEvent("android.calendar.remind");
				} else {
					ClickFlowManager.getInstance().reportEvent("android.calendar.destine");
				}
			}
		});
	}
	
	/**
	 * Builds a tab with the given tag, a plain-text label, the icon drawable and an intent as its
	 * content.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, String resLabel, int resIcon, Intent content) {
		return mTabHost
				.newTabSpec(tag)
				.setIndicator(resLabel,
						getResources().getDrawable(resIcon))
				.setContent(content);
	}
	
	private void initSelectedTab() {
		int selectedIndex = DEFAULT_SELECTED_TAB_INDEX;
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra(SELECTED_TAB_INDEX)) {
			selectedIndex = intent.getIntExtra(SELECTED_TAB_INDEX, DEFAULT_SELECTED_TAB_INDEX);
		}
		// A value outside the two sides, such as 5, falls back to the left side.
		if (selectedIndex != ButtonSwitch.LEFT_SELECTED
				&& selectedIndex != ButtonSwitch.RIGHT_SELECTED) {
			selectedIndex = DEFAULT_SELECTED_TAB_INDEX;
		}
		LogUtil.d("selectedIndex = " + selectedIndex);
		mTabSwitchButton.initSelected(selectedIndex);
		// onChange is called directly, so the tab host and the login check follow the chosen side
		// without depending on the switch to report the change.
		onChange(selectedIndex);
	}

}
