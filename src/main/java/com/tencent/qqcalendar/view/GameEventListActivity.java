/*
 * Shows one application's events in an expandable list, with a gift panel and buttons that open
 * the app's web or Android version. The application id arrives as an Intent extra, and onCreate
 * loads the matching Application record and builds the adapter. Each onResume calls reload, which
 * fetches events into staging lists through showEventList. mHandler then copies the staging lists
 * into the adapter's lists and refreshes or shows the empty tips. reload also starts a gift-state
 * query whose answer fills the panel, and ExchangeGiftListener posts the exchange request. Network
 * callbacks reach the UI only through mHandler posts or View.post.
 */
package com.tencent.qqcalendar.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.tencent.common.view.dialog.CAlertDialog;
import com.tencent.common.view.dialog.CProgressDialog;
import com.tencent.qqcalendar.BaseApp;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.dao.DaoFactory;
import com.tencent.qqcalendar.manager.AppEventGetter;
import com.tencent.qqcalendar.manager.ClickFlowManager;
import com.tencent.qqcalendar.manager.StatisticsManager;
import com.tencent.qqcalendar.manager.activitymanager.GameEventListActivityManager;
import com.tencent.qqcalendar.notification.QQUpdateService;
import com.tencent.qqcalendar.pojos.AppEvent;
import com.tencent.qqcalendar.pojos.Application;
import com.tencent.qqcalendar.pojos.Event;
import com.tencent.qqcalendar.util.DateUtil;
import com.tencent.qqcalendar.util.DialogBuilder;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.wns.WnsListener;
import com.priridor.msf.net.HttpRequestlistener;
import com.priridor.resource.RemoteResource;
import com.priridor.resource.ResourceGetter;
import com.priridor.resource.ResourceListener;
import com.priridor.util.InterAppUtil;
import com.priridor.util.JSONAccessor;
import com.priridor.wtlogin.WTLoginManager;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GameEventListActivity extends BaseActivity {

	public static final String PARAM_KEY_APP_URL = "url";
	public static final String PARAM_KEY_APP_NAME = "appname";
	/**
	 * Read in onCreate with a default of 0; the DAO lookup then decides whether the screen stays
	 * open.
	 */
	public static final String PARAM_KEY_APPID = "id";
	/**
	 * A value above 0 makes onCreate count a push for this app.
	 */
	public static final String PARAM_KEY_NOTIFYID = "notifyID";

	/**
	 * Data lists shared with the adapter; it keeps references to mGroups and mChildren, so they
	 * are only cleared and refilled, never replaced.
	 */
	private ExpandableListView mGameEventList = null;
	private GameEventListExpandableListAdapter mAdapter = null;
	private ArrayList<HashMap<String, String>> mGroups = null;;
	private ArrayList<ArrayList<HashMap<String, Object>>> mChildren = null;
	private int mAppId = 0;			//应用ID
	private String mAppURL = null;	//进入应用的URL
	private String mAppNameStr = null; //应用名称

	/**
	 * Ids handled by onCreateDialog and passed to showDialog or removeDialog.
	 */
	private static final int DIALOG_ALERT = 1;
	private static final int DIALOG_INSTALL_APP = 2;
	private static final int REQUEST_CONTENT = 3;
	
	/**
	 * Supplies the header tip view, the group header text, the date prefixes for child rows and
	 * the installed-version check.
	 */
	private GameEventListActivityManager activityManager = new GameEventListActivityManager();

	/**
	 * Built when the activity is constructed, so its messages and posted Runnables run on that
	 * thread. Every message, whatever its what value, moves tempGroupData and tempChildData into
	 * the adapter lists.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LogUtil.d("on Complete function, mgroup size:"
					+ mGroups.size());
			// Clear and addAll, not reassignment, because the adapter stored these same list
			// objects in Init; a new list would leave the adapter showing stale data.
			mGroups.clear();
			mChildren.clear();
			mGroups.addAll(tempGroupData);
			mChildren.addAll(tempChildData);

			// An empty result hides the list and shows the no-event tips instead of an empty
			// expandable list.
			if (mGroups.size() == 0) {
				mGameEventList.setVisibility(View.GONE);
				showNoEventTips();
				LogUtil.d("show tips");
			} else {
				mAdapter.notifyDataSetChanged();
				hideNoEventTips();
				mGameEventList.setVisibility(View.VISIBLE);
				// Every group is expanded here, and onGroupClick consumes clicks, so groups can
				// never be collapsed.
				for (int i = 0; i < mGroups.size(); i++) {
					mGameEventList.expandGroup(i);
				}

			}

		}
	};
	/**
	 * Staging lists filled by showEventList and read by mHandler. Each showEventList call clears
	 * them first, so they hold only the latest result.
	 */
	ArrayList<HashMap<String, String>> tempGroupData = new ArrayList<HashMap<String, String>>();
	ArrayList<ArrayList<HashMap<String, Object>>> tempChildData = new ArrayList<ArrayList<HashMap<String, Object>>>();
	/**
	 * Tip views created lazily from the ViewStub in displayTips; they stay null until the first
	 * tip is shown.
	 */
	RelativeLayout rl_tips = null;
	TextView tvTipsText = null;
	ImageView ivTipsIcon = null;
	
	/**
	 * Shows the no-event text and, depending on whether a web URL exists, may show an enter
	 * button. With no URL, the button appears only if activityManager reports an installed Android
	 * version, and it opens the installed package. With a URL, it goes through openAppByCondition
	 * like a row click.
	 */
	public void showNoEventTips() {
		TextView tv = (TextView) findViewById(R.id.game_event_list_noapp_tips);
		tv.setVisibility(View.VISIBLE);
		LogUtil.d("APPURL:"+mAppURL);
		if (TextUtils.isEmpty(mAppURL)) {
			if(activityManager!=null && activityManager.installedAndroidVersion()) {
				// 显示开启应用按钮，直接开启
				Button button = (Button) findViewById(R.id.game_event_list_enter_app);
				button.setVisibility(View.VISIBLE);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Any exception from opening the package is swallowed. The mobile-entry
						// counter rises only when a package name is known.
						try {
							String installPackege = appObject
									.getInstallAndroidPackage();
							if (!TextUtils.isEmpty(installPackege)) {
								InterAppUtil.openApp(GameEventListActivity.this,
										installPackege);
								StatisticsManager.getInstance()
										.incEnterMobileVersion(
												appObject.getAppId());
							}
						} catch (Exception e) {
						}
					}
				});
			}
		}else{
			Button button = (Button) findViewById(R.id.game_event_list_enter_app);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openAppByCondition();
				}
			});
		}
	}

	/**
	 * Resets every view that showNoEventTips may have shown, plus the no-web tip text.
	 */
	private void hideNoEventTips() {
		TextView tv = (TextView) findViewById(R.id.game_event_list_noapp_tips);
		tv.setVisibility(View.GONE);

		tv = (TextView) findViewById(R.id.game_event_list_nowap_tips);
		tv.setVisibility(View.GONE);

		Button button = (Button) findViewById(R.id.game_event_list_enter_app);
		button.setVisibility(View.GONE);
 
	}

	/**
	 * The top-bar action button opens GameSettingActivity through SettingBtnListener.
	 */
	protected void initTopBar(String sName) {
		addBackToMainListener();
		addTopbarActionListener(new SettingBtnListener());
		setTopbarTitle(sName);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_event_list);

		// A missing extra gives 0, which the DAO lookup below treats like any other id.
		mAppId = getIntent().getIntExtra(PARAM_KEY_APPID, 0);
		int notifyId = getIntent().getIntExtra(PARAM_KEY_NOTIFYID, 0);
		if (notifyId > 0) {
			StatisticsManager.getInstance().incAppPush(mAppId);
		}
		// Without a record, the activity finishes and returns at once; every later method
		// dereferences appObject without a null check.
		appObject = DaoFactory.getFactory().getApplicationDAO()
				.getApplicationById(mAppId);
		if (appObject == null) {
			finish();
			return;
		}
		mAppNameStr = appObject.getName();

		// Computed from the current login, so it can be empty; openAppByCondition recomputes it
		// because the login may change while the screen is open.
		mAppURL = getAppWapUrl();

		LogUtil.d("mAppURL:" + mAppURL);
		initTopBar(mAppNameStr);

		// 初始化mGroup和mChildren内存空间
		mGroups = new ArrayList<HashMap<String, String>>();
		mChildren = new ArrayList<ArrayList<HashMap<String, Object>>>();

		mGameEventList = (ExpandableListView) findViewById(R.id.game_event_list);
		// Uses the single-layout constructor. Group key "date" and the three child keys map to
		// view ids, and getChildView looks those view ids up by the same keys.
		mAdapter = new GameEventListExpandableListAdapter(
				this,
				mGroups,
				R.layout.game_event_list_group,
				new String[] { "date" },
				new int[] { R.id.game_event_list_date },
				mChildren,
				R.layout.game_event_list_child,
				new String[] { ADAPTER_KEY_CHILD_ICON, ADAPTER_KEY_CHILD_TITLE,
						ADAPTER_KEY_CHILD_TIME },
				new int[] { R.id.game_event_list_icon,
						R.id.game_event_list_title, R.id.game_event_list_time });
		mGameEventList.setAdapter(mAdapter);

		// Returning true consumes group clicks, which keeps the groups expanded.
		mGameEventList
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						return true;
					}
				});
		// Every child row does the same thing: it opens the app, whatever event was tapped.
		mGameEventList
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						openAppByCondition();
						return true;
					}
				});

	StatisticsManager.getInstance().incOpenApp(mAppId);

		// init must run before getAppTipView. The tip view may be null, and the header container
		// is shown only when a view was returned.
		activityManager.init(mAppURL, appObject,
				new DownloadAppClickListener());
		View view = activityManager.getAppTipView(this, mAdapter);
		if (view != null) {
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.game_event_app_setting);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layout.addView(view, lp);
			layout.setGravity(Gravity.CENTER);
			layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds the web entry URL from the logged-in uin and sid; the result may be empty, which
	 * callers treat as "no web version".
	 */
	private String getAppWapUrl() {
		return appObject.getWapUrl(WTLoginManager.getInstance().getUin(),
				WTLoginManager.getInstance().getCurrentUserSid());
	}

	/**
	 * Wires the web/Android switch only when both versions exist, with LEFT for web and RIGHT for
	 * Android. If Android is chosen with no installed package, the preference stays as it was and
	 * the install dialog opens instead.
	 */
	private void initSwitchButton() {
		boolean hasWap = !TextUtils.isEmpty(mAppURL);
		boolean hasAndroidVersion = appObject.hasAndroidVersion();
		LogUtil.d("hasWapVersion:" + hasWap + " hasAndroidVersion:"
				+ hasAndroidVersion);
		ButtonSwitch bs = (ButtonSwitch) findViewById(R.id.version_switch_btn);
		if (hasWap && hasAndroidVersion) {// 客户端和WAP都有
			if (appObject.isPreferOpenWithAndroid()) {
				bs.initSelected(ButtonSwitch.RIGHT_SELECTED);
			}
			bs.setOnSwitchChangeListener(new ButtonSwitch.OnSwitchChangedListener() {
				@Override
				public void onClicked(int select) {
				}

				@Override
				public void onChange(int select) {
					if (select == ButtonSwitch.LEFT_SELECTED) {
						appObject.preferOpenWithWap();
					} else

					if (select == ButtonSwitch.RIGHT_SELECTED) {
						if (!TextUtils.isEmpty(appObject
								.getInstallAndroidPackage())) {
							appObject.preferOpenWithAndroid();
						} else {
							// 未安装客户端,提示安装客户端
							showInstallAndroidAlert();
						}
					}
				}
			});
		}
	}

	/**
	 * reload runs before super.onResume, so every return to this screen refetches events and the
	 * gift state.
	 */
	@Override
	protected void onResume() {
		reload();
		super.onResume();
	}

	/**
	 * Collects this app's events into one group covering every day from the earliest to the latest
	 * date key. For example, keys for day D and day D+2 make the loop visit D, D+1 and D+2. D+1
	 * has no list and is skipped, so children keep date order and, within a day, list order. The
	 * result is handed to mHandler and not applied here.
	 */
	public void showEventList(Map<String, List<Event>> events) {

		LogUtil.d("Game Event List Activity On Complete");
		// For an empty map, begin and end stay at now. The loop below then checks only today's
		// key, finds nothing, and the empty result shows the no-event tips.
		Calendar begin = Calendar.getInstance();
		Calendar end = Calendar.getInstance();

		Iterator<Map.Entry<String, List<Event>>> it = events.entrySet()
				.iterator();
		boolean isFirst = true;

		while (it.hasNext()) {
			Map.Entry<String, List<Event>> entry = it.next();
			String key = entry.getKey();
			// The first key seeds both bounds as separate Calendar objects; later keys only widen
			// the range.
			if (isFirst == true) {
				begin = DateUtil.parse(key, "yyyy-MM-dd");
				end = DateUtil.parse(key, "yyyy-MM-dd");
				isFirst = false;
				continue;
			}
			Calendar cal = DateUtil.parse(key, "yyyy-MM-dd");
			if (cal.before(begin))
				begin = cal;
			if (cal.after(end))
				end = cal;
		}

		LogUtil.d("begin:" + begin.getTime().toLocaleString());
		LogUtil.d("end:" + end.getTime().toLocaleString());
		tempGroupData.clear();
		tempChildData.clear();
		ArrayList<HashMap<String, Object>> children = new ArrayList<HashMap<String, Object>>();
		// cal starts as the same object as begin and is advanced in place. Each step formats the
		// day back into the same yyyy-MM-dd form used by the map keys.
		for (Calendar cal = begin; !cal.after(end); cal.add(Calendar.DATE, 1)) {

			String key = DateUtil.formatDate(cal, "yyyy-MM-dd");
			List<Event> eventlist = events.get(key);
			if (eventlist == null || eventlist.size() == 0)
				continue;

			for (int i = 0; i < eventlist.size(); i++) {
				// Every Event in the map is cast to AppEvent, so any other Event subtype throws
				// ClassCastException here.
				AppEvent e = (AppEvent) eventlist.get(i);

				// The map may hold events of other apps; only those whose app id equals mAppId
				// become rows.
				if (e.getAppId() != mAppId)
					continue;
				// 添加child
				HashMap<String, Object> child = new HashMap<String, Object>();
				// The drawable id is stored as an Integer and cast back in getChildView.
				child.put(ADAPTER_KEY_CHILD_ICON, getAppIcon((int) e.getAppId()));

				child.put(ADAPTER_KEY_CHILD_TITLE, e.getTitle());
				SimpleDateFormat timeformat = new SimpleDateFormat("HH:mm");
				child.put(ADAPTER_KEY_CHILD_TIME,
						timeformat.format(e.getBeginTime().getTime()));

				// The day key is stored with each child because the single group spans many days;
				// getChildView parses it to pick the date prefix and the overdue state.
				child.put("date", key);

				LogUtil.d("child key :" + e.getKey());
				children.add(child);

			}

		}

		// 添加group
		if (!children.isEmpty()) {
			tempChildData.add(children);

			HashMap<String, String> group = new HashMap<String, String>();
			group.put("date",
					DateUtil.formatDate(Calendar.getInstance(), "yyyy-MM-dd"));
			tempGroupData.add(group);
		}
		LogUtil.d("before send msg");
		// The lists are swapped in on mHandler's thread, not on the thread running this callback.
		mHandler.sendEmptyMessage(0);

	}

	/**
	 * Shows the progress dialog, and each of the three callbacks removes it. On failure the cached
	 * map is used if one exists; otherwise the list keeps its previous content. The gift-state
	 * query starts right away without waiting for the events.
	 */
	private void reload() {
		showDialog(REQUEST_CONTENT);
		AppEventGetter.getInstance().getAppEvent(
				new AppEventGetter.AppEventListener() {
					
					@Override
					public void onResp(Map<String, List<Event>> events) {
						showEventList(events);
						removeDialog(REQUEST_CONTENT);

					}
					
					@Override
					public void onFail(){
						Map<String, List<Event>> events = AppEventGetter.getInstance().getAppEventCache();
						if(events!=null)
							showEventList(events);
						removeDialog(REQUEST_CONTENT);
					}

					@Override
					public void onCache(Map<String, List<Event>> events) {
						
						showEventList(events);
						removeDialog(REQUEST_CONTENT);
					}
				}, 
				true,0);
		
		initPrivilege();
	}
	
	private void initPrivilege(){
		initActivityInfo();
	}

	private void openFarm() {
		InterAppUtil.openApp(this, "air.com.tencent.qqfarmios");
	}

	// 活动的一些信息 start

	private static final String ADAPTER_KEY_CHILD_ICON = "icon";
	private static final String ADAPTER_KEY_CHILD_TITLE = "title";
	private static final String ADAPTER_KEY_CHILD_TIME = "time";

	/**
	 * Caches a child row's views in the row's tag so recycled rows skip findViewById.
	 */
	class GameEventListChildViewHolder {
		public ImageView mChildIcon;
		public ImageView mChildIconState;
		public TextView mChildTitle;
		public TextView mChildTime;

		public GameEventListChildViewHolder() {
			mChildIcon = null;
			mChildIconState = null;
			mChildTitle = null;
			mChildTime = null;
		}
	}

	/**
	 * Extends SimpleExpandableListAdapter but binds rows itself, so it keeps its own references to
	 * the data and layouts. Each constructor calls super and then Init.
	 */
	class GameEventListExpandableListAdapter extends
			SimpleExpandableListAdapter {
		class GameEventListGroupViewHolder {
			public TextView mGroupTime;

			public GameEventListGroupViewHolder() {
				mGroupTime = null;
			}
		}

		public GameEventListExpandableListAdapter(Context context,
				List<? extends Map<String, ?>> groupData,
				int expandedGroupLayout, int collapsedGroupLayout,
				String[] groupFrom, int[] groupTo,
				List<? extends List<? extends Map<String, ?>>> childData,
				int childLayout, int lastChildLayout, String[] childFrom,
				int[] childTo) {
			super(context, groupData, expandedGroupLayout, collapsedGroupLayout,
					groupFrom, groupTo, childData, childLayout, lastChildLayout,
					childFrom, childTo);
			Init(context, groupData, expandedGroupLayout, groupFrom, groupTo,
					childData, childLayout, childFrom, childTo);
		}

		public GameEventListExpandableListAdapter(Context context,
				List<? extends Map<String, ?>> groupData,
				int expandedGroupLayout, int collapsedGroupLayout,
				String[] groupFrom, int[] groupTo,
				List<? extends List<? extends Map<String, ?>>> childData,
				int childLayout, String[] childFrom, int[] childTo) {
			super(context, groupData, expandedGroupLayout, collapsedGroupLayout,
					groupFrom, groupTo, childData, childLayout, childFrom,
					childTo);
			Init(context, groupData, expandedGroupLayout, groupFrom, groupTo,
					childData, childLayout, childFrom, childTo);
		}

		public GameEventListExpandableListAdapter(Context context,
				List<? extends Map<String, ?>> groupData, int groupLayout,
				String[] groupFrom, int[] groupTo,
				List<? extends List<? extends Map<String, ?>>> childData,
				int childLayout, String[] childFrom, int[] childTo) {
			super(context, groupData, groupLayout, groupFrom, groupTo,
					childData, childLayout, childFrom, childTo);
			Init(context, groupData, groupLayout, groupFrom, groupTo, childData,
					childLayout, childFrom, childTo);
		}

		private List<? extends Map<String, ?>> mGroupData;
		private List<? extends List<? extends Map<String, ?>>> mChildData;
		/**
		 * For the constructors that take expanded and collapsed layouts, only the expanded one is
		 * stored, so groups look the same in both states.
		 */
		private int mGourpLayout;
		private int mChildLayout;
		private Map<String, Integer> mGroupFromTo;
		private Map<String, Integer> mChildFromTo;
		/**
		 * Refreshed by the data observer on each notifyDataSetChanged; curDate stays null until
		 * the first change. curDate is today at midnight, and curTime is the current hour and
		 * minute.
		 */
		private Date curTime = null;
		private Date curDate = null;

		/**
		 * Stores the data references and turns the from/to arrays into key-to-view-id maps, so the
		 * two arrays must be the same length. It also registers an observer that recomputes the
		 * reference times.
		 */
		private void Init(Context context,
				List<? extends Map<String, ?>> groupData, int groupLayout,
				String[] groupFrom, int[] groupTo,
				List<? extends List<? extends Map<String, ?>>> childData,
				int childLayout, String[] childFrom, int[] childTo) {
			mGroupData = groupData;
			mChildData = childData;
			mGourpLayout = groupLayout;
			mChildLayout = childLayout;
			mGroupFromTo = new HashMap<String, Integer>();
			for (int i = 0; i < groupFrom.length; i++)
				mGroupFromTo.put(groupFrom[i], groupTo[i]);
			mChildFromTo = new HashMap<String, Integer>();
			for (int i = 0; i < childFrom.length; i++)
				mChildFromTo.put(childFrom[i], childTo[i]);
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mTimeFormat = new SimpleDateFormat("HH:mm");
			mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			stringFormat = context
					.getString(R.string.game_event_list_group_before);
			
			registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					super.onChanged();
					try {
						// A bare HH:mm string parses to a time on the SimpleDateFormat default
						// date. Overwriting only the hour and minute keeps that date, so curTime
						// compares against times parsed the same way in getChildView by clock time
						// alone.
						curTime = mTimeFormat.parse("09:10");
						Calendar cal = Calendar.getInstance();
						Calendar tmpCal = Calendar.getInstance();
						cal.setTime(curTime);
						cal.set(Calendar.HOUR_OF_DAY,
								tmpCal.get(Calendar.HOUR_OF_DAY));
						cal.set(Calendar.MINUTE, tmpCal.get(Calendar.MINUTE));
						curTime = cal.getTime();
						curDate = new Date();
						cal.setTime(curDate);
						cal.set(Calendar.HOUR_OF_DAY, 0);
						cal.set(Calendar.MINUTE, 0);
						cal.set(Calendar.SECOND, 0);
						cal.set(Calendar.MILLISECOND, 0);
						curDate = cal.getTime();
						cal.add(Calendar.DATE, 1);
					} catch (ParseException e) {
					}
				}			
			});
		}

		private LayoutInflater mInflater = null;
		private SimpleDateFormat mTimeFormat;
		private SimpleDateFormat mDateFormat;
		private String stringFormat = null;

		/**
		 * Ignores the group data and always shows activityManager's tip text.
		 */
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GameEventListGroupViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(mGourpLayout, null);
				holder = new GameEventListGroupViewHolder();
				holder.mGroupTime = (TextView) convertView
						.findViewById(R.id.game_event_list_date);
				convertView.setTag(holder);
			} else {
				holder = (GameEventListGroupViewHolder) convertView.getTag();
			}

			String tipText = activityManager.getTipText();
			holder.mGroupTime.setText( tipText);

			return convertView;
		}

		/**
		 * Binds icon, title and time from mChildData and prefixes the time with activityManager's
		 * date string for the row's day when that string is non-empty. It also shows the action
		 * marker only when a web URL exists and styles the row as upcoming or overdue.
		 */
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			GameEventListChildViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(mChildLayout, null);
				holder = new GameEventListChildViewHolder();
				holder.mChildIcon = (ImageView) convertView
						.findViewById(mChildFromTo
								.get(ADAPTER_KEY_CHILD_ICON));
				holder.mChildIconState = (ImageView) convertView
						.findViewById(R.id.game_event_list_state);
				holder.mChildTime = (TextView) convertView
						.findViewById(mChildFromTo.get(ADAPTER_KEY_CHILD_TIME));
				holder.mChildTitle = (TextView) convertView
						.findViewById(mChildFromTo
								.get(ADAPTER_KEY_CHILD_TITLE));
				convertView.setTag(holder);
			} else {
				holder = (GameEventListChildViewHolder) convertView.getTag();
			}

			int resid = ((Integer) mChildData.get(groupPosition)
					.get(childPosition).get(ADAPTER_KEY_CHILD_ICON))
					.intValue();
			holder.mChildIcon.setImageResource(resid);

			holder.mChildTitle
					.setText(mChildData.get(groupPosition).get(childPosition)
							.get(ADAPTER_KEY_CHILD_TITLE).toString());
			String timeStr = mChildData.get(groupPosition).get(childPosition)
					.get(ADAPTER_KEY_CHILD_TIME).toString();

			Date time = null;
			Date date = null;
			try {
				time = mTimeFormat.parse(timeStr);
				date = mDateFormat.parse(mChildData.get(groupPosition)
						.get(childPosition).get("date").toString());
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			String dateString = activityManager.getDateString(date, curDate);

			// The prefix is used only when non-null and non-empty; otherwise the bare HH:mm text
			// is shown.
			if (dateString != null && !dateString.equals(""))
				timeStr = String.format("%s %s", dateString, timeStr);

			holder.mChildTime.setText(timeStr);
			
			convertView.findViewById(R.id.game_event_list_action).setVisibility(
					TextUtils.isEmpty(mAppURL) ? View.GONE : View.VISIBLE);
			// 根据过期与否显示颜色
			if (time == null) {
				holder.mChildTitle.setTextColor(Color.LTGRAY);
				holder.mChildTime.setTextColor(Color.LTGRAY);
				holder.mChildIconState.setImageResource(R.drawable.game_event_overdue);
			} else if (date.after(curDate) || date.equals(curDate) && time.after(curTime)) {
				holder.mChildTitle.setTextColor(Color.BLACK);
				holder.mChildTime.setTextColor(Color.GRAY);
				holder.mChildIconState.setImageResource(R.drawable.game_event_to_remind);
			} else {
				holder.mChildTitle.setTextColor(Color.LTGRAY);
				holder.mChildTime.setTextColor(Color.LTGRAY);
				holder.mChildIconState.setImageResource(R.drawable.game_event_overdue);
			}
			return convertView;
		}
	}

	/**
	 * Maps a fixed set of app ids to bundled icons, with a default icon for any other id. It is
	 * used for list rows and for the download notifications.
	 */
	private int getAppIcon(int appid){
		int iconResId;
		switch (appid){
		case 353:
			iconResId = R.drawable.game_list_app_icon_farm;
			break;
		case 358:
			iconResId = R.drawable.game_list_app_icon_pasture;
			break;
		case 347:
			iconResId = R.drawable.game_list_app_icon_stall;
			break;
		case 21641:
			iconResId = R.drawable.game_list_app_icon_market;
			break;
		case 365:
			iconResId = R.drawable.game_list_app_icon_card;
			break;
		case 372:
			iconResId = R.drawable.game_list_app_icon_restaurant;
			break;
		default:
			iconResId = R.drawable.game_list_app_icon_unknow;
			break;
		}
		return iconResId;
	}
	
	/**
	 * Hides the tip panel; displayTips schedules it 2000 ms after showing a tip.
	 */
	private Runnable mHideCommentSuccRunnable = new Runnable() {
        @Override
        public void run() {
            if (rl_tips != null) {
        	rl_tips.setVisibility(View.GONE);
            }
        }
    };

	/**
	 * The ViewStub is found only until it is inflated, because inflation replaces it in the
	 * hierarchy. So the tip views are inflated once and then reused from the cached fields.
	 * resultCode 0 picks the success icon and any other value the failure icon.
	 */
	private void displayTips(int resultCode, String info) {
		LogUtil.d("resultCode = " + resultCode + " info = " + info);
		ViewStub stub = (ViewStub) findViewById(R.id.vsLeftTips);
		if (stub != null) {
			stub.inflate();
			tvTipsText = (TextView) findViewById(R.id.left_tips_text);
			ivTipsIcon = (ImageView) findViewById(R.id.left_tips_icon);
			rl_tips = (RelativeLayout) findViewById(R.id.left_tips);
			
		}
		if (ivTipsIcon != null) {
			ivTipsIcon
			        .setBackgroundResource((resultCode == 0 ? R.drawable.left_tips_icon_succ
			                : R.drawable.left_tips_icon_fail));
		}
		if (tvTipsText != null) {
			tvTipsText.setText(info);
		}
		if (rl_tips != null) {
			rl_tips.setVisibility(View.VISIBLE);
		}
		
		mHandler.postDelayed(mHideCommentSuccRunnable, 2000);
	}
	
	/**
	 * Posts the gift-exchange request with the user signature, activity id, platform app id and
	 * pack id. A ret of 0 means success, and any other ret or a parse error means failure. The UI
	 * is updated through pop methods that post to mHandler, whichever thread runs the callback.
	 */
	public class ExchangeGiftListener implements View.OnClickListener {

		public ExchangeGiftListener() {
		}

		@Override
		public void onClick(View v) {
			ResourceGetter.RequestWrapper reqWrapper = getRequestWrapperWithUserSig(HTTP_EXCHANGE_GIFT);
			reqWrapper.addPostParams("actid", appObject.getActivityId());
			reqWrapper.addPostParams("appid", GIFT_PLATFORM_APPID);
			reqWrapper.addPostParams("packid",
					String.valueOf(appObject.getPackId()));

			reqWrapper.listener = new HttpRequestlistener() {

				@Override
				public void handleResponse(String response, long coseTime) {
					try {
						JSONObject obj = new JSONObject(response);
						// A response without ret falls back to SIMPLE_ERROR_CODE, which gives the
						// generic busy message.
						int code = obj.optInt("ret", SIMPLE_ERROR_CODE);
						int eCode = obj.optInt("ecode", -1);
						if (code == 0) {
							popExchangeGiftSuc();
							StatisticsManager.getInstance().incGetGiftSuc(
									appObject.getAppId());
						} else {
							// For this ecode, a login ticket fetch is started as well, but this
							// attempt is still reported as failed.
							if (eCode == -20004) {
								WTLoginManager.getInstance()
										.autoGetWtLoginStWithPass();
							}
							popExchangeGiftFail(code);
							StatisticsManager.getInstance().incGetGiftFail(
									appObject.getAppId());
						}
					} catch (Exception e) {
						popExchangeGiftFail(SIMPLE_ERROR_CODE);
					}

				}

				@Override
				public void handleError(String msg) {
					LogUtil.d("handeError");
					popExchangeGiftFail(SIMPLE_ERROR_CODE);
				}
			};
			LogUtil.d("requestCGI");
			ResourceGetter rg = ResourceGetter.getInstance();
			rg.requestCGI(reqWrapper);
			return;
		}
	}

	/**
	 * Positive button of DIALOG_INSTALL_APP: it starts the update service to download the Android
	 * install URL, counts the download and dismisses the dialog.
	 */
	public class InstallAppListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			String installURL = appObject.getAndroidInstallURL();
			openAPKFileByWebBrowser(GameEventListActivity.this, installURL);
			StatisticsManager.getInstance().incDownloadMobileClient(
					appObject.getAppId());
			dialog.dismiss();
		}

		public void openAPKFileByWebBrowser(Context context, String url) {
			Intent intent = new Intent(context, QQUpdateService.class);
			intent.putExtra("url", url);
			intent.putExtra("type", 1);
			intent.putExtra("ticker", appObject.getName() + "下载");
			intent.putExtra("notification_title", appObject.getName());
			intent.putExtra("icon_resource_id", getAppIcon(appObject.getAppId()));
			context.startService(intent);
		}
	}

	/**
	 * Used when no server code is available; getExchangeGiftErrorMsg has no case for it, so it
	 * maps to the generic message.
	 */
	static final int SIMPLE_ERROR_CODE = -123456;

	/**
	 * Sent as appid in both gift requests, the status query and the exchange.
	 */
	static final String GIFT_PLATFORM_APPID = "200";

	/**
	 * After a success the exchange button is replaced by the no-gift text.
	 */
	protected void popExchangeGiftSuc() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
		        displayTips(0, "领取成功！");
				showExchangeButton(false);
			}

		});

	}

	/**
	 * Only code 1 gets its own message; every other code, SIMPLE_ERROR_CODE included, gets the
	 * generic busy text.
	 */
	private String getExchangeGiftErrorMsg(int code) {
		String errorMsg = "网络繁忙，请稍后再试！";
		switch (code) {
		case 1:
			errorMsg = "相应APP未开通，请开通APP之后再试！";
		}
		return errorMsg;
	}

	private void popExchangeGiftFail(int code) {
		final String errorMsg = getExchangeGiftErrorMsg(code);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				displayTips(1, errorMsg);
			}
		});
	}

	/**
	 * Assigned in onCreateDialog when DIALOG_ALERT is built, so showAlertDialog can set the
	 * message on it.
	 */
	CAlertDialog alertDialog;

	/**
	 * The direct onCreateDialog call makes sure the field is non-null before setMessage. The first
	 * showDialog also goes through onCreateDialog and points the field at the instance actually
	 * shown.
	 */
	public void showAlertDialog(String msg) {
		if (alertDialog == null)
			onCreateDialog(DIALOG_ALERT);
		showDialog(DIALOG_ALERT);
		alertDialog.setMessage(msg);
	}

	private static final String HTTP_EXCHANGE_GIFT = "https://gift.example/cgi-bin/activity/exchange_gift";

	/**
	 * Builds the dialogs the activity manages. REQUEST_CONTENT can be cancelled with back but not
	 * by touching outside. Because reload removes it each time, every reload builds a fresh one.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog alertDialog = null;

		if (id == DIALOG_ALERT) {
			alertDialog = DialogBuilder.buildAlertDialog(this,
					R.string.confirm_head_title,
					R.string.please_input_event_title, R.string.confirm,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
						}
					});
			this.alertDialog = (CAlertDialog) alertDialog;
		} else

		if (id == DIALOG_INSTALL_APP) {
			alertDialog = DialogBuilder
					.buildAlertDialog(this, R.string.confirm_head_title,
							R.string.install_app_tips, R.string.confirm,
							new InstallAppListener(), R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							});
		} else if (id == REQUEST_CONTENT) {
			CProgressDialog progressDialog = new CProgressDialog(this);
			alertDialog = progressDialog;
			progressDialog.setMessage(getResources().getString(
					R.string.game_list_request_content));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);

		} else {
			alertDialog = super.onCreateDialog(id);
		}
		return alertDialog;
	}

	/**
	 * Consumes child clicks without doing anything.
	 */
	class EventClickListener implements ExpandableListView.OnChildClickListener {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			return true;
		}

	}

	/**
	 * Reset by initActivityInfo before each query, so the login retry below happens at most once
	 * per reload.
	 */
	private boolean mGiftStateRetried = false;

	// 查询活动中的礼包领取状态
	private void getActivityGiftState() {
		ResourceGetter.RequestWrapper reqWrapper = getRequestWrapperWithUserSig(HTTP_GET_ACT_DETAIL);
		reqWrapper.addPostParams("actid", appObject.getActivityId());
		reqWrapper.addPostParams("appid", GIFT_PLATFORM_APPID);

		reqWrapper.listener = new HttpRequestlistener() {

			@Override
			public void handleResponse(String response, long coseTime) {
				try {
					JSONObject obj = new JSONObject(response);
					// A missing ret counts as -1 and falls into the error branch.
					if (obj.optInt("ret", -1) == 0) {
						JSONAccessor jaccessor = new JSONAccessor(obj);
						JSONObject actInfo = jaccessor.findFirst("actinfo",
								new JSONAccessor.PropQuery("actid", appObject
										.getActivityId()));
						LogUtil.d("1111");
						if (actInfo != null) {
							LogUtil.d("2222");
							JSONAccessor accessor = new JSONAccessor(actInfo);
							JSONObject packet = accessor.findFirst("packet",
									new JSONAccessor.PropQuery("packid",
											appObject.getPackId()));
							LogUtil.d("3333");
							if (packet != null) {
								LogUtil.d("4444");
								// A missing left field counts as 0, which shows the no-gift text.
								boolean hasRemaining = packet
										.optInt("left", 0) > 0;
								final String packetInfo = packet
										.optString("packext");
								final String actTitle = packet
										.optString("packname");
								initActivityInfo(hasRemaining, actTitle, packetInfo);
							}
						}
					} else {
						int ecode = obj.optInt("ecode", -1);
						LogUtil.e("ecode=" + ecode);
						ClickFlowManager.getInstance().reportEvent(
								"android.game.gift.exchange.failed");
						// For this ecode, once per load, the query is asked again after login and
						// again after the ticket refresh completes. Error code 15 from the refresh
						// also opens the login screen.
						if (ecode == -20004 && !mGiftStateRetried) {
							mGiftStateRetried = true;
							WTLoginManager.getInstance()
									.addWtAfterLoginListiener(
											new WTLoginManager.WtAfterLoginListener() {
												@Override
												public void run() {
													getActivityGiftState();
												}
											});
							WTLoginManager.getInstance().refreshAllTickets(
									new WnsListener.OnRefreshTicketComplete() {

										@Override
										public void onRefreshTicketComplete(
												int errorCode, String info) {
											if (errorCode == 15) {
												goToLogin();
											}
											LogUtil.d("getActivityGiftState refresh: skey set="
													+ !TextUtils.isEmpty(WTLoginManager
															.getInstance()
															.getSkey()));
											getActivityGiftState();

										}
									});
						}
					}
				} catch (Exception e) {
					LogUtil.e("error:" + e.getMessage());
				}
			}

			@Override
			public void handleError(String msg) {
				LogUtil.e(msg);
			}
		};
		LogUtil.d("requestCGI");
		ResourceGetter rg = ResourceGetter.getInstance();
		rg.requestCGI(reqWrapper);
	}

	/**
	 * Starts every gift request with an empty cookie list, method 1 and the current user's a2key,
	 * sid and uin as post parameters. Callers then add their own parameters and listener.
	 */
	private ResourceGetter.RequestWrapper getRequestWrapperWithUserSig(
			String url) {
		ResourceGetter.RequestWrapper reqWrapper = new ResourceGetter.RequestWrapper();
		reqWrapper.cookies = new ArrayList<org.apache.http.NameValuePair>();
		reqWrapper.method = 1;
		reqWrapper.url = url;
		reqWrapper.addPostParams("a2key", WTLoginManager.getInstance()
				.getCurrentUserNakedA2Key());
		reqWrapper.addPostParams("sid", WTLoginManager.getInstance()
				.getCurrentUserSid());
		reqWrapper.addPostParams("loginuin", WTLoginManager.getInstance()
				.getUin());
		return reqWrapper;
	}

	/**
	 * The query needs an activity on the app plus a non-empty skey and uin; without all three the
	 * panel is hidden. Otherwise the retry flag is reset and the query starts.
	 */
	private void initActivityInfo() {
		String skey = WTLoginManager.getInstance().getSkey();
		String uin = WTLoginManager.getInstance().getUin();
		LogUtil.d("skey set:" + !TextUtils.isEmpty(skey));
		LogUtil.d("uin:" + uin);
		LogUtil.d("hasActivity:" + appObject.hasActivity());
		if (!appObject.hasActivity() || TextUtils.isEmpty(skey)
				|| TextUtils.isEmpty(uin)) {
			hideActivitiInfo();
		} else {
			mGiftStateRetried = false;
			getActivityGiftState();
		}
	}

	private void hideActivitiInfo() {
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.id_activity_info);
		rl.setVisibility(View.GONE);
	}

	/**
	 * Called from the HTTP callback, so the views are updated in a Runnable posted to mHandler.
	 * The values go through a final local holder the Runnable can read. The caller passes packname
	 * as privTitle and packext as privDesc.
	 */
	private void initActivityInfo(boolean isActivityValid, String privTitle,
			String privDesc) {
		class Temp {
			boolean isActivityValid;
			String privTitle;
			String privDesc;
		};

		final Temp temp = new Temp();
		temp.isActivityValid = isActivityValid;
		temp.privDesc = privDesc;
		temp.privTitle = privTitle;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				RelativeLayout rl = (RelativeLayout) findViewById(R.id.id_activity_info);

				TextView title = (TextView) findViewById(R.id.id_gift_title);
				TextView desc = (TextView) findViewById(R.id.id_gift_desc);
				ImageView icon = (ImageView) findViewById(R.id.id_app_icon);
				setAppIconByURL(icon, appObject.getIcon114Url());
				title.setText(temp.privTitle);
				desc.setText(temp.privDesc);

				rl.setVisibility(View.VISIBLE);

				showExchangeButton(temp.isActivityValid);
			}
		});

	}

	/**
	 * Uses the locally cached icon file when it exists. Otherwise it requests the file and sets it
	 * on completion through imageView.post, so the view is touched on its own thread.
	 */
	public void setAppIconByURL(ImageView icon, String sIconFileName) {
		BaseApp baseApp = (BaseApp) this.getApplication();
		final RemoteResource remoteResource = baseApp.getRemoteResource();
		final ImageView imageView = icon;
		String sUrl = sIconFileName;
		Uri iconUri = Uri.parse(sUrl);
		if (remoteResource.fileExists(iconUri)) {
			setAppIconByFile(imageView, iconUri);
		} else {
			final Uri uri = iconUri;
			remoteResource.requestResource(uri, new ResourceListener() {
				@Override
				public void onComplete() {
					imageView.post(new Runnable() {
						@Override
						public void run() {
							setAppIconByFile(imageView, uri);
						}
					});
				}
			});
		}
	}

	/**
	 * Does nothing if the file is not there. Otherwise it decodes the stream into a drawable
	 * scaled to the screen density and sets it as the view background; an IOException is only
	 * printed.
	 */
	public void setAppIconByFile(ImageView icon, Uri uri) {
		BaseApp baseApp = (BaseApp) this.getApplication();
		final RemoteResource remoteResource = baseApp.getRemoteResource();
		if (remoteResource.fileExists(uri)) {
			try {
				BitmapDrawable drawable;
				InputStream is = remoteResource.getInputStream(uri);
				drawable = new BitmapDrawable(is);
				drawable.setTargetDensity(this.getResources()
						.getDisplayMetrics());
				is.close();
				icon.setBackgroundDrawable(drawable);
				icon.invalidate();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// 是否显示领取按钮
	public void showExchangeButton(boolean isValid) {
		// A new ExchangeGiftListener is attached every time the button is shown; the no-gift text
		// always takes the other visibility.
		Button btnGetGift = (Button) findViewById(R.id.id_btn_get_gift);
		TextView noGift = (TextView) findViewById(R.id.id_tv_no_gift);
		if (isValid) {
			btnGetGift.setOnClickListener(new ExchangeGiftListener());
			btnGetGift.setVisibility(View.VISIBLE);
			noGift.setVisibility(View.GONE);
		} else {
			btnGetGift.setVisibility(View.GONE);
			noGift.setVisibility(View.VISIBLE);
		}
	}

	// 活动的一些信息 end

	private static final String HTTP_GET_ACT_DETAIL = "https://gift.example/cgi-bin/activity/get_actdetail";

	/**
	 * Opens the game settings screen; it is the top-bar action from initTopBar.
	 */
	class SettingBtnListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			i.setClass(GameEventListActivity.this, GameSettingActivity.class);
			GameEventListActivity.this.startActivity(i);
		}

	}

	/**
	 * Set once in onCreate; the activity finishes if it is null, so later code assumes it is
	 * present.
	 */
	private Application appObject;

	/**
	 * LEFT means the web version, the same mapping used in initSwitchButton.
	 */
	private boolean wapVersionSelected() {
		ButtonSwitch bs = (ButtonSwitch) findViewById(R.id.version_switch_btn);
		return bs.getSelected() == ButtonSwitch.LEFT_SELECTED;
	}

	/**
	 * Given to activityManager in onCreate. Unlike InstallAppListener, it uses getAppName, adds a
	 * failure message for the notification and has no dialog to dismiss.
	 */
	public class DownloadAppClickListener implements View.OnClickListener {

		public DownloadAppClickListener() {
		}

		public void openAPKFileByWebBrowser(Context context, String url) {
			Intent intent = new Intent(context, QQUpdateService.class);
			intent.putExtra("url", url);
			intent.putExtra("type", 1);
			intent.putExtra("ticker", appObject.getAppName() + "下载");
			intent.putExtra("notification_title", appObject.getAppName());
			intent.putExtra("icon_resource_id", getAppIcon(appObject.getAppId()));
			intent.putExtra("failed_message", String
					.format(getString(R.string.download_failed_text_template),
							appObject.getAppName()));
			context.startService(intent);
		}

		@Override
		public void onClick(View v) {
			String installURL = appObject.getAndroidInstallURL();
			openAPKFileByWebBrowser(GameEventListActivity.this, installURL);
			StatisticsManager.getInstance().incDownloadMobileClient(
					appObject.getAppId());
		}

	}

	/**
	 * Refreshes the web URL and then picks a target. Web wins unless the app prefers Android. If
	 * Android is preferred and the app has an Android version, the installed package opens, or the
	 * web version if no package is installed. In every other case web opens only if a URL exists.
	 * For example, no URL, Android preferred and no package means nothing opens and nothing is
	 * counted.
	 */
	public void openAppByCondition() {
		mAppURL = getAppWapUrl();

		boolean hasWap = !TextUtils.isEmpty(mAppURL);

		boolean hasAndroid = appObject.hasAndroidVersion();
		String installPackege = appObject.getInstallAndroidPackage();

		if (hasWap
				&& !appObject.isPreferOpenWithAndroid()) {// 优先打开wap版
			appObject.openAppWapVersion(this, mAppURL);
			StatisticsManager.getInstance().incEnterWapVersion(
					appObject.getAppId());
		} else

		if (hasAndroid && appObject.isPreferOpenWithAndroid()) {
			if (!TextUtils.isEmpty(installPackege)) {
				InterAppUtil.openApp(this, installPackege);
				StatisticsManager.getInstance().incEnterMobileVersion(
						appObject.getAppId());
			} else {
				if (hasWap) {
					appObject.openAppWapVersion(this, mAppURL);
					StatisticsManager.getInstance().incEnterWapVersion(
							appObject.getAppId());
				}
			}
		} else {
			if (hasWap) {
				appObject.openAppWapVersion(this, mAppURL);
				StatisticsManager.getInstance().incEnterWapVersion(
						appObject.getAppId());
			}
		}

	}

	/**
	 * Opens the managed install prompt whose confirm button downloads the Android client.
	 */
	public void showInstallAndroidAlert() {
		showDialog(DIALOG_INSTALL_APP);
	}
}
