package com.tencent.qqcalendar.widgt.wheelview;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * One item per day: index i is the day that starts i days after 1970-01-01 UTC, shown in the given
 * date format. The days run to the end of 2099.
 */
public class DateWheelAdapter extends NumericWheelAdapter {
	private static final int DAYS = 47482;
	private SimpleDateFormat dateFormat;

	public DateWheelAdapter(String format) {
		super(0, DAYS - 1);
		dateFormat = new SimpleDateFormat(format);
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= DAYS) {
			return null;
		}
		return dateFormat.format(new Date(index * 86400000L));
	}
}
