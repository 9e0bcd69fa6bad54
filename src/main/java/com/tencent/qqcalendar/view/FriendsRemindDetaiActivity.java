/*
 * Shows a remind event by its id, in one of two layouts depending on whether the event's host uin
 * matches the event's own uin. onCreate takes the id from the launching intent and finishes at
 * once if it is zero; otherwise it binds the views. onResume reloads the event from EventManager
 * each time the screen is shown, so changes made in FriendsRemindEditActivity appear on return. A
 * missing event, or one with status -1, closes the screen.
 */
package com.tencent.qqcalendar.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.manager.EventManager;
import com.tencent.qqcalendar.pojos.ActivityMember;
import com.tencent.qqcalendar.pojos.RemindEvent;
import com.tencent.qqcalendar.util.DateUtil;
import com.tencent.qqcalendar.util.FriendIconUtil;
import com.tencent.qqcalendar.util.LogUtil;

import java.util.List;

/**
 * 好友提醒Activity
 * 
 */
@SuppressWarnings("deprecation")
public class FriendsRemindDetaiActivity extends BaseActivity {

	private int iEventId;
	private TextView tvFriendRemindDetailTitle = null;
	private TextView tvFriendRemindDetailTime = null;
	private TextView tvFriendRemindDetailFriends = null;
	/**
	 * Request code for the edit screen; onActivityResult only forwards to the superclass, so the
	 * refresh after editing comes from onResume.
	 */
	private final int REQUEST_EDIT = 40;
	private ImageView ivFriendRemindDetailIcon = null;
	private String sFriendsFormat = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_remind_detail);
		
		Intent intent = getIntent();
		iEventId = intent.getIntExtra("com.tencent.qqcalendar.util.ExtraVar.eventId", 0);
		if (iEventId == 0) {
			finish();
		} else {
			initUi();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventManager em = EventManager.getInstance();
		// The event is reloaded on every resume instead of being kept in a field, so the view
		// reflects edits saved elsewhere.
		RemindEvent event = (RemindEvent) em.getEventById(iEventId);
		initState(event);
	}
	
	private void initState(RemindEvent event) {
		// Status -1 is treated like a missing event and closes the screen.
		if(event == null || event.getStatus() == -1) {
			finish();
		} else {
			String sHuin = event.getHuin();
			// When the host uin equals the event uin, the own-remind layout hides the friend icon,
			// shows leftSpace and lists the members.
			if(sHuin != null && sHuin.equals(event.getUin())) {
				ivFriendRemindDetailIcon.setVisibility(View.GONE);
				findViewById(R.id.leftSpace).setVisibility(View.VISIBLE);
				tvFriendRemindDetailTitle.setText(event.getTitle());
				
				tvFriendRemindDetailTime.setText(DateUtil.formatDate(event.getBeginTime(), "MM月dd日 E HH:mm"));
				
				sFriendsFormat = getString(R.string.friend_remind_detail_friends);
				StringBuilder sb = new StringBuilder();
				List<ActivityMember> members = event.getActivityMembers();
				// Members are joined with commas, so names A, B and C give "A,B,C"; an empty list
				// puts an empty string into the format.
				if (members.size() <= 0) {
					sb.append("");
				} else {
					sb.append(members.get(0).getName());
					for (int i = 1; i < members.size(); i++) {
						sb.append(",").append(members.get(i).getName());
					}
				}
				tvFriendRemindDetailFriends.setText(String.format(sFriendsFormat, sb.toString()));
			} else if(sHuin != null && !sHuin.equals(event.getUin())){
				sFriendsFormat = getString(R.string.friend_remind_detail_reminded);
				FriendIconUtil.setFriendIconByUin(ivFriendRemindDetailIcon, sHuin);
				
				tvFriendRemindDetailTitle.setText(String.format(sFriendsFormat, event.getHostNick()));
				tvFriendRemindDetailTime.setText(event.getTitle());
				tvFriendRemindDetailFriends.setText(DateUtil.formatDate(event.getBeginTime(), "MM月dd日 E HH:mm"));
				// The event title, now shown in the time row, is drawn in black.
				tvFriendRemindDetailTime.setTextColor(Color.BLACK);
			}
			
			int bitmapflag = event.getExtInt("bitmapflag", 0);
			LogUtil.d("bitmapflag:"+bitmapflag);
			// As on the event detail screen, the bit with value 2 in bitmapflag hides the edit
			// action.
			if((bitmapflag & 2)!=0) {
				TopBarWidget topBarWidget = (TopBarWidget)findViewById(R.id.topBarWidget);
				
				topBarWidget.hideActionBtn();
			}
		} 
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void initUi() {
		tvFriendRemindDetailTitle = (TextView) findViewById(R.id.tvFriendRemindDetailTitle);
		tvFriendRemindDetailTime = (TextView) findViewById(R.id.tvFriendRemindDetailTime);
		tvFriendRemindDetailFriends = (TextView)findViewById(R.id.tvFriendRemindDetailFriends);
		ivFriendRemindDetailIcon = (ImageView)findViewById(R.id.ivFriendRemindDetailIcon);
		
		addBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The top bar back button goes through onBackPressed, so it also calls backToApp.
				onBackPressed();
			}
		});
		
		addTopbarActionListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FriendsRemindDetaiActivity.this,
						FriendsRemindEditActivity.class);
				// The editor receives the id under "request_id", which is a different key from the
				// one this screen reads.
				intent.putExtra("request_id", iEventId);
				startActivityForResult(intent, REQUEST_EDIT);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FriendIconUtil.HeadDrawableCache.destroyInstance();
	}
	
	@Override
	public void onBackPressed() {
		// backToApp runs before the normal back handling finishes this activity.
		backToApp();
		super.onBackPressed();
	}
	
	
}
