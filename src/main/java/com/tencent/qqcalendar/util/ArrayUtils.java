package com.tencent.qqcalendar.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 数组和列表的常用操作
 */
public class ArrayUtils {

	/**
	 * Predicate for the list operations. Override test(src), or test(src, index) where index is
	 * the position in the list as given.
	 */
	public static abstract class EqualeOP<T> {
		public boolean test(T src) {
			return false;
		}

		public boolean test(T src, int index) {
			return test(src);
		}
	}

	/**
	 * Keeps the matching items in place and returns the same list.
	 */
	public static <T> List<T> keep(List<T> list, EqualeOP<T> op) {
		return retain(list, op, true);
	}

	/**
	 * Drops the matching items in place.
	 */
	public static <T> List<T> remove(List<T> list, EqualeOP<T> op) {
		return retain(list, op, false);
	}

	private static <T> List<T> retain(List<T> list, EqualeOP<T> op, boolean match) {
		int index = 0;
		for (Iterator<T> it = list.iterator(); it.hasNext(); index++) {
			if (op.test(it.next(), index) != match)
				it.remove();
		}
		return list;
	}

	/**
	 * Returns a new list of the matching items; the source is left as it is.
	 */
	public static <T> List<T> filter(List<T> list, EqualeOP<T> op) {
		List<T> result = new ArrayList<T>();
		for (int i = 0; i < list.size(); i++) {
			if (op.test(list.get(i), i))
				result.add(list.get(i));
		}
		return result;
	}

	public static <T> T findFirst(List<T> list, EqualeOP<T> op) {
		for (int i = 0; i < list.size(); i++) {
			if (op.test(list.get(i), i))
				return list.get(i);
		}
		return null;
	}

	public static int find(int[] array, int value) {
		for (int i = 0; i < array.length; i++) {
			if (array[i] == value)
				return i;
		}
		return -1;
	}

	public static <T> int find(T[] array, T value) {
		return find(Arrays.asList(array), value);
	}

	public static <T> int find(List<T> list, T value) {
		return list.indexOf(value);
	}

	/**
	 * Items as String.valueOf joined with sep, e.g. [1, 2] and "_" give "1_2".
	 */
	public static String join(Collection<?> items, String sep) {
		return TextUtils.join(sep, items);
	}

	public static <T> ArrayList<T> from(T[] array) {
		return new ArrayList<T>(Arrays.asList(array));
	}

	public static <T> void sort(List<T> list, Comparator<? super T> comparator) {
		Collections.sort(list, comparator);
	}
}
