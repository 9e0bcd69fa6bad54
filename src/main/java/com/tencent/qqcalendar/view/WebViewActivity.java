/*
 * Web page screen built on BaseSubscribeActivity, with the top bar hidden and no login required.
 * The URL comes from the url extra; for url_type 0, or no type, it is turned into a local file URL
 * before loading. A static flag chooses between the inherited pull-to-refresh web view and a plain
 * WebView built here. A debug JavaScript object can flip that flag and restart the activity, so
 * the choice carries over to later instances.
 */
package com.tencent.qqcalendar.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.util.WebViewUtil;
import com.priridor.resource.WXWebviewGetter;
import com.priridor.wtlogin.WTLoginManager;

import java.io.File;

public class WebViewActivity extends BaseSubscribeActivity {


	/**
	 * 设置本地路径。只对后面创建的webview纸箱效果，对已经创建的webview无效
	 * @param localPath
	 */
	public static void setLocalPath(String localPath) {
		WebViewActivity.localPath = localPath;
	}

	public static final String INTENT_URL_TYPE = "url_type";

	public static final String ANDROID_ASSET_HTML = "/android_asset/html";
	
	public static final String SEND_TO_WX_RESP = "send_to_wx_resp";
	
	private static boolean usingPullToRefreshWebView = false;
	
	private static String localPath = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTopBarWidget.setVisibility(View.GONE);
	}
	
	@Override
	protected void initStatus() {
		sWebUrl = mIntent.getStringExtra("url");
		int urlType = mIntent.getIntExtra(INTENT_URL_TYPE, 0);
		switch (urlType) {
		case 0://本地文件
			sWebUrl = getLocalPath(sWebUrl);
			break;
		default:
			break;
		}

	}
	
	private String getLocalPath(String originStr){
		String toPath = null;
		try{
			if (localPath==null) {
				WXWebviewGetter getter = WXWebviewGetter.getInstance();
				String baseUrl = ANDROID_ASSET_HTML;
				if (getter.isAvailable()) {
					baseUrl = getter.getReleaseDirPath();
				}
				if (originStr.startsWith("/")) {
					originStr = originStr.substring(1);
				}
				File htmlFile = new File(baseUrl,originStr);
				// If the file is missing from the release directory, the asset copy is used; the
				// asset directory itself is not checked.
				if (!htmlFile.exists()) {
					baseUrl =  ANDROID_ASSET_HTML;
				}

				toPath = String.format("file://%s/%s",  baseUrl, originStr);
			}else{
				toPath = localPath+originStr;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return toPath;
	}

	@Override
	protected boolean needLogin() {
		return false;
	}

	@Override
	protected void showWXtipIfNeeded() {
	}
	
	@Override
	protected void initWebView() {
		if (usingPullToRefreshWebView) {
			super.initWebView();
			mWebView.setVerticalScrollbarOverlay(true);
			addJavascripts();
		} else {
			mWebView = new WebView(this);

			mWebView.setVerticalScrollbarOverlay(true); // 滚动条贴边
			mWebView.setVerticalFadingEdgeEnabled(false); // 使用滚动条的阴影，有需要的话可启用

			mWebView.setId(R.id.webview);
			mWebContainer.addView(mWebView);
			// 注册下载监听器
			mWebView.setDownloadListener(WebViewUtil.getDownloadListener(this));

			// The custom string is appended to the platform user agent rather than replacing it.
			String userAgentString = mWebView.getSettings().getUserAgentString();
			userAgentString += " " + WebViewUtil.getCustomUserAgentString();
			mWebView.getSettings().setUserAgentString(userAgentString);
			mWebView.requestFocus();
			
			addJavascripts();
		}
	}
	
	@Override
	protected void initWebViewCache(WebSettings webSettings) {
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	}
	
	private void addJavascripts(){
		mWebView.addJavascriptInterface(new QQCalendarDebug(), "QQCalendarDebug");
	}
	
	@Override
	protected void loadWebUrlInStatus() {
		loadUrlFlag = true;
		loadUrl();
	}
	
	private void loadUrl(){
		if (usingPullToRefreshWebView) {
			super.loadWebUrlInStatus();
		} else {
			if (TextUtils.isEmpty(sWebUrl)) {
				return;
			}
			// The placeholder is replaced only when a uin is known; otherwise the URL is loaded
			// with the placeholder still in it.
			if (sWebUrl.contains("{uin_url_holder}")) {
				if (WTLoginManager.getInstance().getUin()!=null) {
					sWebUrl = sWebUrl.replace("{uin_url_holder}", WTLoginManager.getInstance().getUin());
				}
			}
			Log.d("testest", sWebUrl);
			mWebView.loadUrl(sWebUrl);
		}
	}
	
	@Override
	protected void reLoad() {
		if (usingPullToRefreshWebView) {
			super.reLoad();
		} else {
			mWebView.reload();
		}
	}
	
	final class QQCalendarDebug {
		/**
		 * enable restarts only when the flag actually changes, while disable restarts every time.
		 * reload copies this activity's extras into a new Intent of the same class, so the page
		 * reopens in the new mode.
		 */
		public void enable() {
			if (!usingPullToRefreshWebView) {
				usingPullToRefreshWebView = true;
				reload();
			}
		}
	    
	    public void disable () {
	    	usingPullToRefreshWebView = false;
	    	reload();
	    }
	    
	    public void log (String msg) {
	    	Log.d("QQCalendarDebug", msg);
	    }
	    
	    public boolean isDebug() {
	    	// flag 2: the application is debuggable
	    	int i = WebViewActivity.this.getApplicationInfo().flags & 2;
	    	return i != 0;
	    }
	    
	    
	    private void reload () {
	    	Intent i = new Intent(WebViewActivity.this, WebViewActivity.this.getClass());
	    	i.putExtras(getIntent());
	    	startActivity(i);
	    	finish();
	    }
	}
	
}
