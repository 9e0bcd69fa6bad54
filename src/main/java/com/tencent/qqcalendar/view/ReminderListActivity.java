/*
 * Shows the user's reminders either as a day-by-day section list or as a scrolling month grid with
 * a slide-up detail panel for the tapped day, and lets the user switch between the two and filter
 * the list by reminder kind. Each reload shows a spinner, then fetches app events (from network or
 * cache when logged in) and subscription events through callbacks that store them in one shared
 * LoadEventRunnable and queue it on a single-thread executor. The runnable merges local events
 * with those two sources for a window from two months back to just under a year ahead, under
 * mapEvetnLock, then posts to mHandler on the main thread. The handler copies the merged days into
 * mListData, which both the section adapter and the month view read, then refilters, hides the
 * spinner and positions or refreshes whichever view is visible. Views for each mode are built the
 * first time that mode is shown and afterwards only toggled in visibility.
 */
package com.tencent.qqcalendar.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.common.view.AmazingListView;
import com.tencent.common.view.dialog.WidgetQuickActionDialog;
import com.tencent.common.view.dialog.WidgetQuickActionDialogItem;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.manager.AppEventGetter;
import com.tencent.qqcalendar.manager.ClickFlowManager;
import com.tencent.qqcalendar.manager.EventManager;
import com.tencent.qqcalendar.manager.loader.EventsLoadStrategy;
import com.tencent.qqcalendar.manager.loader.RemoteEventsLoader;
import com.tencent.qqcalendar.manager.loader.RemoteEventsLoaderListener;
import com.tencent.qqcalendar.manager.subscription.TypedEvents;
import com.tencent.qqcalendar.manager.view.ViewResourcePairs;
import com.tencent.qqcalendar.model.SectionComposerAdapter;
import com.tencent.qqcalendar.pojos.Event;
import com.tencent.qqcalendar.pojos.EventAdapter;
import com.tencent.qqcalendar.util.DateUtil;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.widgt.monthview.CMonthTitle;
import com.tencent.qqcalendar.widgt.monthview.CMonthViewLayout;
import com.tencent.qqcalendar.widgt.monthview.MonthViewAdapter;
import com.tencent.qqcalendar.widgt.monthview.MonthViewClickListener;
import com.tencent.qqcalendar.widgt.monthview.MonthViewScrollListener;
import com.priridor.util.UIUtil;
import com.priridor.wtlogin.WTLoginManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReminderListActivity extends Activity {
    /**
     * intent extra key 用于指示是否进入月模式，当此值为 ReminderListActivity.MONTH_CALENDAR_MODE 时，进入月模式，
     * 当此值为 ReminderListActivity.DAILY_EVENT_MODE 时，进入日事件模式，
     * 当此值为其他值时，进入月模式
     */
    public static final String VIEW_MODE = "view_mode";
    public static final int MONTH_CALENDAR_MODE = 0;
    public static final int DAILY_EVENT_MODE = 1;

    // 进入动画
    private View mFloatLayer;
    // 月视图中点击的时间
    private long currentTime;
    // 上次进入日程的日期
    private int lastDayKey = 0;
    // 负责日程列表的数据管理
    private SparseArray<List<Event>> mListData = new SparseArray<List<Event>>();
    /**
     * Section adapter for the day list; it is given mListData and shows the part of it selected by
     * mFilterType.
     */
    private SectionComposerAdapter mAdapter = null;
    private AmazingListView mDayList = null;
    private View mHeaderExtra;
    private ImageView mHeaderBg;
    private CMonthTitle mHeaderView;
    private View mParentView;
    private RelativeLayout noEventListLayout = null;
    private Button mDisplayModeButton = null;
    private Button mCalendarFilterButton = null;
    private View mDetailNavigator = null;
    private ViewResourcePairs pairs = new ViewResourcePairs();
    // mMonthview是日程月模式滚动的根
    private CMonthViewLayout mMonthview = null;
    // mFloatDay显示日程月模式点击的是几号
    private TextView mFloatDay = null;
    private TextView mFloatMonth = null;
    private Calendar mCalendar = Calendar.getInstance();
    // mFloatLayerStatus标志日程月模式的当前状态,0:初始状态,1:完成进入状态
    private int mFloatLayerStatus = 0;
    private MonthViewAdapter monthListAdapter = null;
    private FrameLayout mFrameLayout = null;
    private View mAddCalendar = null;
    /**
     * Reminder kind the day list currently shows; reset to All when switching to list mode and
     * reapplied on every data load.
     */
    private ViewType mFilterType = ViewType.All;
    private WidgetQuickActionDialog mCalendarFilterActionDialog;
    private WidgetQuickActionDialog mDisplayModeDialog;
    /**
     * Created on the main thread along with the activity, so messages sent from the executor
     * thread are handled on the UI thread; the message content is ignored and every message
     * triggers a full refresh of both views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Rebuilds mListData from the runnable's latest merged result, under the shared lock,
            // before any view reads it.
            if (mLoadEventRunaEventRunnable != null) {
                mLoadEventRunaEventRunnable.addDataToAdapter();
            }
            mAdapter.setData(mListData);
            // Filtering again after setData keeps the chosen kind filter across reloads.
            mAdapter.filterData(mListData, mFilterType);
            hideLoading();
            setListViewStatus();
            // Only scrolls to today when no saved day is pending; after the first successful
            // scroll mGoTOTodayTag is false, so later loads leave the list position alone.
            if (lastDayKey <= 0) {
                gotoTodayWhenCreate(mGoTOTodayTag);
            }
            // The grid is re-fed the new mListData and the detail panel refilled for the last
            // tapped day; the drawing cache is dropped so old pixels are not reused.
            if (mMonthview != null && mMonthview.getVisibility() == View.VISIBLE) {
                mMonthview.destroyDrawingCache();
                mMonthview.setListData(mListData);
                reloadMonthViewData();
            }
        }
    };
    /**
     * True while the day list is the active mode, false in month mode; drives empty-state
     * visibility and the chosen item of the display-mode popup.
     */
    private boolean mNowViewModeList = true;
    /**
     * True until the list has been scrolled to today once; gotoTodayWhenCreate clears it.
     */
    private boolean mGoTOTodayTag = true;
    /**
     * One instance is reused for every load, so the app and subscription events set on it by the
     * load callbacks persist between runs until replaced.
     */
    private LoadEventRunnable mLoadEventRunaEventRunnable = new LoadEventRunnable();
    /**
     * A single worker thread runs the queued loads one after another; shut down in onDestroy.
     */
    private ExecutorService updateDataService = Executors.newSingleThreadExecutor();
    private static final int ERROR_MESSAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reminder_list_layout);
        UIUtil.enableHardwareAcceleration(this);

        mFrameLayout = (FrameLayout) findViewById(R.id.rightview_layout);
        mParentView = findViewById(R.id.right_parent);
        mAdapter = new SectionComposerAdapter(this);
        mAdapter.setData(mListData);

        mDisplayModeButton = (Button) findViewById(R.id.bottom_right_button);
        mDisplayModeButton.setOnClickListener(new mDisplayModeOnClickListener());

        mCalendarFilterButton = (Button) findViewById(R.id.bottom_left_button);
        mCalendarFilterButton.setOnClickListener(new mCalendarFilterOnClickListener());

        // VIEW_MODE wins over LAST_DAY_KEY. A VIEW_MODE of 1 opens the list and any other value
        // the month view; with only LAST_DAY_KEY, a positive key opens the list and later scrolls
        // to that day, while zero or less builds neither view and leaves mNowViewModeList at its
        // default true; with neither extra the month view opens.
        Intent intent = getIntent();
        if (intent.hasExtra(VIEW_MODE)) {
            int view_mode = intent.getIntExtra(VIEW_MODE, 0);
            if (view_mode == DAILY_EVENT_MODE) {
                displayDayList();
                mNowViewModeList = true;
            } else {
                displayMonthView();
                mNowViewModeList = false;
            }
        } else if (intent.hasExtra("LAST_DAY_KEY")) {
            lastDayKey = intent.getIntExtra("LAST_DAY_KEY", 0);
            if (lastDayKey > 0) {
                displayDayList();
                mNowViewModeList = true;
            }
        } else {
            displayMonthView();
            mNowViewModeList = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides a detail panel left open in month mode before the data is refreshed.
        if (mFloatLayer != null) {
            mFloatLayer.setVisibility(View.INVISIBLE);
        }
        // Every return to this screen reloads all events.
        reload();
    }

    @Override
    protected void onDestroy() {
        // After shutdown, loadLocalSubEvents stops queuing loads, since an executor rejects tasks
        // submitted after shutdown.
        updateDataService.shutdown();
        super.onDestroy();
    }

    private void hideDayList() {
        if (mDayList != null) {
            mDayList.setVisibility(View.GONE);
        }
    }

    private void displayDayList() {
        mCalendarFilterButton.setEnabled(true);// 恢复过滤按钮可用

        // The list and its headers are built once; later calls only make the list visible again.
        if (mDayList != null) {
            mDayList.setVisibility(View.VISIBLE);
        } else {
            mDayList = (AmazingListView) findViewById(R.id.schedule_list_layout);
            mHeaderView = new CMonthTitle(this);
            mHeaderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mHeaderExtra = new CMonthTitle(this);
            mHeaderExtra.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // mHeaderView becomes the pinned section header and mHeaderExtra the extra header;
            // both are month title views filling the parent's height.
            mDayList.setExtraHeaderView(mHeaderExtra);
            mDayList.setAdapter(mAdapter);
            mDayList.setOnItemClickListener(new ItemClickListener());
            mDayList.setOnItemLongClickListener(new ItemLongClickListener());
            mDayList.setPinnedHeaderView(mHeaderView);
            mHeaderView.setPaintListener(new CMonthTitle.OnPaintListener() {
                @Override
                public void afterMeasure() {
                }

                @Override
                public void afterDraw() {
                    // Runs on each header draw until a background bitmap is obtained; only then is
                    // the first scroll to the saved day or to today done here, so if no bitmap can
                    // be built this path never positions the list and only the handler's scroll to
                    // today applies.
                    if (mHeaderBg == null) {
                        Bitmap bm = getHeaderViewBackground();
                        if (bm != null) {
                            BitmapDrawable bmd = new BitmapDrawable(bm);
                            mHeaderBg = new ImageView(ReminderListActivity.this);
                            mHeaderBg.setLayoutParams(new ViewGroup.LayoutParams(mHeaderView.getWidth(), mHeaderView.getHeight()));
                            mHeaderBg.setBackgroundDrawable(bmd);
                            mHeaderBg.setImageResource(R.drawable.alphawhite_right);
                            mDayList.setHeaderViewBg(mHeaderBg);

                            // 有上次进入的日期时定位到该日期，否则定位到今天
                            if (lastDayKey > 0) {
                                gotoDayFromLastKey();
                            }else{
                                gotoTodayWhenCreate(mGoTOTodayTag);
                            }
                        }
                    }
                }
            });
            initCalendarFilterDialog();
        }

    }

    /**
     * Cuts the strip of the parent's tab-host background that lies just below the title bar, sized
     * to this screen's width and the header's height, so the pinned header matches the backdrop.
     * The background is first scaled to the tab host's current size; any exception, for example
     * with no parent activity or a background that is not a bitmap, gives null.
     */
    private Bitmap getHeaderViewBackground() {
        Bitmap bitmap = null;
        try {
            Activity container = getParent();
            View titleView = container.findViewById(R.id.title_view);
            View contantView = container.findViewById(R.id.tabhost);
            Bitmap bm = ((BitmapDrawable) contantView.getBackground()).getBitmap();
            Bitmap scbm = Bitmap.createScaledBitmap(bm, contantView.getWidth(),
                    contantView.getHeight(), true);
            // Sizes are clamped to at least 1 because Bitmap.createBitmap rejects a zero width or
            // height, as seen before layout; a parent width of 0 gives a 1-pixel-wide strip.
            bitmap = Bitmap.createBitmap(scbm, 0, Math.max(titleView.getHeight(), 1),
                    Math.max(1, mParentView.getWidth()), Math.max(1, mHeaderView.getMeasuredHeight()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void hideMonthView() {
        if (mMonthview != null) {
            mMonthview.setVisibility(View.GONE);
        }
    }

    private void displayMonthView() {
        mCalendarFilterButton.setEnabled(false);// 月视图不能使用过滤
        if (mMonthview != null) {
            mMonthview.setVisibility(View.VISIBLE);
        } else {
            // Built once; the detail panel views, the add-reminder footer and the panel's list
            // adapter are all wired here, so mFloatLayer, mMonthview and monthListAdapter stay
            // null until month mode is first shown.
            mMonthview = new CMonthViewLayout(this);
            mFrameLayout.addView(mMonthview, 2);// 将CMonthViewLayout对象主菜单上，其中的2为z坐标
            mMonthview.setListData(mListData);  // 设置数据
            // mMonthview 设置点击事件
            mMonthview.setOnClickListener(new MonthViewClickListener() {
                @Override
                public void onClick(CMonthViewLayout monthview, int bottomDistance, long time, String text) {
                    int blankHeight = findViewById(R.id.float_blank).getHeight();
                    currentTime = time; // 保存点击的时间，用于滑动出详情页使用
                    monthViewShowEvent(time, text); // 为详情页填充数据
                    monthview.setStartScroll(bottomDistance - blankHeight - 8);
                    afterScrolling2();
                }

                // 点击后滑动出详情页
                public void afterScrolling2() {
                    mFloatLayer.setVisibility(View.VISIBLE);
                    // Status 1 means the panel is already up, so a further tap only refreshes its
                    // content without replaying the slide.
                    if (mFloatLayerStatus != 1) {
                        int mEventHeight = mFloatLayer.getHeight();
                        // Moves the panel from one panel height below its place up to its place;
                        // fillAfter keeps it there when the animation ends.
                        TranslateAnimation translate = new TranslateAnimation(0F, 0F, mEventHeight, 0F);
                        translate.setFillAfter(true);
                        translate.setDuration(250);
                        mFloatLayer.startAnimation(translate);
                        mFloatLayerStatus = 1;
                        mFloatLayer.findViewById(R.id.float_dayevent).setOnClickListener(null);
                    }
                }
            });

            // 可直接使用CMonthViewLayout的滚动事件监听器
            mMonthview.setOnScrollListener(new MonthViewScrollListener() {
                @Override
                public void beforeScroll() {
                    // Scrolling the grid while the panel is up first slides the panel away.
                    if (mFloatLayerStatus == 1) {
                        downFlingFloatLayer();
                    }
                }

                @Override
                public void afterScroll() {

                }
            });

            mDetailNavigator = findViewById(R.id.detail_nav);
            // GestureListener作为所有导航条的触摸监听器
            NavigatorDownFlingListener navigatorDownFlingListener = new NavigatorDownFlingListener(this);
            mDetailNavigator.setOnTouchListener(navigatorDownFlingListener);
            // The navigator bar and the downflow view share one gesture listener, so a touch on
            // either closes the panel.
            findViewById(R.id.downflow).setOnTouchListener(navigatorDownFlingListener);
            mFloatLayer = findViewById(R.id.ll_float);
            mFloatDay = (TextView) findViewById(R.id.detailtext_day_num);
            mFloatMonth = (TextView) findViewById(R.id.detailtext_month_num);

            // 将提示文字和图标进行布局填充，得到添加提醒的布局视图，然后绑定监听器，点击事件跳转至添加提醒
            mAddCalendar = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                    inflate(R.layout.monthview_list_item_btn, null);
            mAddCalendar.findViewById(R.id.month_add_calendar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(ReminderListActivity.this, EventEditActivity.class);
                    // The new reminder starts at the day last shown in the panel, held in
                    // mCalendar.
                    intent.putExtra("begin", mCalendar.getTimeInMillis());
                    intent.putExtra("com.tencent.qqcalendar.util.ExtraVar.eventScope", 12);
                    startActivity(intent);
                }
            });

            // 设置详情页 item项的点击事件 和 长按事件
            mFloatMonthList = (ListView) findViewById(R.id.detail_list);
            mFloatMonthList.setOnItemClickListener(new FloatMonthItemClickListener());
            mFloatMonthList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                    Event event = monthListAdapter.getItem(position);
                    // Only events whose type is below 100 open the long-press menu; the rest do
                    // nothing. Returning false reports the long press as not consumed.
                    if (event.getType() < 100) {
                        eventLongClick(event, mCalendar);
                    }
                    return false;
                }
            });
            // Added before setAdapter, which older platform versions require for list footers.
            mFloatMonthList.addFooterView(mAddCalendar);

            // 初始化数据适配器，并和 ListView 绑定
            monthListAdapter = new MonthViewAdapter(this, null);
            mFloatMonthList.setAdapter(monthListAdapter);
        }

    }

    private ListView mFloatMonthList;

    /**
     * Builds the four-item kind popup, whose item order matches chosen positions 0 to 3. Each item
     * acts only when the kind actually changes: it refilters the existing mListData without
     * reloading, scrolls the list back to today and marks itself chosen.
     */
    private void initCalendarFilterDialog() {
        mCalendarFilterActionDialog = new WidgetQuickActionDialog(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 2);
        mCalendarFilterActionDialog.addMenuItems(new WidgetQuickActionDialogItem(R.string.right_top_title_all_reminds, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCalendarFilterActionDialog.dismiss();
                if (mFilterType != ViewType.All) {
                    mFilterType = ViewType.All;
                    mAdapter.filterData(mListData, ViewType.All);
                    gotoTodayWhenCreate(true);
                    mCalendarFilterActionDialog.setChosenPosition(0);
                }

            }
        }));
        mCalendarFilterActionDialog.addMenuItems(new WidgetQuickActionDialogItem(R.string.right_top_title_custom_reminds, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each non-All choice is reported to the click-flow statistics before it is
                // applied.
                ClickFlowManager.getInstance().reportEvent("android.calendar.custom");
                mCalendarFilterActionDialog.dismiss();
                if (mFilterType != ViewType.Memo) {
                    mFilterType = ViewType.Memo;
                    mAdapter.filterData(mListData, ViewType.Memo);
                    gotoTodayWhenCreate(true);
                    mCalendarFilterActionDialog.setChosenPosition(1);
                }

            }
        }));
        mCalendarFilterActionDialog.addMenuItems(new WidgetQuickActionDialogItem(R.string.right_top_title_birthday_reminds, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickFlowManager.getInstance().reportEvent("android.calendar.birthday");
                mCalendarFilterActionDialog.dismiss();
                if (mFilterType != ViewType.Birthday) {
                    mFilterType = ViewType.Birthday;
                    mAdapter.filterData(mListData, ViewType.Birthday);
                    gotoTodayWhenCreate(true);
                    mCalendarFilterActionDialog.setChosenPosition(2);
                }
            }
        }));
        mCalendarFilterActionDialog.addMenuItems(new WidgetQuickActionDialogItem(R.string.right_top_title_game_reminds, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickFlowManager.getInstance().reportEvent("android.calendar.game");
                mCalendarFilterActionDialog.dismiss();
                if (mFilterType != ViewType.Game) {
                    mFilterType = ViewType.Game;
                    mAdapter.filterData(mListData, ViewType.Game);
                    gotoTodayWhenCreate(true);
                    mCalendarFilterActionDialog.setChosenPosition(3);
                }
            }
        }));

    }

    /**
     * Kinds handed to SectionComposerAdapter.filterData to choose which rows the day list shows.
     */
    public enum ViewType {
        All, Memo, Birthday, Activity, Game
    }

    /**
     * Display-mode popup: position 0 is the month view and 1 the list; each item acts only when it
     * changes the mode.
     */
    private void initDisplayModeDialog() {
        mDisplayModeDialog = new WidgetQuickActionDialog(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 2);
        mDisplayModeDialog.addMenuItems(new WidgetQuickActionDialogItem(R.string.calendar_show_model, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickFlowManager.getInstance().reportEvent("android.calendar.type_image");
                mDisplayModeDialog.dismiss();
                if (mNowViewModeList) {
                    mDisplayModeDialog.setChosenPosition(0);
                    mNowViewModeList = false;
                    hideDayList();
                    displayMonthView();
                    // Resets the time stored by the last grid tap when month mode is entered.
                    mMonthview.clearClickTime();
                    if (noEventListLayout != null) {
                        noEventListLayout.setVisibility(View.GONE);
                    }
                }
            }
        }));

        mDisplayModeDialog.addMenuItems(new WidgetQuickActionDialogItem(R.string.list_show_model, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickFlowManager.getInstance().reportEvent("android.calendar.type_table");
                mDisplayModeDialog.dismiss();
                if (!mNowViewModeList) {
                    mDisplayModeDialog.setChosenPosition(1);
                    mNowViewModeList = true;
                    // Month mode disables filtering, so returning to the list starts unfiltered
                    // and marks All in the kind popup if that popup exists.
                    mFilterType = ViewType.All;
                    mAdapter.filterData(mListData, ViewType.All);
                    if (mCalendarFilterActionDialog != null) {
                        mCalendarFilterActionDialog.setChosenPosition(0);
                    }
                    hideMonthView();
                    displayDayList();
                    setListViewStatus();
                    // Drops the panel's held slide-in position and marks it down, so the next tap
                    // in month mode slides it in again.
                    mFloatLayer.clearAnimation();
                    mFloatLayerStatus = 0;
                }
            }
        }));

    }

    // 月视图数据填充
    private void monthViewShowEvent(long time, String text) {
        mCalendar.setTimeInMillis(time);
        // Calendar.MONTH is zero-based, so adding 1 shows the first month as 1.
        mFloatMonth.setText(String.valueOf(mCalendar.get(Calendar.MONTH) + 1));
        mFloatDay.setText(String.valueOf(mCalendar.get(Calendar.DATE)));
        ((TextView) findViewById(R.id.detailtext_day_special)).setText(text);
        // The tapped day's key picks its list from mListData; a missing or empty list shows the
        // no-event hint and hands the adapter that null or empty list.
        int key = DateUtil.getDayKey(mCalendar);
        List<Event> list = mListData.get(key);
        if (list == null || list.size() == 0) {
            findViewById(R.id.noevent_flow).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.noevent_flow).setVisibility(View.GONE);
        }
        monthListAdapter.setData(list);
        monthListAdapter.notifyDataSetChanged();
    }

    // mListData 更新时，重新加载月视图显示的数据
    private void reloadMonthViewData() {
        // Uses the time saved by the last grid tap; before any tap currentTime is 0 and the lookup
        // uses the day of that instant.
        mCalendar.setTimeInMillis(currentTime);
        int key = DateUtil.getDayKey(mCalendar);
        List<Event> list = mListData.get(key);
        if (list == null || list.size() == 0) {
            findViewById(R.id.noevent_flow).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.noevent_flow).setVisibility(View.GONE);
        }
        monthListAdapter.setData(list);
        monthListAdapter.notifyDataSetChanged();
    }

    /**
     * Queues the shared runnable at once with whatever app and subscription events it already
     * holds, so the list is rebuilt from local events plus earlier fetched ones without waiting,
     * then starts the app-event fetch whose callbacks queue it again with new data.
     */
    public void reload() {
        showLoading();
        updateDataService.submit(mLoadEventRunaEventRunnable);
        loadAllEvent();
    }

    /**
     * Checks the unfiltered mListData, so a filter that hides every row still shows an empty list
     * rather than the no-event layout. The stub is found only before its first inflate, since
     * inflating replaces it in the hierarchy; later calls reuse noEventListLayout.
     */
    private void setListViewStatus() {
        if (mListData.size() == 0) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.view_stub_event_unset);
            if (viewStub != null) {
                viewStub.inflate();
                noEventListLayout = (RelativeLayout) findViewById(R.id.no_event_list);
            }
            if (mNowViewModeList) {
                noEventListLayout.setVisibility(View.VISIBLE);
            } else {
                noEventListLayout.setVisibility(View.GONE);

            }
            if (mDayList != null) {
                mDayList.setVisibility(View.GONE);
            }
        } else {
            if (noEventListLayout != null) {
                noEventListLayout.setVisibility(View.GONE);
            }
            if (mNowViewModeList && mDayList != null) {
                mDayList.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Scrolls so today's row sits at the top, or just below the pinned header when today is not
     * the first row of its month section; with a 40-pixel header the row is placed 40 pixels from
     * the top. Does nothing while the list or header is not built, leaving mGoTOTodayTag true so a
     * later load tries again.
     */
    private void gotoTodayWhenCreate(boolean today) {
        if (today) {
            LogUtil.d("gototoday:" + (mDayList != null) + " " + (mAdapter != null) + " " + (mHeaderView == null ? false : true));
            if (mDayList != null && mAdapter != null && mHeaderView != null) {
                int h = 0;
                if (!mAdapter.getTodayIsFirstInMonth()) {
                    h = mHeaderView.getHeight();
                }
                LogUtil.d("gototoday:" + mAdapter.getTodayIsFirstInMonth() + " " + h);
                mDayList.setSelectionFromTop(mAdapter.getTodayPosition(), h);
                mGoTOTodayTag = false;
            }
        }
    }

    /**
     * Same placement for the saved day key. The key is cleared only when a position above 0 is
     * found, so until then the handler keeps skipping the scroll to today; a key at position 0 or
     * with no row leaves it set.
     */
    private void gotoDayFromLastKey() {
        if (lastDayKey > 0 && mDayList != null && mAdapter != null && mHeaderView != null) {
            {
                int h = 0;
                if (!mAdapter.isFirstDayInMonth(lastDayKey)) {
                    h = mHeaderView.getHeight();
                }
                int pos = mAdapter.getPositionFromKey(lastDayKey);
                if (pos > 0) {
                    lastDayKey = 0;
                    mDayList.setSelectionFromTop(pos, h);
                }
            }
        }
    }

    /**
     * In list mode scrolls to today regardless of mGoTOTodayTag; in month mode moves the grid only
     * while it is visible.
     */
    private class BtnTodayClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mNowViewModeList) {
                gotoTodayWhenCreate(true);
            } else {
                if (mMonthview.getVisibility() == View.VISIBLE) {
                    mMonthview.setStartScroll(-100000000);
                }
            }
        }
    }

    /**
     * Disabling the list blocks row taps while mListData is being replaced.
     */
    private void showLoading() {
        findViewById(R.id.progress_small).setVisibility(View.VISIBLE);
        if (mDayList != null) {
            mDayList.setEnabled(false);
        }
    }

    private void hideLoading() {
        findViewById(R.id.progress_small).setVisibility(View.GONE);
        if (mDayList != null) {
            mDayList.setEnabled(true);
        }
    }

    /**
     * Stores the app events, or null when not logged in, in the runnable; the subscription fetch
     * that follows is what queues the next run.
     */
    private void loadLocalEvent(SparseArray<List<Event>> appEvent) {
        mLoadEventRunaEventRunnable.setAppEvent(appEvent);
        loadSubEvents();
    }

    private void loadLocalSubEvents(SparseArray<List<Event>> subEvents) {
        mLoadEventRunaEventRunnable.setSubEvents(subEvents);
        // Skips queuing after onDestroy, when submit would throw RejectedExecutionException.
        if (!updateDataService.isShutdown()) {
            updateDataService.submit(mLoadEventRunaEventRunnable);
        }
    }

    /**
     * Set after viewing an app event's details so the next reload asks the network instead of the
     * cache; cleared when a network response arrives.
     */
    boolean needLoadAppData = false;

    /**
     * Logged out: no fetch, the load goes on with no app events. Logged in: each callback, whether
     * failure, response or cache, feeds its data into the same load chain, and a failure falls
     * back to the getter's cached events.
     */
    private void loadAppEvent(boolean getFromNet) {
        if (!WTLoginManager.getInstance().hasLogined()) {
            loadLocalEvent(null);
        } else {
            AppEventGetter.getInstance().getAppEvent(new AppEventGetter.AppEventListener() {
                @Override
                public void onFail() {
                    loadLocalEvent(convertToSparse(AppEventGetter.getInstance().getAppEventCache()));
                }

                @Override
                public void onResp(Map<String, List<Event>> appEvents) {
                    loadLocalEvent(convertToSparse(appEvents));
                    needLoadAppData = false;
                }

                @Override
                public void onCache(Map<String, List<Event>> appEvents) {
                    loadLocalEvent(convertToSparse(appEvents));
                }
            }, getFromNet);
        }
    }

    /**
     * Turns yyyy-MM-dd string keys into the day keys used everywhere else; a null map gives an
     * empty array. The event lists are stored as the same list objects, and SparseArray.append
     * still places keys correctly when the map yields them out of order.
     */
    public static SparseArray<List<Event>> convertToSparse(Map<String, List<Event>> appEvents) {
        SparseArray<List<Event>> sparseArray = new SparseArray<List<Event>>();
        if (appEvents != null) {
            for (String key : appEvents.keySet()) {
                Calendar begin = DateUtil.parse(key, "yyyy-MM-dd");
                int iKey = DateUtil.getDayKey(begin);
                sparseArray.append(iKey, appEvents.get(key));
            }
        }
        return sparseArray;
    }

    private void loadAllEvent() {
        if (needLoadAppData)
            loadAppEvent(true);
        else
            loadAppEvent(false);

    }

    private RemoteEventsLoader subEventsLoader = new RemoteEventsLoader(new EventsLoadStrategy());

    /**
     * Both outcomes queue the load again: a response converts the subscription events to day keys,
     * an error stores null so the next run adds none. An exception while starting the load is only
     * logged, and then this chain queues nothing.
     */
    private void loadSubEvents() {
        try {
            subEventsLoader.load(new RemoteEventsLoaderListener() {
                @Override
                public void onResponse(TypedEvents subEvents) {
                    loadLocalSubEvents(subEvents.toSparseArray());
                }

                @Override
                public void onError(String errMsg) {
                    loadLocalSubEvents(null);
                }
            });
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
    }

    /**
     * Copies the list so mListData holds its own lists, apart from the runnable's events; null
     * lists are skipped.
     */
    private void appendDayList(int dateKey, List<Event> arrEvt) {
        if (arrEvt != null) {
            ArrayList<Event> children = new ArrayList<Event>(arrEvt);
            mListData.append(dateKey, children);
        }
    }

    // 日视图和月视图事件长按
    private void eventLongClick(Event event, Calendar calendar) {
        CommonEventProcess.processEventWithMenu(this, event, calendar, new CommonEventProcess.CommonEventProcessListener() {
            @Override
            public void afterSeeDetail(Event event) {
            }

            @Override
            public void afterEdit(Event event) {
            }

            @Override
            public void afterDelete(Event event) {
                reload();
            }
        });
    }

    // 日视图和月视图事件单击
    private boolean eventClick(Event event, Calendar calendar) {
        return CommonEventProcess.processEventDirect(this, event, calendar, new CommonEventProcess.CommonEventProcessListener() {
            @Override
            public void afterSeeDetail(Event event) {
                if (event.isAppEvent()) {
                    needLoadAppData = true;
                }
            }

            @Override
            public void afterEdit(Event event) {

            }

            @Override
            public void afterDelete(Event event) {
            }
        });
    }


    // 添加日历（过滤类型）按钮和查看方式（显示模式）按钮的点击监听器
    private class mCalendarFilterOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            LogUtil.d("mCalendarFilterOnClickListener");
            if (mCalendarFilterActionDialog == null) {
                initCalendarFilterDialog();
            }

            int h = view.getHeight();
            int w = view.getWidth();

            // The popup is shown with offsets of -w/2 and h+20 from the bottom anchor; a 120 by 48
            // button gives -60 and 68.
            mCalendarFilterActionDialog.showAtLocation(view, Gravity.BOTTOM, -w / 2, h + 20);
        }
    }

    private class mDisplayModeOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            LogUtil.d("mDisplayModeOnClickListener");
            if (mDisplayModeDialog == null) {
                initDisplayModeDialog();
            }
            // The chosen item mirrors the current mode: 1 for the list, 0 for the month view.
            int choosedPosition = 0;
            if (mNowViewModeList) {
                choosedPosition = 1;
            }
            mDisplayModeDialog.setChosenPosition(choosedPosition);
            int width = view.getWidth();
            int heihgt = view.getHeight();
            // Same vertical offset as the kind popup but +w/2 horizontally, so a 120-pixel-wide
            // button gives 60.
            mDisplayModeDialog.showAtLocation(view, Gravity.BOTTOM, width / 2, heihgt + 20);

        }
    }

    /**
     * Closes the detail panel as soon as a finger touches down. onDown returning true makes
     * onTouch report the down event as consumed, so the view keeps getting the gesture's later
     * events, and scroll and fling are consumed too.
     */
    class NavigatorDownFlingListener implements View.OnTouchListener {
        private GestureDetector.SimpleOnGestureListener gestureListener = null;
        private GestureDetector mGestureDetector;

        public NavigatorDownFlingListener(Context context) {
            gestureListener = new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onDown(MotionEvent e) {
                    downFlingFloatLayer();
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    return true;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    return true;
                }
            };
            mGestureDetector = new GestureDetector(context, gestureListener);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return mGestureDetector.onTouchEvent(event);
        }
    }

    /**
     * Only rows of Type.Normal carry an event; other rows are ignored. The row's date replaces
     * mCalendar before the tap is handled.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            EventAdapter eventAdapter = mAdapter.getItem(position);
            if (eventAdapter.getType() == EventAdapter.Type.Normal) {
                Event event = eventAdapter.getEvt();
                mCalendar = eventAdapter.getDate();
                eventClick(event, mCalendar);
            }
        }
    }

    // 列表长按事件监听器
    class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
            EventAdapter eventAdapter = mAdapter.getItem(position);
            if (eventAdapter.getType() == EventAdapter.Type.Normal) {
                Event event = eventAdapter.getEvt();
                mCalendar = eventAdapter.getDate();
                eventLongClick(event, mCalendar);
            }
            // Returning false reports the long press as not consumed.
            return false;
        }
    }

    /**
     * Rows of the month panel pass the panel's day, which monthViewShowEvent put into mCalendar.
     */
    class FloatMonthItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Event event = monthListAdapter.getItem(position);
            eventClick(event, mCalendar);
        }
    }

    /**
     * Guards the runnable's result fields between the executor thread that writes them and the
     * main thread that copies them into mListData.
     */
    Object mapEvetnLock = new Object();

    // 用于从服务器获得数据后，更新adapter ，可能在ui 线程也可能不在，所以要同步
    public class LoadEventRunnable implements Runnable {

        /**
         * begin, end and events hold the latest merged result; addDataToAdapter reads them under
         * mapEvetnLock.
         */
        public Calendar begin;// 数据从这个时间开始
        public Calendar end;// 数据至这个时间
        public SparseArray<List<Event>> events;// 用于展现的事件
        private SparseArray<List<Event>> subEvents;
        private SparseArray<List<Event>> appEvent;
        public Calendar now;// 当前时间

        public void setSubEvents(SparseArray<List<Event>> subEvents) {
            this.subEvents = subEvents;
        }

        public void setAppEvent(SparseArray<List<Event>> appEvent) {
            this.appEvent = appEvent;
        }

        public SparseArray<List<Event>> getAppEvent() {
            return appEvent;
        }

        public SparseArray<List<Event>> getSubEvents() {
            return subEvents;
        }

        @Override
        public void run() {

            // The whole merge runs under the lock so addDataToAdapter never sees a half-built
            // events array.
            synchronized (mapEvetnLock) {
                // 获取当前时间
                now = Calendar.getInstance();
                // From the 10th of a month, begin falls on the 10th two months earlier and end on
                // the 9th of the same month next year.
                begin = (Calendar) now.clone();
                end = (Calendar) now.clone();
                // 获取前两个月
                begin.add(Calendar.MONTH, -2);
                // 获取一年后的前一天
                end.add(Calendar.YEAR, 1);
                end.add(Calendar.DATE, -1);
                // 获取单例
                EventManager em = EventManager.getInstance();
                List<Event> allEvents = em.getAllEventsShowInRight();
                // 从allEvent获取这两个时间段内的事件
                events = em.genRepeatEventBetweenDayForRight(begin, end, allEvents);
                // 填充App下载的事件
                if (appEvent != null) {
                    // Each app-event day is added to the existing day list or stored as a new
                    // copy, then that day is re-sorted; days outside the window are kept as well,
                    // but addDataToAdapter only reads days inside it.
                    for (int i = 0; i < appEvent.size(); i++) {
                        int key = appEvent.keyAt(i);
                        if (events.get(key) != null) {
                            events.get(key).addAll(appEvent.get(key));
                        } else {
                            events.append(key, new ArrayList<Event>(appEvent.get(key)));
                        }
                        em.sortEvents(events.get(key));
                    }

                }
                // 填充订阅的事件
                if (subEvents != null) {
                    for (int i = 0; i < subEvents.size(); i++) {
                        int key = subEvents.keyAt(i);
                        if (events.get(key) != null) {
                            events.get(key).addAll(subEvents.get(key));
                        } else {
                            // A subscription day with no existing list stores the given list
                            // itself, so the sort below reorders that list in place.
                            events.append(key, subEvents.get(key));
                        }
                        em.sortEvents(events.get(key));

                    }
                }
                // 填充完毕，发送Handler，通知UI线程更新视图
                mHandler.sendEmptyMessage(0);
            }
        }

        // 将server返回数据添加至Adapter
        private void addDataToAdapter() {
            synchronized (mapEvetnLock) {
                mListData.clear();
                // 从begin开始添加数据
                Calendar cal = DateUtil.getDay(begin);
                // end，添加完毕
                while (!cal.after(end)) {
                    int key = DateUtil.getDayKey(cal);
                    List<Event> eventlist = events.get(key);
                    if (eventlist != null && eventlist.size() > 0) {
                        appendDayList(key, eventlist);
                    }
                    cal.add(Calendar.DATE, 1);// 加一天
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Closes with a slide transition; overridePendingTransition is called right after finish
        // so it applies to this exit.
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    // 按返回键且当前详情页状态为1时，执行动画，并将状态置为0
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mFloatLayerStatus == 1) {
                downFlingFloatLayer();
                handled = true;
            }
        }
        // Other keys, and back while the panel is down, get the default handling, which for back
        // ends in onBackPressed.
        if (!handled) {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Slides the panel down by its own height; fillAfter is false so it does not hold the end
     * position. Needs month mode to have been built for mFloatLayer and mMonthview; each caller
     * here runs from a month-view listener or with status 1, which only the month view sets.
     */
    private void downFlingFloatLayer() {
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translate = new TranslateAnimation(0F, 0F, 0F, mFloatLayer.getHeight());
        translate.setDuration(250);
        animationSet.addAnimation(translate);
        animationSet.setFillAfter(false);
        mFloatLayer.startAnimation(animationSet);
        mFloatLayerStatus = 0;
        mMonthview.justify();
        mMonthview.clearClickTime();
    }
}
