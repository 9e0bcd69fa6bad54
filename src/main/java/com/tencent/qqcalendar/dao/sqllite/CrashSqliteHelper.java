/*
 * Opens crash.db through one shared helper and creates a single crash table. The table has an
 * autoincrement crash_id, an occure_times value, content text, and a status that defaults to -1.
 * DB_VERSION is 1 and onUpgrade is empty, so this helper performs no schema migrations.
 */
package com.tencent.qqcalendar.dao.sqllite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.qqcalendar.util.LogUtil;

public class CrashSqliteHelper extends SQLiteOpenHelper {

    public static String DB_NAME = "crash.db";
    public static final int DB_VERSION = 1;
    private static CrashSqliteHelper instance = null;

    private CrashSqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public final String CREATE_CTASH_TABEL_SQL = "CREATE TABLE IF NOT EXISTS crash(crash_id INTEGER PRIMARY KEY autoincrement,occure_times BIGINT NOT NULL DEFAULT 0,content TEXT ,status INTEGER NOT NULL DEFAULT -1)";

    private CrashSqliteHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Synchronized lazy creation; the context from the first call is the one kept.
     */
    public static synchronized CrashSqliteHelper getInstance(Context context) {
        if (instance == null)
            instance = new CrashSqliteHelper(context);
        return instance;
    }

    /**
     * Runs only when crash.db is first created.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createEventTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void createEventTable(SQLiteDatabase db) {
        db.execSQL(CREATE_CTASH_TABEL_SQL);
        LogUtil.d("create event db");
    }

}
