/*
 * Fills alarm rows through SimpleAdapter's key-to-view binding, then sets each row's alpha from
 * the status value in that row's map.
 */
package com.tencent.qqcalendar.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * Alarm rows; an alarm that is turned off is shown faded.
 */
public class AlarmListItemAdapter extends SimpleAdapter {

	public AlarmListItemAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		Object status = ((Map<?, ?>) getItem(position)).get(AlarmListActivity.ADAPTER_KEY_ALARM_STATUS);
		// Alpha is set on every call because rows are recycled: without the 1.0 branch, a reused
		// row would stay faded. Calling equals on the constant also lets a null status give full
		// alpha.
		v.setAlpha(AlarmListActivity.CONST_STATUS_CANCEL.equals(status) ? 0.5f : 1.0f);
		return v;
	}
}
