package com.tencent.qqcalendar.util;

import android.os.Handler;
import android.os.Looper;

import com.tencent.qqcalendar.manager.OnSuccessListener;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音 through pinyin4j: toneless lower-case spellings such as "li" for 李.
 */
public class PinYinHelper {
	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();
	static {
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * Loads pinyin4j's table off the main thread (the first lookup reads it from the jar), then
	 * calls the listener on the main thread.
	 */
	public static void initPinYinTable(final OnSuccessListener listener) {
		new Thread() {
			@Override
			public void run() {
				PinyinHelper.toHanyuPinyinStringArray('中');
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						listener.onSuccess(null);
					}
				});
			}
		}.start();
	}

	/**
	 * pinyin4j keeps its table for the life of the process, so there is nothing to free.
	 */
	public static void releasePinyinTable() {
	}

	/**
	 * The first spelling of a Chinese character, or null for any other character.
	 */
	public static String getFirstHanYuPinYin(char c) throws BadHanyuPinyinOutputFormatCombination {
		String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
		return pinyins == null || pinyins.length == 0 ? null : pinyins[0];
	}
}
