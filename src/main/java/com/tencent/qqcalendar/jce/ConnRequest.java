/*
 * Serializes a single token string for the JCE stream library: writeTo puts it under tag 0 and
 * readFrom reads it back from the same tag. equals compares only the token, and display prints it
 * under the label "token". The no-argument constructor keeps the empty-string default set in the
 * field.
 */
package com.tencent.qqcalendar.jce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class ConnRequest extends JceStruct {
	public ConnRequest() {
		setToken(this.token);
	}

	public ConnRequest(String token) {
		setToken(token);
	}

	public String className() {
		return "qqcalendar.jce.mpns.ConnRequest";
	}

	public String getToken() {
		return this.token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public boolean equals(Object o) {
		if (!(o instanceof ConnRequest)) {
			return false;
		}
		ConnRequest t = (ConnRequest) o;

		return JceUtil.equals(this.token, t.token);
	}

	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
			// Reached only if the superclass refuses to clone; with assertions off, the method
			// then returns null.
			assert (false);
		}
		return o;
	}

	public void writeTo(JceOutputStream _os) {
		_os.write(this.token, 0);
	}

	public void readFrom(JceInputStream _is) {
		// Tag 0 is marked as required, so the read must find it in the stream.
		setToken(_is.readString(0, true));
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.token, "token");
	}

	public String token = "";
}
