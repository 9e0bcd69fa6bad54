/*
 * Shows every alarm event from the event manager in a list sorted by time of day, and sends taps
 * on it to the alarm editor. onResume rebuilds the backing list of string maps through reload.
 * reload fetches, sorts and converts the events, then shows either the list or a placeholder when
 * the list is empty. A row tap and the long-press "open" item start AlarmEditActivity with an
 * "eventid" extra, and the top-bar add button starts it with "intent_create_alarm" instead. Each
 * row map carries the event id as a string so the click handlers can recover it.
 */
package com.tencent.qqcalendar.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.manager.ClickFlowManager;
import com.tencent.qqcalendar.manager.EventManager;
import com.tencent.qqcalendar.pojos.Event;
import com.tencent.qqcalendar.util.ArrayUtils;
import com.tencent.qqcalendar.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 闹钟管理Activity
 * 
 */
public class AlarmListActivity extends BaseActivity {
    // Bundle keys for ListView Adapters
    /**
     * 事件id
     */
    private static final String ADAPTER_KEY_ALARM_ID = "id";

    /**
     * 事件标题
     */
    private static final String ADAPTER_KEY_ALARM_TITLE = "title";

    /**
     * 闹钟重复模式
     */
    private static final String ADAPTER_KEY_ALARM_REPEAT = "repeat";

    /**
     * 闹钟时间
     */
    private static final String ADAPTER_KEY_ALARM_TIME = "time";

    /**
     * 闹钟状态
     */
    public static final String ADAPTER_KEY_ALARM_STATUS = "status";

    /**
     * 闹钟未关
     */
    public static final String CONST_STATUS_NORMAL = "normal";

    /**
     * 闹钟关闭
     */
    public static final String CONST_STATUS_CANCEL = "cancel";

    /**
     * 菜单#0
     */
    private final int MENU_OPEN = Menu.FIRST;

    /**
     * 菜单#1
     */
    private final int MENU_CLOSE = Menu.FIRST + 1;

    /**
     * 菜单#2
     */
    private final int MENU_EDIT = Menu.FIRST + 2;

    /**
     * 菜单#3
     */
    private final int MENU_DELETE = Menu.FIRST + 3;

    /**
     * 闹钟列表控件
     */
    private ListView mAlarmList = null;

    /**
     * 未设置闹钟控件
     */
    private RelativeLayout rlayAlarmUnset = null;

    /**
     * 闹钟列表Layout控件
     */
    private RelativeLayout rlayAlarmList = null;

    /**
     * ArrayList数据<br>
     * key: ADAPTER_KEY_ALARM_ID 事件id<br>
     * key: ADAPTER_KEY_ALARM_TIME 闹钟时间<br>
     * key: ADAPTER_KEY_ALARM_TITLE 事件标题<br>
     * key: ADAPTER_KEY_ALARM_REPEAT 闹钟重复模式<br>
     * key: ADAPTER_KEY_ALARM_STATUS 闹钟状态<br>
     */
    private ArrayList<HashMap<String, String>> mListData = null;

    /**
     * ListView的Adapter<br>
     */
    private SimpleAdapter mAdapter = null;

    /**
     * 父方法<br>
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate and before the back and top-bar helpers run,
        // because those helpers look up their buttons in the current layout and silently skip any
        // button they cannot find.
        setContentView(R.layout.alarm_list);

        // 返回键：按返回处理
        this.addBackClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlarmListActivity.this.onBackPressed();
            }
        });

        // 添加事件侦听器
        this.addTopbarActionListener(new AddBtnListener());

        // 构造控件
        mAlarmList = (ListView) findViewById(R.id.alarm_list);
        // rlayAlarmUnset stays null here; the placeholder is inflated only when first needed, in
        // displayUnSetBg.
        rlayAlarmList = (RelativeLayout) findViewById(R.id.rlay_alarm_list);

        // 初始化数据
        mListData = new ArrayList<HashMap<String, String>>();

        // 初始化Adapter
        mAdapter = new AlarmListItemAdapter(this, mListData,
                R.layout.alarm_list_item, new String[] { ADAPTER_KEY_ALARM_TITLE,
                        ADAPTER_KEY_ALARM_REPEAT, ADAPTER_KEY_ALARM_TIME,
                        ADAPTER_KEY_ALARM_ID }, new int[] { R.id.alarm_list_item_title,
                        R.id.alarm_list_item_repeat, R.id.alarm_list_item_time,
                        R.id.alarm_list_item_id });
        // The adapter keeps this same mListData list, so reload clears and refills it in place and
        // then calls notifyDataSetChanged rather than building a new adapter.
        mAlarmList.setAdapter(mAdapter);
        mAlarmList.setOnItemClickListener(new ItemClickListener());

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back click is reported after the superclass has handled the back press.
        ClickFlowManager.getInstance().reportEvent("android.home_page.clock.clock_set.back");
    };

    /**
     * 当长按Item时产生上下菜单
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The menu position indexes mListData directly, which matches the rows because the adapter
        // is backed by that same list.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        String status = this.mListData.get(info.position).get(ADAPTER_KEY_ALARM_STATUS);

        // Open and close sit in their own groups 1 and 2 so that one of them can be hidden as a
        // group below; edit and delete share group 0 and stay visible.
        menu.add(1, MENU_OPEN, 1, R.string.menu_alarm_open);
        menu.add(2, MENU_CLOSE, 2, R.string.menu_alarm_close);

        menu.add(0, MENU_EDIT, 3, R.string.menu_edit);
        menu.add(0, MENU_DELETE, 4, R.string.menu_delete);
        // A cancelled alarm, including an expired one-off alarm as decided in getStatusString,
        // offers "open"; any other status offers "close".
        if (CONST_STATUS_CANCEL.equals(status)) {
            menu.setGroupVisible(2, false);
        } else {
            menu.setGroupVisible(1, false);
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * 上下菜单的响应<br>
     * 快速取得Adapter中对应的数据下标<br>
     * 通过Intent，将数据传给AlarmEditActivity
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        int eventId = 0;
        Intent intent = null;
        // Only MENU_OPEN is acted on here: it parses the row's string id back to an int and opens
        // the editor with it under "eventid"; every other item id goes straight to the superclass.
        switch (item.getItemId()) {
            case MENU_OPEN:
                eventId = Integer.parseInt((String)mListData.get(menuInfo.position).get(ADAPTER_KEY_ALARM_ID));

                intent = new Intent();
                intent.setClass(AlarmListActivity.this, AlarmEditActivity.class);
                intent.putExtra("eventid", eventId);
                startActivity(intent);
                break;
            default:
                // nothing
        }

        return super.onContextItemSelected(item);
    }

    /**
     * 父方法，加载闹钟数据
     */
    @Override
    protected void onResume() {
        // Reloading on every resume picks up alarms that were added, edited or deleted in the
        // editor once the user returns.
        reload();

        super.onResume();
    }

    /**
     * 显示未设置闹钟时的背景图
     * 
     * @param iVisible
     *            当前窗口属性
     */
    private void displayUnSetBg(int iVisible) {
        // The ViewStub can be found only before its first inflate; after that it is no longer in
        // the view tree, findViewById returns null, and the placeholder already held in
        // rlayAlarmUnset is reused.
        if (iVisible == View.VISIBLE) {
            ViewStub stub = (ViewStub) this.findViewById(R.id.view_stub_alarm_unset);
            if (stub != null) {
                stub.inflate();
                rlayAlarmUnset = (RelativeLayout) this.findViewById(R.id.alarm_unset_bg);
            }
        }
        // If GONE is requested before the placeholder was ever inflated, rlayAlarmUnset is still
        // null and only the list container is updated.
        if (this.rlayAlarmUnset != null) {
            this.rlayAlarmUnset.setVisibility(iVisible);
        }
        // The list container always takes the opposite visibility of the placeholder.
        this.rlayAlarmList.setVisibility(iVisible == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * 快速重载Adapter
     */
    private void reload() {
        // 清空列表数据
        mListData.clear();

        // 重新从数据库中提取最新数据
        EventManager em = EventManager.getInstance();
        List<Event> eventlist = em.getAllAlarms();
        // Orders alarms by hour and then minute of the begin time, ignoring the date: 07:30 sorts
        // before 08:05 because 7 - 8 < 0, and 08:05 sorts before 08:20 because the hours match and
        // 5 - 20 = -15.
        ArrayUtils.sort(eventlist, new Comparator<Event>() {

            @Override
            public int compare(Event object1, Event object2) {
                int h1 = object1.getBeginTime().get(Calendar.HOUR_OF_DAY);
                int h2 = object2.getBeginTime().get(Calendar.HOUR_OF_DAY);

                int m1 = object1.getBeginTime().get(Calendar.MINUTE);
                int m2 = object2.getBeginTime().get(Calendar.MINUTE);
                if (h1 != h2) {
                    return h1 - h2;
                } else {
                    return m1 - m2;
                }
            }

        });
        for (int i = 0; i < eventlist.size(); i++) {
            Event e = eventlist.get(i);

            HashMap<String, String> map = new HashMap<String, String>();

            // The id is stored as a string because the map holds only strings; the click handlers
            // parse it back with Integer.parseInt.
            map.put(ADAPTER_KEY_ALARM_ID, "" + e.getId());

            map.put(ADAPTER_KEY_ALARM_TITLE, e.getTitle());
            // Only hour and minute are shown, which matches the sort key above.
            map.put(ADAPTER_KEY_ALARM_TIME, DateUtil.formatDate(e.getBeginTime(), "HH:mm"));

            String status = getStatusString(e);
            map.put(ADAPTER_KEY_ALARM_STATUS, status);
            String repeatStr = e.getWeekDayRepeatStr();
            map.put(ADAPTER_KEY_ALARM_REPEAT, repeatStr);

            // 闹钟数据放进ArrayList中
            mListData.add(map);
        }
        // 显式调用是否显示未设置闹钟时的背景图
        displayUnSetBg((mListData.size() == 0 ? View.VISIBLE : View.GONE));
        // 显式刷新列表
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Works out the row status: event status 1 means cancelled and any other value means normal. A
     * non-repeating alarm (repeat 0) whose begin time is already before now is then forced to
     * cancelled, even if its status says normal, so an expired one-off alarm shows the "open" menu
     * item.
     */
    private String getStatusString(Event e) {
        String status = null;
        if (e.getStatus() == 1) {
            status = CONST_STATUS_CANCEL;
        } else {
            status = CONST_STATUS_NORMAL;
        }

        // 不重复且已过期的闹钟视为关闭
        if (e.getRepeat() == 0) {
            if (e.getBeginTime().before(Calendar.getInstance())) {
                status = CONST_STATUS_CANCEL;
            }
        }
        return status;
    }

    /**
     * 顶端加号对应的事件监听器 / 创建闹钟
     */
    class AddBtnListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The add click is reported before the editor is started.
            ClickFlowManager.getInstance().reportEvent("android.home_page.clock.clock_set.add");

            // 启动AlarmEditActivity
            Intent i = new Intent();
            // No event id is passed here; this boolean extra is what sets this launch apart from
            // the edit paths, which pass "eventid".
            i.putExtra("intent_create_alarm", true);
            i.setClass(AlarmListActivity.this, AlarmEditActivity.class);
            startActivity(i);
        }
    }

    /**
     * 闹钟列表ListView的事件监听器 / 修改闹钟
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {

            // The id comes from the row's bound hidden text view rather than from mListData by
            // position; it holds the same string that reload stored under the id key.
            TextView id = (TextView) view.findViewById(R.id.alarm_list_item_id);
            int eventId = Integer.parseInt((String) id.getText());
            Intent intent = new Intent();
            intent.setClass(AlarmListActivity.this, AlarmEditActivity.class);
            intent.putExtra("eventid", eventId);
            startActivity(intent);
        }
    }

}
