package com.tencent.qqcalendar.widgt.wheelview;

import com.priridor.app.SLLunarDate;

/**
 * One item per year from startYear to endYear, shown with its stem-branch name, e.g. "2012壬辰".
 */
public class LunarYearWheelAdapter extends NumericWheelAdapter {
	private final SLLunarDate lunar = new SLLunarDate();

	public LunarYearWheelAdapter(int startYear, int endYear) {
		super(startYear, endYear);
	}

	@Override
	public String getItem(int index) {
		String year = super.getItem(index);
		if (year == null) {
			return null;
		}
		lunar.setYear(Integer.parseInt(year));
		return year + lunar.yearNameInChinese();
	}
}
