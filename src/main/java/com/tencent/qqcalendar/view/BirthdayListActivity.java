/*
 * Shows the user's birthday events as a list sorted by days until the next birthday, and imports
 * friends' birthdays from the server. Each onResume calls reload, which refills the shared
 * mListData maps from EventManager and notifies the BirthdayListItemAdapter that renders them. The
 * top-bar action toggles a popup that offers a manual add or a friend import. An import goes
 * through login when needed, then FriendSelectActivity, whose result carries the uins that
 * import_friend_birthday sends through CGIHelper. ImportFriendListener parses the reply, writes
 * the events and posts a dialog id to mHandler, which reloads the list and replaces the progress
 * dialog with a result dialog.
 */
package com.tencent.qqcalendar.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.tencent.common.view.dialog.CAlertDialog;
import com.tencent.common.view.dialog.CProgressDialog;
import com.tencent.common.view.dialog.CToast;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.dao.DaoFactory;
import com.tencent.qqcalendar.manager.ClickFlowManager;
import com.tencent.qqcalendar.manager.EventManager;
import com.tencent.qqcalendar.pojos.BirthDayEvent;
import com.tencent.qqcalendar.pojos.Event;
import com.tencent.qqcalendar.server.CGIHelper;
import com.tencent.qqcalendar.util.AppContext;
import com.tencent.qqcalendar.util.ArrayUtils;
import com.tencent.qqcalendar.util.DialogBuilder;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.widgt.Dialog.DialogFactory;
import com.priridor.msf.net.HttpRequestlistener;
import com.priridor.util.NetUtil;
import com.priridor.wtlogin.WTLoginManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BirthdayListActivity extends BaseActivity {

	/**
	 * Row map keys; left days and status are public because BirthdayListItemAdapter reads those
	 * two back from each row map.
	 */
	public static final String ADAPTER_KEY_BIRTHDAY_LEFT_DAYS = "left_days";
	private static final String ADAPTER_KEY_BIRTHDAY_TITLE = "title";
	private static final String ADAPTER_KEY_BIRTHDAY_TIME = "time";
	private static final String ADAPTER_KEY_BIRTHDAY_REPEAT = "repeat";
	public static final String ADAPTER_KEY_BIRTHDAY_STATUS = "status";
	private static final String ADAPTER_KEY_BIRTHDAY_AGE = "age";
	private static final String ADAPTER_KEY_BIRTHDAY_ID = "id";

	/**
	 * Item ids for the row context menu, offset from Menu.FIRST so that they stay distinct.
	 */
	private final int  MENU_OPEN = Menu.FIRST;
	private final int  MENU_CLOSE = Menu.FIRST+1;
	private final int  MENU_EDIT = Menu.FIRST+2;
	private final int  MENU_DELETE = Menu.FIRST+3;

	/**
	 * Values stored under ADAPTER_KEY_BIRTHDAY_STATUS; cancel decides which of the open and close
	 * menu groups is shown.
	 */
	public static final String CONST_STATUS_NORMAL = "normal";
	public static final String CONST_STATUS_CANCEL = "cancel";
	private static final long THIRTY_DAYS = 30 * 24 * 60 * 60 * 1000L;

	private ListView mBirthdayList = null;

	/**
	 * One map per birthday row, keyed by the ADAPTER_KEY constants. The adapter holds this same
	 * list, so reload clears and refills it in place instead of replacing it.
	 */
	private ArrayList<HashMap<String, String>> mListData = null;
	private SimpleAdapter mAdapter = null;

	private PopupWindow birthdayClickWindow = null;
	private View addOneBirthday = null;
	private View importBirthdayFromQQFriend = null;
	protected static final int REQ_CODE_FRIENDSELECT = 2;
    /**
     * Uins from the latest import response, cleared at each successful parse; they give the count
     * in the success dialog and the target of the single-friend detail jump.
     */
    private LinkedList<String> mImportedFriend = new LinkedList<String>();
    /**
     * Shared by the success and failure alert dialogs; it only closes the dialog.
     */
    DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
            dialog.cancel();
        }
    };



	/**
	 * Login request codes; onActivityResult maps the first to platform 0 and the other to platform
	 * 1 when it opens friend selection.
	 */
	protected static final int REQ_CODE_LOGIN_FOR_FRIEND_QQ = 1;
	protected static final int REQ_CODE_LOGIN_FOR_FRIEND_PENGYOU = 3;
	/**
	 * When true, mHandler only records the message id in lastMessageWhat and shows no dialogs.
	 */
	private boolean isOutOfScreen = false;

	 private static final long ONE_DAY = 86400000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.birthday_list);

		addBackClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The add button toggles the popup that is built once below.
		addTopbarActionListener(new AddBtnListener());

		birthdayClickWindow = createPopupWindow();


		mBirthdayList = (ListView) findViewById(R.id.birthday_list);

		mListData = new ArrayList<HashMap<String, String>>();
		// The from and to arrays pair each map key with the row view it fills; the status value
		// stays in the map and is bound to no view.
		mAdapter = new BirthdayListItemAdapter(
				this,
				mListData,
				R.layout.birthday_list_item,
				new String[] { ADAPTER_KEY_BIRTHDAY_TITLE,
						ADAPTER_KEY_BIRTHDAY_LEFT_DAYS,ADAPTER_KEY_BIRTHDAY_TIME, ADAPTER_KEY_BIRTHDAY_AGE, ADAPTER_KEY_BIRTHDAY_ID },
				new int[] { R.id.birthday_list_item_title,
						R.id.birthday_list_item_left_days_number,R.id.birthday_list_item_time, R.id.birthday_list_item_age, R.id.birthday_list_item_id });
		mBirthdayList.setAdapter(mAdapter);
		mBirthdayList.setOnItemClickListener(new ItemClickListener());

		Intent intent = this.getIntent();
		// When started with import_birthday set to true, the intent itself carries the uins and
		// platform, so the import starts at once without friend selection.
		if(null != intent){
			boolean isImportFriendBirthday = intent.getBooleanExtra("import_birthday", false);
			if(isImportFriendBirthday){
				import_friend_birthday(intent);
			}
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ClickFlowManager.getInstance().reportEvent(
				"android.home_page.clock.clock_set.back");
	}

	public static final int NOT_USED_MESSAGE_WHAT = -1;

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {


		// info.position indexes mListData directly, which matches the rows because the adapter is
		// built over that same list.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		String status = mListData.get(info.position).get(
				ADAPTER_KEY_BIRTHDAY_STATUS);

		menu.add(1, MENU_OPEN, 1, R.string.menu_alarm_open);//开启
		menu.add(2, MENU_CLOSE, 2, R.string.menu_alarm_close);//关闭
		menu.add(0, MENU_EDIT, 3, R.string.menu_edit);  //编辑
		menu.add(0, MENU_DELETE, 4, R.string.menu_delete);  //删除

        // Group 1 holds open and group 2 holds close, so a cancelled event shows only open and any
        // other status shows only close.
        if (CONST_STATUS_CANCEL.equals(status)) {
        	menu.setGroupVisible(2, false);
        } else {
        	menu.setGroupVisible(1, false);
        }

		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		switch(item.getItemId())
		{
		case MENU_OPEN:
			// The id was stored as a string in reload, so it is parsed back here; the event is
			// then opened in BirthdayEditActivity.
			int eventId = Integer.parseInt(mListData.get(menuInfo.position)
					.get(ADAPTER_KEY_BIRTHDAY_ID));
			Intent intent = new Intent();
			// 设置intent的class属性表示要启动的Activity
			intent.setClass(BirthdayListActivity.this, BirthdayEditActivity.class);
			// 设置intent的id为extra数据
			intent.putExtra("com.tencent.qqcalendar.util.ExtraVar.eventId", eventId);
			startActivity(intent);
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}


	@Override
	protected void onResume() {
		// Reloading on every resume picks up the edits and imports made in the screens this
		// activity starts.
		reload();
		super.onResume();
	}

	/**
	 * Shows or hides the empty-list image; the null check allows a layout without that view.
	 */
	private void displayUnSetBg(int iVisible) {
		final ImageView noEventTips = (ImageView) findViewById(R.id.view_stub_birthday_unset);
		if (null != noEventTips) {
			noEventTips.setVisibility(iVisible);
		}
	}

	/**
	 * Rebuilds the rows from all birthday events. The comparator subtracts the days-left values,
	 * so the nearest birthday comes first: events with 3 and 120 days left compare as -117, which
	 * puts the 3-day event on top. Each event is cast to BirthDayEvent, so the list must hold only
	 * that type.
	 */
	private void reload(){

		mListData.clear();
		EventManager em = EventManager.getInstance();
		List<Event> eventlist = em.getAllBirthdayEvent();
		ArrayUtils.sort(eventlist, new Comparator<Event>(){
			
		public int compare(Event lhs, Event rhs) {
				return ((BirthDayEvent)lhs).getDaysLeftToNextBirthday() - ((BirthDayEvent)rhs).getDaysLeftToNextBirthday();
			}
			
		});
		for(int i=0;i<eventlist.size();i++){
			BirthDayEvent e = (BirthDayEvent) eventlist.get(i);
			HashMap<String,String> map = new HashMap<String,String>();
			map.put(ADAPTER_KEY_BIRTHDAY_LEFT_DAYS, String.valueOf(e.getDaysLeftToNextBirthday()));
			map.put(ADAPTER_KEY_BIRTHDAY_ID,""+e.getId());
			map.put(ADAPTER_KEY_BIRTHDAY_TITLE,e.getTitle());
			// The age gets a fixed Chinese suffix, so 18 becomes "18岁生日".
			map.put(ADAPTER_KEY_BIRTHDAY_AGE,e.getBirthAge()+"岁生日");
			map.put(ADAPTER_KEY_BIRTHDAY_TIME,e.getBirthdayByDateType());
			map.put(ADAPTER_KEY_BIRTHDAY_STATUS, getStatusString(e));
			mListData.add(map);
		}
		
		// The empty-state image shows only when no event was loaded.
		displayUnSetBg(mListData.size() == 0 ? View.VISIBLE : View.GONE);
		
		LogUtil.d("mListData.size = " + mListData.size());
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Status 1 gives cancel and any other value gives normal. A non-repeating event whose begin
	 * time is already past also gives cancel; for example, a one-off birthday set for yesterday
	 * with status 0 still yields cancel.
	 */
	private String getStatusString(Event e) {
		String status;
		if (e.getStatus() == 1) {
			status = CONST_STATUS_CANCEL;
		} else {
			status = CONST_STATUS_NORMAL;
		}

		if (e.getRepeat() == 0 && e.getBeginTime().before(Calendar.getInstance())) {
			status = CONST_STATUS_CANCEL;
		}
		return status;
	}
	
	/**
	 * Reads the event id from the hidden id text view that the adapter bound, not from mListData,
	 * and opens the detail screen with it.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener
    {
         public void onItemClick(AdapterView<?> parent, View view, int position, long rowId)
         {
        	 TextView id = (TextView) view.findViewById(R.id.birthday_list_item_id);
 			 int eventId = Integer.parseInt((String) id.getText());
 			 Intent intent = new Intent();
 			 // 设置intent的class属性表示要启动的Activity
 			 intent.setClass(BirthdayListActivity.this,BirthdayDetailActivity.class);
 			 // 设置intent的id为extra数据
 			 intent.putExtra("com.tencent.qqcalendar.util.ExtraVar.eventId", eventId);
 			 startActivity(intent);
         }
    }

	/**
	 * The platform is passed on to FriendSelectActivity; its result returns under
	 * REQ_CODE_FRIENDSELECT with the chosen uins.
	 */
	private void gotoSelectFriend(int platform){
		Intent i = new Intent();
		i.setClass(BirthdayListActivity.this, FriendSelectActivity.class);
		i.putExtra("platform", platform);
		i.putExtra("sourceFrom", FriendSelectActivity.Source.Import.name());
		startActivityForResult(i, REQ_CODE_FRIENDSELECT);
	}

	private PopupWindow createPopupWindow() {
		// The full-screen, focusable popup dims the screen behind it with a semi-transparent black
		// background.
		View view = getLayoutInflater().inflate(R.layout.birthday_popup_window,
				null);
		addOneBirthday = (LinearLayout) view.findViewById(R.id.addOneBirthday);
		importBirthdayFromQQFriend = (LinearLayout) view
				.findViewById(R.id.importBirthdayFromQQFriend);

		final PopupWindow popupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

		addOneBirthday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent i = new Intent();
				i.setClass(BirthdayListActivity.this,
						BirthdayEditActivity.class);
				popupWindow.dismiss();
				startActivity(i);
			}
		});
		// Without a login, this starts the login screen with REQ_CODE_LOGIN_FOR_FRIEND_QQ, and on
		// success onActivityResult continues to friend selection.
		importBirthdayFromQQFriend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
				if (WTLoginManager.getInstance().hasLogined()) {
					gotoSelectFriend(0);
				} else {
					Intent i = new Intent();
					i.setClass(BirthdayListActivity.this,
							LoginActivity.class);
					startActivityForResult(i, REQ_CODE_LOGIN_FOR_FRIEND_QQ);
				}
			}
		});
		ColorDrawable drawable = new ColorDrawable(0x70000000);
		popupWindow.setBackgroundDrawable(drawable);
		popupWindow.setFocusable(true);
		return popupWindow;
	}

	private void showWindow() {
		// Anchored directly below the top bar with no offset.
		birthdayClickWindow.showAsDropDown(findViewById(R.id.top_bar_widget_id), 0, 0);

	}

	private void hideWindow() {

		if (birthdayClickWindow != null && birthdayClickWindow.isShowing()) {
			birthdayClickWindow.dismiss();
		}
	}

	 class AddBtnListener implements View.OnClickListener {
			public void onClick(View v) {
				if(null != birthdayClickWindow){
					if(birthdayClickWindow.isShowing()){
						hideWindow();
					}else
					{
						showWindow();
					}
				}
			}
	 }
	 
	 @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			if(requestCode == REQ_CODE_FRIENDSELECT) {
				// A cancelled selection or a missing result intent is ignored.
				if(resultCode == RESULT_OK && null != data) {
					import_friend_birthday(data);
				}
			}

			if(requestCode == REQ_CODE_LOGIN_FOR_FRIEND_QQ
					||requestCode == REQ_CODE_LOGIN_FOR_FRIEND_PENGYOU){
				if(resultCode == RESULT_OK){
					gotoSelectFriend(requestCode == REQ_CODE_LOGIN_FOR_FRIEND_QQ ? 0 : 1);
				}
			}
		}


		/**
		 * Does nothing when uins is missing or empty. Without a network it shows the
		 * network-settings dialog. Otherwise it shows the progress dialog and sends the uins
		 * joined by "|", so {"1","2"} becomes "1|2"; mHandler removes that progress dialog when
		 * the listener reports back.
		 */
		private void import_friend_birthday(final Intent data) {
	        String[] uins = data.getStringArrayExtra("uins");
	        int platform = data.getIntExtra("platform", 0);
	        if(null != uins && uins.length > 0){
		        if(!NetUtil.hasAvailableNet()){
		            DialogFactory.getFactory().createSettingNetDialog(this, R.string.retry_after_check_network).show();
		        }else {
		        	showDialog(DIALOG_IMPORTING_BIRTHDAY);
		        	CGIHelper.getHelper().importFriendBirthday(new ImportFriendListener(),platform, TextUtils.join("|", uins));
		        }	    
	        }
		}
		 
		/**
		 * Touches no views and reports each outcome as a message to mHandler, so the dialog and
		 * list work runs on the handler's thread.
		 */
		public class ImportFriendListener extends HttpRequestlistener {

			@Override
			public void handleResponse(String response, long coseTime) {
				try {
					JSONObject obj = new JSONObject(response);
					// Code 0 means success; any other code sends the server's message to
					// showErrorMsg.
					if (obj.getInt("code") == 0){
						JSONArray items = obj.getJSONArray("item");
						EventManager em = EventManager.getInstance();
						em.getEventsByType(3);

						mImportedFriend.clear();
						List<BirthDayEvent> birthEvents = new ArrayList<BirthDayEvent>();
						for (int i = 0; i < items.length(); i++) {
							JSONObject item = (JSONObject) items.get(i);
							String uin = item.getString("uin");
							long begin = item.getLong("begin");
							String name = item.getString("name");

							// datetype is optional in each item and defaults to 0.
							int dateType = 0;
							if(item.has("datetype")){
								dateType = item.getInt("datetype");
							}
							
							BirthDayEvent evt = new BirthDayEvent();
							evt.initDefaultValue();
							evt.initImportReminds();
							evt.setDateType(dateType);
							// begin is in seconds and is scaled to milliseconds, so 86400 becomes
							// 86400000.
							evt.getBeginTime().setTimeInMillis(begin * 1000);
							evt.setTitle(name);
							// The uin is stored as an extra string so that getBirthdayEventByUin
							// can find this imported event later.
							evt.putExtString("birth_import_uin", String.valueOf(uin));
							birthEvents.add(evt);
							
							mImportedFriend.add(String.valueOf(uin));
						}

						// Writes all parsed events in one call; the returned boolean chooses
						// between the success path and the failure dialog.
						boolean result = DaoFactory.getFactory().getEventDAO().updateOrInsertBirthEvents(birthEvents);
						if(result){
							// Reminders are refreshed only when the database write succeeded; a
							// failed write sends the failure dialog instead.
							AppContext.getApp().getReminder().update();
						}else{
							LogUtil.e("update error");
							mHandler.sendEmptyMessage(DIALOG_IMPORT_FRIEND_FAIL);
							return;
						}
						// Exactly one friend gets the dialog that offers to view that birthday;
						// any other count, including zero, gets the count dialog.
						if(mImportedFriend.size() == 1){
							mHandler.sendEmptyMessage(DIALOG_IMPORT_FRIEND_SINGLE_OK);
						}else{
							mHandler.sendEmptyMessage(DIALOG_IMPORT_FRIEND_OK);
						}

					} else {
						showErrorMsg(obj.getString("message"));
					}

				} catch (Exception e) {
					e.printStackTrace();
					// Any parse or cast failure ends in the same failure dialog.
					showErrorMsg("parse json exception:");
				}

			}

			@Override
			public void handleError(String msg) {
				showErrorMsg(msg);
			}

			private void showErrorMsg(String msg) {
				LogUtil.d("Error:" + msg);
				mHandler.sendEmptyMessage(DIALOG_IMPORT_FRIEND_FAIL);
			}

		}
		


		private static final int DIALOG_ALERT = 1;
		private static final int DIALOG_BEGIN_TIME_CALENDA = 2;
		private static final int DIALOG_DELETE_CONFIRM = 3;
		private static final int DIALOG_BEGIN_TIME_CALENDA_LUNA = 4;
		private static final int DIALOG_SOUND = 5;
		private static final int DIALOG_REMIND = 6;
		private static final int DIALOG_IMPORT_FRIEND_OK = 7;
		private static final int DIALOG_IMPORT_FRIEND_FAIL = 8;
		private static final int DIALOG_IMPORTING_BIRTHDAY = 9;
		public static final int DIALOG_IMPORT_FRIEND_SINGLE_OK = 10;
		private static final int DIALOG_TITLE_LONG = 11;
		private static final int DIALOG_REMARK_LONG = 12;

		/**
		 * Kept because onCreateDialog builds a dialog only once per id; mHandler rewrites its
		 * message with the current count before each later showDialog.
		 */
		CAlertDialog importOKDialog = null;

		private int getImportFriendNum() {
			return mImportedFriend.size();
		}

		@Override
		protected Dialog onCreateDialog(int id) {
			Dialog dialog = null;
			if (id == DIALOG_IMPORT_FRIEND_OK){
				importOKDialog = DialogBuilder.buildAlertDialog(this,
						R.string.confirm_head_title, String
								.format(getString(R.string.import_friend_birth_success),
										getImportFriendNum()),
						R.string.confirm, confirmListener);
				dialog = importOKDialog;
			} else if (id == DIALOG_IMPORT_FRIEND_SINGLE_OK){
				dialog= DialogBuilder.buildSimpleAlertDialog(this,
						R.string.import_single_friend_success, R.string.see,new GoViewFirendBirthListener(),null);
			}

			else if (id == DIALOG_IMPORT_FRIEND_FAIL){
				dialog = DialogBuilder.buildAlertDialog(this,
						R.string.confirm_head_title,
						R.string.import_friend_birth_fail, R.string.confirm,
						confirmListener);
			} else if (id == DIALOG_IMPORTING_BIRTHDAY) {
				CProgressDialog progressDialog = new CProgressDialog(this);
				dialog = progressDialog;
				progressDialog.setMessage(getResources().getString(
						R.string.importing_birthday_tips));
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(true);
				progressDialog.setCanceledOnTouchOutside(false);
			}

			return dialog;
		}

		/**
		 * Each branch removes the progress dialog before it shows the result; the success branches
		 * reload first, so the new birthdays are already listed behind the dialog.
		 */
		private Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				// While off screen only remember the last message
				if (isOutOfScreen) {
					lastMessageWhat = msg.what;
					return;
				}
				if (msg.what == DIALOG_IMPORT_FRIEND_OK){
					reload();
					removeDialog(DIALOG_IMPORTING_BIRTHDAY);
					if (null != importOKDialog){
						importOKDialog.setMessage(String.format(
								getString(R.string.import_friend_birth_success),
								getImportFriendNum()));
					}
					showDialog(DIALOG_IMPORT_FRIEND_OK);
				} else if (msg.what == DIALOG_IMPORT_FRIEND_FAIL){
					removeDialog(DIALOG_IMPORTING_BIRTHDAY);
					showDialog(DIALOG_IMPORT_FRIEND_FAIL);
				}
				else if(msg.what == DIALOG_IMPORT_FRIEND_SINGLE_OK){
					reload();
					removeDialog(DIALOG_IMPORTING_BIRTHDAY);
					showDialog(DIALOG_IMPORT_FRIEND_SINGLE_OK);
				}

                lastMessageWhat = NOT_USED_MESSAGE_WHAT;
			}
		};
		int lastMessageWhat = NOT_USED_MESSAGE_WHAT;
		
		/**
		 * Opens the detail of the single imported friend, found by uin, or shows a toast if it is
		 * not found; the dialog is dismissed on every path.
		 */
		public class GoViewFirendBirthListener implements android.content.DialogInterface.OnClickListener {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(mImportedFriend.size() == 1){
					String uin = (String) mImportedFriend.get(0);
					Event birthEvent = getBirthdayEventByUin(uin,null);
					if(null != birthEvent){
						Intent intent = new Intent();
						// 设置intent的class属性表示要启动的Activity
						intent.setClass(BirthdayListActivity.this,
								BirthdayDetailActivity.class);
						// 设置intent的id为extra数据
						intent.putExtra("com.tencent.qqcalendar.util.ExtraVar.eventId", birthEvent.getId());
						startActivity(intent);	
						dialog.dismiss();

					}else{
						CToast.makeText_3(BirthdayListActivity.this, R.string.invalid_birthday_detail,
                                0).show();
						dialog.dismiss();
					}

				}else{
					dialog.dismiss();
				}
			}
			
		}
		/**
		 * Searches the given list, or the type 3 events from EventManager when the list is null,
		 * for the first event whose birth_import_uin extra equals uin; events without that extra
		 * never match.
		 */
		public Event getBirthdayEventByUin(final String uin,List<Event> birthDayList) {
			
			Event birthEvent = ArrayUtils.findFirst(
					birthDayList != null ? birthDayList : EventManager
							.getInstance()
							.getEventsByType(3),
					new ArrayUtils.EqualeOP<Event>() {
						@Override
						public boolean test(Event src) {
							if(src.getExtString("birth_import_uin") == null)
								return false;
							return src.getExtString("birth_import_uin").equals(
									uin);
						}
					});
			return birthEvent;
		}

}
