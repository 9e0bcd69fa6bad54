/*
 * Opens log.db through a lazily created shared helper that is bound to the application context
 * from AppContext. It creates one log table with an autoincrement id, uin, time, level, status,
 * tag, extra and content. The three public SQL strings are templates for callers: one counts the
 * rows, one deletes the first N rows chosen by the subquery, and one sets status to 1 over a range
 * of ids.
 */
package com.tencent.qqcalendar.dao.sqllite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.qqcalendar.util.AppContext;
import com.tencent.qqcalendar.util.LogUtil;

public class LogSqliteHelper extends SQLiteOpenHelper {

	public static String DB_NAME = "log.db";
	public static final int DB_VERSION = 1;
	
	public static final String  GET_LOG_RECORD_NUM = "SELECT COUNT(*) FROM log";
	/**
	 * Fill in %d with the number of rows to remove, for example String.format(DELETE_LOG_RECORD,
	 * 100) for up to 100 rows.
	 */
	public static final String  DELETE_LOG_RECORD = "DELETE  FROM log  WHERE id IN (SELECT id FROM log  LIMIT %d )";
	/**
	 * Both bounds are inclusive, so formatting with 10 and 20 marks 11 rows.
	 */
	public static final String  UPDATE_LOG_STATUS = "UPDATE log SET STATUS = 1 WHERE id>=%d and id<=%d";
	
	private static LogSqliteHelper instance = null;
	
	private LogSqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	public final String CREATE_LOG_TABEL_SQL = 
			"CREATE TABLE IF NOT EXISTS log(id INTEGER PRIMARY KEY autoincrement,"+			
			"uin"+ " VARCHAR(16), "+
			"time"+ "  INTEGER not null default 0 ,"+ 
			"level"+" INTEGER not null default 0 ,"+
			"status"+" INTEGER not null default 0, "+
			"tag"+" VARCHAR(32), "+
			"extra"+" VARCHAR(32), "+
			"content"+" TEXT )";
	
	private LogSqliteHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}
	
	/**
	 * The outer null check avoids locking once the helper exists. The inner check stops two
	 * threads that both saw null from building two helpers.
	 */
	public static LogSqliteHelper getInstance() {
		if(instance==null)
		{
			synchronized(LogSqliteHelper.class)
			{
				if(instance==null)
					instance = new LogSqliteHelper(AppContext.getApp());
			}
		}
		return instance;
	}

	/**
	 * Runs only when log.db is first created.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createEventTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	public void createEventTable(SQLiteDatabase db){
		db.execSQL(CREATE_LOG_TABEL_SQL);
		LogUtil.d("create event db");
	}
	
}
