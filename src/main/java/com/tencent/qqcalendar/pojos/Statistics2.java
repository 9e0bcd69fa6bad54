package com.tencent.qqcalendar.pojos;

/**
 * A click counter of the statistics2 table, id as actionid_itemid_itemtype_source.
 */
public class Statistics2 {
	private String id;
	private int times;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}
}
