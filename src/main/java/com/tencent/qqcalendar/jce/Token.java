/*
 * Serializes a single token string for the JCE stream library under tag 0, written by writeTo and
 * read back by readFrom. equals compares only the token, and display prints it under the label
 * "token". Its fields and wire layout match ConnRequest; only the type and className differ.
 */
package com.tencent.qqcalendar.jce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class Token extends JceStruct {
	public Token() {
		setToken(this.token);
	}

	public Token(String token) {
		setToken(token);
	}

	public String className() {
		return "qqcalendar.jce.mpns.Token";
	}

	public String getToken() {
		return this.token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public boolean equals(Object o) {
		if (!(o instanceof Token)) {
			return false;
		}
		Token t = (Token) o;

		return JceUtil.equals(this.token, t.token);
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
		_os.write(this.token, 0);
	}

	public void readFrom(JceInputStream _is) {
		// Tag 0 is required when reading.
		setToken(_is.readString(0, true));
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.token, "token");
	}

	public String token = "";
}
