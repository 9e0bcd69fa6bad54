/*
 * Mutable box for one TokenRequest in its public value field; null until set.
 */
package com.tencent.qqcalendar.jce;

public final class TokenRequestHolder {
	public TokenRequest value;

	public TokenRequestHolder() {
	}

	public TokenRequestHolder(TokenRequest value) {
		this.value = value;
	}
}
