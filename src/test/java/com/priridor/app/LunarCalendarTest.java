/*
 * Checks, under Robolectric with a plain Application, that SLLunarDate converts Gregorian dates to
 * lunar dates and back, leap months and year boundaries included. It also checks that
 * SLFestivalDict lists a day's festivals in order, and that SLHoliday and SLSolarTerm classify
 * single days.
 */
package com.priridor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/** Lunar conversion, festivals, solar terms and holidays that the month view and holiday remind show. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LunarCalendarTest {

	/**
	 * clear() zeroes the hour, minute, second and millisecond fields, so two calls for the same
	 * day give equal Dates; Calendar months count from zero, hence month - 1.
	 */
	private static Date day(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day);
		return c.getTime();
	}

	/**
	 * Sets the lunar fields directly, so getDate() must compute the Gregorian day from them alone.
	 */
	private static SLLunarDate lunar(int year, int month, int day, boolean leap) {
		SLLunarDate l = new SLLunarDate();
		l.setYear(year);
		l.setMonth(month);
		l.setDay(day);
		l.setLeapMonth(leap);
		return l;
	}

	@Test
	public void convertsBothWays() {
		// Each row holds a Gregorian day, the lunar year, month, day and leap flag, and the joined
		// name; for example 1989-01-08 still belongs to lunar 1988, as 腊月初一.
		Object[][] vectors = {
				{ day(2012, 1, 23), 2012, 1, 1, false, "2012年正月初一" },
				{ day(1989, 1, 8), 1988, 12, 1, false, "1988年腊月初一" },
				{ day(2020, 4, 23), 2020, 4, 1, false, "2020年四月初一" },
				{ day(2020, 5, 23), 2020, 4, 1, true, "2020年闰四月初一" },
				{ day(2033, 12, 22), 2033, 11, 1, true, "2033年闰冬月初一" },
				{ day(2013, 2, 9), 2012, 12, 29, false, "2012年腊月廿九" },
				{ day(2013, 2, 10), 2013, 1, 1, false, "2013年正月初一" } };
		for (Object[] v : vectors) {
			SLLunarDate l = new SLLunarDate((Date) v[0]);
			assertEquals(v[5], l.lunarYearName() + l.lunarMonthName() + l.lunarDayName());
			assertEquals(v[4], l.isLeapMonth());
			// Rebuilding each row from its lunar fields checks the reverse direction against the
			// same Gregorian day.
			assertEquals(v[0], lunar((Integer) v[1], (Integer) v[2], (Integer) v[3], (Boolean) v[4]).getDate());
		}
		SLLunarDate l = new SLLunarDate(day(1989, 1, 8));
		assertEquals("戊辰", l.yearNameInChinese());
		assertEquals("龙", l.animalOfLunarYear());
		assertEquals("腊月", l.amazingLunarDayName());
		// initFromDate reuses the object: on 腊月初一 amazingLunarDayName gave the month name, on 廿九
		// it gives the day name.
		l.initFromDate(day(2013, 2, 9));
		assertEquals("廿九", l.amazingLunarDayName());
		// the picker reads the leap month from bits 20-23
		assertEquals(4, (SLLunarDate.getLunarYearBit(2020) >> 20) & 0xf);
		// For 2051 the bit word is 0, so no leap month can be read from it.
		assertEquals(0, SLLunarDate.getLunarYearBit(2051));
	}

	@Test
	public void getDateClampsDayAndLeapFlag() {
		// 2012 has a 29-day 腊月; 2012 has no leap 正月 (the picker may set the flag there)
		assertEquals(day(2013, 2, 9), lunar(2012, 12, 30, false).getDate());
		// The leap flag on 正月 is dropped, and the result is plain 正月初一, 2012-01-23; day 30 on the
		// line above falls back to 廿九, 2013-02-09.
		assertEquals(day(2012, 1, 23), lunar(2012, 1, 1, true).getDate());
	}

	@Test
	public void festivalsOfADay() {
		// The dictionary is obtained through a Context; Robolectric's application supplies it.
		SLFestivalDict dict = SLFestivalDict.getInstance(RuntimeEnvironment.getApplication());
		// 春节 and 情人节 fall together: the public holiday comes first
		ArrayList<SLFestival> f = dict.getFestival(day(2010, 2, 14));
		assertEquals(2, f.size());
		assertEquals("春节", f.get(0).getName());
		assertEquals("情人节", f.get(1).getName());
		// 2013-02-09 is 腊月廿九, the last day of that 29-day month, and it reads as 除夕.
		assertEquals("除夕", dict.getFestival(day(2013, 2, 9)).get(0).getName());
		assertEquals("端午节", dict.getFestival(day(2009, 5, 28)).get(0).getName());
		// 2009 has a leap 五月: its 初五 is no 端午
		assertTrue(dict.getFestival(day(2009, 6, 27)).isEmpty());
		// 2013-05-12 is May's second Sunday and 2013-05-05 its first, so 母亲节 falls only on the
		// former.
		assertEquals("母亲节", dict.getFestival(day(2013, 5, 12)).get(0).getName());
		assertTrue(dict.getFestival(day(2013, 5, 5)).isEmpty());
	}

	@Test
	public void holidaysAndSolarTerms() {
		SLHoliday h = SLHoliday.getInstance();
		// 2013-02-09, a Saturday, is a holiday; 02-16, also a Saturday, is a checkIsDarkWeekends
		// day but no holiday; 02-18, a Monday, is neither.
		assertTrue(h.checkIsHoliday(2013, 2, 9));
		assertFalse(h.checkIsDarkWeekends(2013, 2, 9));
		assertTrue(h.checkIsHoliday(2014, 5, 31));
		assertTrue(h.checkIsDarkWeekends(2013, 2, 16));
		assertFalse(h.checkIsHoliday(2013, 2, 16));
		assertFalse(h.checkIsHoliday(2013, 2, 18));
		assertFalse(h.checkIsDarkWeekends(2013, 2, 18));

		// A solar term is named only on its own day; the day after 清明 returns null.
		assertEquals("清明", SLSolarTerm.getSoralTerm(day(2013, 4, 4)));
		assertEquals("大寒", SLSolarTerm.getSoralTerm(day(2012, 1, 21)));
		assertNull(SLSolarTerm.getSoralTerm(day(2013, 4, 5)));
	}
}
