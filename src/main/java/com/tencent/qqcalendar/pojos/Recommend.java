/*
 * Holds one recommend entry as plain mutable fields filled by setters, with no parsing or checks
 * of its own. The dates stay as text, and the display fields (url, webview type and title) are
 * stored as given. Every field keeps its Java default, 0 or null, until it is set.
 */
package com.tencent.qqcalendar.pojos;

/**
 * A recommend banner entry from the recommend config; begin and end as yyyy-MM-dd, an empty end is open.
 */
public class Recommend {
	private int recommendId;
	private String title;
	/**
	 * Stored as text; nothing here parses or checks the yyyy-MM-dd form, so any comparison or
	 * parsing is done by the code that reads it.
	 */
	private String begin;
	/**
	 * Only the empty string is described as open above; null gets no special handling in this
	 * class.
	 */
	private String end;
	private int type;
	private String param;
	/**
	 * Stored as given; this class neither sorts by it nor limits its range.
	 */
	private int priority;
	private String url;
	private int webviewType;
	private String webviewTitle;

	public int getRecommendId() {
		return recommendId;
	}

	public void setRecommendId(int recommendId) {
		this.recommendId = recommendId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBegin() {
		return begin;
	}

	public void setBegin(String begin) {
		this.begin = begin;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getWebviewType() {
		return webviewType;
	}

	public void setWebviewType(int webviewType) {
		this.webviewType = webviewType;
	}

	public String getWebviewTitle() {
		return webviewTitle;
	}

	public void setWebviewTitle(String webviewTitle) {
		this.webviewTitle = webviewTitle;
	}
}
