/*
 * Relays an incoming WeChat request to WXLeftScreenActivity and then closes itself. It passes
 * along a flag saying the request came from WeChat and the request's transaction string, read from
 * its own intent under the same key.
 */
package com.tencent.qqcalendar.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.qqcalendar.manager.IntentKeyConstans;
import com.tencent.qqcalendar.view.WXLeftScreenActivity;

/**
 * 微信的请求从这里进入：打开发现页，标记来自微信并带上请求的transaction，以便回复微信。
 */
public class WXEntryActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, WXLeftScreenActivity.class);
		intent.putExtra(IntentKeyConstans.IS_FROM_WEIXIN, true);
		intent.putExtra(IntentKeyConstans.wx_transaction, getIntent().getStringExtra(IntentKeyConstans.wx_transaction));
		startActivity(intent);
		// Finishing right after startActivity keeps this activity out of the back stack, so going
		// back skips it.
		finish();
	}
}
