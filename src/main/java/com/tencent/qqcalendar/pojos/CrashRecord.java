package com.tencent.qqcalendar.pojos;

/**
 * One stored crash: occurrence time in ms and the stack trace text.
 */
public class CrashRecord {
	private long occurTime;
	private String content;

	public long getOccurTime() {
		return occurTime;
	}

	public void setOccurTime(long occurTime) {
		this.occurTime = occurTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
