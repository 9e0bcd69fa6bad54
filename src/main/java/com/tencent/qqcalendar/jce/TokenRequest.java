/*
 * Serializes a request made of uin, appid, device_type and device_id for the JCE stream library
 * under tags 0 to 3 in that order. writeTo and readFrom must keep the same tag for each field, and
 * every read tag is required. Each constructor and readFrom stores values through the setters, so
 * a null device id becomes the string "nodeviceid". equals compares all four fields, and display
 * prints them under their field names.
 */
package com.tencent.qqcalendar.jce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class TokenRequest extends JceStruct {
	public TokenRequest() {
		setUin(this.uin);
		setAppid(this.appid);
		setDevice_type(this.device_type);
		setDevice_id(this.device_id);
	}

	public TokenRequest(long uin, long appid, short device_type,
			String device_id) {
		setUin(uin);
		setAppid(appid);
		setDevice_type(device_type);
		setDevice_id(device_id);
	}

	public String className() {
		return "qqcalendar.jce.mpns.TokenRequest";
	}

	public long getUin() {
		return this.uin;
	}

	public void setUin(long uin) {
		this.uin = uin;
	}

	public long getAppid() {
		return this.appid;
	}

	public void setAppid(long appid) {
		this.appid = appid;
	}

	public short getDevice_type() {
		return this.device_type;
	}

	public void setDevice_type(short device_type) {
		this.device_type = device_type;
	}

	public String getDevice_id() {
		return this.device_id;
	}

	/**
	 * Replacing null keeps device_id non-null when it is set through this setter; the public field
	 * itself can still be assigned null directly.
	 */
	public void setDevice_id(String device_id) {
		if (device_id == null)
			this.device_id = "nodeviceid";
		else {
			this.device_id = device_id;
		}
	}

	public boolean equals(Object o) {
		if (!(o instanceof TokenRequest)) {
			return false;
		}
		TokenRequest t = (TokenRequest) o;

		return (JceUtil.equals(this.uin, t.uin))
				&& (JceUtil.equals(this.appid, t.appid))
				&& (JceUtil.equals(this.device_type, t.device_type))
				&& (JceUtil.equals(this.device_id, t.device_id));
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
	 * The field types fix the stream encoding: two longs, a short, then a string.
	 */
	public void writeTo(JceOutputStream _os) {
		_os.write(this.uin, 0);
		_os.write(this.appid, 1);
		_os.write(this.device_type, 2);
		_os.write(this.device_id, 3);
	}

	/**
	 * Each current field value only selects the matching read overload; the stored result comes
	 * from the stream.
	 */
	public void readFrom(JceInputStream _is) {
		setUin(_is.read(this.uin, 0, true));
		setAppid(_is.read(this.appid, 1, true));
		setDevice_type(_is.read(this.device_type, 2, true));
		setDevice_id(_is.readString(3, true));
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.uin, "uin");
		_ds.display(this.appid, "appid");
		_ds.display(this.device_type, "device_type");
		_ds.display(this.device_id, "device_id");
	}

	/**
	 * Defaults used by the no-argument constructor: zero numbers and an empty device id.
	 */
	public long uin = 0L;
	public long appid = 0L;
	public short device_type = 0;
	public String device_id = "";
}
