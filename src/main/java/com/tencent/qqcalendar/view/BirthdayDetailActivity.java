/*
 * Shows one birthday event, fetched from EventManager by the id in the intent extra. The
 * INTENT_BACK_TO_MAIN extra picks the back behaviour both in onCreate and in onNewIntent. Fields
 * are refilled in onResume each time the screen returns, so changes made in the edit screen
 * appear. A missing event, or one with status -1, closes the screen. The edit button opens
 * BirthdayEditActivity for a result, and an OK result finishes this screen too.
 */
package com.tencent.qqcalendar.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.manager.EventManager;
import com.tencent.qqcalendar.pojos.BirthDayEvent;
import com.tencent.qqcalendar.util.LogUtil;
import com.priridor.util.StringUtil;

/**
 * 生日详情页
 */
public class BirthdayDetailActivity extends BaseActivity {

	/**
	 * Intent extra key; when it is true, back goes to the main app through backToApp.
	 */
	public static final String INTENT_BACK_TO_MAIN = "back_to_main";
	
	private boolean bBackToMain = false;
	
	private TextView tvName = null;
	private TextView tvBirthAge = null;
	private TextView tvBirthDay = null;
	private TextView tvGergorianBirthdayName = null;
	private TextView tvLunarBirthdayName = null;
	private TextView tvAnimal = null;
	private TextView tvStar = null;
	private TextView tvReminderInfo = null;
	private TextView tvMemoInfo = null;
	private TextView tvRemainDay = null;
	private RelativeLayout rlayRemainDay = null;
	private RelativeLayout rlayTodayDay = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.birthday_detail);
		
		Intent intent = getIntent();
		if (intent != null) {
			// Defaults to false when the extra is absent.
			bBackToMain = intent.getBooleanExtra(INTENT_BACK_TO_MAIN, false);
		}
		if (bBackToMain) {
			addBackToMainListener();
		} else {
			addBackClickListener();
		}
		addTopbarActionListener(new EditBtnListener());

		// The base onCreate runs after the layout and top-bar listeners are set; the view lookups
		// follow it.
		super.onCreate(savedInstanceState);
		
		 tvName = (TextView)findViewById(R.id.name);
		 tvBirthAge = (TextView)findViewById(R.id.birth_age);
		 tvBirthDay = (TextView)findViewById(R.id.birth_day);
		 tvGergorianBirthdayName = (TextView)findViewById(R.id.tv_gergorian_birthday_name);
		 tvLunarBirthdayName = (TextView)findViewById(R.id.tv_lunar_birthday_name);
		 tvAnimal = (TextView)findViewById(R.id.label_animal_value);
		 tvStar = (TextView)findViewById(R.id.label_star_value);
		 tvReminderInfo = (TextView)findViewById(R.id.remind_info);
		 tvMemoInfo = (TextView)findViewById(R.id.memo_info);
		 tvRemainDay = (TextView)findViewById(R.id.remain_day_tv);
		 rlayRemainDay = (RelativeLayout)findViewById(R.id.remain_day);
		 rlayTodayDay = (RelativeLayout)findViewById(R.id.today_day);
		 
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		if (intent != null) {
			// Replaces the stored intent so getCurrentEvent reads the new event id, not the one
			// the activity was first started with.
			setIntent(intent);
			bBackToMain = intent.getBooleanExtra(INTENT_BACK_TO_MAIN, false);
		}
		if (bBackToMain) {
			addBackToMainListener();
		} else {
			addBackClickListener();
		}
	}

	@Override
	protected void onResume() {
		// onResume runs after onCreate and onNewIntent, so the views are already found when they
		// are filled here.
		initDetailInfo();
		super.onResume();
	}
	
	/**
	 * 对该将显示的页面内容进行赋值
	 */
	private void initDetailInfo() {
		BirthDayEvent evt = getCurrentEvent();
		// An id of 0, an unknown id or a status of -1 closes the screen instead of showing it.
		if (evt == null || evt.getStatus() == -1) {
			finish();
			return;
		}
		 tvName.setText(evt.getTitle());
		 tvBirthAge.setText(evt.getBirthAge()+"岁生日");
		 tvBirthDay.setText(evt.getBirthDayStr());
		 tvGergorianBirthdayName.setText(evt.getFullGergorianBirthdayStr());
		 tvLunarBirthdayName.setText(evt.getFullLunarBirthdayStr());
		 tvAnimal.setText(evt.getAnimalOfLunarYear());
		 tvStar.setText(evt.getConstellation());
		 tvReminderInfo.setText(evt.getBirthdayRemind());
		 String memo = evt.getContent();
		 // The memo is shown only when non-empty; otherwise the memo view keeps the visibility the
		 // layout gives it.
		 if(!StringUtil.isNullOrEmpty(memo)) {
			 tvMemoInfo.setText(memo);
			 tvMemoInfo.setVisibility(View.VISIBLE);
		 }

		 LogUtil.d("remainDay:" + evt.getRemainDay());
		 // A positive day count shows the countdown panel; 0 or less shows the "today" panel
		 // instead.
		 if(evt.getRemainDay() > 0 ) {
			 rlayTodayDay.setVisibility(View.GONE);
			 rlayRemainDay.setVisibility(View.VISIBLE);
			String remainDayString = getRemindDayString(evt.getRemainDay());
			 tvRemainDay.setText(remainDayString);
		 } else {
			 rlayRemainDay.setVisibility(View.GONE);
			 rlayTodayDay.setVisibility(View.VISIBLE);
		 }
		 
		 // When the extension is absent, the default 0 leaves the edit button shown.
		 int bitmapflag = evt.getExtInt("bitmapflag", 0);
		 // 标志位 2 置位时隐藏编辑按钮
		 if((bitmapflag & 2) != 0) {
			 TopBarWidget topBarWidget = (TopBarWidget)findViewById(R.id.topBarWidget);
			 topBarWidget.hideActionBtn();
		 }
	}
	
	private String getRemindDayString(long remainDay){
		// Caps the display at three digits; for example, 1000 gives "999+" and 37 gives "37".
		return remainDay >= 1000 ? "999+" : remainDay + "";
	}
	
	private BirthDayEvent getCurrentEvent() {
		EventManager eventManager = EventManager.getInstance();
		// 0 means no id was passed, and the method then returns null.
		int iEventId = getIntent().getIntExtra("com.tencent.qqcalendar.util.ExtraVar.eventId", 0);
		BirthDayEvent evt = null;
		if (iEventId != 0) {
			evt = (BirthDayEvent) eventManager.getEventById(iEventId);
		}
		return evt;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// An OK result from any request closes this screen as well.
		if(resultCode == RESULT_OK)
		{
			finish();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// backToApp runs first, then the inherited back handling still runs.
		if (bBackToMain) {
			backToApp();
		}
		super.onBackPressed();
	}

	class EditBtnListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {

			Intent intent = new Intent();
			intent.setClass(BirthdayDetailActivity.this, BirthdayEditActivity.class);
			
			// The id is re-read from the current intent and passed on under the same extra key;
			// the request code is 0.
			intent.putExtra("com.tencent.qqcalendar.util.ExtraVar.eventId", getCurrentEvent().getId());
			
			startActivityForResult(intent, 0);
		}
	}
}
