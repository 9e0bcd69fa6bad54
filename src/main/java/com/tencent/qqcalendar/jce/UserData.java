/*
 * Serializes a list of Notification objects for the JCE stream library as one field under tag 0.
 * writeTo writes the list, and readFrom rebuilds it by passing the stream a shared sample list.
 * equals compares the lists, and display prints them under the label "notifications". A new
 * instance made with no arguments holds a null list rather than an empty one.
 */
package com.tencent.qqcalendar.jce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class UserData extends JceStruct {
	public UserData() {
		setNotifications(this.notifications);
	}

	public UserData(ArrayList<Notification> notifications) {
		setNotifications(notifications);
	}

	public String className() {
		return "qqcalendar.jce.mpns.UserData";
	}

	public ArrayList<Notification> getNotifications() {
		return this.notifications;
	}

	public void setNotifications(
			ArrayList<Notification> notifications) {
		this.notifications = notifications;
	}

	public boolean equals(Object o) {
		if (!(o instanceof UserData)) {
			return false;
		}
		UserData t = (UserData) o;

		return JceUtil.equals(this.notifications, t.notifications);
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
		_os.write(this.notifications, 0);
	}

	public void readFrom(JceInputStream _is) {
		// the cached list holds one sample element so the stream knows the element type
		if (cache_notifications == null) {
			cache_notifications = new ArrayList<Notification>();
			Notification item = new Notification();
			cache_notifications.add(item);
		}

		// The stream returns a plain Object, so the cast is unchecked; the list read from the
		// stream replaces the current one.
		setNotifications((ArrayList<Notification>) _is.read(
				cache_notifications, 0, true));
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.notifications, "notifications");
	}

	/**
	 * Stays null until a list is set or read.
	 */
	public ArrayList<Notification> notifications = null;
	/**
	 * Static and built once on the first readFrom call, then reused by every later read on any
	 * instance.
	 */
	static ArrayList<Notification> cache_notifications;
}
