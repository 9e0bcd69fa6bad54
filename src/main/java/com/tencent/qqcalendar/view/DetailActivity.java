/*
 * Base screen for detail pages that can send the user on to another activity when they leave. If
 * the launching intent carries a Class under FINISH_SUCC_JUMP_ACTIVITY, both the top bar back
 * button and the hardware back key start that class and finish this screen. The jump can also
 * carry an int "status" parsed from the JSON string under FINISH_SUCC_JUMP_PARAM.
 */
package com.tencent.qqcalendar.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.tencent.qqcalendar.R;

import org.json.JSONObject;

/**
 * 数据详情基类
 * 
 */
public class DetailActivity extends BaseSubscribeActivity {
	public static final int REQUEST_LOGIN = 20;//登录

	private Intent intent = null;
	private TopBarWidget topBar = null; //公用标题栏
	/** 完成后跳转界面 */
	public static final String FINISH_SUCC_JUMP_ACTIVITY = "jump_activity";
	/** 完成后跳转界面参数 */
	public static final String FINISH_SUCC_JUMP_PARAM = "jump_param";
	public static final String NEED_PROGRESS = "need_progress";
	private String url = null;
	/**
	 * Set only when the jump extra is found; onKeyDown checks it so the back key redirects only
	 * when a target exists.
	 */
	private boolean jumpOtherActivityFlag = false;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDetail();
	}
	
	private void initDetail(){
		// 初始化公用标题栏
		topBar = (TopBarWidget)findViewById(R.id.left_title_bar);
		topBar.hideActionBtn();

		intent = getIntent();
		if(intent != null) {
			intent.getBooleanExtra(NEED_PROGRESS, true);
			
			Bundle bundle = intent.getExtras();
			if(bundle!=null && bundle.get(FINISH_SUCC_JUMP_ACTIVITY)!=null) {
				jumpOtherActivityFlag = true;
				addBackClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startOtherActivity();
					}

				});
			}
		}
	}
	
	/**
	 * Re-reads the intent returned by getIntent() and applies the jump setup again.
	 */
	protected void onNewIntent() {
		initDetail();
	}
	
	protected void reLoad() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if(jumpOtherActivityFlag && keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// The redirect starts the target and finishes this activity, and the key is then still
			// passed on to the superclass.
			startOtherActivity();
			return super.onKeyDown(keyCode, event);
		

		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void startOtherActivity() {
		
		Bundle bundle = intent.getExtras();
		// Repeats the check from initDetail, so the method returns without doing anything when no
		// target class was supplied.
		if(bundle==null || bundle.get(FINISH_SUCC_JUMP_ACTIVITY)==null) {
			return;
		}
		Intent i = new Intent();
		// The extra must hold a Class object; setClass uses it as the explicit target component.
		i.setClass(DetailActivity.this, (Class<?>) bundle.get(FINISH_SUCC_JUMP_ACTIVITY));
       	String param = (String)bundle.get(FINISH_SUCC_JUMP_PARAM); //跳转参数
		if(param!=null) {
			JSONObject jsonObject;
			try {
				// Example: a param of {"status":1} adds the int extra status=1; malformed JSON or
				// a missing status key is logged and the jump goes ahead without it.
				jsonObject = new JSONObject(param);
				i.putExtra("status", jsonObject.getInt("status"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		startActivity(i);
		finish();
	}
}
