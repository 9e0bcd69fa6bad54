/*
 * A web view screen that, when launched with send_to_wx_resp set, answers a WeChat request with a
 * web page share and then closes. onCreate creates the WeChat API object before the parent's setup
 * and reads the ShareToWXMessage extra. sendToWeixinResp builds the page message with a 100-pixel
 * thumbnail, copies the transaction of the request found in the same intent extras, counts the
 * share type and sends the response. Whether the send succeeded or failed is counted, and the
 * screen finishes either way.
 */
package com.tencent.qqcalendar.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.qqcalendar.manager.StatisticsManager;
import com.tencent.qqcalendar.manager.share.ShareToWXMessage;
import com.tencent.qqcalendar.util.AppContext;
import com.tencent.qqcalendar.util.BitMapUtil;
import com.tencent.qqcalendar.wxapi.WeChatAPI;

import java.io.Serializable;

public class SendWXRespActivity extends WebViewActivity {

    // 微信客户端Api
    private IWXAPI wxapi;
    // 微信朋友圈需要微信客户端的版本
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    // 显示图标的缩略图的长宽
    private static final int THUMB_SIZE = 100;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {

    	// 初始化微信api
        initWXapi();

        super.onCreate(savedInstanceState);

        boolean sendToWX = getIntent().getBooleanExtra("send_to_wx_resp", false);
        
        // Without the flag, the activity stays open as an ordinary web view screen.
        if (sendToWX) {
            AppContext.getApp().setFromWeixin(false);
            // mIntent, a parent field, is set here because sendToWeixinResp reads the request from
            // its extras.
            mIntent = getIntent();
            try {
                // 取分享到微信的信息，进行微信分享
                Serializable serializableData = mIntent.getSerializableExtra("share_to_wx_message");
                ShareToWXMessage message = (ShareToWXMessage)serializableData;
                boolean result = sendToWeixinResp(message);
                if (result) {
                    StatisticsManager.getInstance().incShareAppWXNormalEventSucc();
                } else {
                    StatisticsManager.getInstance().incShareAppWXNormalEventFail();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // finish runs in finally, so the screen closes even when reading the extra or
                // sending throws.
                finish();
            }
        }
    }

    /**
     * 初始化Api对象
     */
    private void initWXapi() {
        wxapi = WXAPIFactory.createWXAPI(this, WeChatAPI.APPID);
    }

    /**
     * Returns false without sending when the client is not installed (dialog 0), or when a
     * timeline share meets a client reporting an API level below TIMELINE_SUPPORTED_VERSION
     * (dialog 1). Otherwise it returns what sendResp reports.
     */
    protected boolean sendToWeixinResp(ShareToWXMessage message) {
        boolean result = false;
        // 微信客户端是否安装
        if (!wxapi.isWXAppInstalled()) {
            showDialog(0);
        // 如果需要分享见到朋友圈，判断微信版本是否支持朋友圈api   
        } else if (message.isCircle() && wxapi.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
            showDialog(1);
        } else {

            String url = message.getUrl();
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;

            // 消息结构
            WXMediaMessage msg = new WXMediaMessage(webpage);

            // 标题
            msg.title = message.getTitle();

            // 描述信息
            msg.description = message.getDescription(); 

            // 设置缩略图
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), message.getIconId());
            // The icon is scaled to a 100 by 100 square whatever its shape, and the full-size
            // bitmap is recycled once the copy exists.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
            bmp.recycle();
            msg.thumbData = BitMapUtil.bmpToByteArray(thumbBmp, true);

            GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
            // 从启动此Activity的Intent中取得请求
            GetMessageFromWX.Req req = new GetMessageFromWX.Req(mIntent.getExtras());
            resp.transaction = req.transaction;
            resp.message = msg;

            Log.d("SendWXRespActivity", "22222222222222" + resp.transaction); 

            // 记录微信分享的相关统计信息
            switch(message.getType()) {
                case 0:
                    break;
                case 100:
                    StatisticsManager.getInstance().incShareWXAppFeeds();
                    break;
                case 102:
                    StatisticsManager.getInstance().incShareWXAppMovie();
                    break;
                case 103:
                    StatisticsManager.getInstance().incShareWXAppTV();
                    break;
                case 104:
                    StatisticsManager.getInstance().incShareWXAppFun();
                    break;
                default:
                    StatisticsManager.getInstance().incShareWXAppOther();
                    break;
            }
            // 给微信发送消息
            result = wxapi.sendResp(resp);
        }
        return result;
    }
}
