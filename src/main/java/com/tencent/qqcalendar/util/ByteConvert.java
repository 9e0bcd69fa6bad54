package com.tencent.qqcalendar.util;

/**
 * 字节数组转换, big-endian as the WNS header is written.
 */
public class ByteConvert {

	/**
	 * Lower-case hex, two digits per byte; "" for null.
	 */
	public static String byte2HexStr(byte[] b) {
		if (b == null)
			return "";
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (byte x : b)
			sb.append(String.format("%02x", x & 0xff));
		return sb.toString();
	}

	public static int bytesToInt(byte[] b) {
		return (int) bytesToLong(b, 0, 4);
	}

	public static long bytesToLong(byte[] b, int offset) {
		return bytesToLong(b, offset, 8);
	}

	private static long bytesToLong(byte[] b, int offset, int length) {
		long value = 0;
		for (int i = 0; i < length; i++)
			value = (value << 8) | (b[offset + i] & 0xff);
		return value;
	}
}
