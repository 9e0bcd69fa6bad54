/*
 * Declares log storage: insert, count, delete n rows, fetch unposted rows at or above a level, and
 * mark an id range posted.
 */
package com.tencent.qqcalendar.dao;

import com.tencent.qqcalendar.pojos.LogRecord;

import java.util.List;

/**
 * log记录数据访问接口
 */
public interface ILogRecordDAO {
	void Insert(String uin, int level, int time, String tag, String extra, String content);
	int GetRecordNum();
	void DeleteRecordByNum(int n);
	
	List<LogRecord> getUnPostedLogRecord(int num, int beginLevel);
	
	void updatePostedLogRecord(int startId, int endId);
}
