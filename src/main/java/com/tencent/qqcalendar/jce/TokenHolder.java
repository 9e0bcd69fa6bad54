/*
 * Mutable box for one Token in its public value field; null until set.
 */
package com.tencent.qqcalendar.jce;

public final class TokenHolder {
	public Token value;

	public TokenHolder() {
	}

	public TokenHolder(Token value) {
		this.value = value;
	}
}
