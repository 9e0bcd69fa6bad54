/*
 * Mutable box for one Notification in its public value field; null until set.
 */
package com.tencent.qqcalendar.jce;

public final class NotificationHolder {
	public Notification value;

	public NotificationHolder() {
	}

	public NotificationHolder(Notification value) {
		this.value = value;
	}
}
