// Stand-in for the push SDK's Rijndael: the service stand-in runs in this app, so requests go to it in clear and
// common.Util.decryptIntent has nothing to undo.
package com.tencent.android.tpush.encrypt;

public class Rijndael {

	public static String encrypt(String text) {
		return text;
	}
}
