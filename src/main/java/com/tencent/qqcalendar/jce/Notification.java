/*
 * Serializes a push message as a long expire_time under tag 0 and a notification string under tag
 * 1 for the JCE stream library. writeTo and readFrom must keep the same tag numbers and types, or
 * data written by one side cannot be read by the other. equals compares both fields, and display
 * prints them under their field names. A new instance starts with time 0 and an empty string.
 */
package com.tencent.qqcalendar.jce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class Notification extends JceStruct {
	public Notification() {
		setExpire_time(this.expire_time);
		setNotification(this.notification);
	}

	public Notification(long expire_time, String notification) {
		setExpire_time(expire_time);
		setNotification(notification);
	}

	public String className() {
		return "qqcalendar.jce.mpns.Notification";
	}

	public long getExpire_time() {
		return this.expire_time;
	}

	public void setExpire_time(long expire_time) {
		this.expire_time = expire_time;
	}

	public String getNotification() {
		return this.notification;
	}

	public void setNotification(String notification) {
		this.notification = notification;
	}

	public boolean equals(Object o) {
		if (!(o instanceof Notification)) {
			return false;
		}
		Notification t = (Notification) o;

		return (JceUtil.equals(this.expire_time, t.expire_time))
				&& (JceUtil.equals(this.notification, t.notification));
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

	/**
	 * The tag numbers here must match the ones used in readFrom.
	 */
	public void writeTo(JceOutputStream _os) {
		_os.write(this.expire_time, 0);
		_os.write(this.notification, 1);
	}

	public void readFrom(JceInputStream _is) {
		// Passing the current expire_time only selects the long overload of read; the value stored
		// comes from tag 0 of the stream.
		setExpire_time(_is.read(this.expire_time, 0, true));
		setNotification(_is.readString(1, true));
	}

	/**
	 * Prints each field under its own name at the given indent level.
	 */
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.expire_time, "expire_time");
		_ds.display(this.notification, "notification");
	}

	public long expire_time = 0L;
	public String notification = "";
}
