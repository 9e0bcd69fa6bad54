/*
 * Static helpers that a web page's script bridge calls, each taking a JSON string or plain
 * arguments from the page and turning it into an Android action. Navigation requests are parsed
 * into an Intent, optionally redirected through LoginActivity, and started from the calling
 * Activity. Sharing goes one of two ways. If the page was opened from WeChat, a message is built
 * and handed to SendWXRespActivity as a reply. Otherwise a SendMessageToWX request goes straight
 * to the SDK, and a success or failure counter for the content type is updated. The incoming
 * Bundle carries the "from_weixin" flag and the WeChat transaction id that these paths read.
 */
package com.tencent.qqcalendar.manager.jsinterface;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.tencent.common.view.dialog.CAlertDialog;
import com.tencent.common.view.dialog.CListDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.manager.ClickFlowManager;
import com.tencent.qqcalendar.manager.StatisticsManager;
import com.tencent.qqcalendar.manager.SyncManager;
import com.tencent.qqcalendar.manager.share.ShareToWXMessage;
import com.tencent.qqcalendar.manager.share.ShareToWXNormalMessage;
import com.tencent.qqcalendar.manager.subscription.SubscriptionDataLoader;
import com.tencent.qqcalendar.util.ActivityIntentUtil;
import com.tencent.qqcalendar.util.BitMapUtil;
import com.tencent.qqcalendar.util.DialogBuilder;
import com.tencent.qqcalendar.util.FlowStatUtil;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.view.LoginActivity;
import com.tencent.qqcalendar.view.SendWXRespActivity;
import com.tencent.qqcalendar.view.ShareActivity;
import com.tencent.qqcalendar.wxapi.WeChatAPI;
import com.priridor.wtlogin.WTLoginManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewJSInterfaceManager {


    /**
     * Requires "activityName"; "finishCurrent" and "needLogin" default to false. A null or empty
     * string, or JSON without a name, returns silently. Any exception from parsing, class lookup
     * or starting is printed, logged and swallowed. Example: {"activityName":"X","needLogin":true}
     * while logged out starts LoginActivity, which carries X's class.
     */
    public static void gotoActivity(final String jsonStr,Activity activity,final Bundle bundle) {
        if (jsonStr == null || jsonStr.equals(""))
            return;

        try {
            JSONObject json = new JSONObject(jsonStr);
            if (!json.has("activityName"))
                return;

            boolean finishCurrent = false;
            boolean needLogin = false;

            if(json.has("finishCurrent"))
                finishCurrent = json.getBoolean("finishCurrent");
            if(json.has("needLogin"))
                needLogin = json.getBoolean("needLogin");


            String activityName = json.getString("activityName");

            // The same name can resolve to a different class when the bundle's "from_weixin" flag
            // is set.
            Class<?> c = ActivityIntentUtil.getActivityClass(activityName, isFromWX(bundle)?ActivityIntentUtil.FromSource.WX:ActivityIntentUtil.FromSource.Normal);

            Intent intent = new Intent();
            // Extras built from the incoming bundle and the JSON are copied in first. The WeChat
            // transaction id is then forwarded under its original key.
            Bundle b = ActivityIntentUtil.getBundle(bundle,json);

            intent.putExtras(b);
            intent.putExtra("_wxapi_basereq_transaction", bundle.getString("_wxapi_basereq_transaction"));
            // Must run before startActivity, because it decides the intent's target class.
            initIntentClass(intent, needLogin, activity, c);

            startActivity(activity, intent);
            // The current activity is finished only after the new one has been started from it.
            if(finishCurrent)
                activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * Runs the SyncManager pass first, then the subscription data sync.
     */
    public static void runSync() {
        SyncManager.getInstance().run();
        new SubscriptionDataLoader().sync();
    }

    public static void finishCurrent(Activity activity) {
        activity.finish();
    }

    /**
     * "title" and "description" are required. If either is missing, getString throws, the
     * exception is printed and nothing is sent. "url" defaults to empty, "type" to 0 and "circle"
     * to false.
     */
    public static void shareToWX(String message,Activity activity,Bundle extras) {
        try {
            LogUtil.d(message);
            JSONObject json = new JSONObject(message);
            String title = json.getString("title");
            String description = json.getString("description");
            String url = "";
            if (json.has("url"))
                url = json.getString("url");

            int type = 0;
            if(json.has("type"))
                type = json.getInt("type");

            boolean circle = false;
            if(json.has("circle"))
                circle = json.getBoolean("circle");


            ShareToWXMessage msg = new ShareToWXNormalMessage(title, description, url,
                            circle, type);
            sendToWXResp(msg, activity, extras);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller's extras are copied so SendWXRespActivity receives the original request data.
     * CLEAR_TOP brings an existing instance of that activity forward and clears activities above
     * it.
     */
    public static void sendToWXResp(ShareToWXMessage msg, Activity activity,
                                    Bundle extras) {
        Intent intent = new Intent();
        intent.putExtras(extras);
        intent.putExtra("share_to_wx_message", msg);
        intent.putExtra("send_to_wx_resp", true);
        intent.setClass(activity, SendWXRespActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Returns {sent, received} bytes of the first process in the flow list. An empty list gives
     * {0, 0}.
     */
    public static int[] getFlow() {
        int[] res = new int[2];
        ArrayList<FlowStatUtil.Process> list = FlowStatUtil.getInstance().getFlow();

        if (list.size() != 0) {
            res[0] = list.get(0).getSendBytes();
            res[1] = list.get(0).getRecvBytes();
        }
        return res;
    }

    /**
     * Lowest getWXAppSupportAPI() value accepted for timeline sharing, checked in sendToWeixinReq.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;



    /**
     * Parses "id", "title", "time" and "type". A JSONException returns before any dialog is shown.
     * A list dialog then offers the share targets, and its click handler closes over these final
     * values and the activity.
     */
    public static void shareToFriends(String message,final Activity activity,final Bundle extras,final boolean fromweixin) {
        final String id;
        final String title;
        final long time;
        final int type;
        try {
            JSONObject json = new JSONObject(message);
            id = json.getString("id");
            title = json.getString("title");
            // The JSON time is in seconds and Calendar needs milliseconds. For example, 1700000000
            // becomes 1700000000000; getLong keeps the product in long range.
            time = json.getLong("time")* 1000 ;
            type = json.getInt("type");

        } catch (JSONException e1) {
            e1.printStackTrace();
            return;
        }

        Log.d("QQCalendar", "fromwixin:"+fromweixin);

        Resources mRes = activity.getResources();
        String share2qq = mRes.getString(R.string.share_to_qqfriends);
        String share2wx = mRes.getString(R.string.share_to_wxfriends);
        String share2wxcicle = mRes.getString(R.string.share_to_wxcircle);

        // Array order fixes whichButton: 0 is QQ friends (or WeChat when fromweixin), 1 is WeChat
        // chat, 2 is the WeChat timeline. When fromweixin, only index 0 exists, so case 0 branches
        // on that flag.
        String mRepeatNames[] ;
        if(fromweixin)
            mRepeatNames = new String[]{share2wx};
        else
            mRepeatNames = new String[]{share2qq,share2wx,share2wxcicle};
        CListDialog.Builder dialogBuilder = new CListDialog.Builder(activity);
        dialogBuilder.setDirectChoiceItems(mRepeatNames ,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int whichButton) {

                        Calendar c = Calendar.getInstance();
                        c.setTimeInMillis(time);
                        // The time is formatted as month, day, hour and minute in the default time
                        // zone. It is joined to the title on a second line to form the share
                        // content.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日  HH:mm");


                        String s = simpleDateFormat.format(c.getTime());

                        final String content = title +"\n时间:"+s;
                        switch (whichButton) {
                            case 0:
                                if (fromweixin) {
                                    // This local title is a fixed headline. The item's title still
                                    // reaches the message through content.
                                    String title ="你感兴趣吗？添加提醒请点击";

                                    String url = "http://share.calendar.example/snsapp/app/bee/mobile/weixin/subs_detail.htm?subsid="
                                            + id;
                                    ShareToWXMessage msg = new ShareToWXMessage(title,
                                            content, url, false, type);
                                    sendToWXResp(msg, activity, extras);

                                    ClickFlowManager.getInstance().reportEvent(activity ,type,
                                            id, ClickFlowManager.ClickEvents.SubscribeAction.Share_Weixin);
                                    // Result code 103 is set before finishing so the caller can
                                    // tell the WeChat share path was taken.
                                    activity.setResult(103);
                                    activity.finish();
                                }else {
                                    Intent intent = new Intent(activity, ShareActivity.class);
                                    intent.putExtra("id", id);
                                    intent.putExtra("title", title);
                                    intent.putExtra("type", type);
                                    // Reads "subscribe_typeid" from the current activity's launch
                                    // extras. ShareActivity's result comes back with request code
                                    // 102.
                                    intent.putExtra("subscribe_typeid",activity.getIntent().getExtras().getInt("subscribe_typeid"));
                                    activity.startActivityForResult(intent, 102);
                                    ClickFlowManager.getInstance().reportEvent(activity ,type,
                                            id, ClickFlowManager.ClickEvents.SubscribeAction.Share_Friend);
                                }
                                break;
                            case 1:

                                ClickFlowManager.getInstance().reportEvent(activity ,type,
                                        id, ClickFlowManager.ClickEvents.SubscribeAction.Share_Weixin);
                                // Content is passed as the title argument. sendToWeixinReq uses it
                                // as the description for chats and as the title for the timeline.
                                sendToWeixinReq(activity, false, content,id,type);
                                break;
                            case 2:
                                // Cases 1 and 2 report the click whatever sendToWeixinReq returns;
                                // only the order relative to sending differs.
                                sendToWeixinReq(activity, true, content,id,type);
                                ClickFlowManager.getInstance().reportEvent(activity ,type,
                                        id, ClickFlowManager.ClickEvents.SubscribeAction.Share_Weixinquan);
                                break;
                        }
                        // Runs after every branch, including case 0 from WeChat, where the
                        // activity has already been finished.
                        dialog.dismiss();
                    }
                })
                .setTitle(R.string.share)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        dialogBuilder.create().show();


    }


    /**
     * Checks run in order: WeChat not installed shows dialog 0, and a timeline share below
     * TIMELINE_SUPPORTED_VERSION shows dialog 1. Either returns false without sending or counting.
     * Otherwise a webpage message with a thumbnail is sent, and the result selects the success or
     * failure counter for the type.
     */
    private static boolean sendToWeixinReq(Activity activity,boolean circle,String title,String id,int type) {
        IWXAPI api = WXAPIFactory
                .createWXAPI(activity, WeChatAPI.APPID);
        if (!api.isWXAppInstalled()) {
            createDialog(activity, 0).show();
            return false;
        } else if (circle && api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
            createDialog(activity, 1).show();
            return false;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://share.calendar.example/snsapp/app/bee/mobile/weixin/subs_detail.htm?subsid="
                + id;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // Chat shares get the fixed headline as title and the content as description. Timeline
        // shares get the content as title and no description.
        if (!circle) {
            msg.title = "你感兴趣吗？添加提醒请点击";
            msg.description = title;
        } else {
            msg.title = title;
        }
        Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(),
                R.drawable.mm_share_icon);
        // The icon is scaled to a 100×100 thumbnail. The full-size bitmap is recycled right away
        // because only the thumbnail is used afterward.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
        bmp.recycle();
        msg.thumbData = BitMapUtil.bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Each call gets a distinct transaction such as "img1700000000000", built from the current
        // milliseconds.
        req.transaction = buildTransaction("img");
        req.message = msg;

        // circle picks the timeline scene; otherwise the request goes to a chat session.
        req.scene = circle ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;

        boolean success = api.sendReq(req);
        if(success)
        {
            // Types 100, 102, 103 and 104 have their own counters. Any other value, including 101,
            // counts as "other".
            switch (type) {
                case 100:
                    StatisticsManager.getInstance().incShareAppWXFeedsSucc();
                    break;
                case 102:
                    StatisticsManager.getInstance().incShareAppWXMovieSucc();
                    break;
                case 103:
                    StatisticsManager.getInstance().incShareAppWXTVSucc();
                    break;
                case 104:
                    StatisticsManager.getInstance().incShareAppWXFunSucc();
                    break;
                default:
                    StatisticsManager.getInstance().incShareAppWXOtherSucc();
                    break;
            }

        }else
        {
            // Same type mapping as above, applied to failure counters when sendReq returns false.
            switch (type) {
                case 100:
                    StatisticsManager.getInstance().incShareAppWXFeedsFail();
                    break;
                case 102:
                    StatisticsManager.getInstance().incShareAppWXMovieFail();
                    break;
                case 103:
                    StatisticsManager.getInstance().incShareAppWXTVFail();
                    break;
                case 104:
                    StatisticsManager.getInstance().incShareAppWXFunFail();
                    break;
                default:
                    StatisticsManager.getInstance().incShareAppWXOtherFail();
                    break;
            }
        }

        return success;
    }

    public static void incReportSubType(int typeid)
    {
        StatisticsManager.getInstance().incReportSubType(typeid);
    }

    /**
     * A null prefix yields just the millisecond timestamp.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }



    /**
     * When login is required and no session exists, LoginActivity is started instead. The real
     * target Class rides along as a Serializable extra under "jump_activity".
     */
    private static void initIntentClass(Intent intent,boolean needLogin, Context from, Class<?> to) {
        if (needLogin && !WTLoginManager.getInstance().hasLogined())// 需要登陆
        {
            intent.setClass(from, LoginActivity.class);
            intent.putExtra("jump_activity", to);
        } else
            intent.setClass(from, to);



    }

    /**
     * Reads "from_weixin" with a false default, so a missing key counts as a normal launch.
     */
    private static boolean isFromWX(Bundle bundle)
    {
        return bundle.getBoolean("from_weixin",false);
    }

    /**
     * Id 0 builds the "WeChat not installed" alert and id 1 the "version not supported" alert. Any
     * other id returns null, and callers pass only 0 or 1.
     */
    private static Dialog createDialog(Activity activity, int id) {
        CAlertDialog dialog = null;
        switch (id) {
            case 0:
                dialog = DialogBuilder
                        .buildAlertDialog(activity, R.string.confirm_head_title,
                                "没有安装微信", R.string.confirm,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                });
                break;
            case 1:

                dialog = DialogBuilder
                        .buildAlertDialog(activity, R.string.confirm_head_title,
                                "微信版本不支持此功能", R.string.confirm,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                });
                break;
            default:
                break;
        }
        return dialog;
    }

    /**
     * Single launch point used by gotoActivity, so the launching context is always the calling
     * Activity.
     */
    public static void startActivity(Context context,Intent intent)
    {
        context.startActivity(intent);
    }

}
