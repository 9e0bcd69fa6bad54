/*
 * Holds the values WnsManager.init hands to the WNS engine. The app id, release code, qua, version
 * string and build go to start, and an optional debug address goes to setDebugIP.
 */
package com.tencent.qqcalendar.manager.wns;

public class WnsConfig {
	
	/**
	 * When non-null, init points the engine at this address on port 80; when null, setDebugIP is
	 * not called.
	 */
	private byte[] wnsDebugIp = null;
	private int wnsAppId = 0;
	private int releaseCode;
	private String wnsQua = null;
	private String versionString = null;
	private String build = null;
	
	public WnsConfig(int wnsAppId, byte[] wnsDebugIp, int releaseCode,String qua, String versionString, String build){
		this.wnsDebugIp = wnsDebugIp;
		this.wnsAppId = wnsAppId;
		this.releaseCode = releaseCode;
		this.wnsQua = qua;
		this.versionString = versionString;
		this.build = build;
	}
	
	public byte[] getWnsDebugIp() {
		return wnsDebugIp;
	}

	public int getWnsAppId() {
		return wnsAppId;
	}

	public int getReleaseCode() {
		return releaseCode;
	}

	public String getWnsQua() {
		return wnsQua;
	}

	public String getVersionString() {
		return versionString;
	}

	public String getBuild() {
		return build;
	}

}
