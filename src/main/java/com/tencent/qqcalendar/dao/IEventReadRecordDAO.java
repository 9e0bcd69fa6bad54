package com.tencent.qqcalendar.dao;

import com.tencent.qqcalendar.pojos.EventReadRecord;

/**
 * 事件阅读记录
 */
public interface IEventReadRecordDAO {
	/**
	 * 获得指定的阅读记录
	 *
	 * @return
	 */
	public EventReadRecord getEventReadRecord(int readRecordId);

	/**
	 * @param record
	 * @return
	 */
	int saveEventReadRecord(EventReadRecord record);

	/**
	 * @param record
	 * @return
	 */
	int updateEventReadRecord(EventReadRecord record);

	/**
	 * @param readRecordId
	 */
	void deleteEventReadRecord(int readRecordId);
	
}
