/*
 * Lets the user pick a start and an end time of day and shows both as HH:mm, marking the end as
 * next day when it is not after the start. Each row opens a time-picker dialog whose id (0 for
 * start, 1 for end) tells its listener which pair of fields to write back, and then the labels are
 * redrawn. On back, if a login uin exists, the pair is sent to the server as minutes since
 * midnight. The four values are always returned to the caller in the result intent.
 */
package com.tencent.qqcalendar.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.server.CGIHelper;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.widgt.wheelview.CustomDateTimePicker;
import com.tencent.qqcalendar.widgt.wheelview.CustomDateTimePickerDialog;
import com.priridor.msf.net.HttpRequestlistener;
import com.priridor.msf.net.MSFNameValuePair;
import com.priridor.wtlogin.WTLoginManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GameSettingTimeIntervalActivity extends BaseActivity {

	private LinearLayout llSetStartTime = null;
	private LinearLayout llSetEndTime = null;
	private TextView tvStartTime = null;
	private TextView tvEndTime = null;
	private int iSetStartHour = 0;
	private int iSetStartMinute = 0;
	private int iSetEndHour = 0;
	private int iSetEndMinute = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_setting_timeinterval);
		Intent intent = getIntent();
		iSetStartHour = intent.getIntExtra("setStartHour", 0);
		iSetStartMinute = intent.getIntExtra("setStartMinute", 0);
		iSetEndHour = intent.getIntExtra("setEndHour", 0);
		iSetEndMinute = intent.getIntExtra("setEndMinute", 0);
		tvStartTime = (TextView) findViewById(R.id.game_id_starttime_text);
		tvEndTime = (TextView) findViewById(R.id.game_id_endtime_text);
		setTimeText();
		addBackClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		llSetStartTime = (LinearLayout) findViewById(R.id.game_id_set_starttime);
		llSetEndTime = (LinearLayout) findViewById(R.id.game_id_set_endtime);
		llSetStartTime.setOnClickListener(new changeTimeClickListener(0));
		llSetEndTime.setOnClickListener(new changeTimeClickListener(1));
	}

	/**
	 * Only hour and minute are set on the current calendar, so the date part has no effect on the
	 * HH:mm output.
	 */
	private void setTimeText(){
		Calendar bc = Calendar.getInstance();
		Calendar ec = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("HH:mm");
		bc.set(Calendar.HOUR_OF_DAY, iSetStartHour);
		bc.set(Calendar.MINUTE, iSetStartMinute);
		tvStartTime.setText(df.format(bc.getTime()));
		int i = iSetStartHour*60 + iSetStartMinute;
		int j = iSetEndHour*60 + iSetEndMinute;
		ec.set(Calendar.HOUR_OF_DAY, iSetEndHour);
		ec.set(Calendar.MINUTE, iSetEndMinute);
		// An end that is equal or earlier gets the "next day" prefix. Start 22:00 (1320) and end
		// 06:00 (360) give 1320 >= 360, so the end shows as 次日06:00. Identical times, such as
		// 08:00 to 08:00, also get the prefix.
		tvEndTime.setText(((i >= j)?"次日":"") + df.format(ec.getTime()));
	}
	
	/**
	 * type mirrors the dialog id: 0 writes the start fields, 1 writes the end fields, and any
	 * other value is ignored.
	 */
	private class timeSetListener implements CustomDateTimePickerDialog.OnTimeSetListener{

		private int type = 0;
		public timeSetListener(int type){
			this.type = type;
		}
		@Override
		public void onTimeSet(CustomDateTimePicker mTimePicker, int year,
				int month, int day, int hourOfDay, int minute) {
			if(type == 0){
				iSetStartHour = hourOfDay;
				iSetStartMinute = minute;
				setTimeText();
			}else if(1 == type){
				iSetEndHour = hourOfDay;
				iSetEndMinute = minute;
				setTimeText();
			}
		}
		
	}
	
	private class changeTimeClickListener implements View.OnClickListener{
		
		private int type = 0;
		public changeTimeClickListener(int type){
			this.type = type;
		}
		
		@Override
		public void onClick(View v) {
			// The type doubles as the managed dialog id passed to onCreateDialog.
			showDialog(this.type);
		}
		
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		boolean is24h = true;
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, (id == 1)? iSetEndHour: iSetStartHour);
		c.set(Calendar.MINUTE, (id == 1)?iSetEndMinute: iSetStartMinute);
		Dialog d = new CustomDateTimePickerDialog(this,
				new timeSetListener(id),
				is24h,
				c.getTimeInMillis(),0,
				2);
		return d;
	}
	
	@Override
	public void onBackPressed() {
		String uin = WTLoginManager.getInstance().getUin();
		if(uin !=null){
			List<MSFNameValuePair> nameValuePairs = new ArrayList<MSFNameValuePair>();
			nameValuePairs.add(new MSFNameValuePair("uin", WTLoginManager.getInstance().getUin()));
			// Minutes since midnight: for example, 22:30 becomes 22*60+30 = 1350.
			int i = iSetStartHour*60 + iSetStartMinute;
			int j = iSetEndHour*60 + iSetEndMinute;
			nameValuePairs.add(new MSFNameValuePair("appid", String.valueOf(904)));
			
			nameValuePairs.add(new MSFNameValuePair("begin", String.valueOf(i)));
			nameValuePairs.add(new MSFNameValuePair("end", String.valueOf(j)));
			LogUtil.logDebug("set game times, start:"+i+" end:"+j);
			// The request is asynchronous. Its response is only logged, a failure is written via
			// errorToDb, and the activity finishes without waiting for either.
			CGIHelper.getHelper().setAppFlag(nameValuePairs,
				new HttpRequestlistener() {
					@Override
					public void handleResponse(String response, long coseTime) {
						LogUtil.logDebug(response);
					}
	
					@Override
					public void handleError(String msg) {
						LogUtil.getInstance().errorToDb("Set app time interval failed, because: " + msg);
					}
			});
		}
		// The values are returned under RESULT_CANCELED whether or not a uin was present and
		// whether or not the request succeeded.
		Intent i = new Intent();
		i.putExtra("setStartHour", iSetStartHour);
		i.putExtra("setStartMinute", iSetStartMinute);
		i.putExtra("setEndHour", iSetEndHour);
		i.putExtra("setEndMinute", iSetEndMinute);
		setResult(RESULT_CANCELED, i);
        super.onBackPressed();
	}
	
}
