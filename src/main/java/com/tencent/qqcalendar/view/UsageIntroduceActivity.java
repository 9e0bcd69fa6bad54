/*
 * Shows a four-image introduction in one of two modes, chosen by the boolean first_run extra. On
 * first run it shows a self-advancing fade group with login and skip buttons; otherwise it shows a
 * swipeable pager with a page indicator. Fade mode runs on a Runnable that reposts itself every
 * three seconds while shouldAutoAnimate is true; onResume starts it and onPause stops it. Leaving
 * goes through finishiByCondition. On first run it records the app version as seen and opens the
 * main screen; otherwise it opens settings.
 */
package com.tencent.qqcalendar.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.tencent.qqcalendar.BaseApp;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.adapter.ViewPageAdapter;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.util.PhoneUtil;
import com.tencent.qqcalendar.widgt.FadeImageGroup;

import java.util.ArrayList;
import java.util.List;

public class UsageIntroduceActivity extends BaseActivity {

	public static final String PARAM_FIRST_RUN = "first_run";

	FadeImageGroup fadeImageGroup = null;
	private boolean shouldAutoAnimate = true;

	private Runnable autoFadeAnimation = null;

	/**
	 * Index of the last selected pager page, kept by MyOnPageCHangeListener and read by the touch
	 * listener to tell whether the user is on the last page.
	 */
	private int mCurrentItem = 0;

	private ViewPageAdapter mViewPageAdapter;

	private List<View> imgViews = null;

	private ViewPager viewPager;
	
	private final int REQUEST_CODE_LOGIN = 11;
	
	private ScreenIndicatorWidget mIndicator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usage_introduce);
		if (firstRun()) {
			setFadeImage();
		} else {
			setFlipPageImg();
		}

	}

	public void setFadeImage() {
		
		initLoginBtns();
		
		fadeImageGroup = (FadeImageGroup) findViewById(R.id.fade_image_widget);
		fadeImageGroup.setVisibility(View.VISIBLE);
		List<View> imgViews = getImageVies();
		fadeImageGroup.initPage(imgViews);
	}

	@Override
	protected void onResume() {
		if (firstRun()) {
			// The flag is set before startLoopFade because that method schedules nothing while it
			// is false.
			shouldAutoAnimate = true;
			startLoopFade();
		}
		super.onResume();
	}

	public boolean firstRun() {
		return getIntent().getBooleanExtra(PARAM_FIRST_RUN, false);
	} 
	
	public void initScreenIndigator(int screenSize){
		mIndicator = (ScreenIndicatorWidget)findViewById(R.id.screen_indicator);
		mIndicator.setVisibility(View.VISIBLE);
		
		for (int i = 0; i < screenSize; i++) {
			mIndicator.addIndicator();

		}
		mIndicator.setCurrentScreen(0);
	}

	/**
	 * Each run fades one screen and then schedules the next, so the images advance every 3000 ms
	 * until the flag is cleared. The field holds only the latest posted Runnable, and that is the
	 * one onPause removes.
	 */
	private void startLoopFade() {
		if (shouldAutoAnimate) {
			autoFadeAnimation = new Runnable() {
				@Override
				public void run() {
					fadeImageGroup.fadeToNextScreen();
					if (shouldAutoAnimate) {
						startLoopFade();
					}
				}
			};
			fadeImageGroup.postDelayed(autoFadeAnimation, 3000);
		}
	}

	private int[] getImageIds() {
		return new int[] { R.drawable.newer_conduct_game,
				R.drawable.newer_conduct_birthday,
				R.drawable.newer_conduct_alarm,
				R.drawable.newer_conduct_remindta

		};
	}

	List<View> getImageVies() {
		List<View> imgViews = new ArrayList<View>();
		int[] imgIds = getImageIds();

		for (int i = 0; i < imgIds.length; i++) {
			View tvView = new View(this);
			tvView.setBackgroundDrawable(getResources().getDrawable(imgIds[i]));
			imgViews.add(tvView);
		}
		return imgViews;
	}

	protected void setFlipPageImg() {
		viewPager = (ViewPager) findViewById(R.id.viewpager_widget);
		viewPager.setVisibility(View.VISIBLE);
		
		imgViews = getImageVies();
		
		initScreenIndigator(imgViews.size());

		mViewPageAdapter = new ViewPageAdapter(this, imgViews);
		viewPager.setAdapter(mViewPageAdapter);
		viewPager.setOnPageChangeListener(new MyOnPageCHangeListener());

		viewPager.setOnTouchListener(new MyOnTouchListener());

	}

	class MyOnPageCHangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			
			LogUtil.d("onPageS:"+arg0);
			mCurrentItem = arg0;
			
			if (mIndicator!=null) {
				mIndicator.setCurrentScreen(mCurrentItem);
			}

		}

	}

	class MyOnTouchListener implements View.OnTouchListener {

		private int lastX = 0;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int eventAction = event.getAction();

			switch (eventAction) {
			case MotionEvent.ACTION_DOWN:
				// lastX is set only on down, so each move measures the whole drag from the
				// touch-down point. For example, a down at x=500 and a move to x=390 gives 110,
				// past the 100-pixel threshold.
				lastX = (int) event.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				// swiping left past the last page leaves the introduction
				if ((lastX - event.getX()) > 100) {
					// On earlier pages the same drag returns false and the pager scrolls normally.
					// On the last page (index 3 of four images) the drag leaves the screen and
					// consumes the event.
					if (mCurrentItem == imgViews.size() - 1) {
						finishiByCondition();
						return true;
					}

				}

				break;

			case MotionEvent.ACTION_UP:
				break;
			}

			return false;
		}

	}
	
	
	private void initLoginBtns(){
		Button btnLogin=(Button)findViewById(R.id.btn_login);
		btnLogin.setVisibility(View.VISIBLE);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent();
				i.setClass(UsageIntroduceActivity.this, LoginActivity.class);
				UsageIntroduceActivity.this.startActivityForResult(i, REQUEST_CODE_LOGIN);
				// The first-run tag is written as soon as login starts, so the introduction counts
				// as seen even if login is then cancelled.
				setFirstRunTag();
			}
		});
		Button btnCancel=(Button)findViewById(R.id.btn_loginCancle);
		btnCancel.setVisibility(View.VISIBLE);
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setFirstRunTag();
				enterMain();
				finish();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for this screen's own login request moves on to the main
		// screen; a cancelled login leaves the introduction showing.
		if (requestCode == REQUEST_CODE_LOGIN && resultCode == Activity.RESULT_OK) {
			Intent i = new Intent();
			i.setClass(this, MainActivity.class);
			startActivity(i);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The stored value is the current version name rather than a boolean, so the key records which
	 * app version last completed the introduction.
	 */
	private void setFirstRunTag(){
		((BaseApp) getApplicationContext()).getPreferencesCache().put("app_first_run_flag", PhoneUtil.getCurrentVersionName());
	}
	
	public void finishiByCondition() {
		if (firstRun()) {
			setFirstRunTag();
			enterMain();
			finish();
		} else {
			Intent i = new Intent();
			i.setClass(this, SettingActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			finish();
		}
	}
	
	
	
	public void enterMain(){
		Intent i = new Intent();
		i.setClass(this, MainActivity.class);
		startActivity(i);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public void onBackPressed() {
		finishiByCondition();
	}

	@Override
	protected void onPause() {
		// The callback is removed only in first-run mode, because fadeImageGroup is assigned only
		// in that mode and stays null in pager mode.
		if (firstRun()) {
			shouldAutoAnimate = false;
			fadeImageGroup.removeCallbacks(autoFadeAnimation);
		}
		super.onPause();
	}

}
