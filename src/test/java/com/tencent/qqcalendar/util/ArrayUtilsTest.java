package com.tencent.qqcalendar.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The list rules the event, remind and friend-search code relies on. */
public class ArrayUtilsTest {

	private static List<Integer> numbers() {
		return new ArrayList<Integer>(Arrays.asList(1, 2, 3, 4, 5, 6));
	}

	private static final ArrayUtils.EqualeOP<Integer> EVEN = new ArrayUtils.EqualeOP<Integer>() {
		@Override
		public boolean test(Integer src) {
			return src % 2 == 0;
		}
	};

	@Test
	public void keepAndRemoveChangeTheGivenList() {
		// EventManager returns the list it passed to keep, ignoring the result.
		List<Integer> events = numbers();
		assertSame(events, ArrayUtils.keep(events, EVEN));
		assertEquals(Arrays.asList(2, 4, 6), events);

		// AppEventGetter drops all but the last `limit` items by their index in the original list.
		final List<Integer> appEvents = numbers();
		final int size = appEvents.size();
		ArrayUtils.remove(appEvents, new ArrayUtils.EqualeOP<Integer>() {
			@Override
			public boolean test(Integer src, int index) {
				return index < size - 2;
			}
		});
		assertEquals(Arrays.asList(5, 6), appEvents);
	}

	@Test
	public void filterLeavesTheSourceAndFindFirstTakesTheFirstMatch() {
		// FriendSelectActivity filters the same search list again on every key stroke.
		List<Integer> friends = numbers();
		assertEquals(Arrays.asList(2, 4, 6), ArrayUtils.filter(friends, EVEN));
		assertEquals(numbers(), friends);

		assertEquals(Integer.valueOf(2), ArrayUtils.findFirst(friends, EVEN));
		assertNull(ArrayUtils.findFirst(Arrays.asList(1, 3), EVEN));
	}
}
