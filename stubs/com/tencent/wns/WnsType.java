package com.tencent.wns;

/**
 * Stand-in for the WNS SDK's user and ticket types.
 */
public class WnsType {

	public static class UserInfo {
		private final String uin;
		private final String nickName;

		public UserInfo(String uin, String nickName) {
			this.uin = uin;
			this.nickName = nickName;
		}

		public String getUin() {
			return uin;
		}

		public String getNickName() {
			return nickName;
		}
	}

	/** Session keys of the signed-in user. */
	public static class UserSigInfo {
		public byte[] sKey;
		public byte[] A2;
		public String sid;
	}
}
