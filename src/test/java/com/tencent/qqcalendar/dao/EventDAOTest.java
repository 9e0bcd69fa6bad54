/*
 * Saves a ScheduleEvent through the DAO from DaoFactory, saves it again, and overwrites the stored
 * row with a renamed copy carrying its id. It then reads the result back both from the full list
 * and by id.
 */
package com.tencent.qqcalendar.dao;

import static org.junit.Assert.assertEquals;

import com.tencent.qqcalendar.pojos.Event;
import com.tencent.qqcalendar.pojos.ScheduleEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The event DAO that BaseApp's DaoFactory hands out: save, update of the stored event found by its
 * flow (as the sync merge does), read.
 */
@RunWith(RobolectricTestRunner.class)
public class EventDAOTest {

	@Test
	public void eventIsSavedOnceUpdatedByItsFlowAndReadBack() {
		IEventDAO dao = DaoFactory.getFactory().getEventDAO();
		// A new event saves with 0; an identical one saves with -1, and the count of 1 below shows
		// nothing was added.
		assertEquals(0, dao.saveEvent(event("周会")));
		assertEquals(-1, dao.saveEvent(event("周会")));

		Event server = event("周会改到周五");
		// The server's version takes the stored row's id, which is what lets updateEvent replace
		// that row.
		server.setId(byFlow(dao).get(0).getId());
		assertEquals(0, dao.updateEvent(server));

		List<Event> stored = byFlow(dao);
		assertEquals(1, stored.size());
		assertEquals("周会改到周五", stored.get(0).getTitle());
		assertEquals("周会改到周五", dao.getEventById(stored.get(0).getId()).getTitle());
	}

	/**
	 * Flow 7001 marks this test's events, so byFlow can pick them out of anything else the shared
	 * database holds.
	 */
	private static Event event(String title) {
		ScheduleEvent event = new ScheduleEvent();
		event.initDefaultValue();
		event.setType(1);
		event.setTitle(title);
		event.setFlow(7001);
		event.setBeginTime(Calendar.getInstance());
		return event;
	}

	private static List<Event> byFlow(IEventDAO dao) {
		List<Event> found = new ArrayList<Event>();
		for (Event event : dao.getAllEvents()) {
			if (event.getFlow() == 7001) {
				found.add(event);
			}
		}
		return found;
	}
}
