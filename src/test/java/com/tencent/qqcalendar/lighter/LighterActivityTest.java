/*
 * Builds the home screen and drives its bottom menu by clicks, checking that the click handlers
 * change the views they are bound to. It also checks which activity a menu item starts.
 */
package com.tencent.qqcalendar.lighter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.view.EventEditActivity;
import com.tencent.qqcalendar.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** The home screen's Lighter bindings: @OnViewClick methods reach the views bound by @ViewById. */
@RunWith(RobolectricTestRunner.class)
public class LighterActivityTest {

	@Test
	public void menuEntryOpensTheMenuAndItsItemStartsTheEditor() throws Exception {
		Backend.start();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		View menu = home.findViewById(R.id.mainBottomMenuAll);

		// The entry click shows the menu; the create item's click then hides it and starts
		// EventEditActivity, which the shadow records instead of launching.
		home.findViewById(R.id.mainBottomMenuEntry).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		home.findViewById(R.id.mainAllCreateEvent).performClick();
		assertEquals(View.GONE, menu.getVisibility());
		assertEquals(EventEditActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
