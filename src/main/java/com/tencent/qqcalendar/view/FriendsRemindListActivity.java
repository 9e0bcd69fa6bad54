/*
 * Shows the friend reminders the server returns (invitations, acceptances and rejections) and lets
 * the user accept or reject pending invitations. On create and on each new intent,
 * fetchFriendRemindList requests the list. Each JSON item is converted to a FriendRemindListItem,
 * the list is sorted, and a copy is handed to the adapter on the UI thread. Errors are passed to
 * EventHandler as message codes, which dismiss the progress dialog and show a toast. Accept/Reject
 * buttons forward to the list's item click listener, which posts the decision;
 * RemindHttpRequestListener then updates the item's status. Between onStart and onStop,
 * MinuteUpdate marks invitations whose time has passed as overdue.
 */
package com.tencent.qqcalendar.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.common.view.dialog.CProgressDialog;
import com.tencent.common.view.dialog.CToast;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.manager.SyncManager;
import com.tencent.qqcalendar.model.FriendRemindListItem;
import com.tencent.qqcalendar.server.CGIHelper;
import com.tencent.qqcalendar.util.AppContext;
import com.tencent.qqcalendar.util.DateUtil;
import com.tencent.qqcalendar.util.FriendIconUtil;
import com.tencent.qqcalendar.util.LogUtil;
import com.priridor.msf.net.HttpRequestlistener;
import com.priridor.msf.net.MSFNameValuePair;
import com.priridor.util.NetUtil;
import com.priridor.wtlogin.WTLoginManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsRemindListActivity extends BaseActivity {

	/**
	 * Codes from each item's "type" field. Only invites (60) can show Accept/Reject buttons, and
	 * any type other than 60 or 61 is rendered with the rejection text.
	 */
	private final int REMIND_TYPE_INVITE = 60;
	private final int REMIND_TYPE_ACCEPT = 61;
	private final int REMIND_TYPE_REJECT = 62;
	
	/**
	 * Set at the start of every fetch response, before any item is converted, so
	 * convertToFriendRemindItem compares each invite's time against the moment the response
	 * arrived.
	 */
	private Calendar now;
	/**
	 * Id passed to showDialog and matched in onCreateDialog; it is separate from the Message.what
	 * codes below, even though it shares the value 3 with HANDLER_NETWORK.
	 */
	private final int DIALOG_PROGRESS = 3;
	/**
	 * Message.what codes read by EventHandler. FAILED may carry server text in obj. READ is sent
	 * when the server returns an empty item array.
	 */
	private final int HANDLER_SUCCESS = 1;
	private final int HANDLER_FAILED = 2;
	private final int HANDLER_NETWORK = 3;
	private final int HANDLER_READ = 4;
	
	/**
	 * Activity-owned list that is rebuilt on each non-empty fetch. The adapter holds a shallow
	 * copy, so both lists share the same item objects and a status change made through either list
	 * shows in the other.
	 */
	private List<FriendRemindListItem> mListRemindEvents = null;
	private EventHandler mHandler = null;
	private ListView lvFriendsRemindList = null;
	private FriendRemindListAdapter mFriendRemindListAdapter = null;
	
	private CProgressDialog cProgressDialog = null;
	/**
	 * <p>
	 * 是否接受了好友的提醒
	 * </p>
	 */
	private boolean bAcceptRemind = false;
	/**
	 * <p>
	 * 定时器
	 * </p>
	 */
	private MinuteUpdate mMinuteUpdate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_remind_list);

		lvFriendsRemindList = (ListView)findViewById(R.id.lvFriendRemindList);
		mFriendRemindListAdapter = new FriendRemindListAdapter(this);

		lvFriendsRemindList.setAdapter(mFriendRemindListAdapter);
		lvFriendsRemindList.setOnItemClickListener(new OnListItemClickListener());
		addBackClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	onBackPressed();
            }
        });
		
		// The timer, the handler and the list must exist before fetchFriendRemindList runs,
		// because its no-network branch sends to mHandler synchronously.
		mMinuteUpdate = new MinuteUpdate();
		mHandler = new EventHandler(this);
		mListRemindEvents = new ArrayList<FriendRemindListItem>();
		fetchFriendRemindList();
	}

	private void addTestData(){
		for(int i = 0; i < 10; i++){
			FriendRemindListItem item = new FriendRemindListItem();
			item.title = "hello";
			item.type = 60;
			item.time = Calendar.getInstance();
			item.ouin = "12345678";
			item.onick = "12345678";
			item.status = -1;
			item.huin = "12345678";
			item.eid = ""+i;

			mListRemindEvents.add(item);
		}
		mFriendRemindListAdapter.setData(mListRemindEvents);
		mFriendRemindListAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		cancelNotify();
		fetchFriendRemindList();
	}
	
	@Override
	protected void onStart() {
		// start posts the first tick immediately, so invites that expired while the screen was
		// hidden are marked overdue as soon as it becomes visible again.
		mMinuteUpdate.start();
		cancelNotify();
		
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		mMinuteUpdate.stop();
		
		super.onStop();
	}
	
	private void cancelNotify(){
	}
	
	@Override
	public void onBackPressed() {
		backToApp();
		super.onBackPressed();
	}
	
	private void fetchFriendRemindList(){
		// Without a network only the network toast is shown and the current list stays as it is.
		if (NetUtil.hasAvailableNet()) {
			// 拉取好友提醒列表, 则清空提醒个数
			AppContext.getApp().clearFriendsRemindCount();
			// The first showDialog call builds cProgressDialog through onCreateDialog, so the
			// field is non-null by the time setMessage runs.
			showDialog(DIALOG_PROGRESS);
			cProgressDialog.setMessage(getString(R.string.friend_remind_list_loading));
			CGIHelper.getHelper().getNewReminder(1, new HttpRequestlistener(){

				@Override
				public void handleResponse(String response, long coseTime) {
					LogUtil.d("response:"+response);
					
					now = Calendar.getInstance();
					try {
						if (response != null) {
							JSONObject jsonObject = new JSONObject(response);
							// A non-empty "message" field is treated as a server error and its
							// text is shown as-is; "code" is only read when that field is absent
							// or empty.
							if (jsonObject.has("message") && !TextUtils.isEmpty(jsonObject.getString("message"))) {
								Message msg = mHandler.obtainMessage();
								msg.what = HANDLER_FAILED;
								msg.obj = jsonObject.getString("message");
								mHandler.sendMessage(msg);
							} else {
								int code = jsonObject.getInt("code");
								if (code == 0) {
									JSONArray jsonArray = null;
									jsonArray = jsonObject.getJSONArray("item");
									
									// An empty array keeps the current list untouched and only
									// shows the read toast; a non-empty one replaces the list
									// completely.
									if (jsonArray.length() != 0) {
										if (mListRemindEvents != null) {
											mListRemindEvents.clear();
										}
										for (int i = 0; i < jsonArray.length(); ++i) {
											FriendRemindListItem item = convertToFriendRemindItem(jsonArray.getJSONObject(i)); 
											// Items missing a required field come back null and
											// are dropped, so one bad entry does not fail the
											// whole list.
											if (item != null)
												mListRemindEvents.add(item);
										}
										// The sort uses FriendRemindListItem's own natural
										// ordering.
										Collections.sort(mListRemindEvents);
										// post runs the adapter update and the dialog dismissal on
										// the list view's UI thread, whatever thread delivers
										// handleResponse.
										lvFriendsRemindList.post(new Runnable(){

											@Override
											public void run() {
												mFriendRemindListAdapter.setData(mListRemindEvents);
												mFriendRemindListAdapter.notifyDataSetChanged();
												if (cProgressDialog.isShowing())
													cProgressDialog.dismiss();
											}
											
										});
									} else {
										mHandler.sendEmptyMessage(HANDLER_READ);
									}
								} else {
									mHandler.sendEmptyMessage(HANDLER_FAILED);
								}
							}
						} else {
							mHandler.sendEmptyMessage(HANDLER_FAILED);
						}
						} catch (JSONException e) {
							// Also covers a response without "code" or "item", or with an "item"
							// value that is not an array.
							mHandler.sendEmptyMessage(HANDLER_FAILED);
						}
					}

				@Override
				public void handleError(String msg) {
					LogUtil.d("response:error:"+msg);
					mHandler.sendEmptyMessage(HANDLER_FAILED);
				}
				
			});
		} else {
			mHandler.sendEmptyMessage(HANDLER_NETWORK);
		}
		
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_PROGRESS:
				cProgressDialog = new CProgressDialog(this);
				cProgressDialog.setMessage(getResources().getString(R.string.friend_remind_list_loading));
				cProgressDialog.setIndeterminate(true);
				cProgressDialog.setCancelable(true);
				dialog = cProgressDialog;
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}

	/**
	 * Row taps and Accept/Reject clicks both arrive here. Button clicks come through
	 * OnButtonClickListener, which passes the button itself as view, so view.getId() tells the two
	 * decisions apart.
	 */
	private class OnListItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			FriendRemindListItem item = mFriendRemindListAdapter.getItem(position);
			// Both a network and a logged-in account are required, because the request carries the
			// current uin; otherwise only the network toast appears.
			if (!NetUtil.hasAvailableNet() || !WTLoginManager.getInstance().hasLogined()) {
				mHandler.sendEmptyMessage(HANDLER_NETWORK);
				return;
			}
			// Only pending invites (type 60, status -1) send a request; taps on handled, overdue
			// or non-invite rows do nothing.
			if (item.type == REMIND_TYPE_INVITE && item.status == -1) {
			cProgressDialog.setMessage(getString(R.string.friend_remind_loading));
			showDialog(DIALOG_PROGRESS);
			List<MSFNameValuePair> nameValuePairs = new ArrayList<MSFNameValuePair>();
			MSFNameValuePair msfNameValuePair = new MSFNameValuePair("uin", WTLoginManager.getInstance().getUin());
			nameValuePairs.add(msfNameValuePair);
			msfNameValuePair = new MSFNameValuePair("huin", item.huin);
			nameValuePairs.add(msfNameValuePair);
			msfNameValuePair = new MSFNameValuePair("eid", item.eid);
			nameValuePairs.add(msfNameValuePair);

			HttpRequestlistener httpRequestlistener = null;
			
			// The "type" value sent is 1 for accept and 0 for reject, and the same number is given
			// to the listener as the status to apply on success.
			switch (view.getId()) {
				case R.id.btnFriendsRemindListAccept:
					msfNameValuePair = new MSFNameValuePair("type", String.valueOf(1));
					httpRequestlistener = new RemindHttpRequestListener(position, 1); 
					bAcceptRemind = true;
					break;
				case R.id.btnFriendsRemindListReject:
					msfNameValuePair = new MSFNameValuePair("type", String.valueOf(0));
					httpRequestlistener = new RemindHttpRequestListener(position, 0);
					break;
				default:
					break;
			}
			nameValuePairs.add(msfNameValuePair);

			CGIHelper.getHelper().actionFriendRemind(nameValuePairs, httpRequestlistener);
			}
		}
	}
	
	/**
	 * Applies a decision to one row after the server confirms it. position is the adapter index at
	 * click time and status is the decision: 1 for accept, 0 for reject.
	 */
	private class RemindHttpRequestListener extends HttpRequestlistener {
		int position;
		int status;
		public RemindHttpRequestListener(int position, int status) {
			this.position = position;
			this.status = status;
		}
		@Override
		public void handleResponse(String response, long coseTime) {
			if (response != null) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Same error rules as the list fetch: a non-empty "message" is shown verbatim,
					// a non-zero code or bad JSON gives the generic failure text.
					if (jsonObject.has("message") && !TextUtils.isEmpty(jsonObject.getString("message"))) {
						Message msg = mHandler.obtainMessage();
						msg.what = HANDLER_FAILED;
						msg.obj = jsonObject.getString("message");
						mHandler.sendMessage(msg);
					} else {
						int code = jsonObject.getInt("code");
						if (code == 0) {
							 lvFriendsRemindList.post(new Runnable(){
								@Override
								public void run() {
									// Runs on the UI thread. Only an accept shows the success
									// toast; a successful reject just updates the row.
									if (cProgressDialog.isShowing())
										cProgressDialog.dismiss();
									if (status == 1)
										mHandler.sendEmptyMessage(HANDLER_SUCCESS);
									FriendRemindListItem item = mFriendRemindListAdapter.getItem(position);
									// 操作一个提醒则减少提醒个数
									if (item.status == -1)
										AppContext.getApp().decFriendsRemindCount();
									// Changing status from -1 to 0 or 1 makes getView hide the
									// buttons and show the accepted or rejected check box.
									item.status = status;
									mFriendRemindListAdapter.notifyDataSetChanged();
									}
							});
								
						} else {
							mHandler.sendEmptyMessage(HANDLER_FAILED);
						}}}catch (JSONException e) {
							mHandler.sendEmptyMessage(HANDLER_FAILED);
					}
					} else {
						mHandler.sendEmptyMessage(HANDLER_FAILED);
					}
				}
		
		@Override
		public void handleError(String msg) {
			mHandler.sendEmptyMessage(HANDLER_FAILED);
		}
		
	}
	
	/**
	 * Returns null if any of huin, eid, begin, type, onick, title or ouin is missing or has the
	 * wrong type. "begin" is in seconds, so 90 becomes 90000 ms. Invites whose time is before the
	 * response's now become overdue (status 2); any other invite adds one to the pending count.
	 */
	private FriendRemindListItem convertToFriendRemindItem(JSONObject jsonObject){
		FriendRemindListItem item = new FriendRemindListItem();
		long begin;
			try {
				item.huin = jsonObject.getString("huin");
				item.eid = jsonObject.getString("eid");
				begin = jsonObject.getLong("begin") * 1000;
				item.time.setTimeInMillis(begin);
				item.type = jsonObject.getInt("type");
				item.onick = jsonObject.getString("onick");
				item.title = jsonObject.getString("title");
				item.ouin = jsonObject.getString("ouin");
				//如果是日程邀请，则当时间已过，就把他设为status=2过期，如果没过，则代办事项个数加一;
				if(item.type == 60){
					if(item.time.before(now)){
						item.status = 2;
					}else {
						AppContext.getApp().incFriendsRemindCount();
					}
				}
			} catch (JSONException e) {
				item = null;
			}
		
		return item;
	}
	
	/**
	 * Renders the adapter's own copy of the reminder list. Each row has the operator text, title,
	 * time, friend icon, Accept/Reject buttons shown only for pending invites, and a status check
	 * box.
	 */
	private class FriendRemindListAdapter extends BaseAdapter {

		private List<FriendRemindListItem> mListEvents = null;
		private WeakReference<LayoutInflater> mInflater = null;
		
		private String sFormatInvite = null;
		private String sFormatAccept = null;
		private String sFormatReject = null;

		public class ViewHolder {
			ImageView ivFriendRemindDetailIcon = null;
			TextView tvFriendsRemindListOperator = null;
			TextView tvFriendsRemindListTitle = null;
			TextView tvFriendsRemindListTime = null;
			LinearLayout llayFriendsRemindList = null;
			
			Button btnFriendsRemindListAccept = null;
			Button btnFriendsRemindListReject = null;;
			
			CheckBox cbFriendsRemindListHandle = null;
		}

		public FriendRemindListAdapter(Context context) {
			super();
			mInflater = new WeakReference<LayoutInflater>(LayoutInflater.from(context));
			mListEvents = new ArrayList<FriendRemindListItem>();
			
			sFormatInvite = context.getString(R.string.friend_remind_list_invide_remind);
			sFormatAccept = context.getString(R.string.friend_remind_list_accept_remind);
			sFormatReject = context.getString(R.string.friend_remind_list_reject_remind);
		}

		/**
		 * Copies the given list, so later clearing or refilling of the activity's list does not
		 * change what is shown until the next setData.
		 */
		public void setData(List<FriendRemindListItem> listEvents){
			if (mListEvents != null)
				mListEvents.clear();
			mListEvents = new ArrayList<FriendRemindListItem>(listEvents);
		}
		
		@Override
		public int getCount() {
			return mListEvents.size();
		}

		@Override
		public FriendRemindListItem getItem(int position) {
			return mListEvents.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is derived from the item object's hash rather than its position.
			return mListEvents.get(position).hashCode();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are recycled: a new view is inflated only when none is offered, and its child
			// views are cached in a ViewHolder stored as the tag.
			if (convertView == null) {
				convertView = mInflater.get().inflate(R.layout.friend_remind_list_item, null);

				viewHolder = new ViewHolder();
				viewHolder.tvFriendsRemindListOperator = (TextView)convertView.findViewById(R.id.tvFriendsRemindListOperator);
				viewHolder.tvFriendsRemindListTitle = (TextView)convertView.findViewById(R.id.tvFriendsRemindListTitle);
				viewHolder.tvFriendsRemindListTime = (TextView)convertView.findViewById(R.id.tvFriendsRemindListTime);
				viewHolder.llayFriendsRemindList = (LinearLayout)convertView.findViewById(R.id.llayFriendsRemindList);
				viewHolder.btnFriendsRemindListAccept = (Button)viewHolder.llayFriendsRemindList.findViewById(R.id.btnFriendsRemindListAccept);
				viewHolder.btnFriendsRemindListReject = (Button)viewHolder.llayFriendsRemindList.findViewById(R.id.btnFriendsRemindListReject);
				viewHolder.cbFriendsRemindListHandle = (CheckBox)convertView.findViewById(R.id.cbFriendsRemindListHandle);
				viewHolder.ivFriendRemindDetailIcon = (ImageView) convertView.findViewById(R.id.ivFriendsRemindListIcon);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder)convertView.getTag();
			}

			//处理好友日程邀请
			String text = null;
			// The button row starts hidden, so only a pending invite shows it; recycled rows never
			// keep buttons from an earlier item.
			int iLayoutVisibility = View.GONE;
			if (mListEvents.get(position).type == REMIND_TYPE_INVITE) {
				//状态为-1时显示接受和拒绝按钮
				if(mListEvents.get(position).status == -1) {
					iLayoutVisibility = View.VISIBLE;
				}else {
					iLayoutVisibility = View.GONE;
				}
				// Each format string takes the friend's nick as its argument, for example the
				// invite text with onick filled in.
				text = String.format(sFormatInvite, mListEvents.get(position).onick);
			} else if (mListEvents.get(position).type == REMIND_TYPE_ACCEPT){
				//处理日程邀请接受
				text = String.format(sFormatAccept, mListEvents.get(position).onick);
			} else {
				//处理日程邀请拒绝
				text = String.format(sFormatReject, mListEvents.get(position).onick);
			}
			
			viewHolder.tvFriendsRemindListTitle.setText(
					mListEvents.get(position).title);
			viewHolder.tvFriendsRemindListTime.setText(
					DateUtil.formatDate(mListEvents.get(position).time, "MM月dd日 E HH:mm"));
			viewHolder.llayFriendsRemindList.setVisibility(iLayoutVisibility);
			viewHolder.tvFriendsRemindListOperator.setText(text);
			
			// A new listener is bound on every getView call with the current position, so a
			// recycled row's buttons act on the item now shown. The button holds the listener
			// strongly once it is set.
			OnButtonClickListener onClickListener = new OnButtonClickListener(position);
			WeakReference<OnButtonClickListener> weakOnButtonClickListener = new WeakReference<FriendsRemindListActivity.FriendRemindListAdapter.OnButtonClickListener>(onClickListener);
			viewHolder.btnFriendsRemindListAccept.setOnClickListener(weakOnButtonClickListener.get());
			viewHolder.btnFriendsRemindListReject.setOnClickListener(weakOnButtonClickListener.get());
			
			// Status -1 hides the check box. Status 1 shows the accepted label, 0 the rejected
			// label, and 2 the overdue label with the rejected drawable. Any other status hides it
			// too.
			if (mListEvents.get(position).status == -1) {
				viewHolder.cbFriendsRemindListHandle.setVisibility(View.GONE);
			} else {
				viewHolder.cbFriendsRemindListHandle.setVisibility(View.VISIBLE);
				if (mListEvents.get(position).status == 1) {
					// 选中按钮，+"已接受"
					viewHolder.cbFriendsRemindListHandle.setText(R.string.friend_remind_list_accepted);
					viewHolder.cbFriendsRemindListHandle.setButtonDrawable(R.drawable.btn_check_friend_remind_accepted);
				} else if (mListEvents.get(position).status == 0) {
					// 非选中按钮，+"已拒绝";
					viewHolder.cbFriendsRemindListHandle.setText(R.string.friend_remind_list_rejected);
					viewHolder.cbFriendsRemindListHandle.setButtonDrawable(R.drawable.btn_check_friend_remind_rejected);
				}  else if (mListEvents.get(position).status == 2) {
					viewHolder.cbFriendsRemindListHandle.setText(R.string.friend_remind_list_overdued);
					viewHolder.cbFriendsRemindListHandle.setButtonDrawable(R.drawable.btn_check_friend_remind_rejected);
				} else {
					viewHolder.cbFriendsRemindListHandle.setVisibility(View.GONE);
				}
			}
			FriendIconUtil.setFriendIconByUin(viewHolder.ivFriendRemindDetailIcon, mListEvents.get(position).ouin);
			return convertView;
		}
		
		/**
		 * Turns a button click into a list item click on its row, passing the button as the view
		 * and its id as the item id. The list is held weakly, and the click is dropped if the list
		 * is gone.
		 */
		private class OnButtonClickListener implements View.OnClickListener {

			private int position = 0;
			private WeakReference<ListView> mListView;
			
			public OnButtonClickListener(int position) {
				super();
				this.position = position;
				mListView = new WeakReference<ListView>(lvFriendsRemindList);
			}

			@Override
			public void onClick(View view) {
				if (mListView.get() != null) {
					ListView listView = mListView.get();
					listView.performItemClick(view, position, view.getId());
				}
			}
			
		}
	}
	
	/**
	 * Shows the result of a fetch or decision on the UI thread. Every message first dismisses the
	 * progress dialog if it is showing, then picks a toast from what. FAILED uses msg.obj as the
	 * text when present, otherwise the generic failure string.
	 */
	public class EventHandler extends Handler {

		WeakReference<FriendsRemindListActivity> mActivity;

		EventHandler(FriendsRemindListActivity activity) {
			mActivity = new WeakReference<FriendsRemindListActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			FriendsRemindListActivity theActivity = mActivity.get();
			if (cProgressDialog != null && cProgressDialog.isShowing())
				cProgressDialog.dismiss();
			switch (msg.what) {
			case HANDLER_SUCCESS:
				CToast.makeText_3(theActivity,
						R.string.friend_remind_success,
						Toast.LENGTH_SHORT).show();
				break;
			case HANDLER_NETWORK:
				CToast.makeText_3(theActivity,
						R.string.login_toast_network_failed,
						Toast.LENGTH_SHORT).show();
				break;
			case HANDLER_FAILED:
				String sMsg;
				if (msg.obj == null) {
					sMsg = theActivity.getString(R.string.friend_remind_failed);
				} else {
					sMsg = (String) msg.obj;
				}
				CToast.makeText_2(theActivity, sMsg, Toast.LENGTH_SHORT).show();
				break;
			case HANDLER_READ:
				CToast.makeText_3(theActivity, R.string.friend_remind_list_read, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	}

	@Override
	protected void onDestroy() {
		// The head icon cache is released with the screen. A sync runs only if an accept was sent
		// during this screen's life.
		super.onDestroy();
		FriendIconUtil.HeadDrawableCache.destroyInstance();
		
		if (bAcceptRemind)
			SyncManager.getInstance().run();
	}
		
	/**
	 * Runs updateRemindList once right away and then at each minute boundary. bStarted makes
	 * repeated start calls harmless, and stop removes the pending callback so start can schedule
	 * it again.
	 */
	public class MinuteUpdate {
		private Handler mHandler;
		private Runnable mRunnable;
		private boolean bStarted = false;
		
		public void start(){
			if (!bStarted) {
				if (mHandler == null)
					mHandler = new Handler();
				if (mRunnable == null)
					mRunnable = new Runnable(){
					
						@Override
						public void run() {
							long curTime = System.currentTimeMillis();
							updateRemindList();
							// 延迟60000 - 当前时间除以60000的余数来同步时间
							long delay = 60000 - (curTime % 60000);
							mHandler.postDelayed(mRunnable, delay);
						}
					};
					bStarted = true;
					mHandler.post(mRunnable);
			}
		}
		
		public void stop(){
			if (mHandler != null && mRunnable != null) {
				mHandler.removeCallbacks(mRunnable);
				bStarted = false;
			}
		}
	}
	
	/**
	 * Every pending invite (status -1) whose time has passed is set to status 2.
	 * setData then re-copies the list before the view is told to refresh.
	 */
	private void updateRemindList(){
		// Uses its own current time instead of the field set during a fetch, so expiry follows the
		// clock at each tick.
		Calendar now = Calendar.getInstance();
		boolean isModified = false;
		for (FriendRemindListItem curItem : mListRemindEvents) {
			if (curItem.type == REMIND_TYPE_INVITE && curItem.status == -1 && curItem.time.before(now)) {
				curItem.status = 2;
				isModified = true;
			}
		}
		// The adapter is refreshed only when at least one invite expired, which avoids redrawing
		// the list every minute for nothing.
		if (isModified) {
			mFriendRemindListAdapter.setData(mListRemindEvents);
			mFriendRemindListAdapter.notifyDataSetChanged();
		}
	}
}
