package com.tencent.qqcalendar.widgt.wheelview;

/**
 * One item per year from startYear to endYear, shown with its stem-branch name, e.g. "2012壬辰".
 */
public class LunarYearWheelAdapter extends NumericWheelAdapter {
	private static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
	private static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";

	public LunarYearWheelAdapter(int startYear, int endYear) {
		super(startYear, endYear);
	}

	@Override
	public String getItem(int index) {
		String year = super.getItem(index);
		if (year == null) {
			return null;
		}
		int n = Integer.parseInt(year) - 4;
		return year + STEMS.charAt(n % 10) + BRANCHES.charAt(n % 12);
	}
}
