/*
 * Provides static helpers that act on a calendar Event. One shows a menu of detail, edit and
 * delete choices that depends on the event's type; another goes straight to the detail view.
 * seeDetail, edit and delete each map type codes to a target screen or handler and return whether
 * they acted. The listener is called only when that result is true. processMessageWithMenu offers
 * a single detail entry that opens the friends-remind list, sending the user through login first
 * if not logged in.
 */
package com.tencent.qqcalendar.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.tencent.common.view.dialog.CListDialog;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.manager.ClickFlowManager;
import com.tencent.qqcalendar.manager.EventManager;
import com.tencent.qqcalendar.manager.SyncManager;
import com.tencent.qqcalendar.pojos.AppEvent;
import com.tencent.qqcalendar.pojos.BookingEvent;
import com.tencent.qqcalendar.pojos.Event;
import com.tencent.qqcalendar.pojos.SubEvent;
import com.priridor.ui.SLWebkitActivity;
import com.priridor.wtlogin.WTLoginManager;

import java.util.Calendar;

public class CommonEventProcess {
	/**
	 * Menu action codes; fmenuType maps the clicked row position to one of them.
	 */
	private static final int Type_event_detail = 0;
	private static final int Type_event_edit = 1;
	private static final int Type_event_delete = 2;
	
	public interface CommonEventProcessListener{
		//Event may be null
		public void afterSeeDetail(Event event);
		public void afterEdit(Event event);
		public void afterDelete(Event event);
	}
	
	//if return false,should do nothing
	public static boolean processEventWithMenu(final Context context, final Event event
			, final Calendar occureCalendar, final CommonEventProcessListener listener){
		if(event == null){
			return false;
		}
		Resources res = context.getResources();
		String event_detail = res.getString(R.string.event_detail);
		String event_edit = res.getString(R.string.event_edit);
		String event_delete = res.getString(R.string.event_delete);
		String[] menuCollomn = null;
		int[] menuType = null;
		int type = event.getType();
		// Types 1, 3 and 13 get detail, edit and delete; type 2 gets edit and delete; type 16 gets
		// detail and delete; any other type gets detail only.
		switch(type){
		case 1:
		case 3:
		case 13:
			menuCollomn = new String[] {event_detail,event_edit,event_delete};
			menuType = new int[] {Type_event_detail,Type_event_edit,Type_event_delete};
			break;
		case 2:
			menuCollomn = new String[] {event_edit,event_delete};
			menuType = new int[] {Type_event_edit,Type_event_delete};
			break;
		case 16:
			menuCollomn = new String[] {event_detail,event_delete};
			menuType = new int[] {Type_event_detail,Type_event_delete};
			break;
		default:
			menuCollomn = new String[] {event_detail};
			menuType = new int[] {Type_event_detail};
			break;
		}
		if(menuCollomn == null || menuType == null || menuCollomn.length <=0 
				|| menuCollomn.length != menuType.length){
			return false;
		}
		// Final copy so the anonymous listener can capture it.
		final int[] fmenuType = menuType;
		CListDialog.Builder dialogBuilder = new CListDialog.Builder(context);
		dialogBuilder.setDirectChoiceItems(menuCollomn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Row positions follow the menu order. For a type 2 event, tapping row 0 gives
				// fmenuType[0] = Type_event_edit, so edit runs.
				switch(fmenuType[whichButton]){
				case Type_event_detail:
					if(seeDetail(context,event,occureCalendar) && listener!=null){
						listener.afterSeeDetail(event);
					}
					break;
				case Type_event_edit:
					if(edit(context,event,occureCalendar) && listener !=null){
						listener.afterEdit(event);
					}
					break;
				case Type_event_delete:
					if(delete(context,event,occureCalendar) && listener!=null){
						listener.afterDelete(event);
					}
					break;
				}
				// Dismissed after every choice, whether or not the action succeeded.
				dialog.dismiss();
			}
		}).setTitle(R.string.event_process)
		.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
		 public void onClick(DialogInterface dialog, int whichButton) {
			 dialog.dismiss();
		}
		});
		dialogBuilder.create().show();	
		return true;
	}	
	/**
	 * Skips the menu and reports the seeDetail result directly.
	 */
	public static boolean processEventDirect(Context context, Event event
			, Calendar occureCalendar, final CommonEventProcessListener listener){
		boolean result = seeDetail(context, event, occureCalendar);
		if(result && listener != null){
			listener.afterSeeDetail(event);
		}
		return result;
	}
	public static boolean processMessageWithMenu(final Context context
			, final CommonEventProcessListener listener){
		CListDialog.Builder dialogBuilder = new CListDialog.Builder(context);
		String[] menuCollomn = new String[1];
		menuCollomn[0] = context.getResources().getString(R.string.event_detail);
		
		dialogBuilder.setDirectChoiceItems(menuCollomn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent intent = new Intent();
				// When not logged in, the target class goes to LoginActivity as "jump_activity"
				// instead of being opened directly.
				if(WTLoginManager.getInstance().hasLogined()){
					intent.setClass(context, FriendsRemindListActivity.class);
				}else{
					intent.setClass(context, LoginActivity.class);
					intent.putExtra("jump_activity", FriendsRemindListActivity.class);
				}
				context.startActivity(intent);
				if(context instanceof Activity){
					((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
				if(listener != null){
					// The listener gets a null event here, as the interface comment allows.
					listener.afterSeeDetail(null);
				}
				dialog.dismiss();
			}
		}).setTitle(R.string.event_process)
		.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
		 public void onClick(DialogInterface dialog, int whichButton) {
			 dialog.dismiss();
		}
		});
		dialogBuilder.create().show();	
		return true;
	}
	/**
	 * App events are checked before the type switch, so their type code is never looked at.
	 * Returns true when a screen was started. Type 99 opens its URL but returns false, so no
	 * listener is told. Type 9 without a subscribe id, and any unlisted type, return false.
	 */
	private static boolean seeDetail(Context context, Event event, Calendar occureCalendar){
		Intent intent = new Intent();

		if(event.isAppEvent()){
			AppEvent evt = (AppEvent)event;
			AppEvent.goEventList(evt,context);
			ClickFlowManager.getInstance().reportEvent(
					"android.calendar.game.datails");
		}else{
			switch(event.getType()){
			case 1:
				ClickFlowManager.getInstance().reportEvent("android.calendar.custom.details");
				intent.setClass(context, EventDetailActivity.class);
				// Takes the occurrence day from occureCalendar and the hour and minute from the
				// event's begin time. For an occurrence at 00:00 on some day and a begin time of
				// 09:30, the extra is that day at 09:30, with seconds and milliseconds kept from
				// occureCalendar.
				Calendar c = Calendar.getInstance();
				c.setTime(occureCalendar.getTime());
				c.set(Calendar.HOUR_OF_DAY, event.getBeginTime().get(Calendar.HOUR_OF_DAY));
				c.set(Calendar.MINUTE, event.getBeginTime().get(Calendar.MINUTE));
				intent.putExtra("com.tencent.qqcalendar.util.ExtraVar.remind_occure_time", c.getTimeInMillis());
				break;
			case 3:
				ClickFlowManager.getInstance().reportEvent("android.calendar.birthday.details");
				intent.setClass(context, BirthdayDetailActivity.class);
				break;
			case 2:
				intent.setClass(context, AlarmEditActivity.class);
				// The alarm screen reads the id as a boxed Integer under "eventid", not the shared
				// eventId key.
				intent.putExtra("eventid", (Integer)event.getId());
				break;
			case 9:{
	    		BookingEvent bookingEvent = (BookingEvent) event;
	    		String subsId = bookingEvent.getSubscribeId();
	    		if (subsId == null) {
	    			return false;
	    		}
	    		Intent detailIntent = bookingEvent.getDetailPageIntent(context);
	    		context.startActivity(detailIntent);
	    		return true;
			}
			case 901:
			{
				SubEvent subEvent = (SubEvent)event;
				subEvent.viewDetail(context);
	    		return true;
			}			
			case 99:
			{
				urlProcessor(context, event); 
				return false;
			}
			case 13:
				intent.setClass(context, FriendsRemindDetaiActivity.class);
				break;
			case 16:
				intent.setClass(context, CareRemindDetailActivity.class);
				break;
			default:
				return false;
			}
			// Shared by types 1, 3, 13 and 16, which break out of the switch.
			intent.putExtra("com.tencent.qqcalendar.util.ExtraVar.eventId", event.getId());
			context.startActivity(intent);
		}
		return true;
	}
	
	/**
	 * When inside is 1, the URL opens in an in-app screen chosen by the low two bits of urlProp.
	 * Bit 0 clear opens SLWebkitActivity with url and title. Bit 0 set with bit 1 clear opens
	 * BaseSubscribeActivity. Both bits set, as with urlProp 3, opens WebViewActivity with the url
	 * only. Any other inside value hands the URL to the system as an ACTION_VIEW intent.
	 */
	private static void urlProcessor(Context context, Event event){
		final String titlebar = event.getTitleBar(); 
		final String url = event.getUrl(); 
		final int urlProp = event.getUrlProp(); 
		final int inside = event.getUrlInside();
		Intent intent;
		if(1 == inside){
			intent = new Intent();
			if((urlProp & 1) == 0){
				intent.setClass(context, SLWebkitActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("title", titlebar);
			} else if ((urlProp & 1) == 1){
				if((urlProp & 2) == 0){
					intent.setClass(context, BaseSubscribeActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", titlebar);
				} else {
					intent.setClass(context, WebViewActivity.class);
					intent.putExtra("url", url);
				}
			}
			
		} else {
			intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
		}
		context.startActivity(intent);
	}
	private static boolean delete(Context context,Event event, Calendar occureCalendar){
		// An id of 0 is treated as an event with nothing to delete. Otherwise the event is removed
		// and a sync is started at once.
		if(event.getId() != 0){
			EventManager.getInstance().delEvent(event);
			SyncManager.getInstance().run();
			return true;
		}
		return false;
	}
	/**
	 * Only types 1, 3, 2 and 13 have an edit screen, and type 13 passes its id as "request_id".
	 * Any other type returns false, so afterEdit is not called.
	 */
	private static boolean edit(Context context,Event event, Calendar occureCalendar){
		Intent intent = new Intent();
		switch(event.getType()){
		case 1:
			intent.setClass(context, EventEditActivity.class);
			intent.putExtra("com.tencent.qqcalendar.util.ExtraVar.eventId", event.getId());
			break;
		case 3:
			intent.setClass(context, BirthdayEditActivity.class);
			intent.putExtra("com.tencent.qqcalendar.util.ExtraVar.eventId", event.getId());
			break;
		case 2:
			intent.setClass(context, AlarmEditActivity.class);
			intent.putExtra("eventid", (Integer)event.getId());
			break;
		case 13:
			intent.setClass(context, FriendsRemindEditActivity.class);
			intent.putExtra("request_id", event.getId());
			break;
		default:
			return false;
		}
		context.startActivity(intent);
		return true;
	}
}
