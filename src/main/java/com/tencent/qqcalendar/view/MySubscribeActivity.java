/*
 * Shows the user's subscription list. Each onResume clears the list and asks the server for it.
 * The reply is parsed into Subscribe entries sorted by begin time, and mHandler then redraws the
 * rows on its own thread. Each row opens a detail page when tapped, and rows whose begin time is
 * still ahead get a cancel button. Cancelling updates the matching local events and asks the
 * server to drop the subscription; on a reply it removes that entry, redraws and starts a sync.
 * mListData is shared by the network callbacks, the row listeners and the redraw.
 */
package com.tencent.qqcalendar.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.common.view.dialog.CToast;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.dao.DaoFactory;
import com.tencent.qqcalendar.dao.IEventDAO;
import com.tencent.qqcalendar.manager.EventManager;
import com.tencent.qqcalendar.manager.StatisticsManager;
import com.tencent.qqcalendar.manager.SyncManager;
import com.tencent.qqcalendar.pojos.Event;
import com.tencent.qqcalendar.pojos.Subscribe;
import com.tencent.qqcalendar.server.CGIHelper;
import com.tencent.qqcalendar.util.LogUtil;
import com.priridor.msf.net.HttpRequestlistener;
import com.priridor.msf.net.MSFNameValuePair;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySubscribeActivity extends BaseActivity {
    private static final String TAG = "MySubscribeActivity";
    /**
     * Message codes for mHandler: UPDATE_SUBLIST redraws from mListData, and SUBLIST_FAILED shows
     * the text carried in the message's obj.
     */
    private static final int UPDATE_SUBLIST = 0x001;
    private static final int SUBLIST_FAILED =0x002;
    /**
     * Holds the parsed subscriptions in begin-time order. Each init clears it, cancel replies
     * shrink it, and displayGameList reads it.
     */
    private ArrayList<Subscribe> mListData = new ArrayList<Subscribe>();
    /**
     * Reused by every row in displayGameList: it turns a begin time in milliseconds into a Date
     * and is compared with the current time.
     */
    private Calendar mCal = Calendar.getInstance();
    /**
     * Set in init before any request is sent, so it is ready when displayGameList formats rows.
     */
    SimpleDateFormat simpleDateFormat = null;

    /**
     * Created together with the activity, so messages sent from network callbacks are handled on
     * the thread that created it, where the views can be changed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.d("" + msg.what);
            switch (msg.what) {
            case UPDATE_SUBLIST:
                displayGameList();
                break;
            case SUBLIST_FAILED:
                // A failure message with no object shows nothing.
                if(msg.obj!=null){
                    CToast.makeText_2(MySubscribeActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mysubscribe);
        
        addBackClickListener();
        StatisticsManager.getInstance().incClickSubscribe();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because this runs on every resume and not only in onCreate, the list is fetched again
        // each time the screen comes back to the front.
        init();
    }

    private void init() {
        // The pattern letters format the month, day, hour and minute of a begin time for the row
        // text.
        simpleDateFormat = new SimpleDateFormat("MM\u6708dd\u65e5 HH:mm");
        // Clearing before the request keeps the reply's entries from being appended to those of an
        // earlier load.
        mListData.clear();

        CGIHelper.getHelper().getMySubscribeList(null,new HttpRequestlistener(){
            @Override
            public void handleResponse(String response, long coseTime) {
                LogUtil.d("resp:" + response);
                try{
                    JSONObject rsp = new JSONObject(response);
                    // A non-empty message brings up a toast, but parsing still goes on. If the
                    // reply then has no subscribes array, the JSONException path still redraws,
                    // and the empty layout shows when nothing was added.
                    if (rsp.has("message")){
                        if (!TextUtils.isEmpty(rsp.getString("message"))){                            
                            Message msg=mHandler.obtainMessage();
                            msg.what = SUBLIST_FAILED;
                            msg.obj = rsp.getString("message");
                            mHandler.sendMessage(msg);
                        }
                    }
                    JSONArray itemlist = rsp.getJSONArray("subscribes");
                    for(int i=0; i<itemlist.length(); i++){
                        Subscribe sub = new Subscribe();
                        JSONObject subscribeJson = itemlist.getJSONObject(i);
                        // The server sends times as strings in seconds. Multiplying by 1000 gives
                        // the milliseconds that Calendar uses, so "120" becomes 120000.
                        sub.setBeginTime(Long.parseLong(subscribeJson.getString("begintime")) * 1000);
                        sub.setEndTime(Long.parseLong(subscribeJson.getString("endtime")) * 1000);
                        sub.setBid(Integer.parseInt(subscribeJson.getString("bid")));
                        sub.setBigImg(subscribeJson.getString("bigImg"));
                        sub.setName(subscribeJson.getString("name"));
                        sub.setContent(subscribeJson.getString("content"));
                        mListData.add(sub);
                    }
                    // The comparator compares instead of subtracting, because the difference of
                    // two long times could overflow an int result. Equal times return 0 and keep
                    // their reply order, since Collections.sort is stable.
                    Collections.sort(mListData, new Comparator<Subscribe> () {

                        @Override
                        public int compare(Subscribe lhs, Subscribe rhs) {
                            return lhs.getBeginTime() < rhs.getBeginTime() ? -1 :
                                (lhs.getBeginTime() > rhs.getBeginTime() ? 1 : 0);
                        }
                    });
                    LogUtil.d("size:"+mListData.size());
                    mHandler.sendEmptyMessage(UPDATE_SUBLIST);
                }catch(JSONException e){
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(UPDATE_SUBLIST);
                }
            }

            @Override
            public void handleError(String msg) {
                // A network error redraws with the list that init just cleared, so the empty
                // layout is shown.
                mHandler.sendEmptyMessage(UPDATE_SUBLIST);
            }
            
        });
    }
    
    /**
     * Rebuilds the rows from mListData and shows the scroll view. With no entries it hides the
     * scroll view and shows the empty layout instead.
     */
    private void displayGameList(){
        LogUtil.d("listsize="+mListData.size());
        Calendar calToday = Calendar.getInstance();
        if (mListData.size() != 0){
            findViewById(R.id.ScrollView).setVisibility(View.VISIBLE);
            findViewById(R.id.mysubscribe_nosub).setVisibility(View.GONE);
            LinearLayout RLGameList = (LinearLayout) findViewById(R.id.mysubscribe_list);
            // Removing the old rows first keeps a redraw, such as the one after a cancel, from
            // doubling the list.
            RLGameList.removeAllViews();
            
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    
            for (int i = 0; i < mListData.size(); i++) {
                // The layout is inflated with no parent, and the mysubscribe_item view found in it
                // is the row that is added to the list below.
                LinearLayout item = (LinearLayout) inflater.inflate(R.layout.mysubscribe_item,
                        null).findViewById(R.id.mysubscribe_item);
    
                // If the row layout lacks that view, a toast is shown and the loop stops; rows
                // already added stay.
                if (item == null) {
                    CToast.makeText_2(MySubscribeActivity.this, "nonono", Toast.LENGTH_SHORT).show();
                    return;
                }
                TextView tv1 = (TextView) item.findViewById(R.id.subscribe_name);
                tv1.setText(mListData.get(i).getName().toString());
                TextView tv2 = (TextView) item.findViewById(R.id.subscribe_content);
                // mCal now holds this row's begin time, which both the row text and the expiry
                // check below use.
                mCal.setTimeInMillis(mListData.get(i).getBeginTime());
                tv2.setText(simpleDateFormat.format(mCal.getTime()));
                
                LinearLayout lldetail = (LinearLayout) item.findViewById(R.id.to_sub_detail);
                lldetail.setOnClickListener(new ToSubscribeDetailListener(mListData.get(i)));
                
                Button btn = (Button)item.findViewById(R.id.subscribe_cancel_btn);
                
                // A row whose begin time is before now gets a disabled button with a fixed label
                // and no cancel listener.
                if (mCal.before(calToday)){
                    btn.setText("\u5df2\u8fc7\u671f");
                    btn.setEnabled(false);
                }else{
                    // Listeners capture the row's subscription, so a reply removes that entry only.
                    btn.setOnClickListener(new CancelSubscribeListener(mListData.get(i)));
                }
                
                RLGameList.addView(item);
            }
        }else{
            LogUtil.d("nononon list data is none");
            ScrollView scroView = (ScrollView)findViewById(R.id.ScrollView);
            scroView.setVisibility(View.GONE);
            RelativeLayout rl = (RelativeLayout)findViewById(R.id.mysubscribe_nosub);
            rl.setVisibility(View.VISIBLE);
        }
        
    }

    /**
     * Cancels one subscription: it marks the local events linked to its bid, then asks the server
     * to drop the subscription.
     */
    private class CancelSubscribeListener implements View.OnClickListener{
        private Subscribe sub = null ;
        CancelSubscribeListener(Subscribe sub){
            this.sub = sub;
        }
        @Override
        public void onClick(View v) {
            ArrayList<MSFNameValuePair> nameValuePairs = new ArrayList<MSFNameValuePair>();
            LogUtil.d("mysubscribe:id="+sub.getBid());
            // The server gets the subscription's bid under the key id, so bid 7 is sent as id=7.
            nameValuePairs.add(new MSFNameValuePair("id", String.valueOf(sub.getBid())));
            IEventDAO dao = DaoFactory.getFactory().getEventDAO();
            
            // Events whose subscribe content equals the bid as a string belong to this
            // subscription. Each one gets status -1 and sync status 0 and is saved through
            // EventManager right away, before the server answers.
            List<Event> gameEvent = dao.getEventsListBySubscribeContent(String.valueOf(sub.getBid()));
            for (Event event : gameEvent){
                event.setStatus(-1);
                event.setSyncStatus(0);
                EventManager.getInstance().update(event);
            }
            
            CGIHelper.getHelper().cancelSubscribe(nameValuePairs,new HttpRequestlistener(){
                @Override
                public void handleResponse(String response, long coseTime) {
                    try {
                        JSONObject json = new JSONObject (response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LogUtil.d("cancelsub:"+response);
                    // Removing by entry leaves the others alone, also when a second tap's reply
                    // comes after the first. handleError leaves both the list and the screen
                    // unchanged.
                    mListData.remove(sub);
                    mHandler.sendEmptyMessage(UPDATE_SUBLIST);
                    // A sync starts only when a reply arrives; handleError starts none.
                    SyncManager.getInstance().run();
                }
                @Override
                public void handleError(String msg) {
                    LogUtil.d("cancelsub err:"+msg);
                }
            });
        }

    }
    
    /**
     * Opens the detail page for one subscription in DetailActivity, passing the page address and a
     * fixed title as extras.
     */
    private class ToSubscribeDetailListener implements View.OnClickListener{
        private Subscribe sub=null;
        ToSubscribeDetailListener(Subscribe sub){
            this.sub = sub;
        }
        @Override
        public void onClick(View v) {
            int id = sub.getBid();
            LogUtil.d("id:"+id);
            // A bid of 0 opens nothing. Any other bid, say 15, builds the query plat=2&subsid=15.
            if (id != 0){
                String str="plat=2&subsid="+id;
                Intent i	  = new Intent();
                i.setClass(MySubscribeActivity.this, DetailActivity.class);
                i.putExtra("url","http://calendar.example/snsapp/app/bee/mobile/subs_detail.htm?"+str);
                i.putExtra("title", "\u5173\u6ce8\u8be6\u60c5");
                
                startActivity(i);
            }
            
        }
        
    }
}
