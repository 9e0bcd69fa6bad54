package com.tencent.qqcalendar.dao.sqllite;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base of the SQLite DAOs: hands out the helper's cached database, or null while no helper is set.
 */
public class AbstractDAO
{
	private SQLiteOpenHelper dbHelper;

	public void setDbHelper(SQLiteOpenHelper dbHelper)
	{
		this.dbHelper = dbHelper;
	}

	public SQLiteDatabase getReadableDatabase()
	{
		return dbHelper == null ? null : dbHelper.getReadableDatabase();
	}

	public SQLiteDatabase getWritableDatabase()
	{
		return dbHelper == null ? null : dbHelper.getWritableDatabase();
	}
}
