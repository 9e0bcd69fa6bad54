/*
 * Lets the user choose a location city in three ways: from a hot-city list, by opening a province
 * and picking one of its cities, or by tapping the city found by location lookup. onCreate loads
 * the province and hot-city lists from two JSON asset files, builds rows for both lists, then
 * starts the lookup. A province pick comes back through onActivityResult. Every path ends in
 * finishWithResult, which saves the city and whether it came from location lookup in the app's
 * preference cache. It then returns both to the caller with result code 1.
 */
package com.tencent.qqcalendar.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqcalendar.BaseApp;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.util.AppContext;
import com.tencent.qqcalendar.util.LocationGetter;
import com.tencent.qqcalendar.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CitySettingActivity extends BaseActivity{
	/**
	 * Pairs a province name with its city names; converProvince fills it from one JSON object.
	 */
	private class Province{
		private String province;
		private ArrayList<String> cities;
		public String getProvince() {
			return province;
		}
		public void setProvince(String province) {
			this.province = province;
		}
		public ArrayList<String> getCities() {
			return cities;
		}
		public void setCities(ArrayList<String> cities) {
			this.cities = cities;
		}
	}
	/**
	 * Opens CityDetailSettingActivity with the chosen province's cities under "cities", using
	 * request code 0. The picked city comes back in onActivityResult.
	 */
	private class SelectProvinceClickListener implements View.OnClickListener{
		private int index = 0;
		public SelectProvinceClickListener(int index){
			this.index = index;
		}
		public void onClick(View v) {
			Bundle b = new Bundle();   
	        b.putStringArrayList("cities", mListData.get(index).getCities());
	        
	        Intent intent = new Intent();   
	        intent.putExtras(b);
	        intent.setClass(CitySettingActivity.this, CityDetailSettingActivity.class);
	        CitySettingActivity.this.startActivityForResult(intent, 0);
		}
	}
	/**
	 * A hot city is a manual pick, so it finishes with auto set to false.
	 */
	private class SelectCityClickListener implements View.OnClickListener{
		private int index = 0;
		public SelectCityClickListener(int index){
			this.index = index;
		}
		public void onClick(View v) {
			finishWithResult(false, mHotCities.get(index));
		}
	}
	
	/**
	 * Both lists are filled by initFromFile in file order, and the row listeners index into them
	 * by position.
	 */
	private ArrayList<Province> mListData = null;
	private ArrayList<String> mHotCities = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_setting_city);
        addBackClickListener();
        initFromFile();
        displayHotCities();
        displayProvinceList();
        autoLocation();
    }
    /**
     * Set in autoLocation and used later by the location callback.
     */
    private TextView cityText = null;
    private LinearLayout mCityLayout = null;
    private void autoLocation(){
    	cityText = (TextView) findViewById(R.id.basesetting_autocity);
    	mCityLayout = (LinearLayout) findViewById(R.id.basesetting_id_set_city);
    	// On success the located city is shown, and only then does the row get a click listener
    	// that finishes with auto set to true. On error only a failure text is shown, and this
    	// code adds no click listener to the row.
    	LocationGetter.getInstance().getLBSService(
    	new LocationGetter.QLBSListener(){
			@Override
			public void handleResponse(String city) {
				LogUtil.d("location:" + city);
				cityText.setText(city);	
				mCityLayout.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						finishWithResult(true, city);
					}
				});
			}

			@Override
			public void handleError(String msg) {
				LogUtil.d("location:" + msg);
				cityText.setText("定位失败");					
			}			
		}).startLocation(5);
    }
    /**
     * Each asset is read whole into a buffer sized by available() and parsed as UTF-8 JSON.
     * cities.txt must be an array of objects with "province" and "cities"; hotcities.txt must be
     * an object with a "hotcities" array. Each file has its own try block, so a failure in the
     * first still lets the hot cities load, and mListData keeps whatever provinces were added
     * before the error.
     */
    private void initFromFile(){
    	mListData = new ArrayList<Province>();
    	AssetManager assetManager = AppContext.getAppResources().getAssets();
    	InputStream fis = null;
    	try{
	    	fis = assetManager.open("config/cities.txt");

	    	int length = fis.available();

	    	byte[] buffer = new byte[length];
	    	fis.read(buffer);
	    	Log.d("CitySetting", EncodingUtils.getString(buffer, "UTF-8"));
	    	JSONArray cityArr = new JSONArray(EncodingUtils.getString(buffer, "UTF-8"));

	    	int len = cityArr.length();
    		for(int i=0;i<len;i++){
    			JSONObject cProvinceJson = cityArr.getJSONObject(i);
    			mListData.add(converProvince(cProvinceJson));
    		}
    		Log.d("CitySetting", "size:"+mListData.size());
	 
	    } catch (IOException e) {
	    	e.printStackTrace();
	    } catch (JSONException e) {
	    	e.printStackTrace();
	    } finally {
	    	closeQuietly(fis);
	    }
		// Resets fis so closeQuietly in the second block never closes the first stream again.
		mHotCities = new ArrayList<String>();
		fis = null;
		try {
			fis = assetManager.open("config/hotcities.txt");

			int length = fis.available();

			byte[] buffer = new byte[length];
			fis.read(buffer);
			Log.d("CitySetting", EncodingUtils.getString(buffer, "UTF-8"));
			JSONObject cityArr = new JSONObject(EncodingUtils.getString(buffer, "UTF-8"));
			JSONArray cities = cityArr.getJSONArray("hotcities");
			
			int len = cities.length();
			for (int i = 0; i < len; i++) {
				mHotCities.add(cities.getString(i));
			}
			Log.d("CitySetting", "size:" + mListData.size());
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(fis);
		}
    }
    /**
     * Accepts null, for when open() threw before a stream existed; a failing close is only logged.
     */
    private void closeQuietly(InputStream in){
    	if(in != null){
    		try{
    			in.close();
    		}catch(IOException e){
    			e.printStackTrace();
    		}
    	}
    }
    /**
     * Never returns null. If "cities" is missing or bad, both fields stay null. If only "province"
     * is missing, getString throws before either setter runs, so the parsed cities are dropped
     * too.
     */
    private Province converProvince(JSONObject json){
    	Province province = new Province();
    	ArrayList<String> vector = new ArrayList<String>();
    	try{
	    	JSONArray cityArr = json.getJSONArray("cities");
	    	int len = cityArr.length();
			for(int i=0;i<len;i++){
				vector.add(cityArr.getString(i));
			}
			province.setProvince(json.getString("province"));
			province.setCities(vector);
		}catch(Exception e){
			e.printStackTrace();
		}
    	return province;
    }
    /**
     * Same row pattern as displayHotCities, but the right arrow stays visible because a tap opens
     * another screen.
     */
    private void displayProvinceList(){
    	LinearLayout RLProvinceList = (LinearLayout)this.findViewById(R.id.basesetting_id_choosecity);
    	LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	for(int i=0;i<mListData.size();i++){
    		LinearLayout item = (LinearLayout)inflater.inflate(R.layout.game_setting_item, null).findViewById(R.id.game_setting_item);
        	
    		if(item != null){
    			if(i==0){
    				item.setBackgroundResource(R.drawable.form_first_item);
    			}else if(i==mListData.size()-1){
    				item.setBackgroundResource(R.drawable.form_last_item);
    			}else{
    				item.setBackgroundResource(R.drawable.form_item);
    			}
    			TextView tv1 = (TextView)item.findViewById(R.id.game_id_set_appname);
            	tv1.setText(mListData.get(i).getProvince());
            	item.setOnClickListener(new SelectProvinceClickListener(i));
            	RLProvinceList.addView(item);
            	if(i != mListData.size()-1){
            		LinearLayout line = (LinearLayout)inflater.inflate(R.layout.game_setting_item_line, null).findViewById(R.id.normal_div_line);
            		RLProvinceList.addView(line);
            	}
    		}
    	}
    }
    /**
     * Hot-city rows hide the arrow, since a tap finishes the screen at once.
     */
    private void displayHotCities(){
    	LinearLayout RLProvinceList = (LinearLayout)this.findViewById(R.id.basesetting_id_hotcity);
    	LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	for(int i=0;i<mHotCities.size();i++){
    		LinearLayout item = (LinearLayout)inflater.inflate(R.layout.game_setting_item, null).findViewById(R.id.game_setting_item);
        	
    		if(item != null){
    			if(i==0){
    				item.setBackgroundResource(R.drawable.form_first_item);
    			}else if(i==mHotCities.size()-1){
    				item.setBackgroundResource(R.drawable.form_last_item);
    			}else{
    				item.setBackgroundResource(R.drawable.form_item);
    			}
    			TextView tv1 = (TextView)item.findViewById(R.id.game_id_set_appname);
            	tv1.setText(mHotCities.get(i));
            	item.findViewById(R.id.id_more_right).setVisibility(View.GONE);
            	item.setOnClickListener(new SelectCityClickListener(i));
            	RLProvinceList.addView(item);
            	if(i != mHotCities.size()-1){
            		LinearLayout line = (LinearLayout)inflater.inflate(R.layout.game_setting_item_line, null).findViewById(R.id.normal_div_line);
            		RLProvinceList.addView(line);
            	}
    		}
    	}
    }
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent){
    	// A null intent, or any code other than 1, leaves this screen open so the user can pick
    	// again.
    	if(intent!=null){
	    	switch(resultCode)
			{
			  case 1:
				  String city = intent.getStringExtra("city");
				  finishWithResult(false, city);
				  break;
			  default:
				  break;
			}
    	}
	}
    /**
     * Writes "autolocation" and "locationcity" to the preference cache before finishing, and also
     * returns the same values as "auto" and "city" extras.
     */
    private void finishWithResult(boolean auto, String city){
		 ((BaseApp) getApplicationContext()).getPreferencesCache().put("autolocation", auto);
		 ((BaseApp) getApplicationContext()).getPreferencesCache().put("locationcity", city);
		 Intent i = new Intent();
		 i.putExtra("city", city);
		 i.putExtra("auto", auto);
		 setResult(1, i);
		 finish(); 
	}
}
