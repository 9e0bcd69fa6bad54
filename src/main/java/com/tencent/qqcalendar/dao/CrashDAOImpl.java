/*
 * Keeps crash records in the crash table through AbstractDAO's helper-backed database. Save
 * inserts a record without a status, the reader collects rows with status -1 in crash_id order,
 * and the update marks all of them handled. Handled rows can then be purged, a single row removed
 * by id, or the table emptied.
 */
package com.tencent.qqcalendar.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.qqcalendar.dao.sqllite.AbstractDAO;
import com.tencent.qqcalendar.pojos.CrashRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * crash记录数据访问接口的实现. status -1 (the column default) marks a record not yet handled.
 */
public class CrashDAOImpl extends AbstractDAO implements ICrashRecordDAO {

	private static final int UNHANDLED = -1;
	private static final int HANDLED = 1;

	public int saveCrashRecord(CrashRecord crashRecord) {
		ContentValues value = new ContentValues();
		value.put("occure_times", crashRecord.getOccurTime());
		value.put("content", crashRecord.getContent());
		// insert returns the new row id, or -1 on failure; this maps success to 0 and failure to
		// -1.
		return getWritableDatabase().insert("crash", null, value) == -1 ? -1 : 0;
	}

	public List<CrashRecord> getAllUnHandledCrashRecord() {
		Cursor cur = getReadableDatabase().query("crash", null, "status=?",
				new String[] { String.valueOf(UNHANDLED) }, null, null, "crash_id");
		List<CrashRecord> list = new ArrayList<CrashRecord>();
		while (cur.moveToNext()) {
			CrashRecord record = new CrashRecord();
			record.setOccurTime(cur.getLong(cur.getColumnIndex("occure_times")));
			record.setContent(cur.getString(cur.getColumnIndex("content")));
			list.add(record);
		}
		cur.close();
		return list;
	}

	public void updateAllUnHandledCrashRecord() {
		ContentValues value = new ContentValues();
		value.put("status", HANDLED);
		getWritableDatabase().update("crash", value, "status=?",
				new String[] { String.valueOf(UNHANDLED) });
	}

	public void deleteCrashRecord(int record_id, boolean isIn7d) {
		getWritableDatabase().delete("crash", "crash_id=?",
				new String[] { String.valueOf(record_id) });
	}

	public void deleteAllHandledCrashRecord() {
		// Removes every row whose status is not -1, so any other value counts as handled, not only
		// 1.
		getWritableDatabase().delete("crash", "status<>?",
				new String[] { String.valueOf(UNHANDLED) });
	}

	public void deleteAllCrashRecord() {
		getWritableDatabase().delete("crash", null, null);
	}
}
