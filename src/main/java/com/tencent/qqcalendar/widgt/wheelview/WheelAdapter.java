package com.tencent.qqcalendar.widgt.wheelview;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {
	/**
	 * Gets items count
	 * @return the count of wheel items
	 */
	int getItemsCount();
	
	/**
	 * Gets a wheel item by index.
	 * @param index the item index
	 * @return the wheel item text or null
	 */
	String getItem(int index);
	
	/**
	 * Set invalid value's index in the adapter
	 * @param index the item index
	 * @param value the item value(-1 is invalid)
	 */
	void setInvalidIndex(int index, int value);
	
	/**
	 * Gets maximum item length. It is used to determine the wheel width.
	 * If -1 is returned there will be used the default wheel width.
	 * @return the maximum item length or -1
	 */
	int getMaximumLength();
	
	/**
	 * Checks whether the item at the given index is valid.
	 * @param index the item index
	 * @return whether the index is valid
	 */
	boolean isValidIndex(int index);
}
