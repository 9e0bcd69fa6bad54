/*
 * Opens network.db and creates a traffic table with an autoincrement id, down_stream and up_stream
 * counts that default to 0, and a network_type text. getInstance lazily builds one shared helper
 * using a null check outside and inside a class lock. The public four-argument constructor builds
 * separate helpers that are not shared.
 */
package com.tencent.qqcalendar.dao.sqllite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NetTrafficSqliteHelper extends SQLiteOpenHelper {

    private static NetTrafficSqliteHelper instance = null;
    private static final String DB_NAME = "network.db";
    private static final int DB_VERSION = 1;

    private NetTrafficSqliteHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public NetTrafficSqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * The context passed on the first successful call is the one kept; later contexts are ignored.
     */
    public static NetTrafficSqliteHelper getInstance(Context context) {
        if(instance==null)
        {
            synchronized(NetTrafficSqliteHelper.class)
            {
                if(instance==null)
                    instance = new NetTrafficSqliteHelper(context);
            }
        }
        return instance;
    }

    public final String CREATE_NETWORK_TABEL_SQL = "CREATE TABLE IF NOT EXISTS traffic("
            + "id"+ " INTEGER PRIMARY KEY autoincrement,"
            + "down_stream"
            + " BIGINT NOT NULL DEFAULT 0,"
            + "up_stream"
            + " BIGINT NOT NULL DEFAULT 0,"
            + "network_type"
            + " VARCHAR(1024))";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_NETWORK_TABEL_SQL);
    }

    /**
     * DB_VERSION is 1 and this body is empty, so no migration runs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
