/*
 * Loads festival entries from an XML resource into a list and matches one date against each entry
 * by its calendar kind: lunar month and day, the week-th weekday of a month, or solar month and
 * day. getInstance builds the single instance on its first call with the Context it is given, and
 * later calls return that instance whatever Context they pass.
 */
package com.priridor.app;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.tencent.qqcalendar.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The festivals of R.xml.festivalsconfigure, read once. getFestival lists a day's festivals in
 * the order of that file, which puts the public holidays first.
 */
public class SLFestivalDict {
	private static SLFestivalDict instance = null;
	private final ArrayList<SLFestival> festivals = new ArrayList<SLFestival>();

	private SLFestivalDict(Context context) {
		XmlResourceParser parser = context.getResources().getXml(R.xml.festivalsconfigure);
		try {
			// Walks every parser event, but only start tags named festival become entries; any
			// missing int attribute defaults to 0.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "festival".equals(parser.getName())) {
					festivals.add(new SLFestival(parser.getAttributeValue(null, "calendar"),
							parser.getAttributeIntValue(null, "month", 0), parser.getAttributeIntValue(null, "day", 0),
							parser.getAttributeIntValue(null, "week", 0), parser.getAttributeIntValue(null, "weekday", 0),
							parser.getAttributeValue(null, "name")));
				}
			}
		} catch (Exception e) {
			// A parse failure keeps the entries read so far, and because the instance is cached
			// the file is not read again.
			Log.e("SLFestivalDict", "festivalsconfigure", e);
		} finally {
			parser.close();
		}
	}

	public static synchronized SLFestivalDict getInstance(Context context) {
		if (instance == null) {
			instance = new SLFestivalDict(context);
		}
		return instance;
	}

	public ArrayList<SLFestival> getFestival(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		SLLunarDate lunar = new SLLunarDate(date);
		// Lunar day 0 means the month's last day, so today is the last day when tomorrow converts
		// to lunar day 1 (初一).
		c.add(Calendar.DAY_OF_MONTH, 1);
		boolean lastDayOfMonth = new SLLunarDate(c.getTime()).getDay() == 1;
		// Moves c back from tomorrow to the date itself, because the week and solar checks below
		// read c.
		c.setTime(date);
		int month = c.get(Calendar.MONTH) + 1;
		ArrayList<SLFestival> result = new ArrayList<SLFestival>();
		for (SLFestival f : festivals) {
			boolean match;
			if ("lunar".equals(f.calendar)) {
				// A leap month never matches, so a lunar festival in 四月 does not repeat in 闰四月.
				match = !lunar.isLeapMonth() && f.month == lunar.getMonth()
						&& (f.day == lunar.getDay() || (f.day == 0 && lastDayOfMonth));
			} else if ("week".equals(f.calendar)) {
				// DAY_OF_WEEK_IN_MONTH counts how many times that weekday has occurred so far in
				// the month, so week 2 covers days 8 to 14.
				match = f.month == month && f.weekday == c.get(Calendar.DAY_OF_WEEK)
						&& f.week == c.get(Calendar.DAY_OF_WEEK_IN_MONTH);
			} else {
				// Any calendar value other than lunar or week, including null, is matched as a
				// solar date.
				match = f.month == month && f.day == c.get(Calendar.DAY_OF_MONTH);
			}
			if (match) {
				result.add(f);
			}
		}
		return result;
	}
}
