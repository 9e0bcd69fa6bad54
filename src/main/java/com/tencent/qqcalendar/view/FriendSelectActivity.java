/*
 * Lets the user pick friends from a grouped, pull-to-refresh friend list or from a name search,
 * and returns the chosen uins and nicknames when the finish button is pressed. Friend data comes
 * from a local cache or from network requests; on PLATFORM_QQ a recent-friends request runs first
 * and its listener then requests the full list. loadFriendDataSuc builds group and child lists of
 * shared HashMaps and posts CODE_FRIEND_LIST_SUCCESS to mHandler, which refreshes the adapters and
 * re-applies pending selections. A friend is selected when its map holds the CHEKCED key. Because
 * the group list, the recent group, the search list and mSelectedFriends all hold the same map
 * objects, one put or remove shows up in every view.
 */
package com.tencent.qqcalendar.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.common.view.PullToRefreshBase;
import com.tencent.common.view.PullToRefreshExpandableListView;
import com.tencent.common.view.dialog.CAlertDialog;
import com.tencent.common.view.dialog.CToast;
import com.tencent.qqcalendar.BaseApp;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.manager.EventManager;
import com.tencent.qqcalendar.manager.OnSuccessListener;
import com.tencent.qqcalendar.server.CGIHelper;
import com.tencent.qqcalendar.util.ArrayUtils;
import com.tencent.qqcalendar.util.DialogBuilder;
import com.tencent.qqcalendar.util.FriendIconUtil;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.util.PinYinHelper;
import com.priridor.cache.LocalStringCache;
import com.priridor.msf.net.HttpConnection;
import com.priridor.msf.net.HttpRequestlistener;
import com.priridor.util.NetUtil;
import com.priridor.wtlogin.WTLoginManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 联系人中的选中好友
public class FriendSelectActivity extends BaseActivity {
   /**
    * Key put into a friend's map to mark it as selected. Only its presence is tested (get !=
    * null), so any value would do. Removing it is how a friend is deselected.
    */
   private static final String CHEKCED = "checked";

   /**
    * Platform ids read from the PARAM_PLATFORM extra by getPlatForm; when the extra is absent,
    * getPlatForm returns PLATFORM_QQ.
    */
   public static final int PLATFORM_QQ = 0;

   public static final int PLATFORM_PENGYOU = 1;
   
   /**
    * Optional extra; when present, handleTopbarTitle puts its text in the top bar.
    */
   public static final String PARAM_DIALOG_TITLE = "dialog_title";

   public static final String PARAM_PLATFORM = "platform";
   //保存被选中的好友的uin
   public static final String PARAM_UINS = "uins";
   //保存被选中的好友的名字
   public static final String PARAM_NAMES = "names";

   // 选择完成后跳转的activity
   public static final String PARAM_JUMP_TO_ACTIVITY = "jump_to_activity";
   /**
    * Selection limit extra. It is read only on the PLATFORM_QQ path of onCreate, with 20 as the
    * default; PLATFORM_PENGYOU keeps the field's initial 20.
    */
   public static final String PARAM_MAX_NUMBER = "max_numbers";
   // 本次好友列表界面的启动来源。目前包括：
   // 1. {@link Source#Remind}表示来自“代理人提醒”；
   // 2. {@link Source#Import}表示来自“生日导入”；
   public static final String PARAM_SOURCE_FROM = "sourceFrom";
   // 用于判读起点；used for convert string to Source enum value
   public enum Source {
      Remind,
      Import
   }

   // 生日导入的父activity，判断是否来自生日导入
   public static final String PARAM_IMPORT_BIRTHDAY = "import_birthday";

   /**
    * Refreshable view inside pullToRefreshView, which shows the friend groups; it is hidden while
    * a search key is typed.
    */
   private ExpandableListView mGroupListView = null;
   private ListView mSearchListView = null;
   /**
    * Upper bound checked by addSelectedFriends; selection stops once mSelectedFriends.size()
    * reaches it.
    */
   private int iMaxSelectedFriends = 20;
   private SearchFriendListAdapter mSearchAdapter = null;
   private SimpleExpandableListAdapter mGroupAdapter = null;
   private SimpleAdapter mSelectFriendAdapter = null;
   private LinearLayout mSelectedFriendLayout = null;
   private HorizontalScrollView mSelectFriendScrollView = null;
   /**
    * Group header maps, each holding only "title". Index i lines up with mFriendChildren.get(i).
    * Both lists back mGroupAdapter, so loadFriendDataSuc clears and refills them in place and
    * never replaces them.
    */
   private ArrayList<HashMap<String, String>> mFriendGroupd = new ArrayList<HashMap<String, String>>();
   private ArrayList<ArrayList<HashMap<String, String>>> mFriendChildren = new ArrayList<ArrayList<HashMap<String, String>>>();
   
   /**
    * Recent-friend entries as JSON objects with "uin" and "time". They come from the network or
    * from the recent cache and are consumed by loadRecentFriendDataSuc on the next list build.
    */
   private JSONArray mRecentFriendsUins = null;
   /**
    * Selected friends in click order, which is the order of the uins and names that
    * FinishSelectBtn returns. The entries are the same map objects shown in the lists.
    */
   private ArrayList<HashMap<String, String>> mSelectedFriends = new ArrayList<HashMap<String, String>>();
   private EditText searchTxtBar = null;

   PullToRefreshExpandableListView pullToRefreshView = null;

   /**
    * True from onPause until onResume; while it is set, mHandler drops every message except
    * CODE_FRIEND_LIST_SUCCESS.
    */
   private boolean activityStoped = false;
   /**
    * Handler that fades out mFriendUpdateView; FRIEND_UPDATE_REMOVE messages are posted to it with
    * or without a delay.
    */
   private FriendUpdateHandler mFriendUpdateHandler = null;
   private TextView mFriendUpdateView = null;

   /**
    * Fade length and visible time, both in milliseconds: the hint stays up for 2500 ms and then
    * fades over 500 ms.
    */
   private static final int FRIEND_UPDATE_ANIMATION_DURATION = 500;
   private static final int FRIEND_UPDATE_DURATION = 2500;
   private static final int FRIEND_UPDATE_REMOVE = 0;
   /**
    * Number of entries to this screen that show the pull-to-update hint, counted in the
    * preferences cache by onCreate.
    */
   public static final int MAX_FRIEND_UPDATE_HINT = 3;
   /**
    * The recent group is always inserted at index 0 when it exists. Regular groups then start at
    * index 1, or at 0 when there is no recent group.
    */
   public static final int RECENT_FRIEND_GROUP_INDEX = 0;
   public static final int FIRST_FRIEND_GROUP_INDEX = 1;
   public static final int DEFAULT_EXPANDED_FRIEND_GROUP_INDEX = 0;

   public static final int REQ_CODE_BIRTHDAY_IMPORT = 1;
   public static final int REQ_SUCC_JUMP_ACTIVITY = 0;

   /**
    * Ids passed to showDialog and built in onCreateDialog.
    */
   private static final int DIALOG_EXCEED_LIMIT = 1;
   private static final int DIALOG_LOADING_FRIENDS_INFO = 2;
   protected static final int DIALOG_LOAD_FRIENDS_INFO_FAIL = 3;
   protected static final int DIALOG_LOAD_FRIENDS_INFO_EMPTY = 4;
   protected static final int DIALOG_LOAD_FRIENDS_NO_NETWORK = 5;

   /**
    * Message codes handled by mHandler; the network listeners and loadFriendDataSuc post them so
    * the UI work runs on the handler's thread.
    */
   private static final int CODE_FRIEND_LIST_SUCCESS = 1;
   private static final int CODE_SELECTED_LIST = 2;
   protected static final int CODE_FRIEND_LIST_FAIL = 3;
   protected static final int CODE_FRIEND_LIST_EMPTY = 4;
   protected static final int CODE_FRIEND_LIST_NO_NETWORK = 5;
   protected static final int CODE_UPDATE_FRIEND_CHECKED_STATUS = 6;

   /**
    * Format string with one integer slot, filled with iMaxSelectedFriends when the over-limit
    * dialog is built.
    */
   private String sLimitFriendsFormat;

   /**
    * Created with the no-argument Handler constructor during construction, so it runs on the
    * thread that created the activity. Every list update and dialog ends up here.
    */
   private Handler mHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         // Messages other than a list success arriving between onPause and onResume are dropped,
         // not deferred.
         if (activityStoped && msg.what != CODE_FRIEND_LIST_SUCCESS)
            return;

         // On success: stop the refresh spinner, redraw the groups, drop all selection chips and
         // rebuild them from the pending uins through setSelectedFriends.
         if (msg.what == CODE_FRIEND_LIST_SUCCESS) {
            pullToRefreshView.onRefreshComplete();
            mGroupAdapter.notifyDataSetChanged();
            mSelectedFriendLayout.removeAllViews();
            setSelectedFriends();
            updateSelectedFriend();

            // The recent group is expanded only once, and only if recent data exists. If no recent
            // data ever arrives, firstTimeEnter stays true and later reloads never show the "done"
            // hint.
            if (firstTimeEnter) {
               if (mRecentFriendsUins != null && mRecentFriendsUins.length() != 0) {
                  mGroupListView.expandGroup(FriendSelectActivity.DEFAULT_EXPANDED_FRIEND_GROUP_INDEX);
                  firstTimeEnter = false;
               }
            } else {
               // Later successful loads swap the hint text to "done", show it, and schedule its
               // fade after FRIEND_UPDATE_DURATION, so it disappears about 2.5 s later.
               if (mFriendUpdateView.getVisibility() == View.VISIBLE)
                  mFriendUpdateView.setVisibility(View.GONE);

               mFriendUpdateView.setText(R.string.label_update_friends_done);
               mFriendUpdateView.setVisibility(View.VISIBLE);

               Message updateMsg = mFriendUpdateHandler.obtainMessage(FRIEND_UPDATE_REMOVE);
               mFriendUpdateHandler.sendMessageDelayed(updateMsg, FRIEND_UPDATE_DURATION);
            }
         } else if (msg.what == CODE_FRIEND_LIST_FAIL) {
            pullToRefreshView.onRefreshComplete();
            mGroupAdapter.notifyDataSetChanged();

            // A server-supplied message (msg.obj) is shown as a toast; without one, the generic
            // load-failure dialog is shown.
            if (msg.obj != null) {
               CToast.makeText(FriendSelectActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
            } else {
               showDialog(DIALOG_LOAD_FRIENDS_INFO_FAIL);
            }
         } else if (msg.what == CODE_SELECTED_LIST) {
            // Only refreshes mSelectFriendAdapter; no code shown here posts CODE_SELECTED_LIST.
            mSelectFriendAdapter.notifyDataSetChanged();
         } else if (msg.what == CODE_FRIEND_LIST_EMPTY) {
            pullToRefreshView.onRefreshComplete();
            mGroupAdapter.notifyDataSetChanged();
            showDialog(DIALOG_LOAD_FRIENDS_INFO_EMPTY);
         } else if (msg.what == CODE_FRIEND_LIST_NO_NETWORK) {
            pullToRefreshView.onRefreshComplete();
            mGroupAdapter.notifyDataSetChanged();
            showDialog(DIALOG_LOAD_FRIENDS_NO_NETWORK);
         } else if (msg.what == CODE_UPDATE_FRIEND_CHECKED_STATUS) {
            // Posted by updateFriendCheckedStatus so every row bound to a friend's map, such as
            // its copy in the recent group, redraws its check mark.
            mGroupAdapter.notifyDataSetChanged();
         }
      }
   };

   private CAlertDialog mEmptyMsgDialog = null;

   @Override
   protected void onDestroy() {
      // Frees the shared head-icon cache and the pinyin table; both are loaded again the next time
      // this screen starts.
      FriendIconUtil.HeadDrawableCache.destroyInstance();
      PinYinHelper.releasePinyinTable();
      super.onDestroy();
   }

   /**
    * Managed-dialog factory. Activity calls it once per id and then reuses the result, so text
    * built here, such as the formatted limit, stays fixed after the first show.
    */
   @Override
   protected Dialog onCreateDialog(int id) {
      Dialog result = null;
      if (DIALOG_EXCEED_LIMIT == id) {
         DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               dialog.cancel();
            }
         };
         // Example: with iMaxSelectedFriends 20, the format's integer slot becomes 20.
         result = DialogBuilder.buildAlertDialog(this, R.string.confirm_head_title,
               String.format(sLimitFriendsFormat, iMaxSelectedFriends), R.string.confirm, confirmListener);
      } else if (id == DIALOG_LOADING_FRIENDS_INFO) {
         ProgressDialog progressDialog = new ProgressDialog(this);
         result = progressDialog;

         progressDialog.setMessage(getResources().getString(R.string.loading_friends_info_tips));
         progressDialog.setIndeterminate(true);
         // The loading dialog can be dismissed with back but not by a touch outside it.
         progressDialog.setCancelable(true);
         progressDialog.setCanceledOnTouchOutside(false);
      } else if (id == DIALOG_LOAD_FRIENDS_INFO_FAIL) {
         DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               dialog.cancel();
            }
         };
         result = DialogBuilder.buildAlertDialog(this, R.string.confirm_head_title, R.string.load_friends_info_fail_tips,
               R.string.confirm, confirmListener);
      } else if (id == DIALOG_LOAD_FRIENDS_INFO_EMPTY) {
         DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               dialog.cancel();
            }
         };
         // The empty-list dialog is also kept in mEmptyMsgDialog; its text depends on the platform
         // through getFriendEmptyString.
         mEmptyMsgDialog = DialogBuilder.buildAlertDialog(this, R.string.confirm_head_title, getFriendEmptyString(),
               R.string.confirm, confirmListener);
         result = mEmptyMsgDialog;
      } else if (id == DIALOG_LOAD_FRIENDS_NO_NETWORK) {
         DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               dialog.cancel();
            }
         };
         DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               // Opens the system settings screen so the user can turn on a network, then closes
               // the dialog.
               startActivity(new Intent(Settings.ACTION_SETTINGS));// 直接进入手机中的设置界面
               dialog.cancel();
            }
         };
         result = DialogBuilder.buildAlertDialog(this, R.string.confirm_head_title, R.string.retry_after_check_network,
               R.string.network_setting, confirmListener, R.string.got_it, cancelListener);
      }

      return result;
   }

   /**
    * Picks the empty-list text: PLATFORM_PENGYOU gets its own string, and every other platform
    * value gets the PLATFORM_QQ string.
    */
   private int getFriendEmptyString() {
      int id;
      if (getPlatForm() != PLATFORM_QQ && getPlatForm() == PLATFORM_PENGYOU) {
         id = R.string.load_pengyou_friends_info_empty;
      } else {
         id = R.string.load_qq_friends_info_empty;
      }
      return id;
   }

   /**
    * Sets a list row's check mark from the CHEKCED key. When the screen was opened for birthday
    * import, it also sets the "imported" mark.
    */
   private void initFriendItemStatus(View v, HashMap<String, String> frienddata) {
      boolean isChecked = frienddata.get(CHEKCED) != null;
      v.findViewById(R.id.friend_select_check).setVisibility(isChecked ? View.VISIBLE : View.GONE);
      String sourceString = getIntent().getStringExtra(PARAM_SOURCE_FROM);
      if (sourceString != null) {
         // Source.valueOf needs the extra to equal a constant name exactly, "Remind" or "Import".
         Source sourceFrom = Source.valueOf(sourceString);
         // 本次启动来自生日导入处（即，PARAM_SOURCE_FROM == "Import"），则更新item上"已导入"状态
         if (sourceFrom == Source.Import) {
            // Unchecked friends show "imported" when hasUin is "true", meaning their uin is
            // already among EventManager's uins. A checked friend never shows it, so the two marks
            // never appear together.
            if (!isChecked) {
               String hasUinString = frienddata.get("hasUin");
               boolean hasUin = Boolean.valueOf(hasUinString);
               v.findViewById(R.id.friend_imported).setVisibility(hasUin ? View.VISIBLE : View.GONE);
            } else {
               v.findViewById(R.id.friend_imported).setVisibility(View.GONE);
            }
         }
      }
   }

   /**
    * Group list adapter that adds an expand/fold indicator to group rows and, on child rows, the
    * friend icon and selection state.
    */
   public class FriendExpandableListAdapter extends SimpleExpandableListAdapter {
      public FriendExpandableListAdapter(Context context, List<? extends Map<String, ?>> groupData, int groupLayout,
            String[] groupFrom, int[] groupTo, List<? extends List<? extends Map<String, ?>>> childData, int childLayout,
            String[] childFrom, int[] childTo) {
         super(context, groupData, groupLayout, groupFrom, groupTo, childData, childLayout, childFrom, childTo);
      }

      @Override
      public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
         View v = super.getGroupView(groupPosition, isExpanded, convertView, parent);
         // The indicator image is chosen on each bind because convertView may be reused by a group
         // in the other state.
         View indicator = v.findViewById(R.id.friend_group_indicator);
         if (isExpanded) {
            indicator.setBackgroundResource(R.drawable.friend_group_expand_indicator);
         } else {
            indicator.setBackgroundResource(R.drawable.friend_group_fold_indicator);
         }
         return v;
      }

      @Override
      public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
         View v = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
         ImageView thumbnail = (ImageView) v.findViewById(R.id.friend_thumbnail);
         // getChild returns the map object held in mFriendChildren, so reading CHEKCED here
         // reflects selections made anywhere.
         HashMap<String, String> frienddata = (HashMap<String, String>) getChild(groupPosition, childPosition);
         LogUtil.d(String.format("name %s,%s", frienddata.get("nick"), frienddata.get("uin")));

         FriendIconUtil.setFriendIconByUin(thumbnail, frienddata.get("uin"));
         initFriendItemStatus(v, frienddata);
         return v;
      }
   }

   /**
    * Toggles a friend on a child click: a checked friend is removed from the selection, otherwise
    * the friend is added if the limit allows.
    */
   public class FriendItemOnClickListener implements ExpandableListView.OnChildClickListener {

      @Override
      public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
         HashMap<String, String> itemData = (HashMap<String, String>) mGroupAdapter.getChild(groupPosition,
               childPosition);
         String checked = itemData.get(CHEKCED);
         boolean numChange = false;
         if (checked != null) {
            removeSelectedFriends(itemData, true);
            numChange = true;
         } else {
            numChange = addSelectedFriends(itemData);
         }
         // The row is redrawn only when the selection really changed; a refused add leaves it as
         // it was.
         if (numChange) {
            initFriendItemStatus(v, itemData);
         }
         updateSelectedFriend();
         // Also redraws the whole group list, because the same friend can appear in the recent
         // group as well as its own group.
         updateFriendCheckedStatus();
         // Returning false leaves the click unconsumed for the list's default handling.
         return false;
      }
   }

   /**
    * Opens AlarmEditActivity for the row's event id, which is read from the text of the
    * alarm_list_item_id view. parseInt throws if that text is not a number.
    */
   class ItemClickListener implements AdapterView.OnItemClickListener {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {

         TextView id = (TextView) view.findViewById(R.id.alarm_list_item_id);
         int eventId = Integer.parseInt((String) id.getText());
         Intent intent = new Intent();
         intent.setClass(FriendSelectActivity.this, AlarmEditActivity.class);
         intent.putExtra("eventid", eventId);
         startActivity(intent);
      }
   }

   private View.OnClickListener mBackOnClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
         hideSoftInput();
         finish();
      }
   };

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Without a login the screen shows a toast and finishes at once; return skips all view
      // setup.
      if (!WTLoginManager.getInstance().hasLogined()) {
         CToast.makeText(this, R.string.friend_remind_friend_no_login, Toast.LENGTH_SHORT).show();
         finish();
         return;
      }

      setContentView(R.layout.birthday_import);
      addBackClickListener(mBackOnClickListener);
      addTopbarActionListener(new FinishSelectBtn());
      handleTopbarTitle();

      searchTxtBar = (EditText) findViewById(R.id.search_txt_bar);
      searchTxtBar.addTextChangedListener(new TextWatcher() {

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Lowercases the whole field on each change. An empty field brings back the group
            // list; otherwise the search list replaces it.
            String searchKey = searchTxtBar.getText().toString().toLowerCase();
            if (TextUtils.isEmpty(searchKey)) {
               pullToRefreshView.setVisibility(View.VISIBLE);
               mSearchListView.setVisibility(View.GONE);
            } else {
               pullToRefreshView.setVisibility(View.GONE);
               mSearchListView.setVisibility(View.VISIBLE);
               // The search runs only when the key differs from sLastSearchKey. Results are copied
               // into mLastSearchList, the adapter's own list, then the adapter is notified; a
               // null result, before the pinyin index exists, leaves the list empty.
               if (sLastSearchKey == null || !searchKey.equals(sLastSearchKey)) {
                  List<Map<String, String>> searchList = searchDataByName(searchKey);
                  mLastSearchList.clear();
                  if (searchList != null) {
                     mLastSearchList.addAll(searchList);
                  }
                  mSearchAdapter.notifyDataSetChanged();
               }
            }
         }

         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }

         @Override
         public void afterTextChanged(Editable s) {
         }

      });
      mFriendUpdateView = (TextView) this.findViewById(R.id.friend_update_hint);
      mFriendUpdateHandler = new FriendUpdateHandler();
      
      // Entry counter kept as a string in the app's preferences cache; a missing value counts as
      // 0.
      String enterFriendListCount = ((BaseApp) getApplicationContext()).getPreferencesCache().get("enter_friend_list_count");
      int enterListCount = 0;
      if (enterFriendListCount != null) {
         enterListCount = Integer.parseInt(enterFriendListCount);
      }
      // Example: stored counts 0, 1 and 2 show the hint and store 1, 2 and 3; once 3 is stored the
      // hint is no longer shown on entry.
      if (enterListCount < MAX_FRIEND_UPDATE_HINT) {
         mFriendUpdateView.setText(R.string.label_update_friends);
         mFriendUpdateView.setVisibility(View.VISIBLE);
         // hide the update view after a delay
         Message msg = mFriendUpdateHandler.obtainMessage(FRIEND_UPDATE_REMOVE);
         mFriendUpdateHandler.sendMessageDelayed(msg, FRIEND_UPDATE_DURATION);
         enterListCount++;
         // update the cache of enter friend count, so the update view is shown only three times
         ((BaseApp) getApplicationContext()).getPreferencesCache().put("enter_friend_list_count", Integer.toString(enterListCount));
      }
      
      // view only monitoring motion event
      View mTouchCaptureView = this.findViewById(R.id.touch_capture_view);
      // Any down or move touch hides a visible hint at once through the same FRIEND_UPDATE_REMOVE
      // path as the timer.
      mTouchCaptureView.setOnTouchListener(new View.OnTouchListener() {
         
         @Override
         public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
               if (mFriendUpdateView.getVisibility() == View.VISIBLE) {
                  Message msg = mFriendUpdateHandler.obtainMessage(FRIEND_UPDATE_REMOVE);
                  mFriendUpdateHandler.sendMessage(msg);
               }
               break;
            }
            // Returning false leaves the touch to the views below, so scrolling and clicks still
            // work.
            return false;
         }
      });

      sLimitFriendsFormat = getString(R.string.select_friend_no_more_than);
      mSelectedFriendLayout = (LinearLayout) findViewById(R.id.select_friends);
      mSelectFriendScrollView = (HorizontalScrollView) findViewById(R.id.select_friends_scroll);
      pullToRefreshView = (PullToRefreshExpandableListView) findViewById(R.id.friends_listview);
      // The first refresh, started by performRefresh in onCreate, may use the cache; every later
      // pull forces a network load.
      pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

         @Override
         public void onRefresh() {
            if (firstPullRefresh) {
               loadFriendData(false);
               firstPullRefresh = false;
            } else {
               loadFriendData(true);
            }
         }
      });
      pullToRefreshView.setDisableScrollingWhileRefreshing(false);
      mGroupListView = pullToRefreshView.getRefreshableView();
      mGroupListView.setFadingEdgeLength(0);
      // Groups bind "title" to the header text and children bind "nick" to the nickname; icons and
      // marks are added in FriendExpandableListAdapter.
      mGroupAdapter = new FriendExpandableListAdapter(this, mFriendGroupd, R.layout.expandable_friend_group,
            new String[] { "title" }, new int[] { R.id.friend_group_title }, mFriendChildren,
            R.layout.expandable_friend_child, new String[] { "nick", "uin" }, new int[] { R.id.friend_nick });
      mGroupListView.setAdapter(mGroupAdapter);
      mGroupListView.setOnChildClickListener(new FriendItemOnClickListener());

      mSearchListView = (ListView) this.findViewById(R.id.friends_listview_search);
      // The search adapter keeps mLastSearchList itself, which is why the text watcher edits that
      // list in place.
      mSearchAdapter = new SearchFriendListAdapter(mLastSearchList);
      mSearchListView.setAdapter(mSearchAdapter);
      mSearchListView.setOnItemClickListener(new SearchItemOnclickListener());

      // PLATFORM_PENGYOU only changes the title. Pre-selected uins and the max-number extra are
      // read only on the other path.
      if (getPlatForm() == PLATFORM_PENGYOU) {
         setTopbarTitle(getString(R.string.label_import_from_pengyou_short));
      } else {
         // Uins passed in go into the pending set; setSelectedFriends checks them after the first
         // successful load.
         mSelectedFriendUins = getIntent().getStringArrayExtra(PARAM_UINS);
         if (mSelectedFriendUins != null) {
            for (String uin : mSelectedFriendUins) {
               mHashSelectedFriendUins.add(uin);
            }
         }
         iMaxSelectedFriends = getIntent().getIntExtra(PARAM_MAX_NUMBER, 20);
      }
      // Starts the first load through the refresh listener, so the spinner is shown while the data
      // loads.
      pullToRefreshView.performRefresh();
   }

   /**
    * Without the title extra, the layout's own title text stays.
    */
   private void handleTopbarTitle() {
      TextView titleView = (TextView) findViewById(R.id.top_bar_title);
      if (getIntent().hasExtra(PARAM_DIALOG_TITLE)) {
         titleView.setText(getIntent().getStringExtra(PARAM_DIALOG_TITLE));
      }
   }

   /**
    * Applies the pending uins to the current lists. For each match it sets the checked flag, adds
    * the friend to mSelectedFriends and adds a chip. It starts after the recent group, if any, so
    * recent-group entries, which share the same maps, are not counted twice.
    */
   private void setSelectedFriends() {
      int len = mHashSelectedFriendUins.size();
      if (len > 0) {
         boolean found = false;
         int foundCount = 0;
         for (int i = mFirstFriendGroup; i < mFriendChildren.size(); i++) {
            List<HashMap<String, String>> mChildren = mFriendChildren.get(i);
            for (int j = 0; j < mChildren.size(); j++) {
               HashMap<String, String> user = mChildren.get(j);
               if (mHashSelectedFriendUins.contains(user.get("uin"))) {
                  user.put(CHEKCED, CHEKCED);
                  mSelectedFriends.add(user);
                  mSelectedFriendLayout.addView(generateSelectFriend(user));
                  // Stops scanning once every pending uin is found; for example, with 2 pending
                  // uins the loops end at the second match.
                  if (++foundCount == mHashSelectedFriendUins.size()) {
                     found = true;
                     break;
                  }
               }
            }
            if (found) {
               break;
            }
         }
         // The pending set is cleared whether or not all uins were found, so uins missing from the
         // new list are dropped from the selection.
         mHashSelectedFriendUins.clear();
         updateSelectedFriend();
      }
   }

   private void loadFriendDataFail() {
      // Posted through the handler so the failure UI runs on the handler's thread.
      mHandler.sendEmptyMessage(CODE_FRIEND_LIST_FAIL);
   }

   /**
    * Sorts friends by group name, putting the "好友" group after every other group.
    */
   private void sortFriendByGroup(ArrayList<HashMap<String, String>> friends) {
      ArrayUtils.sort(friends, new Comparator<HashMap<String, String>>() {

         @Override
         public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {
            // Example: "好友" against "A" gives 1, so "好友" sorts later; two other names use plain
            // String order. This order fixes which copy uniqGroupFriends keeps when a uin appears
            // in several groups.
            return lhs.get(KEY_GROUP).equals("好友") ? (rhs.get(KEY_GROUP).equals("好友") ? 0 : 1) : rhs.get(KEY_GROUP).equals("好友") ? -1 : lhs.get(KEY_GROUP).compareTo(
                  rhs.get(KEY_GROUP));
         }
      });
   }

   /**
    * Turns the server list into maps with "nick", "group", "uin" (read from "fuin") and "hasUin".
    * Any parse error returns null, which loadFriendDataSuc reports as a failure.
    */
   private ArrayList<HashMap<String, String>> getFriendListFromJson(JSONArray friends) {
      // Uins already known to EventManager; used only for the hasUin flag shown in import mode.
      Set<String> uins = EventManager.getInstance().getAllUins();
      ArrayList<HashMap<String, String>> allFriendsData = new ArrayList<HashMap<String, String>>();
      try {
         for (int i = 0; i < friends.length(); i++) {
            JSONObject friendJson = (JSONObject) friends.get(i);
            HashMap<String, String> frienddata = new HashMap<String, String>();
            if (friendJson.has(KEY_NICK))
               frienddata.put(KEY_NICK, friendJson.getString(KEY_NICK));
            if (friendJson.has(KEY_GROUP))
               frienddata.put(KEY_GROUP, friendJson.getString(KEY_GROUP));
            if (friendJson.has(KEY_F_UIN)) {
               String uin = friendJson.getString(KEY_F_UIN);
               frienddata.put("uin", friendJson.getString(KEY_F_UIN));
               // Stored as the text "true" or "false", which initFriendItemStatus reads back with
               // Boolean.valueOf.
               frienddata.put("hasUin", String.valueOf(uins.contains(uin)));
            }
            allFriendsData.add(frienddata);
         }
         return allFriendsData;
      } catch (Exception e) {
         e.printStackTrace();
         allFriendsData = null;
      }
      return allFriendsData;
   }

   /**
    * Buckets friends by group name while keeping each uin only once, at its first sorted
    * occurrence; the logged-in user's own uin is seeded into the set so the user never appears.
    */
   private HashMap<String, ArrayList<HashMap<String, String>>> uniqGroupFriends(
         ArrayList<HashMap<String, String>> allFriendList) {
      HashSet<String> addedFlagSet = new HashSet<String>();
      addedFlagSet.add(WTLoginManager.getInstance().getUin());
      HashMap<String, ArrayList<HashMap<String, String>>> rawFriendMap = new HashMap<String, ArrayList<HashMap<String, String>>>();
      for (int i = 0; i < allFriendList.size(); i++) {
         HashMap<String, String> frienddata = allFriendList.get(i);
         String groupName = frienddata.get(KEY_GROUP);
         if (!rawFriendMap.containsKey(groupName)) {
            rawFriendMap.put(groupName, new ArrayList<HashMap<String, String>>());
         }
         ArrayList<HashMap<String, String>> groupdata = rawFriendMap.get(groupName);
         // Friends without a uin share the null key, so only the first of them is kept.
         if (!addedFlagSet.contains(frienddata.get(KEY_UIN))) {
            groupdata.add(frienddata);
            addedFlagSet.add(frienddata.get(KEY_UIN));
         }
      }
      return rawFriendMap;
   }
   
   /**
    * Builds the recent group from the newest entries that match a loaded friend and inserts it at
    * index 0 of the group lists. It adds nothing when the recent array is null or empty.
    */
   private void loadRecentFriendDataSuc(JSONArray recentFriendsUins, ArrayList<HashMap<String, String>> friendsList, 
         ArrayList<HashMap<String, String>> friendGroup, ArrayList<ArrayList<HashMap<String, String>>> friendChildren) {
      ArrayList<HashMap<String, String>> mRecentFriendList = new ArrayList<HashMap<String, String>>();
      if (recentFriendsUins == null || recentFriendsUins.length() == 0) {
         return;
      }
      ArrayList<HashMap<String, String>> sortedRecentUinsList = sortRecentUinsList(recentFriendsUins);
      // add the first 20 recent friends to list
      for (int i = 0; i < sortedRecentUinsList.size() && i < 20; i++) {
         for (HashMap<String, String> friendData : friendsList) {
            try {
               if (friendData.get(KEY_UIN).equals(sortedRecentUinsList.get(i).get(KEY_UIN))) {
                  // Adds the same map object as the regular list, so checking a friend in either
                  // group marks both.
                  mRecentFriendList.add(friendData);
               }
            } catch (Exception e) {
               e.printStackTrace();
               return;
            }
         }
      }
      HashMap<String, String> mRecentFriendGroup = new HashMap<String, String>();
      // The entry object serves only to supply the localized recent-friends title through getKey.
      Map.Entry<String, ArrayList<HashMap<String, String>>> mRecentFriendGroupList = new Map.Entry<String , ArrayList<HashMap<String, String>>>() {

         @Override
         public String getKey() {
            return getResources().getString(R.string.recent_friends);
         }

         @Override
         public ArrayList<HashMap<String, String>> getValue() {
            return null;
         }

         @Override
         public ArrayList<HashMap<String, String>> setValue(
               ArrayList<HashMap<String, String>> object) {
            return null;
         }
      };
      // Example: a recent-friends title with 3 matches becomes that title followed by "(3)".
      mRecentFriendGroup.put("title",
            String.format("%s(%d)", mRecentFriendGroupList.getKey(), mRecentFriendList.size()));
      friendGroup.add(RECENT_FRIEND_GROUP_INDEX, mRecentFriendGroup);
      friendChildren.add(RECENT_FRIEND_GROUP_INDEX, mRecentFriendList);
   }

   /**
    * Copies the recent entries into maps with "uin" and "time" and sorts them newest first.
    */
   private ArrayList<HashMap<String, String>> sortRecentUinsList(JSONArray recentFriendsUins) {
      Comparator<HashMap<String, String>> comparator = new Comparator<HashMap<String, String>>(){
         @Override
         public int compare(HashMap<String, String> s1, HashMap<String, String> s2) {
            int time1 = Integer.parseInt(s1.get(KEY_TIME));
            int time2 = Integer.parseInt(s2.get(KEY_TIME));
            // Descending by time: entries with times 100 and 200 sort as 200, then 100.
            return time2 - time1;
         }
      };
      ArrayList<HashMap<String, String>> sortedRecentUinsList = new ArrayList<HashMap<String, String>>();
      for (int i = 0; i < recentFriendsUins.length(); i++) {
         HashMap<String, String> recentFriend = new HashMap<String, String>();
         try {
            JSONObject recentFriendJson = (JSONObject) recentFriendsUins.get(i);
            // Also stores the entry under its own uin as key, in addition to the "uin" and "time"
            // keys.
            recentFriend.put(recentFriendJson.getString(KEY_UIN),
                  recentFriendJson.getString(KEY_TIME));
            recentFriend.put(KEY_UIN, recentFriendJson.getString(KEY_UIN));
            recentFriend.put(KEY_TIME, recentFriendJson.getString(KEY_TIME));
         } catch (Exception e) {
            e.printStackTrace();
         }
         // An entry whose fields failed to read is still added, with whatever keys were stored
         // before the error.
         sortedRecentUinsList.add(recentFriend);
      }
      Collections.sort(sortedRecentUinsList, comparator);
      return sortedRecentUinsList;
   }

   /**
    * Builds fresh group lists from a friend array, swaps them into the adapter's lists, then posts
    * success or empty. A parse failure posts a failure and leaves the old lists in place.
    */
   private void loadFriendDataSuc(JSONArray friends) {
      ArrayList<HashMap<String, String>> tmpFriendGroup = new ArrayList<HashMap<String, String>>();
      ArrayList<ArrayList<HashMap<String, String>>> tmpFriendChildren = new ArrayList<ArrayList<HashMap<String, String>>>();
      ArrayList<HashMap<String, String>> allFriendList = getFriendListFromJson(friends);
      if (allFriendList == null) {
         loadFriendDataFail();
         return;
      }
      // add recent friends list to the head, to make its default position to top
      loadRecentFriendDataSuc(mRecentFriendsUins, allFriendList, tmpFriendGroup, tmpFriendChildren);
      // 1 when a recent group was added, else 0. setSelectedFriends and getFriendListForSearch
      // start from this index so recent entries are not processed twice.
      mFirstFriendGroup = tmpFriendGroup.size();
      sortFriendByGroup(allFriendList);
      HashMap<String, ArrayList<HashMap<String, String>>> friendListGroup = uniqGroupFriends(allFriendList);
      
      // Groups are appended in the HashMap's iteration order, not in the sorted order; each title
      // gets its member count, e.g. "(12)".
      Iterator<Map.Entry<String, ArrayList<HashMap<String, String>>>> friendDataIterator = friendListGroup.entrySet().iterator();
      while (friendDataIterator.hasNext()) {
         Map.Entry<String, ArrayList<HashMap<String, String>>> groupList = friendDataIterator.next();
         HashMap<String, String> group = new HashMap<String, String>();
         ArrayList<HashMap<String, String>> friendList = groupList.getValue();
         group.put("title", String.format("%s(%d)", groupList.getKey(), friendList.size()));
         tmpFriendGroup.add(group);
         tmpFriendChildren.add(friendList);
      }
      // Refilled in place because the adapter holds these list references.
      mFriendGroupd.clear();
      mFriendChildren.clear();
      mFriendGroupd.addAll(tmpFriendGroup);
      mFriendChildren.addAll(tmpFriendChildren);

      if (mFriendGroupd.size() > 0) {
         // The search index is built only after the pinyin table is ready; until then
         // friendListForSearch stays as it was and searches use it.
         PinYinHelper.initPinYinTable(new OnSuccessListener() {

            @Override
            public void onSuccess(Object object) {
               // 获取list，并解析出搜索token
               getFriendListForSearch();
            }
         });
         // Must come before the success message: it moves the current selection into the pending
         // uins, which the handler re-applies to the new map objects.
         clearSelectFriends();
         mHandler.sendEmptyMessage(CODE_FRIEND_LIST_SUCCESS);
      } else {
         // With no groups, the search list is cleared so old results cannot be found.
         friendListForSearch = null;
         mHandler.sendEmptyMessage(CODE_FRIEND_LIST_EMPTY);
      }
   }

   /**
    * Records the selected uins as pending and empties the selection; the old maps keep their
    * CHEKCED key, but they are no longer in the lists.
    */
   public void clearSelectFriends() {
      for (int i = 0; i < mSelectedFriends.size(); i++) {
         mHashSelectedFriendUins.add(mSelectedFriends.get(i).get(KEY_UIN));
      }
      mSelectedFriends.clear();
   }

   @SuppressWarnings("serial")
   private List<Map<String, String>> searchDataByName(final String searchKey) {
      final String key = searchKey.trim().toLowerCase();
      return friendListForSearch == null ? null : ArrayUtils.filter(friendListForSearch,
            new ArrayUtils.EqualeOP<Map<String, String>>() {

               @Override
               public boolean test(Map<String, String> src) {
                  String nick = src.get(KEY_NICK);
                  String search_key = src.get("search_key");
                  // The key is lowercased but nick is compared as stored; pinyin, initials and the
                  // uin in search_key cover the other cases.
                  return (nick != null && nick.contains(key)) || (search_key != null && search_key.contains(key));
               }
            });
   }

   /**
    * Friends from the regular groups with a "search_key" added; null until built or when the list
    * is empty.
    */
   private List<Map<String, String>> friendListForSearch = null;

   /**
    * Map keys for friend data. Server JSON uses "fuin", which getFriendListFromJson copies under
    * "uin".
    */
   private final String KEY_GROUP = "group";
   private final String KEY_UIN = "uin";
   private final String KEY_NICK = "nick";
   private final String KEY_F_UIN = "fuin";
   private final String KEY_HAS_UIN = "hasUin";
   private final String KEY_TIME = "time";

   /**
    * Collects every regular-group friend and puts a search_key into each map: pinyin and initials
    * from the nick, plus the uin on PLATFORM_QQ so a friend can be found by number.
    */
   private List<Map<String, String>> getFriendListForSearch() {
      if (mFriendChildren == null || mFriendChildren.size() == 0) {
         friendListForSearch = null;
         return friendListForSearch;
      }

      friendListForSearch = new ArrayList<Map<String, String>>();
      // Starts after the recent group so friends listed there are not added twice.
      for (int i = mFirstFriendGroup; i < mFriendChildren.size(); i++) {
         friendListForSearch.addAll(mFriendChildren.get(i));
      }

      for (int i = 0; i < friendListForSearch.size(); i++) {
         Map<String, String> data = friendListForSearch.get(i);
         String searchKey = getPingYinTokenUsePinYin4j(data.get(KEY_NICK));

         if (getPlatForm() == PLATFORM_QQ) {
            searchKey += (" " + data.get(KEY_UIN));
         }
         // The key is written into the shared map object, so it stays in place until the next list
         // build replaces the maps.
         data.put("search_key", searchKey);
      }

      return friendListForSearch;
   }

   /**
    * 搜索的时候，需要知道某个关键字是否在好友名字中；显然好友名字的中文需要解析成对应的拼音，但是字母与数字不需要转换
    */
   StringBuilder _sb = new StringBuilder();
   /**
    * Buffers reused by getPingYinTokenUsePinYin4j and cleared at the start of each call.
    */
   StringBuilder _sbFirst = new StringBuilder();

   /**
    * Builds a search token of the full lowercase spelling with spaces removed, a space, then the
    * pinyin initials. Example: a two-character name whose pinyin are "wang" and "fang" gives
    * "wangfang wf"; non-Chinese characters go into the spelling but not the initials.
    */
   private String getPingYinTokenUsePinYin4j(String name) {
      _sb.delete(0, _sb.length());
      _sbFirst.delete(0, _sbFirst.length());

      for (int i = 0; i < name.length(); i++) {
         char c = name.charAt(i);
         // Only characters in U+4E00 to U+9FA5 are converted. A character for which no pinyin is
         // found is left out of both parts.
         if (Character.toString(c).matches("[\\u4E00-\\u9FA5]")) {// 如果是中文，将字符转成拼音
            String pingYinArray = null;
            try {
               pingYinArray = PinYinHelper.getFirstHanYuPinYin(c);
            } catch (Exception e) {
               e.printStackTrace();
            }
            if (pingYinArray != null && pingYinArray.length() > 0) {
               _sb.append(pingYinArray + " ");
               _sbFirst.append(pingYinArray.charAt(0));
            }
         } else { // 直接追加
            _sb.append(c + " ");
         }
      }
      _sb.trimToSize();
      // The initials part is not lowercased; only the spelling part goes through toLowerCase.
      return _sb.toString().toLowerCase().replace(" ", "") + " " + _sbFirst.toString();
   }

   /**
    * With no network it posts the no-network dialog message. Otherwise PLATFORM_QQ starts with the
    * recent-friends request, whose listener then requests the friend list, and PLATFORM_PENGYOU
    * requests its list directly.
    */
   private void loadQQFriendDataFromNet() {
      if (!NetUtil.hasAvailableNet()) {
         mHandler.sendEmptyMessage(CODE_FRIEND_LIST_NO_NETWORK);
      } else {
         int platForm = getPlatForm();
         if (platForm == PLATFORM_QQ) {
            // The friend list is requested after the recent-friends request finishes. Only the QQ
            // platform requests recent friends.
            CGIHelper.getHelper().getRecentFriendList(new GetRecentFriendHttpRequestListener());
         } else if (platForm == PLATFORM_PENGYOU) {
            CGIHelper.getHelper().getPengYouFriendList(new GetFriendHttpRequestListener());
         }
      }
   }

   /**
    * Read from the intent on each call; the default is PLATFORM_QQ.
    */
   private int getPlatForm() {
      return getIntent().getIntExtra(PARAM_PLATFORM, PLATFORM_QQ);
   }
   
   private void loadFriendData(boolean loadFromNet) {
      if (getPlatForm() == PLATFORM_QQ) {
         loadQQFriendData(loadFromNet);
      } else {
         loadPengYouFriendData(loadFromNet);
      }
   }

   /**
    * Uses the encrypted friend cache unless a network load is forced or the cache is empty; the
    * recent cache is loaded too, if present. Parse errors fall back to the network.
    */
   private void loadQQFriendData(boolean loadFromNet) {
      String qqFriendCache = LocalStringCache.getLocalEncryptionCache("qq_friend_cache_");
      if (!TextUtils.isEmpty(qqFriendCache) && !loadFromNet) {
         try {
            JSONArray friends = new JSONArray(qqFriendCache);
            String qqRecentFriendCache = LocalStringCache.getLocalCacheByUin("qq_recent_friend_cache_");
            if (!TextUtils.isEmpty(qqRecentFriendCache)) {
               // Set before loadFriendDataSuc so the recent group is built from the cached
               // entries.
               mRecentFriendsUins = new JSONArray(qqRecentFriendCache);
            }
            loadFriendDataSuc(friends);
            return;
         } catch (Exception e) {
            loadQQFriendDataFromNet();
         }
      } else {
         loadQQFriendDataFromNet();
      }
   }

   /**
    * Same cache-then-network flow for PLATFORM_PENGYOU. loadQQFriendDataFromNet picks the request
    * by platform, so this path requests the PLATFORM_PENGYOU list.
    */
   private void loadPengYouFriendData(boolean loadFromNet) {
      String qqFriendCache = LocalStringCache.getLocalEncryptionCache("pengyou_friend_cache_");
      if (!TextUtils.isEmpty(qqFriendCache) && !loadFromNet) {
         try {
            JSONArray friends = new JSONArray(qqFriendCache);
            loadFriendDataSuc(friends);
            return;
         } catch (Exception e) {
            loadQQFriendDataFromNet();
         }
      } else {
         loadQQFriendDataFromNet();
      }
   }

   /**
    * Handles the friend-list response: a non-empty "message" is shown as a toast, code 0 builds
    * the lists and caches the raw array, and other codes fail.
    */
   public class GetFriendHttpRequestListener extends HttpRequestlistener {
      @Override
      public void handleResponse(String response, long coseTime) {
         try {
            JSONObject rsp = new JSONObject(response);
            if (rsp.has("message") && !TextUtils.isEmpty(rsp.getString("message"))) {
               Message msg = mHandler.obtainMessage();
               msg.what = CODE_FRIEND_LIST_FAIL;
               msg.obj = rsp.getString("message");
               mHandler.sendMessage(msg);
            } else {
               int code = rsp.getInt("code");
               switch (code) {
               case 0:
                  JSONArray friends = rsp.getJSONArray("item");
                  // The lists are built before the array is cached, so the cache is written only
                  // for an "item" array that was read.
                  loadFriendDataSuc(friends);
                  if (getPlatForm() == PLATFORM_QQ) {
                     // The cache key follows the platform, matching what loadQQFriendData and
                     // loadPengYouFriendData read.
                     LocalStringCache.saveLocalCacheWithEncryption("qq_friend_cache_", friends.toString());
                  } else {
                     LocalStringCache.saveLocalCacheWithEncryption("pengyou_friend_cache_", friends.toString());
                  }
                  break;
               // For -1798 nothing is posted, so the handler does not update the UI for this
               // response.
               case -1798:
                  break;
               default:
                  loadFriendDataFail();
                  break;
               }
            }
         } catch (JSONException e) {
            e.printStackTrace();
            loadFriendDataFail();
         }
      }

      @Override
      public void handleError(String msg) {
         // A login-required error opens the login flow instead of showing a failure.
         if (msg.equals(HttpConnection.ERROR_NEED_LOGIN)) {
            goToLogin();
         } else {
            loadFriendDataFail();
         }
      }
   }
   
   /**
    * Handles the recent-friends response, then always requests the full friend list, even after a
    * parse error or a failure code.
    */
   public class GetRecentFriendHttpRequestListener extends HttpRequestlistener {
      @Override
      public void handleResponse(String response, long coseTime) {
         try {
            JSONObject rsp = new JSONObject(response);
            if (rsp.has("message")
                     && !TextUtils.isEmpty(rsp.getString("message"))) {
               Message msg = mHandler.obtainMessage();
               msg.what = CODE_FRIEND_LIST_FAIL;
               msg.obj = rsp.getString("message");
               mHandler.sendMessage(msg);
            } else {
               int code = rsp.getInt("code");
               switch (code) {
               case 0:
                  // Stored for loadFriendDataSuc and saved unencrypted under the recent cache key
                  // read by loadQQFriendData.
                  mRecentFriendsUins = rsp.getJSONArray("recent_friends");
                  if (mRecentFriendsUins != null) {
                     LocalStringCache.saveToLocalCache("qq_recent_friend_cache_", mRecentFriendsUins.toString());
                  }
                  break;
               case -1798:
                  break;
               default:
                  loadFriendDataFail();
                  break;
               }
            }
         } catch (JSONException e) {
            e.printStackTrace();
            loadFriendDataFail();
         }
         CGIHelper.getHelper().getQQFriendList(new GetFriendHttpRequestListener());
      }

      @Override
      public void handleError(String msg) {
         if (msg.equals(HttpConnection.ERROR_NEED_LOGIN)) {
            goToLogin();
         } else {
            loadFriendDataFail();
            // On a non-login error the failure is shown and the friend list is still requested; a
            // login-required error stops the chain.
            CGIHelper.getHelper().getQQFriendList(new GetFriendHttpRequestListener());
         }
      }
   }

   /**
    * Adds a friend if the limit allows: it sets CHEKCED, appends to mSelectedFriends, adds a chip
    * and scrolls the chip bar. Example: with a limit of 20 and 20 selected, the next add shows the
    * limit dialog and returns false.
    */
   private boolean addSelectedFriends(HashMap<String, String> itemData) {
      boolean numChange = true;
      if (mSelectedFriends.size() >= iMaxSelectedFriends) {
         showDialog(DIALOG_EXCEED_LIMIT);
         numChange = false;
      } else {
         itemData.put(CHEKCED, CHEKCED);
         mSelectedFriends.add(itemData);
         mSelectedFriendLayout.addView(generateSelectFriend(itemData));
         updateSelectedFriend();
         
         // scroll to tail
         mSelectFriendScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
               mSelectFriendScrollView.smoothScrollTo(mSelectedFriendLayout.getWidth() + 300, 0);
            }
         }, 100);

      }
      return numChange;
   }

   /**
    * Builds a selection chip whose tag is the friend's uin; removeSelectedFriends finds the chip
    * by this tag, and clicking the chip removes the friend.
    */
   private RelativeLayout generateSelectFriend(HashMap<String, String> data) {
      RelativeLayout v = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.selected_friend_list_item, null);
      ImageView thumbnail = (ImageView) v.findViewById(R.id.friend_thumbnail);
      FriendIconUtil.setFriendIconByUin(thumbnail, data.get(KEY_UIN));
      v.setTag(data.get(KEY_UIN));
      TextView nick = (TextView) v.findViewById(R.id.friend_nick);
      nick.setText(data.get(KEY_NICK));
      v.setOnClickListener(new android.view.View.OnClickListener() {
         @Override
         public void onClick(View v) {
            final String uin = (String) v.getTag();
            removeFriendByUin(uin);
         }
      });
      return v;
   }

   /**
    * Removes the selected friend with this uin, if there is one, then invalidates both list
    * adapters so their check marks disappear.
    */
   private void removeFriendByUin(final String uin) {
      HashMap<String, String> data = ArrayUtils.findFirst(mSelectedFriends, new ArrayUtils.EqualeOP<HashMap<String, String>>() {
         @Override
         public boolean test(HashMap<String, String> src) {
            return src.get(KEY_UIN).equals(uin);
         }
      });
      if (data != null) {
         removeSelectedFriends(data, false);
      }
      mGroupAdapter.notifyDataSetInvalidated();
      mSearchAdapter.notifyDataSetInvalidated();
   }

   /**
    * Deselects a friend by removing CHEKCED from its shared map, taking it out of mSelectedFriends
    * and removing its chip. scroll is true for list clicks and false for chip clicks.
    */
   private void removeSelectedFriends(HashMap<String, String> itemData, boolean scroll) {
      itemData.remove(CHEKCED);
      mSelectedFriends.remove(itemData);
      String uin = itemData.get(KEY_UIN);
      // findViewWithTag returns the first chip whose tag equals the uin.
      RelativeLayout v = (RelativeLayout) mSelectedFriendLayout.findViewWithTag(uin);
      mSelectedFriendLayout.removeView(v);
      updateSelectedFriend();
      if (scroll) {
         // scroll to tail
         mSelectFriendScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
               mSelectFriendScrollView.smoothScrollTo(mSelectedFriendLayout.getWidth() + 300, 0);
            }
         }, 100);

      } 
   }

   /**
    * Returns the selection as parallel arrays of uins and nicknames plus the platform. If a target
    * activity was passed, that activity is started with the import flag; otherwise the arrays go
    * back as RESULT_OK.
    */
   class FinishSelectBtn implements View.OnClickListener {
      @Override
      public void onClick(View v) {
         hideSoftInput();
         Intent intent = new Intent();
         ArrayList<String> uins = new ArrayList<String>();
         ArrayList<String> names = new ArrayList<String>();
         for (int i = 0; i < mSelectedFriends.size(); i++) {
            uins.add(mSelectedFriends.get(i).get(KEY_UIN));
            names.add(mSelectedFriends.get(i).get(KEY_NICK));
         }
         intent.putExtra(PARAM_UINS, uins.toArray(new String[0]));
         intent.putExtra(PARAM_NAMES, names.toArray(new String[0]));
         intent.putExtra(PARAM_PLATFORM, getPlatForm());
         // getExtras() must be non-null here; when the jump extra is missing the cast gives null
         // and the setResult path runs.
         Class jump_to_activity = (Class) getIntent().getExtras().get(PARAM_JUMP_TO_ACTIVITY);
         if (jump_to_activity != null) {
            intent.setClass(FriendSelectActivity.this, jump_to_activity);
            intent.putExtra(PARAM_IMPORT_BIRTHDAY, true);
            startActivity(intent);
         } else {
            setResult(RESULT_OK, intent);
         }
         finish();
      }
   }

   /**
    * Hides the chip bar when nothing is selected, so an empty bar takes no space.
    */
   private void updateSelectedFriend() {
      if (mSelectedFriends.size() == 0) {
         mSelectedFriendLayout.setVisibility(View.GONE);
      } else {
         mSelectedFriendLayout.setVisibility(View.VISIBLE);
      }
   }

   /**
    * Redraws are posted to mHandler rather than run inline, so they happen after the current click
    * has been handled.
    */
   private void updateFriendCheckedStatus() {
      mHandler.sendEmptyMessage(CODE_UPDATE_FRIEND_CHECKED_STATUS);
   }

   @Override
   protected void onResume() {
      // Cleared before super.onResume so messages handled from now on are processed again.
      activityStoped = false;
      super.onResume();
   }

   @Override
   protected void onPause() {
      super.onPause();
      // Set after super.onPause so list messages other than a success are ignored while the screen
      // is not in front.
      activityStoped = true;
   }

   private void displayUnSetBg(int iVisible) {
   }

   /**
    * Same toggle as the group list for search results. The row comes from mSearchAdapter's list,
    * which shares its maps with the group list.
    */
   public class SearchItemOnclickListener implements AdapterView.OnItemClickListener {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
         HashMap<String, String> itemData = (HashMap<String, String>) mSearchAdapter.getItem(position);
         String checked = itemData.get(CHEKCED);
         boolean numChange = false;
         if (checked != null) {
            removeSelectedFriends(itemData, true);
            numChange = true;
         } else {
            numChange = addSelectedFriends(itemData);
         }
         if (numChange) {
            initFriendItemStatus(view, itemData);
         }
         updateSelectedFriend();
      }

   }

   /**
    * Compared with the typed key to skip a repeated search; nothing shown here assigns it, so it
    * stays null.
    */
   private String sLastSearchKey = null;
   /**
    * Backing list of mSearchAdapter; edited in place and never replaced.
    */
   private List<Map<String, String>> mLastSearchList = new ArrayList<Map<String, String>>();
   private String[] mSelectedFriendUins = null;
   /**
    * Uins waiting to be checked after the next successful load. They come from the intent or from
    * clearSelectFriends and are emptied by setSelectedFriends.
    */
   private Set<String> mHashSelectedFriendUins = new HashSet<String>();
   /**
    * True until the first refresh runs, which is the only refresh allowed to read the cache.
    */
   boolean firstPullRefresh = true;
   /** Index of the first regular group: 1 after a recent group, else 0. */
   private int mFirstFriendGroup = FIRST_FRIEND_GROUP_INDEX;
   /**
    * Cleared only once the recent group has been expanded after a successful load.
    */
   boolean firstTimeEnter = true;

   /**
    * Adapter for the search results list; it uses the child row layout of the group list, so
    * initFriendItemStatus finds the same views.
    */
   public class SearchFriendListAdapter extends BaseAdapter {
      private List<Map<String, String>> mData = null;
      private LayoutInflater mInflater;

      public SearchFriendListAdapter(List<Map<String, String>> data) {
         this.mData = data;
      }

      @Override
      public int getCount() {
         // A null list counts as empty rather than failing.
         return mData == null ? 0 : mData.size();
      }

      @Override
      public Object getItem(int position) {
         return mData == null ? null : mData.get(position);
      }

      @Override
      public long getItemId(int position) {
         return position;
      }

      /**
       * The inflater is fetched on first use and then reused.
       */
      private LayoutInflater getInflater() {
         if (mInflater == null) {
            mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         }
         return mInflater;
      }

      /**
       * Fills a row with the nick, the icon and the check or import marks of the friend at this
       * position.
       */
      private void fillContent (int position, View convertView) {
         View v = convertView;
         ImageView thumbnail = (ImageView) v.findViewById(R.id.friend_thumbnail);
         HashMap<String, String> frienddata = (HashMap<String, String>) getItem(position);
         LogUtil.d(String.format("name %s,%s", frienddata.get(KEY_NICK), frienddata.get(KEY_UIN)));
         TextView tvNick = (TextView) v.findViewById(R.id.friend_nick);
         tvNick.setText(frienddata.get(KEY_NICK));
         FriendIconUtil.setFriendIconByUin(thumbnail, frienddata.get(KEY_UIN));
         initFriendItemStatus(v, frienddata);
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         LayoutInflater inflater = getInflater();
         // Reuses convertView when given, since fillContent resets every field that a new row
         // could change.
         if (convertView == null) {
            convertView = inflater.inflate(R.layout.expandable_friend_child, null);
         }
         fillContent(position, convertView);
         return convertView;
      }
   }

   /**
    * SimpleAdapter that also sets each row's friend icon from its uin.
    */
   public class SelectedFriendsAdaptor extends SimpleAdapter {

      public SelectedFriendsAdaptor(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
            int[] to) {
         super(context, data, resource, from, to);
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         View v = super.getView(position, convertView, parent);
         HashMap<String, String> data = (HashMap<String, String>) getItem(position);
         ImageView thumbnail = (ImageView) v.findViewById(R.id.friend_thumbnail);
         FriendIconUtil.setFriendIconByUin(thumbnail, data.get(KEY_UIN));

         return v;
      }

   }

   /**
    * Hides the update hint with a 500 ms fade when FRIEND_UPDATE_REMOVE arrives; other message
    * codes are ignored.
    */
   private class FriendUpdateHandler extends Handler {

      @Override
      public void handleMessage(Message msg) {
         switch (msg.what) {
         case FRIEND_UPDATE_REMOVE:
            // The check stops a second fade when both the timer and a touch post
            // FRIEND_UPDATE_REMOVE.
            if (mFriendUpdateView.getVisibility() != View.GONE) {
               AnimationSet animationSet = new AnimationSet(true);
               AlphaAnimation alphaAnimation= new AlphaAnimation(1, 0);
               alphaAnimation.setDuration(FRIEND_UPDATE_ANIMATION_DURATION);
               animationSet.addAnimation(alphaAnimation);
               mFriendUpdateView.startAnimation(animationSet);
               mFriendUpdateView.setVisibility(View.GONE);
            }
            break;
         default:
            break;
         }
      }
   }
}
