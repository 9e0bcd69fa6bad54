/*
 * Confirms sharing an item to friends; onCreate reads id, title and type from the starting intent
 * and shows the title in a prompt with one checkbox that starts checked. The top-bar confirm
 * button sends the id and the checkbox state as share=1 or 0 through CGIHelper, then finishes with
 * a result code for the caller. The code is the server's code field, -3 if the reply is not JSON
 * with that code, -2 on request error, or -1 when no id was given. The type picks which
 * StatisticsManager success or failure counter is bumped.
 */
package com.tencent.qqcalendar.view;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.manager.StatisticsManager;
import com.tencent.qqcalendar.server.CGIHelper;
import com.priridor.msf.net.HttpRequestlistener;
import com.priridor.msf.net.MSFNameValuePair;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享到朋友
 */
public class ShareActivity extends BaseActivity {
    private static final String TAG = "ShareActivity";

    /**
     * Stays null when the intent has no id extra, which makes confirm return -1 without any
     * request.
     */
    private String mId = null;

    private String mTitle = null;

    /**
     * Defaults to 0, which falls to the other statistics counters.
     */
    private int mType = 0;

    private CheckBoxBtnList cbSync2Qzone = null;

    private Resources mRes = null;

    private TextView tv_topic = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.share);

        // 处理返回点击
        addBackClickListener();
        addTopbarActionListener(new ConfirmBtnListener());

        mRes = getResources();

        // 获取内容的id
        Intent intent = this.getIntent();

        mId = intent.getStringExtra("id");
        mTitle = intent.getStringExtra("title");
        mType = intent.getIntExtra("type", 0);

        // 初始化界面
        init();
    }

    private void init() {
        cbSync2Qzone = (CheckBoxBtnList)findViewById(R.id.sync2qzone);
        cbSync2Qzone.setItemLabel(0, mRes.getString(R.string.sync2qzone));
        cbSync2Qzone.setItemChecked(0, true);
        cbSync2Qzone.setItemOnClickListener(new CBOnclickListener());

        tv_topic = (TextView)findViewById(R.id.share_topic_info);
        // Plain text replacement of each %s in the resource string with the title, rather than
        // String.format.
        tv_topic.setText(mRes.getString(R.string.share2friends).replace("%s", mTitle));
    }

    private class CBOnclickListener implements CheckBoxBtnList.OnItemClickedListener {
        @Override
        public void onItemClick(int pos, View item, View listItem) {
            // Casts listItem, so the click must come from a CheckBoxBtnList; it flips the checked
            // state of the clicked position.
            boolean b = ((CheckBoxBtnList)listItem).getItemChecked(pos);
            ((CheckBoxBtnList)listItem).setItemChecked(pos, !b);
        }
    }

    class ConfirmBtnListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The result intent echoes id, title and type back, letting the caller match the
            // result to the item.
            final Intent intent = new Intent();
            intent.putExtra("id", mId);
            intent.putExtra("title", mTitle);
            intent.putExtra("type", mType);

            final ArrayList<MSFNameValuePair> nameValuePairs = new ArrayList<MSFNameValuePair>();

            if (mId != null) {
                nameValuePairs.add(new MSFNameValuePair("id", String.valueOf(mId)));
                // Reads the checkbox at send time; checked, the default set in init, sends 1.
                nameValuePairs.add(new MSFNameValuePair("share", cbSync2Qzone.getItemChecked(0) ? "1"
                        : "0"));
                CGIHelper.getHelper().shareToFriends(nameValuePairs, new HttpRequestlistener() {

                    @Override
                    public void handleResponse(String content, long flow) {
                        try {
                            JSONObject json = new JSONObject(content);
                            // The server's integer code becomes the result code; a missing code or
                            // a body that is not JSON throws JSONException and gives -3.
                            setResult(json.getInt("code"), intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            setResult(-3, intent);
                        }

                        // Counted as success whatever code the server returned, since the request
                        // itself completed. Example: type 102 increments the movie success
                        // counter, while type 101 or 0 uses the other counter.
                        switch (mType) {
                            case 100:
                                StatisticsManager.getInstance().incShareAppFeedsSucc();
                                break;
                            case 102:
                                StatisticsManager.getInstance().incShareAppMovieSucc();
                                break;
                            case 103:
                                StatisticsManager.getInstance().incShareAppTVSucc();
                                break;
                            case 104:
                                StatisticsManager.getInstance().incShareAppFunSucc();
                                break;
                            default:
                                StatisticsManager.getInstance().incShareAppOtherSucc();
                                break;
                        }
                        finish();
                    }

                    @Override
                    public void handleError(String erroMsg) {

                        switch (mType) {
                            case 100:
                                StatisticsManager.getInstance().incShareAppFeedsFail();
                                break;
                            case 102:
                                StatisticsManager.getInstance().incShareAppMovieFail();
                                break;
                            case 103:
                                StatisticsManager.getInstance().incShareAppTVFail();
                                break;
                            case 104:
                                StatisticsManager.getInstance().incShareAppFunFail();
                                break;
                            default:
                                StatisticsManager.getInstance().incShareAppOtherFail();
                                break;
                        }

                        // -2 marks a request failure, distinct from -3 for an unreadable reply and
                        // -1 for a missing id.
                        setResult(-2, intent);
                        finish();
                    }
                });
            } else {
                setResult(-1, intent);
                finish();
            }
        }
    }
}
