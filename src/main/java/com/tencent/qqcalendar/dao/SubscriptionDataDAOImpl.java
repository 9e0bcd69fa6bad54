/*
 * Stores subscription content strings for each user uin and subscription id in the
 * SubscriptionData table. saveAll replaces every entry in the given map inside one transaction.
 * getAll and get read content back and return an empty list or an empty string when nothing
 * matches.
 */
package com.tencent.qqcalendar.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tencent.qqcalendar.dao.sqllite.AbstractDAO;
import com.tencent.qqcalendar.dao.sqllite.DbTable.SubscriptionDataColumns;
import com.tencent.qqcalendar.dao.sqllite.DbTable.Table;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SubscriptionDataDAOImpl extends AbstractDAO {
    /**
     * A null or empty uin returns false without opening the database. For each map key, the
     * existing (uin, sub_id) rows are deleted and one new row is inserted, which makes this a
     * replace. Subscriptions missing from the map keep their stored rows.
     */
    public boolean saveAll(String uin, Map<String, String> subAllData) {
        if (TextUtils.isEmpty(uin)) {
            return false;
        } else {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                Iterator<String> iterator = subAllData.keySet().iterator();
                while (iterator.hasNext()) {
                    String sub_id = iterator.next();
                    // delete
                    db.delete(
                            Table.SubscriptionData,
                            String.format("%s=? and %s=?", SubscriptionDataColumns.UIN,
                                    SubscriptionDataColumns.SUB_ID),
                            new String[] {
                                    uin, sub_id
                            });
                    String data = subAllData.get(sub_id);
                    ContentValues cv = new ContentValues();
                    cv.put(SubscriptionDataColumns.UIN, uin);
                    cv.put(SubscriptionDataColumns.SUB_ID, sub_id);
                    cv.put(SubscriptionDataColumns.CONTENT, data);
                    db.insert(Table.SubscriptionData, null, cv);
                }
                // Success is marked only after every key has been written. If an exception occurs,
                // the finally block's endTransaction rolls back all the deletes and inserts, and
                // the method returns false.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                return false;
            } finally {
                db.endTransaction();
            }
            return true;
        }
    }

    /**
     * Returns the content of every row for this uin in cursor order. A null or empty uin gives an
     * empty list without any query.
     */
    public List<String> getAll(String uin) {
        List<String> list = new ArrayList<String>();
        if (TextUtils.isEmpty(uin))
            return list;
        Cursor cursor =
                super.getReadableDatabase().query(Table.SubscriptionData,
                        new String[] {
                                SubscriptionDataColumns.CONTENT,
                                SubscriptionDataColumns.SUB_ID
                        },
                        String.format("%s=?", SubscriptionDataColumns.UIN),
                        new String[] {
                                uin
                        }, null,
                        null, null);
        while (cursor.moveToNext()) {
            String content = cursor.getString(cursor.getColumnIndex(SubscriptionDataColumns.CONTENT));
            list.add(content);
        }
        cursor.close();
        return list;
    }

    /**
     * Both values go through String.valueOf before binding. If several rows matched, the loop
     * would keep the content of the last one.
     */
    public String get(String uin, String subid) {
        String content = "";
        Cursor cursor =
                super.getReadableDatabase().query(
                        Table.SubscriptionData,
                        new String[] {
                                SubscriptionDataColumns.CONTENT,
                                SubscriptionDataColumns.SUB_ID
                        },
                        String.format("%s=? and %s=?", SubscriptionDataColumns.UIN,
                                SubscriptionDataColumns.SUB_ID),
                        new String[] {
                                String.valueOf(uin), String.valueOf(subid)
                        }, null,
                        null, null);
        // The loop overwrites content on each row, so the initial value survives only when no row
        // matches.
        while (cursor.moveToNext()) {
            content =
                    cursor.getString(cursor
                            .getColumnIndex(SubscriptionDataColumns.CONTENT));
        }
        cursor.close();
        return content;
    }
}
