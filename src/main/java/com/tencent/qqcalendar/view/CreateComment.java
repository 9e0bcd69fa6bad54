/*
 * Lets the user write a comment of at most 140 characters, posts it through CGIHelper and hands an
 * outcome code back to the caller as the activity result. onCreate reads either a string "id" or
 * an int "bid" from the launching intent. The confirm listener sends whichever one is present as
 * the request key, checks the text length and sends the request asynchronously. A live counter
 * under the edit box shows the characters left and turns red past the limit. The confirm handler
 * closes the screen on every path except the two length failures.
 */
package com.tencent.qqcalendar.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.common.view.dialog.CToast;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.server.CGIHelper;
import com.priridor.msf.net.HttpRequestlistener;
import com.priridor.msf.net.MSFNameValuePair;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论创建Activity
 * 
 */
public class CreateComment extends BaseActivity {

	private static final String TAG = "CreateComment";
	private EditText et_content = null;
	private TextView tv_count = null;
	/**
	 * Comment target sent as "key"; it takes precedence over bid when both are set.
	 */
	private String mId = null;
	/**
	 * Fallback target sent as "bid"; zero means absent, since zero is also the getIntExtra
	 * default.
	 */
	private int bid = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_comment);
		addBackClickListener();
		addTopbarActionListener(new ConfirmBtnListener());

		et_content = (EditText) findViewById(R.id.addCommentEditText);
		tv_count = (TextView) findViewById(R.id.txtRemainCount);
		// The 140 passed here must match the length check in ConfirmBtnListener, otherwise the
		// counter and the rejection would disagree.
		et_content.addTextChangedListener(new OnTextChangedListener(et_content,tv_count, 140));
		
		Intent intent = getIntent();
		mId = intent.getStringExtra("id");
		bid = intent.getIntExtra("bid", 0);
	}

	class ConfirmBtnListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			final Intent intent = new Intent();
			ArrayList<MSFNameValuePair> nameValuePairs = new ArrayList<MSFNameValuePair>();
			// mId wins over bid; with neither, the activity closes with RESULT_OK and an empty
			// intent without sending anything.
			if (mId != null) {
				nameValuePairs
						.add(new MSFNameValuePair("key", String.valueOf(mId)));
			} else if (bid != 0) {
				nameValuePairs
						.add(new MSFNameValuePair("bid", String.valueOf(bid)));
			} else {
				CreateComment.this.setResult(Activity.RESULT_OK, intent);
				CreateComment.this.finish();
				return;
			}
			String content = et_content.getText().toString();
			// Length is counted in Java chars, the same unit the counter gets from
			// Editable.length(), so 140 chars pass and 141 are rejected; on rejection the screen
			// stays open.
			if (content.length() == 0) {
				CToast.makeText(CreateComment.this, "评论内容不能为空",
						1).show();
				return;
			} else if (content.length() > 140) {
				CToast.makeText(CreateComment.this, "评论内容过长",
						1).show();
				return;
			} else {
				nameValuePairs.add(new MSFNameValuePair("content", content));
				// The callback runs after onClick has returned; setResult and finish are called
				// from it, so the caller receives the code only once the request completes.
				CGIHelper.getHelper().addComment(nameValuePairs,
						new HttpRequestlistener() {
							public void handleResponse(String response,
									long coseTime) {
								try {
									JSONObject json = new JSONObject(response);
									// The server's "code" field becomes the result code passed
									// back; a response that is not JSON or has no code field
									// yields -3 instead.
									CreateComment.this.setResult(
											json.getInt("code"), intent);
								} catch (JSONException e) {
									e.printStackTrace();
									CreateComment.this
											.setResult(-3, intent);
								}
								CreateComment.this.finish();
							}
							// A transport failure is reported to the caller as result code -2.
							public void handleError(String response) {
								//发表失败
								CreateComment.this.setResult(-2, intent);
								CreateComment.this.finish();
							}
						});
			}
			
		}

	}

	
	/**
	 * Rewrites tv_info with the remaining count after each edit; num defaults to 140, and a
	 * non-positive maxnum keeps that default.
	 */
	class OnTextChangedListener implements TextWatcher {
		private int num = 140;
		private TextView tv_info;

		public OnTextChangedListener(EditText et, TextView tv, int maxnum) {
			tv_info = tv;
			et_content = et;
			if (maxnum > 0) {
				this.num = maxnum;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Example: with num 140 and 150 chars typed, number is -10 and is shown in red; at
			// exactly 140 chars it shows 0 in white.
			int number = num - s.length();
			if (tv_info != null) {
				tv_info.setText("" + number);
				if (number < 0) {
					tv_info.setTextColor(Color.RED);
				} else {
					tv_info.setTextColor(Color.WHITE);
				}
			}

		}

	}

}
