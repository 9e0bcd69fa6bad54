package com.tencent.qqcalendar.manager.subscription;

/**
 * A source of subscriptions; the list shows sections with a higher id first.
 */
public class SubSection {
	private int sectionId;

	public SubSection(String name, Integer sectionId) {
		this.sectionId = sectionId;
	}

	public int getSectionId() {
		return sectionId;
	}
}
