/*
 * Lets the user set game reminder options: a time interval, an alarm sound, and how many minutes
 * ahead each enabled game reminds. At startup, if a network is available, a loading dialog is
 * shown and ApplicationManager fetches the app list into GetAppsListener. The listener fills
 * mListData and the interval and sound fields, then posts messages to mHandler, which builds the
 * game rows and refreshes the interval and sound texts. Dialogs are built once in onCreateDialog
 * and refreshed per display in onPrepareDialog. Changes to sound or reminder minutes update the
 * screen at once and are then sent to the server through CGIHelper.
 */
package com.tencent.qqcalendar.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.tencent.common.view.dialog.CListDialog;
import com.tencent.common.view.dialog.CProgressDialog;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.manager.ApplicationManager;
import com.tencent.qqcalendar.manager.OnResultListener;
import com.tencent.qqcalendar.pojos.AlarmRingTone;
import com.tencent.qqcalendar.pojos.Application;
import com.tencent.qqcalendar.server.CGIHelper;
import com.tencent.qqcalendar.util.DialogBuilder;
import com.tencent.qqcalendar.util.LogUtil;
import com.priridor.msf.net.HttpRequestlistener;
import com.priridor.msf.net.MSFNameValuePair;
import com.priridor.util.NetUtil;
import com.priridor.wtlogin.WTLoginManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class GameSettingActivity extends BaseActivity
{

    /**
     * Message codes handled by mHandler: one rebuilds the game rows, the other refreshes the
     * interval and sound labels.
     */
    private static final int UPDATE_ALARMLIST = 1;
    private static final int UPDATE_TIMEINTERVAL = 2;
    
    /**
     * Reminder minutes last picked in the remind dialog (0, 1, 2, 5 or 10); being static, it is
     * shared by every instance of this activity.
     */
    private static int mRemind = 0;

    // 1.setTime
    private LinearLayout llSetTime = null;

    // 2.setSound
    private LinearLayout llSetSound = null;
    private TextView mSoundNameText = null;
    //3、设置默认提醒时间
    private String sRemindDialogTitleFormat = null;  

    // dialog
    private final int DIALOG_SOUND = 1;
    /**
     * Dialog ids passed to showDialog and matched in onCreateDialog and onPrepareDialog.
     */
    private final int DIALOG_REMIND = 2;
    private final int DIALOG_NOT_AVL = 3;
    private final int DIALOG_LOADING = 4;

    private TextView tvSetTimeInterval = null;

    /**
     * One map per enabled game, with keys "name", "remind" (minutes, Integer), "appId" and
     * "notify"; the list position is the index stored in mGameIndex.
     */
    ArrayList<HashMap<String, Object>> mListData = null;
    SimpleAdapter mAdapter = null;
    /**
     * Sound path as read from the server list or chosen in the sound dialog; it is fed into
     * mAlarmRingTone when the interval message is handled.
     */
    private String mSoundPath = "";
    /**
     * Interval bounds as hour and minute of day, sent to and read back from
     * GameSettingTimeIntervalActivity.
     */
    private int iSetStartHour = 0;
    private int iSetStartMinute = 0;
    private int iSetEndHour = 0;
    private int iSetEndMinute = 0;
    /**
     * Row chosen last and its view, set by MenuItemClickListener before the remind dialog opens so
     * its click handler knows which entry and label to change.
     */
    private int mGameIndex = 0;
    private LinearLayout mSelectView = null;
    private Resources mRes = null;
    private AlarmRingTone mAlarmRingTone = new AlarmRingTone("");
    
    /**
     * Forward map from reminder minutes to list position (0,1,2,5,10 to 0..4) and its reverse;
     * both are filled when the remind dialog is first created.
     */
    private SparseIntArray mRemindMapIndexs = null;
    private SparseIntArray mReverseRemindMapIndexs = null;

    private ApplicationManager mManager = null;
    private GetAppsListener mGetAppsListener = null;
    /**
     * True once a list request has been made in onCreate, so onStart does not request again.
     */
    private boolean bGetData = false; 
    
    private TopBarWidget mTopBarWidget = null;
    
    private void setSoundNameText(String soundName) {
        LogUtil.d("soundName = " + soundName);
        mSoundNameText.setText(soundName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_setting);

        mRes = getResources();
        // Title pattern whose %s is filled with the game name when the remind dialog is prepared.
        sRemindDialogTitleFormat = "%s-" + getResources().getString(R.string.remind_time);
        addBackClickListener();
        
        initNoDisturb();
        
        mManager = new ApplicationManager();
        mGetAppsListener = new GetAppsListener();
        
        // Without a network no request is made here; onStart then shows the not-available dialog
        // instead.
        if(NetUtil.hasAvailableNet())
        {
            showDialog(DIALOG_LOADING);
            mManager.getApplictions(mGetAppsListener);
            bGetData = true;
        }
    }

    
    @Override
    protected void onStart() {
        // onStart also runs after onCreate; if onCreate already requested data nothing happens,
        // otherwise it shows the no-network dialog or makes the request now.
        if (!NetUtil.hasAvailableNet() && !bGetData) {
            showDialog(DIALOG_NOT_AVL);
            bGetData = false;
        } else if (!bGetData) {
            showDialog(DIALOG_LOADING);
            mManager.getApplictions(mGetAppsListener);
        }

        super.onStart();
    }
 
    protected void initNoDisturb() {

        mTopBarWidget = (TopBarWidget) findViewById(R.id.setting_title_bar);
        mSoundNameText = (TextView)findViewById(R.id.game_id_sound_path);
        llSetTime = (LinearLayout) findViewById(R.id.game_id_set_timeinterval);
        llSetTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0)
            {
                // The current interval is passed in and request code 0 is used, which
                // onActivityResult matches to read the new values back.
                Intent intent = new Intent(GameSettingActivity.this,GameSettingTimeIntervalActivity.class);
                intent.putExtra("setStartHour", iSetStartHour);
                intent.putExtra("setStartMinute", iSetStartMinute);
                intent.putExtra("setEndHour", iSetEndHour);
                intent.putExtra("setEndMinute", iSetEndMinute);
                startActivityForResult(intent, 0);


            }

        });
        llSetSound = (LinearLayout) findViewById(R.id.game_id_set_sound);
        llSetSound.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showDialog(DIALOG_SOUND);
            }
        });
        tvSetTimeInterval = (TextView) findViewById(R.id.game_id_timeinterval_text);
       
        // Created empty here so later handlers can clear and fill it without null checks.
        mListData = new ArrayList<HashMap<String, Object>>();
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        switch (id)
        {
        case DIALOG_REMIND:
        	// Runs before each display of the cached dialog, so title and checked row follow the
        	// game just tapped.
        	int selection = (Integer) mListData.get(mGameIndex).get("remind");
	        LogUtil.d("selection:"+selection);
	        String dialogTitle = (String) mListData.get(mGameIndex).get("name");
	        CListDialog dlg = (CListDialog)dialog;
	        dlg.setTitle(String.format(sRemindDialogTitleFormat, dialogTitle));
			// Converts the stored minutes to a row, e.g. remind 5 gives row 3; a value missing
			// from the map yields SparseIntArray's default 0, the on-time row.
			dlg.setItemChecked(mRemindMapIndexs.get(selection),true);
	    	
        	break;
        }
        super.onPrepareDialog(id, dialog);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog result;
        switch (id) {
        case DIALOG_SOUND:
        {
            // Built only once, so the first checked item is whatever mAlarmRingTone held at first
            // display.
            String[] mListCustomRingTone = AlarmRingTone.getAppAlarmNames();

            int selection = mAlarmRingTone.getAppAlarmIndex();
            CListDialog.Builder dialogBuilder = new CListDialog.Builder(this);
            dialogBuilder.setSingleChoiceItems(mListCustomRingTone, selection, 
            		new DialogInterface.OnClickListener() {
            			@Override
            			public void onClick(DialogInterface dialog,int which) {
            				// Tapping an item only previews it: the previous sound stops and the
            				// tapped one plays; nothing is saved until confirm.
            				if (mAlarmRingTone != null) {
            					mAlarmRingTone.stopPlay();
            				}
            				mAlarmRingTone.setPath(AlarmRingTone.getAppRingTonePathByIndex(which));
            				mAlarmRingTone.playAlarmSound(GameSettingActivity.this);
            			}
            		}
            	)
            	.setTitle(R.string.alarm_edit_sound_title)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if(mAlarmRingTone != null) {
                            mAlarmRingTone.stopPlay();
                        }
            			CListDialog dlg = (CListDialog)dialog;
            			// Confirm reads the checked row again rather than relying on the last
            			// preview, then compares the new name with the label to skip a request
            			// when nothing changed.
            			mAlarmRingTone.setPath(AlarmRingTone.getAppRingTonePathByIndex(dlg.getCheckedItemPosition()));
            			mSoundPath = mAlarmRingTone.getPath();
            			String soundName = mAlarmRingTone.getRingToneName(GameSettingActivity.this);
            			if(soundName.equals(mSoundNameText.getText()))
            			{
            				dialog.dismiss();
            			}
            			else 
            			{ 
            				LogUtil.d("222222222222");
            				setSoundNameText(soundName);
            				List<MSFNameValuePair> nameValuePairs = new ArrayList<MSFNameValuePair>();
    			            nameValuePairs.add(new MSFNameValuePair("uin", WTLoginManager.getInstance().getUin()));
    			            // The path sent to the server is rewritten, e.g. "ringtone/a.mp3"
    			            // becomes "a.caf".
    			            nameValuePairs.add(new MSFNameValuePair("mb_sound", mSoundPath.replace("ringtone/", "").replace("mp3", "caf")));
    			            
    			            // The response is only logged and errors are ignored, so the label
    			            // keeps the new name even if the server call fails.
    			            CGIHelper.getHelper().mediaSet(nameValuePairs,new HttpRequestlistener(){
				                public void handleResponse(String response,
				                        long coseTime)
				                {
				                	LogUtil.d(response);
				                }

                                public void handleError(String msg)
                                {
                                }});
			            
			            dialog.dismiss();
            			}
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if(mAlarmRingTone != null) {
                            mAlarmRingTone.stopPlay();
                        }
                        dialog.dismiss();
                    }
                });
                result = dialogBuilder.create();
			}break;
        case DIALOG_REMIND:		
        {
            String[] mGameAlarms = getResources().getStringArray(R.array.game_setting_alarm);
            // Built here because onCreateDialog runs before the first onPrepareDialog, which reads
            // mRemindMapIndexs.
            mRemindMapIndexs = new SparseIntArray(5);
            mRemindMapIndexs.put(0, 0);
            mRemindMapIndexs.put(1, 1);
            mRemindMapIndexs.put(2, 2);
            mRemindMapIndexs.put(5, 3);
            mRemindMapIndexs.put(10, 4);
            mReverseRemindMapIndexs = new SparseIntArray(5);
            mReverseRemindMapIndexs.put(0, 0);
            mReverseRemindMapIndexs.put(1, 1);
            mReverseRemindMapIndexs.put(2, 2);
            mReverseRemindMapIndexs.put(3, 5);
            mReverseRemindMapIndexs.put(4, 10);
            
            CListDialog.Builder dialogBuilder = new CListDialog.Builder(this);
            // The initial selection 0 is overwritten in onPrepareDialog before each display.
            dialogBuilder.setSingleChoiceItems(mGameAlarms,0, 
            	new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				LogUtil.d("whichButton:"+whichButton);
					CListDialog dlg = (CListDialog)(dialog);
					// saveContent is called before getCheckedItemPosition so the position reflects
					// the row just tapped.
					dlg.saveContent();
					// Row position becomes minutes, e.g. row 4 gives 10.
					mRemind = mReverseRemindMapIndexs.get(dlg.getCheckedItemPosition());
                LogUtil.d("clickRemind:"+mRemind+",gameIndex:"+mGameIndex+",serverRemind:"+mListData.get(mGameIndex)
                    .get("remind") );
                // mSelectView is the row view saved by MenuItemClickListener, so only that row's
                // label is updated.
                TextView tv = (TextView)mSelectView.findViewById(R.id.game_id_set_alarmtime);;                    
                tv.setText(mRemind == 1 ? mRes.getString(R.string.game_setting_alarm_1min):
                    mRemind == 2 ? mRes.getString(R.string.game_setting_alarm_2min):
                    mRemind == 5 ? mRes.getString(R.string.game_setting_alarm_5min):
                    mRemind == 10 ? mRes.getString(R.string.game_setting_alarm_10min):                                
                    mRes.getString(R.string.game_setting_alarm_ontime));
                
                
                dialog.dismiss();
                // The server is contacted only when the minutes differ from the stored value; the
                // stored map is updated first so a later reopen shows the new choice.
                if(mRemind != (Integer)mListData.get(mGameIndex).get("remind"))
                {
                    mListData.get(mGameIndex).put("remind", mRemind);
                    // Without a login the change stays local and no request is sent.
                    if(!WTLoginManager.getInstance().hasLogined()
                    ) return;
                    ArrayList<MSFNameValuePair> nameValuePairs = new ArrayList<MSFNameValuePair>();
                    nameValuePairs.add(new MSFNameValuePair("uin", WTLoginManager.getInstance().getUin()));
                    nameValuePairs.add(new MSFNameValuePair("appid",  mListData.get(mGameIndex).get("appId").toString()));
                    // "on" is always sent as "1" and "notify" is copied unchanged from the fetched
                    // app, so only the reminder minutes change.
                    nameValuePairs.add(new MSFNameValuePair("on",  "1"));
                    nameValuePairs.add(new MSFNameValuePair("notify",  mListData.get(mGameIndex).get("notify").toString()));
                    nameValuePairs.add(new MSFNameValuePair("remind",  mRemind+""));
                    
	                    LogUtil.d("appid:"+mListData.get(mGameIndex).get("appId").toString());
	                    LogUtil.d("notify:"+mListData.get(mGameIndex).get("notify").toString());
	                    LogUtil.d("setRemind:"+mRemind);
                    CGIHelper.getHelper().setAppFlag(nameValuePairs,new HttpRequestlistener(){
                        public void handleResponse(String response,
                                long coseTime)
                        {
                        	LogUtil.d(response);
                        }

                        public void handleError(String msg)
                        {
                        }});
                }
                
			}
		}
        	).setTitle(R.string.alarm_edit_repeat_title)
            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            result = dialogBuilder.create();		
		}break;
        case DIALOG_NOT_AVL:
            result = DialogBuilder.buildNetworkNotAvlAlertDialog(this);
            break;

        case DIALOG_LOADING:        
            CProgressDialog progressDialog = new CProgressDialog(this);
            result = progressDialog;
            progressDialog.setMessage(getResources().getString(R.string.game_list_request_content));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            // Cancelling the loading dialog closes the whole screen, since it cannot work without
            // the list.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }});
            break;
        default:
            result = super.onCreateDialog(id);
        }

        return result;
    }

    /**
     * Receives the app list from ApplicationManager and stores the results in fields; all view
     * updates are done through mHandler.
     */
    class GetAppsListener implements OnResultListener
	{
        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(Object obj)
        {
            // A null result leaves the previous data and the loading dialog as they were.
            if (obj == null) return;			
            
            List<Application>  mAllAppList = (List<Application>)obj;
            // Cleared first so a repeated request from onStart does not duplicate rows.
            mListData.clear();
            LogUtil.d("size _ all="+mAllAppList.size());
            for (int i = 0; i < mAllAppList.size(); i++)
            {
                Application app = mAllAppList.get(i);
                int appId = app.getAppId();
                int remind = app.getRemind();
                mSoundPath = app.getSound();                
            	// An empty or missing sound falls back to the default ring tone path.
            	if(mSoundPath==null || mSoundPath.equals(""))
				{
            		mSoundPath = AlarmRingTone.getDefaultPath();
				}
            	LogUtil.d("before SoundPath:"+mSoundPath);
                // app 904 carries the time interval: start minutes in the high 16 bits, end minutes in the low 16 bits
                if (appId == 904)
                {
                	// Example: remind = (1350 << 16) | 480 gives start 22:30 and end 08:00.
                	iSetStartHour = (remind >> 16) / 60;
                	iSetStartMinute = (remind >> 16) % 60;
                	iSetEndHour = (remind & 0xffff) / 60;
                	iSetEndMinute = (remind & 0xffff) % 60;
                	LogUtil.d("update_timeinterval");
                    LogUtil.d("before toAndroidSoundPath:"+mSoundPath);
                    mSoundPath = AlarmRingTone.toAndroidSoundPath(mSoundPath);
                    // If the path cannot be converted, the default path is used so the sound label
                    // still has a value.
                    if(mSoundPath==null) 
                    	mSoundPath = AlarmRingTone.getDefaultPath();
                    
                    LogUtil.d("toAndroidSoundPath:"+mSoundPath);
                    mHandler.sendEmptyMessage(UPDATE_TIMEINTERVAL);
                }
                else if(appId != 1 && app.isOpen())
                {                   
                    HashMap<String,Object> map = new HashMap<String,Object>();
                    map.put("name", app.getName());
                    map.put("remind", remind);
                    map.put("appId", appId);
                    map.put("notify", app.getNotify());
                    LogUtil.d("notify:"+app.getNotify());
                    mListData.add(map);
                }
            }

            LogUtil.d("size _ list="+mListData.size());
            for (int i = 0; i < mListData.size(); i++)
            {
                LogUtil.d("size _ list xxx="+mListData.get(i).get("name")+" appId:"+mListData.get(i).get("appId")+" notify:"+mListData.get(i).get("notify"));
            }
            // Sent after the loop so the rows are built from the complete list; this message also
            // removes the loading dialog.
            mHandler.sendEmptyMessage(UPDATE_ALARMLIST);
        }

        @Override
        public void onFail()
        {

        }
                                     
    };
  
    
        
    /**
     * Created as a field with the no-argument constructor, so it is bound to the thread that
     * creates the activity and its messages run there.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg){
        	LogUtil.d(""+msg.what);
            switch (msg.what)
            {
                case UPDATE_ALARMLIST: 
                    displayGameList();
                    removeDialog(DIALOG_LOADING);
                    break;
                case UPDATE_TIMEINTERVAL:
                {
                	// Minutes of day are compared to detect an interval that crosses midnight;
                	// e.g. 22:30 to 08:00 gives 1350 >= 480, so the end is marked as next day.
                	// Equal start and end are marked the same way.
                	int startminute = iSetStartHour*60 + iSetStartMinute;
                	int endminute = iSetEndHour*60 + iSetEndMinute;
                    Calendar beginCal = Calendar.getInstance();
                    Calendar endCal = Calendar.getInstance();             
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");

                    beginCal.set(Calendar.HOUR_OF_DAY,iSetStartHour);
                    beginCal.set(Calendar.MINUTE, iSetStartMinute);
                    endCal.set(Calendar.HOUR_OF_DAY,iSetEndHour);
                    endCal.set(Calendar.MINUTE, iSetEndMinute);
                    
                    tvSetTimeInterval.setText(simpleDateFormat.format(beginCal.getTime()) + "至"
                    			+ (startminute >= endminute ? "次日":"")+ simpleDateFormat.format(endCal.getTime()));
                    
        			// The sound label is refreshed here as well, using mSoundPath as the list or
        			// the sound dialog left it.
        			mAlarmRingTone.setPath(mSoundPath);
        			String soundName = mAlarmRingTone.getRingToneName(GameSettingActivity.this);
        			LogUtil.d("111111111111");
        			setSoundNameText(soundName);
                }
                break;
                default:
                    break;
            }
        }
    };
    
  
      
    /**
     * Rebuilds the rows from mListData; when it is empty nothing is changed.
     */
    private  void displayGameList()
    {
        //游戏开关
        LinearLayout RLGameList = (LinearLayout)findViewById(R.id.game_setalarmtime_list);
        TextView tvAlarmTime = (TextView)findViewById(R.id.game_setting_alarmtime);

        if(mListData.size() != 0)
        {
            RLGameList.setVisibility(View.VISIBLE);
            tvAlarmTime.setVisibility(View.VISIBLE);
            // Old rows are removed so repeated list updates do not stack.
            RLGameList.removeAllViews();
            LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
            for (int i = 0; i < mListData.size(); i++)
            {
                LinearLayout item = (LinearLayout)inflater.inflate(R.layout.game_setting_item,null).findViewById(R.id.game_setting_item);
                if(item != null)
                {
                    // Rounded backgrounds: the first row gets the top style and the last the
                    // bottom style; a single row only gets the first style.
                    if(i == 0)
                    {
                        item.setBackgroundResource(R.drawable.form_first_item);
                    }
                    else if(i == mListData.size() - 1)
                    {
                        item.setBackgroundResource(R.drawable.form_last_item);
                    }
                    else
                    {
                        item.setBackgroundResource(R.drawable.form_item);
                    }

                    TextView tv1 = (TextView)item.findViewById(R.id.game_id_set_appname);
                    Object name = mListData.get(i).get("name");
                    tv1.setText(name==null ? "" : name.toString());

                    TextView tv2 = (TextView)item.findViewById(R.id.game_id_set_alarmtime);
                    int remind = (Integer)mListData.get(i).get("remind");
                    tv2.setText(remind == 1 ? mRes.getString(R.string.game_setting_alarm_1min):
                                remind == 2 ? mRes.getString(R.string.game_setting_alarm_2min):
                                remind == 5 ? mRes.getString(R.string.game_setting_alarm_5min):
                                remind == 10 ? mRes.getString(R.string.game_setting_alarm_10min):                                
                                mRes.getString(R.string.game_setting_alarm_ontime));

                    // Each row gets a listener holding its own index, because the loop variable
                    // cannot be used later.
                    item.setOnClickListener(new MenuItemClickListener(i));
                    RLGameList.addView(item);
                    // A divider goes between rows, never after the last one.
                    if(i != mListData.size() - 1)
                    {
                        LinearLayout line = (LinearLayout)inflater.inflate(R.layout.game_setting_item_line,null).findViewById(R.id.normal_div_line);
                        RLGameList.addView(line);
                    }
                }
            }
        }
    }

    /**
     * Records which row was tapped, then opens the remind dialog that edits it.
     */
    private class MenuItemClickListener implements View.OnClickListener
    {
        private int index = 0;
        public MenuItemClickListener(int i)
        {
            index = i;
        }
        @Override
        public void onClick(View v)
        {
           
            mGameIndex = index;
            mSelectView = (LinearLayout)v;
            showDialog(DIALOG_REMIND);
        }

    }
    
    protected void onActivityResult(int requestCode, int resultCode,Intent intent)
    {
        // A null intent, for example after a back press with no result, leaves the interval
        // unchanged.
        if (intent != null)
        {
            switch (requestCode)
            {
                case 0:
                    iSetStartHour = intent.getIntExtra("setStartHour", 0);
                    iSetStartMinute = intent.getIntExtra("setStartMinute", 0);
                    iSetEndHour= intent.getIntExtra("setEndHour", 0);
                    iSetEndMinute = intent.getIntExtra("setEndMinute", 0);
                	// The label is refreshed through the same handler path used after loading.
                	mHandler.sendEmptyMessage(UPDATE_TIMEINTERVAL);
  
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

}
