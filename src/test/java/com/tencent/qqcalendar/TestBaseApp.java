package com.tencent.qqcalendar;

import com.tencent.qqcalendar.manager.loader.EventsLoadStrategy;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The application Robolectric makes for each test in place of BaseApp (it takes the class named Test + the
 * manifest's application). Each test gets new application data but the same JVM, so what the app keeps in memory
 * for its data is dropped here, as a new process would: the subscription loads of the last ten minutes, whose
 * replies were cached in the preferences of an earlier test's application.
 */
public class TestBaseApp extends BaseApp {
	@Override
	public void onCreate() {
		try {
			Field loads = EventsLoadStrategy.class.getDeclaredField("lastUpdateTimeMap");
			loads.setAccessible(true);
			((Map<?, ?>) loads.get(null)).clear();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		super.onCreate();
	}
}
