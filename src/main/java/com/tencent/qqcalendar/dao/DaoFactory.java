/*
 * Hands out data-access objects, each bound to a SQLite helper singleton or to the application
 * object. initFactory stores one static factory and getFactory returns it, so getFactory yields
 * null until initFactory has run. The event and event-read-record DAOs share the calendar helper
 * fetched in the constructor, while the crash, statistics, log, traffic and subscription DAOs each
 * get their own helper. Every getter builds a new DAO per call.
 */
package com.tencent.qqcalendar.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.qqcalendar.BaseApp;
import com.tencent.qqcalendar.dao.sqllite.CalendarSqliteHelper;
import com.tencent.qqcalendar.dao.sqllite.CrashSqliteHelper;
import com.tencent.qqcalendar.dao.sqllite.LogSqliteHelper;
import com.tencent.qqcalendar.dao.sqllite.NetTrafficSqliteHelper;
import com.tencent.qqcalendar.dao.sqllite.SqliteEventDAOImpl;
import com.tencent.qqcalendar.dao.sqllite.StatisticsSqliteHelper;
import com.tencent.qqcalendar.dao.sqllite.SubscriptionSqliteHelper;
import com.tencent.qqcalendar.manager.cache.EventsCache;
import com.priridor.wtlogin.WTLoginManager;

public class DaoFactory {
    /**
     * Sqlite数据库
     */
    private CalendarSqliteHelper dbHelper;

    private Context context;

    private static DaoFactory instance;

    public static DaoFactory getFactory() {
        return instance;
    }

    public static void initFactory(Context context) {
        // Each call replaces the stored factory; DAOs already handed out keep the helpers they
        // were given.
        instance = new DaoFactory(context);
    }

    public DaoFactory(Context context) {
        // Fetched once per factory and shared by every DAO built by getEventDAO and
        // getEventReadRecordDAO.
        dbHelper = CalendarSqliteHelper.getInstance(context);
        this.context = context;
    }

    /**
     * 获取一个记录(事件)数据处理的对象.
     *
     * @return
     */
    public IEventDAO getEventDAO() {
        SqliteEventDAOImpl dao = new SqliteEventDAOImpl();
        // The raw SQLite DAO is wrapped in EventDAOImpl so that writes made through IEventDAO also
        // refresh EventsCache.
        dao.setDbHelper(dbHelper);

        EventDAOImpl eventDAOImpl = new EventDAOImpl();
        eventDAOImpl.setSqliteEventDAOImpl(dao);

        return eventDAOImpl;
    }

    public IApplicationDAO getApplicationDAO() {
        // The context given to initFactory must be a BaseApp, or this cast (and the one in
        // getRecommendDAO) throws ClassCastException.
        ApplicationDAOImpl dao = new ApplicationDAOImpl((BaseApp) context);
        return dao;
    }

    public IEventReadRecordDAO getEventReadRecordDAO() {
        // The same SqliteEventDAOImpl class serves read records directly, without the cache
        // wrapper.
        SqliteEventDAOImpl dao = new SqliteEventDAOImpl();
        dao.setDbHelper(dbHelper);

        return dao;
    }

    public ICrashRecordDAO getCrashRecordDAO() {
        CrashDAOImpl dao = new CrashDAOImpl();
        dao.setDbHelper(CrashSqliteHelper.getInstance(context));

        return dao;
    }

    public StatisticsDAOImpl getStatisticsDAO() {
        StatisticsDAOImpl dao = new StatisticsDAOImpl();
        dao.setDbHelper(StatisticsSqliteHelper.getInstance(context));

        return dao;
    }

    public LogDAOImpl getLogRecordDAO() {
        LogDAOImpl dao = new LogDAOImpl();
        dao.setDbHelper(LogSqliteHelper.getInstance());

        return dao;
    }

    public NetTrafficDAOImpl getNetTrafficDAO() {
        NetTrafficDAOImpl dao = new NetTrafficDAOImpl();
        dao.setDbHelper(NetTrafficSqliteHelper.getInstance(context));

        return dao;
    }

    public SubscriptionDataDAOImpl getSubscriptionDataDAO() {
        SubscriptionDataDAOImpl dao = new SubscriptionDataDAOImpl();
        dao.setDbHelper(SubscriptionSqliteHelper.getInstance(context));

        return dao;
    }

    public IRecommendDAO getRecommendDAO() {
        RecommendDAOImpl dao = new RecommendDAOImpl((BaseApp) context);

        return dao;
    }

    /**
     * 清除当前用户所有事件相关数据
     */
    public void clearAllEventData() {
        // Only rows of the currently logged-in uin are removed; EventsCache is then refreshed, as
        // every other write does.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Appending an empty string turns the numeric uin into the text argument bound to uin=?.
        db.delete("event", "uin=?", new String[]{WTLoginManager.getInstance().getUin() + ""});
        EventsCache.instance().refresh();
    }

}
