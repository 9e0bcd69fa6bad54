/*
 * Mutable box for one ConnRequest in its public value field; null until set.
 */
package com.tencent.qqcalendar.jce;

public final class ConnRequestHolder {
	public ConnRequest value;

	public ConnRequestHolder() {
	}

	public ConnRequestHolder(ConnRequest value) {
		this.value = value;
	}
}
