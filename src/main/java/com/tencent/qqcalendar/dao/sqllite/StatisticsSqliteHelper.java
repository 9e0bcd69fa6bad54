/*
 * Opens and versions a local SQLite database of usage counters with two tables: statistics, where
 * each row holds a count for a numeric id, subtype and appid, and statistics2, where each row
 * holds a count for a text id. One process-wide helper comes from getInstance. SQLiteOpenHelper
 * calls onCreate for a new database file and onUpgrade when the stored version is older, and both
 * build the tables from the same CREATE statements. The public SQL strings are templates for
 * String.format that callers fill in to raise, lower, reset or delete counts. The remaining
 * constants are fixed id numbers and label strings kept alongside them.
 */
package com.tencent.qqcalendar.dao.sqllite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.tencent.qqcalendar.util.LogUtil;

public class StatisticsSqliteHelper extends SQLiteOpenHelper {
    /**
     * Read only when the single helper is constructed, so changing it after the first getInstance
     * call does not move the already opened database.
     */
    public static String DB_NAME = "statistics.db";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, but onUpgrade only
     * acts when the new version is exactly 3.
     */
    public static final int DB_VERSION = 3;
    /**
     * The table has no primary key or unique constraint, so two rows with the same id, subtype and
     * appid can exist, and INC_TABLE_SQL would then raise both.
     */
    private final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS statistics"
            + "(id INTEGER "
            + ",subtype INTEGER DEFAULT 0" 
            + ",appid INTEGER DEFAULT 0" 
            + ",times INTEGER NOT NULL DEFAULT 0)";
    //多表记录
    private final String CREATE_TABLE2_SQL = "CREATE TABLE IF NOT EXISTS statistics2"
    	+ "(id text "
        + ",times INTEGER NOT NULL DEFAULT 0)";
    
    /**
     * Created by the first getInstance call and then kept for the life of the process.
     */
    private static StatisticsSqliteHelper instance = null;

    private StatisticsSqliteHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * The method is synchronized, so concurrent first calls still build only one helper; the
     * context of the first call opens the database and contexts passed later are ignored.
     */
    public synchronized static StatisticsSqliteHelper getInstance(Context context) {
        if (instance == null)
            instance = new StatisticsSqliteHelper(context);

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet; an existing file goes through
        // onUpgrade instead.
        LogUtil.d("Create table");
        createTable(db);
    }
    
    /**
     * Both statements use IF NOT EXISTS, so calling this on a database that already has the tables
     * leaves their rows untouched.
     */
    public void createTable(SQLiteDatabase db) {
    	// Only the first CREATE statement is logged, although both are run.
    	Log.d("create table", CREATE_TABLE_SQL);
        db.execSQL(CREATE_TABLE_SQL);
        db.execSQL(CREATE_TABLE2_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// A stored version of 1 or 2 opened as version 3 wipes and rebuilds both tables; an
    	// upgrade to any other target version changes nothing.
    	if (oldVersion < 3 && newVersion == 3) {
    		LogUtil.d("update statistics db");
            // The drops must come first because the CREATE statements use IF NOT EXISTS and would
            // otherwise keep the old schema and all of its counts.
            db.execSQL(DROP_TABLE_SQL);
            db.execSQL(DROP_TABLE2_SQL);
            db.execSQL(CREATE_TABLE_SQL);
            db.execSQL(CREATE_TABLE2_SQL);
    	}
    }
    public static final String DROP_TABLE_SQL = "DROP TABLE  IF  EXISTS statistics";
    public static final String DROP_TABLE2_SQL = "DROP  TABLE  IF  EXISTS statistics2";
    /**
     * Filled with three integers: String.format(INC_TABLE_SQL, 2, 0, 0) gives "... where id=2 and
     * subtype=0 and appid=0". If no row matches, the UPDATE changes zero rows, so a row must
     * already exist for the count to rise.
     */
    public static final String INC_TABLE_SQL = "UPDATE statistics SET times = times + 1 where id=%d and subtype=%d and appid=%d";
    /**
     * The text id is placed between single quotes exactly as given, with no escaping by this
     * template.
     */
    public static final String INC_TABLE2_SQL = "UPDATE statistics2 SET times = times + 1 where id='%s' ";
    
    /**
     * Sets every count in statistics back to zero but keeps all rows, so later increments still
     * find their row.
     */
    public static final String CLEAR_TABLE_SQL = "UPDATE statistics SET times = 0";
    /**
     * Subtracts a given amount from one statistics2 row; for example, times 5 with
     * String.format(CLEAR_TABLE2_SQL, 3, "x") leaves 2. The amount comes first and the id second,
     * the reverse of the order in the SQL text.
     */
    public static final String CLEAR_TABLE2_SQL = "UPDATE statistics2 SET times = times - %d where id='%s'";
    
    /**
     * Removes only rows whose count is exactly 0, so rows that CLEAR_TABLE2_SQL pushed below zero
     * stay.
     */
    public static final String DELETE_TABLE2_SQL = "DELETE FROM statistics2 where times = 0";
    
    public static final int ID_APPPUSH_begin = 10000;
    
    /**
     * Evaluates to 10000 - 9900 = 100.
     */
    public static final int ID_Report_begin = ID_APPPUSH_begin - 9900;
    
    public static final int ID_login = 0;
    public static final int ID_install = 1;
    public static final int ID_start = 2;
    public static final int ID_crash = 3;
    public static final int ID_report = 4;
    
    public static final int ID_apppush = 5;
    public static final int ID_APP_STATISTICS = 7;
    
    /**
     * Kept next to the network type strings 2G, 3G and wifi and the two direction strings that
     * follow.
     */
    public static final int ID_FLOW = 4001;
    public static final String ID_FLOW_TYPE_2G = "2G";
    public static final String ID_FLOW_TYPE_3G = "3G";
    public static final String ID_FLOW_TYPE_wifi = "wifi";
    public static final String ID_FLOW_DIRECT_up = "上";
    public static final String ID_FLOW_DIRECT_down = "下";
    
    public static final int ID_openApp = 801;//应用宝微信活动主页打开应用按钮点击
    public static final int ID_getGiftSuc = 802;//应用宝微信活动主页获取领取礼包码按钮点击
    public static final int ID_getGiftFail = 803;//应用宝微信活动主页获取领取礼包码按钮领取失败
    public static final int ID_enterWapVersion = 804;//应用宝微信活动手机版领取礼包成功 领取礼物结果页“进入网页版”按钮点击
    public static final int ID_enterMobileVersion = 805;//应用宝微信活动手机版领取礼包成功 领取礼物结果页“进入手机版”按钮点击
    public static final int ID_downloadMobileClient = 806;//应用宝微信活动手机版领取礼包失败 领取礼物结果页“下载电子桌面”按钮点击
    
    public static final int ID_APP_sharefeeds_succ = 821;//应用宝微信活动手机版领取礼包成功 领取礼物结果页“发给朋友”羽毛预览成功
    public static final int ID_APP_sharefeeds_fail = 822;//应用宝微信活动手机版领取礼包成功 领取礼物结果页“发给朋友”羽毛预览失败
    public static final int ID_APP_shareactivity_succ = 823;//应用宝微信活动手机版领取礼包成功 领取礼物结果页“发给朋友”活动预览成功
    public static final int ID_APP_shareactivity_fail = 824;//应用宝微信活动手机版领取礼包成功 领取礼物结果页“发给朋友”活动预览失败
    
    //新类型，区分不同应用宝执行的动作
    public static final int ID_downloadMobileClientNew = 4005;
    public static final int ID_openAppNew = 4004;
    public static final int ID_getGiftSucNew = 4002;
    public static final int ID_APP_sharefun_succ = 840;
    public static final int ID_APP_shareother_succ = 841;
    public static final int ID_APP_sharemovie_succ = 838;
    public static final int ID_APP_sharetv_succ = 839;

    public static final int ID_APP_sharefun_fail = 846;
    public static final int ID_APP_shareother_fail = 847;
    public static final int ID_APP_sharemovie_fail = 844;
    public static final int ID_APP_sharetv_fail = 845;
    
    public static final int ID_APPWX_sharefeeds_succ = 825;
    public static final int ID_APPWX_sharefeeds_circle_succ = 829;
    public static final int ID_APPWX_sharefun_succ = 852;
	public static final int ID_APPWX_shareactivity_succ = 827;
	public static final int ID_APPWX_shareactivity_circle_succ = 831;
	public static final int ID_APPWX_shareother_succ = 853;
	public static final int ID_APPWX_sharemovie_succ = 850;
	public static final int ID_APPWX_sharetv_succ = 851;
	
	public static final int ID_APPWX_sharefeeds_fail = 826;
    public static final int ID_APPWX_sharefeeds_circle_fail = 830;
    public static final int ID_APPWX_sharefun_fail = 858;
	public static final int ID_APPWX_shareactivity_fail = 828;
	public static final int ID_APPWX_shareactivity_circle_fail = 832;
	public static final int ID_APPWX_shareother_fail = 859;
	public static final int ID_APPWX_sharemovie_fail = 856;
	public static final int ID_APPWX_sharetv_fail = 857;
	
	public static final int ID_APPWX_sharefun_circle_succ = 864;
	public static final int ID_APPWX_shareother_circle_succ = 865;
	public static final int ID_APPWX_sharemovie_circle_succ = 862;
	public static final int ID_APPWX_sharetv_circle_succ = 863;
	
	public static final int ID_APPWX_sharefun_circle_fail = 870;
	public static final int ID_APPWX_shareother_circle_fail = 871;
	public static final int ID_APPWX_sharemovie_circle_fail = 868;
	public static final int ID_APPWX_sharetv_circle_fail = 869;
	
    public static final int ID_WXAPP_enterNew = 4006;
    public static final int ID_WXAPP_enter = 833;//进入E日历按钮点击
    public static final int ID_WXAPP_sharefeeds = 834;//E日历领取礼物结果页“发给朋友”羽毛预览按钮点击
    public static final int ID_WXAPP_shareactivity = 835;//E日历领取礼物结果页“发给朋友”活动预览按钮点击
    public static final int ID_WXAPP_returnwx = 836;//E日历领取礼物结果页返回微信点击
    public static final int ID_WXAPP_enterindex = 837;//E日历领取礼物结果页我的日历主页点击

    public static final int ID_WXAPP_sharemovie = 874;
    public static final int ID_WXAPP_sharetv = 875;
    public static final int ID_WXAPP_sharefun = 876;
    public static final int ID_WXAPP_shareother = 877;
    
    //用户创建出来的普通事件分享结果
    public static final int ID_WXAPP_shareNormalEvent_succ = 4009;
    public static final int ID_WXAPP_shareNormalEvent_fail = 4010;
    
    //日历主页下方按钮点击
    public static final int ID_Click_frindsinfo = 172;//发现好友点击
    public static final int ID_Click_right = 173;//右上角平板版小图标点击
    
    //日历主页上方点击链接
    public static final int ID_Click_setting = 188;//打开日历设置界面
    public static final int ID_Click_myinfo = 189;//打开我的设置界面
    public static final int ID_Click_hotinfo = 190;//打开推荐日历信息界面
    public static final int ID_Click_subscribe = 191;//打开订阅日历信息界面
    
    //各种功能的统计
	public static final int ID_Click_alarm = 174;//点击闹钟功能
    public static final int ID_Click_calendar = 175;//点击日历功能
    public static final int ID_Click_game = 176;//点击小游戏功能
    public static final int ID_Click_birth = 177;//点击生日功能
    public static final int ID_Click_countdown = 178;//点击倒计时功能
    public static final int ID_Click_activity = 179;//点击活动功能
    
	
    public static final int ID_Report_countdown = 198;//点击报上活动
    public static final int ID_Report_music = 199;//点击报上音乐
    
    public static final int ID_Report_sleep = 197;//点击报上睡觉
    public static final int ID_Report_alarm = 151;//报上唤醒
    
    
}
