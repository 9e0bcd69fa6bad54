/*
 * Shows a list of applications fetched from ApplicationManager, where each row has a checkbox that
 * switches the app on or off and, while on, a footer that opens the app's event list. flushList
 * starts the fetch, GetAppsListener fills the staging list mListData, and mHandler copies it into
 * mListDataFinal, the list the adapter renders, and refreshes the view. A checkbox click flips the
 * row's map at once and sends the new state with updateAppStatus. If that call fails, the callback
 * flips the map back and posts SET_APP_FLAG and ERROR_MSG so the handler redraws and shows a
 * toast. Row icons come from the app's RemoteResource cache and are downloaded when not yet
 * stored.
 */
package com.tencent.qqcalendar.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.common.view.dialog.CProgressDialog;
import com.tencent.common.view.dialog.CToast;
import com.tencent.qqcalendar.BaseApp;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.manager.AppEventGetter;
import com.tencent.qqcalendar.manager.ApplicationManager;
import com.tencent.qqcalendar.manager.ClickFlowManager;
import com.tencent.qqcalendar.manager.OnResultListener;
import com.tencent.qqcalendar.manager.subscription.SubscriptionDataLoader;
import com.tencent.qqcalendar.pojos.Application;
import com.tencent.qqcalendar.util.LogUtil;
import com.priridor.resource.RemoteResource;
import com.priridor.resource.ResourceListener;
import com.priridor.util.NetUtil;
import com.priridor.wtlogin.WTLoginManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日历玩游戏Activity
 */
public class GameListActivity extends BaseActivity
{
    /**
     * Keys of each row's HashMap; ADAPTER_KEY_APP_ID and ADAPTER_KEY_APP_URL are not bound to
     * views and are reused as Intent extra names when a footer is clicked.
     */
    private static final String ADAPTER_KEY_APP_TITLE = "title";

    private static final String ADAPTER_KEY_APP_CHECKED = "checked";

    private static final String ADAPTER_KEY_APP_ICON = "icon";

    private static final String ADAPTER_KEY_APP_DETAILS = "details";

    private static final String ADAPTER_KEY_APP_FOOTER = "footer";

    private static final String ADAPTER_KEY_APP_ID = "id";

    private static final String ADAPTER_KEY_APP_URL = "url";

    /**
     * Dialog id passed to showDialog and removeDialog for the loading spinner.
     */
    private final static int REQUEST_CONTENT = 1;

    /**
     * What-codes for mHandler; UPDATE_LIST also dismisses the spinner, SET_APP_FLAG only redraws,
     * ERROR_MSG only shows a toast.
     */
    private static final int UPDATE_LIST = 1;

    private static final int SET_APP_FLAG = 2;

    private static final int ERROR_MSG = 3;

    /**
     * 获取应用列表失败
     */
    public static final int SHOW_GET_APP_FAIL = 4;

    private ListView mGameList = null;

    /**
     * Staging list that GetAppsListener clears and refills; the adapter never reads it directly.
     */
    ArrayList<HashMap<String, Object>> mListData = null;

    /**
     * Backing list held by mAdapter; it is replaced only inside mHandler, by copying mListData
     * into it.
     */
    ArrayList<HashMap<String, Object>> mListDataFinal = null;

    GameListSimpleAdapter mAdapter = null;

    private ApplicationManager mAppManager = ApplicationManager.getInstance();

    /**
     * removeDialog drops the dialog instance, so the next showDialog builds a fresh one through
     * onCreateDialog.
     */
    private void myDismissDialog(int iDialogId)
    {
        removeDialog(iDialogId);
    }

    private Handler mHandler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            // Fetch finished: hide the spinner, then copy the staged rows into the adapter's list
            // and redraw.
            if (UPDATE_LIST == msg.what) {
                myDismissDialog(REQUEST_CONTENT);
                mListDataFinal.clear();
                mListDataFinal.addAll(mListData);
                mAdapter.notifyDataSetChanged();
            }
            else if (SET_APP_FLAG == msg.what) {
                // The copied rows are the same HashMap objects the checkbox callbacks edit, so
                // this copy and notify redraws a reverted checked flag.
                mListDataFinal.clear();
                mListDataFinal.addAll(mListData);
                mAdapter.notifyDataSetChanged();
            }
            else if (ERROR_MSG == msg.what) {
                CToast.makeText_2(GameListActivity.this, "设置失败，请稍候再试", Toast.LENGTH_SHORT).show();
            }
            else if (SHOW_GET_APP_FAIL == msg.what) {

                // The spinner is closed here as well, so a failed fetch does not leave it open.
                myDismissDialog(REQUEST_CONTENT);
                CToast.makeText_3(GameListActivity.this, R.string.warn_get_applist_fail, Toast.LENGTH_SHORT).show();
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.game_list);

        /**
         * 返回按钮监听器
         */
        View.OnClickListener backBtnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                ClickFlowManager.getInstance().reportEvent("android.home_page.clock.game_set.back");
                finish();
            }
        };
        this.addBackClickListener(backBtnListener);

        /**
         * 设置按钮监听器
         */
        View.OnClickListener settingBtnListener = new SettingBtnListener();
        this.addTopbarActionListener(settingBtnListener);

        mGameList = (ListView)findViewById(R.id.game_list);

        mListData = new ArrayList<HashMap<String, Object>>();
        mListDataFinal = new ArrayList<HashMap<String, Object>>();

        // The constructor pairs the key and id arrays by index, so both arrays must list the same
        // five entries in matching order.
        mAdapter = new GameListSimpleAdapter(this,
                                             mListDataFinal,
                                             R.layout.game_list_item,
                                             new String[] {
                                                 ADAPTER_KEY_APP_TITLE,
                                                 ADAPTER_KEY_APP_CHECKED,
                                                 ADAPTER_KEY_APP_ICON,
                                                 ADAPTER_KEY_APP_DETAILS,
                                                 ADAPTER_KEY_APP_FOOTER },
                                             new int[] { R.id.game_list_item_app_title,
                                                 R.id.game_list_item_selected,
                                                 R.id.game_list_item_app_icon,
                                                 R.id.game_list_item_app_detail,
                                                 R.id.game_list_item_footer });
        mGameList.setAdapter(mAdapter);
        // The fetch starts before super.onCreate, once the adapter is attached to the list.
        flushList();
        super.onCreate(savedInstanceState);
    }

    private void flushList()
    {
        // With no network only a toast is shown: no spinner, no request, and the list stays empty.
        if (!NetUtil.hasAvailableNet()) { // 判断网络情况，在线获取列表
            CToast.makeText_3(this, R.string.warn_no_available_network, Toast.LENGTH_SHORT).show();
        }
        else {
            // The spinner stays up until mHandler gets UPDATE_LIST or SHOW_GET_APP_FAIL.
            showDialog(REQUEST_CONTENT);
            mAppManager.getApplictions(new GetAppsListener());
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id)
    {
        // Any id other than REQUEST_CONTENT falls through and returns null.
        CProgressDialog dialog = null;
        switch (id) {
        case REQUEST_CONTENT:
            dialog = new CProgressDialog(this);
            dialog.setMessage(getResources().getString(R.string.game_list_request_content));
            dialog.setIndeterminate(true);
            // The back key can close the spinner, but a touch outside it cannot.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            break;
        default:
            break;
        }

        return dialog;
    }

    /**
     * Reports the click to ClickFlowManager and opens GameSettingActivity.
     */
    class SettingBtnListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            ClickFlowManager.getInstance().reportEvent("android.home_page.clock.game_set.set");

            Intent intent = new Intent();
            intent.setClass(GameListActivity.this, GameSettingActivity.class);
            GameListActivity.this.startActivity(intent);
        }

    }

    class GetAppsListener implements OnResultListener
    {

        @Override
        public void onSuccess(Object obj)
        {
            // obj must be a non-null List of Application; a null value would throw at size().
            @SuppressWarnings("unchecked")
            List<Application> appList = (List<Application>)obj;
            mListData.clear();
            for (int i = 0; i < appList.size(); i++) {
                // app 904 is not listed
                if (appList.get(i).getAppId() == 904) { 
                    continue;
                }
                HashMap<String, Object> temp = new HashMap<String, Object>();
                temp.put(ADAPTER_KEY_APP_TITLE, appList.get(i).getName());
                temp.put(ADAPTER_KEY_APP_CHECKED, appList.get(i).isOpen());

                temp.put(ADAPTER_KEY_APP_ICON, appList.get(i).getIcon114Url());

                temp.put(ADAPTER_KEY_APP_DETAILS, appList.get(i).getDescription());
                // The footer is a layout whose visibility follows the checked flag, so its map
                // value holds no text.
                temp.put(ADAPTER_KEY_APP_FOOTER, "");
                temp.put(ADAPTER_KEY_APP_ID, appList.get(i).getAppId());
                // The URL is built with the login's uin and sid at fetch time and is later passed
                // to GameEventListActivity as the "url" extra.
                temp.put(ADAPTER_KEY_APP_URL, appList.get(i)
                                                     .getWapUrl(WTLoginManager.getInstance()
                                                                              .getUin(),
                                                                WTLoginManager.getInstance()
                                                                              .getCurrentUserSid()));
                mListData.add(temp);
            }

            // The handler, not this callback, copies the rows into the adapter's list.
            mHandler.sendEmptyMessage(UPDATE_LIST);
        }

        @Override
        public void onFail()
        {
            mHandler.sendEmptyMessage(SHOW_GET_APP_FAIL);
        }

    }

    /**
     * getView is fully overridden, so SimpleAdapter's own binding never runs; the from and to
     * arrays serve only to look up view ids.
     */
    class GameListSimpleAdapter extends SimpleAdapter
    {

        private ArrayList<HashMap<String, Object>> mData = null;

        private HashMap<String, Integer> mFromTo = null;

        private LayoutInflater mInflater = null;

        private int mResourceId = 0;

        public GameListSimpleAdapter(Context context, List<? extends Map<String, ?>> data,
                int resource, String[] from, int[] to)
        {
            super(context, data, resource, from, to);

            // Maps each data key to its view id; a to array shorter than from would throw here.
            mFromTo = new HashMap<String, Integer>();
            for (int i = 0; i < from.length; ++i)
                mFromTo.put(from[i], to[i]);
            // Keeps a reference to the same list as mListDataFinal, so the handler's clear and
            // addAll change what getView reads; data must really be an ArrayList of HashMap.
            mData = (ArrayList<HashMap<String, Object>>)data;
            mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mResourceId = resource;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            View.OnClickListener footerClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent();
                    // The holder is found through the tag on the footer's parent, so the footer
                    // must be a direct child of the inflated row root.
                    ListItemViewHolder holder = (ListItemViewHolder)((View)v.getParent()).getTag();
                    HashMap<String, Object> temp = holder.data;
                    intent.putExtra("appname", temp.get(ADAPTER_KEY_APP_TITLE).toString());

                    // The id goes in as an Integer and the URL only when present, so the receiver
                    // may get no "url" extra.
                    intent.putExtra(ADAPTER_KEY_APP_ID, (Integer)temp.get(ADAPTER_KEY_APP_ID));
                    if (temp.get(ADAPTER_KEY_APP_URL) != null) {
                        intent.putExtra(ADAPTER_KEY_APP_URL, temp.get(ADAPTER_KEY_APP_URL)
                                                                 .toString());
                    }
                    intent.setClass(GameListActivity.this, GameEventListActivity.class);
                    GameListActivity.this.startActivity(intent);
                }
            };

            ListItemViewHolder holder;
            // Recycled rows reuse their ViewHolder from the tag; only new rows are inflated and
            // have their views looked up.
            if (convertView == null) {

                convertView = mInflater.inflate(mResourceId, null);

                holder = new ListItemViewHolder();
                holder.init(convertView, mFromTo);

                convertView.setTag(holder);

                holder.getFooter().setClickable(true);

            }
            else {
                holder = (ListItemViewHolder)convertView.getTag();
            }

            // Both listeners read holder.data when clicked, so a recycled row acts on whichever
            // map initFromData last bound to it.
            holder.getHeader().setOnClickListener(new CheckboxOnClickListener());
            holder.getFooter().setOnClickListener(footerClickListener);
            holder.initFromData(mData.get(position));

            return convertView;
        }

        /**
         * Toggles the row at once, before the server answers, and undoes the change if
         * updateAppStatus reports false or fails; for example, a checked row becomes unchecked,
         * false is sent, and on failure checked is put back to true.
         */
        class CheckboxOnClickListener implements View.OnClickListener
        {

            @Override
            public void onClick(View v)
            {
                // As with the footer, the header must be a direct child of the row root that
                // carries the holder tag.
                final ListItemViewHolder holder = (ListItemViewHolder)((View)v.getParent())
                                                                              .getTag();
                final boolean mIsSelected = (Boolean)holder.data.get(ADAPTER_KEY_APP_CHECKED);
                // The map is captured here so the callback reverts this row's data even if the
                // view has since been rebound to another row.
                final HashMap<String, Object> rowData = holder.data;
                holder.data.put(ADAPTER_KEY_APP_CHECKED, mIsSelected ? false : true);

                holder.changeByCheckStatus();

                // 使消息列表缓存过期.
                AppEventGetter.getInstance().expireMainAppData();

                mAppManager.updateAppStatus((Integer)holder.data.get(ADAPTER_KEY_APP_ID),
                                            mIsSelected ? false : true,
                                            new OnResultListener() {

                                                @Override
                                                public void onSuccess(Object obj)
                                                {
                                                    // A null result changes nothing, so the toggled
                                                    // state is kept and no error is shown.
                                                    if (obj != null) {
                                                        boolean isSucess = (Boolean)obj;
                                                        if (isSucess) {
                                                            // On a confirmed change the subscription data is
                                                            // synced again.
                                                            new SubscriptionDataLoader().sync();
                                                        }else{
                                                            boolean isSelected = (Boolean)rowData
                                                            .get(ADAPTER_KEY_APP_CHECKED);
                                                        rowData.put(ADAPTER_KEY_APP_CHECKED,
                                                                        isSelected ? false : true);

                                                        // Redraw comes first, then the toast, both on the
                                                        // handler's thread.
                                                        mHandler.sendEmptyMessage(SET_APP_FLAG);
                                                        mHandler.sendEmptyMessage(ERROR_MSG);
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onFail()
                                                {
                                                    // Writes back the saved old value rather than
                                                    // flipping the current one.
                                                    rowData.put(ADAPTER_KEY_APP_CHECKED, mIsSelected);
                                                    mHandler.sendEmptyMessage(SET_APP_FLAG);
                                                    mHandler.sendEmptyMessage(ERROR_MSG);
                                                }
                                            });
            }
        }
    }

    /**
     * Caches the views of one row and the HashMap currently bound to it.
     */
    class ListItemViewHolder
    {
        private View convertView;

        private HashMap<String, Object> data = null;

        private CheckBoxBtn mCheckBox = null;

        private TextView mTitle = null;

        private TextView mDetails = null;

        private ImageView mIcon = null;

        private Uri mImgUri = null;

        private RelativeLayout mFooter = null;

        private RelativeLayout mHeader = null;

        private ImageView mArrow = null;

        private View mLeftCornerPadding = null;

        private View mRightCornerPadding = null;

        /**
         * The header, arrow and padding ids are fixed, while the others come from mFromTo, which
         * must hold those keys or unboxing the missing id throws.
         */
        public void init(final View convertView, HashMap<String, Integer> mFromTo)
        {
            this.convertView = convertView;
            mHeader = (RelativeLayout)convertView.findViewById(R.id.game_list_item_header);
            mCheckBox = (CheckBoxBtn)convertView.findViewById(mFromTo.get(ADAPTER_KEY_APP_CHECKED));
            mTitle = (TextView)convertView.findViewById(mFromTo.get(ADAPTER_KEY_APP_TITLE));
            mDetails = (TextView)convertView.findViewById(mFromTo.get(ADAPTER_KEY_APP_DETAILS));
            mIcon = (ImageView)convertView.findViewById(mFromTo.get(ADAPTER_KEY_APP_ICON));
            mFooter = (RelativeLayout)convertView.findViewById(mFromTo.get(ADAPTER_KEY_APP_FOOTER));
            mArrow = (ImageView)convertView.findViewById(R.id.game_list_item_app_arrow);
            mLeftCornerPadding = convertView.findViewById(R.id.game_list_item_app_left_padding);
            mRightCornerPadding = convertView.findViewById(R.id.game_list_item_app_right_padding);
        }

        /**
         * Title and details must be non-null, because toString is called on them; icon and
         * checkbox state are refreshed on every bind.
         */
        public void initFromData(HashMap<String, Object> data)
        {
            this.data = data;
            mTitle.setText(this.data.get(ADAPTER_KEY_APP_TITLE).toString());
            mDetails.setText(this.data.get(ADAPTER_KEY_APP_DETAILS).toString());

            String mAppIconUrl = (String)this.data.get(ADAPTER_KEY_APP_ICON);

            setAppIconByURL(mAppIconUrl);
            changeByCheckStatus();
        }

        public RelativeLayout getHeader()
        {
            return mHeader;
        }

        /**
         * The URI is stored in mImgUri before loading, so a finished download shows the icon of
         * whatever row the holder is bound to at that moment.
         */
        public void setAppIconByURL(String sIconFileName)
        {
            BaseApp app = (BaseApp)getApplication();
            RemoteResource remoteResource = app.getRemoteResource();

            String sUrl = sIconFileName;
            Uri iconUri = Uri.parse(sUrl);

            mImgUri = iconUri;

            if (remoteResource.fileExists(iconUri)) {
                setAppIconByFile();
            }
            else {
                LogUtil.d("icon is not exists");
                if (iconUri != null) {
                    LogUtil.d("reload app icon uri = " + iconUri);
                    remoteResource.requestResource(iconUri, new ResourceListener() {
                        @Override
                        public void onComplete()
                        {
                            // Posting to mIcon runs the bitmap load and view update on the view's
                            // UI thread.
                            mIcon.post(new Runnable() {
                                @Override
                                public void run()
                                {
                                    setAppIconByFile();
                                }
                            });
                        }
                    });
                }
            }
        }

        /**
         * Reads the cached file for mImgUri; if the file is missing, nothing is done and the
         * current background stays.
         */
        public void setAppIconByFile()
        {
            Uri iconUri = mImgUri;

            BaseApp app = (BaseApp)getApplication();
            RemoteResource remoteResource = app.getRemoteResource();

            if (remoteResource.fileExists(iconUri)) {
                InputStream is;
                try {
                    is = remoteResource.getInputStream(iconUri);
                    BitmapDrawable logoImage = new BitmapDrawable(is);
                    if (logoImage != null && logoImage.getBitmap() != null) {
                        // Scaling to the screen's density keeps the 114-pixel icon at a steady
                        // on-screen size.
                        logoImage.setTargetDensity(getResources()
                                .getDisplayMetrics());

                        is.close();
                        mIcon.setBackgroundDrawable(logoImage);
                        mIcon.invalidate();

                    }
                    else { // 如果应用角标无效，删除文件
                        // A file that does not decode to a bitmap is deleted, so the next bind
                        // finds it missing and downloads it again.
                        boolean b = remoteResource.deleteFile(iconUri);
                        LogUtil.d("delete app" + b);
                        is.close();
                    }

                }
                catch (IOException e) {

                    e.printStackTrace();
                    // The cached file is also deleted when reading it fails.
                    remoteResource.deleteFile(iconUri);

                }

            }

        }

        public RelativeLayout getFooter()
        {
            return mFooter;
        }

        /**
         * data must be bound before this runs; the checkbox and footer follow the map's checked
         * flag, and the whole list is redrawn.
         */
        public void changeByCheckStatus()
        {
            boolean isChecked = (Boolean)data.get(ADAPTER_KEY_APP_CHECKED);
            mCheckBox.setChecked(isChecked);
            showFooter(isChecked ? View.VISIBLE : View.GONE);
            mGameList.invalidateViews();
            mGameList.invalidate();
        }

        /**
         * Footer, both corner paddings and arrow always share one visibility; GONE also removes
         * them from the layout, so unchecked rows are shorter.
         */
        private void showFooter(int iVisible)
        {
            mFooter.setVisibility(iVisible);
            mLeftCornerPadding.setVisibility(iVisible);
            mRightCornerPadding.setVisibility(iVisible);
            mArrow.setVisibility(iVisible);
        }

    }

}
