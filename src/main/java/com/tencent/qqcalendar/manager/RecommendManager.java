/*
 * Picks which recommendation to show and opens the screen it points to. getNextRecommend reads the
 * recommend list from the DAO and the control info kept in the app's preferences cache (a show
 * flag, a last-closed time and a JSON array of already-shown ids). It returns the first recommend
 * that is inside its date window and not yet shown, and remembers it as the current one.
 * showRecommend reports a click event, maps the recommend's type to a target activity and extras,
 * and routes through LoginActivity when that target needs a logged-in user. saveRecommendCtrlInfo
 * writes the control info back under the same three keys that getRecommendCtrlInfo reads.
 */
package com.tencent.qqcalendar.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tencent.qqcalendar.BaseApp;
import com.tencent.qqcalendar.dao.DaoFactory;
import com.tencent.qqcalendar.pojos.Recommend;
import com.tencent.qqcalendar.view.AlarmEditActivity;
import com.tencent.qqcalendar.view.BaseSubscribeActivity;
import com.tencent.qqcalendar.view.BirthdayEditActivity;
import com.tencent.qqcalendar.view.BirthdayListActivity;
import com.tencent.qqcalendar.view.CareRemindEditActivity;
import com.tencent.qqcalendar.view.DetailActivity;
import com.tencent.qqcalendar.view.EventEditActivity;
import com.tencent.qqcalendar.view.FriendSelectActivity;
import com.tencent.qqcalendar.view.FriendsRemindEditActivity;
import com.tencent.qqcalendar.view.GameListActivity;
import com.tencent.qqcalendar.view.LeftScreenActivity;
import com.tencent.qqcalendar.view.LoginActivity;
import com.tencent.qqcalendar.view.RightScreenActivity;
import com.priridor.ui.SLWebkitActivity;
import com.priridor.wtlogin.WTLoginManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

public class RecommendManager {
	
	/**
	 * Used only to reach the application's preferences cache; showRecommend starts activities with
	 * the context passed to it instead.
	 */
	private Context context = null;
	/**
	 * Set only when getNextRecommend returns a recommend; a null result leaves the previous pick
	 * in place.
	 */
	private Recommend currentRecommend = null;  
	
	/**
	 * Compared with Recommend.getWebviewType() in startUrlIntent to choose which web screen opens.
	 */
	private static final int URL_TYPE_LEFT_SCREEN = 1;
	private static final int URL_TYPE_UNPERMITTED = 5;
	private static final int URL_TYPE_PERMITTED_NONFULLSCREEN = 2;
	private static final int URL_TYPE_PERMITTED_FULLSCREEN = 4;

	/**
	 * Values of Recommend.getType() that showRecommend switches on; a value with no case reaches
	 * default and nothing is opened.
	 */
	private static final int ALARM = 0;
	private static final int REMIND = 1;
	private static final int CARE_REMIND = 2;
	private static final int BIRTHDAY_REMIND = 3;
    private static final int GAME_REMIND = 4;
    private static final int URL = 5;
    private static final int REMIND_TA = 6;
    private static final int HOT_EVENT = 7;
    private static final int FRIEND_ACTIVITY = 8;
    private static final int CALENDAR_MONTHLY_VIEW = 9;
    private static final int CANLENDAR_DAILY_VIEW = 10;
    private static final int BLACKLIST = 11;
    private static final int FRIENDLIST = 12;
    private static final int BASKETBALL = 13;
    private static final int FOOTBALL = 14;
    private static final int ENTERTAINMENT = 15;
    private static final int TV = 16;
    private static final int MOVIE = 17;
    
    
    /**
     * Passed as the subsid query value by createHotInfoIntent for the five hot-info recommend
     * types.
     */
    private static final int MOVIE_ID = -2;    
    private static final int TV_ID = -3;
    private static final int ENTERTAINMENT_ID = -4;
    private static final int FOOTBALL_ID = -6;
    private static final int BASKETBALL_ID = -7;
   
	public RecommendManager(Context context){
		this.context = context;
	}
	
	
	/**
	 * A missing key yields an empty array, but stored text that JSONArray cannot parse is logged
	 * and yields null, so callers must check for null.
	 */
	public JSONArray getShowedIDList(){	
		String m = ((BaseApp)context.getApplicationContext()).getPreferencesCache().get("showed_recommend_id_list");
		JSONArray result;
		try{
			if(m != null)
				result = new JSONArray(m);
			else
				result = new JSONArray();
		}	
		catch(Exception e){
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	
	/**
	 * Scans the list in order, reading each entry as an int and comparing it with the recommend
	 * id; for list [3, 7] and id 7 the second pass matches and returns true. An entry that cannot
	 * be read as an int ends the scan with false, even if a later entry would match.
	 */
	private Boolean IsInside(Recommend r, JSONArray list){		
		int getsize = list.length();
		Boolean result = false;
		
	    for(int i = 0; i < getsize; i++) {  	
	    	int triger = 0;
	    	try{   
	    		triger = list.getInt(i);  
	    		if(r.getRecommendId() == triger){
	    			result = true;
	    			break;
	    		}
	    	}
	    	catch(Exception e){
	    		e.printStackTrace();
	    		result = false;
	    		break;
	    	}
		}   
		return result;
		
	}
	
	/**
	 * Walks the DAO list in order, skipping recommends that are expired or whose id is already in
	 * the shown list, and returns null if none is left or the list is empty. When the stored id
	 * list could not be parsed (null), the first recommend is returned with no date check.
	 */
	public Recommend getNextRecommend(){
		List<Recommend> l = DaoFactory.getFactory().getRecommendDAO().getRecommends();
		RecommendCtrlInfo Info = getRecommendCtrlInfo();
		
		JSONArray showed = Info.showListIDs;
		if (l != null && !l.isEmpty())
		{
			if (showed == null){
				currentRecommend = l.get(0);
				return l.get(0);
			}
			else{
				for(Recommend r: l)
				{
					Boolean recommend = false;
					recommend = IsExpired(r);	
					
					if(!recommend){
						if(!IsInside(r, showed)){
							currentRecommend = r;
							return r;
						}
					}
				}
			}
		}
			
		return null;
	}
	
	/**
	 * Active means begin <= today <= end at day precision, both ends inclusive, or begin <= today
	 * when end is empty. result starts as true, so a parse failure on a null or malformed begin or
	 * end date is logged and the recommend counts as expired.
	 */
	private boolean IsExpired(Recommend r){
		boolean result = true;	
		try{	
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			// Formatting today to yyyy-MM-dd and parsing it back drops the time of day, so it
			// compares equal to a begin or end date that is today.
			Date dateSys = dateFormat.parse(dateFormat.format(Calendar.getInstance().getTime()));	
			Date dateBegin = dateFormat.parse(r.getBegin());	
			String end = r.getEnd();
			//如果EndTime为空表示没有结束时间
			if( end == null || end.equals(""))
			{
				if(dateSys.after(dateBegin) || dateSys.equals(dateBegin)){
					result = false;
				}
			}	
			else
			{
				Date dateEnd = dateFormat.parse(r.getEnd());
				if ((dateSys.equals(dateBegin) || dateSys.after(dateBegin)))
				{
					if((dateSys.before(dateEnd) || dateSys.equals(dateEnd)))  	
						result = false;
				}
			}		
			}
		catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * Holds whatever the last getNextRecommend call picked; null until a call has returned a
	 * recommend.
	 */
	public Recommend getCurrentRecommend(){
		return currentRecommend;
	}
	
	/**
	 * Goes through getNextRecommend, so calling it also updates currentRecommend.
	 */
	public String getRecommendContent(){
		Recommend content = getNextRecommend();
		if (content == null)
			return null;
		return content.getTitle();		
	}
	
    /**
     * 打开推荐项对应的页面
     * @param context
     * @param recommend
     */
    public void showRecommend(Context context, Recommend recommend) {
        // Reported on every call, including types that reach default and open nothing.
        ClickFlowManager.getInstance().reportEvent(
                "android.recommend.view");
        Intent mainIntent = new Intent();
        // Types that set this open their target directly; all others go through LoginActivity when
        // the user is not logged in.
        Boolean doNotNeedLogin = false;
        Class<?> targetClass;
        switch (recommend.getType()) {
		case ALARM:// 闹钟
	        ClickFlowManager.getInstance().reportEvent(
	                "android.recommend.alarm");
            targetClass = AlarmEditActivity.class;
            mainIntent.putExtra(
                    "intent_create_alarm", true);
            doNotNeedLogin = true;
            break;
        case REMIND://新建提醒
	        ClickFlowManager.getInstance().reportEvent(
	                "android.recommend.remind");
            targetClass = EventEditActivity.class;
            doNotNeedLogin = true;
            break;
        case CARE_REMIND://关怀提醒
	        ClickFlowManager.getInstance().reportEvent(
	                "android.recommend.care_remind");
            targetClass = CareRemindEditActivity.class;
            doNotNeedLogin = true;
            break;
        case BIRTHDAY_REMIND://生日提醒
	        ClickFlowManager.getInstance().reportEvent(
	                "android.recommend.birthday_remind");
            targetClass = BirthdayEditActivity.class;
            doNotNeedLogin = true;
            break;
        case GAME_REMIND:// 关注的比赛提醒
	        ClickFlowManager.getInstance().reportEvent(
	                "android.recommend.game_remind");
            targetClass = GameListActivity.class;
            break;
        case REMIND_TA://提醒Ta
	        ClickFlowManager.getInstance().reportEvent(
	                "android.recommend.remind_ta");
            targetClass = FriendsRemindEditActivity.class;
            doNotNeedLogin = true;
            break;
        case URL://推荐链接
	        ClickFlowManager.getInstance().reportEvent(
	                "android.recommend.url");
        	// URL recommends return here, skipping the login check below; startUrlIntent applies
        	// its own.
        	this.startUrlIntent(context, recommend);
        	return;
        case HOT_EVENT://热门活动
	        ClickFlowManager.getInstance().reportEvent(
	                "android.recommend.hot_event");
            targetClass = LeftScreenActivity.class;
            // TAB_INDEX picks the LeftScreenActivity tab: 0 here, 1 for FRIEND_ACTIVITY.
            mainIntent.putExtra(LeftScreenActivity.TAB_INDEX, 0);
            break;
        case FRIEND_ACTIVITY://朋友关注的活动
	        ClickFlowManager.getInstance().reportEvent(
	                "android.recommend.friend_activity");
            targetClass = LeftScreenActivity.class;
            mainIntent.putExtra(LeftScreenActivity.TAB_INDEX, 1);
            break;
        case CALENDAR_MONTHLY_VIEW://日历的月视图
	        ClickFlowManager.getInstance().reportEvent(
	                "android.recommend.calendar");
            targetClass = RightScreenActivity.class;
            mainIntent.putExtra("view_mode", 0);
            doNotNeedLogin = true;
            break;
        case CANLENDAR_DAILY_VIEW://日程的日视图
	        ClickFlowManager.getInstance().reportEvent(
	                "android.recommend.daily_event");
            targetClass = RightScreenActivity.class;
            mainIntent.putExtra("view_mode", 1);
            doNotNeedLogin = true;
            break;
        case FRIENDLIST://通讯录
	        ClickFlowManager.getInstance().reportEvent(
	                "android.recommend.friendlist");
            targetClass = FriendSelectActivity.class;
            mainIntent.putExtra("platform", 0);
            mainIntent.putExtra("jump_to_activity", BirthdayListActivity.class);
            mainIntent.putExtra("sourceFrom", FriendSelectActivity.Source.Import.name());
            break;
        case BASKETBALL:
	        ClickFlowManager.getInstance().reportEvent(
	                "android.recommend.basketball");
	        targetClass = DetailActivity.class;
            // Replaces the intent built so far with one carrying the subscription URL; targetClass
            // is still set so setClass below points it at DetailActivity.
            mainIntent = createHotInfoIntent(context, BASKETBALL_ID);
        	break;
        case FOOTBALL:
	        ClickFlowManager.getInstance().reportEvent(
	                "android.recommend.football");
	        targetClass = DetailActivity.class;
            mainIntent = createHotInfoIntent(context, FOOTBALL_ID);
        	break;
        case ENTERTAINMENT:
	        ClickFlowManager.getInstance().reportEvent(
	                "android.recommend.entertainment");
	        targetClass = DetailActivity.class;
            mainIntent = createHotInfoIntent(context, ENTERTAINMENT_ID);
        	break;
        case TV:
	        ClickFlowManager.getInstance().reportEvent(
	                "android.recommend.tv");
	        targetClass = DetailActivity.class;
            mainIntent = createHotInfoIntent(context, TV_ID);
        	break;
        case MOVIE:
	        ClickFlowManager.getInstance().reportEvent(
	                "android.recommend.movie");
	        targetClass = DetailActivity.class;
            mainIntent = createHotInfoIntent(context, MOVIE_ID);
        	break;
        default:
        	return;
        }
        
	    // When login is needed and missing, the intent keeps its extras but targets LoginActivity,
	    // with the real target under jump_activity; any exception from starting the activity is
	    // logged and dropped.
	    try{
	        if (!doNotNeedLogin && !WTLoginManager.getInstance().hasLogined()) {
	            mainIntent.setClass(context, LoginActivity.class);
	            mainIntent.putExtra("jump_activity", targetClass);
	        } else {
            	mainIntent.setClass(context, targetClass);
	        }
	    	context.startActivity(mainIntent);
		}catch(Exception e){
			e.printStackTrace();
		}		
    }
	
    /**
     * Builds the query from subsid, a fixed plat of "2" and the uin from WTLoginManager; for
     * BASKETBALL_ID it reads "subsid=-7&plat=2&uin=" followed by the uin. The title and eventScope
     * extras are set alongside the url.
     */
    private Intent createHotInfoIntent(Context context, int targetClassId) {
    	    	
        Intent intent = new Intent();
        String _UIN = WTLoginManager.getInstance().getUin();
        String platform = "2"; //默认安卓
        
        String url = new String(
        		"subsid=" + targetClassId +
                "&plat=" + platform +
                "&uin=" + _UIN
               );
        	intent.putExtra("url", "http://subscribe.example/snsapp/app/bee/mobile/subs_detail.htm?" + url);

        	intent.putExtra("title", "关注详情");
        	intent.putExtra("com.tencent.qqcalendar.util.ExtraVar.eventScope", 11);
        
        return intent;
	}


	/**
	 * Chooses the target from webviewType: 1 opens LeftScreenActivity with no extras, 5 opens
	 * SLWebkitActivity with url and title, 2 opens BaseSubscribeActivity with url and title, and 4
	 * opens BaseSubscribeActivity with url and hide_top_bar set to "true" but no title.
	 */
	private void startUrlIntent(Context context, Recommend recommend) {
		int type = URL_TYPE_LEFT_SCREEN;
		Class<?> targetClass = null;
		Intent mainIntent;
		
		String title = recommend.getWebviewTitle();
		String url = recommend.getUrl();
		int webviewType = recommend.getWebviewType();
		
		if(type == URL_TYPE_LEFT_SCREEN)
		{
			mainIntent = new Intent();
			if(webviewType == URL_TYPE_LEFT_SCREEN){
				targetClass = LeftScreenActivity.class;
				
			}
			else if(webviewType == URL_TYPE_UNPERMITTED){
				targetClass = SLWebkitActivity.class;
				mainIntent.putExtra("url", url);			
				mainIntent.putExtra("title", title);
			}
			else if(webviewType == URL_TYPE_PERMITTED_NONFULLSCREEN){
				targetClass = BaseSubscribeActivity.class;
				mainIntent.putExtra("url", url);
				mainIntent.putExtra("title", title);
			}
			else if(webviewType == URL_TYPE_PERMITTED_FULLSCREEN){
				targetClass = BaseSubscribeActivity.class;
				mainIntent.putExtra("hide_top_bar", "true");
				mainIntent.putExtra("url", url);

			}
		}
		else
		{
			mainIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));			
		}
    	try{
	        // Unlike most showRecommend targets, every URL target is gated on login, with the
	        // target passed to LoginActivity under jump_activity.
	        if (WTLoginManager.getInstance().hasLogined()) {
	        	mainIntent.setClass(context, targetClass);
	        } else {
	        	mainIntent.setClass(context, LoginActivity.class);
	            mainIntent.putExtra("jump_activity", targetClass);
	        }
	    	context.startActivity(mainIntent);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
	}


	/**
	 * Missing keys default to show = true, last date = 0 and an empty id list. Boolean.valueOf
	 * gives false for any text other than "true" in any case, Long.valueOf throws on non-numeric
	 * text, which is not caught here, and an unparsable id list becomes null, which
	 * getNextRecommend treats by returning the first recommend.
	 */
	public RecommendCtrlInfo getRecommendCtrlInfo(){
		
		Boolean showRecommend;
		Long lastDate = 0l;
		JSONArray showedId;		
		String m = ((BaseApp)context.getApplicationContext()).getPreferencesCache().get("show_recommend");
		String r = ((BaseApp)context.getApplicationContext()).getPreferencesCache().get("recommend_last_show_date");
		String n = ((BaseApp)context.getApplicationContext()).getPreferencesCache().get("showed_recommend_id_list");
		
		if(m == null)
			showRecommend = true;
		else
			showRecommend = Boolean.valueOf(m);
		if(r == null)
			lastDate = (long)0;
		else
			lastDate = Long.valueOf(r);
		try{
			if(n == null)
				showedId = new JSONArray();
			else
				showedId = new JSONArray(n);
		}	
		catch(Exception e){
			e.printStackTrace();
			showedId = null;
		}
		
		RecommendCtrlInfo result = new RecommendCtrlInfo(showRecommend, lastDate, showedId);
		return result;
	}
	
	/**
	 * Each field is written with toString, so all three must be non-null; the JSONArray text is
	 * what getRecommendCtrlInfo and getShowedIDList parse back.
	 */
	public void saveRecommendCtrlInfo(RecommendCtrlInfo info){
		
		((BaseApp)context.getApplicationContext()).getPreferencesCache().put("recommend_last_show_date", info.lastClosedDate.toString());
		((BaseApp)context.getApplicationContext()).getPreferencesCache().put("show_recommend", info.showRecommend.toString());
		((BaseApp)context.getApplicationContext()).getPreferencesCache().put("showed_recommend_id_list", info.showListIDs.toString());
	}
	
	/**
	 * An inner (non-static) class, so each instance belongs to a RecommendManager; the protected
	 * constructor is used by getRecommendCtrlInfo here.
	 */
	public class RecommendCtrlInfo {
		public Boolean showRecommend;
		public Long lastClosedDate;// 上次关闭推荐栏时间
		public JSONArray showListIDs;

		protected RecommendCtrlInfo(Boolean Id, Long Date, JSONArray listId) {
			showRecommend = Id;
			showListIDs = listId;
			lastClosedDate = Date;
		}
	}
}
