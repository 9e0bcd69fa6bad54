/*
 * Builds and sends analytics click events for the app. The string constants in ClickEvents serve
 * as event ids. Each reportEvent overload ends in a call to AnalysisAdapter with the application
 * context. The overloads that take an Activity first derive the event id: they read the Activity's
 * launch intent to choose between the friend-movement and hot-concern prefixes, then hand the
 * subscription type and action to SubscribeTypes.getEventIdByType. The single instance is created
 * on the first getInstance call and holds no state of its own.
 */
package com.tencent.qqcalendar.manager;

import android.app.Activity;

import com.tencent.qqcalendar.util.AppContext;

import java.util.HashMap;
import java.util.Map;

public class ClickFlowManager {

	/**
	 * Shared instance, created on the first getInstance call and never replaced afterwards.
	 */
	private static ClickFlowManager instance;

	/**
	 * Private so that callers can only go through getInstance.
	 */
	private ClickFlowManager() {

	}

	/**
	 * Creates the instance on first use and returns the same object on every later call.
	 */
	public static ClickFlowManager getInstance() {

		if (instance == null) {
			instance = new ClickFlowManager();
		}
		return instance;
	}

	/**
	 * Sends the event id as given, without attributes; the application context from AppContext is
	 * used, not any Activity.
	 */
	public void reportEvent(String eventId) {
		AnalysisAdapter.getInstance().reportEvent(AppContext.getApp(), eventId);
	}

	/**
	 * Like the single-argument form, but passes the attribute map through unchanged.
	 */
	public void reportEvent(String eventId, Map<String, String> attrs) {
		AnalysisAdapter.getInstance().reportEvent(AppContext.getApp(), eventId,
				attrs);
	}

	/**
	 * 各推荐页、各详情页内上报点击
	 * 
	 * @param type
	 *            订阅类型
	 * @param action
	 */
	public void reportEvent(Activity activity, int type,
			ClickEvents.SubscribeAction action) {
		// Passing a null id makes the four-argument form report without the "id" attribute.
		reportEvent(activity, type, null, action);
	}

	/**
	 * 上报点击，id不为空时作为属性"id"一并上报
	 * 
	 * @param activity
	 * @param type
	 * @param id
	 * @param action
	 */
	public void reportEvent(Activity activity, int type, String id,
			ClickEvents.SubscribeAction action) {

		// Selects the event-id prefix: when true the id starts with FRIEND_MOVEMENT and the
		// subscription type is ignored; when false it starts with FRIEND_HOT_CONCERN followed by a
		// type segment.
		boolean isFriendMoement = false;

		// All three checks must pass: the intent has extras, the eventScope key is present, and
		// its int value is 13. If the extras are missing or the key is absent, the flag stays
		// false and the hot-concern prefix is used.
		if (activity.getIntent().getExtras() != null
				&& activity.getIntent().getExtras()
				.containsKey("com.tencent.qqcalendar.util.ExtraVar.eventScope")
				&& activity.getIntent().getExtras()
						.getInt("com.tencent.qqcalendar.util.ExtraVar.eventScope") == 13) {
			isFriendMoement = true;
		}

		// For example, an Activity not launched with scope 13, type MOVIE_REAL (102) and action
		// Add give "android.friend.hot_concern.movie.add".
		String eventId = ClickEvents.SubscribeTypes.getEventIdByType(isFriendMoement, type, action);

		// A non-null id is sent in a fresh one-entry map under the key "id"; a null id sends the
		// bare event.
		if (id != null) {
			Map<String, String> property = new HashMap<String, String>();
			property.put("id", id);

			AnalysisAdapter.getInstance().reportEvent(AppContext.getApp(),
					eventId, property);
		} else {
			AnalysisAdapter.getInstance().reportEvent(AppContext.getApp(),
					eventId);
		}

	}

	/**
	 * Event-id strings used with reportEvent(String...) and as building blocks by
	 * getEventIdByType.
	 */
	public static class ClickEvents {
		public static final String CALENDAR_TYPE_TABLE = "android.calendar.type_table";
		public static final String CALENDAR_TYPE_IMAGE = "android.calendar.type_image";
		public static final String CALENDAR_REMIND = "android.calendar.remind";
		public static final String CALENDAR_BIRTHDAY = "android.calendar.birthday";
		public static final String CALENDAR_CUSTOM = "android.calendar.custom";
		public static final String CALENDAR_GAME = "android.calendar.game";
		public static final String CALENDAR_ACTTIVITY = "android.calendar.acttivity";
		public static final String CALENDAR_DESTINE = "android.calendar.destine";
		public static final String CALENDAR_BACK = "android.calendar.back";
		public static final String CALENDAR_BIRTHDAY_DETAILS = "android.calendar.birthday.details";
		public static final String CALENDAR_DESTINE_DETAIL = "android.calendar.destine.detail";
		public static final String CALENDAR_DESTINE_DETAIL_GOWEB = "android.calendar.destine.go_web";
		public static final String CALENDAR_DESTINE_DETAIL_GOAPP = "android.calendar.destine.go_app";
		public static final String CALENDAR_DESTINE_DETAIL_SETUP = "android.calendar.destine.set_up";
		public static final String CALENDAR_DESTINE_DETAIL_RECEIVE = "android.calendar.destine.receive";
		public static final String CALENDAR_GAME_DATAILS = "android.calendar.game.datails";
		public static final String CALENDAR_ACTTIVITY_DATAILS = "android.calendar.acttivity.datails";

		public static final String CALENDAR_CUSTOM_DETAILS = "android.calendar.custom.details";
		
		
		/**
		 * Ids for the care-remind flow, including its send success and cancel outcomes.
		 */
		public static final String CARE_REMIND = "android.calendar.care_remind";
		public static final String CARE_REMIND_SEND_SUCCESS = "android.calendar.care_remind.send.success";
		public static final String CARE_REMIND_SEND_CANCEL = "android.calendar.care_remind.send.cancel";

		/**
		 * 多帐号
		 */
		public static final String MULTIACCOUNT_DROPDOWN_CLICK_LOGIN_SUCCESS = "android.dropdown.click.login.success";
		public static final String MULTIACCOUNT_DROPDOWN_CLICK_LOGIN_FAILED = "android.dropdown.click.login.failed";
		public static final String MULTIACCOUNT_QUICK_SWITCH_SUCCESS = "android.multiaccount.switch.success";
		public static final String MULTIACCOUNT_QUICK_SWITCH_FAILED = "android.multiaccount.switch.failed";
		
		/**
		 * 小游戏
		 */
		public static final String GAME_GIFT_EXCHANGE_FAILED = "android.game.gift.exchange.failed";
		
		
		/**
		 * Ids for actions on the main-screen recommendation area.
		 */
		public static final String MAIN_SCREEN_RECOMMEND_REMIND = "android.recommend.remind";
		public static final String MAIN_SCREEN_RECOMMEND_ALARM = "android.recommend.alarm";
		public static final String MAIN_SCREEN_RECOMMEND_URL = "android.recommend.url";
		public static final String MAIN_SCREEN_RECOMMEND_VIEW = "android.recommend.view";
		public static final String MAIN_SCREEN_RECOMMEND_CLOSE = "android.recommend.close";
		
		public static final String MAIN_SCREEN_RECOMMEND_SHOW = "android.recommend.show";
		public static final String MAIN_SCREEN_RECOMMEND_REMIDN_TA = "android.recommend.remind_ta";
		
		public static final String MAIN_SCREEN_RECOMMEND_MOVIE = "android.recommend.movie";
		public static final String MAIN_SCREEN_RECOMMEND_TV = "android.recommend.tv";
		public static final String MAIN_SCREEN_RECOMMEND_ENTERTAINMENT = "android.recommend.entertainment";
		public static final String MAIN_SCREEN_RECOMMEND_BASKETBALL = "android.recommend.basketball";
		public static final String MAIN_SCREEN_RECOMMEND_FOOTBALL = "android.recommend.football";
		
		public static final String MAIN_SCREEN_RECOMMEND_DAILY_EVENT = "android.recommend.daily_event";
		public static final String MAIN_SCREEN_RECOMMEND_HOT_EVENT = "android.recommend.hot_event";
		public static final String MAIN_SCREEN_RECOMMEND_CARE_REMIND = "android.recommend.care_remind";
		public static final String MAIN_SCREEN_RECOMMEND_BIRTHDAY_REMIND = "android.recommend.birthday_remind";
		public static final String MAIN_SCREEN_RECOMMEND_GAME_REMIND = "android.recommend.game_remind";

		public static final String MAIN_SCREEN_RECOMMEND_CALENDAR = "android.recommend.calendar";
		public static final String MAIN_SCREEN_RECOMMEND_FRIEND_ACITIVTY = "android.recommend.friend_activity";
		public static final String MAIN_SCREEN_RECOMMEND_FRIENDLIST = "android.recommend.friendlist";

		
										
		//好友动态
		public static final String FRIEND_MOVEMENT="android.friend.movement";
		/**
		 * Several of these equal what getEventIdByType builds in friend mode; for example, action
		 * Share_Friend yields exactly FRIEND_MOVEMENT_SHARE_FRIEND.
		 */
		public static final String FRIEND_MOVEMENT_SHARE_FRIEND="android.friend.movement.share_friend";
		public static final String FRIEND_MOVEMENT_SHARE_WEIXIN="android.friend.movement.share_weixin";
		public static final String FRIEND_MOVEMENT_SHARE_WEIXINQUAN="android.friend.movement.share_weixinquan";
		public static final String FRIEND_MOVEMENT_SHARE_BACK="android.friend.movement.share_back";
		public static final String FRIEND_MOVEMENT_ADD="android.friend.movement.add";
		public static final String FRIEND_BACK="android.friend.back";
		
		//热点关注
		public static final String FRIEND_HOT_CONCERN="android.friend.hot_concern";
		
		//首页点击按钮
		public static final String HOME_PAGE_CALENDAR="android.home_page.calendar";
		public static final String HOME_PAGE_FRIEND="android.home_page.friend";
		public static final String HOME_PAGE_CLOCK="android.home_page.clock";
		public static final String HOME_PAGE_SYSTEM_SET="android.home_page.system_set";
//二级页面
		public static final String HOME_PAGE_CLOCK_CLOCK_SET="android.home_page.clock.clock_set";
		public static final String HOME_PAGE_CLOCK_CLOCK_SET_ADD="android.home_page.clock.clock_set.add";
		public static final String HOME_PAGE_CLOCK_CLOCK_SET_BACK="android.home_page.clock.clock_set.back";

		public static final String HOME_PAGE_CLOCK_BIRTHDAY="android.home_page.clock.birthday";
		public static final String HOME_PAGE_CLOCK_BIRTHDAY_BATCH="android.home_page.clock.birthday.batch";
		public static final String HOME_PAGE_CLOCK_BIRTHDAY_ADD="android.home_page.clock.birthday.add";
		public static final String HOME_PAGE_CLOCK_BIRTHDAY_BACK="android.home_page.clock.birthday.back";
		
		public static final String HOME_PAGE_CLOCK_REMIND="android.home_page.clock.remind";
		public static final String HOME_PAGE_CLOCK_REMIND_ME="android.home_page.clock.remind.me";
		public static final String HOME_PAGE_CLOCK_REMIND_CANCEL="android.home_page.clock.remind.cancel";
		
		public static final String HOME_PAGE_CLOCK_AVTIVITY="android.home_page.clock.avtivity";
		public static final String HOME_PAGE_CLOCK_AVTIVITY_SECET="android.home_page.clock.avtivity.secet";
		public static final String HOME_PAGE_CLOCK_AVTIVITY_OPEN="android.home_page.clock.avtivity.open";
		public static final String HOME_PAGE_CLOCK_AVTIVITY_CANCEL="android.home_page.clock.avtivity.cancel";

		public static final String HOME_PAGE_CLOCK_CUSTOM="android.home_page.clock.custom";
		public static final String HOME_PAGE_CLOCK_CUSTOM_CANCEL="android.home_page.clock.custom.cancel";
		
		
		public static final String HOME_PAGE_CLOCK_GAME_SET="android.home_page.clock.game_set";
		public static final String HOME_PAGE_CLOCK_GAME_SET_SET="android.home_page.clock.game_set.set";
		public static final String HOME_PAGE_CLOCK_GAME_SET_BACK="android.home_page.clock.game_set.back";
		
		
		
		/**
		 * Each constant carries the suffix appended as the last dot-separated segment of a
		 * generated event id; for example, Share_Weixin contributes "share_weixin".
		 */
		public static enum SubscribeAction {
			Add("add"), Share("share"), Share_Friend("share_friend"), Share_Weixin(
					"share_weixin"), Share_Weixinquan("share_weixinquan"), Back(
					"back");

			private final String suffix;

			private SubscribeAction(String ext) {
				this.suffix = ext;
			}

			public String getSuffix() {
				return suffix;
			}
		}

		/**
		 * Each content kind has two codes, a negative one and a *_REAL one; getEventIdByType maps
		 * both to the same segment, so -2 and 102 both yield "movie".
		 */
		public static class SubscribeTypes {
			public static final int TELEVISION = -3;
			public static final int VARIETY = -4;
			public static final int EVENTS = -1;
			public static final int MOVIE = -2;
			
			public static final int TELEVISION_REAL = 103;
			public static final int VARIETY_REAL = 104;
			public static final int EVENTS_REAL = 100;
			public static final int MOVIE_REAL = 102;
			
			/**
			 * Builds the id in up to three parts: the prefix chosen by isFriendMoement, then a
			 * type segment (hot-concern mode only), then "." plus the action suffix when an action
			 * is given. Friend mode with Back gives "android.friend.movement.back".
			 */
			public static String getEventIdByType(boolean isFriendMoement,int type, SubscribeAction action) {

				StringBuffer eventStringBuffer = new StringBuffer();
				
				// 热点关注
				if (!isFriendMoement) {
					eventStringBuffer.append(ClickEvents.FRIEND_HOT_CONCERN);
					eventStringBuffer.append(".");
					switch (type) {
					case SubscribeTypes.TELEVISION:
					case SubscribeTypes.TELEVISION_REAL:
						eventStringBuffer.append("television");
						break;
					case SubscribeTypes.EVENTS:
					case SubscribeTypes.EVENTS_REAL:
						eventStringBuffer.append("events");
						break;
					case SubscribeTypes.MOVIE:
					case SubscribeTypes.MOVIE_REAL:
						eventStringBuffer.append("movie");
						break;
					case SubscribeTypes.VARIETY:
					case SubscribeTypes.VARIETY_REAL:
						eventStringBuffer.append("variety");
						break;
					// Any other code is kept in the id instead of failing; for example, type 5
					// yields "android.friend.hot_concern.holiday5".
					default:
						eventStringBuffer.append("holiday" + type);
						break;
					}
					
				} else {
					eventStringBuffer.append(ClickEvents.FRIEND_MOVEMENT);
				}

				// With a null action the id ends after the type segment in hot-concern mode, or is
				// exactly FRIEND_MOVEMENT in friend mode.
				if (action != null) {
					eventStringBuffer.append(".");
					eventStringBuffer.append(action.getSuffix());
				}
				return eventStringBuffer.toString();
			}
		}

	}

}
