/*
 * Holds one friend reminder's public fields, which are -1 or null until set. time starts as the
 * moment of creation.
 */
package com.tencent.qqcalendar.model;

import java.util.Calendar;

public class FriendRemindListItem implements Comparable<FriendRemindListItem>
{
	public int status = -1;
	public String huin = null,eid = null;
	public Calendar time = Calendar.getInstance();
	public int type = -1;
	public String onick = null,ouin = null;
	public String title = null;
	
	// Newest first
	public int compareTo(FriendRemindListItem another)
	{
		// The arguments are swapped against natural order, so a later time compares as smaller and
		// sorts earlier.
		return another.time.compareTo(time);
	}
}
