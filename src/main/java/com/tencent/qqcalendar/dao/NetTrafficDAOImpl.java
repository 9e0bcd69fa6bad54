/*
 * Stores network traffic samples in the traffic table, using the databases from AbstractDAO.
 * Inserts drop null or negative samples, reads map each row to a NetTrafficInfo, and delete
 * empties the table. Each public method first checks that a database is available.
 */
package com.tencent.qqcalendar.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.qqcalendar.dao.sqllite.AbstractDAO;
import com.tencent.qqcalendar.pojos.NetTrafficInfo;

import java.util.ArrayList;
import java.util.List;

public class NetTrafficDAOImpl extends AbstractDAO implements INetTrafficDAO {

	@Override
	public void insertTrafficInfo(NetTrafficInfo info) {
		// A null info or an unavailable database makes this a silent no-op.
		if (info != null && getWritableDatabase() != null) {
			insertNetworkInfo(info.getUpStream(), info.getDownStream(),
					info.getNetworkType());
		}
	}

	@Override
	public void deleteAllTrafficInfos() {
		if (getWritableDatabase() != null) {
			// A null where clause deletes every row.
			getWritableDatabase()
					.delete("traffic", null, null);
		}
	}

	public List<NetTrafficInfo> getAllTrafficInfos() {
		if (getReadableDatabase() != null) {
			Cursor cursor = getReadableDatabase().query(
					"traffic", null, null, null, null,
					null, null);

			// The list stays null when the table is empty, so callers get null rather than an
			// empty list, just as they do with no database.
			List<NetTrafficInfo> netWorkList = null;

			if (cursor != null && cursor.getCount() > 0) {
				netWorkList = new ArrayList<NetTrafficInfo>();
				while (cursor.moveToNext()) {
					NetTrafficInfo info = new NetTrafficInfo();
					info.setId(cursor.getInt(cursor
							.getColumnIndex("id")));
					info.setDownStream(cursor.getLong(cursor
							.getColumnIndex("down_stream")));
					info.setUpStream(cursor.getLong(cursor
							.getColumnIndex("up_stream")));
					info.setNetworkType(cursor.getString(cursor
							.getColumnIndex("network_type")));

					netWorkList.add(info);
				}
			}
			if(cursor !=null) {
				cursor.close();
			}

			return netWorkList;
		} else {
			return null;
		}

	}

	/**
	 * 保存网络流量信息
	 *
	 * @param upStream
	 * @param downStream
	 * @param netWorkType
	 */
	private void insertNetworkInfo(long upStream, long downStream,
								   String netWorkType) {
		// Either count below zero drops the sample, e.g. up 100 and down -1, while zero is stored.
		// The id column is not set here.
		if (upStream >= 0 && downStream >= 0) {
			ContentValues values = new ContentValues();

			values.put("down_stream", downStream);
			values.put("up_stream", upStream);
			values.put("network_type", netWorkType);

			getWritableDatabase().insert("traffic",
					null, values);
		}
	}

}
