/*
 * Turns a day-keyed map of events into a month-sectioned flat list for a pinned-header list view,
 * and draws each row. Day keys are read as yyyymmdd and month keys as yyyymm. setData walks the
 * days in ascending key order and builds a run of rows for each month: a Line separator before
 * every day except the first day of that month, a day header (InNormal), then one Normal row per
 * event. It also records the flat position of each day header and of today. filterData rebuilds
 * the same layout from events of one kind, or restores the snapshot setData saved.
 */
package com.tencent.qqcalendar.model;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.Pair;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.common.view.AmazingAdapter;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.pojos.ActivityMember;
import com.tencent.qqcalendar.pojos.BirthDayEvent;
import com.tencent.qqcalendar.pojos.Event;
import com.tencent.qqcalendar.pojos.EventAdapter;
import com.tencent.qqcalendar.pojos.EventAdapter.Type;
import com.tencent.qqcalendar.pojos.RemindEvent;
import com.tencent.qqcalendar.util.DateUtil;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.view.ReminderListActivity.ViewType;
import com.tencent.qqcalendar.widgt.monthview.CMonthTitle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class SectionComposerAdapter extends AmazingAdapter {
	
	ViewType viewType = ViewType.All;
	
	public int getTodayPosition(){
		return mTodayPosition;
	}
	/**
	 * Maps a full day key to the flat position of that day's header row, as recorded by setData.
	 * Unknown keys give 0, the top of the list.
	 */
	public int getPositionFromKey(int key){
		Integer integer = mKey2Postion.get(key);
		return  integer == null ? 0: integer;
	}
	/**
	 * Sorts the day keys recorded by setData. Returns true only when daykey is present and the key
	 * just before it is in another month. The earliest key and absent keys give false. Example:
	 * with keys 20230128 and 20230203, 20230203 gives true because 202301 differs from 202302.
	 */
	public boolean isFirstDayInMonth(int daykey){
		Set<Integer> keys = mKey2Postion.keySet();
		ArrayList<Integer> keyList = new ArrayList<Integer>();
		keyList.addAll(keys);
		Collections.sort(keyList);

		for(int i = 0; i < keyList.size(); i++){
			Integer k2 = keyList.get(i);
			if(daykey == k2){
				if(i - 1 < 0){
					return false;
				}
				int iPreKey = keyList.get(i-1);
				if(daykey / 100 != iPreKey / 100 ){
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * Set by the last setData or filterData, or restored from the backup when filtering to All.
	 */
	public boolean getTodayIsFirstInMonth(){
		return todayIsFirstInMonth;
	}
	          
    /**
     * Month sections in display order: first is the month key, second holds that month's rows.
     * Every count, item and section lookup below walks this list.
     */
    private List<Pair<Integer, List<EventAdapter>>> all = null;
    /**
     * Shallow copy of all, taken at the end of setData. filterData with All restores from it, and
     * the two share the same Pairs and row lists.
     */
    private List<Pair<Integer, List<EventAdapter>>> backup = null;
    /**
     * Today's position and first-in-month flag from setData, restored together with backup.
     */
    private int iBackupTodayPos = 0;

    private String dataFormat = "HH:mm";
    private String[] weekDayNames = null;
    private ColorStateList dataColor = null;
    private ColorStateList dayColor = null;
    private Calendar today = Calendar.getInstance();
    private String sRemindSingleFriendFormat = null;
    private String sRemindMultiFriendsFormat = null;
    private String sFriendRemindFormat = null;
    private String sFriendDayFormat = "MM月dd日";
    private String sAllDayFormat = null;
    /**
     * Flat index of today's day header row; it stays -1 until setData or filterData sets it.
     */
    private int mTodayPosition = -1;
    private HashMap<Integer, Integer> mKey2Postion = new HashMap<Integer, Integer>();
    private boolean todayIsFirstInMonth = false;
    private boolean backupTodayFirstInMonth = false;
	private LayoutInflater mInfalter = null;
	/**
	 * Built from dataFormat, which must stay declared above this line so it is already set when
	 * this initializer runs.
	 */
	private SimpleDateFormat dataFormatter =new SimpleDateFormat(dataFormat);

    public SectionComposerAdapter(Context context) {
        super();
        dataColor = context.getResources().getColorStateList(R.color.button_text);
        dayColor = context.getResources().getColorStateList(R.color.button_day_text);
        weekDayNames = context.getResources().getStringArray(R.array.weekday_name);
        all = new ArrayList<Pair<Integer, List<EventAdapter>>>();
        sRemindSingleFriendFormat = context.getString(R.string.friend_remind_friend_title_single_friend);
        sRemindMultiFriendsFormat = context.getString(R.string.friend_remind_friend_title_multi_friends);
        sFriendRemindFormat = context.getString(R.string.friend_remind_friend_title_friend_remind);
        sFriendDayFormat = context.getString(R.string.friend_remind_friend_title_day);
        sAllDayFormat = context.getString(R.string.label_allday_event);
        mInfalter = LayoutInflater.from(context);
        iDayHeight = (int)context.getResources().getDimension(R.dimen.right_item_day);
        iChildHeight = (int)context.getResources().getDimension(R.dimen.right_item_child);
        iExtraHeight = (int)context.getResources().getDimension(R.dimen.right_item_extra);
        mContext = context;
    }

    public void setData(SparseArray<List<Event>> data) {
    	// An empty map leaves the previous rows and positions untouched, and no refresh is
    	// triggered here in any case.
    	if(data.size() == 0 ){
    		return;
    	}
    	
        if (all != null) {
        	all.clear();
        }
        
        Calendar now = Calendar.getInstance();
        int todayKey = DateUtil.getDayKey(now);
        mKey2Postion.clear();
        boolean bAddToday = false;
        // Today always gets a row so that getTodayPosition has a target. SparseArray keeps its
        // keys sorted, so today lands in date order. The placeholder is removed again at the end.
        if (data.indexOfKey(todayKey) < 0) {
        	data.append(todayKey, new ArrayList<Event>());
        	bAddToday = true;
        }
        
        todayIsFirstInMonth = false;
        int todayPos = 0;
        // nowMonthkey holds the month of the previous day, so the first day of each month opens a
        // section with no separator. lastSize counts the rows emitted so far.
        int nowMonthkey = 0;
        int lastSize = 0;
        for (int i = 0; i < data.size(); i++) {
            int key = data.keyAt(i);

            List<Event> mEvent = data.get(key);
            List<EventAdapter> mDayLsit = new ArrayList<EventAdapter>();
            Calendar cal = Calendar.getInstance();

            int year = key / 10000;
            int monthKey = key / 100;
            
            // The first day of a month has its header at lastSize and adds 1 plus its event count.
            // Later days add a Line first, so their header is at lastSize + 1 and they add 2 plus
            // their event count. Example: a first day with 2 events maps to 0 and lastSize becomes
            // 3; the next day in that month maps to 4 and, with 1 event, lastSize becomes 6.
            if(monthKey != nowMonthkey){
            	nowMonthkey = monthKey;
            	mKey2Postion.put(key, lastSize);            	
            	lastSize += mEvent.size() + 1;
            } else {
            	// todayPos counts the Line row here, then the header and the events further down.
            	// When the today key is reached, it already points at today's header.
            	todayPos++;
    			mDayLsit.add(new EventAdapter(Type.Line, cal));
    			mKey2Postion.put(key, lastSize + 1);
            	lastSize += mEvent.size() + 2;
            }
            
            if(key == todayKey){
            	// Today is first in its month when the preceding key belongs to another month; the
            	// very first key never is.
            	if(i > 0 && key /100 != data.keyAt(i-1) / 100){
            		todayIsFirstInMonth = true;
            	}
            	mTodayPosition = todayPos;
            	iBackupTodayPos = mTodayPosition;
            	backupTodayFirstInMonth = todayIsFirstInMonth;
            }
            
            // From here on key holds only mmdd; the full key has already been used above.
            key %= 10000;
            int month = key / 100;
            int day = key  % 100;
            boolean found = false;
           
            cal.set(Calendar.YEAR, year);
            // Calendar months are zero-based, so month 3 is stored as MONTH 2.
            cal.set(Calendar.MONTH, month - 1);
            cal.set(Calendar.DATE, day);

            todayPos++;
            todayPos += mEvent.size();
            EventAdapter eAdapter = new EventAdapter(Type.InNormal, cal);
            mDayLsit.add(eAdapter);
            for (Event evt : mEvent) {
                EventAdapter adapter = new EventAdapter(evt, Type.Normal);
                adapter.setDate(cal);
                mDayLsit.add(adapter);
            }
            
			// A linear scan over the sections finds this day's month, and the day's rows are
			// appended to it.
			for(Pair<Integer, List<EventAdapter>> pair : all){
				int key2 = pair.first;
				if(key2 == monthKey){					
					pair.second.addAll(mDayLsit);
					found = true;
					break;
				} 
			}
			
			if(!found){
				
				Pair<Integer, List<EventAdapter>> pair  = new Pair<Integer, List<EventAdapter>>(monthKey, mDayLsit);
				all.add(pair);
			}
        }
        
        if(bAddToday){
        	data.remove(todayKey);
        }
  
        // Snapshot for filterData(All): the outer list is copied, but the Pairs and their row
        // lists are shared.
        backup = new ArrayList<Pair<Integer, List<EventAdapter>>>(all);
    }
    
    /**
     * Keeps only events of the chosen kind and drops days that end up empty, then lays out rows as
     * setData does. It updates today's position and flag, but not the key map or the backup.
     */
    public void filterData(SparseArray<List<Event>> mdata, ViewType type){

    	// An empty map returns before the filter type is even recorded.
    	if(mdata.size() == 0){
    		return;
    	}
    	viewType = type;
    	// All restores the snapshot into a fresh outer list, so later clears of all leave backup
    	// intact.
    	if(viewType == ViewType.All){
    		if (all != null) {
    			all.clear();
    		}
    		all = new ArrayList<Pair<Integer, List<EventAdapter>>>(backup);
    		mTodayPosition = iBackupTodayPos;
    		todayIsFirstInMonth = backupTodayFirstInMonth;
    		notifyDataSetChanged();
    		return;
    	}
    	
        if (all != null) {
        	all.clear();
        }
        
        SparseArray<List<Event>> data = new SparseArray<List<Event>>();
        for(int i = 0; i < mdata.size(); i++){
        	int key = mdata.keyAt(i);
        	List<Event> oEvent = mdata.get(key);
        	List<Event> mEvent = new ArrayList<Event>();
        	if(oEvent != null){
            	for(Event evt : oEvent){
            		// Type codes kept per filter: Memo 1, Birthday 3, Activity 8, Game 100 and
            		// above. Any other ViewType keeps nothing.
            		switch (viewType) {
						case Memo:
							if(evt.getType() == 1){
								mEvent.add(evt);
							}
							break;
							
						case Birthday:
							if(evt.getType() == 3){
								mEvent.add(evt);
							}
							break;
							
						case Activity:
							if(evt.getType() == 8){
								mEvent.add(evt);
							}
							break;
							
						case Game:
							if(evt.getType() >= 100){
								mEvent.add(evt);
							}

							break;

						default:
							break;
					}
            	}
        	}

        	if(mEvent != null && mEvent.size() != 0)
        		data.append(key, mEvent);
        }

        
        
        Calendar now = Calendar.getInstance();
        int todayKey = DateUtil.getDayKey(now);
        // The filtered copy always includes today, even when empty, so today's position stays
        // defined. The map is local, so nothing needs removing afterwards.
        if (data.indexOfKey(todayKey) < 0) {
        	data.append(todayKey, new ArrayList<Event>());
        }
        
        todayIsFirstInMonth = false;
        int todayPos = 0;
        int nowMonthkey = 0;
        for (int i = 0; i < data.size(); i++) {
            int key = data.keyAt(i);

            List<Event> mEvent = data.get(key);
            List<EventAdapter> mDayLsit = new ArrayList<EventAdapter>();
            Calendar cal = Calendar.getInstance();

            int year = key / 10000;
            int monthKey = key / 100;
            
            if(monthKey != nowMonthkey){
            	nowMonthkey = monthKey;
            } else {
            	todayPos++;
    			mDayLsit.add(new EventAdapter(Type.Line, cal));
            }
            
            if(key == todayKey){
            	if(i > 0 && key /100 != data.keyAt(i-1) / 100){
            		todayIsFirstInMonth = true;
            	}
            	mTodayPosition = todayPos;
            }
            
            boolean found = false;
            key %= 10000;
            int month = key / 100;
            int day = key  % 100;
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month - 1);
            cal.set(Calendar.DATE, day);

            todayPos++;
            todayPos += mEvent.size();
            EventAdapter eAdapter = new EventAdapter(Type.InNormal, cal);
            mDayLsit.add(eAdapter);
            for (Event evt : mEvent) {
                EventAdapter adapter = new EventAdapter(evt, Type.Normal);
                adapter.setDate(cal);
                mDayLsit.add(adapter);
            }
            
			for(Pair<Integer, List<EventAdapter>> pair : all){
				int key2 = pair.first;
				if(key2 == monthKey){					
					pair.second.addAll(mDayLsit);
					found = true;
					break;
				}
			}
			
			if(!found){
				Pair<Integer, List<EventAdapter>> pair  = new Pair<Integer, List<EventAdapter>>(monthKey, mDayLsit);
				all.add(pair);
			}
        }
        
        

        
        // Unlike setData, this refreshes the list view itself.
        notifyDataSetChanged();
    }

    @Override
    protected void onNextPageRequested(int page) {
    }

    @Override
    protected void bindSectionHeader(View view, int position, boolean displaySectionHeader) {
    	if (displaySectionHeader) {
            view.findViewById(R.id.header).setVisibility(View.VISIBLE);
            CMonthTitle lSectionTitle = (CMonthTitle) view.findViewById(R.id.header);
            // Section keys are year*100 + month. The month is made zero-based for setTime, and
            // out-of-range values fall back to 0.
            Integer index = getSections()[getSectionForPosition(position)];
            int year = index / 100;
            int month = index % 100 - 1;
            if(month < 0 || month >= 12){
            	month = 0;
            }
            lSectionTitle.setTime(year, month);
        } else {
            view.findViewById(R.id.header).setVisibility(View.GONE);
        }
    }

	
	private Context mContext; 
	private int iDayHeight ;
	private int iChildHeight;
	private int iExtraHeight;
    
    @Override
    public View getAmazingView(int position, View convertView, ViewGroup parent) {

        final EventAdapter evt = getItem(position);
        
        View res = convertView;
        
        ViewHolder viewHolder;
        
        if (res == null) {
            res = mInfalter.inflate(R.layout.expandable_eventlist_child, null);
            
            viewHolder = new ViewHolder();
            viewHolder.tvTime = (TextView) res.findViewById(R.id.schedule_time);
            viewHolder.tvTitle = (TextView) res.findViewById(R.id.schedule_title);
            viewHolder.ivIcon = (ImageView) res.findViewById(R.id.schedule_icon);
            viewHolder.ivIconLayout = res.findViewById(R.id.schedule_icon_layout);
            
            viewHolder.tvToday = res.findViewById(R.id.schedule_today);
            
            res.setTag(viewHolder);

        } else {
        	
        	viewHolder = (ViewHolder) res.getTag();
        	
        }
        
        CharSequence time = null;
        CharSequence title = null;
        ColorStateList textColor = dayColor;
        // Defaults apply when the item matches none of the known row types.
        int height = iExtraHeight;
        int timeSize = 0;
        int titleSize = 0;
        int gravity = Gravity.CENTER_VERTICAL;

        viewHolder.tvToday.setVisibility(View.GONE);
        if (evt.getType() ==  Type.InNormal){
        	
        	time = DateUtil.formatDate(evt.getDate(), sFriendDayFormat);

        	// DAY_OF_WEEK runs from 1 (Sunday) to 7, so w indexes weekDayNames from 0 to 6.
        	int w = evt.getDate().get(Calendar.DAY_OF_WEEK)-1;
        	if (w < 0) {
        		w = 0;
        	}
        	
			title = weekDayNames[w];
        	
			textColor = dayColor;
			height = iDayHeight;
			titleSize = 12;
			timeSize = 12;
			
        	// 是这一天
        	if(evt.getDate().get(Calendar.YEAR) == today.get(Calendar.YEAR)
        			&& evt.getDate().get(Calendar.MONTH) == today.get(Calendar.MONTH)
        			&& evt.getDate().get(Calendar.DATE) == today.get(Calendar.DATE)){
        		viewHolder.tvToday.setVisibility(View.VISIBLE);
        	}else{
        		viewHolder.tvToday.setVisibility(View.GONE);
        	}
        	// Day header and separator rows clear the background, because a recycled row may still
        	// carry the event row background.
        	res.setBackgroundResource(android.R.color.transparent);
		} else if (evt.getType() == Type.Normal) {
            textColor = dataColor;
            
            title = evt.getEvt().getTitle();
			// Icon and title depend on the event's type code. Codes 3 and 13 are cast to their
			// subclasses, so events with those codes must be of those classes.
			switch (evt.getEvt().getType()) {
				case 2:
					viewHolder.ivIcon.setImageResource(R.drawable.right_icon_alarm);
					break;
				case 3:
					title = ((BirthDayEvent) evt.getEvt()).getBirthdayStrShowInRight();
					viewHolder.ivIcon.setImageResource(R.drawable.right_icon_birth);
					break;
				case 13:
					RemindEvent remindEvent = (RemindEvent)evt.getEvt();
					String sHuin = remindEvent.getHuin();
					// When getHuin equals getUin, the title names the first member, using the
					// multi-friend format if there is more than one. When they differ, it names
					// the host. With no getHuin, the plain title is used.
					if(sHuin != null && sHuin.equals(remindEvent.getUin())){
						if(remindEvent.getActivityMembers().size() > 1){
							title = String.format(sRemindMultiFriendsFormat, ((ActivityMember) remindEvent.getActivityMembers().get(0)).getName(), remindEvent.getTitle());
						}
						else if(remindEvent.getActivityMembers().size() == 1){
							title = String.format(sRemindSingleFriendFormat, ((ActivityMember) remindEvent.getActivityMembers().get(0)).getName(), remindEvent.getTitle());
						}
						else{
							title = remindEvent.getTitle();
						}
					} else if(sHuin != null && !sHuin.equals(remindEvent.getUin())){
						title = String.format(sFriendRemindFormat, remindEvent.getHostNick(), remindEvent.getTitle());
					}else{
						title = remindEvent.getTitle();
					}
					viewHolder.ivIcon.setImageResource(R.drawable.right_icon_remind);
					break;
				case 16:
					viewHolder.ivIcon.setImageResource(R.drawable.right_icon_care_remind);
					break;

				default:
					viewHolder.ivIcon.setImageResource(R.drawable.right_icon_memo);
					break;
			}
            // Codes of 100 and above fall to the default case, and this line replaces that icon.
            if (evt.getEvt().getType() >= 100) {
    			viewHolder.ivIcon.setImageResource(R.drawable.right_icon_game);
    		}
            
            // getAllday 1 shows the all-day label instead of the start time formatted as HH:mm.
            if (evt.getEvt().getAllday() == 1) {
				time = sAllDayFormat;
			} else {
				time = dataFormatter.format(evt.getEvt().getBeginTime().getTime());
			}
            
			height = iChildHeight;
			titleSize = 16;
			timeSize = 16;
			
			gravity = Gravity.CENTER_VERTICAL;
			res.setBackgroundResource(R.drawable.bg_listitem);
		} else  if (evt.getType() ==  Type.Line) {
            textColor = dayColor;
            title = null;
            time = null;
			height = iExtraHeight;
			gravity = Gravity.CENTER_VERTICAL;
			res.setBackgroundResource(android.R.color.transparent);
		} else {
            textColor = dayColor;
            title = null;
            time = null;
			height = iExtraHeight;
			titleSize = 16;
			timeSize = 16;
			gravity = Gravity.CENTER_VERTICAL;
			res.setBackgroundResource(android.R.color.transparent);
		}
        
        LogUtil.d("time:" + time + ",title" + title);
        
        // Sizes are in sp. Line rows keep 0 because they show no text.
        viewHolder.tvTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, timeSize);
        viewHolder.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        
        viewHolder.tvTitle.setText(title);
        viewHolder.tvTime.setText(time);
        viewHolder.tvTime.setTextColor(textColor);
        viewHolder.tvTitle.setTextColor(textColor);
        
        viewHolder.tvTime.setHeight(height);
        viewHolder.tvTitle.setHeight(height);
        
        viewHolder.tvTime.setGravity(gravity);
        viewHolder.tvTitle.setGravity(gravity);
        
		// Line rows show only the divider view. Header and event rows show the list part, and only
		// event rows show the icon area.
		if(evt.getType() == Type.Line){
			res.findViewById(R.id.shedule_line).setVisibility(View.VISIBLE);
			res.findViewById(R.id.shedule_list).setVisibility(View.GONE);
			
		} else{
			
			res.findViewById(R.id.shedule_line).setVisibility(View.GONE);
			
			if (evt.getType() ==  Type.InNormal){
				res.findViewById(R.id.shedule_list).setVisibility(View.VISIBLE);
				viewHolder.ivIconLayout.setVisibility(View.GONE);
			}
			
			if(evt.getType() == Type.Normal){
				res.findViewById(R.id.shedule_list).setVisibility(View.VISIBLE);
				viewHolder.ivIconLayout.setVisibility(View.VISIBLE);
			}
		}
        
        return res;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
    	CMonthTitle iv = (CMonthTitle) header;
        // Decodes the month of the section containing position, the same way bindSectionHeader
        // does.
        Integer index = getSections()[getSectionForPosition(position)];
        int year = index / 100;
        int month = index % 100 - 1;
        if(month < 0 || month >= 12){
        	month = 0;
        }
        iv.setTime(year, month);
    }
    
    @Override
    public void configureExtraHeader(View header,int position, int alpha) {
    	CMonthTitle iv = (CMonthTitle) header;
    	int section = getSectionForPosition(position);
    	Integer[] sections = getSections();
    	int index = 0; 
    	// Shows the month after the one at position. For the last section, index stays 0, which
    	// decodes to year 0 and month 0 after the clamp.
    	if(sections.length > section + 1){
    		index = sections[section + 1]; 
    	}
        int year = index / 100;
        int month = index % 100 - 1;
        if(month < 0 || month >= 12){
        	month = 0;
        }
        iv.setTime(year, month);  
    }
    
    @Override
    public int getPositionForSection(int section) {
    	
        // Clamps section into range, then sums the sizes of the earlier sections. Example: with
        // sizes 5 and 7, section 1 starts at 5. With no sections the loop never runs and 0 is
        // returned.
        if (section < 0) section = 0;
        if (section >= all.size()) section = all.size() - 1;
        
        int c = 0;
        for (int i = 0; i < all.size(); i++) {
        	
            if (section == i) { 
            	return c;
            }
            
            c += all.get(i).second.size();
        }
        
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
    	
        int c = 0;
        for (int i = 0; i < all.size(); i++) {
        	
            // Walks the cumulative section sizes; a position past the end gives -1.
            if (position >= c && position < c + all.get(i).second.size()) {
                return i;
            }
            
            c += all.get(i).second.size();
        }
        
        return -1;
    }

    @Override
    public Integer[] getSections() {
    	
        Integer[] res = new Integer[all.size()];
        
        for (int i = 0; i < all.size(); i++) {
            res[i] = all.get(i).first;
        }

        return res;
    }

	@Override
	public int getCount() {
		// Total row count across all months, recomputed on every call.
		int res = 0;
		
		for (int i = 0; i < all.size(); i++) {
			res += all.get(i).second.size();
		}
		
		return res;
	}

	@Override
	public EventAdapter getItem(int position) {
		
		int c = 0;
		for (int i = 0; i < all.size(); i++) {
			
            // Same cumulative walk as getSectionForPosition; the offset within the section picks
            // the row, and out-of-range positions give null.
            if (position >= c && position < c + all.get(i).second.size()) {
             	return all.get(i).second.get(position - c);
            }
            
            c += all.get(i).second.size();
		}
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Cached child views of one inflated row, stored as the row's tag for reuse.
	 */
	public class ViewHolder {
		public TextView tvTime;
		public TextView tvTitle;
		public ImageView ivIcon;
		public View ivIconLayout;
		public View tvToday;
	}
}
