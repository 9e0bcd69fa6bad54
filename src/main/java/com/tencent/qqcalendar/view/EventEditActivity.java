/*
 * Screen for creating or editing a ScheduleEvent. It loads the event by an id from the intent, or
 * builds a fresh one, then shows its title, note, begin and end time, reminders, repeat and sound,
 * and writes them back through EventManager before running SyncManager. onClick maps each form row
 * to a managed dialog id, onCreateDialog builds each dialog, and onPrepareDialog refreshes the
 * reminder dialogs before every show. Dialog listeners change the shared beginTime, endTime and
 * currentEvent, then redraw through initDate, showRepeatDivByCondition and the label setters.
 * Saving starts from the top bar action, which disables its button first and enables it again when
 * validation fails.
 */
package com.tencent.qqcalendar.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.common.view.dialog.CAlertDialog;
import com.tencent.common.view.dialog.CListDialog;
import com.tencent.common.view.dialog.CToast;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.manager.ClickFlowManager;
import com.tencent.qqcalendar.manager.EventManager;
import com.tencent.qqcalendar.manager.SyncManager;
import com.tencent.qqcalendar.pojos.AlarmRingTone;
import com.tencent.qqcalendar.pojos.Event;
import com.tencent.qqcalendar.pojos.Remind;
import com.tencent.qqcalendar.pojos.ScheduleEvent;
import com.tencent.qqcalendar.util.DateUtil;
import com.tencent.qqcalendar.util.DialogBuilder;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.widgt.wheelview.CustomDatePicker;
import com.tencent.qqcalendar.widgt.wheelview.CustomDatePickerDialog;
import com.tencent.qqcalendar.widgt.wheelview.CustomDateTimePicker;
import com.tencent.qqcalendar.widgt.wheelview.CustomDateTimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EventEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Ids passed to showDialog. Each one selects a branch in onCreateDialog, and the two reminder
     * ids also select a branch in onPrepareDialog.
     */
    private static final int DIALOG_ALERT = 1;
    private static final int DIALOG_SET_BEGINTIME = 2;
    private static final int DIALOG_SET_ENDTIME = 3;
    private static final int DIALOG_DELETE_CONFIRM = 4;
    private static final int DIALOG_SET_BEGINDATE = 5;
    private static final int DIALOG_BEFORE_REMIND = 6;
    private static final int DIALOG_ALL_DAY = 7;
    private static final int DIALOG_BEFORE_REPEAT = 8;

    private static final int DIALOG_SOUND = 9;

    /**
     * Set the first time DIALOG_ALERT is built. saveEvent calls setMessage on it right after
     * showDialog, so it relies on that first build having happened.
     */
    private CAlertDialog alertDialog = null;
    private RelativeLayout allDayLayout;
    private CheckBoxBtn allDayCheckbox;
    private LinearLayout repeatLayout;
    private LinearLayout endTimeLayout;
    private View endTimeDiv;
    private View repeatDiv;
    private TextView beginTimeLabelView;
    private TextView beginTimeTextView;
    private TextView endTimeTextView;
    private TextView remindTextView;
    private TextView repeatTextView;
    private TextView mSoundText;
    private EditText titleEditText;

    private EditText noteEditText;

    /**
     * The four reminder arrays stay null until their dialog is first built, when they are loaded
     * from resource arrays.
     */
    private String[] beforeRemindLabels = null;
    private int[] beforeRemindSeconds = null;

    private String[] alldayRemindLabels = null;
    private int[] allRemindSeconds = null;

    /**
     * Each selection array is one longer than its seconds array because slot 0 is the "no
     * reminder" entry. Slot i+1 mirrors seconds entry i.
     */
    private boolean[] beforRemindSelections = null;
    private boolean[] allDaySelections = null;

    /**
     * Null means the event has no end time, and the end label then shows the "none" string.
     */
    private Calendar endTime;
    private ScheduleEvent currentEvent;

    private CustomDatePickerDialog beginDatePickerDialog = null;

    private CustomDateTimePickerDialog beginDateTimePickerDialog = null;
    private CustomDateTimePickerDialog endDatetimePickerDialog = null;

    private AlarmRingTone mAlarmRingTone = null;

    public static final String PARAM_CREATE = "PARAM_CREATE";

    private Calendar beginTime;

    /**
     * Copy of beginTime taken when all-day is switched on, so the time of day can be restored when
     * it is switched off again.
     */
    private Calendar mBackupBeginTime;

    /**
     * Only the keys are used: the ids of the form rows that initUi wires to this activity's
     * onClick. The values are null.
     */
    private static final Map<Integer, Class> formItemsMap = new HashMap<Integer, Class>();
    static {
        formItemsMap.put(R.id.edit_event_begin_time, null);
        formItemsMap.put(R.id.edit_event_end_time, null);
        formItemsMap.put(R.id.edit_event_repeat, null);
        formItemsMap.put(R.id.edit_event_before_remind, null);
        formItemsMap.put(R.id.edit_event_sound, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_event);

        beginTimeLabelView = (TextView) findViewById(R.id.tv_edit_event_begin_time_label);
        allDayCheckbox = (CheckBoxBtn) findViewById(R.id.edit_event_allday_checkbox);
        allDayLayout = (RelativeLayout) findViewById(R.id.edit_event_allday_switch);
        endTimeLayout = (LinearLayout) findViewById(R.id.edit_event_end_time);
        endTimeDiv = (View) findViewById(R.id.edit_event_endtime_divider);
        repeatLayout = (LinearLayout) findViewById(R.id.edit_event_repeat);
        repeatDiv = (View) findViewById(R.id.id_repeat_divider);

        beginTimeTextView = (TextView) findViewById(R.id.tv_edit_event_begin_time); // 日程开始时间
        endTimeTextView = (TextView) findViewById(R.id.tv_edit_event_end_time); // 日程结束时间
        remindTextView = (TextView) findViewById(R.id.tv_edit_event_remind); // 提醒
        repeatTextView = (TextView) findViewById(R.id.tv_edit_event_repeat);
        titleEditText = (EditText) findViewById(R.id.et_edit_event_title); // 标题
        noteEditText = (EditText) findViewById(R.id.et_edit_event_note); // 备注
        mSoundText = (TextView) findViewById(R.id.tv_edit_event_sound);

        // A missing "begin" extra reads as 0, which keeps the current time. initUi later replaces
        // beginTime for both new and stored events.
        long begin = getIntent().getLongExtra("begin", 0);
        beginTime = Calendar.getInstance();
        if (begin != 0) {
            beginTime.setTimeInMillis(begin);
        }
        initUi();
    }

    /**
     * Switches the existing begin date-time picker between mode 1, which the log calls day mode,
     * for all-day events and mode 0 otherwise. It does nothing while that picker has not been
     * built.
     */
    private void changeBeginDateMode() {
        if (beginDateTimePickerDialog != null) {
            ScheduleEvent evt = getCurrentEvent();
            if (evt.isAllDayEvent()) {
                LogUtil.d("set day mode");
                beginDateTimePickerDialog.setMode(1);
            } else {
                LogUtil.d("set normal mode");
                beginDateTimePickerDialog.setMode(0);
            }
        }
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case DIALOG_BEFORE_REMIND: {
            	CListDialog dlg = (CListDialog) dialog;
                int i;
                // default value false
                for (i = 0; i < beforRemindSelections.length; i++) {
                    beforRemindSelections[i] = false;
                }
                // Drops checks left over from the previous show before the current reminders are
                // marked again.
                dlg.clearChoices();
                long[] curBeforeRemindSeconds = getCurrentEvent().getRemindsSeconds();
                LogUtil.d("DIALOG_BEFORE_REMIND:" + curBeforeRemindSeconds.length);
                setSelections(curBeforeRemindSeconds, beforeRemindSeconds, beforRemindSelections);
                for (i = 0; i < beforRemindSelections.length; i++) {
                    dlg.setItemChecked(i, beforRemindSelections[i]);
                }
                break;
            }
            case DIALOG_ALL_DAY: {
            	CListDialog dlg = (CListDialog) dialog;
                dlg.clearChoices();
                int i;
                for (i = 0; i < allDaySelections.length; i++) {
                    allDaySelections[i] = false;
                }

                // The all-day branch reads the same reminder list from the event but matches it
                // against the all-day seconds table.
                long[] curAllDayRemindSeconds = getCurrentEvent().getRemindsSeconds();
                setSelections(curAllDayRemindSeconds, allRemindSeconds, allDaySelections);
                for (i = 0; i < allDaySelections.length; i++) {
                    dlg.setItemChecked(i, allDaySelections[i]);
                }
                break;
            }

            default:
                break;
        }
        super.onPrepareDialog(id, dialog);
    }

    // default value false.
    public static void setSelections(long[] lCurRemindSeconds, int[] lRemindSeconds, boolean[] lSelections) {
        if (lCurRemindSeconds.length == 0) {
            lSelections[0] = true;
            return;
        }
        for (long targetRemind : lCurRemindSeconds) {
            for (int j = 0; j < lRemindSeconds.length; j++) {
                if (lRemindSeconds[j] == targetRemind) {
                    lSelections[j + 1] = true;
                }
            }
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        Calendar beginCalendar;
        // The date pickers open on beginTime, falling back to now when it is null.
        if (this.beginTime != null) {
            beginCalendar = this.beginTime;
        } else {
            beginCalendar = Calendar.getInstance();
        }
        Dialog dialog = null;
        if (id == DIALOG_ALERT) {
            alertDialog = DialogBuilder.buildAlertDialog(this, R.string.confirm_head_title,
                    R.string.please_input_event_title, R.string.confirm, onNegativeListener);
            dialog = alertDialog;
        } else if (id == DIALOG_SET_BEGINDATE) {
            CustomDatePickerDialog.OnTimeSetListener onTimeSetListener = new CustomDatePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(CustomDatePicker mTimePicker, int year, int monthOfYear, int dayOfMonth) {
                    // Changes beginTime in place, so the time-of-day fields stay and only the date
                    // moves.
                    beginTime.set(Calendar.YEAR, year);
                    beginTime.set(Calendar.MONTH, monthOfYear);
                    beginTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    ScheduleEvent event = getCurrentEvent();
                    if (event.isAllDayEvent()) {
                        DateUtil.keepDate(beginTime);
                    }
                    // An end time that now falls before the begin time is cleared. For example,
                    // with end 10:00 and a new begin of 11:00 on the same day, end becomes null
                    // and its label shows "none".
                    if (endTime != null && beginTime.getTimeInMillis() > endTime.getTimeInMillis()) {
                        endTimeTextView.setText(getResources().getString(R.string.none));
                        endTime = null;
                    }
                    // Removing the dialog makes the next show rebuild it from the updated
                    // beginTime.
                    removeDialog(DIALOG_SET_BEGINDATE);
                    initDate(event);
                    showRepeatDivByCondition();
                }
            };
            beginDatePickerDialog = new CustomDatePickerDialog(this, onTimeSetListener, beginCalendar.get(Calendar.YEAR),
                    beginCalendar.get(Calendar.MONTH), beginCalendar.get(Calendar.DAY_OF_MONTH));
            dialog = beginDatePickerDialog;
        } else if (id == DIALOG_SET_BEGINTIME) {
        	boolean is24Hour = true;
            changeBeginDateMode();
            beginDateTimePickerDialog = new CustomDateTimePickerDialog(this, new CustomDateTimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(CustomDateTimePicker mTimePicker, int year, int month, int day, int hour,
                        int minute) {
                    // Builds a new Calendar from the picked fields, with seconds and milliseconds
                    // zeroed, and replaces beginTime instead of changing the old object.
                    Calendar selectedBegin = Calendar.getInstance();
                    selectedBegin.set(Calendar.YEAR, year);
                    selectedBegin.set(Calendar.MONTH, month);
                    selectedBegin.set(Calendar.DAY_OF_MONTH, day);
                    selectedBegin.set(Calendar.HOUR_OF_DAY, hour);
                    selectedBegin.set(Calendar.MINUTE, minute);
                    selectedBegin.set(Calendar.SECOND, 0);
                    selectedBegin.set(Calendar.MILLISECOND, 0);
                    beginTime = selectedBegin;
                    ScheduleEvent event = getCurrentEvent();
                    if (event.isAllDayEvent()) {
                        DateUtil.keepDate(beginTime);
                    }
                    if (endTime != null && beginTime.getTimeInMillis() > endTime.getTimeInMillis()) {
                        endTimeTextView.setText(getResources().getString(R.string.none));
                        endTime = null;
                    }
                    initDate(event);
                    showRepeatDivByCondition();
                }
            }, is24Hour, beginCalendar.getTimeInMillis(), 0L, 0);
            dialog = beginDateTimePickerDialog;
        } else if (id == DIALOG_SET_ENDTIME) {
            // The end picker opens on the current endTime, or on now when none is set. The begin
            // time is also passed to its constructor.
            Calendar calendar = endTime != null ? endTime : Calendar.getInstance();
            boolean is24Hour = true;
            changeBeginDateMode();
            endDatetimePickerDialog = new CustomDateTimePickerDialog(this, new CustomDateTimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(CustomDateTimePicker mTimePicker, int year, int month, int day, int hour, int minute) {
                    Calendar selectedEnd = Calendar.getInstance();
                    selectedEnd.set(Calendar.YEAR, year);
                    selectedEnd.set(Calendar.MONTH, month);
                    selectedEnd.set(Calendar.DAY_OF_MONTH, day);
                    selectedEnd.set(Calendar.HOUR_OF_DAY, hour);
                    selectedEnd.set(Calendar.MINUTE, minute);
                    selectedEnd.set(Calendar.SECOND, 0);
                    selectedEnd.set(Calendar.MILLISECOND, 0);
                    // Only the end picker shows hours and minutes here. Unlike the begin pickers,
                    // this listener does not compare the result with beginTime.
                    endTimeTextView.setText(DateUtil.formatDate(selectedEnd.getTime(), "MM月dd日 E HH:mm"));
                    endTime = selectedEnd;
                    showRepeatDivByCondition();
                }
            }, is24Hour, calendar.getTimeInMillis(), beginTime.getTimeInMillis(), 0);
            dialog = endDatetimePickerDialog;
        } else if (id == DIALOG_DELETE_CONFIRM) {
            DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    EventManager em = EventManager.getInstance();
                    Event event = getCurrentEvent();
                    // An event that was never stored has id 0. Then the dialog only closes, and
                    // the activity stays open.
                    if (event.getId() != 0) {
                        em.delEvent(event);
                        SyncManager.getInstance().run();
                        finish();
                    }
                }
            };
            dialog = DialogBuilder.buildAlertDialog(this, R.string.confirm_head_title, R.string.confirm_delete_event,
                    R.string.confirm, confirmListener, R.string.cancel, onNegativeListener);
        } else if (id == DIALOG_BEFORE_REMIND) {
            // The label array must have one more entry than the seconds array, because label 0 is
            // the "none" row that sits in front of the seconds.
            beforeRemindLabels = getResources().getStringArray(R.array.before_dialog_remind_label);
            beforeRemindSeconds = getResources().getIntArray(R.array.before_remind_seconds);
            beforRemindSelections = new boolean[beforeRemindSeconds.length + 1];
            CListDialog.Builder dialogBuilder = new CListDialog.Builder(this);
            dialogBuilder.setMutipleChoiceItems(beforeRemindLabels, beforRemindSelections, onRemindsClickListener)
                    .setTitle(R.string.event_before_remind)
            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                  // These lists are fields of the listener. selectedSeconds is cleared at each
                  // confirm, and the same emptyReminds instance is passed every time "none" is
                  // chosen.
                  List<Integer> selectedSeconds = new ArrayList<Integer>();
                  List<Remind> emptyReminds = new ArrayList<Remind>();
                  
                  @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    CListDialog dlg = (CListDialog) dialog;
              SparseBooleanArray checkedPositions = dlg.getCheckedItemPositions();
              // If row 0 ("none") is checked, all reminders are cleared. Otherwise row i maps to
              // seconds entry i-1: with seconds {300, 900} and rows 1 and 2 checked, 300 and 900
              // are collected.
              if(!checkedPositions.get(0)) {
                  selectedSeconds.clear();
                  for (int i=1; i<=beforeRemindSeconds.length; i++) {
                      if (checkedPositions.get(i)) {
                          selectedSeconds.add(beforeRemindSeconds[i-1]);
                      }
                  }
                  currentEvent.setReminds(Remind.buildReminds(selectedSeconds));
              } else {
                  currentEvent.setReminds(emptyReminds);
              }
              remindTextView.setText(currentEvent.getRemindStr());
              dialog.dismiss();
           }
          })
         .setNegativeButton(R.string.cancel, onNegativeListener);
            dialog = dialogBuilder.create();
        } else if (id == DIALOG_ALL_DAY) {
            // Same flow as the plain reminder dialog, but with the all-day labels and seconds
            // tables and the allDaySelections array.
            alldayRemindLabels = getResources().getStringArray(R.array.allday_dialog_remind_label);
            allRemindSeconds = getResources().getIntArray(R.array.allday_remind_seconds);
            allDaySelections = new boolean[allRemindSeconds.length + 1];
            CListDialog.Builder dialogBuilder = new CListDialog.Builder(this);
            dialogBuilder.setMutipleChoiceItems(alldayRemindLabels, allDaySelections, onRemindsClickListener)
                    .setTitle(R.string.event_before_remind)
            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                         List<Integer> selectedSeconds = new ArrayList<Integer>();
                         List<Remind> emptyReminds = new ArrayList<Remind>();
                         
                         @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                            CListDialog dlg = (CListDialog) dialog;
                         SparseBooleanArray checkedPositions = dlg.getCheckedItemPositions();
                         if(!checkedPositions.get(0)) {
                             selectedSeconds.clear();
                             for (int i=1; i<=allRemindSeconds.length; i++) {
                                 if (checkedPositions.get(i)) {
                                     selectedSeconds.add(allRemindSeconds[i-1]);
                                 }
                             }
                             currentEvent.setReminds(Remind.buildReminds(selectedSeconds));
                         } else {
                             currentEvent.setReminds(emptyReminds);
                         }
                         remindTextView.setText(currentEvent.getRemindStr());
                         dialog.dismiss();
                      }
                     })
                    .setNegativeButton(R.string.cancel, onNegativeListener);
            dialog = dialogBuilder.create();
        } else if (id == DIALOG_BEFORE_REPEAT) {
            LogUtil.d("DIALOG_BEFORE_REPEAT():");
            String[] mRepeatNames = getResources().getStringArray(R.array.event_repeat_labels);
            // Maps list positions to stored repeat values. Position 0 keeps the default 0, and the
            // table skips 5, so position 5 stores 6.
            final int[] valueArray = new int[7];

            valueArray[1] = 1;
            valueArray[2] = 2;
            valueArray[3] = 3;
            valueArray[4] = 4;
            valueArray[5] = 6;
            valueArray[6] = 7;
            // The initially checked position is the one whose value matches the stored repeat value.
            int repeat = getCurrentEvent().getRepeat();
            int selection = 0;
            // The last matching position wins, and a repeat value missing from the table leaves
            // position 0 checked. For example, a stored 6 selects position 5.
            for (int i = 0; i < valueArray.length; i++) {
                if (valueArray[i] == repeat) {
                    selection = i;
                }
            }
            CListDialog.Builder dialogBuilder = new CListDialog.Builder(this);
            dialogBuilder.setSingleChoiceItems(mRepeatNames, selection, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    CListDialog dlg = (CListDialog) dialog;
                    // The choice is applied as soon as a row is tapped. No confirm button is set,
                    // and the dialog closes right away.
                    dlg.saveContent();
                    LogUtil.d("dlg.getCheckedItemPosition():" + dlg.getCheckedItemPosition());
                    currentEvent.setRepeat(valueArray[dlg.getCheckedItemPosition()]);
                    repeatTextView.setText(currentEvent.getEventRepeatStr());
                    dialog.dismiss();
                }
            }).setTitle(R.string.alarm_edit_repeat_title).setNegativeButton(R.string.cancel, onNegativeListener);
            dialog = dialogBuilder.create();
        } 
        else if (id == DIALOG_SOUND) {
            dialog = createSoundDialog(mAlarmRingTone, mSoundText);
        }

        return dialog;
    }

    /**
     * Shared cancel handler. It only dismisses and leaves the event and fields unchanged.
     */
    private DialogInterface.OnClickListener onNegativeListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            dialog.dismiss();
        }
    };

    /**
     * The repeat row is shown only when either time is missing or both fall on the same day. With
     * begin Monday 9:00 and end Tuesday 10:00 it is hidden.
     */
    private void showRepeatDivByCondition() {
        if (beginTime == null || endTime == null || DateUtil.isSameDay(beginTime, endTime)) {
            repeatLayout.setVisibility(View.VISIBLE);
            repeatDiv.setVisibility(View.VISIBLE);
        } else {
            repeatLayout.setVisibility(View.GONE);
            repeatDiv.setVisibility(View.GONE);
        }
    }
    

    /**
     * Keeps the multi-choice reminder list consistent. Row 0 ("none") excludes every other row, at
     * most three reminders may be checked, and unchecking the last one falls back to "none".
     */
    private DialogInterface.OnClickListener onRemindsClickListener = new DialogInterface.OnClickListener() {
        byte checkSize = 0;

        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            CListDialog dlg = (CListDialog) dialog;
            // Tapping "none" clears every other check and leaves only row 0 checked.
            if (whichButton == 0) { 
                dlg.clearChoices();
                dlg.setItemChecked(0, true);
            } else {
                if (!dlg.isItemChecked(0)) {
                    SparseBooleanArray checkPoss = dlg.getCheckedItemPositions();
                    checkSize = 0;
                    // Counts entries whose value is true, because getCheckedItemPositions can also
                    // hold positions recorded as false.
                    for (int i = 0; i < checkPoss.size(); i++) {
                        if (checkPoss.get(checkPoss.keyAt(i)) == true) {
                            checkSize += 1;
                        }
                    }
                    // A fourth check is undone on the row just tapped and a toast is shown, so at
                    // most three stay checked.
                    if (checkSize > 3) {
                        dlg.setItemChecked(whichButton, false);
                        CToast.makeText_3(EventEditActivity.this, R.string.event_before_remind_more_than_3,
                                Toast.LENGTH_SHORT).show();
                    } else if (checkSize == 0) {
                        dlg.setItemChecked(0, true);
                    }
                } else {
                    // "None" was still checked when another row was picked, so it is unchecked and
                    // the new row stays.
                    dlg.setItemChecked(0, false);
                }
            }
        }
    };

    /**
     * Redraws the begin and end rows for the all-day flag. All-day shows a date-only begin label
     * and hides the end row. Timed events show hours and minutes and an end label. The checkbox is
     * set to match, and the all-day switch in onClick reads it to decide the toggle.
     */
    private void initDate(Event event) {
        if (event.isAllDayEvent()) {
            beginTimeLabelView.setText(R.string.label_date);
            beginTimeTextView.setText(DateUtil.formatDate(beginTime, "MM月dd日 E"));
            endTimeLayout.setVisibility(View.GONE);
            endTimeDiv.setVisibility(View.GONE);
            allDayCheckbox.setChecked(true);
        } else {
            beginTimeLabelView.setText(R.string.begin_time);
            beginTimeTextView.setText(DateUtil.formatDate(beginTime, "MM月dd日 E HH:mm"));
            endTimeLayout.setVisibility(View.VISIBLE);
            endTimeDiv.setVisibility(View.VISIBLE);
            // An end equal to the begin time is shown as "none", the same as no end at all.
            if (endTime == null || endTime.getTimeInMillis() == beginTime.getTimeInMillis()) {
                endTimeTextView.setText(getResources().getString(R.string.none));
            } else {
                endTimeTextView.setText(DateUtil.formatDate(endTime, "MM月dd日 E HH:mm"));
            }
            allDayCheckbox.setChecked(false);
        } 
    }

    /**
     * 0 means no id was passed, which is treated as creating a new event.
     */
    private int getEventId() {
        int eventId = getIntent().getIntExtra("com.tencent.qqcalendar.util.ExtraVar.eventId", 0);
        return eventId;
    }

    private void initUi() {
        Iterator it = formItemsMap.keySet().iterator();
        while (it.hasNext()) {
            // Each registered id must point to a LinearLayout in the layout, or the cast fails.
            int id = (Integer) it.next();
            LinearLayout view = (LinearLayout) findViewById(id);
            view.setOnClickListener(this);
        }
        initTopBar();
        // The delete button is shown only when an event id was passed in.
        if (getEventId() != 0) {
            Button deleteBtn = (Button) findViewById(R.id.event_delete_btn);
            deleteBtn.setVisibility(View.VISIBLE);
            deleteBtn.setOnClickListener(this);
        }
        allDayLayout.setOnClickListener(this);
        ScheduleEvent event = getCurrentEvent();
        // A new event starts from DateUtil.getNextHour applied to the requested begin time, with
        // no end time. A stored event takes its times and text fields from the event.
        if (event.getId() == 0) {
            beginTime = DateUtil.getNextHour(beginTime);
            endTime = null;
        } else {
            beginTime = event.getBeginTime();
            endTime = event.getEndTime();
            titleEditText.setText(event.getTitle());
            noteEditText.setText(event.getContent());
            repeatTextView.setText(event.getEventRepeatStr());
        }
        // Visibility has to be worked out after beginTime and endTime are set just above.
        showRepeatDivByCondition();
        initDate(event);
        mSoundText.setText(event.getAlarmRingTone().getRingToneName(this));
        // getCurrentEvent has already run above, so currentEvent is not null here.
        mAlarmRingTone = currentEvent.getAlarmRingTone();
        updateRemindStr();
    }

    private void updateRemindStr() {
        remindTextView.setText(getCurrentEvent().getRemindStr());
    }

    /**
     * Narrows each reminder's getTimeBefore value to int, keeping the order of getReminds.
     */
    protected int[] getRemindSeconds() {
        List<Remind> remind = getCurrentEvent().getReminds();
        int[] ret = new int[remind.size()];
        for (int i = 0; i < remind.size(); i++) {
            ret[i] = (int) remind.get(i).getTimeBefore();
        }
        return ret;
    }

    protected void DialogAlert(int stringId) {
    };

    /**
     * Validates the title and then writes the form into the event. An empty title, or one longer
     * than 70 characters, shows the alert and enables the top bar action again. A valid title
     * saves, runs sync and finishes.
     */
    private void saveEvent() {
        Event event = getCurrentEvent();
        String title = titleEditText.getText().toString().trim();
        LogUtil.d("title is" + title);
        // The title comes from toString().trim(), so any whitespace-only input fails this check.
        if (title != null && title.length() > 0) {
            if (title.length() > 70) {
                showDialog(DIALOG_ALERT);
                // The message is set after showDialog because the cached alert dialog is reused
                // for both validation messages.
                alertDialog.setMessage(String.format(getString(R.string.event_title_exceeds_70), title.length()));
                enableTopbarActionBtn();
            } else {
                event.setTitle(title);
                if (event.isAllDayEvent()) {
                	// 9点钟的定时器.
                    beginTime.set(Calendar.HOUR_OF_DAY, 9);
                }
                event.setBeginTime(beginTime);
                event.setEndTime(endTime);
                event.setType(1);
                String content = noteEditText.getText().toString();
                event.setContent(content);
                EventManager eventManager = EventManager.getInstance();
                eventManager.saveOrUpdate(event);
                SyncManager.getInstance().run();
                LogUtil.f().I(
                        "Save event success, alarm id=" + event.getId() + " title=" + event.getTitleStr() + " time="
                                + event.getTimeStrWithRepeat());
                finish();
            }
        } else {
            showDialog(DIALOG_ALERT);
            alertDialog.setMessage(getString(R.string.please_input_event_title));
            enableTopbarActionBtn();
        }
    }

    /**
     * Loads the event once and caches it in currentEvent. When no id is given, or the lookup
     * returns null, a new ScheduleEvent is built with the intent's scope and its default values.
     * Every later call returns the same object.
     */
    private ScheduleEvent getCurrentEvent() {
        if (currentEvent == null) {
            EventManager eventManager = EventManager.getInstance();
            ScheduleEvent event = null;
            int eventId = getEventId();
            if (eventId != 0) {
                event = (ScheduleEvent) eventManager.getEventById(eventId);
            }
            if (event == null) {
                ScheduleEvent e = new ScheduleEvent();
                e.setScope(getScope());
                e.initDefaultValue();
                event = e;
            }
            currentEvent = event;
        }
        return currentEvent;
    }

    private int getScope() {
        // Uses 11 when the intent has no scope extra.
        return getIntent().getIntExtra("com.tencent.qqcalendar.util.ExtraVar.eventScope", 11);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Adds the request code to the outgoing intent so the started activity can read it from
        // its extras.
        intent.putExtra("requestCode", requestCode);
        super.startActivityForResult(intent, requestCode);
    }

    private void initTopBar() {
        addBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The save button is disabled before saveEvent runs, so repeat taps do nothing. Every
        // failing validation path enables it again.
        addTopbarActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableTopbarActionBtn();
                saveEvent();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reported after the default back handling has run.
        ClickFlowManager.getInstance().reportEvent("android.home_page.clock.custom.cancel");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        ScheduleEvent evt = getCurrentEvent();
        if (id == R.id.edit_event_begin_time) {
            LogUtil.d("begin time clicked");
            // All-day events open the date-only picker and timed events open the date-time picker.
            // Either way, a picker that already exists is moved to the current beginTime first,
            // because the cached instance is reused.
            if (evt.isAllDayEvent()) {
                if (beginDatePickerDialog != null) {
                    beginDatePickerDialog.setCurrentDate(beginTime);
                }
                showDialog(DIALOG_SET_BEGINDATE);
            } else {
                if (beginDateTimePickerDialog != null) {
                    LogUtil.d("beginDateTimePickerDialog setCurrentTime");
                    beginDateTimePickerDialog.setCurrentTime(beginTime.getTimeInMillis());
                }
                showDialog(DIALOG_SET_BEGINTIME);
            }
        } else if (id == R.id.edit_event_end_time) {
            LogUtil.d("end time clicked");
            // showDialog runs first so the picker exists by the time the block below adjusts it,
            // even on the first tap.
            showDialog(DIALOG_SET_ENDTIME);
            if (endDatetimePickerDialog != null && beginTime != null) {
                LogUtil.d("end time set start time");
                Calendar calendar;
                // The end picker opens on endTime only when it is after beginTime. Otherwise it
                // opens on a copy of beginTime, and clone keeps the shared Calendars unchanged.
                if (endTime != null && endTime.compareTo(beginTime) > 0) {
                    calendar = (Calendar) endTime.clone();
                } else {
                    calendar = (Calendar) beginTime.clone();
                }
                endDatetimePickerDialog.setCurrentTime(calendar.getTimeInMillis());
                endDatetimePickerDialog.setStartTime(beginTime.getTimeInMillis());
                // For a repeating event the end picker gets beginTime passed through
                // DateUtil.keepDate as its end bound. For a non-repeating event it gets 0L.
                if (evt.getRepeat() != 0) {
                	Calendar newBeginTime = (Calendar)beginTime.clone();
                	DateUtil.keepDate(newBeginTime);
                	LogUtil.d("set endTime");
                    endDatetimePickerDialog.setEndTime(newBeginTime.getTimeInMillis());
                } else {
                    endDatetimePickerDialog.setEndTime(0L);
                    LogUtil.d("cancel endtime");
                }

            }
        } else if (id == R.id.edit_event_before_remind) {
            LogUtil.d("edit_event_before_remind clicked");
            // All-day events use the all-day reminder table and timed events use the plain one.
            if (evt.isAllDayEvent()) {
                showDialog(DIALOG_ALL_DAY);
            } else {
                showDialog(DIALOG_BEFORE_REMIND);
            }
        } else if (id == R.id.edit_event_repeat) {
            LogUtil.d("edit repeat clicked");
            showDialog(DIALOG_BEFORE_REPEAT);
        } else if (id == R.id.edit_event_sound) {
            LogUtil.d("edit sound clicked");
            showDialog(DIALOG_SOUND);
        } else if (id == R.id.event_delete_btn) {
            LogUtil.d("edit alarm clicked");
            showDialog(DIALOG_DELETE_CONFIRM);
        } else if (id == R.id.edit_event_allday_switch) {
            LogUtil.d("edit all day");
            ScheduleEvent e = getCurrentEvent();
            // The checkbox still shows the state before this tap, because initDate sets it, so the
            // flag is inverted here: unchecked turns all-day on.
            e.setAllday(allDayCheckbox.isChecked() ? 0 : 1);
            if(e.isAllDayEvent()) {
            	// Turning all-day on saves the full begin time first, then passes beginTime
            	// through DateUtil.keepDate.
            	mBackupBeginTime = (Calendar)beginTime.clone();
            	DateUtil.keepDate(beginTime);
            } else {
            	if (mBackupBeginTime != null) {
            		// Turning all-day off keeps the date now in beginTime and takes the time of
            		// day from the backup. For example, with a backup of the 5th at 14:30 and the
            		// 8th chosen while all-day, the result is the 8th at 14:30.
            		Calendar restored = (Calendar)mBackupBeginTime.clone();
            		restored.set(Calendar.YEAR, beginTime.get(Calendar.YEAR));
            		restored.set(Calendar.MONTH, beginTime.get(Calendar.MONTH));
            		restored.set(Calendar.DAY_OF_MONTH, beginTime.get(Calendar.DAY_OF_MONTH));
            		beginTime = restored;
            	}
            	
            }
            
            initDate(e);
            // Reminders are reset through initEventRemind after each toggle and the label is
            // redrawn, because timed and all-day events use different reminder tables.
            e.initEventRemind();
            updateRemindStr();
            changeBeginDateMode();
        } else {
            LogUtil.d("edit alarm clicked");
        }
    }
}
