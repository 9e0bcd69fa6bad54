/*
 * Holds one log row as plain mutable fields with no checks or copying: each field keeps its Java
 * default, 0 or null, until its setter runs.
 */
package com.tencent.qqcalendar.pojos;

/**
 * One row of the log table; time in seconds.
 */
public class LogRecord {
	/**
	 * Row id; stays 0 until setId runs, and nothing here keeps it unique.
	 */
	private int id;
	private String uin;
	private String tag;
	private String extra;
	private int level;
	private int time;
	private String content;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUin() {
		return uin;
	}

	public void setUin(String uin) {
		this.uin = uin;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
