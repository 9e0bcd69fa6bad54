/*
 * Holds one counter row as plain mutable fields; every field starts at 0 and changes only through
 * its setter.
 */
package com.tencent.qqcalendar.pojos;

/**
 * A click counter of the statistics table.
 */
public class Statistics {
	private int id;
	private int subType;
	private int times;
	private int appId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSubType() {
		return subType;
	}

	public void setSubType(int subType) {
		this.subType = subType;
	}

	public int getTimes() {
		// This class never increments times; a count changes only when a new value is passed to
		// setTimes.
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}
}
