/*
 * Builds the settings screen: it shows the chosen city, toggles the "join improve client plan"
 * preference, and opens the city and wallpaper screens. The city label is filled from the
 * preferences cache at creation and refreshed from the city screen's result. The toggle reads and
 * writes the same preferences key, which defaults to true.
 */
package com.tencent.qqcalendar.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tencent.qqcalendar.BaseApp;
import com.tencent.qqcalendar.R;

/**
 * 设置主界面
 * 
 */
public class BaseSettingActivity extends BaseActivity {
    private LinearLayout mSettingCity = null;
    private TextView mSettingCityText = null;
    private LinearLayout llayJoinImproveClientPlan = null;
    private ToggleButton tbJoinImproveClientPlan = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass runs first, and the layout is set before addBackClickListener, which
        // needs the back button to exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_setting);
        addBackClickListener();
        mSettingCity = (LinearLayout) this.findViewById(R.id.basesetting_id_set_city);
        mSettingCity.setOnClickListener(new CitySettingClickListener());
        
        mSettingCityText = (TextView)this.findViewById(R.id.base_setting_city_text);
    	//加入提升客户满意度计划
        llayJoinImproveClientPlan = (LinearLayout) this.findViewById(R.id.llayJoinImproveClientPlan); 
        llayJoinImproveClientPlan.setOnClickListener(new JoinImproveClientClickListener());
        
        tbJoinImproveClientPlan = (ToggleButton)this.findViewById(R.id.tbJoinImproveClientPlan);
        // An unset preference defaults to checked.
        tbJoinImproveClientPlan.setChecked(((BaseApp)getApplicationContext()).getPreferencesCache().get("join_improve_client_plan", true));
        // Every change, whether from the toggle itself or from the row click below, is written
        // straight back to the preferences cache.
        tbJoinImproveClientPlan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(
					CompoundButton buttonView, boolean isChecked) {
               ((BaseApp)getApplicationContext()).getPreferencesCache().put("join_improve_client_plan", isChecked);

			}
        	
        });
        
        initCity();
        // 背景图
        initWallpaperClickListener();
    }
    private void initWallpaperClickListener()
    {
        LinearLayout mSettingWallpaper = (LinearLayout) this
                .findViewById(R.id.base_setting_set_wallpaper);
        mSettingWallpaper.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.setClass(BaseSettingActivity.this,
                        WallpaperSettingActivity.class);
                startActivity(intent);
            }

        });
    }

    private void initCity()
    {
        boolean auto = ((BaseApp)getApplicationContext()).getPreferencesCache().get("autolocation", true);
        // With automatic location, which is the default, the label shows the auto-location text
        // instead of a stored city; a missing stored city becomes an empty label.
        String city = auto ? "自动定位" : ((BaseApp)getApplicationContext()).getPreferencesCache().get("locationcity");
        if(city == null)
        {
        	city = "";
        }
        mSettingCityText.setText(city);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	// A result with no intent is ignored, only result code 1 updates the label, and the
    	// request code is not checked. For example, extras auto=false and a city name show that
    	// city, while a missing "auto" extra counts as true and shows the auto-location text.
    	if(intent != null)
    	{
	    	switch (resultCode) {
			case 1:
				boolean auto = intent.getBooleanExtra("auto", true);
				String city = auto ? "自动定位" : intent.getStringExtra("city");
				mSettingCityText.setText(city);
				break;
	
			default:
				break;
			}
    	}
    }
    
    private class CitySettingClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v) {
             Intent intent = new Intent();
             intent.setClass(BaseSettingActivity.this, CitySettingActivity.class);
             startActivityForResult(intent, 0);
        }
        
    }

    class JoinImproveClientClickListener implements View.OnClickListener
    {

		@Override
		public void onClick(View v) {
			// Clicking the row forwards the click to the toggle, which flips its state and fires
			// the change listener above, so the row and the toggle behave the same.
			tbJoinImproveClientPlan.performClick();
		}
    }
}
