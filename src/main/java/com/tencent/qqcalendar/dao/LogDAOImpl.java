/*
 * Keeps log entries in the log table, using the databases from AbstractDAO. Entries are inserted
 * without a status value, then fetched in id order as rows with status 0 at or above a level.
 * After posting, they are marked status 1 by an inclusive id range. GetRecordNum and
 * DeleteRecordByNum let callers count and trim the table.
 */
package com.tencent.qqcalendar.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.qqcalendar.dao.sqllite.AbstractDAO;
import com.tencent.qqcalendar.pojos.LogRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Log数据访问接口的实现
 */
public class LogDAOImpl extends AbstractDAO implements ILogRecordDAO {

	public void Insert(String uin, int level, int time, String tag, String extra, String content) {
		ContentValues value = new ContentValues();
		value.put("uin", uin);
		value.put("level", level);
		value.put("time", time);
		value.put("tag", tag);
		value.put("extra", extra);
		value.put("content", content);

		SQLiteDatabase db = getWritableDatabase();
		db.insert("log", null, value);
	}

	/**
	 * 获取记录数量
	 * @return
	 */
	public int GetRecordNum() {
		// -1 is returned only if the count query yields no row.
		int num = -1;

		SQLiteDatabase db = getReadableDatabase();

		String sql = "SELECT COUNT(*) FROM log";

		Cursor cur = db.rawQuery(sql, null);
		// 记录集起始位置为-1,必须使用moverToNext()或moveToFirst()将游标移动到第0位置,才可以使用getString,getInt等操作字段
		if (cur.moveToNext()) {
			num = cur.getInt(0);
		}

		cur.close();

		return num;
	}

	/**
	 * 删除数据库前n条记录
	 * @param n
	 */
	public void DeleteRecordByNum(int n) {
		SQLiteDatabase db = getWritableDatabase();

		// n goes straight into LIMIT and the subquery has no ORDER BY, so SQLite picks which n
		// rows go; n=0 deletes nothing and a negative n deletes every row.
		String sqlFormat = "DELETE  FROM log  WHERE id IN (SELECT id FROM log  LIMIT %d )";
		String sql = String.format(sqlFormat, n);
		
		db.execSQL(sql);
	}
	
	/**
	 * 获取未提交的log
	 * @param num
	 * 		最大获取条数
	 * @param beginLevel
	 * 		大于等于此等级开始获取
	 * @return
	 */
	public List<LogRecord> getUnPostedLogRecord(int num, int beginLevel) {
		SQLiteDatabase db = getReadableDatabase();
		
		// For beginLevel 3 the selection becomes status=0 and level>=3; rows come in id order, at
		// most num of them.
		Cursor cur = db.query("log", null, 
				String.format("%s=%d and %s>=%d", 
						"status", 0,
						"level", beginLevel),
				null, null, null, "id", String.valueOf(num));
		
		List<LogRecord> mList = new ArrayList<LogRecord>();
		while (cur.moveToNext()) {
			LogRecord log = new LogRecord();			
			log.setId(cur.getInt(cur.getColumnIndex("id")));
			log.setUin(cur.getString(cur.getColumnIndex("uin")));
			log.setTag(cur.getString(cur.getColumnIndex("tag")));
			log.setExtra(cur.getString(cur.getColumnIndex("extra")));
			log.setLevel(cur.getInt(cur.getColumnIndex("level")));
			log.setTime(cur.getInt(cur.getColumnIndex("time")));
			log.setContent(cur.getString(cur.getColumnIndex("content")));
			mList.add(log);
		}
		
		cur.close();
		
		return mList;
	}
	
	/**
	 * 更新范围内的log状态
	 * @param beginId 包含
	 * @param endId 包含
	 */
	public void updatePostedLogRecord(int beginId, int endId) {
		SQLiteDatabase db = getWritableDatabase();
		
		// Both ends are inclusive, so 10 and 12 mark ids 10, 11 and 12, and a beginId above endId
		// marks nothing. SQLite column names ignore case, so STATUS is the status column.
		db.execSQL(String.format("UPDATE log SET STATUS = 1 WHERE id>=%d and id<=%d", 
				beginId, endId));
	}
}
