/*
 * Backs the main page list. Each row is a string-keyed map whose "view_type" value picks one of
 * five layouts, and getView inflates that layout once per recycled view, caches its widgets in a
 * ViewHolder tag and fills them from the map. onItemClick reads the same map to start the next
 * screen. It first checks the row's control flag for a URL jump, then branches on view type and,
 * for event rows, on the numeric event type. Ids, types, times and flags are cast to String and
 * parsed only when used, so whoever builds the rows must store them as decimal strings. The row
 * list is kept by reference, so later changes to it appear on the next getCount or getView.
 */
package com.tencent.qqcalendar.manager.activitymanager;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.manager.AppEventGetter;
import com.tencent.qqcalendar.manager.StatisticsManager;
import com.tencent.qqcalendar.pojos.AppEvent;
import com.tencent.qqcalendar.pojos.BookingEvent;
import com.tencent.qqcalendar.pojos.Event;
import com.tencent.qqcalendar.pojos.EventReadRecord;
import com.tencent.qqcalendar.pojos.SubEvent;
import com.tencent.qqcalendar.util.FlagUtil;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.view.AlarmEditActivity;
import com.tencent.qqcalendar.view.BaseSubscribeActivity;
import com.tencent.qqcalendar.view.BirthdayDetailActivity;
import com.tencent.qqcalendar.view.CareRemindDetailActivity;
import com.tencent.qqcalendar.view.EventDetailActivity;
import com.tencent.qqcalendar.view.FriendsRemindDetaiActivity;
import com.tencent.qqcalendar.view.FriendsRemindListActivity;
import com.tencent.qqcalendar.view.LoginActivity;
import com.tencent.qqcalendar.view.RightScreenActivity;
import com.priridor.ui.SLWebkitActivity;
import com.priridor.wtlogin.WTLoginManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class CalendarListAdapter extends BaseAdapter {

    /**
     * View type ids returned by getItemViewType; ListView uses them as indexes into its recycler,
     * so they must stay between 0 and TYPE_MAX_COUNT - 1.
     */
    public static final int TYPE_ITEM_EXP = 0;

    public static final int TYPE_ITEM_24H = 1;

    public static final int TYPE_ITEM_ALARM = 2;

    public static final int TYPE_ITEM_MESSAGE = 3;

    public static final int TYPE_ITEM_MORE = 4;

    /**
     * Returned by getViewTypeCount; a new view type needs a value below it, or recycling breaks.
     */
    private static final int TYPE_MAX_COUNT = TYPE_ITEM_MORE + 1;

    /**
     * Rows to display, in order; the caller's list is used directly and is not copied.
     */
    private ArrayList<HashMap<String, ?>> mData;
    
    /**
     * Maps a numeric event type to the drawable shown in the row icon; filled once in the static
     * block below.
     */
    private static final SparseIntArray CALENDAR_ICON_MAP;
    
    private LayoutInflater mInflater;

    private MainActivityManager mainManager;

    /**
     * Map keys shared with CalendarListAdapterDataMaker, which writes the rows that this class
     * reads.
     */
    public static final String KEY_VIEW_TYPE = "view_type";

    public static final String KEY_TITLE = "title";

    public static final String KEY_EVENT_ID = "id";

    public static final String KEY_OBJECT = "object";

    public static final String KEY_OCCURE_TIME = "occure_time";

    public static final String KEY_EVENT_TYPE = "event_type";

    public static final String KEY_TIME = "time";

    public static final String KEY_DAY = "day";

    public static final String KEY_CTRL_FLAG = "ctrlflag";
    
    static {
        // Types missing from this map fall back to icon_main_event in getIconDrawable, and several
        // types map to that same icon anyway; key 100 is used for every app event, whatever its
        // own type.
        CALENDAR_ICON_MAP = new SparseIntArray();
        CALENDAR_ICON_MAP.put(3, R.drawable.icon_main_birthday);
        CALENDAR_ICON_MAP.put(1, R.drawable.icon_main_event);
        CALENDAR_ICON_MAP.put(13, R.drawable.icon_main_remindta);
        CALENDAR_ICON_MAP.put(100, R.drawable.icon_main_game);   
        CALENDAR_ICON_MAP.put(9, R.drawable.icon_main_event);
        CALENDAR_ICON_MAP.put(16, R.drawable.icon_main_care_remindta);
        CALENDAR_ICON_MAP.put(901, R.drawable.icon_main_event);
    }
    

    /**
     * Created lazily on first getView from the activity held by mainManager, then reused.
     */
    private LayoutInflater getInflater() {
        if (null == mInflater) {
            mInflater = (LayoutInflater) mainManager.getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }
        return mInflater;
    }


    public CalendarListAdapter(MainActivityManager mainManager, ArrayList<HashMap<String, ?>> data) {
        this.mainManager = mainManager;
        mData = data;
    }

    /**
     * Returns the KEY_OBJECT value cast to Event, or null for rows with no object, such as the
     * "message" and "more" rows the data maker builds.
     */
    public Event getEvent(int position) {
        HashMap<String, ?> data = getItem(position);
        if (data.containsKey(KEY_OBJECT)) {
            return (Event) data.get(KEY_OBJECT);
        }
        return null;
    }

    /**
     * Parses the millisecond string under KEY_OCCURE_TIME; for example, "0" gives a Calendar at
     * the epoch. If parsing fails, it falls back to the row's Event begin time, and a row without
     * the key yields the current time.
     */
    public Calendar getEventOccurTime(int position) {
        HashMap<String, ?> data = getItem(position);
        if (data.containsKey(KEY_OCCURE_TIME)) {
            Calendar retCal = null;
            try {
                long occureTime = Long.parseLong((String) data.get(KEY_OCCURE_TIME));
                retCal = Calendar.getInstance();
                retCal.setTimeInMillis(occureTime);
            } catch (Exception e) {
                retCal = getEvent(position).getOccureBeginTime();
            }
            return retCal;
        }
        return Calendar.getInstance();
    }
    

    /**
     * Dispatch order: a URL jump from the control flag wins over everything; then alarm, message
     * and more rows are handled; any other row is an event row routed by its event type.
     */
    public void onItemClick(int position) {
        int viewtype = getItemViewType(position);
        HashMap<String, ?> data = getItem(position);
        //如果需要跳转到包含url信息的界面
        String ctrlFlagStr = (String) getItem(position).get(KEY_CTRL_FLAG);
        // The flag is stored as a decimal string; a row with no flag skips the URL path entirely.
        if (null != ctrlFlagStr && FlagUtil.NeedJumpUrl(Integer.parseInt(ctrlFlagStr))) {
            Event urlEvent = (Event) data.get(KEY_OBJECT);
            String titlebar = urlEvent.getTitleBar();
            String url = urlEvent.getUrl();
            int prop = urlEvent.getUrlProp();
            int inside = urlEvent.getUrlInside();
            Intent intent;
            // Only inside == 1 opens the URL within the app; any other value hands it to the
            // system with ACTION_VIEW.
            if (inside == 1) {
                intent = new Intent();

                // Bit 0 of prop picks the screen and bit 1 hides its title bar. For example, prop
                // 2 has bit 0 clear and opens SLWebkitActivity with url and title; prop 3 opens
                // BaseSubscribeActivity with hide_top_bar and no title. Because prop & 0x1 is
                // always 0 or 1, one of the two branches always sets the class.
                if ((prop & 0x1) == 0) {
                    intent.setClass(mainManager.getActivity(), SLWebkitActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", titlebar);
                } else if ((prop & 0x1) == 1) {
                    if ((prop & 0x2) == 0) {
                        intent.setClass(mainManager.getActivity(), BaseSubscribeActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", titlebar);
                    } else {
                        intent.setClass(mainManager.getActivity(), BaseSubscribeActivity.class);
                        intent.putExtra("hide_top_bar", "true");
                        intent.putExtra("url", url);
                    }
                }

            } else {

                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
            mainManager.getActivity().startActivity(intent);
            // Returning here keeps the view-type branches below from also starting a screen.
            return;

        }
        if (viewtype == TYPE_ITEM_ALARM) {
            Intent intent = new Intent();
            intent.setClass(mainManager.getActivity(), AlarmEditActivity.class);
            // Alarm rows carry their id as a string, so it is parsed before being passed on.
            intent.putExtra("eventid",
                    Integer.parseInt((String) data.get(KEY_EVENT_ID)));
            mainManager.getActivity().startActivity(intent);
        } else if (viewtype == TYPE_ITEM_MESSAGE) {
            Intent intent = new Intent();
            // When not logged in, LoginActivity receives the target class as "jump_activity"
            // instead of opening the list directly.
            if (WTLoginManager.getInstance().hasLogined())
                intent.setClass(mainManager.getActivity(), FriendsRemindListActivity.class);
            else {
                intent.setClass(mainManager.getActivity(), LoginActivity.class);
                intent.putExtra("jump_activity", FriendsRemindListActivity.class);
            }
            mainManager.getActivity().startActivity(intent);
            mainManager.getActivity().overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);
        }
        else if (viewtype == TYPE_ITEM_MORE) {
            Intent intent = new Intent(mainManager.getActivity(), RightScreenActivity.class);
            // May add LAST_DAY_KEY so RightScreenActivity receives the day of the last event row.
            addLastDayExtraIfNecessary(intent);
            mainManager.getActivity().startActivity(intent);
            StatisticsManager.getInstance().incClickRight();
            mainManager.getActivity().overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);
        } else {
            // Event rows must hold all three keys as numeric strings; a missing or non-numeric
            // value throws here, before any screen starts.
            int eventType = Integer.parseInt((String) data.get(KEY_EVENT_TYPE));
            int eventID = Integer.parseInt((String) data.get(KEY_EVENT_ID));
            long occurBeginTime = Long.parseLong((String) data.get(KEY_OCCURE_TIME));

            // Expired rows are recorded as read before navigating, whatever their event type.
            if (viewtype == TYPE_ITEM_EXP) {
                Event evt = (Event) data.get(KEY_OBJECT);
                EventReadRecord.read(evt);
            }
            // An event type that matches no branch below only gets the read mark, if any, and no
            // screen opens.
            if (eventType == 1) {
                Intent i = new Intent();
                i.setClass(mainManager.getActivity(), EventDetailActivity.class);
                i.putExtra("com.tencent.qqcalendar.util.ExtraVar.remind_occure_time", occurBeginTime);
                i.putExtra("com.tencent.qqcalendar.util.ExtraVar.eventId", eventID);
                mainManager.getActivity().startActivity(i);
            }
            else if (eventType == 9) {
                BookingEvent bookingEvent = (BookingEvent) data.get(KEY_OBJECT);
                String subsId = bookingEvent.getSubscribeId();
                // A booking event without a subscribe id does nothing on click.
                if (subsId != null) {
                    Intent intent = bookingEvent.getDetailPageIntent(mainManager.getActivity());
                    mainManager.getActivity().startActivity(intent);
                }
            }
            else if (eventType == 3) {
                Intent i = new Intent();
                i.setClass(mainManager.getActivity(), BirthdayDetailActivity.class);
                i.putExtra("com.tencent.qqcalendar.util.ExtraVar.eventId", eventID);
                mainManager.getActivity().startActivity(i);
            }
            else if (eventType == 13) {
                Intent i = new Intent();
                i.setClass(mainManager.getActivity(), FriendsRemindDetaiActivity.class);
                i.putExtra("com.tencent.qqcalendar.util.ExtraVar.eventId", eventID);
                mainManager.getActivity().startActivity(i);
            } 
            else if (eventType == 901) {
                SubEvent evt = (SubEvent) data.get(KEY_OBJECT);
                evt.viewDetail(mainManager.getActivity());
            }
            else if (Event.isAppEvent(eventType)) {
                AppEvent evt = (AppEvent) data.get(KEY_OBJECT);
                AppEvent.goEventList(evt, mainManager.getActivity());
                // After the app event list is opened, the cached main app data is marked expired.
                AppEventGetter.getInstance().expireMainAppData();
            } else if (eventType == 16) {
                Intent intent = new Intent();
                intent.setClass(mainManager.getActivity(), CareRemindDetailActivity.class);
                intent.putExtra("com.tencent.qqcalendar.util.ExtraVar.eventId", eventID);
                mainManager.getActivity().startActivity(intent);
            }
        }
    }

    /**
     * Looks at the second-to-last row. In lists built by getNormalCalendarList the last row is the
     * "more" row when one was appended, so this is the last event row; with 12 rows it reads index
     * 10.
     */
    private void addLastDayExtraIfNecessary(Intent intent) {
        // With fewer than 10 rows, no extra is added.
        if (mData.size() >= 10) {
            HashMap<String, ?> lastDay = mData
                    .get(mData.size() - 2);
            if (lastDay != null) {
                Object occurTime = lastDay.get(KEY_OCCURE_TIME);
                if (occurTime != null) {
                    try {
                        long occurTimestamp = Long.parseLong((String)occurTime);
                        // yyyyMMdd formatting yields an eight-digit year-month-day string, which
                        // is then stored as an int.
                        String dayText = new SimpleDateFormat("yyyyMMdd").format(new Date(occurTimestamp));
                        if (dayText != null && !dayText.equals("")) {
                            int dayInt = Integer.parseInt(dayText);
                            intent.putExtra("LAST_DAY_KEY", dayInt);
                        }
                    } catch (Exception e) {
                        // A row whose time string does not parse is only logged, and the intent
                        // goes out without the extra.
                        LogUtil.getInstance().errorToDb("add last day key has error, because " + e.getMessage());
                    }
                }
            }
        }
    }
    
    @Override
    public int getItemViewType(int position) {
        // Every row must carry a KEY_VIEW_TYPE string. Any value other than exp, alarm, message or
        // more, including "24h", maps to TYPE_ITEM_24H.
        String viewtype = (String) getItem(position).get(KEY_VIEW_TYPE);
        if (viewtype.equals("exp")) {
            return TYPE_ITEM_EXP;
        } else if (viewtype.equals("alarm")) {
            return TYPE_ITEM_ALARM;
        } else if (viewtype.equals("message")) {
            return TYPE_ITEM_MESSAGE;
        } else if (viewtype.equals("more")) {
            return TYPE_ITEM_MORE;
        } else {
            return TYPE_ITEM_24H;
        }
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public HashMap<String, ?> getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable when rows are inserted or removed.
        return position;
    }

    /**
     * Widget cache stored as the row view's tag; only the fields for that row's layout are set,
     * and the rest stay null.
     */
    private class ViewHolder {
        public TextView txtView;

        public TextView timeView;

        public TextView dayView;

        public ImageView imgView;

        TextView alarmText;

        public TextView messageCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        LayoutInflater inflater = getInflater();
        ViewHolder holder = null;
        // A recycled convertView always has the layout for this type, because getItemViewType and
        // getViewTypeCount let ListView recycle by type, so its tag can be reused without
        // checking.
        if (null == convertView) {
            holder = new ViewHolder();
            switch (type) {
                case TYPE_ITEM_EXP:
                    convertView = inflater.inflate(R.layout.mainpage_calendar_list_item_expired,
                            null);
                    holder.txtView = (TextView) convertView.findViewById(R.id.id_title);
                    holder.timeView = (TextView) convertView.findViewById(R.id.id_time);
                    holder.dayView = (TextView) convertView.findViewById(R.id.id_day);
                    holder.imgView = (ImageView) convertView.findViewById(R.id.id_icon);
                    break;
                case TYPE_ITEM_ALARM:
                    convertView = inflater.inflate(R.layout.mainpage_calendar_alarm, null);
                    holder.alarmText = (TextView) convertView.findViewById(R.id.mainAlarmText);
                    break;
                case TYPE_ITEM_MESSAGE:
                    convertView = inflater.inflate(R.layout.mainpage_calendar_message, null);
                    holder.messageCount = (TextView) convertView.findViewById(R.id.mainMessageCount);
                    break;
                case TYPE_ITEM_MORE:
                    // The more row has no dynamic content, so its holder keeps all fields null.
                    convertView = inflater.inflate(R.layout.mainpage_calendar_list_more, null);
                    break;
                case TYPE_ITEM_24H:
                default:
                    convertView = inflater.inflate(R.layout.mainpage_calendar_list_item, null);
                    holder.txtView = (TextView) convertView.findViewById(R.id.id_title);
                    holder.timeView = (TextView) convertView.findViewById(R.id.id_time);
                    holder.dayView = (TextView) convertView.findViewById(R.id.id_day);
                    holder.imgView = (ImageView) convertView.findViewById(R.id.id_icon);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HashMap<String, ?> data = getItem(position);
        // The alarm and message rows show KEY_TITLE: the next alarm time string or the
        // friends-remind count.
        if (type == TYPE_ITEM_ALARM) {
            holder.alarmText.setText((String) data.get(KEY_TITLE));
        } else if (type == TYPE_ITEM_MESSAGE) {
            holder.messageCount.setText((String) data.get(KEY_TITLE));
        } else if (type == TYPE_ITEM_EXP || type == TYPE_ITEM_24H) {
            int eventType = Integer.parseInt((String) data.get(KEY_EVENT_TYPE));
            // All app events use the icon stored under key 100 instead of one chosen by their own
            // type.
            if (Event.isAppEvent(eventType)) {
                holder.imgView.setBackgroundDrawable(getIconDrawable(100));
            } else {
                holder.imgView.setBackgroundDrawable(getIconDrawable(eventType));
            }

            holder.txtView.setText((String) data.get(KEY_TITLE));
            holder.timeView.setText((String) data.get(KEY_TIME));
            String dayTxt = (String) data.get(KEY_DAY);
            // A non-empty day text shows the day view and shrinks the time to 17dip. Otherwise the
            // day view is hidden and the time uses 18dip; both sizes are set each time because
            // recycled views keep the last value.
            if (null != dayTxt && !dayTxt.equals("")) {
                holder.dayView.setText(dayTxt);
                holder.dayView.setVisibility(View.VISIBLE);
                holder.timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            } else {
                holder.timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                holder.dayView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
    
    /**
     * Looks up the drawable for the type with icon_main_event as the default; for example, type 3
     * gives icon_main_birthday and an unmapped type gives icon_main_event.
     */
    private Drawable getIconDrawable(int evtType) {
        int iconDrawableId = R.drawable.icon_main_event;
        iconDrawableId= CALENDAR_ICON_MAP.get(evtType, iconDrawableId);
        // Any Throwable from loading the resource falls back to icon_main_event.
        try {
            return mainManager.getActivity().getResources().getDrawable(iconDrawableId);
        } catch (Throwable e) {
            return mainManager.getActivity().getResources().getDrawable(R.drawable.icon_main_event);
        }
    }
    
}
