/*
 * Shows a fixed array of items as wheel text through toString, with a maximum length given by the
 * caller. It has its own lower and upper invalid indices, so the choosable range can be narrowed
 * without changing the items.
 */
package com.tencent.qqcalendar.widgt.wheelview;

/**
 * Shows the given items. The invalid indices work as in NumericWheelAdapter.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
	private T[] items;
	private int maxLength;
	private int invalidBelow = -1;
	private int invalidFrom = -1;

	public ArrayWheelAdapter(T[] items, int maxLength) {
		this.items = items;
		this.maxLength = maxLength;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		// Out-of-range indices give null instead of throwing.
		return index >= 0 && index < items.length ? items[index].toString() : null;
	}

	@Override
	public void setInvalidIndex(int index, int value) {
		invalidBelow = index;
		invalidFrom = value;
	}

	@Override
	public int getMaximumLength() {
		// The width comes from the constructor and is not measured from the items.
		return maxLength;
	}

	@Override
	public boolean isValidIndex(int index) {
		// Only indices above invalidBelow and below invalidFrom are valid: with 2 and 5 only 3 and
		// 4 pass, and with the defaults -1 and -1 every index from 0 up passes.
		return index > invalidBelow && (invalidFrom < 0 || index < invalidFrom);
	}
}
