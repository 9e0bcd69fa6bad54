/*
 * Lets the user create or edit one alarm event. onCreate reads the create flag and event id from
 * the intent, then either builds a new AlarmEvent or loads one through EventManager. It copies the
 * event's hour, minute, weekday flags, tag and sleep value into fields and shows them in the row
 * texts. Each row opens a managed dialog built in onCreateDialog, and its callbacks update those
 * fields and texts. Saving checks the tag, writes the fields back into the event, stores it
 * through EventManager, starts SyncManager and closes the screen; delete removes the event the
 * same way.
 */
package com.tencent.qqcalendar.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tencent.common.view.dialog.CAlertDialog;
import com.tencent.common.view.dialog.CListDialog;
import com.tencent.common.view.dialog.CToast;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.manager.EventManager;
import com.tencent.qqcalendar.manager.SyncManager;
import com.tencent.qqcalendar.pojos.AlarmEvent;
import com.tencent.qqcalendar.pojos.AlarmRingTone;
import com.tencent.qqcalendar.util.DateUtil;
import com.tencent.qqcalendar.util.DialogBuilder;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.widgt.wheelview.CustomDateTimePicker;
import com.tencent.qqcalendar.widgt.wheelview.CustomDateTimePickerDialog;
import com.priridor.wtlogin.WTLoginManager;

import java.util.Calendar;

/**
 * Holds the editable values in fields until the save button copies them into mEvt, so a dialog
 * callback changes only the screen until then.
 */
public class AlarmEditActivity extends BaseActivity {
    public static final String INTENT_CREATE_ALARM = "intent_create_alarm";
    public static final String PARAM_KEY_EVENTID = "eventid";

    /**
     * Ids passed to showDialog and switched on in onCreateDialog; each is built once by the
     * Activity and then reused, so a dialog keeps the state it was built with.
     */
    private final int DIALOG_TIME = 0;
    private final int DIALOG_DELETE = 1;
    private final int DIALOG_REPEAT = 3;
    private final int DIALOG_SLEEP = 4;
    private final int DIALOG_SOUND = 5;
    private final int DIALOG_ALERT = 6;

    /**
     * Id read from the intent; 0 when the extra is missing, and used only when not creating.
     */
    private int mEventId = 0;
    private AlarmEvent mEvt = null;

    private LinearLayout mTimeLayout = null;
    private LinearLayout mRepeatLayout = null;
    private LinearLayout mSoundLayout = null;
    private LinearLayout mSleepLayout = null;
    private RelativeLayout mAlarmSwitch;

    private TextView mTimeText = null;
    private TextView mRepeatText = null;
    private TextView mSoundText = null;
    private TextView mSleepText = null;
    private EditText mTagText = null;

    private CAlertDialog alertDialog = null;

    private boolean mIsCreate = false;

    /**
     * Working copy of the alarm time; these defaults are replaced in onCreate by the current time
     * (create) or the event's begin time (edit).
     */
    private int mHour = 8;
    private int mMinute = 30;
    /**
     * Seven weekday flags in the order AlarmEvent stores them; the repeat dialog shows them
     * rotated by one place.
     */
    private boolean[] mRepeat = new boolean[7];
    /**
     * One of the values listed in the sleep dialog's maps; 0 means none.
     */
    private int  mSleepTime = 0;

    private String mTag = null;

    private Button mDelete = null;
    private ToggleButton mOpenSwitchAlarm = null;

    private AlarmRingTone mAlarmRingTone = null;
    /**
     * Format string loaded on first use in setSleep and then kept.
     */
    private String sleepTimeFormat = null;

    /**
     * Keeps the time picker built in onCreateDialog; the method's local variable of the same name
     * is a different variable.
     */
    private CustomDateTimePickerDialog timeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alarm_edit);

        Intent intent = getIntent();

        if(intent != null) {
            // Both extras fall back to defaults, so a bare intent opens the edit path with id 0.
            mIsCreate = intent.getBooleanExtra(INTENT_CREATE_ALARM, false);
            mEventId = intent.getIntExtra(PARAM_KEY_EVENTID, 0);
        }

        mTag = getString(R.string.alarm_getup);
        mTimeLayout = (LinearLayout) findViewById(R.id.alarm_edit_time);
        mTimeLayout.setOnClickListener(new TimeLayoutListener());

        mRepeatLayout = (LinearLayout) findViewById(R.id.alarm_edit_repeat);
        mRepeatLayout.setOnClickListener(new RepeatLayoutListener());

        mSoundLayout = (LinearLayout) findViewById(R.id.alarm_edit_sound);
        mSoundLayout.setOnClickListener(new SoundLayoutListener());

        mSleepLayout = (LinearLayout) findViewById(R.id.alarm_edit_sleep);
        mSleepLayout.setOnClickListener(new SleepLayoutListener());

        mAlarmSwitch = (RelativeLayout) findViewById(R.id.alarm_edit_open_close);
        mAlarmSwitch.setOnClickListener(new AlarmSwitchListner());

        mTimeText = (TextView) findViewById(R.id.alarm_edit_time_text);
        mRepeatText = (TextView) findViewById(R.id.alarm_edit_repeat_text);
        mSoundText = (TextView) findViewById(R.id.alarm_edit_sound_text);
        mSleepText = (TextView) findViewById(R.id.alarm_edit_sleep_text);
        mTagText = (EditText) findViewById(R.id.alarm_edit_title_tag_text);

        EventManager em = EventManager.getInstance();

        String title = getString(R.string.alarm_edit_title);

        // Create path: a fresh event gets type 2, status 0, the login uin when there is one, and
        // the current hour and minute as the starting time.
        if(mIsCreate) {
            //新建闹钟
            mEvt = new AlarmEvent();
            mEvt.initAlarm();
            mEvt.setType(2);

            mEvt.setStatus(0);

            title = getString(R.string.alarm_create_title);

            if(WTLoginManager.getInstance().hasLogined()) {
                mEvt.setUin(WTLoginManager.getInstance().getUin());
            }

            mSoundText.setText(mEvt.getAlarmRingTone().getRingToneName(this));

            Calendar c = Calendar.getInstance();
            mHour = c.get(Calendar.HOUR_OF_DAY);
            mMinute = c.get(Calendar.MINUTE);

        } else {
            // Edit path: the event may have been removed since the list was shown, so a null
            // result shows a toast and returns before any later code reads mEvt.
            mEvt = (AlarmEvent) em.getEventById(mEventId);

            if (mEvt == null) {
                CToast.makeText_3(this, R.string.alarm_already_deleted,
                        0).show();
                finish();
                return;
            }

            mHour = mEvt.getBeginTime().getTime().getHours();
            mMinute = mEvt.getBeginTime().getTime().getMinutes();
            mRepeat = mEvt.getWeekdayrepeat();
            mTag = mEvt.getTitle();
            mSleepTime = mEvt.getSleepTime();

            // The status is reset here as well, before the toggle below reads it.
            mEvt.setStatus(0);

            setSound(mEvt.getSoundName(this));

        }

        // Kept for the sound dialog, which is built later from this same ring tone object.
        mAlarmRingTone = mEvt.getAlarmRingTone();

        setTime(mHour, mMinute);
        setRepeat(mRepeat);
        setSleep(mSleepTime);
        setTag(mTag);

        setTopbarTitle(title);

        addBackClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }});

        addTopbarActionListener(new ConfirmBtnListener());

        mDelete = (Button) findViewById(R.id.alarm_edit_delete);

        // A new alarm has nothing to delete, so the button is hidden and gets no listener.
        if(mIsCreate) {
            mDelete.setVisibility(View.GONE);
        } else {
            mDelete.setOnClickListener(new DeleteBtnListener());
        }

        mOpenSwitchAlarm = (ToggleButton) findViewById(R.id.tbOpenCloseAlarm);
        // Checked means status 0; the save listener maps the toggle back the same way (checked to
        // 0, unchecked to 1).
        if(mEvt.getStatus() != 0) {
            mOpenSwitchAlarm.setChecked(false);
        } else {
            mOpenSwitchAlarm.setChecked(true);
        }
    }

    /**
     * A null name leaves the text as it is.
     */
    private void setSound(String strRingtone) {
        if (strRingtone != null) {
            mSoundText.setText(strRingtone);
        }
    }

    /**
     * The calendar is used only to format the time, so the date part has no effect; hour 7 and
     * minute 5 show "07:05".
     */
    private void setTime(int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        mTimeText.setText(DateUtil.formatDate(cal, "HH:mm"));
    }

    /**
     * Puts the cursor after the last character so typing continues the tag.
     */
    private void setTag(String title) {
        this.mTag = title;
        mTagText.setText(title);
        mTagText.setSelection(title.length());
    }

    /**
     * The argument is not read; the text comes from mEvt, so the flags must be pushed into mEvt
     * with setWeekdayrepeatflag before this is called, as the repeat dialog does.
     */
    private void setRepeat(boolean[] repeat) {
        mRepeatText.setText(mEvt.getWeekDayRepeatStr());
    }

    private void setSleep(int sleeptime) {
        // A non-zero value is put into the loaded format; 0 shows the fixed "none" string.
        if (sleeptime != 0) {
            if(sleepTimeFormat == null)
                sleepTimeFormat = getString(R.string.alarm_sleep_time_format);
            mSleepText.setText(String.format(
                    sleepTimeFormat,
                    sleeptime));
        } else {
            mSleepText.setText(R.string.alarm_sleep_none);
        }
    }

    @Override
    protected Dialog onCreateDialog(int type) {
        // Shared result variable for every case; each case assigns the dialog it builds.
        Dialog timeDialog = null;

        switch (type) {
            case DIALOG_TIME:
                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY, mHour);
                c.set(Calendar.MINUTE, mMinute);

                boolean is24Hour = true;

                // The picker starts at the current mHour:mMinute; on set it updates both fields
                // and the text only, and mEvt gets the time on save.
                timeDialog = this.timeDialog = new CustomDateTimePickerDialog(this,
                        new CustomDateTimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(CustomDateTimePicker mTimePicker,int year, int month, int day, int hourOfDay, int minute) {
                                mHour = hourOfDay;
                                mMinute = minute;
                                setTime(mHour, mMinute);
                            }
                        }, is24Hour, c.getTimeInMillis(), 0L,
                        2);

                break;

            case DIALOG_DELETE:
                DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletion is final at once: the event is removed, a sync runs, and the
                        // screen closes without saving.
                        EventManager em = EventManager.getInstance();
                        em.delEvent(mEvt);
                        SyncManager.getInstance().run();
                        finish();
                    }
                };

                timeDialog = DialogBuilder.buildSimpleAlertDialog(this, R.string.confirm_delete_alarm, confirmListener, null);
                break;


            case DIALOG_REPEAT:
                String[] mWeekDayNames = getResources().getStringArray(R.array.week_day_names_for_ui);
                // Rotates the flags for display: list row i shows mRepeat[(i+1)%7], so row 0 is
                // mRepeat[1] and row 6 is mRepeat[0].
                boolean[] repeats = new boolean[mRepeat.length];
                for(int i=0;i<mRepeat.length;i++) {
                    repeats[i] = mRepeat[(i+1)%mRepeat.length];
                }
                CListDialog.Builder dialogBuilder = new CListDialog.Builder(this);
                dialogBuilder.setMutipleChoiceItems(
                        mWeekDayNames,
                        repeats,
                        null)
                        .setTitle(R.string.alarm_edit_repeat_title)
                        .setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                CListDialog dlg = (CListDialog)dialog;
                                SparseBooleanArray bArray = dlg.getCheckedItemPositions();
                                // Reverses the rotation above, so list row i writes back to
                                // mRepeat[(i+1)%7], e.g. row 6 goes to mRepeat[0].
                                for(int i=0;i<mRepeat.length;i++) {
                                    mRepeat[(i+1)%mRepeat.length] = bArray.get(i);
                                }

                                // Pushed into mEvt right away because setRepeat reads its text
                                // from the event.
                                mEvt.setWeekdayrepeatflag(mRepeat);
                                setRepeat(mRepeat);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.cancel, onNegativeListener);
                timeDialog =  dialogBuilder.create();

                break;

            case DIALOG_SLEEP:
                String[] sleepStrs = getResources().getStringArray(R.array.alarm_sleep_time);
                CListDialog.Builder dialogBuilder1 = new CListDialog.Builder(this);
                // List position to stored value: position 3 gives 15, position 5 gives 30.
                final SparseIntArray mMapIdxSleep = new SparseIntArray();
                mMapIdxSleep.put(0, 0);
                mMapIdxSleep.put(1, 5);
                mMapIdxSleep.put(2, 10);
                mMapIdxSleep.put(3, 15);
                mMapIdxSleep.put(4, 20);
                mMapIdxSleep.put(5, 30);

                // Reverse map to preselect the current value; SparseIntArray.get returns 0 for a
                // missing key, so a value not listed here selects the first row.
                final SparseIntArray mMapSleepIdx = new SparseIntArray();
                mMapSleepIdx.put(0, 0);
                mMapSleepIdx.put(5, 1);
                mMapSleepIdx.put(10, 2);
                mMapSleepIdx.put(15, 3);
                mMapSleepIdx.put(20, 4);
                mMapSleepIdx.put(30, 5);

                dialogBuilder1.setSingleChoiceItems(
                        sleepStrs,
                        mMapSleepIdx.get(mSleepTime),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                CListDialog dlg = (CListDialog)dialog;
                                // Picking a row confirms it at once; there is no positive button,
                                // and the mapped value replaces mSleepTime.
                                dlg.saveContent();
                                mSleepTime = mMapIdxSleep.get(dlg.getCheckedItemPosition());
                                setSleep(mSleepTime);
                                dialog.dismiss();
                            }
                        })
                        .setTitle(R.string.alarm_edit_sleep_title)
                        .setNegativeButton(R.string.cancel,onNegativeListener);
                timeDialog =  dialogBuilder1.create();
                break;

            case DIALOG_SOUND:

                // Built from the ring tone object and the sound row text, so the shared helper can
                // update both.
                timeDialog = createSoundDialog(mAlarmRingTone,mSoundText,1,null);
                break;

            case DIALOG_ALERT:
                DialogInterface.OnClickListener confirmListener1 = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                };
                // The reference is kept in a field so the save listener can replace the message
                // after showDialog returns.
                alertDialog = DialogBuilder.buildAlertDialog(this, R.string.confirm_head_title, R.string.alarm_label_is_null, R.string.confirm,
                        confirmListener1);
                timeDialog = alertDialog;
                break;

            default:
                timeDialog = super.onCreateDialog(type);
                break;

        }

        return timeDialog;
    }

    /**
     * Shared by the repeat and sleep dialogs; dismissing leaves the fields unchanged.
     */
    DialogInterface.OnClickListener onNegativeListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            dialog.dismiss();
        }};

    class TimeLayoutListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            showDialog(DIALOG_TIME);
        }
    }

    class DeleteBtnListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            showDialog(DIALOG_DELETE);
        }
    }

    class RepeatLayoutListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(View v) {
            showDialog(DIALOG_REPEAT);
        }
    }

    class SleepLayoutListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(View v) {
            showDialog(DIALOG_SLEEP);
        }
    }

    class SoundLayoutListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(View v) {
            showDialog(DIALOG_SOUND);
        }
    }

    /**
     * Lets a tap anywhere on the row toggle the switch, as if the toggle itself were tapped.
     */
    class AlarmSwitchListner implements android.view.View.OnClickListener {
        @Override
        public void onClick(View v) {
            mOpenSwitchAlarm.performClick();
        }
    }

    // 保存按钮监听
    class ConfirmBtnListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Blocks a second tap while saving; each failed check below enables the button again,
            // and a good save closes the screen instead.
            disableTopbarActionBtn();
            String title = mTagText.getText().toString().trim();

            // The tag is trimmed first, so spaces alone count as empty; a valid tag has 1 to 70
            // characters.
            if (title != null && title.length() > 0) {
                if (title.length() <= 70) {
                    // Builds today's date at mHour:mMinute with seconds and milliseconds cleared.
                    Calendar cal = Calendar.getInstance();
                    Calendar now = Calendar.getInstance();
                    cal.set(Calendar.HOUR_OF_DAY, mHour);
                    cal.set(Calendar.MINUTE, mMinute);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);

                    //如报时判断是否在现在以后
                    if (cal.before(now)) {
                        cal.add(Calendar.DAY_OF_MONTH, 1);
                    }

                    // Begin and end are set from the same calendar, so the event has no length.
                    mEvt.setBeginTime(cal);
                    mEvt.setEndTime(cal);

                    if (mOpenSwitchAlarm.isChecked()) {
                        mEvt.setStatus(0);
                    } else {
                        mEvt.setStatus(1);

                    }
                    mEvt.setTitle(title);

                    // Repeat kind 0 is used when no weekday is set and 5 when at least one is.
                    boolean noRepeat = true;
                    for(int i=0;i<mRepeat.length;i++) {
                        if(mRepeat[i])
                            noRepeat = false;
                    }

                    mEvt.setRepeat(noRepeat? 0:5);
                    mEvt.setWeekdayrepeatflag(mRepeat);
                    mEvt.setSleepTime(mSleepTime);
                    // Logged before the save, so it shows the event state that is about to be
                    // stored.
                    LogUtil.d("have Alarm Snap:" + mEvt.haveAlarmSnap());
                    EventManager em = EventManager.getInstance();
                    // Storing comes before the sync run, so the sync sees the saved event.
                    em.saveOrUpdate(mEvt);
                    SyncManager.getInstance().run();

                    LogUtil.f().I("Save alarm success" +
                            ", alarm id=" + mEvt.getId()
                    + " next time=" + mEvt.getNextAlarmOccureTimeString());
                    finish();
                } else {
                    // showDialog builds the alert through onCreateDialog on first use, which sets
                    // alertDialog, so the message can be changed on the next line.
                    showDialog(DIALOG_ALERT);
                    alertDialog.setMessage(String.format(getString(R.string.alarm_label_exceeds_70),title.length()));
                    enableTopbarActionBtn();
                }
            } else {
                // Same alert, shown with the empty-tag message.
                showDialog(DIALOG_ALERT);
                alertDialog.setMessage(getString(R.string.alarm_label_is_null));
                enableTopbarActionBtn();

            }
        }
    }
    }
