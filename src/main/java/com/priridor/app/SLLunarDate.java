package com.priridor.app;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 农历日期. initFromDate converts a solar date to lunar; getDate converts the fields back to a solar
 * date at local midnight, taking day 30 of a 29-day month as its last day and ignoring the leap
 * flag when the month is not that year's leap month. Lunar years 1890-2050; dates outside clamp
 * to the first or last day of the table.
 */
public class SLLunarDate {
	private static final int FIRST_YEAR = 1890;
	/**
	 * One word per lunar year: bits 20-23 leap month (0 = none); bit 7+i set when the i-th month
	 * in sequence (the leap month counted in order) has 30 days; bits 5-6 month and bits 0-4 day
	 * of the solar date of 春节.
	 */
	private static final int[] LUNAR_YEARS = {
			0x2AB535, 0x06D549, 0x6ED23E, 0x075251, 0x06A546, 0x554ABA, 0x054BCD, 0x02AB42,	// 1890-1897
			0x355AB6, 0x056ACA, 0x8B693F, 0x03A953, 0x0752C8, 0x5B253D, 0x0325D0, 0x054DC4,	// 1898-1905
			0x4AAB39, 0x02B54D, 0x05ACC2, 0x2BA936, 0x03A94A, 0x6D92BE, 0x0592D2, 0x0525C6,	// 1906-1913
			0x5A55BA, 0x0156CE, 0x02B5C3, 0x25B4B7, 0x06D4CB, 0x7EC941, 0x074954, 0x0692C8,	// 1914-1921
			0x5D26BC, 0x052B50, 0x015B45, 0x4ADAB8, 0x036A4D, 0x0754C2, 0x2F4937, 0x07494A,	// 1922-1929
			0x66933E, 0x0295D1, 0x052BC6, 0x595B3A, 0x05AD4E, 0x036A44, 0x3764B8, 0x03A4CB,	// 1930-1937
			0x7B49BF, 0x0549D3, 0x0295C8, 0x652DBB, 0x0556CF, 0x02B545, 0x4DAAB9, 0x05D24D,	// 1938-1945
			0x05A4C2, 0x2D49B6, 0x054ACA, 0x7A96BD, 0x029B51, 0x0556C6, 0x5AD53B, 0x02D94E,	// 1946-1953
			0x06D2C3, 0x3EA538, 0x06A54C, 0x854ABF, 0x054BD2, 0x02AB48, 0x655ABC, 0x056ACF,	// 1954-1961
			0x036945, 0x4752B9, 0x0752CD, 0x032542, 0x364BB5, 0x054DC9, 0x7AAD3E, 0x02B551,	// 1962-1969
			0x05B4C6, 0x5BA93B, 0x05A94F, 0x0592C3, 0x4B25B7, 0x0525CB, 0x8A55BF, 0x0156D2,	// 1970-1977
			0x02B6C7, 0x65B4BC, 0x06D4D0, 0x06C945, 0x4E92B9, 0x0692CD, 0xAD26C2, 0x052B54,	// 1978-1985
			0x015B49, 0x62DABD, 0x036AD1, 0x0754C6, 0x5F493B, 0x07494F, 0x069344, 0x352B37,	// 1986-1993
			0x052BCA, 0x8A6B3F, 0x01AD53, 0x036AC7, 0x5B64BC, 0x03A4D0, 0x0349C5, 0x4A95B8,	// 1994-2001
			0x0295CC, 0x052DC1, 0x2AAD36, 0x02B549, 0x7DAABD, 0x05D252, 0x05A4C7, 0x5D49BA,	// 2002-2009
			0x054ACE, 0x0296C3, 0x4556B7, 0x055ACA, 0x9AD53F, 0x02E953, 0x06D2C8, 0x6EA53C,	// 2010-2017
			0x06A550, 0x064AC5, 0x4A9739, 0x02AB4C, 0x055AC1, 0x2AD936, 0x03694A, 0x6752BD,	// 2018-2025
			0x0392D1, 0x0325C6, 0x564BBA, 0x0655CD, 0x02AD43, 0x356B37, 0x05B4CB, 0xBBA93F,	// 2026-2033
			0x05A953, 0x0592C8, 0x6D25BC, 0x0525CF, 0x0255C4, 0x52ADB8, 0x02D6CC, 0x05B541,	// 2034-2041
			0x2DA936, 0x06C94A, 0x7E92BE, 0x0692D1, 0x052AC6, 0x5A56BA, 0x025B4E, 0x02DAC2,	// 2042-2049
			0x36D537	// 2050
	};
	private static final String[] MONTH_NAMES = { "正月", "二月", "三月", "四月", "五月", "六月",
			"七月", "八月", "九月", "十月", "冬月", "腊月" };
	private static final String[] DAY_NAMES = { "初一", "初二", "初三", "初四", "初五", "初六",
			"初七", "初八", "初九", "初十", "十一", "十二", "十三", "十四", "十五", "十六", "十七",
			"十八", "十九", "二十", "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八",
			"廿九", "三十" };
	private static final String GAN = "甲乙丙丁戊己庚辛壬癸";
	private static final String ZHI = "子丑寅卯辰巳午未申酉戌亥";
	private static final String ANIMALS = "鼠牛虎兔龙蛇马羊猴鸡狗猪";

	private int year;
	private int month;
	private int day;
	private boolean leapMonth;

	public SLLunarDate() {
		initFromDate(new Date());
	}

	public SLLunarDate(Date date) {
		initFromDate(date);
	}

	public void initFromDate(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int y = Math.max(FIRST_YEAR, Math.min(c.get(Calendar.YEAR), FIRST_YEAR + LUNAR_YEARS.length - 1));
		int days = daysSinceNewYear(y, c);
		if (days < 0 && y > FIRST_YEAR) {
			days = daysSinceNewYear(--y, c);
		}
		int w = LUNAR_YEARS[y - FIRST_YEAR];
		int leap = (w >> 20) & 0xf;
		int count = (leap == 0) ? 12 : 13;
		int i = 0;
		int len = 29 + ((w >> 7) & 1);
		days = Math.max(days, 0);
		while (days >= len && i < count - 1) {
			days -= len;
			i++;
			len = 29 + ((w >> (7 + i)) & 1);
		}
		year = y;
		month = (leap == 0 || i < leap) ? i + 1 : i;
		leapMonth = (leap != 0 && i == leap);
		day = Math.min(days, len - 1) + 1;
	}

	/** Days from 春节 of lunar year y to the solar date of c (negative before it). */
	private static int daysSinceNewYear(int y, Calendar c) {
		int w = LUNAR_YEARS[y - FIRST_YEAR];
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utc.clear();
		utc.set(y, ((w >> 5) & 3) - 1, w & 31);
		long newYear = utc.getTimeInMillis();
		utc.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		return (int) ((utc.getTimeInMillis() - newYear) / 86400000L);
	}

	public Date getDate() {
		int y = Math.max(FIRST_YEAR, Math.min(year, FIRST_YEAR + LUNAR_YEARS.length - 1));
		int w = LUNAR_YEARS[y - FIRST_YEAR];
		int leap = (w >> 20) & 0xf;
		// sequence index of the month: a leap month and every month after it are one further on
		int index = (leap != 0 && (month > leap || (month == leap && leapMonth))) ? month : month - 1;
		int days = 0;
		for (int i = 0; i < index; i++) {
			days += 29 + ((w >> (7 + i)) & 1);
		}
		days += Math.min(day, 29 + ((w >> (7 + index)) & 1)) - 1;
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(y, ((w >> 5) & 3) - 1, w & 31);
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}

	/** The packed word of a lunar year (layout at LUNAR_YEARS), 0 outside the table. */
	public static int getLunarYearBit(int year) {
		if (year < FIRST_YEAR || year >= FIRST_YEAR + LUNAR_YEARS.length) {
			return 0;
		}
		return LUNAR_YEARS[year - FIRST_YEAR];
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public boolean isLeapMonth() {
		return leapMonth;
	}

	public void setLeapMonth(boolean leapMonth) {
		this.leapMonth = leapMonth;
	}

	/** "1988年" */
	public String lunarYearName() {
		return year + "年";
	}

	/** "腊月", "闰四月" */
	public String lunarMonthName() {
		return (leapMonth ? "闰" : "") + MONTH_NAMES[month - 1];
	}

	/** "初一" .. "三十" */
	public String lunarDayName() {
		return DAY_NAMES[day - 1];
	}

	/** 干支 of the year, "戊辰" for 1988 */
	public String yearNameInChinese() {
		return "" + GAN.charAt((year - 4) % 10) + ZHI.charAt((year - 4) % 12);
	}

	/** 生肖 of the year, "龙" for 1988 */
	public String animalOfLunarYear() {
		return String.valueOf(ANIMALS.charAt((year - 4) % 12));
	}

	/** Text of a month-view cell: the month name on day 1, else the day name. */
	public String amazingLunarDayName() {
		return (day == 1) ? lunarMonthName() : lunarDayName();
	}
}
