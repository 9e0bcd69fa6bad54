/*
 * Opens a local SQLite database holding one table, SubscriptionData, with an autoincrement id, a
 * uin, a sub_id and free text content. Callers share one helper from getInstance; onCreate builds
 * the table the first time the file is opened. onUpgrade does nothing because the schema version
 * is still 1.
 */
package com.tencent.qqcalendar.dao.sqllite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SubscriptionSqliteHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "subscription_data.db";

    private static final int DB_VERSION = 1;

    /**
     * The column values have no uniqueness constraint, so the same uin and sub_id pair can be
     * stored more than once.
     */
    public final String CREATE_SUB_TABEL_SQL = "CREATE TABLE IF NOT EXISTS SubscriptionData"
            + "(id INTEGER PRIMARY KEY autoincrement"
            + ",uin VARCHAR(255)"
            + ",sub_id VARCHAR(255)"
            + ",content TEXT)";

    private static SubscriptionSqliteHelper instance = null;

    private SubscriptionSqliteHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * The null check is repeated inside the class lock so two threads arriving at once still
     * create only one helper; the first caller's context is the one used.
     */
    public static SubscriptionSqliteHelper getInstance(Context context) {
        if (null == instance) {
            synchronized (SubscriptionSqliteHelper.class) {
                if (null == instance) {
                    instance = new SubscriptionSqliteHelper(context);
                }
            }
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_SUB_TABEL_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // do nothing。 对于第一版本，不需要进行升级工作。
    }
}
