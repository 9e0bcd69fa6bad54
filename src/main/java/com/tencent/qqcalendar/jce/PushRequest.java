/*
 * Serializes a single notification string for the JCE stream library under tag 0, used by both
 * writeTo and readFrom. equals compares only that string, and display prints it under the label
 * "notification". A new instance made with no arguments holds an empty string. Unlike
 * Notification, this type carries no expiry time.
 */
package com.tencent.qqcalendar.jce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class PushRequest extends JceStruct {
	public PushRequest() {
		setNotification(this.notification);
	}

	public PushRequest(String notification) {
		setNotification(notification);
	}

	public String className() {
		return "qqcalendar.jce.mpns.PushRequest";
	}

	public String getNotification() {
		return this.notification;
	}

	public void setNotification(String notification) {
		this.notification = notification;
	}

	public boolean equals(Object o) {
		if (!(o instanceof PushRequest)) {
			return false;
		}
		PushRequest t = (PushRequest) o;

		return JceUtil.equals(this.notification, t.notification);
	}

	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
			assert (false);
		}
		return o;
	}

	public void writeTo(JceOutputStream _os) {
		// Tag 0 here must stay the same as the tag read in readFrom.
		_os.write(this.notification, 0);
	}

	public void readFrom(JceInputStream _is) {
		// Tag 0 is required, so a stream without it cannot be read.
		setNotification(_is.readString(0, true));
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.notification, "notification");
	}

	public String notification = "";
}
