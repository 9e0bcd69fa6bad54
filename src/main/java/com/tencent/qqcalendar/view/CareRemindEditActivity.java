/*
 * Lets the user write a care reminder and send it to chosen friends through a server request, or
 * open an existing stored reminder to view, edit or delete it locally. onCreate builds the manager
 * and binds the views in initUI. initState then takes the create path or the edit path, depending
 * on whether the event cached by getCurrentEvent has id 0. Tapping the top-bar action disables
 * that button and runs saveContent, which checks the input and then either calls saveToServer or
 * saves the edited event and syncs. Server replies go through mRequestListener to handleResponse,
 * which posts codes to mUpdateHandler; the handler closes the progress dialog and shows toasts,
 * syncs or finishes. mBeginTime, bRequesting and the selected uin and name arrays are shared by
 * all these steps.
 */
package com.tencent.qqcalendar.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.tencent.common.view.dialog.CAlertDialog;
import com.tencent.common.view.dialog.CProgressDialog;
import com.tencent.common.view.dialog.CToast;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.manager.ClickFlowManager;
import com.tencent.qqcalendar.manager.EventManager;
import com.tencent.qqcalendar.manager.SyncManager;
import com.tencent.qqcalendar.manager.careremind.CareRemindEditManager;
import com.tencent.qqcalendar.pojos.ActivityMember;
import com.tencent.qqcalendar.pojos.CareRemindEvent;
import com.tencent.qqcalendar.pojos.Event;
import com.tencent.qqcalendar.server.CGIHelper;
import com.tencent.qqcalendar.util.DateUtil;
import com.tencent.qqcalendar.util.DialogBuilder;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.widgt.Dialog.DialogFactory;
import com.tencent.qqcalendar.widgt.wheelview.CustomDateTimePicker;
import com.tencent.qqcalendar.widgt.wheelview.CustomDateTimePickerDialog;
import com.priridor.cache.LocalStringCache;
import com.priridor.msf.net.HttpRequestlistener;
import com.priridor.msf.net.MSFNameValuePair;
import com.priridor.util.NetUtil;
import com.priridor.wtlogin.WTLoginManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CareRemindEditActivity extends BaseActivity {
                                         // 请求好友列表
    private final int REQUEST_FRIENDS                   =  1;
    /**
     * Request codes, dialog ids and handler codes reuse small integers, but each set is read in
     * its own switch, so REQUEST_FRIENDS and DIALOG_TIME both being 1 do not clash.
     */
    private final int DIALOG_TIME                       =  1;
                                         // 关怀提醒内容有误时弹出的对话框
    private final int DIALOG_ALERT                      =  2;
                                         // 请求服务端时显示的对话框
    private final int DIALOG_PROGRESS                   =  3;
                                         // 取消提醒时弹出的对话框
    private final int DIALOG_CANCEL_REMIND              =  4;
                                        // 发送成功
    private final int HANDLER_SUCCESS                   =  1;
                                        // 发送失败
    private final int HANDLER_FAILED                    =  2;
                                        // 提醒时间过期，不能发送
    private final int HANDLER_FAILED_OVERDUE            =  3;
    private LinearLayout mRemindReceiveLayout = null;    // 接收提醒布局对象
    private LinearLayout mEditRemindFriendsLayout = null;// 提醒好友布局对象
    private LinearLayout mEditRemindTimeLayout = null;   // 提醒时间布局对象
    private EditText mRemindContent = null;              // 提醒内容输入编辑框
    private ToggleButton mRemindContentToggleButton;     // 编辑提醒信息状态切换按钮
    private TextView mRemindReceiveTitle = null;         // 接收到的提醒标题
    private TextView mRemindTime = null;                 // 显示提醒时间对象
    private TextView mRemindFriendsText = null;          // 提醒朋友名称显示对象
    private Button mCancelRemindButton = null;           // 取消提醒按钮对象，删除提醒日程
    private Button mSendRemindButton = null;             // 发送提醒按钮对象
    /**
     * The one holder of the reminder time: set in createNewRemind or editRemind, changed by the
     * picker, compared with now before sending and sent to the server in seconds.
     */
    private Calendar mBeginTime = null;                  // 提醒时间对象
    private CAlertDialog cAlertDialog = null;
    private CProgressDialog mProgressDialog = null;
    /**
     * Built on the first show and reused afterwards.
     */
    private PopupWindow mRemindContentListWindow = null; 
    /**
     * Filled from the last saved recipients when creating, or from the friend picker result; the
     * names drive the display text and the non-empty check, and the uins go to the server.
     */
    private String[] mSelectedUins = null;               // 要提醒好友qq号码
    private String[] mSelectedNames = null;              // 要提醒的好友姓名
    private List<String> mRemindContentList = null;      // 提醒信息列表
    /**
     * True from the moment a send starts until either listener callback runs; taps in between are
     * refused with a toast.
     */
    private boolean bRequesting = false;
    /**
     * Cached by getCurrentEvent so every caller works on the same event object.
     */
    private CareRemindEvent mCareRemindEvent = null;
    private CareRemindEditManager mEditManager = null;   // 业务管理对象

    // 重载父类方法，响应返回键
    @Override
    public void onBackPressed() {
        // The cancel statistic is reported on every back press, including while editing an
        // existing reminder.
        super.onBackPressed();
        // 汇报取消关怀提醒日程，统计使用
        ClickFlowManager.getInstance().reportEvent("android.calendar.care_remind.send.cancel");
    }

    /**
     * Copies the picked fields into mBeginTime and zeroes seconds and milliseconds, so a time
     * picked as 14:05 is stored, compared and sent as exactly 14:05:00.000.
     */
    private CustomDateTimePickerDialog.OnTimeSetListener onTimeSetListener = new CustomDateTimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(CustomDateTimePicker picker, int year, int mon, int day, int hour, int minute) {
            // 设置时间
            mBeginTime.set(Calendar.YEAR, year);
            mBeginTime.set(Calendar.MONTH, mon);
            mBeginTime.set(Calendar.DATE, day);
            mBeginTime.set(Calendar.HOUR_OF_DAY, hour);
            mBeginTime.set(Calendar.MINUTE, minute);
            mBeginTime.set(Calendar.SECOND, 0); 
            mBeginTime.set(Calendar.MILLISECOND, 0);   
            // 更新文本内容为新的显示时间 
            mRemindTime.setText(DateUtil.formatDate(mBeginTime, "MM月dd日 E HH:mm"));
        }
    };

    /**
     * Shows or hides the preset content list from the toggle state; dismissing the popup unchecks
     * the toggle again, which routes back here to hide.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.isChecked()) {
                showRemindContentList();
            } else {
                hideRemindContentList();
            }
        }
    };
    
    /**
     * Created in a field initializer, so it runs on the looper of the thread that builds the
     * activity; every message first closes the progress dialog that saveToServer opened.
     */
    private Handler mUpdateHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            switch (msg.what){
            case HANDLER_SUCCESS:
                // 显示提醒信息发送成功提示
                showToast(R.string.add_care_remind_success);
                // On success: sync, remember these recipients as defaults for the next new
                // reminder, then close.
                SyncManager.getInstance().run();
                mEditManager.saveLastRemindFriends(mSelectedUins, mSelectedNames);
                finish();
                break;
            case HANDLER_FAILED:
                // String.valueOf on a null obj gives "null", so a missing server message, such as
                // handleError(null) or the JSON failure path that sends no obj, falls back to the
                // generic failure text.
                String message = String.valueOf(msg.obj);
                if(TextUtils.isEmpty(message) || message.trim().trim().toLowerCase().equals("null")){
                    message = getString(R.string.friend_remind_failed);
                }
                showToast(message);
                break;
            case HANDLER_FAILED_OVERDUE:
                // 显示提醒已经过期的提示
                showToast(R.string.friend_remind_overdue);
                break;
            }
            super.handleMessage(msg);
        }
    };
    
    // 创建退出添加提醒对话框时的按钮响应类
    private DialogInterface.OnClickListener onNegativeListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
            dialog.dismiss();
        }
    };    
        
    // 服务端请求监听类
    private HttpRequestlistener mRequestListener = new HttpRequestlistener() {
        @Override
        public void handleResponse(String response, long coseTime) {
            // 关怀提醒发送完毕
            bRequesting = false;
            // bRequesting is cleared before the response is parsed, so the user can send again
            // after any reply.
            CareRemindEditActivity.this.handleResponse(response);
        }
        
        @Override
        public void handleError(String msg) {
            // 关怀提醒请求出错
            enableTopbarActionBtn();
            // The error path re-enables the action button here because the handler does not.
            bRequesting = false;
            Message message = mUpdateHandler.obtainMessage(HANDLER_FAILED,msg);
            message.sendToTarget();
        }
    };


    // ListView的OnItemClickListener监听事件
    private AdapterView.OnItemClickListener mListViewOnItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Fills the edit box with the chosen preset and puts the cursor at its end; dismissing
            // the window also unchecks the toggle through the dismiss listener.
            String content = mRemindContentList.get(position);
            // 设置选择的提醒内容，并把光标置于显示内容的末尾
            mRemindContent.setText(content);
            if(content!=null && content.length()!=0){
                mRemindContent.setSelection(content.length());
            }
            // 取消PupupWindow显示
            mRemindContentListWindow.dismiss();
        }
    };
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.care_remind_edit);
        // Must exist before initUI and initState, because createNewRemind reads the last
        // recipients from it.
        mEditManager = new CareRemindEditManager(this);
        initUI();
        initState();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQUEST_FRIENDS is handled. Any result code with non-null data is accepted, and
        // both arrays are replaced even if the extras are absent; empty display text becomes the
        // "no friend selected" placeholder.
        switch(requestCode){
        case REQUEST_FRIENDS:
            if(data != null){
                mSelectedUins = data.getStringArrayExtra("uins");
                mSelectedNames = data.getStringArrayExtra("names");
                String text = mEditManager.getRemindFriendText(this, mSelectedNames);
                if(TextUtils.isEmpty(text)){
                    text = getString(R.string.friend_remind_friend_no_select);
                }
                mRemindFriendsText.setText(text);
            }
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // showDialog reuses the dialog instance, so on each show the picker is reset to the
        // current mBeginTime rather than the time it held when first built.
        switch (id) {
        case DIALOG_TIME:    
            CustomDateTimePickerDialog dlg = (CustomDateTimePickerDialog) dialog;
            dlg.setCurrentTime(mBeginTime.getTimeInMillis());
            break;
        }
        super.onPrepareDialog(id, dialog);
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {        
        Dialog dialog;
        switch (id) {
        case DIALOG_TIME:
            boolean is24Hour = true;
            dialog = getCustomDateTimePickerDialog(is24Hour);
            break;
        case DIALOG_ALERT:
            cAlertDialog = DialogBuilder.buildAlertDialog(this, R.string.confirm_head_title, 
                    R.string.friend_remind_content_hind,R.string.confirm, onNegativeListener);
            dialog = cAlertDialog;
            break; 
        case DIALOG_PROGRESS:
            if (mProgressDialog == null) {
                mProgressDialog = DialogFactory.getFactory().createProgressDialog(this,
                        R.string.friend_remind_loading);
            }
            dialog = mProgressDialog;   
            break;
        case DIALOG_CANCEL_REMIND:
            dialog = createCancelDialog();
            break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }
    
    /**
     * The confirm button checks the network first and, without it, shows the network settings
     * dialog and keeps the activity open. With a network, it deletes only an event whose id is
     * non-zero, then syncs and finishes; for id 0 it only dismisses.
     */
    private Dialog createCancelDialog() {
        DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (!NetUtil.hasAvailableNet()) {
                    DialogFactory.getFactory().createSettingNetDialog(CareRemindEditActivity.this,
                            R.string.not_cancel_remind_without_net).show();
                } else {
                    EventManager em = EventManager.getInstance();
                    Event event = getCurrentEvent();
                    if (event.getId() != 0) {
                        em.delEvent(event);
                        SyncManager.getInstance().run();
                        finish();
                    }
                }
            }
        };
        return DialogBuilder.buildAlertDialog(this, R.string.confirm_head_title,
                R.string.confirm_cacel_event, R.string.confirm, confirmListener,
                R.string.cancel, onNegativeListener);
    }

    private CustomDateTimePickerDialog getCustomDateTimePickerDialog(boolean is24Hour) {
        // The trailing 0L and 0 arguments are passed through unchanged to the picker dialog.
        CustomDateTimePickerDialog dlg =
            new CustomDateTimePickerDialog(this, onTimeSetListener, is24Hour, mBeginTime
                    .getTimeInMillis(), 0L, 0 );
        return dlg;
    }
        
    private void initUI() {
        addBackClickListener();
        // 初始化所有UI对象
        mEditRemindFriendsLayout = (LinearLayout) findViewById(R.id.llayCareRemindEditFriends);
        mEditRemindTimeLayout = (LinearLayout) findViewById(R.id.llayCareRemindEditTime);
        mRemindReceiveLayout = (LinearLayout) findViewById(R.id.care_remind_receive_layout);
        mRemindContent = (EditText) findViewById(R.id.etCareRemindEditContent);
        mRemindContentToggleButton = (ToggleButton) findViewById(R.id.care_reminder_content_list);
        mRemindReceiveTitle = (TextView) findViewById(R.id.care_remind_receive_title);
        mRemindTime = (TextView) findViewById(R.id.tvCareRemindEditTime);
        mRemindFriendsText = (TextView) findViewById(R.id.tvCareRemindEditFriends);
        mSendRemindButton = (Button) findViewById(R.id.top_bar_action);
        mCancelRemindButton = (Button) findViewById(R.id.btnCareRemindDelete);
        // 为编辑按钮增加事件监听器
        ItemClickListener mItemClickListener = new ItemClickListener();
        mEditRemindFriendsLayout.setOnClickListener(mItemClickListener);
        mEditRemindTimeLayout.setOnClickListener(mItemClickListener);
        mSendRemindButton.setOnClickListener(mItemClickListener);
        mRemindContentToggleButton.setOnCheckedChangeListener(mOnCheckChangeListener);
        // Called here to load and cache the event early; the cancel button gets its listener only
        // in editRemind.
        getCurrentEvent();
    }
    
    private void initState() {
        CareRemindEvent event = getCurrentEvent();
        // The path is chosen by the cached event's id, so an intent id whose event can't be found
        // falls back to whatever id initDefaultValue sets.
        if (event.getId() == 0) {
            createNewRemind(event);
        } else {
            editRemind(event);
        }
    }
    
    private void createNewRemind(CareRemindEvent event){
        // A new reminder starts at DateUtil.getNextHour of now; recipients are preloaded from the
        // last successful send.
        mBeginTime = DateUtil.getNextHour(Calendar.getInstance());	
		// 设置发送提醒的好友信息
	    String uins = mEditManager.getLastRemindFriends();
	    mSelectedNames = mEditManager.getLastRemindNickNames(uins);
	    mSelectedUins = mEditManager.getLastRemindUins(uins);
		String text = mEditManager.getRemindFriendText(this, mSelectedNames);
        // The layout's default friend text is replaced only when the saved names give non-empty
        // text.
        if(!TextUtils.isEmpty(text)){
            mRemindFriendsText.setText(text);
        }
        event.setBeginTime(mBeginTime);
        // 设置提醒的时间信息
        mRemindTime.setText(DateUtil.formatDate(mBeginTime, 
                "MM月dd日 E HH:mm"));
        // A new reminder has nothing to cancel, so the delete button is hidden.
        mCancelRemindButton.setVisibility(View.GONE);
    }
    
    private void editRemind(CareRemindEvent event){
        mBeginTime = event.getBeginTime();
        // 设置提醒的时间信息
        mRemindTime.setText(DateUtil.formatDate(mBeginTime, 
                "MM月dd日 E HH:mm"));
        // 设置取消提醒按钮可见性和可用性
        mCancelRemindButton.setVisibility(View.VISIBLE);
        mCancelRemindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击删除对应事件
                showDialog(DIALOG_CANCEL_REMIND);
            }
        });
        mRemindContent.setText(event.getTitle());
        List<ActivityMember> members = event.getActivityMembers();
        String huin = event.getHuin();
        if (huin != null && huin.equals(event.getUin())) {
            // 查看自己提醒好友
            LogUtil.d("I Remind Friend...");
            mEditRemindFriendsLayout.setVisibility(View.VISIBLE);
            mEditRemindFriendsLayout.setEnabled(false);
            mRemindReceiveLayout.setVisibility(View.GONE);
            mRemindFriendsText.setText(mEditManager.getRemindNames(members));
            // Example: begin at 09:00 while now is 10:00 gives before() true, so
            // setViewEnable(false) disables send, cancel, content and time editing.
            boolean isRemindExpired = mBeginTime.before(Calendar.getInstance());
            setViewEnable(isRemindExpired? false:true);
        } else if (huin != null && !huin.equals(event.getUin())) {
            // 好友提醒自己
            LogUtil.d("Friend Remind Me..");
            mRemindReceiveLayout.setVisibility(View.VISIBLE);
            mEditRemindFriendsLayout.setVisibility(View.GONE);
            mRemindReceiveTitle.setText(getReminderTitle(event, members));
        }
    }

    private StringBuilder getReminderTitle(CareRemindEvent event, List<ActivityMember> members) {
        StringBuilder title = new StringBuilder();
        // The title is the host nickname only when the event has members; otherwise it stays
        // empty.
        if (members != null && !members.isEmpty()) {
            title.append(event.getHostNick());
        }
        return title;
    }
    
    private void setViewEnable(boolean enable){
        mCancelRemindButton.setEnabled(enable);
        mRemindFriendsText.setEnabled(enable);
        mRemindContent.setEnabled(enable);
        mEditRemindTimeLayout.setEnabled(enable);
        mSendRemindButton.setEnabled(enable); 
    }
    
    private void saveContent() {
        // Checks run in order: empty content, length over 60, past time, then the new or edit
        // path. Each early return re-enables the action button, which the click handler disabled.
        LogUtil.d("save CareReminder Content...");
        // Trimmed before checking, so "  hi  " counts as "hi" with length 2, and content of only
        // spaces counts as empty.
        String content = mRemindContent.getText().toString().trim();
        // 检测提醒内容是否为空
        if (content == null || content.length() == 0) {
            // showDialog runs first because the first call builds cAlertDialog in onCreateDialog;
            // calling setMessage before it could find the field still null.
            showDialog(DIALOG_ALERT);
            cAlertDialog.setMessage(getString(R.string.friend_remind_content_is_null));
            enableTopbarActionBtn();
            return;
        }else if(content.length() > 60){
            showDialog(DIALOG_ALERT);
            cAlertDialog.setMessage(String.format(getString(R.string.care_remind_content_is_exceed), 
                  content.length()));
            enableTopbarActionBtn();
            return;
        }
        // 判断提醒时间是否已经过期
        Calendar now = Calendar.getInstance();
        if (mBeginTime.before(now)) {
            // Sent through the handler so the user sees the same toast as a server-reported
            // overdue reply.
            mUpdateHandler.sendEmptyMessage(HANDLER_FAILED_OVERDUE);
            enableTopbarActionBtn();
            return;
        }
        // 添加提醒日程
        if (getEventId() == 0) {
            // 必须选择提醒好友
            if (mSelectedNames == null || mSelectedNames.length == 0) {
                showDialog(DIALOG_ALERT);
                cAlertDialog.setMessage(String.format(getString(R.string.friend_remind_no_friends),
                        content.length()));
                enableTopbarActionBtn();
                return;
            }
            // 获取QQ号码
            String uin = WTLoginManager.getInstance().getUin();
            // With no uin, the login screen is opened and nothing is sent.
            if(uin == null) {
                Intent intent = new Intent (this, LoginActivity.class);
                startActivity(intent);
                enableTopbarActionBtn();
            }else{
                // 上一次请求还没有结束，点击无效
                if(bRequesting){
                    CToast.makeText(this, R.string.friend_remind_requesting,
                            Toast.LENGTH_SHORT).show();
                    enableTopbarActionBtn();
                    return;
                }
                if (!WTLoginManager.getInstance().hasLogined()) {
                    CToast.makeText(this, R.string.friend_remind_friend_no_login, 
                            Toast.LENGTH_SHORT).show();
                    enableTopbarActionBtn();
                    return;
                }
                // 把提醒信息发送到服务端
                saveToServer();
            }
        } else {
            // 更新已有提醒: stored and synced, as a cancel deletes it
            CareRemindEvent event = getCurrentEvent();
            event.setTitle(content);
            event.setBeginTime(mBeginTime);
            EventManager.getInstance().saveOrUpdate(event);
            SyncManager.getInstance().run();
            setResult(RESULT_OK);
            finish();
        }
    }

    // 获取要更新的数据
    private CareRemindEvent getCurrentEvent(){
        // Loads once: takes the id from the intent, looks it up and casts it to CareRemindEvent,
        // and falls back to a new default event when the id is 0 or the lookup returns null.
        if (mCareRemindEvent == null) {
            CareRemindEvent event = null;
            EventManager em = EventManager.getInstance();
            int id = getEventId();
            if (id != 0) {
                event = (CareRemindEvent)em.getEventById(id);
            }
            if (event == null) {
                event = new CareRemindEvent();
                event.initDefaultValue();
            }
            mCareRemindEvent = event;
        }
        return mCareRemindEvent;
    }

    private int getEventId() {
        // Returns 0 when the extra is absent, which every caller treats as a new reminder.
        return getIntent().getIntExtra("com.tencent.qqcalendar.util.ExtraVar.eventId", 0);
    }

    private void saveToServer() {
        // Without a network, only the settings dialog appears and the button is re-enabled;
        // bRequesting stays false.
        if (!NetUtil.hasAvailableNet()){
            DialogFactory.getFactory().createSettingNetDialog(this,
                    R.string.network_is_useless).show();
            enableTopbarActionBtn();
        } else {
            bRequesting = true; // 消息发送中，防止连续发送
            // 把提醒信息发送到服务端
            String content = mRemindContent.getText().toString();
            List<MSFNameValuePair> nameValuePairs = new ArrayList<MSFNameValuePair>();
            MSFNameValuePair pairs = new MSFNameValuePair("uin", WTLoginManager.getInstance().getUin());
            nameValuePairs.add(pairs);
            pairs = new MSFNameValuePair("fuin", mEditManager.getFuins(mSelectedUins));
            nameValuePairs.add(pairs);
            pairs = new MSFNameValuePair("content", content);
            nameValuePairs.add(pairs);
            // The time is sent as whole seconds, for example 1700000000123 ms becomes
            // "1700000000".
            pairs = new MSFNameValuePair("begin", String.valueOf((mBeginTime.getTimeInMillis()/1000)));
            nameValuePairs.add(pairs);
            CGIHelper.getHelper().addCareRemind(nameValuePairs, mRequestListener);
            // The progress dialog opens after the request is issued; mUpdateHandler dismisses it
            // when any result code arrives.
            showDialog(DIALOG_PROGRESS);
        }
    }
    
    private Intent createGoToFriendSelectIntent() {
        Intent intent = null;
        // When not logged in, the login screen is opened with the picker as its next activity and
        // the reminder source, so the user reaches the picker afterwards.
        if (!WTLoginManager.getInstance().hasLogined()) {
            intent = new Intent(this,LoginActivity.class);
            intent.putExtra("jump_activity",FriendSelectActivity.class);
            intent.putExtra("sourceFrom", FriendSelectActivity.Source.Remind.name());
        }else{
            intent = new Intent(this,FriendSelectActivity.class);
        }
        // 如果上一次有选择过提醒好友，发送其uin号码给下一个Activity
        intent.putExtra("uins", mSelectedUins);
        intent.putExtra("platform", 0 );
        intent.putExtra("max_numbers", 10 );
        return intent;
    }

    
    // ItemClickListener内部类实现浏览模式事件监听接口
    private class ItemClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            Intent intent; 
            switch(v.getId()){
            case R.id.llayCareRemindEditFriends:
                // 朋友选择
                intent = createGoToFriendSelectIntent();
                startActivityForResult(intent, REQUEST_FRIENDS);
                createGoToFriendSelectIntent();
                break;
            case R.id.llayCareRemindEditTime:
                // 选择提醒时间
                showDialog(DIALOG_TIME);
                break;
            case R.id.top_bar_action:
                // 发送提醒信息
                disableTopbarActionBtn();
                saveContent();
                break;
            }
        }
    }
    
    private void handleResponse(String response){
        // Code 0 means success and -410620 takes the overdue path; any other code is a failure
        // that uses the server's "message" when present. removeMessages before each send leaves at
        // most one pending message of that kind.
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jb = new JSONObject(response);
                int errorCode = jb.getInt("code");
                if(errorCode == 0){
                    // 上报提醒朋友服务端应答，统计使用
                    ClickFlowManager.getInstance().reportEvent("android.calendar.care_remind.send.success"); 
                    mUpdateHandler.removeMessages(HANDLER_SUCCESS);
                    mUpdateHandler.sendEmptyMessage(HANDLER_SUCCESS);
                } else if(errorCode == -410620){
                    // 提醒时间已经过期
                    mUpdateHandler.removeMessages(HANDLER_FAILED_OVERDUE);
                    mUpdateHandler.sendEmptyMessage(HANDLER_FAILED_OVERDUE);
                    enableTopbarActionBtn();
                } else {
                    // 其它错误
                    Message msg = mUpdateHandler.obtainMessage();
                    if(jb.has("message") && !TextUtils.isEmpty(jb.getString("message"))){
                        String message = jb.getString("message");
                        msg.obj = message;
                    }
                    msg.what = HANDLER_FAILED;
                    mUpdateHandler.sendMessage(msg);
                    enableTopbarActionBtn();
                }
                // 保持最新的最近提醒人。
                if(jb.has("recent_friends")){
                    JSONArray recentFriendsUins = jb.getJSONArray("recent_friends");
                    if(recentFriendsUins != null){
                        LocalStringCache.saveToLocalCache("qq_recent_friend_cache_", recentFriendsUins.toString());
                    }
                }
            } catch (JSONException e) {
                // Unparsable JSON sends HANDLER_FAILED with no obj, which the handler turns into
                // the generic failure text.
                mUpdateHandler.removeMessages(HANDLER_FAILED);
                mUpdateHandler.sendEmptyMessage(HANDLER_FAILED);
                enableTopbarActionBtn();
                e.printStackTrace();
            }
        }
    }
    
    private void showRemindContentList(){
        // 获取存放提醒项的内容列表，每条项目占有相对应的ListItemView
        mRemindContentList = mEditManager.getRemindContentList(this);
        if(mRemindContentList == null || mRemindContentList.isEmpty()){
            return;
        }
        if(mRemindContentListWindow == null){
	        // 初始化PopupWindow
	        mRemindContentListWindow = createPopupWindow();
        }
        // 显示提醒内容列表
        mRemindContentListWindow.showAsDropDown(mRemindContent, 0, 28);
    }
    
    /**
     * 隐藏选择提醒内容列表
     */
    private void hideRemindContentList(){
        if(mRemindContentListWindow != null && mRemindContentListWindow.isShowing()){
            mRemindContentListWindow.dismiss();
        }
    }
    
    /**
     * 创建显示提醒内容列表的 PopupWindow
     * @return PopupWindow
     */
    private PopupWindow createPopupWindow(){
        // Focusable and touchable outside, so a tap elsewhere closes the window; the dismiss
        // listener keeps the toggle in step with the window.
        ListView listView = getContentListView();
        PopupWindow window = new PopupWindow(listView,  
                                ViewGroup.LayoutParams.FILL_PARENT,  
                                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setOnDismissListener(new PopupWindow.OnDismissListener(){  
            public void onDismiss() {  
                mRemindContentToggleButton.setChecked(false);  
            }  
        });  
        window.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.bg_remind_tips));
        window.setFocusable(true);  
        window.setTouchable(true);  
        window.setOutsideTouchable(true);
        return window;
    }
    
    /**
     * 获取提醒内容的ListView
     * @return 提醒内容列表
     */
    private ListView getContentListView(){
        // 提醒内容列表由ListView构成，具体须在xml定义其格式
        ListView listView = new ListView(this);
        // The adapter is built over the list held when the popup is first created.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.care_remind_content_item, mRemindContentList);
        listView.setAdapter(adapter); 
        listView.setOnItemClickListener(mListViewOnItemClickListener);  
        return listView;
    }

    /**
     * Short toast helpers: one takes a string resource id and the other a ready-made message text.
     */
    private void showToast(int id) {
        CToast.makeText(this, id, Toast.LENGTH_SHORT).show();
    }

    private void showToast(String message) {
        CToast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
