/*
 * Shows a five-row single-choice list of reminder lead times (on time, 1, 2, 5 and 10 minutes) and
 * hands the chosen minutes back to the caller. The "remind" extra is turned into a row index on
 * entry and back into minutes in onBackPressed, where rows 3 and 4 stand for 5 and 10.
 */
package com.tencent.qqcalendar.view;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.tencent.qqcalendar.R;

public class GameSettingAlarmActivity extends BaseActivity implements CheckBoxBtnList.OnItemClickedListener {

	public static final String RESULT_KEY_SOUND_PATH = "sound";
	public static final String RESULT_KEY_SOUND_NAME = "soundname";
	private static final int mListLength = 5;
	
	private Resources mRes = null;
	private TopBarWidget topBar = null;
	
	private int mIndex = 0;
	private String mTitle = null;
	private CheckBoxBtnList cbTimeList = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_setting_alarm);
        mRes = getResources();
        mTitle = getIntent().getStringExtra("title");
        int remind = getIntent().getIntExtra("remind", 0);
        // Incoming 10 and 5 map to the last two rows. Any other value is taken as the row index
        // itself, so 0, 1 and 2 select rows 0 to 2.
        if(remind == 10){
        	 remind = mListLength -1 ;  //10分钟
        }else if(remind == 5){
        	 remind = mListLength -2 ; //5分钟
        }
        mIndex = remind;
        // After mapping, anything outside 0 to 4, such as a negative value, falls back to the
        // on-time row.
        if(mIndex > mListLength -1 || mIndex < 0){
        	mIndex = 0;
        }
        topBar = (TopBarWidget) findViewById(R.id.game_setting_alarm_time_title);
        topBar.setTitle(mTitle+"-"+ mRes.getString(R.string.remind_time));
        addBackClickListener(new BackBtnListener());
        
        cbTimeList = (CheckBoxBtnList) findViewById(R.id.game_alarm_time_list);
        cbTimeList.setItemChecked(mIndex, true);
        cbTimeList.setChildCount(mListLength);
        cbTimeList.setItemLabel(0,mRes.getString(R.string.game_setting_alarm_ontime));
        cbTimeList.setItemLabel(1,mRes.getString(R.string.game_setting_alarm_1min));
        cbTimeList.setItemLabel(2, mRes.getString(R.string.game_setting_alarm_2min));
        cbTimeList.setItemLabel(3, mRes.getString(R.string.game_setting_alarm_5min));
        cbTimeList.setItemLabel(4, mRes.getString(R.string.game_setting_alarm_10min));
        cbTimeList.setItemOnClickListener(this);
    }
    
    private class BackBtnListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			onBackPressed();
		}
    	
    }
    
    @Override
    public void onBackPressed() {
    	Intent i = new Intent();
    	// The first checked row wins, and reassigning j is harmless because the loop breaks right
    	// after. Row 3 returns 5, row 4 returns 10, and rows 0 to 2 return their index. If no row
    	// is checked, no "remind" extra is set.
    	for(int j = 0; j < mListLength; j++){
    		if(cbTimeList.getItemChecked(j)){
    			if(j == mListLength - 2){
    				j = 5;
    			}else if(j == mListLength - 1){
    				j = 10;
    			}
    			i.putExtra("remind", j);
    			break;
    		}
    	}
    	// The choice travels in the intent, while the result code stays RESULT_CANCELED.
    	setResult(RESULT_CANCELED, i);
        super.onBackPressed();
    }

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onItemClick(int pos, View item, View listItem) {
		// Keeps the list single-selection: the tapped row is checked and every other row is
		// unchecked. Tapping the row that is already checked leaves it checked.
		for(int i=0; i < mListLength; i++){
			if(i == pos){
				cbTimeList.setItemChecked(i, true);
			}else{
				cbTimeList.setItemChecked(i, false);
			}
		}
	}
    
}
