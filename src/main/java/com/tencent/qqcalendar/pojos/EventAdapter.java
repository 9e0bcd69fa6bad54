/*
 * Holds one list entry that pairs a Type with either an Event, set by the event constructor, or a
 * Calendar date, set by the date constructor, leaving the other reference null; the no-argument
 * constructor leaves type at Normal.
 */
package com.tencent.qqcalendar.pojos;

import java.util.Calendar;

public class EventAdapter {
	public  enum Type
	{
		Normal,InNormal,EXTRA,Line
	}
	private Event evt=null;
	private  Type type=Type.Normal;
	private Calendar date=null;
	
	public EventAdapter()
	{
		
	}
	public EventAdapter(Event event, Type type) {
		super();
		this.evt = event;
		this.type = type;
	}	
	
	
	public EventAdapter(Type type, Calendar date) {
		super();
		this.date = date;
		this.type = type;
	}
	public Event getEvt() {
		return evt;
	}
	public void setEvt(Event event) {
		this.evt = event;
	}
	public Type getType() {
		return type;
	}
	public void setType(Type type) {
		this.type = type;
	}
	public Calendar getDate() {
		return date;
	}
	public void setDate(Calendar date) {
		this.date = date;
	}

}
