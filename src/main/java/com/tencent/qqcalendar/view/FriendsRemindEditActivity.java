/*
 * Lets the user create a remind for chosen friends, or view, edit and delete an existing remind
 * event. onCreate calls initUI and then initState, and both rely on getCurrentEvent, which loads
 * the event named by the REQUEST_ID extra once or builds a default new one. The confirm button
 * runs saveContent, which checks the input and then chooses a path. A new event goes to the server
 * through CGIHelper, and requestlistener posts the outcome to mHandler, which shows the result and
 * re-enables the button. An existing event is saved through EventManager and then synced. The
 * friend picker result, the time picker and both save paths all share cBeginTime and the selected
 * friend arrays.
 */
package com.tencent.qqcalendar.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.tencent.common.view.dialog.CAlertDialog;
import com.tencent.common.view.dialog.CProgressDialog;
import com.tencent.common.view.dialog.CToast;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.manager.ClickFlowManager;
import com.tencent.qqcalendar.manager.EventManager;
import com.tencent.qqcalendar.manager.SyncManager;
import com.tencent.qqcalendar.pojos.ActivityMember;
import com.tencent.qqcalendar.pojos.Event;
import com.tencent.qqcalendar.pojos.Remind;
import com.tencent.qqcalendar.pojos.RemindEvent;
import com.tencent.qqcalendar.server.CGIHelper;
import com.tencent.qqcalendar.util.DateUtil;
import com.tencent.qqcalendar.util.DialogBuilder;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.widgt.wheelview.CustomDateTimePicker;
import com.tencent.qqcalendar.widgt.wheelview.CustomDateTimePickerDialog;
import com.priridor.cache.LocalStringCache;
import com.priridor.msf.net.HttpRequestlistener;
import com.priridor.msf.net.MSFNameValuePair;
import com.priridor.util.NetUtil;
import com.priridor.wtlogin.WTLoginManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsRemindEditActivity extends BaseActivity
{
	/**
	 * Intent extra key that holds the event id; getCurrentEvent treats a missing value or 0 as a
	 * new remind.
	 */
	public final static String REQUEST_ID = "request_id";
	/**
	 * Request code used by both friend-picker launches and matched in onActivityResult.
	 */
	private final int REQUEST_FRIENDS = 1;
	/**
	 * Ids passed to showDialog and switched on in onCreateDialog and onPrepareDialog.
	 */
	private final int DIALOG_TIME = 1;
	private final int DIALOG_ALERT = 2;
	private final int DIALOG_PROGRESS = 3;
	private final int DIALOG_DELETE = 4;
	/**
	 * Message codes that requestlistener and saveContent send to mHandler.
	 */
	private final int HANDLER_SUCCESS = 1;
	private final int HANDLER_FAILED = 2;
	private final int HANDLER_FAILED_OVERDUE = 3;

	private LinearLayout llayFriendRemindEditFriends = null;
	private ToggleButton tbFriendRemindSelf = null;
	private EditText etFriendRemindEditContent = null;
	private TextView tvFriendRemindEditTime = null;
	private TextView tvFriendRemindEditFriends = null;
	private TextView tvFriendRemindEditRemindedFriends = null;
	private ArrayList<String> recentFriendTestNumbers = new ArrayList<String>();
	private Button btnFriendRemindDelete = null;
	/**
	 * Begin time shared by initState, the time picker callback, the overdue check in saveContent
	 * and both save paths.
	 */
	private Calendar cBeginTime = null;
	private CAlertDialog cAlertDialog = null;
	private CProgressDialog cProgressDialog = null;
	/**
	 * Filled only from the friend picker result; saveContent checks mSelectedNames for content
	 * before saveToServer reads mSelectedUins.
	 */
	private String mSelectedUins[] = null;
	private String mSelectedNames[] = null;
	/**
	 * Set just before a server request and cleared by both listener callbacks; while it is true,
	 * saveContent refuses another submit.
	 */
	private boolean bRequesting = false;
	private RemindEvent mCurrentEvent;

	/**
	 * Turns the server reply into one mHandler message, so all dialog and toast work happens on
	 * the handler's thread.
	 */
	private HttpRequestlistener requestlistener = new HttpRequestlistener() {

		@Override
		public void handleResponse(String response, long coseTime) {
			bRequesting = false;
			LogUtil.d("response:" + response);
			try {
				if (response != null) {
					JSONObject jo = new JSONObject(response);
					// getInt throws JSONException when "code" is missing, and the catch below
					// turns that into the generic failure.
					int code = jo.getInt("code");
					String errorMsg = "";
					if (jo.has("message")) {
						errorMsg = jo.getString("message");
					}
					if (code == 0) {
						mHandler.sendEmptyMessage(HANDLER_SUCCESS);
					} else {
						if (code == -410620) {
							// 过期不能创建
							mHandler.sendEmptyMessage(HANDLER_FAILED_OVERDUE);
						} else {
							// A server "message" travels in msg.obj, and the handler uses it in
							// place of the default failure text.
							if (!TextUtils.isEmpty(errorMsg)) {
								Message msg = mHandler.obtainMessage(HANDLER_FAILED);
								msg.obj = errorMsg;
								mHandler.sendMessage(msg);
							} else {
								mHandler.sendEmptyMessage(HANDLER_FAILED);
							}
							// The recent friend list is cached only for failures that are not the
							// overdue code.
							if (jo.has("recent_friends")) {
								JSONArray recentFriendsUins = jo.getJSONArray("recent_friends");
								if (recentFriendsUins != null) {
									LocalStringCache.saveToLocalCache("qq_recent_friend_cache_", recentFriendsUins.toString());
								}
							}
						}
					}
				} else {
					mHandler.sendEmptyMessage(HANDLER_FAILED);
				}
			} catch (JSONException e) {
				mHandler.sendEmptyMessage(HANDLER_FAILED);
			}
		}

		@Override
		public void handleError(String msg) {
			bRequesting = false;
			Message message = mHandler.obtainMessage(HANDLER_FAILED, msg);
			message.sendToTarget();
		}
	};

	/**
	 * Every message first dismisses the progress dialog if it is showing. Success shows a toast,
	 * syncs and closes the screen. Both failure cases re-enable the top bar button so the user can
	 * submit again.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (null != cProgressDialog && cProgressDialog.isShowing()) {
				cProgressDialog.dismiss();
			}
			switch (msg.what) {
			case HANDLER_SUCCESS:
				CToast.makeText_3(FriendsRemindEditActivity.this, R.string.friend_remind_success, Toast.LENGTH_SHORT).show();
				SyncManager.getInstance().run();
				LogUtil.f().I("Save friend remind to server success");
				finish();
				break;
			case HANDLER_FAILED:
				String errorMsg;
				if (msg.obj != null && msg.obj instanceof String) {
					errorMsg = (String) msg.obj;
				} else {
					errorMsg = getString(R.string.friend_remind_failed);
				}
				CToast.makeText_2(FriendsRemindEditActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				enableTopbarActionBtn();
				break;
			case HANDLER_FAILED_OVERDUE:
				CToast.makeText_3(FriendsRemindEditActivity.this, R.string.friend_remind_overdue, Toast.LENGTH_SHORT).show();
				enableTopbarActionBtn();
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Shared dismiss-only listener, used by the alert dialog and by the cancel button of the
	 * delete dialog.
	 */
	private DialogInterface.OnClickListener onNegativeListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			dialog.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_remind_edit);
		// initUI must run first, because initState writes into the views it looks up.
		initUI();
		initState();
	}

	private void initUI() {
		addBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		LinearLayout llayFriendRemindEditRemindedFriends = (LinearLayout) findViewById(R.id.llayFriendRemindEditRemindedFriends);
		llayFriendRemindEditFriends = (LinearLayout) findViewById(R.id.llayFriendRemindEditFriends);
		LinearLayout llayFriendRemindEditTime = (LinearLayout) findViewById(R.id.llayFriendRemindEditTime);
		RelativeLayout rlayFriendRemindSelf = (RelativeLayout) findViewById(R.id.rlayFriendRemindSelf);
		tbFriendRemindSelf = (ToggleButton) findViewById(R.id.tbFriendRemindSelf);
		tbFriendRemindSelf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					ClickFlowManager.getInstance().reportEvent("android.home_page.clock.remind.me");
				}
			}
		});
		etFriendRemindEditContent = (EditText) findViewById(R.id.etFriendRemindEditContent);
		tvFriendRemindEditTime = (TextView) findViewById(R.id.tvFriendRemindEditTime);
		tvFriendRemindEditFriends = (TextView) findViewById(R.id.tvFriendRemindEditFriends);
		tvFriendRemindEditRemindedFriends = (TextView) findViewById(R.id.tvFriendRemindEditRemindedFriends);
		Button btnFriendRemindEditConfirm = (Button) findViewById(R.id.top_bar_action);
		btnFriendRemindDelete = (Button) findViewById(R.id.btnFriendRemindDelete);
		ItemClickListener mItemClickListener = new ItemClickListener();
		llayFriendRemindEditFriends.setOnClickListener(mItemClickListener);
		llayFriendRemindEditTime.setOnClickListener(mItemClickListener);
		rlayFriendRemindSelf.setOnClickListener(mItemClickListener);
		btnFriendRemindEditConfirm.setOnClickListener(mItemClickListener);

		// Fills mCurrentEvent, which the next lines read directly; the return value is not needed
		// because the result is cached.
		getCurrentEvent();
		if (mCurrentEvent.getId() != 0) {
			llayFriendRemindEditRemindedFriends.setVisibility(View.VISIBLE);
			btnFriendRemindDelete.setVisibility(View.VISIBLE);
			String huin = mCurrentEvent.getHuin();
			// A non-zero event whose huin differs from its uin hides the remind-me row. A null
			// huin leaves the row visible.
			if (huin != null) {
				if (!huin.equals(mCurrentEvent.getUin())) {
					rlayFriendRemindSelf.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ClickFlowManager.getInstance().reportEvent("android.home_page.clock.remind.cancel");
	}

	private void initState() {
		RemindEvent event = getCurrentEvent();
		cBeginTime = Calendar.getInstance();
		// A new event starts at whatever DateUtil.getNextHour returns for now, and that time is
		// also stored on the event.
		if (event.getId() == 0) {
			cBeginTime = DateUtil.getNextHour(Calendar.getInstance());
			event.setBeginTime(cBeginTime);
		} else {
			cBeginTime = event.getBeginTime();
			// For an existing event the friend list cannot be changed, and only the existing-event
			// path wires the delete button.
			llayFriendRemindEditFriends.setVisibility(View.GONE);
			btnFriendRemindDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showDialog(DIALOG_DELETE);
				}
			});
			etFriendRemindEditContent.setText(event.getTitle());
			StringBuilder sb = new StringBuilder();
			List<ActivityMember> members = event.getActivityMembers();
			String huin = event.getHuin();
			// A plain "%s" passes the text through unchanged, so a null huin shows a single space.
			String sFriendsFormat = "%s";
			if (huin != null) {
				// For an event the user created, member names are joined with commas; members A, B
				// and C give "A,B,C" inside the friends format string.
				if (huin.equals(event.getUin())) {
					sFriendsFormat = getString(R.string.friend_remind_detail_friends);
					// 为自己创建的情况
					if (members.size() <= 0) {
						sb.append("");
					} else {
						sb.append(members.get(0).getName());
						for (int i = 1; i < members.size(); i++) {
							sb.append(",").append(members.get(i).getName());
						}
					}
				} else if (!huin.equals(event.getUin())) {
					sFriendsFormat = getString(R.string.friend_remind_detail_reminded);
					// 被好友创建的情况
					if (members.size() <= 0) {
						sb.append("");
					} else {
						sb.append(event.getHostNick());
					}
				}
			} else {
				sb.append(" ");
			}
			tvFriendRemindEditRemindedFriends.setText(String.format(sFriendsFormat, sb.toString()));
			List<Remind> reminds = event.getReminds();
			if (reminds.size() > 0) {
				LogUtil.d("timeBefore:" + reminds.get(0).getTimeBefore());
				// The toggle is on unless the first remind's timeBefore is exactly -60. With no
				// reminds it is off.
				tbFriendRemindSelf.setChecked((reminds.get(0).getTimeBefore() != -60L));
			} else {
				tbFriendRemindSelf.setChecked(false);
			}
		}
		// Shows month, day, weekday and 24-hour time; the time picker callback uses the same
		// pattern.
		tvFriendRemindEditTime.setText(DateUtil.formatDate(cBeginTime, "MM月dd日 E HH:mm"));
	}

	private void saveContent() {
		RemindEvent event = getCurrentEvent();
		String content = etFriendRemindEditContent.getText().toString().trim();
		if (content == null || content.length() == 0) {
			// showDialog must come before setMessage, because cAlertDialog is only assigned when
			// onCreateDialog first runs. The dialog is then reused, so each alert sets its own
			// message.
			showDialog(DIALOG_ALERT);
			cAlertDialog.setMessage(getString(R.string.friend_remind_content_is_null));
			enableTopbarActionBtn();
			return;
		} else if (content.length() > 70) {
			showDialog(DIALOG_ALERT);
			cAlertDialog.setMessage(String.format(getString(R.string.friend_remind_content_is_exceed), content.length()));
			enableTopbarActionBtn();
			return;
		}
		Calendar now = Calendar.getInstance();
		// A begin time already in the past is rejected through the same overdue message the server
		// path uses.
		if (cBeginTime.before(now)) {
			mHandler.sendEmptyMessage(HANDLER_FAILED_OVERDUE);
			enableTopbarActionBtn();
			return;
		}
		// An id of 0 means a new remind, which goes to the server. Any other id is an edit, saved
		// locally.
		if (event.getId() == 0) {
			if (this.mSelectedNames == null || this.mSelectedNames.length == 0) {
				showDialog(DIALOG_ALERT);
				cAlertDialog.setMessage(String.format(getString(R.string.friend_remind_no_friends), content.length()));
				enableTopbarActionBtn();
				return;
			} else {
				// The checks run in order: network, login, then an in-flight request. Each one
				// re-enables the button that the click handler disabled.
				if (!NetUtil.hasAvailableNet()) {
					CToast.makeText_3(this, R.string.login_toast_network_failed, Toast.LENGTH_SHORT).show();
					enableTopbarActionBtn();
					return;
				}
				// With no uin the login screen opens, and the user must tap confirm again
				// afterwards.
				if (WTLoginManager.getInstance().getUin() == null) {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
					enableTopbarActionBtn();
					return;
				}
				if (bRequesting) {
					CToast.makeText_3(this, R.string.friend_remind_requesting, Toast.LENGTH_SHORT).show();
					enableTopbarActionBtn();
					return;
				}
				saveToServer();
			}
		} else {
			saveToLocal();
		}
	}

	private void saveToServer() {
		List<MSFNameValuePair> nameValuePairs = new ArrayList<MSFNameValuePair>();
		MSFNameValuePair uin = new MSFNameValuePair("uin", WTLoginManager.getInstance().getUin());
		nameValuePairs.add(uin);
		StringBuilder fuin = new StringBuilder();
		// Joins uins with commas, so {"111","222"} becomes "111,222" and a single uin is sent
		// alone. At least one element is assumed.
		if (mSelectedUins.length > 1) {
			fuin.append(mSelectedUins[0]);
			String split = ",";
			for (int i = 1; i < mSelectedUins.length; i++) {
				fuin.append(split).append(mSelectedUins[i]);
			}
		} else {
			fuin.append(mSelectedUins[0]);
		}
		MSFNameValuePair f_uins = new MSFNameValuePair("fuin", fuin.toString());
		nameValuePairs.add(f_uins);
		// The content is sent untrimmed, even though validation used the trimmed text.
		MSFNameValuePair content = new MSFNameValuePair("content", etFriendRemindEditContent.getText().toString());
		nameValuePairs.add(content);
		MSFNameValuePair my = new MSFNameValuePair("my", tbFriendRemindSelf.isChecked() ? "1" : "0");
		nameValuePairs.add(my);
		// Converts milliseconds to whole Unix seconds by integer division, so 1500 ms becomes 1.
		MSFNameValuePair begin = new MSFNameValuePair("begin", String.valueOf(cBeginTime.getTimeInMillis() / 1000));
		nameValuePairs.add(begin);
		// The progress dialog is dismissed by mHandler once either listener callback posts its
		// message.
		showDialog(DIALOG_PROGRESS);
		bRequesting = true;
		LogUtil.f().D(
				new StringBuilder("Save friend remind to server, fuin=").append(fuin.toString()).append(" content=")
						.append(etFriendRemindEditContent.getText().toString()).append(" my=").append(tbFriendRemindSelf.isChecked() ? "1" : "0")
						.append(" begin=").append(cBeginTime.getTime().toLocaleString()).toString());
		CGIHelper.getHelper().addFriendRemind(nameValuePairs, requestlistener);
	}

	/**
	 * Loads the event lazily and caches it. The cast assumes the stored event with that id is a
	 * RemindEvent. An id of 0, or a failed lookup, gives a fresh event with default values.
	 */
	private RemindEvent getCurrentEvent() {
		if (this.mCurrentEvent == null) {
			EventManager eventManager = EventManager.getInstance();
			RemindEvent event = null;
			int eventId = getIntent().getIntExtra(REQUEST_ID, 0);
			if (eventId != 0) {
				event = (RemindEvent) eventManager.getEventById(eventId);
			}
			if (event == null) {
				event = new RemindEvent();
				event.initDefaultValue();
			}
			mCurrentEvent = event;
		}
		return this.mCurrentEvent;
	}

	private void saveToLocal() {
		RemindEvent event = getCurrentEvent();
		// With the toggle on, the first remind is reused or added with timeBefore 0 and channel
		// "18". Because 0 is not -60, initState shows the toggle on when the event is reopened.
		// With the toggle off, all reminds are removed.
		if (tbFriendRemindSelf.isChecked()) {
			if (event.getReminds().size() > 0) {
				event.getReminds().get(0).setChannel("18");
				event.getReminds().get(0).setTimeBefore(0L);

			} else {
				Remind remind = new Remind(0L, "18");
				event.getReminds().add(remind);
			}
		} else {
			event.getReminds().clear();
		}
		event.setBeginTime(cBeginTime);
		String title = etFriendRemindEditContent.getText().toString();
		event.setTitle(title);
		EventManager eventManager = EventManager.getInstance();
		// The event is persisted before the sync runs, so the sync sees the change, and then
		// RESULT_OK is set for the caller.
		eventManager.saveOrUpdate(event);
		SyncManager.getInstance().run();
		setResult(RESULT_OK);
		LogUtil.f().D("Save friend remind to local, title=" + title + " begin=" + cBeginTime.getTime().toLocaleString());
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_FRIENDS:
			// The result code is not checked. A null intent keeps the earlier selection, while an
			// empty names array shows the no-selection label and leaves the switch early.
			if (data != null) {
				mSelectedUins = data.getStringArrayExtra("uins");
				mSelectedNames = data.getStringArrayExtra("names");
				StringBuilder names = new StringBuilder();
				if (mSelectedNames == null || mSelectedNames.length == 0) {
					tvFriendRemindEditFriends.setText(R.string.friend_remind_friend_no_select);
					break;
				} else {
					String split = ",";
					names.append(mSelectedNames[0]);
					for (int i = 1; i < mSelectedNames.length; i++) {
						names.append(split).append(mSelectedNames[i]);
					}
				}
				tvFriendRemindEditFriends.setText(names.toString());
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Runs on every showDialog, while onCreateDialog runs only once, so this resets the reused
	 * picker to the current cBeginTime.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DIALOG_TIME:
			CustomDateTimePickerDialog dlg = (CustomDateTimePickerDialog) dialog;
			dlg.setCurrentTime(cBeginTime.getTimeInMillis());
			break;
		}

		super.onPrepareDialog(id, dialog);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog d = null;
		switch (id) {
		case DIALOG_TIME:
			boolean is24Hour = true;
			d = new CustomDateTimePickerDialog(this, new CustomDateTimePickerDialog.OnTimeSetListener() {

				@Override
				public void onTimeSet(CustomDateTimePicker mTimePicker, int year, int month, int day, int hourOfDay, int minute) {
					// Only the cBeginTime field changes here; the event receives it when saved.
					// Seconds and milliseconds are zeroed so the stored time and the seconds sent
					// to the server fall on a minute boundary.
					cBeginTime.set(Calendar.YEAR, year);
					cBeginTime.set(Calendar.MONTH, month);
					cBeginTime.set(Calendar.DAY_OF_MONTH, day);
					cBeginTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
					cBeginTime.set(Calendar.MINUTE, minute);
					cBeginTime.set(Calendar.SECOND, 0);
					cBeginTime.set(Calendar.MILLISECOND, 0);
					tvFriendRemindEditTime.setText(DateUtil.formatDate(cBeginTime, "MM月dd日 E HH:mm"));
				}
			}, is24Hour, cBeginTime.getTimeInMillis(), 0L, 0);

			break;
		case DIALOG_ALERT:
			cAlertDialog = DialogBuilder.buildAlertDialog(this, R.string.confirm_head_title, R.string.friend_remind_content_hind, R.string.confirm,
					onNegativeListener);
			d = cAlertDialog;
			break;
		case DIALOG_PROGRESS:
			cProgressDialog = new CProgressDialog(this);
			cProgressDialog.setMessage(getResources().getString(R.string.friend_remind_loading));
			cProgressDialog.setIndeterminate(true);
			// Cancelling this dialog leaves bRequesting set, so a new submit is refused until the
			// listener answers.
			cProgressDialog.setCancelable(true);
			d = cProgressDialog;
			break;
		case DIALOG_DELETE:
			DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					EventManager em = EventManager.getInstance();
					Event event = getCurrentEvent();
					// Deletes, syncs and closes only for a stored event; for a new one the dialog
					// just closes.
					if (event.getId() != 0) {
						em.delEvent(event);
						SyncManager.getInstance().run();
						finish();
					}
				}
			};

			d = DialogBuilder.buildAlertDialog(this, R.string.confirm_head_title, R.string.confirm_delete_event, R.string.confirm, confirmListener,
					R.string.cancel, onNegativeListener);
			break;
		default:
			d = super.onCreateDialog(id);
			break;
		}

		return d;
	}

	/**
	 * Handles clicks on the friends row, the time row, the remind-me row and the top bar confirm
	 * button.
	 */
	private class ItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.llayFriendRemindEditFriends:
				// When not logged in, the login screen opens with the picker as its next screen
				// and the picker's extras, under the same request code, so the result still
				// reaches onActivityResult.
				if (!WTLoginManager.getInstance().hasLogined()) {
					Intent intent = new Intent(FriendsRemindEditActivity.this, LoginActivity.class);
					intent.putExtra("jump_activity", FriendSelectActivity.class);
					intent.putExtra("uins", mSelectedUins);
					intent.putExtra("platform", 0);
					// Passes 10 as max_numbers together with the current uins, which the picker
					// can mark as already selected.
					intent.putExtra("max_numbers", 10);
					intent.putExtra("sourceFrom", FriendSelectActivity.Source.Remind.name());
					startActivityForResult(intent, REQUEST_FRIENDS);
					break;
				}
				Intent intent = new Intent(FriendsRemindEditActivity.this, FriendSelectActivity.class);
				intent.putExtra("uins", mSelectedUins);
				intent.putExtra("platform", 0);
				intent.putExtra("max_numbers", 10);
				startActivityForResult(intent, REQUEST_FRIENDS);
				break;
			case R.id.llayFriendRemindEditTime:
				showDialog(DIALOG_TIME);
				break;
			case R.id.rlayFriendRemindSelf:
				// Clicking the whole row toggles the button, which also fires its change listener.
				tbFriendRemindSelf.performClick();
				break;
			case R.id.top_bar_action:
				// Disabled before saving to block double taps. Each early return in saveContent
				// and each failure message re-enables it.
				disableTopbarActionBtn();
				saveContent();
				break;
			}

		}

	}
}
