package com.tencent.qqcalendar.pojos;

/**
 * A friend taking part in an activity or remind; confirm is the state the server reports.
 */
public class ActivityMember {
	private String uin;
	private String name;
	private int confirm;

	public String getUin() {
		return uin;
	}

	public void setUin(String uin) {
		this.uin = uin;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getConfirm() {
		return confirm;
	}

	public void setConfirm(int confirm) {
		this.confirm = confirm;
	}
}
