/*
 * LeftScreenActivity variant that clears AnimManager before pausing and reports isNormalBack as
 * true.
 */
package com.tencent.qqcalendar.view;

import com.tencent.qqcalendar.util.AnimManager;

public class WXLeftScreenActivity extends LeftScreenActivity {
	
	@Override
	public void onPause() {
		AnimManager.clear();
		super.onPause();
	}

	@Override
	protected boolean isNormalBack() {
		return true;
	}
	
}
