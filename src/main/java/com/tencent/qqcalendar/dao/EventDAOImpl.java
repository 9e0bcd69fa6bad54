/*
 * Fronts a SqliteEventDAOImpl so that each write goes to SQLite and then refreshes the shared
 * EventsCache, while getAllEvents reads through that cache. The delegate must be set with
 * setSqliteEventDAOImpl before any call, as DaoFactory.getEventDAO does. The remaining queries
 * pass straight to SQLite and neither read nor touch the cache. getAppEventsByAppId only scans the
 * in-memory static appEvents list.
 */
package com.tencent.qqcalendar.dao;

import com.tencent.qqcalendar.dao.sqllite.SqliteEventDAOImpl;
import com.tencent.qqcalendar.manager.cache.EventsCache;
import com.tencent.qqcalendar.pojos.AppEvent;
import com.tencent.qqcalendar.pojos.BirthDayEvent;
import com.tencent.qqcalendar.pojos.Event;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 日历记录数据访问接口的实现
 */
public class EventDAOImpl implements IEventDAO {
    private static String TAG = "EventDAOImpl";

    /**
     * Values for deleteEvent's delete_type, which is forwarded unchanged to SqliteEventDAOImpl.
     */
    public static final int TYPE_DELETE_SETUNUSE = 0;
    public static final int TYPE_DELETE_DELETE = 1;

    /*
     * 应用事件列表
     */
    private static List<Event> appEvents = new ArrayList<Event>();

    /*
     * sqlite Event dao.
     */
    private SqliteEventDAOImpl sqliteEventDAOImpl;

    /**
     * 更新/保存事件记录
     */
    public int saveEvent(Event event) {
        int ret = sqliteEventDAOImpl.saveEvent(event);
        // Refreshing after the write makes the next getAllEvents see the new row.
        EventsCache.instance().refresh();
        return ret;
    }

    public int updateEvent(Event event) {
        int ret = sqliteEventDAOImpl.updateEvent(event);
        EventsCache.instance().refresh();
        return ret;
    }

    public void deleteEvent(Event event, int delete_type) {
        sqliteEventDAOImpl.deleteEvent(event, delete_type);
        EventsCache.instance().refresh();
    }

    public List<Event> getAllEvents() {
        List<Event> events = EventsCache.instance().get();

        // A null from the cache counts as a miss: all events are loaded from SQLite and stored
        // back in the cache.
        if (events == null) {
            events = sqliteEventDAOImpl.getAllEvents();
            EventsCache.instance().put(events);
        }

        // A new list is returned so callers can add or remove items without altering the cached
        // list; the Event objects themselves are shared.
        ArrayList<Event> result = new ArrayList<Event>();
        result.addAll(events);
        return result;
    }

    /**
     * 获得所有已删除(状态为-1)的事件的列表
     *
     * @return
     */
    public ArrayList<Event> getAllDeleteEvents() {
        return sqliteEventDAOImpl.getEventsListByStatus(-1);
    }

    public void updateAppEvents(List<Event> Events) {
        sqliteEventDAOImpl.updateAppEvents(Events);
        EventsCache.instance().refresh();
    }

    @Override
    public boolean updateCalendarEvents(List<Event> Events) {
        // updateAppEvents, updateCalendarEvents and saveEvents all run the same updateAppEvents
        // call and cache refresh; only this one returns its boolean result.
        boolean result = sqliteEventDAOImpl.updateAppEvents(Events);
        EventsCache.instance().refresh();
        return result;
    }

    /**
     * 把生日列表更新到数据库中.
     * @param allbd
     * @return
     */
    public boolean updateOrInsertBirthEvents(List<BirthDayEvent>  allbd){
        boolean result = sqliteEventDAOImpl.updateOrSaveBirthEvents(allbd);
        EventsCache.instance().refresh();
        return result;
    }

    public void saveEvents(List<Event> events) {
        sqliteEventDAOImpl.updateAppEvents(events);
        EventsCache.instance().refresh();
    }

    /**
     * 根据产品Id返还Event.
     * @param appId
     * @return
     */
    public List<Event> getAppEventsByAppId(int appId) {
        List<Event> result = new ArrayList<Event>();
        // Scans the static appEvents list, not the database. Each entry is cast to AppEvent, so
        // any other Event subtype throws ClassCastException. For appId 5, only entries whose
        // getAppId() is 5 are kept.
        for (Event ev : appEvents) {
            AppEvent appEvent = (AppEvent) ev;
            if (appEvent.getAppId() == appId) {
                result.add(ev);
            }
        }
        return result;

    }

    public SqliteEventDAOImpl getSqliteEventDAOImpl() {
        return sqliteEventDAOImpl;
    }

    public void setSqliteEventDAOImpl(SqliteEventDAOImpl sqliteEventDAOImpl) {
        this.sqliteEventDAOImpl = sqliteEventDAOImpl;
    }


    @Override
    public ArrayList<Event> getEventsListBySync(int syncStatus) {
        return sqliteEventDAOImpl.getEventsListBySync(syncStatus);
    }

    @Override
    public ArrayList<Event> getEventsListByStatus(int eStatus) {
        return sqliteEventDAOImpl.getEventsListByStatus(eStatus);
    }

    @Override
    public ArrayList<Event> getEventsListBySubscribeContent(String content) {
        // Subscription content is matched by the delegate's game-content query.
        return sqliteEventDAOImpl.getEventsListByGameContent(content);
    }

    @Override
    public Event getEventById(int id) {
        return sqliteEventDAOImpl.getEventById(id);
    }

    @Override
    public List<Event> getEventByType(int type) {
        return sqliteEventDAOImpl.getEventsListByType(type);
    }

    @Override
    public Set<String> getAllUins() {
        return sqliteEventDAOImpl.getAllUins();
    }

    public Event getCareRemindByFlow(String flow){
        return sqliteEventDAOImpl.getCareRemindEventByFlow(flow);
    }
}
