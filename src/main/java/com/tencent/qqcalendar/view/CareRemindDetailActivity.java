/*
 * Shows one care remind and lets the user delete or cancel it, or put its sender on the black
 * list. The remind is loaded in one of two ways. With only an event ID it is read from local
 * events. With a flow ID a sync runs first, and the update-list broadcast receiver then reloads
 * the remind by flow; that receiver is registered only between onStart and onStop. updateUI picks
 * the sender layout or the receiver layout from isSender. Network callbacks post toasts and
 * progress dismissals to mUIHandler, and dialogs are built once per ID in onCreateDialog and shown
 * with showDialog.
 */
package com.tencent.qqcalendar.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.common.view.dialog.CProgressDialog;
import com.tencent.common.view.dialog.CToast;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.manager.EventManager;
import com.tencent.qqcalendar.manager.SyncManager;
import com.tencent.qqcalendar.manager.careremind.CareRemindDetailManager;
import com.tencent.qqcalendar.pojos.ActivityMember;
import com.tencent.qqcalendar.pojos.CareRemindEvent;
import com.tencent.qqcalendar.util.DateUtil;
import com.tencent.qqcalendar.util.DialogBuilder;
import com.tencent.qqcalendar.util.FriendIconUtil;
import com.tencent.qqcalendar.widgt.Dialog.DialogFactory;
import com.priridor.msf.net.HttpRequestlistener;
import com.priridor.util.NetUtil;
import com.priridor.wtlogin.WTLoginManager;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关心的提醒的详情类
 *
 */
public class CareRemindDetailActivity extends BaseActivity {
	/**
	 * 取消提醒失败
	 */
	private static final int MSG_CANCEL_REMIND_FAILED = 1002;
	/**
	 * 显示Toast提示
	 */
	private static final int MSG_SHOW_TOAST = 1000;
	/**
	 * 更新UI
	 */
	private static final int MSG_UPDATE_UI = 1001;

	/**
	 * 加入黑名单提示框
	 */
	private static final int DIALOG_ADD_BLACK_LIST = 1;
	/**
	 * 删除提醒提示框
	 */
	private static final int DIALOG_DELETE_REMIND = 2;
	/**
	 * 显示进度条提示框
	 */
	private static final int DIALOG_SHOW_PROGRESS = 3;
	/**
	 * 编辑提醒
	 */
	private static final int REQUEST_EDIT = 1;
	/**
	 * 当前点击事件的提醒ID
	 */
	private int mEventId;
	/**
	 * 流程ID，同步后用于查找提醒
	 */
	private String mFlowId;
	
	/**
	 * 提醒View
	 */
	private LinearLayout mCareRemindLayout;
	/**
	 * 拒绝按钮
	 */
	private Button mRefuseRemindButton;
	/**
	 * 提醒标题
	 */
	private TextView mRemindTitle;
	/**
	 * 提醒发起的日期
	 */
	private TextView mRemindDate;
	/**
	 * 提醒内容
	 */
	private TextView mRemindContent;
	
	/**
	 * 好友的头像图标
	 */
	private ImageView mReminderIcon;
	/**
	 * 删除提醒按钮
	 */
	private Button mDeleteRemindButton;
	/**
	 * 提醒提示
	 */
	private TextView mCareRemindTips;

	/**
	 * Created in onCreate only when the screen does not close early; the click, dialog, receiver
	 * and network handlers all use it without a null check.
	 */
	private CareRemindDetailManager mCareRemindDetailManager = null;
	/**
	 * 是否开始同步会日历
	 */
	private boolean isStartSynData = false;
	/**
	 * 是否加入黑名单
	 */
	private boolean isAddToBlackList = false;
	/**
	 * 进度框
	 */
	private CProgressDialog mProgressDialog = null;
	/**
	 * 当前的关心提醒对象
	 */
	private CareRemindEvent mCareRemindEvent;
	/**
	 * 启用UI处理
	 */
	private Handler mUIHandler = new Handler() {

		// Calls super first, so posted Runnables and any callback still run, then acts on the
		// message code.
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case MSG_SHOW_TOAST:
				// Toast messages carry the final text in obj, already resolved from a resource ID
				// by showToast.
				String toast = msg.obj.toString();
				CToast.makeText(CareRemindDetailActivity.this, toast, Toast.LENGTH_SHORT)
						.show();
				break;
				
			case MSG_UPDATE_UI:
				updateUI(mCareRemindEvent);
				break;
			/*处理加入黑名单信息：0 成功，1 失败*/
			case 0:
				// Only a black list request started by addToBlackList is answered; clearing the
				// flag afterwards makes a repeated result message do nothing.
				if (isAddToBlackList) {
					dismissProgressDialog();
					showToast(R.string.add_black_list_success);
					updateRefuseButtonState(mCareRemindEvent);
					isAddToBlackList = false;
				}
				break;
			case 1:
				if (isAddToBlackList) {
					dismissProgressDialog();
					showToast(R.string.add_black_list_failed);
					updateRefuseButtonState(mCareRemindEvent);
					isAddToBlackList = false;
				}
				break;
			case MSG_CANCEL_REMIND_FAILED:
				// The text here is the server's own message, taken from the cancel response.
				CToast.makeText(CareRemindDetailActivity.this, msg.obj.toString(), Toast	
						.LENGTH_SHORT).show();
				break;
			}
		}
		
	};
	/**
	 * 同步完成后根据FlowId重新获取提醒并刷新界面
	 */
	private BroadcastReceiver mSynReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.tencent.qqcalendar.ExtraVar.update_calendar_list")) {
				// Only a sync started by updateViews (or rerun by onRestart) for a flow ID reloads
				// the remind. Other list-update broadcasts are ignored.
				if (isStartSynData) {
					dismissProgressDialogInMainThread();
					// The sync has refreshed local data, so the remind is found by flow; its ID
					// then replaces mEventId, which the edit action and any later initData use.
					mCareRemindEvent = mCareRemindDetailManager.getRemindEventByFlow(mFlowId);
					if (mCareRemindEvent != null) {
						mEventId = mCareRemindEvent.getId();
						updateUI(mCareRemindEvent);
					} else {
						showToast(R.string.get_care_remind_failded);
					}
					// Cleared here so onRestart does not start another sync for a remind already
					// loaded.
					isStartSynData = false;
				}
			}
		}
		
	};
	
	private View.OnClickListener mViewOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == mRefuseRemindButton) {
				// If the sender is already on the black list, the button opens the black list
				// screen instead of asking to add them again.
				if (mCareRemindDetailManager.isUinInBlackList(mCareRemindEvent.getHuin())) {
					Intent intent = new Intent(CareRemindDetailActivity.this,
							CareRemindBlackListActivity.class);
					startActivity(intent);
				} else {
					// The checks go in order: network first, then login, and only then the confirm
					// dialog.
					if (!NetUtil.hasAvailableNet()) {
						DialogFactory.getFactory()
								.createSettingNetDialog(CareRemindDetailActivity.this,
										R.string.not_add_balck_list_without_net)
								.show();
					} else if (!WTLoginManager.getInstance().hasLogined()) {
						Intent intent = new Intent(CareRemindDetailActivity.this,
								LoginActivity.class);
						startActivity(intent);
					
					} else {
						showDialog(DIALOG_ADD_BLACK_LIST);
					}
					
				}
			} else if (v == mDeleteRemindButton) {
				showDialog(DIALOG_DELETE_REMIND);
			}
			
		}
		
	};
	/**
	 * 加入黑名单时的确认按钮
	 */
	private DialogInterface.OnClickListener mAddBlackListConfirmClickListener = new DialogInterface
			.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			addToBlackList();
		}
	};
	/**
	 * 删除提醒的确认按钮
	 */
	private DialogInterface.OnClickListener mDeleteRemindClickListener = 
			new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();

			boolean isSender = mCareRemindDetailManager.isSender(mCareRemindEvent);
			/*如果是发起方，获取到提醒没有过期，需要向服务器发起请求取消提醒*/
			if (isSender
					&& !mCareRemindDetailManager.isRemindExpired(mCareRemindEvent)) {
				cancelCurrentCareRemind();
			} else {
				// Otherwise the remind is removed through deleteLocalCareRemind and the screen
				// closes at once, without waiting for any server reply.
				mCareRemindDetailManager.deleteLocalCareRemind(mCareRemindEvent);
				finish();
			}
		}
	};
	/**
	 * 关闭提示框的按钮
	 */
	private DialogInterface.OnClickListener mDismissClickListener = new DialogInterface
			.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent == null) {
			finish();
		} else {
			// The extra defaults to 0, so 0 means "no event ID given" in the check below.
			mEventId = intent.getIntExtra("com.tencent.qqcalendar.util.ExtraVar.eventId", 0);
			mFlowId = getFlowId(intent);
			if (mEventId == 0 && TextUtils.isEmpty(mFlowId)) {
				finish();
			} else {
				// The reused screen may show another remind, so its dialogs are built again for it.
				removeDialog(DIALOG_ADD_BLACK_LIST);
				removeDialog(DIALOG_DELETE_REMIND);
				updateViews();
			}
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mEventId = intent.getIntExtra("com.tencent.qqcalendar.util.ExtraVar.eventId", 0);
		mFlowId = getFlowId(intent);
		// For example, an intent with no event ID extra and no "flow" extra gives 0 and null, and
		// the screen closes before any layout is set.
		if (mEventId == 0 && TextUtils.isEmpty(mFlowId)) {
			finish();
		} else {
			setContentView(R.layout.care_remind_detail);
			addBackClickListener();
			addTopbarActionListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CareRemindDetailActivity.this, CareRemindEditActivity.class);
					// mEventId is read at click time, so after a flow sync the edit screen gets
					// the ID found by flow.
					intent.putExtra("com.tencent.qqcalendar.util.ExtraVar.eventId", mEventId);
					startActivityForResult(intent, REQUEST_EDIT);
				}
			});

			this.mCareRemindLayout = (LinearLayout) findViewById(R.id.care_remind_detail_content);
			this.mRefuseRemindButton = (Button) findViewById(R.id.refuse_remind_button);
			this.mRemindTitle = (TextView) findViewById(R.id.remind_title);
			this.mRemindDate = (TextView) findViewById(R.id.remind_date);
			this.mRemindContent = (TextView) findViewById(R.id.remind_content);
			this.mReminderIcon = (ImageView) findViewById(R.id.reminder_icon);
			this.mDeleteRemindButton = (Button) findViewById(R.id.btn_delete_remind);
			this.mCareRemindTips = (TextView) findViewById(R.id.care_remind_tips);
			
			mRefuseRemindButton.setOnClickListener(mViewOnClickListener);
			mDeleteRemindButton.setOnClickListener(mViewOnClickListener);
			
			mCareRemindDetailManager = new CareRemindDetailManager();
			updateViews();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An edit that was sent shows here on return.
		if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
			initData();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A sync that ended while the receiver was unregistered went unheard, so it runs again.
		if (isStartSynData) {
			SyncManager.getInstance().runSync();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter myFilter = new IntentFilter();
		myFilter.addAction("com.tencent.qqcalendar.ExtraVar.update_calendar_list");
		try {
			// A failed registration is only logged; the screen then just misses sync broadcasts.
			registerReceiver(mSynReceiver, myFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only a receiver's view has a visible refuse button. Its look is refreshed on every
		// resume, since the black list may have changed on another screen.
		if (mCareRemindEvent != null
				&& !mCareRemindDetailManager.isSender(mCareRemindEvent)) {
			updateRefuseButtonState(mCareRemindEvent);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Pending toasts are dropped so none appears after the screen is hidden.
		this.mUIHandler.removeMessages(MSG_SHOW_TOAST);
		
		try {
			unregisterReceiver(mSynReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_ADD_BLACK_LIST:
			// showDialog keeps a dialog per ID after it is first built. The nickname is therefore
			// read only the first time this dialog is shown for the current remind.
			dialog = createAddToBlackListDialog(mCareRemindEvent.getHostNick());
			break;
		case DIALOG_DELETE_REMIND:
			// The message text depends on the sender and expiry state at the first showDialog
			// call for the current remind, because the dialog is reused for later calls.
			dialog = createDeleteRemindDialog();
			break;
		case DIALOG_SHOW_PROGRESS:
			// The progress dialog is kept in a field so dismissProgressDialog can close it from
			// any callback.
			if (mProgressDialog == null) {
				mProgressDialog = DialogFactory.getFactory()
						.createProgressDialog(CareRemindDetailActivity.this,
								R.string.friend_remind_loading);
			}
			dialog = mProgressDialog;
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * 获取流程ID
	 * @param intent Intent
	 * @return 流程ID
	 */
	private String getFlowId(Intent intent) {
		// Returns null when the intent has no "flow" extra, and updateViews then loads by event
		// ID.
		String flow = null;
		if (intent != null) {
			if (intent.hasExtra("flow")) {
				flow = intent.getStringExtra("flow");
			}
		}
		return flow;
	}
	/**
	 * 更新View
	 */
	private void updateViews() {
		// With no flow ID the remind is read straight from local events; with one, the progress
		// dialog shows until the sync broadcast arrives.
		if (TextUtils.isEmpty(mFlowId)) {
			initData();
		} else {
			showDialog(DIALOG_SHOW_PROGRESS);
			isStartSynData = true;
			SyncManager.getInstance().runSync();
		}
	}
	
	private void initData() {
		EventManager em = EventManager.getInstance();
		CareRemindEvent event = (CareRemindEvent) em.getEventById(mEventId);
		// An event with status -1 is treated like a missing one and closes the screen.
		if (event != null && event.getStatus() != -1) {
			mCareRemindEvent = event;
			updateUI(event);
		} else {
			finish();
		}
	}
	
	private void updateUI(CareRemindEvent event) {
		if (event != null && event.getStatus() != -1) {
			this.mCareRemindLayout.setVisibility(View.VISIBLE);
			boolean isSender = mCareRemindDetailManager.isSender(event);
			/* Host remind friend*/
			if (isSender) {
				remindFriend(event);
			} else {
				friendRemindMe(event); // Friend remind Host
			}
		} else {
			finish();
		}
	}

	/**
	 * 主人提醒好友
	 * @param event （查询后得到的）重要提醒
	 */
	private void remindFriend(CareRemindEvent event) {
		// INVISIBLE keeps the refuse button's space in the layout for the sender view, while GONE
		// removes the tips entirely.
		this.mRefuseRemindButton.setVisibility(View.INVISIBLE);
		this.mDeleteRemindButton.setVisibility(View.VISIBLE);
		this.mCareRemindTips.setVisibility(View.GONE);
		String huin = event.getHuin();
		this.mRemindDate.setText(DateUtil.formatDate(event.getBeginTime(), "MM\u6708dd\u65e5 E HH:mm"));
		FriendIconUtil.setFriendIconByUin(mReminderIcon, huin);
		
		String sFriendsFormat = getString(R.string.care_remind_alarm_title_remind_friend);
		StringBuilder sb = new StringBuilder();
		List<ActivityMember> members = event.getActivityMembers();
		// Only the first member's name fills the format. With three members the multi-friend
		// format is used with the first name; with no members the title and content keep their
		// earlier text.
		if (members != null && !members.isEmpty()) {
			int size = members.size();
			sb.append(members.get(0).getName());
			if (size > 1) {
				sFriendsFormat = getString(R.string.care_remind_alarm_title_multi_friends);
			}
			this.mRemindContent.setText(event.getTitle());
			this.mRemindTitle.setText(String.format(sFriendsFormat, sb.toString()));
		}

		updateEditButtonState(event);
	}
	
	/**
	 *  根据event的时间决定编辑是否可用
	 */
	private void updateEditButtonState(CareRemindEvent event) {
		Calendar currentCalendar = Calendar.getInstance();
		Calendar beginCalendar = event.getBeginTime();
		//如果当前时间早于提醒的开始时间，启用编辑按钮，否则禁用
		if (currentCalendar.before(beginCalendar)) {
			enableTopbarActionBtn();
		} else {
			disableTopbarActionBtn();
		}
	}

	/**
	 * 好友提醒主人
	 * @param event （查询后得到的）重要提醒
	 */
	private void friendRemindMe(CareRemindEvent event) {
		this.mRefuseRemindButton.setVisibility(View.VISIBLE);
		this.mDeleteRemindButton.setVisibility(View.VISIBLE);
		this.mCareRemindTips.setVisibility(View.VISIBLE);
		// The refuse button's text and background show whether the sender is on the black list.
		updateRefuseButtonState(event);
		
		String sHuin = event.getHuin();
		String sFriendsFormat = getString(R.string.care_remind_alarm_title_friend_remind);
		
		FriendIconUtil.setFriendIconByUin(mReminderIcon, sHuin);
		
		this.mRemindTitle.setText(String.format(sFriendsFormat, event.getHostNick()));
		this.mRemindContent.setText(event.getTitle());
		this.mRemindDate.setText(DateUtil.formatDate(event.getBeginTime(), "MM\u6708dd\u65e5 E HH:mm"));
	}
	
	/**
	 * 根据黑名单结果更新拒绝按钮状态
	 * @param event 关心提醒
	 */
	private void updateRefuseButtonState(CareRemindEvent event) {
		int refuseButtonTextId;
		int refuseButtonBackground;
		// A null event gets the "not on black list" text and background.
		if (event != null
				&& mCareRemindDetailManager.isUinInBlackList(event.getHuin())) {
			refuseButtonTextId = R.string.is_in_black_list;
			refuseButtonBackground = R.drawable.btn_remind_reject;
		} else {
			refuseButtonTextId = R.string.refuse_care_remind;
			refuseButtonBackground = R.drawable.btn_remind_accept;
		}
		this.mRefuseRemindButton.setText(refuseButtonTextId);
		this.mRefuseRemindButton.setBackgroundResource(refuseButtonBackground);
	}

	/**
	 * 创建添加至黑名单的提示框
	 * @param blackNickName 黑名单昵称
	 * @return 添加至黑名单的提示框
	 */
	private Dialog createAddToBlackListDialog(String blackNickName) {
		String blackListContentFormat = getString(R.string.add_to_black_list_format);
		// The sender's nickname fills the add-to-black-list format.
		String content = String.format(blackListContentFormat, blackNickName);
		String title = getString(R.string.add_black_list_title);
		
		return DialogBuilder.buildAlertDialog(
				CareRemindDetailActivity.this,
				title,
				content,
				R.string.confirm,
				mAddBlackListConfirmClickListener,
				R.string.cancel,
				mDismissClickListener);
	}
	
	
	/**
	 * 创建删提醒框
	 * @return 删掉提醒的提示框
	 */
	private Dialog createDeleteRemindDialog() {
	    String content = getString(R.string.dialog_content_delete_event);
		// A receiver always sees the plain delete text. A sender sees the delete text for an
		// expired remind and the cancel text for one still pending, matching what
		// mDeleteRemindClickListener will do.
		boolean isSender = mCareRemindDetailManager.isSender(mCareRemindEvent);
		/*发送方，需要区分提醒是否过期*/
		if (isSender) {
			if (mCareRemindDetailManager.isRemindExpired(mCareRemindEvent)) {
				content = getString(R.string.dialog_content_delete_care_remind);
			} else {
				content = getString(R.string.dialog_content_cancel_care_remind);
			}
		}
		
		String title = getString(R.string.dialog_title_delete_care_remind);
		
		return DialogBuilder.buildAlertDialog(
				CareRemindDetailActivity.this,
				title,
				content,
				R.string.confirm, 
				mDeleteRemindClickListener, 
				R.string.cancel, 
				mDismissClickListener);

	}
	/**
	 * 取消当前关心提醒
	 */
	private void cancelCurrentCareRemind() {
		if (!NetUtil.hasAvailableNet()) {
			DialogFactory.getFactory()
					.createSettingNetDialog(CareRemindDetailActivity.this,
							R.string.not_cancel_remind_without_net)
					.show();
		} else {
			// The progress dialog stays up until the listener's handleResponse or handleError
			// dismisses it.
			showDialog(DIALOG_SHOW_PROGRESS);

			mCareRemindDetailManager.cancelCareRemind(mCareRemindEvent,
					mCancelCareRemindHttpRequestListener);
		}
	}

	/**
	 * 将发送者加入到黑名单
	 */
	private void addToBlackList() {
		if (!NetUtil.hasAvailableNet()) {
			DialogFactory.getFactory()
					.createSettingNetDialog(CareRemindDetailActivity.this,
							R.string.not_add_balck_list_without_net)
					.show();
		} else {
			showDialog(DIALOG_SHOW_PROGRESS);
			// The flag is set before the request so the handler accepts the 0 or 1 result the
			// manager sends back.
			this.isAddToBlackList = true;
			
			mCareRemindDetailManager.addToBlackList(mUIHandler, mCareRemindEvent);
		}
		
	}
	/**
	 * 取消重要提醒请求监听器
	 */
	private HttpRequestlistener mCancelCareRemindHttpRequestListener = new HttpRequestlistener() {

		@Override
		public void handleResponse(String response, long coseTime) {
			// Dismissal is posted to mUIHandler so the dialog is closed on the handler's thread,
			// whatever thread calls this listener.
			dismissProgressDialogInMainThread();
			boolean success = true;
			if (!TextUtils.isEmpty(response)) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// 返回了非空的message说明取消失败
					if (jsonObject.has("message")
							&& !TextUtils.isEmpty(jsonObject
									.getString("message"))) {
						Message msg = mUIHandler.obtainMessage();
						msg.what = MSG_CANCEL_REMIND_FAILED;
						msg.obj = jsonObject.getString("message");
						mUIHandler.sendMessage(msg);
						// Returning here keeps the local remind and leaves the screen open after a
						// refused cancel.
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (success) {
					// A cancel the server accepts also removes the local copy and closes the
					// screen.
					mCareRemindDetailManager.deleteLocalCareRemind(mCareRemindEvent);
					CareRemindDetailActivity.this
							.showToast(R.string.cancel_care_remind_success);
					finish();
				}
			}
		}

		@Override
		public void handleError(String msg) {
			dismissProgressDialogInMainThread();
			// A transport error leaves the remind and the screen unchanged, apart from the failure
			// toast.
			CareRemindDetailActivity.this
					.showToast(R.string.cancel_care_remind_failed);
		}
	};
	
	/**
	 * 显示Toast
	 * @param msgId 消息ID
	 */
	private void showToast(int msgId) {
		// The string is resolved here, but the toast is shown through mUIHandler, so this can be
		// called from network callbacks.
		String content = getString(msgId);
		Message msg = mUIHandler.obtainMessage();
		msg.what = MSG_SHOW_TOAST;
		msg.obj = content;
		mUIHandler.sendMessage(msg);
	}

	/**
	 * UI线程中Dismiss进度框
	 */
	private void dismissProgressDialogInMainThread() {
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				dismissProgressDialog();
			}
		});
	}
	/**
	 * 关闭进度框
	 */
	private void dismissProgressDialog() {
		// Does nothing if the progress dialog was never created or is already hidden.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
