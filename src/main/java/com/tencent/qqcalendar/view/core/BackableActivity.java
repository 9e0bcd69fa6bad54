/*
 * Base activity that wires a title-bar back button to finish() and offers helpers for a top-bar
 * action button and for leaving the activity. backToApp first relaunches the main screen when this
 * activity is the only one in its task.
 */
package com.tencent.qqcalendar.view.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.lighter.activity.LighterActivity;
import com.tencent.qqcalendar.manager.StatisticsManager;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.view.MainActivity;

public class BackableActivity extends LighterActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Runs after super.onCreate so the view lookup can find the back button; if the layout has
		// no such button, no listener is set.
		addBackClickListener();
	}

	protected void addBackClickListener() {
		final Button mBack = (Button)findViewById(R.id.btn_title_bar_back);
		if(mBack != null){
			mBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BackableActivity.this.finish();
				}
			});
		}
	}

	protected void addTopbarActionListener(View.OnClickListener listener) {
		final Button actionBtn = (Button)findViewById(R.id.top_bar_action);
		if(actionBtn != null && listener != null){
			actionBtn.setOnClickListener(listener);
		}
		
	}
	
	protected void backToApp() {
		ActivityManager am = (ActivityManager)this.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		// This is the activity count of the top running task. A count of 1 means finishing here
		// would leave the task empty, so the main screen is started first and recorded as an app
		// start.
		int num = am.getRunningTasks(1).get(0).numActivities;
		LogUtil.d("activities:" + num);
		if (num == 1) {
			Intent i = new Intent();
			i.setClass(this, MainActivity.class);
			startActivity(i);
			StatisticsManager.getInstance().incStart();
		}
		
		finish();
	}
}
