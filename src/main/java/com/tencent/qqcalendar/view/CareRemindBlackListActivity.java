/*
 * Shows and edits the list of friends excluded from care reminders. onCreate binds the list to
 * BlackListAdapter, hands mHandler to the manager and starts a sync. The handler reloads the list,
 * shows a toast or shows a network dialog, depending on the message code. The add button opens
 * friend selection, going through login first when the user is not logged in, and the result is
 * saved and reloaded. A long press offers to delete one entry. reloadBlackList keeps the adapter
 * and mSelectedUins in step with the manager.
 */
package com.tencent.qqcalendar.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.common.view.dialog.CListDialog;
import com.tencent.common.view.dialog.CToast;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.manager.careremind.CareRemindBlackItem;
import com.tencent.qqcalendar.manager.careremind.CareRemindBlackListManager;
import com.tencent.qqcalendar.util.FriendIconUtil;
import com.tencent.qqcalendar.widgt.Dialog.DialogFactory;
import com.priridor.wtlogin.WTLoginManager;

import java.util.ArrayList;
import java.util.List;

public class CareRemindBlackListActivity extends BaseActivity {

    private CareRemindBlackListManager blackListManager = new CareRemindBlackListManager();
    private BlackListAdapter listAdapter;
    public static final int MAX_FRIEND_NUM = 100;
    private final int REQUEST_FRIENDS = 1;
    /**
     * Set in onPause and cleared in onResume. While it is set, handler messages are dropped.
     */
    private boolean activityStoped = false;
    private boolean firstTimeEnter = true;
    /**
     * Filled by reloadBlackList from the manager and passed to the picker as "uins", so friends
     * already on the list open as pre-selected.
     */
    private String[] mSelectedUins = null;
    private String[] mSelectedNames = null;
    /**
     * The handler is created while the activity is being built, so its messages run on that thread
     * and can touch the list views. A reload dropped while paused is covered, because onResume
     * reloads anyway.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!activityStoped) {
                switch (msg.what) {
                    case 0: {
                        reloadBlackList();
                        break;
                    }
                    case 1: {
                        // The message text is shown when one is attached. Otherwise a fixed
                        // upload-failed string is used.
                        if (msg.obj != null) {
                            CToast.makeText_2(CareRemindBlackListActivity.this,
                                    msg.obj.toString(),
                                    0).show();
                        } else {
                            CToast.makeText_3(CareRemindBlackListActivity.this,
                                    R.string.blacklist_upload_failed,
                                    0).show();
                        }
                        break;
                    }
                    case 2: {
                        DialogFactory.getFactory()
                                .createSettingNetDialog(CareRemindBlackListActivity.this,
                                        R.string.retry_after_check_network)
                                .show();
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.care_remind_black_list);
        addBackClickListener();
        addTopbarActionListener(new AddBtnListener());
        ListView listview = (ListView) findViewById(R.id.care_remind_black_list);
        listAdapter = new BlackListAdapter(this.getLayoutInflater());
        listview.setEmptyView(findViewById(R.id.care_remind_black_list_empty));
        listview.setAdapter(listAdapter);
        listview.setOnItemLongClickListener(new BlackItemLongClickListener());
        blackListManager.setHandler(mHandler);
        // The manager reports its progress back through mHandler, using codes 0, 1 and 2.
        blackListManager.syncBlackList(this);
    }

    @Override
    protected void onResume() {
        // The flag is cleared before reloading, so handler messages that arrive from now on are
        // handled again.
        activityStoped = false;
        reloadBlackList();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityStoped = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_FRIENDS: {
                // This branch acts whenever data is present, whatever the resultCode. It passes
                // the picker's full uin and name arrays to the manager and then reloads.
                if (data != null) {
                    mSelectedUins = data.getStringArrayExtra("uins");
                    mSelectedNames = data.getStringArrayExtra("names");
                    blackListManager.saveAll(mSelectedUins, mSelectedNames);
                    reloadBlackList();
                }
                break;
            }
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    class AddBtnListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent i = null;
            // When not logged in, the login screen is opened with the picker class and a source
            // tag, so that it can lead on to friend selection.
            if (!WTLoginManager.getInstance().hasLogined()) {
                i = new Intent(CareRemindBlackListActivity.this, LoginActivity.class);
                i.putExtra("jump_activity", FriendSelectActivity.class);
                i.putExtra("sourceFrom", FriendSelectActivity.Source.Remind.name());
            } else {
                i = new Intent(CareRemindBlackListActivity.this, FriendSelectActivity.class);
            }
            // These extras are put on whichever intent was built: a title, the current uins to
            // pre-select, platform 0 and a limit of MAX_FRIEND_NUM (100).
            i.putExtra("dialog_title", getResources().getString(
                    R.string.care_remind_black_list_friend_select_title));
            i.putExtra("uins", mSelectedUins);
            i.putExtra("platform", 0);
            i.putExtra("max_numbers", MAX_FRIEND_NUM);
            startActivityForResult(i, REQUEST_FRIENDS);
        }
    }

    private void reloadBlackList() {
        // The adapter copies the manager's list into its own list, so the manager and the adapter
        // never share one list object.
        listAdapter.update(blackListManager.getAll());
        listAdapter.notifyDataSetChanged();
        mSelectedUins = blackListManager.getAllUins();
    }

    private class BlackListAdapter extends BaseAdapter {
        private List<CareRemindBlackItem> blacklist = new ArrayList<CareRemindBlackItem>();

        private LayoutInflater layoutInflater;

        private BlackListAdapter(LayoutInflater layoutInflater) {
            this.layoutInflater = layoutInflater;
        }

        @SuppressWarnings("unused")
        private BlackListAdapter(List<CareRemindBlackItem> blacklist, LayoutInflater layoutInflater) {
            this.blacklist = blacklist;
            this.layoutInflater = layoutInflater;
        }

        /**
         * The contents are replaced in place, and the caller must call notifyDataSetChanged
         * afterwards, as reloadBlackList does.
         */
        public void update(List<CareRemindBlackItem> blacklist) {
            this.blacklist.clear();
            this.blacklist.addAll(blacklist);
        }

        @Override
        public int getCount() {
            return blacklist.size();
        }

        @Override
        public CareRemindBlackItem getItem(int position) {
            // A position past the end gives null instead of an exception, and getView then leaves
            // the row unbound.
            return position < getCount() ? blacklist.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and an inflated row is given no parent, so the ListView
            // attaches it itself.
            if (convertView == null) {
                convertView = layoutInflater.inflate(
                        R.layout.care_remind_black_list_item, null);
            }
            CareRemindBlackItem item = getItem(position);
            if (item != null) {
                ImageView icon = (ImageView) convertView.findViewById(R.id.blacklist_icon);
                TextView nickname = (TextView) convertView.findViewById(R.id.blacklist_nickname);

                FriendIconUtil.setFriendIconByUin(icon, item.getUin());
                nickname.setText(item.getNickName());
            }
            return convertView;
        }
    }

    private class BlackItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            Context _context = CareRemindBlackListActivity.this;
            final CareRemindBlackItem item = listAdapter.getItem(position);
            CListDialog.Builder dialogBuilder = new CListDialog.Builder(CareRemindBlackListActivity.this);
            String[] menuCollomn = new String[] {
                _context.getResources().getString(R.string.event_delete)
            };

            // The dialog has a single "delete" entry. Choosing it removes the uin captured at the
            // long press and reloads the list.
            dialogBuilder.setDirectChoiceItems(menuCollomn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // The item is taken at the long press, because the list may have been
                    // reloaded while the dialog was open and the position may no longer match.
                    if (item != null) {
                        blackListManager.removeInBlackList(item.getUin());
                        reloadBlackList();
                        dialog.dismiss();
                    }
                }
            }).setTitle(R.string.event_process)
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
            dialogBuilder.create().show();
            // Returning true consumes the long press, so no ordinary item click follows it.
            return true;
        }
    }
}
