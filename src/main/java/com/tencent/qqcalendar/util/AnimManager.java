package com.tencent.qqcalendar.util;

/**
 * Holds the enter/exit animation resources for the next activity transition; 0 means none.
 */
public class AnimManager {

	private static int IN = 0;
	private static int OUT = 0;

	public static void setAnim(int in, int out) {
		IN = in;
		OUT = out;
	}

	public static int getIn() {
		return IN;
	}

	public static int getOut() {
		return OUT;
	}

	public static void clear() {
		OUT = IN = 0;
	}

	/**
	 * Both must be set; a lone enter or exit animation counts as none.
	 */
	public static boolean hasAnim() {
		return IN != 0 && OUT != 0;
	}
}
