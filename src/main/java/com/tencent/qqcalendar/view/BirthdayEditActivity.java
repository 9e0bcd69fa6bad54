/*
 * Lets the user either create or edit one birthday event, or batch-import friends' birthdays from
 * a remote service. onCreate picks the mode from the PARAM_IMPORT extra. Import mode wires two
 * import buttons that log in if needed and then open a friend picker, whose result starts a
 * network import. Otherwise the edit form is filled from the event that getCurrentEvent loads or
 * creates. Every picker and list dialog is built in onCreateDialog, keyed by the DIALOG_
 * constants, and writes into the cached currentEvent, which saveEvent validates and persists;
 * import results reach mHandler, which holds the result dialog back while the activity is stopped.
 */
package com.tencent.qqcalendar.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.common.view.dialog.CAlertDialog;
import com.tencent.common.view.dialog.CListDialog;
import com.tencent.common.view.dialog.CProgressDialog;
import com.tencent.common.view.dialog.CToast;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.dao.DaoFactory;
import com.tencent.qqcalendar.manager.ClickFlowManager;
import com.tencent.qqcalendar.manager.EventManager;
import com.tencent.qqcalendar.manager.SyncManager;
import com.tencent.qqcalendar.pojos.AlarmRingTone;
import com.tencent.qqcalendar.pojos.BirthDayEvent;
import com.tencent.qqcalendar.pojos.Event;
import com.tencent.qqcalendar.pojos.Remind;
import com.tencent.qqcalendar.server.CGIHelper;
import com.tencent.qqcalendar.util.AppContext;
import com.tencent.qqcalendar.util.ArrayUtils;
import com.tencent.qqcalendar.util.DateUtil;
import com.tencent.qqcalendar.util.DialogBuilder;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.widgt.Dialog.DialogFactory;
import com.tencent.qqcalendar.widgt.wheelview.CustomDatePicker;
import com.tencent.qqcalendar.widgt.wheelview.CustomDatePickerDialog;
import com.tencent.qqcalendar.widgt.wheelview.CustomLunarDatePicker;
import com.tencent.qqcalendar.widgt.wheelview.CustomLunarDatePickerDialog;
import com.priridor.app.SLLunarDate;
import com.priridor.msf.net.HttpRequestlistener;
import com.priridor.util.NetUtil;
import com.priridor.wtlogin.WTLoginManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 生日编辑页
 */
public class BirthdayEditActivity extends BaseActivity {

    /**
     * Intent extra read in onCreate; true opens the import buttons, and a missing extra defaults
     * to false, which opens the edit form directly.
     */
    public static final String PARMA_IMPORT = "PARAM_IMPORT";
    /**
     * Sentinel for lastMessageWhat meaning no handler message is waiting; onStart only replays
     * values above -1, so it must stay negative.
     */
    public static final int NOT_USED_MESSAGE_WHAT = -1;

    /**
     * Request codes for startActivityForResult. The two login codes also record which platform
     * index to use: after a successful login, onActivityResult maps the first login code to 0 and
     * the other to 1 for gotoSelectFriend.
     */
    protected static final int REQ_CODE_LOGIN_FOR_FRIEND_QQ = 1;
    protected static final int REQ_CODE_FRIENDSELECT = 2;
    protected static final int REQ_CODE_LOGIN_FOR_FRIEND_PENGYOU = 3;

    /**
     * Ids passed to showDialog and resolved in onCreateDialog. The import result ids 7, 8 and 10
     * double as mHandler message what values, so a message's what is the id of the dialog it will
     * show.
     */
    private static final int DIALOG_ALERT = 1;
    private static final int DIALOG_BEGIN_TIME_CALENDA = 2;
    private static final int DIALOG_DELETE_CONFIRM = 3;
    private static final int DIALOG_BEGIN_TIME_CALENDA_LUNA = 4;
    private static final int DIALOG_SOUND = 5;
    private static final int DIALOG_REMIND = 6;
    private static final int DIALOG_IMPORT_FRIEND_OK = 7;// for batch import
    private static final int DIALOG_IMPORT_FRIEND_FAIL = 8;// for batch import
    private static final int DIALOG_IMPORTING_BIRTHDAY = 9;// for batch import
    public static final int DIALOG_IMPORT_FRIEND_SINGLE_OK = 10;
    private static final int DIALOG_TITLE_LONG = 11;
    private static final int DIALOG_REMARK_LONG = 12;

    // tab switch button
    private ButtonSwitch tabSwitch;
    // create new event tab
    private ScrollView createTab;
    // import event tab
    private RelativeLayout importTab;
    // add topbar
    private TopBarWidget topBarWidget;
    /**
     * Filled lazily by getCurrentEvent. The date pickers, the reminder dialog and saveEvent all
     * change this one instance, so edits build up here until the save stores it.
     */
    private BirthDayEvent currentEvent = null;

    private EditText nameTextView;
    private EditText noteTextView;
    private TextView birthDateTextView;
    private TextView remindText;
    private TextView soundText;
    private LinearLayout remindLayout;
    private LinearLayout soundLayout;
    private ButtonSwitch calendarSwitch;

    /**
     * Guards initCreateTab so that switching back to the create tab a second time does not refill
     * the form and overwrite what the user has typed.
     */
    private boolean createInited = false;
    /**
     * Ring tone taken from the event in fillContent and handed to createSoundDialog when the sound
     * dialog is first built.
     */
    private AlarmRingTone mAlarmRingTone = null;
    /**
     * Picker dialogs cached after first creation; their constructors only receive the starting
     * date, so CustomShowDialog pushes the event's current date into them before each later show.
     */
    private CustomLunarDatePickerDialog brithdayLunarDialog = null;
    private CustomDatePickerDialog brithdayDateDialog = null;
    /**
     * True between onStop and onStart; mHandler reads it to decide whether to show an import
     * result dialog now or store the message for onStart.
     */
    private boolean isOutOfScreen = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthday_edit);
        Intent intent = getIntent();
        topBarWidget = (TopBarWidget) findViewById(R.id.top_bar_widget);
        boolean isImport = intent.getBooleanExtra(PARMA_IMPORT, false);
        tabSwitch = (ButtonSwitch) findViewById(R.id.tab_switch_btn);
        importTab = (RelativeLayout) findViewById(R.id.birthday_import_tab);
        createTab = (ScrollView) findViewById(R.id.birthday_create_tab);
        tabSwitch.setOnSwitchChangeListener(new TabSwitchListener());
        addBackClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // In import mode the create form is not built here; TabSwitchListener builds it the first
        // time the user switches to the left tab.
        if (isImport) {//import New
            initImportBtn();
            topBarWidget.hideActionBtn();
            //统计生日批量添加
            ClickFlowManager.getInstance().reportEvent("android.home_page.clock.birthday.batch");
        } else {
            initEditTab();
            //生日添加
            ClickFlowManager.getInstance().reportEvent("android.home_page.clock.birthday.add");
        }
    }

    /**
     * Both buttons follow the same rule: if a login session exists the friend picker opens
     * straight away with platform index 0 or 1; otherwise the login screen starts with a request
     * code that onActivityResult turns back into the same index.
     */
    private void initImportBtn() {
        RelativeLayout importFromQQ = (RelativeLayout) findViewById(R.id.btn_import_from_qq);
        importFromQQ.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (WTLoginManager.getInstance().hasLogined()) {
                    gotoSelectFriend(0);
                } else {
                    Intent i = new Intent();
                    i.setClass(BirthdayEditActivity.this, LoginActivity.class);
                    startActivityForResult(i, REQ_CODE_LOGIN_FOR_FRIEND_QQ);
                }
            }
        });
        RelativeLayout importFromPengYou = (RelativeLayout) findViewById(R.id.btn_import_from_pengyou);
        importFromPengYou.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (WTLoginManager.getInstance().hasLogined()) {
                    gotoSelectFriend(1);
                } else {
                    Intent i = new Intent();
                    i.setClass(BirthdayEditActivity.this, LoginActivity.class);
                    startActivityForResult(i, REQ_CODE_LOGIN_FOR_FRIEND_PENGYOU);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Default back handling finishes the activity; the click-flow report is still sent
        // afterwards.
        super.onBackPressed();
        //生日添加取消
        ClickFlowManager.getInstance().reportEvent("android.home_page.clock.birthday.back");
    }
    
    /**
     * Opens the friend picker with the platform index and the Import source name; the selected
     * uins come back to onActivityResult under REQ_CODE_FRIENDSELECT.
     */
    private void gotoSelectFriend(int platform) {
        Intent i = new Intent();
        i.setClass(BirthdayEditActivity.this, FriendSelectActivity.class);
        i.putExtra("platform", platform);
        i.putExtra("sourceFrom", FriendSelectActivity.Source.Import.name());
        startActivityForResult(i, REQ_CODE_FRIENDSELECT);
    }

    /**
     * Returns the first event whose "birth_import_uin" extra equals uin, as set by
     * ImportFriendListener. Passing a null list makes it load every event of type 3 from
     * EventManager first, which is how GoViewFirendBirthListener calls it.
     */
    public Event getBirthdayEventByUin(final String uin, List<Event> birthDayList) {
        if (birthDayList == null) {
            EventManager em = EventManager.getInstance();
            birthDayList = em.getEventsByType(3);
        }
        Event birthEvent = ArrayUtils.findFirst(birthDayList, new ArrayUtils.EqualeOP<Event>() {

            @Override
            public boolean test(Event src) {
                // Events without the extra are treated as non-matching instead of calling equals
                // on null.
                return src.getExtString("birth_import_uin") == null ? false : src.getExtString("birth_import_uin"
                    ).equals(uin);
            }
        });
        return birthEvent;
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.isOutOfScreen = true;
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        isOutOfScreen = false;
        // Replays the single message cached while the activity was stopped, so the import result
        // dialog appears once the user returns; handleMessage resets lastMessageWhat after showing
        // it.
        if (lastMessageWhat > -1 && mHandler != null) {
            mHandler.sendEmptyMessage(lastMessageWhat);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_CODE_FRIENDSELECT) {
            if (resultCode == RESULT_OK && data != null) {
                String[] uins = data.getStringArrayExtra("uins");
                int platform = data.getIntExtra("platform", 0);
                // A missing or empty selection does nothing, so cancelling the picker or choosing
                // no friends leaves the screen unchanged.
                if (uins != null && uins.length > 0) {
                    // Without a network the import is not started and a dialog that leads to
                    // network settings is shown instead.
                    if (!NetUtil.hasAvailableNet()) {
                        DialogFactory.getFactory().createSettingNetDialog(this, R.string.retry_after_check_network).show();
                    } else {
                        showDialog(DIALOG_IMPORTING_BIRTHDAY);
                        // The progress dialog stays up until mHandler removes it on success or
                        // failure. The uins are joined with "|", so selecting "111" and "222"
                        // sends "111|222".
                        CGIHelper.getHelper().importFriendBirthday(new ImportFriendListener(), platform, TextUtils.join("|", uins));
                    }
                }
            }
        } else if (requestCode == REQ_CODE_LOGIN_FOR_FRIEND_QQ || requestCode == REQ_CODE_LOGIN_FOR_FRIEND_PENGYOU) {
            if (resultCode == RESULT_OK) {
                // Login only continues to the friend picker on RESULT_OK; any other result leaves
                // the import buttons showing.
                gotoSelectFriend(requestCode == REQ_CODE_LOGIN_FOR_FRIEND_QQ? 0 : 1);
            }
        }
    }

    /**
     * Top tab switch used in import mode. The left side shows the create form, building it on
     * first use; the right side shows the import buttons. The top-bar action button, which saves,
     * is shown only on the create side.
     */
    public class TabSwitchListener implements ButtonSwitch.OnSwitchChangedListener {

        @Override
        public void onChange(int select) {
            if (select == ButtonSwitch.LEFT_SELECTED) {
                initCreateTab();
                importTab.setVisibility(View.GONE);
                createTab.setVisibility(View.VISIBLE);
                topBarWidget.showActionBtn();
                LogUtil.d("change to create tab");
                ClickFlowManager.getInstance().reportEvent("android.home_page.clock.birthday.add");
            } else {
                // Hides the keyboard before leaving the form so it does not stay over the import
                // buttons.
                hideSoftInput();
                createTab.setVisibility(View.GONE);
                importTab.setVisibility(View.VISIBLE);
                topBarWidget.hideActionBtn();
                LogUtil.d("change to import tab");
                ClickFlowManager.getInstance().reportEvent("android.home_page.clock.birthday.batch");
            }
        }

        @Override
        public void onClicked(int select) {
        }
    }

    /**
     * Looks up the form views and wires their listeners; it must run before fillContent, which
     * writes into these fields. Tapping the date opens the solar picker when the calendar switch
     * is on its left side and the lunar picker otherwise.
     */
    private void initWidgetMembers() {
        nameTextView = (EditText) findViewById(R.id.et_edit_birthday_name);
        birthDateTextView = (TextView) findViewById(R.id.tv_edit_birthday_date);
        remindLayout = (LinearLayout) findViewById(R.id.birthday_before_remind);
        soundLayout = (LinearLayout) findViewById(R.id.edit_birth_event_sound);
        remindText = (TextView) findViewById(R.id.tv_edit_event_remind);
        remindLayout.setOnClickListener(new BeforeRemindLayoutListener());
        soundLayout.setOnClickListener(new SoundLayoutListener());
        soundText = (TextView) findViewById(R.id.tv_edit_event_sound);
        noteTextView = (EditText) findViewById(R.id.et_birthday_remarks);
        calendarSwitch = (ButtonSwitch) findViewById(R.id.date_switch_btn);
        calendarSwitch.setOnSwitchChangeListener(new CalendarSwitchListner());
        birthDateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (calendarSwitch.getSelected() == ButtonSwitch.LEFT_SELECTED) {
                    CustomShowDialog(DIALOG_BEGIN_TIME_CALENDA);
                } else {
                    CustomShowDialog(DIALOG_BEGIN_TIME_CALENDA_LUNA);
                }
            }
        });
    }

    /**
     * 初始化新建Tab
     */
    private void initCreateTab() {
        // Runs at most once per activity; later tab switches only toggle visibility.
        if (!createInited) {
            initWidgetMembers();
            BirthDayEvent event = getCurrentEvent();
            fillContent(event);
            createInited = true;
        }
    }

    /**
     * 初始化编辑Tab
     */
    private void initEditTab() {
        // An event id of 0 selects the create title and any other id the edit title. The tab
        // switch and import buttons are hidden because this mode only edits one event.
        BirthDayEvent event = getCurrentEvent();
        String title = getResources().getString(event.getId() == 0 ? R.string.label_create_birthday : R.string.label_edit_birthday);
        topBarWidget.setTitle(title);
        topBarWidget.showTitle();
        tabSwitch.setVisibility(View.GONE);
        importTab.setVisibility(View.GONE);
        createTab.setVisibility(View.VISIBLE);
        initWidgetMembers();
        // Date type 0 puts the calendar switch on the left (solar); any other value puts it on the
        // right (lunar). This is set before fillContent shows the date text.
        calendarSwitch.initSelected(event.getDateType() == 0 ? ButtonSwitch.LEFT_SELECTED : ButtonSwitch.RIGHT_SELECTED);
        fillContent(event);
    }

    private void initDate(BirthDayEvent event) {
        // The text follows the event's own date type, so it is refreshed after each picker writes
        // a new date.
        birthDateTextView.setText(event.getBirthdayByDateType());
    }

    /**
     * Copies the event into the form widgets and caches its ring tone. It also installs the
     * top-bar listeners and the delete listener, so each call registers them again.
     */
    private void fillContent(BirthDayEvent event) {
        // 填充名字
        nameTextView.setText(event.getTitle());
        mAlarmRingTone = event.getAlarmRingTone();
        // 填充日期
        initDate(event);
        // 填充提前提醒
        initReminder(event);
        // 填充提醒音
        initSound(event);
        // 填充备注信息
        noteTextView.setText(event.getContent());
        initTopBar();
        initDeleteBtn(new DeleteBtnListener());
    }

    private void initReminder(BirthDayEvent event) {
        remindText.setText(event.getRemindStr());
    }

    private void initSound(BirthDayEvent event) {
        soundText.setText(event.getAlarmRingTone().getRingToneName(this));
    }

    /**
     * The delete button is shown only when the intent carries a nonzero event id. It reads the
     * intent rather than currentEvent, and the confirm handler in onCreateDialog re-checks the
     * event id before deleting.
     */
    private void initDeleteBtn(View.OnClickListener listener) {
        Intent i = getIntent();
        int eventId = i.getIntExtra("com.tencent.qqcalendar.util.ExtraVar.eventId", 0);
        boolean isCreate = eventId == 0;
        if (!isCreate) {
            Button deleteBtn = (Button) findViewById(R.id.event_delete_btn);
            deleteBtn.setVisibility(View.VISIBLE);
            deleteBtn.setOnClickListener(listener);
        }
    }

    /**
     * Loads the event once per activity. A nonzero id from the intent is looked up in
     * EventManager; an id of 0, or a lookup that returns null, falls back to a new event with
     * default values. The cast requires the stored event to be a BirthDayEvent.
     */
    private BirthDayEvent getCurrentEvent() {
        if (currentEvent == null) {
            EventManager eventManager = EventManager.getInstance();
            Intent intent = getIntent();
            BirthDayEvent event = null;
            int eventId = intent.getIntExtra("com.tencent.qqcalendar.util.ExtraVar.eventId", 0);
            if (eventId != 0) {
                event = (BirthDayEvent) eventManager.getEventById(eventId);
            }
            if (event == null) {
                BirthDayEvent e = new BirthDayEvent();
                e.initDefaultValue();
                event = e;
            }
            currentEvent = event;
        }
        return currentEvent;
    }

    // 导入生日success、error和importing监听
    int lastMessageWhat = NOT_USED_MESSAGE_WHAT; // 没用过的message

    /**
     * Receives import results as dialog ids. While the activity is stopped only the latest what is
     * kept, so a later message replaces an earlier one, and onStart sends it again. While visible
     * it closes the progress dialog, shows the matching result dialog and clears the cache.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (isOutOfScreen) {// 如果页面已经不可见了，那么缓存这些handler消息
                lastMessageWhat = msg.what;
            } else {
                if (msg.what == DIALOG_IMPORT_FRIEND_OK) {
                    removeDialog(DIALOG_IMPORTING_BIRTHDAY);
                    // showDialog reuses a dialog once it has been created, so the imported count
                    // has to be written into the existing dialog here. On first creation
                    // onCreateDialog formats it itself; five imported friends fill the success
                    // format with 5.
                    if (importOKDialog != null) {
                        importOKDialog.setMessage(String.format(getString(R.string.import_friend_birth_success), getImportFriendNum()));
                    }
                    showDialog(DIALOG_IMPORT_FRIEND_OK);
                } else if (msg.what == DIALOG_IMPORT_FRIEND_FAIL) {
                    removeDialog(DIALOG_IMPORTING_BIRTHDAY);
                    showDialog(DIALOG_IMPORT_FRIEND_FAIL);
                } else if(msg.what ==DIALOG_IMPORT_FRIEND_SINGLE_OK){
                    removeDialog(DIALOG_IMPORTING_BIRTHDAY);
                    showDialog(DIALOG_IMPORT_FRIEND_SINGLE_OK);
                }
                lastMessageWhat = NOT_USED_MESSAGE_WHAT;
            }
        }
    };

    /**
     * Shared OK handler for the alert dialogs; it only cancels the dialog.
     */
    DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    };

    /**
     * Uins from the latest successful import response, cleared at the start of each one. Its size
     * chooses between the single and batch success dialogs and supplies the count shown in the
     * batch message.
     */
    private LinkedList<String> mImportedFriend = new LinkedList<String>();

    private int getImportFriendNum() {
        return mImportedFriend.size();
    }
    CAlertDialog importOKDialog = null;
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        if (id == DIALOG_ALERT) {
            dialog = DialogBuilder.buildAlertDialog(this, R.string.confirm_head_title, R.string.please_input_name, R.string.confirm, confirmListener);
        } else if (id == DIALOG_IMPORT_FRIEND_OK) {
            importOKDialog = DialogBuilder.buildAlertDialog(this, R.string.confirm_head_title, String.format(getString(R.string.import_friend_birth_success), getImportFriendNum()), R.string.confirm, confirmListener);
            dialog = importOKDialog;
        } else if (id == DIALOG_IMPORT_FRIEND_SINGLE_OK){
            dialog = DialogBuilder.buildSimpleAlertDialog(this, R.string.import_single_friend_success,
                R.string.see, new GoViewFirendBirthListener(), null);
        } else if (id == DIALOG_IMPORT_FRIEND_FAIL) {
            dialog = DialogBuilder.buildAlertDialog(this, R.string.confirm_head_title, R.string.import_friend_birth_fail, R.string.confirm, confirmListener);
        } else if (id == DIALOG_DELETE_CONFIRM) {
            // Deletes only an event that has been saved, meaning a nonzero id. The delete is
            // followed by a sync, RESULT_OK and finish; for an id of 0 the activity stays open.
            DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    EventManager em = EventManager.getInstance();
                    Event event = getCurrentEvent();
                    if (event.getId() != 0) {
                        em.delEvent(event);//删除生日
                        SyncManager.getInstance().run();
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            };
            DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            };
            dialog = DialogBuilder.buildAlertDialog(this, R.string.confirm_head_title, R.string.confirm_delete_birthday, R.string.confirm, confirmListener, R.string.cancel, cancelListener);
        } else if (id == DIALOG_BEGIN_TIME_CALENDA) {
            // Writes the picked year, month and day into the event's begin Calendar in place; the
            // month value goes straight into Calendar.MONTH. Date type 0 marks the date as solar,
            // and the date text is refreshed.
            CustomDatePickerDialog.OnTimeSetListener onTimeSetListener = new CustomDatePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(CustomDatePicker mTimePicker, int year, int month, int day) {
                    BirthDayEvent event = getCurrentEvent();
                    Calendar beginTime = event.getBeginTime();
                    beginTime.set(Calendar.YEAR, year);
                    beginTime.set(Calendar.MONTH, month);
                    beginTime.set(Calendar.DAY_OF_MONTH, day);
                    DateUtil.keepDate(beginTime);
                    event.setDateType(0);
                    initDate(event);
                    LogUtil.d("begin calendar");
                    removeDialog(DIALOG_BEGIN_TIME_CALENDA);
                }
            };
            Calendar beginCalendar = getCurrentEvent().getBeginTime();
            // Built only once with the event's date at that moment; later shows depend on
            // CustomShowDialog to move it to the current date.
            if (brithdayDateDialog == null) {
                brithdayDateDialog = new CustomDatePickerDialog(this, onTimeSetListener, beginCalendar.get(Calendar.YEAR), beginCalendar.get(Calendar.MONTH), beginCalendar.get(Calendar.DAY_OF_MONTH));
            }
            dialog = brithdayDateDialog;
        } else if (id == DIALOG_BEGIN_TIME_CALENDA_LUNA) {//birthday
            // The lunar picker returns an SLLunarDate whose getDate() result replaces the begin
            // time; date type 1 marks it as lunar for display.
            CustomLunarDatePickerDialog.OnTimeSetListener onTimeSetListener = new CustomLunarDatePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(CustomLunarDatePicker mTimePicker, SLLunarDate lunar) {
                    BirthDayEvent event = getCurrentEvent();
                    Calendar beginTime = event.getBeginTime();
                    beginTime.setTime(lunar.getDate());
                    DateUtil.keepDate(beginTime);
                    event.setDateType(1);
                    initDate(event);
                    LogUtil.d("begin calendar luna");
                    removeDialog(DIALOG_BEGIN_TIME_CALENDA_LUNA);
                }
            };
            // Seeds the lunar picker with the lunar form of the event's current begin time.
            SLLunarDate lunadate = new SLLunarDate(this.getCurrentEvent().getBeginTime().getTime());
            LogUtil.d("birthday:" + lunadate.getYear() + " " + lunadate.getMonth() + " " + lunadate.getDay());
            if (brithdayLunarDialog == null) {
                brithdayLunarDialog = new CustomLunarDatePickerDialog(this, onTimeSetListener, lunadate);
            }
            dialog = brithdayLunarDialog;
        } else if (id == DIALOG_SOUND) {
            dialog = createSoundDialog(mAlarmRingTone, soundText);
        } else if(id == DIALOG_REMIND) {
            // The label list has one more entry than the seconds array: position 0 is the option
            // for no reminders, and position i stands for allRemindSeconds[i-1]. That is why the
            // selection array is one longer.
            String[] alldayRemindLabels = getResources().getStringArray(R.array.allday_dialog_remind_label);
            final int[] allRemindSeconds = getResources().getIntArray(R.array.allday_remind_seconds);
            boolean[] allDaySelections = new boolean[allRemindSeconds.length+1];
            long[] curAllDayRemindSeconds = getCurrentEvent().getRemindsSeconds();
            EventEditActivity.setSelections(curAllDayRemindSeconds, allRemindSeconds, allDaySelections);
            CListDialog.Builder dialogBuilder = new CListDialog.Builder(this);
            dialogBuilder.setMutipleChoiceItems(alldayRemindLabels, allDaySelections, onRemindsClickListener)
            .setTitle(R.string.event_before_remind)
            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                // These lists live as long as the dialog; selectedSeconds is cleared on every
                // confirm so earlier picks do not build up.
                List<Integer> selectedSeconds = new ArrayList<Integer>();
                List<Remind> emptyReminds = new ArrayList<Remind>();
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    CListDialog dlg = (CListDialog) dialog;
                    SparseBooleanArray checkedPositions = dlg.getCheckedItemPositions();
                    // Position 0 checked means no reminders. Otherwise each checked position i
                    // adds allRemindSeconds[i-1], so checking positions 1 and 3 gives
                    // allRemindSeconds[0] and allRemindSeconds[2].
                    if (!checkedPositions.get(0)) {
                        selectedSeconds.clear();
                        for (int i=1; i<=allRemindSeconds.length; i++) {
                            if (checkedPositions.get(i)) {
                                selectedSeconds.add(allRemindSeconds[i-1]);
                            }
                        }
                        currentEvent.setReminds(Remind.buildReminds(selectedSeconds));
                    }
                    else {
                        currentEvent.setReminds(emptyReminds);
                    }
                    // Refreshes the reminder text from the event, so the form shows what was
                    // actually stored.
                    remindText.setText(currentEvent.getRemindStr());
                    dialog.dismiss();
                }             
            })
            .setNegativeButton(R.string.cancel, onNegativeListener);
            dialog = dialogBuilder.create();
        } else if (id == DIALOG_IMPORTING_BIRTHDAY) {
            // The user can dismiss it with back but not by touching outside. The import request
            // keeps running either way, and the result message removes the dialog.
            CProgressDialog progressDialog = new CProgressDialog(this);
            dialog = progressDialog;
            progressDialog.setMessage(getResources().getString(R.string.importing_birthday_tips));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        } else if (id == DIALOG_TITLE_LONG) {
            dialog = DialogBuilder.buildAlertDialog(this, R.string.confirm_head_title, R.string.name_too_long, R.string.confirm, confirmListener);
        } else if (id == DIALOG_REMARK_LONG) {
            dialog = DialogBuilder.buildAlertDialog(this, R.string.confirm_head_title, R.string.remarks_exceeds_70, R.string.confirm, confirmListener);
        }
        return dialog;
    }

    /**
     * Enforces the reminder choice rules as items are toggled. Tapping position 0 clears
     * everything else and checks only it. Tapping another item while 0 is unchecked counts the
     * checked items: more than 3 undoes the tap with a toast, and 0 checked re-checks position 0.
     * Tapping another item while 0 is checked unchecks 0. Example: three reminders checked and a
     * fourth tapped gives a count of 4, so the fourth is unchecked again.
     */
    private DialogInterface.OnClickListener onRemindsClickListener = new DialogInterface.OnClickListener() {
        byte checkSize = 0;
        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            CListDialog dlg = (CListDialog) dialog;
            if (whichButton == 0) {
                dlg.clearChoices();
                dlg.setItemChecked(0, true);
            } else if (!dlg.isItemChecked(0)) {
                SparseBooleanArray checkPoss = dlg.getCheckedItemPositions();
                checkSize = 0;
                for (int i = 0 ; i < checkPoss.size(); i++) {
                    // Entries in the checked-positions array can be false for items that were
                    // unchecked, so the value is tested, not just the key.
                    if (checkPoss.get(checkPoss.keyAt(i))) {
                        checkSize++;
                    }
                }
                if (checkSize > 3) {
                    dlg.setItemChecked(whichButton, false);
                    CToast.makeText(BirthdayEditActivity.this, R.string.event_before_remind_more_than_3, Toast.LENGTH_SHORT).show();
                    return;
                } else if (checkSize == 0) {
                    dlg.setItemChecked(0, true);
                }
            } else {
                dlg.setItemChecked(0, false);
            }
        }
    };

    private DialogInterface.OnClickListener onNegativeListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            dialog.dismiss();
        }
    };

    /**
     * Handles the "see" button of the single-import dialog. With exactly one imported uin whose
     * event can be found, it opens that event's detail screen and finishes; in every other case it
     * only dismisses.
     */
    public class GoViewFirendBirthListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (mImportedFriend.size() == 1) {
                String uin = mImportedFriend.get(0);
                Event birthEvent = getBirthdayEventByUin(uin, null);
                if (birthEvent != null) {
                    Intent intent = new Intent();
                    intent.setClass(BirthdayEditActivity.this, BirthdayDetailActivity.class);
                    intent.putExtra("com.tencent.qqcalendar.util.ExtraVar.eventId", birthEvent.getId());
                    startActivity(intent);
                    finish();
                } else {
                    dialog.dismiss();
                }
            } else {
                dialog.dismiss();
            }
        }
    }

    /**
     * Handles the import response. Code 0 carries an "item" array of uin, begin in seconds, name
     * and an optional datetype that defaults to 0. Each item becomes a default birthday event with
     * import reminders, tagged with its uin. The events are stored in one batch and the reminder
     * schedule is refreshed. A nonzero code, a network error or any parse exception all end in the
     * fail message.
     */
    public class ImportFriendListener extends HttpRequestlistener {

        @Override
        public void handleResponse(String response, long coseTime) {
            try {
                JSONObject obj = new JSONObject(response);
                int code = obj.getInt("code");
                if (code == 0) {
                    JSONArray items = obj.getJSONArray("item");
                    EventManager em = EventManager.getInstance();
                    em.getEventsByType(3);
                    mImportedFriend.clear();
                    List<BirthDayEvent> birthEvents = new ArrayList<BirthDayEvent>();
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = (JSONObject) items.get(i);
                        String uin = item.getString("uin");
                        long begin = item.getLong("begin");
                        String name = item.getString("name");
                        int dateType = 0;
                        if (item.has("datetype")) {
                            dateType = item.getInt("datetype");
                        }
                        BirthDayEvent evt = new BirthDayEvent();
                        evt.initDefaultValue();
                        evt.initImportReminds();
                        evt.setDateType(dateType);
                        // The begin value is in seconds and Calendar expects milliseconds, so
                        // 946684800 becomes 946684800000.
                        evt.getBeginTime().setTimeInMillis(begin * 1000);
                        evt.setTitle(name);
                        // The stored uin is what getBirthdayEventByUin matches later to find this
                        // event for the "see" button.
                        evt.putExtString("birth_import_uin", String.valueOf(uin));
                        birthEvents.add(evt);
                        mImportedFriend.add(String.valueOf(uin));
                    }
                    // The result only decides whether reminders are refreshed; the success message
                    // is still sent when the store returns false.
                    boolean result = DaoFactory.getFactory().getEventDAO().updateOrInsertBirthEvents(birthEvents);
                    if (result) {
                        AppContext.getApp().getReminder().update();
                    } else {
                        LogUtil.e("update error");
                    }
                    // Exactly one friend shows the dialog with the "see" button; any other count,
                    // including zero, shows the count message.
                    if (mImportedFriend.size() == 1) {
                        mHandler.sendEmptyMessage(DIALOG_IMPORT_FRIEND_SINGLE_OK);
                    } else {
                        mHandler.sendEmptyMessage(DIALOG_IMPORT_FRIEND_OK);
                    }
                } else {
                    String msg = obj.getString("message");
                    showErrorMsg(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showErrorMsg("parse json exception:");
            }
        }

        @Override
        public void handleError(String msg) {
            showErrorMsg(msg);
        }

        /**
         * Every failure leads to the same fail dialog; the server message is only logged.
         */
        private void showErrorMsg(String msg) {
            LogUtil.d("Error:" + msg);
            mHandler.sendEmptyMessage(DIALOG_IMPORT_FRIEND_FAIL);
        }
    }

    /**
     * Validation runs in order: a name longer than 70 characters shows the too-long dialog, a
     * blank name after trimming shows the alert, and remarks longer than 70 show their own dialog,
     * so a 71-character name is rejected and a 70-character one passes. Each failure re-enables
     * the action button that the click handler disabled. On success the event is stored as type 3,
     * all day, then synced, and the activity finishes.
     */
    private void saveEvent() {
        Event event = getCurrentEvent();
        String name = nameTextView.getText().toString();
        if(name.length() > 70){
            showDialog(DIALOG_TITLE_LONG);
            enableTopbarActionBtn();
            return;
        }
        LogUtil.d("name is" + name);
        if (name == null || name.trim().length() <= 0) {// 生日名称不为空
            showDialog(DIALOG_ALERT);
            enableTopbarActionBtn();
        } else {
            String remarks = noteTextView.getText().toString();
            if(remarks!= null && remarks.length() > 70){
                showDialog(DIALOG_REMARK_LONG);
                enableTopbarActionBtn();
                return;
            }
            event.setTitle(name);
            event.setType(3);
            event.setAllday(1);// 全天
            event.setContent(remarks);
            EventManager eventManager = EventManager.getInstance();
            eventManager.saveOrUpdate(event);// 保存生日
            SyncManager.getInstance().run();
            LogUtil.f().I("Save alarm success, birthday id=" + event.getId() + " tile=" + event.getTitleStr() + " time=" + event.getTimeStrWithRepeat());
            finish();
        }
    }

    /**
     * 界面上方的条初始化
     */
    private void initTopBar() {
        // On the form, back reports the click, returns RESULT_CANCELED and finishes without
        // saving.
        addBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickFlowManager.getInstance().reportEvent("android.home_page.clock.birthday.back");
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        // The action button is disabled before saving so repeated taps cannot start a second save;
        // saveEvent re-enables it when validation fails.
        addTopbarActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 保存生日到数据库
                disableTopbarActionBtn();
                saveEvent();
            }
        });
    }

    /**
     * 删除生日
     */
    public class DeleteBtnListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            BirthdayEditActivity.this.showDialog(DIALOG_DELETE_CONFIRM);
        }
    }

    /**
     * 提前提醒
     */
    class BeforeRemindLayoutListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            BirthdayEditActivity.this.showDialog(DIALOG_REMIND);
        }
    }

    /**
     * 提醒音
     */
    class SoundLayoutListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            BirthdayEditActivity.this.showDialog(DIALOG_SOUND);
        }
    }

    /**
     * 日历切换
     * 
     */
    public class CalendarSwitchListner implements ButtonSwitch.OnSwitchChangedListener {

        /**
         * Left empty; the pickers open from onClicked instead.
         */
        @Override
        public void onChange(int select) {

        }

        @Override
        public void onClicked(int select) {
            // 左侧Calendar
            if (select == ButtonSwitch.LEFT_SELECTED) {
                CustomShowDialog(DIALOG_BEGIN_TIME_CALENDA);

            }
            // 右侧Lunar
            else if (select == ButtonSwitch.RIGHT_SELECTED) {
                CustomShowDialog(DIALOG_BEGIN_TIME_CALENDA_LUNA);
            }
        }
    }
    
    /**
     * Before a cached picker is shown again it is reset to the event's current begin date,
     * converted to lunar for the lunar picker, so it does not show the value from its last use.
     * Any other id goes straight to showDialog.
     */
    private void CustomShowDialog(int id){
    	if(id == DIALOG_BEGIN_TIME_CALENDA){
    		if (brithdayDateDialog != null) {
                brithdayDateDialog.setCurrentDate(getCurrentEvent().getBeginTime());
            }
    		BirthdayEditActivity.this.showDialog(DIALOG_BEGIN_TIME_CALENDA);
    	}
    	else if (id == DIALOG_BEGIN_TIME_CALENDA_LUNA) {
    		if (brithdayLunarDialog != null) {
    			SLLunarDate lunadate = new SLLunarDate(BirthdayEditActivity.this.getCurrentEvent().getBeginTime().getTime());
    			LogUtil.d("birthday:" + lunadate.getYear() + " " + lunadate.getMonth() + " " + lunadate.getDay());
    			brithdayLunarDialog.updateTime(lunadate);
    		}
    		BirthdayEditActivity.this.showDialog(DIALOG_BEGIN_TIME_CALENDA_LUNA);
    	}else {
    		BirthdayEditActivity.this.showDialog(id);
    	}
    }
}
