/*
 * Plain holder for one account's uin, its nickname and whether its password is remembered; all
 * three are set by the constructor, and each setter replaces one field without any checks.
 */
package com.tencent.qqcalendar.pojos;

public class UserInfo {
	private String uin;
	private boolean rememberPassword;
	private String nick;
	public UserInfo(String uin, boolean rememberPassword, String nick) {
		super();
		this.uin = uin;
		this.rememberPassword = rememberPassword;
		this.nick = nick;
	}
	public String getUin() {
		return uin;
	}
	public void setUin(String uin) {
		this.uin = uin;
	}
	public boolean isRememberPassword() {
		return rememberPassword;
	}
	public void setRememberPassword(boolean rememberPassword) {
		this.rememberPassword = rememberPassword;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	
}
