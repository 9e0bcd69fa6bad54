/*
 * Mutable box for one UserData in its public value field; null until set.
 */
package com.tencent.qqcalendar.jce;

public final class UserDataHolder {
	public UserData value;

	public UserDataHolder() {
	}

	public UserDataHolder(UserData value) {
		this.value = value;
	}
}
