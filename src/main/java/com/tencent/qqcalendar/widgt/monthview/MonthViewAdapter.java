/*
 * Supplies the rows for a list of events. Each row shows an icon for the event type, either an
 * all-day label or a begin time, and a title. The constructor reads the title templates from
 * resources once. getView reuses or inflates a row and picks its icon and title from the event's
 * numeric type. setData only replaces the list reference, so the caller must refresh the list
 * afterward.
 */
package com.tencent.qqcalendar.widgt.monthview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.pojos.ActivityMember;
import com.tencent.qqcalendar.pojos.BirthDayEvent;
import com.tencent.qqcalendar.pojos.Event;
import com.tencent.qqcalendar.pojos.RemindEvent;

import java.text.SimpleDateFormat;
import java.util.List;

public class MonthViewAdapter extends BaseAdapter {
	
	/**
	 * May be null; getCount and getItem then behave as if the list were empty.
	 */
	private List<Event> mData;
	
	private String fmt="HH:mm";
	/**
	 * Shared by every row to format begin times of events that aren't all-day, e.g. 09:05.
	 */
	SimpleDateFormat simpleDateFormat = new SimpleDateFormat(fmt);
	private Context context;
	
	public MonthViewAdapter(Context context, List<Event> data){
		this.context = context;
		this.mData = data;

		// Read once here so that getView needs no resource lookup per row. These values fill the
		// fields declared at the end of the class.
		sRemindFriendFormat = context.getString(R.string.friend_remind_friend_title_single_friend);
		sRemindFriendsFormat = context.getString(R.string.friend_remind_friend_title_multi_friends);
		sFriendRemindFormat = context.getString(R.string.friend_remind_friend_title_friend_remind);
		
		sAllDayFormat = context.getString(R.string.label_allday_event);
	}
	
	private LayoutInflater mInflater;

	/**
	 * Fetched on the first getView and cached after that.
	 */
	private LayoutInflater getInflater() {
		if (null == mInflater) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		return mInflater;
	}

	public void setData(List<Event> data) {
		mData = data;
	}
	
	@Override
	public int getCount() {
		return null == mData ? 0 : mData.size();
	}

	@Override
	public Event getItem(int position) {
		return null == mData ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever setData reorders the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = getInflater();
		if (null == convertView) {
			// Inflating with a null parent means the layout's root params are ignored.
			convertView = inflater.inflate(R.layout.monthview_list_item, null);
		}
		
		// Only the last row hides its divider. A recycled row may arrive with its divider hidden,
		// so the else branch must show it again.
		if(mData.size()>=1 && position == mData.size()-1){
			convertView.findViewById(R.id.divider).setVisibility(View.GONE);
		}else{
			convertView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
		}

		int iconId;
		String title;
		ImageView icon = (ImageView)convertView.findViewById(R.id.schedule_icon);
		Event evt = mData.get(position);
		title = evt.getTitle();
		// Every case sets iconId. Cases 13 and 3 also replace the title, and their casts assume
		// the event is of the matching subclass.
		switch (evt.getType()) {
		case 13:
			iconId = R.drawable.right_icon_remind;
			RemindEvent remindEvent = (RemindEvent)evt;

            // With several members, the first member's name goes into the multi-friend template.
            // With exactly one, getHuin equal to getUin picks the single-friend template, and
            // otherwise the host nick is used. With none, the plain title is kept.
            if(remindEvent.getActivityMembers().size() > 1){
	            title = String.format(sRemindFriendsFormat,((ActivityMember) remindEvent.getActivityMembers().get(0)).getName(), remindEvent.getTitle());
            }else if (remindEvent.getActivityMembers().size() == 1 )
            {
            	String  huin =  remindEvent.getHuin();

                // The null check keeps equals from being called on a missing huin.
                if (huin !=null && huin.equals(remindEvent.getUin())) {
                    title = String.format(sRemindFriendFormat, ((ActivityMember) remindEvent.getActivityMembers().get(0)).getName(), remindEvent.getTitle());
                } else {
                	title = String.format(sFriendRemindFormat, remindEvent.getHostNick(), remindEvent.getTitle());
                }
            }else{
            	title = remindEvent.getTitle();
            }
            
			break;
		case 3:
			BirthDayEvent be = (BirthDayEvent)evt;
			title = be.getBirthdayStrShowInRight();
			iconId = R.drawable.right_icon_birth;
			break;
		case 2:
			iconId = R.drawable.right_icon_alarm;
			break;
		case 16:
			iconId = R.drawable.right_icon_care_remind;
			break;	
		default:
			iconId = R.drawable.right_icon_memo;
			break;
		}
		
		// App events replace whatever icon the type chose.
		if(evt.isAppEvent()){
			iconId =  R.drawable.right_icon_game;
		}
		icon.setImageResource(iconId);
		
		String strTime;
		// Only a value of exactly 1 counts as all-day; any other value shows the begin time.
		if (1 == evt.getAllday()) {
			strTime = sAllDayFormat;
		} else {
			strTime = simpleDateFormat.format(evt.getBeginTime().getTime());
		}
		
		TextView time = (TextView) convertView.findViewById(R.id.detail_time);
		time.setText(strTime);
		
		TextView content = (TextView) convertView.findViewById(R.id.detail_content);
		content.setText(title);

		return convertView;
	}
	
	
	/**
	 * Filled by the constructor. The three friend templates are each formatted with a name and a
	 * title.
	 */
	private String sRemindFriendFormat;
	private String sRemindFriendsFormat;
	private String sFriendRemindFormat;
	private String sAllDayFormat;
}
