/*
 * Opens calendar.db through one shared helper and defines its schema. On a new install, onCreate
 * builds the EventReadRecord and event tables with every column of version 4. An existing file at
 * a lower version is brought forward by onUpgrade one version at a time. For example, a file at
 * version 1 runs the 1→2, 2→3 and 3→4 steps in that order.
 */
package com.tencent.qqcalendar.dao.sqllite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.qqcalendar.util.LogUtil;

public class CalendarSqliteHelper extends SQLiteOpenHelper {

    public static String DB_NAME = "calendar.db";

    /**
     * Raising this value makes onUpgrade run on devices holding an older file. A new case in
     * upgradeSQLVersions and the matching columns in CREATE_EVENT_TABEL_SQL must go together.
     */
    public static final int DB_VERSION = 4;
    private static CalendarSqliteHelper instance = null;

    /**
     * New installs never run upgrade steps, so every column added by an upgrade, such as
     * ext_fields or the version-4 columns ctrlflag through titlebar, has to appear here as well.
     */
    public final String CREATE_EVENT_TABEL_SQL = "CREATE TABLE IF NOT EXISTS event(id INTEGER PRIMARY KEY autoincrement,"
            + "allday"
            + " INTEGER NOT NULL DEFAULT 0,"
            + "begin_time"
            + " BIGINT NOT NULL DEFAULT 0,"
            + "content"
            + " TEXT ,"
            + "end_time"
            + " BIGINT NOT NULL DEFAULT 0,"
            + "flow"
            + " VARCHAR(1024) ,"
            + "modified_time"
            + " BIGINT NOT NULL DEFAULT 0,"
            + "reminders"
            + " VARCHAR(1024),"
            + "repeat"
            + " INTEGER NOT NULL DEFAULT 0,"
            + "weekly_repeat_flag"
            + " INTEGER NOT NULL DEFAULT 0,"
            + "status"
            + " INTEGER NOT NULL DEFAULT 0,"
            + "sync"
            + " INTEGER NOT NULL DEFAULT 0,"
            + "title"
            + " VARCHAR(1024),"
            + "type"
            + " INTEGER NOT NULL DEFAULT 0,"
            + "uin"
            + " VARCHAR(1024),"
            + "sound_path"
            + " VARCHAR(1024),"
            + "activity_members"
            + " VARCHAR(1024),"
            + "date_type"
            + " INTEGER DEFAULT 0,"
            + "ext_fields"
            + " VARCHAR(1024),"
            + "ctrlflag INTEGER NOT NULL DEFAULT 0," + "url VARCHAR(1024)," + "m INTEGER NOT NULL DEFAULT 0," + "inside INTEGER NOT NULL DEFAULT 0," + "titlebar VARCHAR(1024))";

    /**
     * event_id is a plain primary key without autoincrement, so the caller supplies it.
     */
    public final String CREATE_EVENT_READ_TABLE_SQL = "CREATE TABLE IF NOT EXISTS EventReadRecord(event_id INTEGER PRIMARY KEY,"
            + "begin_time"
            + " BIGINT NOT NULL DEFAULT 0, "
            + "repeat"
            + " INTEGER NOT NULL DEFAULT 0,"
            + "weekly_repeat_flag"
            + " INTEGER NOT NULL DEFAULT 0,"
            + "occure_times"
            + " VARCHAR(1024))";

    private CalendarSqliteHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * It is synchronized so concurrent first calls create only one helper. The context from the
     * first call is kept and later contexts are ignored.
     */
    public static synchronized CalendarSqliteHelper getInstance(Context context) {
        if (instance == null)
            instance = new CalendarSqliteHelper(context);
        return instance;
    }

    /**
     * Runs only when calendar.db does not exist yet, so it creates the tables at the current
     * schema directly.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.d("Create table");
        createEventTable(db);
    }

    private String[] updateSQLs = {
            "",//version 1 没有字段更新
            "ALTER TABLE event ADD COLUMN ext_fields VARCHAR(1024)",//version 2
            "CREATE INDEX IF NOT EXISTS type_index ON event",//version 3
            "ALTER TABLE event ADD COLUMN ctrlflag INTEGER NOT NULL DEFAULT 0,"//version 4
                    + "url VARCHAR(1024),"
                    + "m INTEGER NOT NULL DEFAULT 0,"
                    + "inside INTEGER NOT NULL DEFAULT 0,"
                    + "titlebar VARCHAR(1024)"
              };

    /**
     * Step i moves the schema from version i to i+1. Example: oldVersion 2 and newVersion 4 run
     * case 2 (the index on type) and then case 3 (the five new columns). An exception in one step
     * is only logged, and the loop goes on to the later steps.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.d(" onUpgrade oldversion " + oldVersion + " newversion" + newVersion);
        for (int i = oldVersion; i < newVersion; i++) { // 顺序执行更新SQL
            try {
                upgradeSQLVersions(db, i);
            } catch (Exception e) {
                LogUtil.d("update error");
                LogUtil.d(e.getMessage());
            }
        }
    }

    /**
     * A version with no matching case does nothing.
     */
    private void upgradeSQLVersions(SQLiteDatabase db, int version) {
        switch (version) {
        case 0: // 执行第一版本更新SQL
            upgradeVserion0To1(db);
            break;
        case 1: // 执行第二版本更新SQL
            upgradeVserion1To2(db);
            break;
        case 2: // 执行第三版本更新SQL
            upgradeVserion2To3(db);
            break;
        case 3: // 执行第四版本更新SQL
            upgradeVserion3To4(db);
            break;
        }
    }

    /**
     * Each ALTER TABLE here adds one column. The NOT NULL columns carry a DEFAULT so that rows
     * already in the table get a value.
     */
    private void upgradeVserion3To4(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE event ADD COLUMN ctrlflag INTEGER NOT NULL DEFAULT 0");
        db.execSQL("ALTER TABLE event ADD COLUMN url VARCHAR(1024)");
        db.execSQL("ALTER TABLE event ADD COLUMN m INTEGER NOT NULL DEFAULT 0");
        db.execSQL("ALTER TABLE event ADD COLUMN inside INTEGER NOT NULL DEFAULT 0");
        db.execSQL("ALTER TABLE event ADD COLUMN titlebar VARCHAR(1024)");
    }

    /**
     * IF NOT EXISTS makes running this step again harmless.
     */
    private void upgradeVserion2To3(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX IF NOT EXISTS type_index ON event(type)");
    }

    private void upgradeVserion0To1(SQLiteDatabase db) {
        db.execSQL("");
    }

    private void upgradeVserion1To2(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE event ADD COLUMN ext_fields VARCHAR(1024)");
    }

    /**
     * Both statements use IF NOT EXISTS, so calling this on a database that already has the tables
     * changes nothing.
     */
    public void createEventTable(SQLiteDatabase db) {
        db.execSQL(CREATE_EVENT_READ_TABLE_SQL);
        db.execSQL(CREATE_EVENT_TABEL_SQL);
        LogUtil.d("create event db");
    }

}
