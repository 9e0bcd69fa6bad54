/*
 * Keeps usage counters in two SQLite tables. The statistics table is keyed by an integer id,
 * subtype and appid, and the statistics2 table is keyed by a string id. Each increment first
 * queries for the matching row and inserts one with times 0 if none exists, then runs an UPDATE
 * that adds one, so the row exists before it is bumped. The readers return only rows whose times
 * is above zero. The clear methods either zero every statistics row or subtract counts a caller
 * already read from statistics2, so reading comes before clearing.
 */
package com.tencent.qqcalendar.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.qqcalendar.dao.sqllite.AbstractDAO;
import com.tencent.qqcalendar.dao.sqllite.DbTable;
import com.tencent.qqcalendar.dao.sqllite.DbTable.Statistics2RecordColumns;
import com.tencent.qqcalendar.dao.sqllite.DbTable.Table;
import com.tencent.qqcalendar.pojos.Statistics;
import com.tencent.qqcalendar.pojos.Statistics2;

import java.util.ArrayList;
import java.util.List;

public class StatisticsDAOImpl extends AbstractDAO implements IStatisticsDAO {

    /**
     * The three integers are formatted straight into the selection with %d, so all three must
     * match for a row to count as existing. Always returns 0.
     */
    @Override
    public int incRecord(int id, int subType, int appid) {

        Cursor cr =
                getReadableDatabase().query(
                        Table.STATISTICS,
                        null,
                        String.format("%s=%d and %s=%d and %s=%d", DbTable.StatisticsRecordColumns.ID,
                                id, DbTable.StatisticsRecordColumns.SUB_TYPE, subType,
                                DbTable.StatisticsRecordColumns.APP_ID, appid), null, null, null,
                        null);

        // An empty cursor means this key has no row yet, and seeding times with 0 lets the UPDATE
        // below raise it to 1. Example: the first incRecord(5, 2, 7) inserts times=0 and then
        // updates it to 1; a second call skips the insert and updates it to 2.
        if (!cr.moveToNext()) {
            ContentValues values = new ContentValues();
            values.put(DbTable.StatisticsRecordColumns.TIMES, 0);
            values.put(DbTable.StatisticsRecordColumns.ID, id);
            values.put(DbTable.StatisticsRecordColumns.SUB_TYPE, subType);
            values.put(DbTable.StatisticsRecordColumns.APP_ID, appid);
            getWritableDatabase().insert(Table.STATISTICS, null, values);
        }
        cr.close();

        // This runs on every call, whether the row was just inserted or already existed.
        getWritableDatabase().execSQL(
                String.format("UPDATE statistics SET times = times + 1 where id=%d and subtype=%d and appid=%d", id, subType, appid));
        return 0;
    }

    /**
     * Same counter with appid fixed at 0, so incRecord(5, 2) and incRecord(5, 2, 0) bump the same
     * row.
     */
    @Override
    public int incRecord(int id, int subType) {
        return incRecord(id, subType, 0);
    }

    /**
     * Rows with times 0, for example after clearAllRecord1, are left out until they are
     * incremented again.
     */
    @Override
    public List<Statistics> getAllRecord() {
        List<Statistics> statistics = new ArrayList<Statistics>();
        Cursor cr =
                getReadableDatabase().query(
                        Table.STATISTICS,
                        null,
                        String.format("%s>%d", DbTable.StatisticsRecordColumns.TIMES, 0),
                        null,
                        null,
                        null,
                        null);
        while (cr.moveToNext()) {
            Statistics statis = new Statistics();
            statis.setId(cr.getInt(cr.getColumnIndex(DbTable.StatisticsRecordColumns.ID)));
            statis.setSubType(cr.getInt(cr
                    .getColumnIndex(DbTable.StatisticsRecordColumns.SUB_TYPE)));
            statis.setTimes(cr.getInt(cr.getColumnIndex(DbTable.StatisticsRecordColumns.TIMES)));
            statis.setAppId(cr.getInt(cr.getColumnIndex(DbTable.StatisticsRecordColumns.APP_ID)));
            statistics.add(statis);
        }
        cr.close();
        return statistics;
    }

    /**
     * Reads statistics2 with the same times > 0 filter, taking id as a string.
     */
    @Override
    public List<Statistics2> getAllRecord2() {
        List<Statistics2> statistics = new ArrayList<Statistics2>();
        Cursor cr =
                getReadableDatabase().query(Table.STATISTICS2, null,
                        String.format("%s>%d", Statistics2RecordColumns.TIMES, 0),
                        null, null, null, null);
        while (cr.moveToNext()) {
            Statistics2 statis = new Statistics2();
            statis.setId(cr.getString(cr.getColumnIndex(DbTable.StatisticsRecordColumns.ID)));
            statis.setTimes(cr.getInt(cr.getColumnIndex(DbTable.StatisticsRecordColumns.TIMES)));
            statistics.add(statis);
        }
        cr.close();
        return statistics;
    }

    /**
     * Zeroes the counts instead of deleting rows, so later increments for these keys find the row
     * and skip the insert.
     */
    @Override
    public void clearAllRecord1() {
        getWritableDatabase().execSQL("UPDATE statistics SET times = 0");
    }

    /**
     * Delegates with subType 0, which in turn uses appid 0; returns 0.
     */
    @Override
    public int incRecord(int id) {
        incRecord(id, 0);
        return 0;
    }

    /**
     * The id is bound as a selection argument rather than formatted in, and it follows the same
     * insert-with-zero, then add-one order as the integer overload.
     */
    @Override
    public int incRecord(String id) {
        Cursor cr =
                getReadableDatabase().query(
                        Table.STATISTICS2,
                        null,
                        String.format("%s=?", DbTable.StatisticsRecordColumns.ID),
                        new String[] {
                                String.valueOf(id)
                        }, null, null,
                        null);
        if (!cr.moveToNext()) {
            ContentValues values = new ContentValues();
            values.put(Statistics2RecordColumns.TIMES, 0);
            values.put(Statistics2RecordColumns.ID, id);
            getWritableDatabase().insert(Table.STATISTICS2, null, values);
        }
        cr.close();
        getWritableDatabase().execSQL(
                "UPDATE statistics2 SET times = times + 1 where id=? ", new Object[] {
                        String.valueOf(id)
                });
        return 0;
    }

    /**
     * Subtracts the count the caller read for each id, so increments that arrived after
     * getAllRecord2 remain. Example: if the list says id "a" had 3 and the table now holds 5, then
     * 2 remains and the row is kept; if the table still holds 3, it drops to 0 and is deleted
     * below. The list must not be null.
     */
    @Override
    public void clearAllRecord2(List<Statistics2> list) {
        for (int i = 0; i < list.size(); i++) {
            getWritableDatabase().execSQL(
                    String.format("UPDATE statistics2 SET times = times - %d where id=?",
                            list.get(i).getTimes()), new Object[] {
                            String.valueOf(list.get(i).getId())
                    });
        }
        // Removes only rows that landed exactly on zero after the subtractions.
        getWritableDatabase().execSQL("DELETE FROM statistics2 where times = 0");
    }
}
