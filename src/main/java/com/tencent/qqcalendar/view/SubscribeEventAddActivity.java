/*
 * Confirms adding one subscribed event: it shows the title and time passed in the intent, offers
 * two checkboxes, and on confirm sends an add-subscription request. The intent supplies "title",
 * "time" in seconds, "id", "type" and a scope, and id and type are reported with each click and
 * returned to the caller. The request outcome becomes the result code: the server's "code" on a
 * parsed reply, -3 on unreadable JSON, -2 on a request error, and -1 when no id was given. A
 * server code of 0 also runs a sync through SyncManager before the screen closes.
 */
package com.tencent.qqcalendar.view;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.manager.ClickFlowManager;
import com.tencent.qqcalendar.manager.SyncManager;
import com.tencent.qqcalendar.server.CGIHelper;
import com.priridor.msf.net.HttpRequestlistener;
import com.priridor.msf.net.MSFNameValuePair;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeEventAddActivity extends BaseActivity
{
	
	/**
	 * Each CheckBoxBtnList here uses only the item at index 0, and both start checked.
	 */
	private CheckBoxBtnList cbReceiveInfo = null;
	private CheckBoxBtnList cbSync2Qzone = null;
	private Resources mRes = null;
	private String mEventContent = null;
	/**
	 * Defaults to the current time and keeps that value when the "time" extra is missing or not a
	 * number.
	 */
	private Calendar mEventTime = Calendar.getInstance();
	private String mId = null;
	private int mType = 0;
	private TextView mTvEventContent = null;
	private TextView mTvEventTime = null;
	/**
	 * Sent as the "scope" parameter; it is 11 when the intent carries no scope extra.
	 */
	private int eventScope = 0;
	
	private Handler mHandler = new Handler();
	
	/**
	 * Result code set when back is pressed on a screen opened with DIRECT_FROM_WEIXIN true.
	 */
	private final static int RESULT_SHARE_WEIXIN = 103;
	public static final String DIRECT_FROM_WEIXIN = "from_weixin"; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscribe_event_add);
		addBackClickListener();
		addTopbarActionListener(new ConfirmBtnListener());
		mRes = getResources();
		Intent intent = getIntent();
		eventScope = intent.getIntExtra("com.tencent.qqcalendar.util.ExtraVar.eventScope", 11);
		mEventContent = intent.getStringExtra("title");
		// The back button goes through onBackPressed, so it reports the Back click exactly as the
		// hardware back key does.
		addBackClickListener(new android.view.View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                onBackPressed();
                
            }
        });
		try
        {
		    // The extra holds seconds, so "120" becomes 120000 ms; a missing extra makes
		    // Long.valueOf throw NumberFormatException, which is caught below.
		    long time = Long.valueOf(intent.getStringExtra("time")) * 1000;
	        mEventTime.setTimeInMillis(time);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
		mId = intent.getStringExtra("id");
		mType = intent.getIntExtra("type", 0);
		init();
	}
	
	private void init()
	{
		cbReceiveInfo = (CheckBoxBtnList)findViewById(R.id.receive_info);
		cbSync2Qzone = (CheckBoxBtnList)findViewById(R.id.sync2qzone);
		cbReceiveInfo.setItemLabel(0, mRes.getString(R.string.receive_info));
		cbSync2Qzone.setItemLabel(0, mRes.getString(R.string.sync2qzone));
		cbReceiveInfo.setItemChecked(0, true);
		cbSync2Qzone.setItemChecked(0, true);
		mTvEventContent = (TextView) findViewById(R.id.content_colon);
		mTvEventTime = (TextView) findViewById(R.id.time_colon);
		mTvEventContent.setText(mEventContent);
		String fmt = "yyyy年MM月dd日 HH:mm";
	    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(fmt);
		// SimpleDateFormat uses the device's default locale and time zone.
		mTvEventTime.setText(simpleDateFormat.format(mEventTime.getTime()));
		cbReceiveInfo.setItemOnClickListener(new CBOnclickListener());
		cbSync2Qzone.setItemOnClickListener(new CBOnclickListener());
	}
	
	private class CBOnclickListener implements CheckBoxBtnList.OnItemClickedListener
	{
		@Override
		public void onItemClick(int pos, View item, View listItem)
		{
			// listItem is the list that owns the clicked item, so the tap flips that item's
			// checked state.
			boolean b = ((CheckBoxBtnList)listItem).getItemChecked(pos);
			((CheckBoxBtnList)listItem).setItemChecked(pos, !b);
		}
	}
	
	@Override
	public void onBackPressed()
	{
		ClickFlowManager.getInstance().reportEvent(this, mType, mId, ClickFlowManager.ClickEvents.SubscribeAction.Back);
		// Only a screen opened with DIRECT_FROM_WEIXIN true returns RESULT_SHARE_WEIXIN (103);
		// otherwise back handling is the default.
		boolean fromWXFlag = getIntent().getBooleanExtra(DIRECT_FROM_WEIXIN, false);
		if(fromWXFlag)
		{
			setResult(RESULT_SHARE_WEIXIN);
			finish();
		}
		else
		{
			super.onBackPressed();
		}
	}
	
	private class ConfirmBtnListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
		    ClickFlowManager.getInstance().reportEvent(SubscribeEventAddActivity.this, mType, mId, ClickFlowManager.ClickEvents.SubscribeAction.Add);
			// The caller gets id and type back together with whichever result code is set below.
			final Intent intent = new Intent();
			intent.putExtra("id", mId);
			intent.putExtra("type", mType);
			
			ArrayList<MSFNameValuePair> nameValuePairs = new ArrayList<MSFNameValuePair>();
			// Without an id nothing is sent and the result is -1.
			if(mId != null)
			{
				nameValuePairs.add(new MSFNameValuePair("id", String.valueOf(mId))); //订阅事件ID
	            // Checkbox states are sent as "1" or "0": "share" from cbSync2Qzone and "later"
	            // from cbReceiveInfo.
	            String share = cbSync2Qzone.getItemChecked(0) ? "1" : "0";
	            nameValuePairs.add(new MSFNameValuePair("share", share));
	            String later = cbReceiveInfo.getItemChecked(0) ? "1" : "0";
	            nameValuePairs.add(new MSFNameValuePair("later", later)); //是否接收推送 '0'/'1'
	            nameValuePairs.add(new MSFNameValuePair("scope", String.valueOf(eventScope)));
				CGIHelper.getHelper().addSubscribe(nameValuePairs, new HttpRequestlistener()
                {
                    @Override
                    public void handleResponse(String result, long coseTime)
                    {
                        try
                        {
                            JSONObject jsonObj = new JSONObject(result);
                            // getInt throws JSONException when "code" is missing, so that case
                            // also ends in -3.
                            int code = jsonObj.getInt("code");
                            if (code == 0)
                            {
                                // Only code 0 triggers the sync, but every code, including
                                // non-zero server errors, is passed unchanged to the caller.
                                saveEvent();
                            }
                            setResult(code, intent);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            setResult(-3, intent);
                        }
                        finish();
                    }

                    @Override
                    public void handleError(String msg)
                    {
                        setResult(-2, intent);
                        finish();
                    }
                });
			}
			else
			{
                setResult(-1, intent);
				finish();
			}
		}
	}
	
	private void saveEvent()
	{
	    // Saving means running SyncManager; no event data is handed to it from this screen.
	    SyncManager.getInstance().run();
        
	}
}
