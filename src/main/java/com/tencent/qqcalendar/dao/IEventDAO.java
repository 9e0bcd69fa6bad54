package com.tencent.qqcalendar.dao;

import com.tencent.qqcalendar.pojos.BirthDayEvent;
import com.tencent.qqcalendar.pojos.Event;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 日历记录数据访问接口
 */
public interface IEventDAO {

	/**
	 * 更新/保存事件记录
	 * @param event
	 * @return
	 */
	public int saveEvent(Event event);

	/**
	 * @param event
	 * @return
	 */
	public int updateEvent(Event event);

	/**
	 * delete_type takes EventDAOImpl.TYPE_DELETE_SETUNUSE or TYPE_DELETE_DELETE.
	 */
	public void deleteEvent(Event event, int delete_type);
	/**
	 * 获得所有事件的列表,需要缓存
	 *
	 * @return
	 */
	public List<Event> getAllEvents();

	/**
	 * 获得所有已删除的事件的列表
	 *
	 * @return
	 */
	public List<Event> getAllDeleteEvents();

	/**
	 * In EventDAOImpl, this method, updateCalendarEvents and saveEvents all go through the same
	 * SQLite write.
	 */
	public  void updateAppEvents(List<Event> Events);

    public boolean updateCalendarEvents(List<Event> calendarEvents);

	/**
	 * 把生日列表更新到数据库中.
	 * @param calendarEvents
	 * @return
	 */
	public boolean updateOrInsertBirthEvents(List<BirthDayEvent> calendarEvents);

	/**
	 * 保存list event
	 */
	public void saveEvents(List<Event> events);

	/**
	 * 根据产品Id返还Event.
	 * @param appId
	 * @return
	 */
	public List<Event> getAppEventsByAppId(int appId) ;

	/**
	 * 按同步状态获取event列表
	 * @param syncStatus 同步状态
	 * @return
	 */
	ArrayList<Event> getEventsListBySync(int syncStatus);

	/**
	 * Status -1 is the value getAllDeleteEvents passes in for deleted events.
	 */
	ArrayList<Event> getEventsListByStatus(int status);

	/**
	 * 通过游戏订阅内容取得订阅的event
	 * @param content
	 * @return
	 */
	ArrayList<Event> getEventsListBySubscribeContent(String content);

	public Event getEventById(int id);

	/**
	 * 通过type 获取event列表
	 * @return
	 */
	public List<Event> getEventByType(int type);
	/**
	 * 获得所有的uin
	 */
	public Set<String> getAllUins();

	public Event getCareRemindByFlow(String flow);
}
