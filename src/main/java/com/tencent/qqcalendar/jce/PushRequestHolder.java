/*
 * Mutable box for one PushRequest in its public value field; null until set.
 */
package com.tencent.qqcalendar.jce;

public final class PushRequestHolder {
	public PushRequest value;

	public PushRequestHolder() {
	}

	public PushRequestHolder(PushRequest value) {
		this.value = value;
	}
}
