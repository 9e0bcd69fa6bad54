/*
 * Shows upload and download byte counts from FlowStatUtil, together with the time counting
 * started, and lets the user reset them. getDataDisplay binds the views, creates the shared Date
 * and formatter, and renders once. It then hooks the clear button so it clears the counters and
 * renders again.
 */
package com.tencent.qqcalendar.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.common.view.dialog.CToast;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.util.FlowStatUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 流量统计
 * 
 */
public class FlowStatistics extends BaseActivity {

	private TextView mUpload = null;
	private TextView mDownload = null;
	private TextView mStartTime = null;
	private Button mClearFlow = null;
	private Date mDate = null; // 起始时间
	private SimpleDateFormat simpleDateFormat = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flow_statistics);
		addBackClickListener();
		
		getDataDisplay();
	}
	
	private void displayFlow() {
		ArrayList<FlowStatUtil.Process> process = FlowStatUtil.getInstance().getFlow();
		// Only the first Process entry is shown; an empty list leaves the previous texts unchanged
		// and shows a toast.
		if(process.size() == 0) {
			CToast.makeText(getApplicationContext(), "11111", 1).show();
		} else {
			// Bytes are divided by 1000 using integer division, so 1999 bytes shows as 1k and
			// anything under 1000 shows as 0k.
			mUpload.setText(String.valueOf(process.get(0).getSendBytes() / 1000)+"k");
			mDownload.setText(String.valueOf(process.get(0).getRecvBytes() / 1000)+"k");
			
			// mDate is reused and reset from FlowStatUtil's stored time, read as epoch
			// milliseconds, on every render.
			mDate.setTime(FlowStatUtil.getInstance().getTime());
			mStartTime.setText(simpleDateFormat.format(mDate));
		}

	}
	
	private void getDataDisplay() {
		mUpload = (TextView)findViewById(R.id.flow_upload);
		mDownload = (TextView)findViewById(R.id.flow_download);
		mClearFlow = (Button)findViewById(R.id.clearflow_btn);
		mStartTime = (TextView)findViewById(R.id.flow_starttime);
		// The Date and the formatter must exist before displayFlow runs, since it writes into
		// both.
		mDate = new Date();
		simpleDateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
		
		displayFlow();
		
		mClearFlow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FlowStatUtil.getInstance().clearFlow();
				displayFlow();
			}
		});
	}

}
