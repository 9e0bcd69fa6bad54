/*
 * Shows the city names handed over by the caller as a list of tappable rows, and sends the tapped
 * name back. onCreate reads the "cities" string list from the launching intent, and displayCities
 * then builds one row per name. Tapping a row returns that name under "city" with result code 1
 * and closes the screen.
 */
package com.tencent.qqcalendar.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqcalendar.R;

import java.util.ArrayList;

public class CityDetailSettingActivity extends BaseActivity {
	/**
	 * Set in onCreate before displayCities runs; each row's listener looks up its name here by
	 * position.
	 */
	private ArrayList<String> mCities = null;
	private class SelectCityClickListener implements View.OnClickListener{
		/**
		 * Position of this row in mCities, fixed when the row is built.
		 */
		private int index = 0;
		public SelectCityClickListener(int index){
			this.index = index;
		}
		public void onClick(View v) {
			Intent i = new Intent();
			i.putExtra("city", mCities.get(index));
			// Result code 1 is the only code CitySettingActivity.onActivityResult acts on.
			setResult(1, i);
			finish();
		}
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_setting_citydetail);
        addBackClickListener();
        
        Intent intent = getIntent();
        // Requires the launching intent to carry extras with a "cities" list.
        mCities = intent.getExtras().getStringArrayList("cities");
        
        displayCities();
    }
    private void displayCities(){
    	LinearLayout RLProvinceList = (LinearLayout)this.findViewById(R.id.basesetting_id_cities);
    	LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	for(int i=0;i<mCities.size();i++){
    		LinearLayout item = (LinearLayout)inflater.inflate(R.layout.game_setting_item, null).findViewById(R.id.game_setting_item);
        	
    		if(item != null){
    			// With three cities, row 0 gets the first-item background, row 2 the last-item one
    			// and row 1 the plain one; a single city takes the i==0 branch.
    			if(i==0){
    				item.setBackgroundResource(R.drawable.form_first_item);
    			}else if(i==mCities.size()-1){
    				item.setBackgroundResource(R.drawable.form_last_item);
    			}else{
    				item.setBackgroundResource(R.drawable.form_item);
    			}
    			TextView tv1 = (TextView)item.findViewById(R.id.game_id_set_appname);
            	tv1.setText(mCities.get(i));
            	// Hides the right arrow, since tapping a city ends the selection here.
            	item.findViewById(R.id.id_more_right).setVisibility(View.GONE);
            	item.setOnClickListener(new SelectCityClickListener(i));
            	RLProvinceList.addView(item);
            	// Dividers go only between rows, so three cities get two lines.
            	if(i != mCities.size()-1){
            		LinearLayout line = (LinearLayout)inflater.inflate(R.layout.game_setting_item_line, null).findViewById(R.id.normal_div_line);
            		RLProvinceList.addView(line);
            	}
    		}
    	}
    	
    }
}
