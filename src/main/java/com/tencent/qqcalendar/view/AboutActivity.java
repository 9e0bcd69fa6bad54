/*
 * Shows the about screen with a back button and the app's version name read from the package
 * manager.
 */
package com.tencent.qqcalendar.view;

import android.os.Bundle;
import android.widget.TextView;

import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.util.PhoneUtil;

/**
 * 关于：显示当前版本
 */
public class AboutActivity extends BaseActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		addBackClickListener();

		TextView version = (TextView) findViewById(R.id.about_version);
		// getCurrentVersionName returns null when the lookup fails, and setText(null) then shows
		// empty text.
		version.setText(PhoneUtil.getCurrentVersionName());
	}
}
