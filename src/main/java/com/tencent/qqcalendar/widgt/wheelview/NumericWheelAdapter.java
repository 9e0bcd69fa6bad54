package com.tencent.qqcalendar.widgt.wheelview;

/**
 * Numbers from min to max, each shown with an optional format and suffix ("%02d", "月" gives
 * "05月"). Indices up to the lower invalid index and from the upper one on cannot be chosen; -1
 * leaves that side open.
 */
public class NumericWheelAdapter implements WheelAdapter {
	private int minValue;
	private int maxValue;
	private String format;
	private String suffix;
	private int invalidBelow = -1;
	private int invalidFrom = -1;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this(minValue, maxValue, format, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format, String suffix) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
		this.suffix = suffix;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = minValue + index;
		String text = format != null ? String.format(format, value) : Integer.toString(value);
		return suffix != null ? text + suffix : text;
	}

	@Override
	public void setInvalidIndex(int index, int value) {
		invalidBelow = index;
		invalidFrom = value;
	}

	@Override
	public int getMaximumLength() {
		return Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
	}

	@Override
	public boolean isValidIndex(int index) {
		return index > invalidBelow && (invalidFrom < 0 || index < invalidFrom);
	}
}
