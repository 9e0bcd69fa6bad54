/*
 * Holds one subscription as plain mutable fields filled by setters, with no checks of its own; the
 * times are kept as long millisecond values.
 */
package com.tencent.qqcalendar.pojos;

/**
 * A subscription of the user, times in ms.
 */
public class Subscribe {
	/**
	 * A long is needed for millisecond times, since an int tops out at 2147483647 ms, about 24.8
	 * days.
	 */
	private long beginTime;
	private long endTime;
	private int bid;
	private String bigImg;
	private String name;
	private String content;

	public long getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getBid() {
		return bid;
	}

	public void setBid(int bid) {
		this.bid = bid;
	}

	public void setBigImg(String bigImg) {
		this.bigImg = bigImg;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
