/*
 * Hosts a subscription web page inside a pull-to-refresh WebView and connects it to native
 * screens. onCreate builds the views and script bridges first, then initStatus takes the URL
 * either from a link's query or from intent extras and appends a start timestamp. onResume loads
 * that URL once the user is logged in. Calls from the page arrive in RunFromJavaScript on the
 * bridge thread, and most are posted to UI handlers that open native screens, post CGI requests or
 * show a tip banner. Results come back through onActivityResult and mHandler, which inject
 * javascript: URLs that call functions under platform.external.
 */
package com.tencent.qqcalendar.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.common.view.PullToRefreshBase;
import com.tencent.common.view.PullToRefreshWebView;
import com.tencent.common.view.dialog.CProgressDialog;
import com.tencent.common.view.dialog.CToast;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.manager.ClickFlowManager;
import com.tencent.qqcalendar.manager.IntentBuilder;
import com.tencent.qqcalendar.manager.StatisticsManager;
import com.tencent.qqcalendar.manager.jsinterface.SubsJavaScripInterface;
import com.tencent.qqcalendar.manager.jsinterface.WebViewJSInterfaceManager;
import com.tencent.qqcalendar.model.DialogJavaScriptInterface;
import com.tencent.qqcalendar.server.CGIHelper;
import com.tencent.qqcalendar.util.AnimManager;
import com.tencent.qqcalendar.util.AppContext;
import com.tencent.qqcalendar.util.DialogBuilder;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.util.PhoneUtil;
import com.tencent.qqcalendar.widgt.Dialog.DialogFactory;
import com.tencent.qqcalendar.wxapi.WeChatAPI;
import com.priridor.msf.net.HttpConnection;
import com.priridor.msf.net.HttpRequestlistener;
import com.priridor.msf.net.MSFNameValuePair;
import com.priridor.util.NetUtil;
import com.priridor.wtlogin.WTLoginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseSubscribeActivity extends BaseActivity implements
		Refreshable {
	public static final String INTENT_TYPE_ID = "subscribe_typeid";
	public static final String INTENT_TITLE = "title";
	public static final String INTENT_URL = "url";
	/**
	 * Read in init as a String extra, not a boolean: only the exact text "true" hides the top bar.
	 */
	public static final String INTENT_HIDE_TOP_TAR = "hide_top_bar";
	public static final String INTENT_URL_PARAMS = "url_params";
	public static final String INTENT_NORMAL_BACK = "normal_back";
	public static final String INTENT_RIGHT_BUTTON = "right_button";
	/**
	 * Allowed values for the INTENT_RIGHT_BUTTON extra. iRightButton falls back to
	 * RIGHT_BUTTON_NORMAL when the extra is absent.
	 */
	public static final int RIGHT_BUTTON_NORMAL = 0;
	public static final int RIGHT_BUTTON_MYSUBSCRIBE = 1;

	/**
	 * Has two %s slots, filled in order with the link's sid and then the current uin. It is used
	 * only when the activity is started with a data URI.
	 */
	private static final String SUBS_URL = "http://subscribe.example/snsapp/app/bee/mobile/subs_detail.htm?plat=2&subsid=%s&uin=%s";
	protected FrameLayout mWebContainer = null;
	protected WebView mWebView = null;
	private PullToRefreshWebView mPullRefreshWebView = null;
	protected TextView tvTipsText = null;
	protected ImageView ivTipsIcon = null;

	protected TopBarWidget mTopBarWidget = null;

	private RelativeLayout rl_tips = null;
	protected Resources mRes = null;
	/**
	 * The URL to load. Once initStatus finishes normally, it ends with a start=<millis> parameter.
	 */
	protected String sWebUrl = null;
	/**
	 * When false, pressing back also starts MainActivity. Link launches set it false, and extras
	 * can set it false.
	 */
	protected boolean bNormalBack = true;
	private IWXAPI wxapi = null;

	protected Intent mIntent = null;
	private Bitmap mBigBitmap = null;
	private Bitmap mSmallBitmap = null;
	/**
	 * Set once loadWebUrlInStatus has issued a load, so that later onResume and onActivityResult
	 * calls do not load the page again.
	 */
	protected boolean loadUrlFlag = false;

	/**
	 * Stays -1 on the link path, because only the extras path reads INTENT_RIGHT_BUTTON.
	 */
	private int iRightButton = -1;
	/**
	 * Forwarded under the ExtraVar eventScope key to the add-subscribe and detail screens. Extras
	 * may override it, and it defaults to 11.
	 */
	private int eventScope = 11;

	@Override
	public void onBackPressed() {
		// When the app-wide from-weixin flag is set, a statistics counter is bumped before the
		// page closes.
		if (AppContext.getApp().isFromWeixin()) {
			StatisticsManager.getInstance().incShareWXAppEnterIndex();
		}
		// A non-normal back starts MainActivity before this activity finishes, so the user ends up
		// on MainActivity rather than on whatever screen lay below.
		if (!bNormalBack) {
			LogUtil.logDebug("BaseSubscribeActivity:onKeyDown");
			Intent i = new Intent();
			i.setClass(this, MainActivity.class);
			startActivity(i);
		}
		// The transition animation must be chosen before super.onBackPressed finishes the
		// activity.
		AnimManager.setAnim(R.anim.slide_in_right, R.anim.slide_out_left);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: init sets mIntent, mRes and mWebView, and initStatus and onResume
		// both depend on them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.left_layout_3);
		init();
		initWXapi();
		initStatus();
	}

	private void initWXapi() {
		wxapi = WXAPIFactory.createWXAPI(this, WeChatAPI.APPID);
		wxapi.registerApp(WeChatAPI.APPID);
	}

	protected void initStatus() {

		Uri uri = mIntent.getData();
		String title;
		if (uri != null) {
			String uriQuery = uri.getQuery();
			LogUtil.logDebug("BaseSubscribexxx:" + uriQuery);
			// The query is split by hand and is not URL-decoded. For example,
			// "sid=12&apply=1&title=abc&time=t" gives sid "12", applyflag 1, content "abc" and
			// time "t". A pair that does not split into exactly two parts, such as "flag" or
			// "a=b=c", is skipped.
			String s[] = uriQuery == null ? new String[0] : uriQuery.split("&");
			String sid = null;
			String content = null;
			String time = null;
			int applyflag = 0;
			for (int i = 0; i < s.length; i += 1) {
				String v[] = s[i].split("=");
				if (v.length == 2) {
					if (v[0].equals("sid")) {
						sid = v[1];
					} else if (v[0].equals("apply")) {
						applyflag = Integer.valueOf(v[1]);
					} else if (v[0].equals("title")) {
						content = v[1];
					} else if (v[0].equals("time")) {
						LogUtil.logDebug("BaseSubscribexxx:" + v[1]);
						time = v[1];
					}
				}
			}
			// A missing sid makes parseInt(null) throw. That case, a non-numeric sid and a
			// negative sid all open MainActivity, finish this activity and stop here.
			try {
				int i = Integer.parseInt(sid);
				if (i < 0){
					startActivity(new Intent(this, MainActivity.class));
					finish();
					return;
				}
			} catch (Exception e) {
				startActivity(new Intent(this, MainActivity.class));
				finish();
				return;
			}
			// Fills SUBS_URL with the sid and then the current uin. The link path also clears the
			// app-wide from-weixin flag.
			this.sWebUrl = java.lang.String.format(SUBS_URL, sid,
					WTLoginManager.getInstance().getUin());
			title = "关注详情";
			bNormalBack = false;
			AppContext.getApp().setFromWeixin(false);
			setTopbarTitle(title);
			// With apply=1, a logged-out user is sent to login and this screen closes. Otherwise
			// SubscribeEventAddActivity opens as request 101, and the method returns before the
			// timestamp is added. The page itself is then loaded from onResume or onActivityResult
			// while loadUrlFlag is still false.
			if (applyflag == 1) {
				if (!WTLoginManager.getInstance().hasLogined()) {
					goToLogin();
					finish();
					return;
				}
				Intent intent = new Intent(this,
						SubscribeEventAddActivity.class);
				intent.putExtra("id", sid);
				intent.putExtra("title", content);
				intent.putExtra("time", time);
				intent.putExtra("from_weixin", true);
				intent.putExtra("com.tencent.qqcalendar.util.ExtraVar.eventScope", eventScope);
				startActivityForResult(intent, 101);
				return;
			}

		} else {
			// On the extras path every setting comes from the intent: eventScope defaults to 11,
			// back defaults to normal and the right button defaults to normal.
			this.sWebUrl = mIntent.getStringExtra(INTENT_URL);
			eventScope = mIntent.getIntExtra("com.tencent.qqcalendar.util.ExtraVar.eventScope", 11);
			title = mIntent.getStringExtra(INTENT_TITLE);
			bNormalBack = mIntent.getBooleanExtra(INTENT_NORMAL_BACK, true);
			iRightButton = mIntent.getIntExtra(INTENT_RIGHT_BUTTON,
					RIGHT_BUTTON_NORMAL);
		}

		// A null or empty URL shows a data-format toast and finishes the activity.
		if (this.sWebUrl != null && !this.sWebUrl.equals("")) {

			if (title != null) {
				setTopbarTitle(title);
			}
			
			// The start parameter is appended with '?' or '&', depending on whether a query
			// already exists. For example, "a.htm" becomes "a.htm?start=<millis>" and "a.htm?x=1"
			// becomes "a.htm?x=1&start=<millis>", so each launch requests a distinct URL.
			if (sWebUrl.contains("?")) {
				sWebUrl = sWebUrl + "&";
			} else {
				sWebUrl = sWebUrl + "?";
			}
			
			sWebUrl = sWebUrl + "start=" + System.currentTimeMillis();
			
		} else {
			CToast.makeText(BaseSubscribeActivity.this,
					"数据格式有误", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Subclasses can override needLogin. In the base class, a logged-out user is sent to login
		// on every resume and nothing loads.
		if (needLogin()) {
			goToLogin();
		} else {
			showWXtipIfNeeded();
			if (!loadUrlFlag) {
				loadWebUrlInStatus();
			}

			// Runs on every resume, including the first. The && guard calls window.__androidBack
			// only if the page defines it. void(0) makes the javascript: URL produce no value, so
			// the WebView keeps the current document.
			try {
				mWebView.loadUrl("javascript:window.__androidBack && window.__androidBack();void(0);");
			} catch (Exception e) {
				LogUtil.logError(e.getMessage());
			}

		}
	}
	
	protected void showWXtipIfNeeded() {
		// Values -1 and -2 show nothing. A value of 0 shows a success tip and any other value
		// shows a failure tip. The stored value is then reset to -1, so each result is shown only
		// once.
		int shareWxResult = AppContext.getApp().getShareWeixinResult();
		if(shareWxResult!=-1&&shareWxResult!=-2){
			String status = mRes
					.getString(shareWxResult == 0 ? R.string.success
							: R.string.fail);
			String info = mRes.getString(R.string.share) + status;
			displayTips(shareWxResult, info);
			AppContext.getApp().setShareWeixinResult(-1);
		}
	}

	protected boolean needLogin() {
		return !WTLoginManager.getInstance().hasLogined();
	}

	protected void loadWebUrlInStatus() {
		if(sWebUrl!=null){
			loadUrlFlag = true;
			// The "{uin_url_holder}" text is replaced with the current uin at load time. When the
			// uin is null, the URL loads with the placeholder still in it.
			if(sWebUrl.contains("{uin_url_holder}") && WTLoginManager.getInstance().getUin()!=null){
				mPullRefreshWebView.performRefresh(sWebUrl.replace("{uin_url_holder}", WTLoginManager.getInstance().getUin()));
			} else {
				mPullRefreshWebView.performRefresh(sWebUrl);
			}
		}
	}

	/**
	 * mRes and mIntent are taken first, and initWebView must run before the settings and bridges
	 * below because it creates mWebView.
	 */
	protected void init() {
		mRes = getResources();
		mIntent = getIntent();
		

		mTopBarWidget = (TopBarWidget) findViewById(R.id.left_title_bar);

		String mHideTopBar = mIntent.getStringExtra(INTENT_HIDE_TOP_TAR);
		if (mHideTopBar != null && mHideTopBar.equals("true")) {
			mTopBarWidget.setVisibility(View.GONE);
		}

		mWebContainer = (FrameLayout) findViewById(R.id.web_container);
		initWebView();

		mWebView.setWebViewClient(new MyWebViewClient());
		
		// Any exception while applying settings is swallowed, so the script bridges below are
		// still registered.
		try {
			WebSettings webSettings = mWebView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
			webSettings.setSaveFormData(false);
			webSettings.setSavePassword(false);
			
			// 使用localStorage则必须打开
			initWebViewCache(webSettings);
		} catch (Exception e) {
		}

		// Exposes three objects to page scripts: AndroidNative, AndroidPlat (RunFromJavaScript
		// below) and QQCalendarDialog. The first and third are both given mHandler.
		mWebView.addJavascriptInterface(new SubsJavaScripInterface(this, mHandler), "AndroidNative");
		mWebView.addJavascriptInterface(new RunFromJavaScript(), "AndroidPlat");
		mWebView.addJavascriptInterface(new DialogJavaScriptInterface(this, mHandler), "QQCalendarDialog");

		addBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseSubscribeActivity.this.onBackPressed();
			}
		});
	}

	/**
	 * The WebView belongs to the pull-to-refresh wrapper, and mWebView is its inner refreshable
	 * view.
	 */
	protected void initWebView() {
		mPullRefreshWebView = new PullToRefreshWebView(this,
				PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mWebContainer.addView(mPullRefreshWebView);
		mPullRefreshWebView.setDisableScrollingWhileRefreshing(false);
		mWebView = mPullRefreshWebView.getRefreshableView();

		if (mWebView != null) {
			mWebView.setVerticalScrollbarOverlay(true);
			mWebView.setVerticalFadingEdgeEnabled(false);
		}
	}

	protected void initWebViewCache(WebSettings ws){
	      ws.setDomStorageEnabled(true);
	      ws.setAppCacheEnabled(true);
		  // 1024*1024*10 = 10,485,760 bytes, which is 10 MB of app cache.
		  ws.setAppCacheMaxSize(1024*1024*10);  
		  ws.setCacheMode(WebSettings.LOAD_DEFAULT);
		  // The cache and database paths are built under the app's data directory from the package
		  // name.
		  ws.setAppCachePath("/data/data/" + this.getPackageName() + "/cache/");
		  ws.setDatabaseEnabled(true);
		  ws.setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
	}
	
	/**
	 * Calls performRefresh with no URL and leaves the choice of what to reload to the wrapper.
	 * refreshActivity from Refreshable uses this method.
	 */
	protected void reLoad() {
		mPullRefreshWebView.performRefresh();
	}

	@Override
	public void refreshActivity() {
		reLoad();
	}

	class MyWebViewClient extends WebViewClient {

		/**
		 * Every navigation is loaded in this same WebView. Returning true tells the system not to
		 * handle the URL itself.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

			LogUtil.logDebug("webkit error. no=" + errorCode + " desc="
					+ description);

			// On any non-zero error code, a network toast appears and the view switches to
			// about:blank. sWebUrl is then handed back to the wrapper, whose current page was just
			// replaced by the blank one.
			if (errorCode != 0) {
				CToast.makeText(BaseSubscribeActivity.this,
						R.string.login_toast_network_failed, Toast.LENGTH_SHORT)
						.show();
				view.loadUrl("about:blank");
				if (mPullRefreshWebView != null) {
					mPullRefreshWebView.setUrl(sWebUrl);
				}
			}
		}

		@Override
		public void onPageStarted(final WebView view, String url, Bitmap favicon) {
			// Each page start schedules a check 20 s later. If progress is then between 1 and 29,
			// loading stops and a too-slow toast appears. Progress 0 or anything from 30 upward
			// leaves the page alone; for example, 25 stops the load and 30 does not.
			Runnable run = new Runnable() {
				@Override
				public void run() {
					final int progress = view.getProgress();
					if (view != null && progress > 0 && progress < 30) { // 20s内加载进度小于30
						try {
							view.stopLoading();
							CToast.makeText(BaseSubscribeActivity.this,
									R.string.webview_toast_network_is_too_slow,
									Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							LogUtil.getInstance().errorToDb(e.getMessage());
						}
					}
				}
			};
			loadUrlTimeoutHandler.postDelayed(run, 20 * 1000);
			super.onPageStarted(view, url, favicon);
		}
	}

	/**
	 * Created during construction, so it posts to the thread that built the activity.
	 */
	private Handler loadUrlTimeoutHandler = new Handler();

	/**
	 * Codes handled by mHandler. Code 1 carries a requestId and a CGI response. Code 2 is the
	 * literal value onActivityResult sends. getVersion sends 1 + 100 = 101, which reaches the case
	 * 101 branch.
	 */
	private static final int MESSAGE_RELOAG_JSMETHOD = 0x001;
	private static final int MESSAGE_RELOAG_AFTERSHARE = 0x002;

	/**
	 * Dialog ids 0 and 1 each build an alert with a fixed message and a confirm button that only
	 * dismisses it. Any other id returns null.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		final Activity activity = this;
		switch (id) {
		case 0:
			return DialogBuilder.buildAlertDialog(
					activity,
					R.string.confirm_head_title,
					"没有安装微信",
					R.string.confirm,
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}

					});
		case 1:
			return DialogBuilder.buildAlertDialog(
					activity,
					R.string.confirm_head_title,
					"微信版本不支持此功能",
					R.string.confirm,
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}

					});
		}
		return null;
	}

	@Override
	protected void onStop() {
		// Runs each time the activity stops. clearCache(false) empties the in-memory cache but
		// keeps disk files.
		if (mWebView != null) {
			mWebView.clearCache(false);
			mWebView.destroyDrawingCache();
			mWebView.freeMemory();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The views are detached from their containers before the WebView is destroyed. Nulling
		// the handlers makes the bridge methods that check mRunJsCallHandler, and handleError,
		// skip their posts after destruction.
		super.onDestroy();
		if (mWebView != null) {
			mWebView.clearFormData();
			mWebView.clearView();
			mWebView.clearHistory();
			mWebView.clearMatches();
			mWebView.clearCache(false);
			mWebView.destroyDrawingCache();
			mWebView.freeMemory();
			mWebContainer.removeAllViews();
			mTopBarWidget.removeAllViews();
			mWebView.destroy();
			if(mPullRefreshWebView!=null){
				mPullRefreshWebView.removeAllViews();
				mPullRefreshWebView = null;
			}
			mWebView = null;
		}

		tvTipsText = null;
		ivTipsIcon = null;

		mTopBarWidget = null;
		rl_tips = null;
		mRes = null;

		mRunJsCallHandler = null;
		mControllHandler = null;

		mHideCommentSuccRunnable = null;

		System.gc();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		LogUtil.logDebug("request333:" + requestCode
				+ " result:" + resultCode);
		// Result 103 is passed up to this activity's own caller, and this screen closes as well.
		if (resultCode == 103) {
			setResult(103);
			finish();
		} else {
			// The page load that the apply=1 link path skipped happens here if it has not happened
			// yet.
			if (!loadUrlFlag) {
				loadWebUrlInStatus();
			}
			String info = "";
			// A null result intent shows no tip at all.
			if (intent != null) {
				// Success text is used only for result 0. Requests 100, 101 and 102 prefix the
				// comment, add-subscribe and share labels. Other requests, such as 0 from the
				// detail pages, append the code: result 5 gives the fail text followed by "5".
				String status = mRes.getString(resultCode == 0 ? R.string.success
						: R.string.fail);

				switch (requestCode) {
				case 100:
					info = mRes.getString(R.string.comment) + status;
					break;
				case 101:
					info = mRes.getString(R.string.addsubscribe) + status;
					if (resultCode == 0) {
						Bundle bundle = new Bundle();
						bundle.putString("id", intent.getStringExtra("id"));
						bundle.putString("type", "subscribe");
						bundle.putInt("status", resultCode);
						bundle.putInt("requestcode", 101);
						// what = 2 equals MESSAGE_RELOAG_AFTERSHARE, so mHandler notifies the page
						// about the new subscription.
						Message msg = new Message();
						msg.setData(bundle);
						msg.what = 2;
						mHandler.sendMessage(msg);
					}
					break;
				case 102:
					info = mRes.getString(R.string.share) + status;
					if (resultCode == 0) {
						StatisticsManager.getInstance().incShareAppFeedsSucc();
						Bundle bundle = new Bundle();
						bundle.putString("id", intent.getStringExtra("id"));
						bundle.putString("type", "share");
						bundle.putInt("status", resultCode);
						bundle.putInt("requestcode", 102);
						Message msg = new Message();
						msg.setData(bundle);
						msg.what = 2;
						mHandler.sendMessage(msg);
					} else {
						StatisticsManager.getInstance().incShareAppFeedsFail();
					}
					break;
				default:
					info = status + String.valueOf(resultCode);
					break;
				}
				// Result -410604 on request 101 replaces the text with a fixed already-added
				// message. The icon stays the failure icon because the code is non-zero.
				if(resultCode == -410604 && requestCode == 101){
					info = "已经添加提醒";
				}
				displayTips(resultCode, info);
			}
		}
	}

	/**
	 * Posts bridge calls onto the UI thread. It is nulled in onDestroy, which turns later bridge
	 * posts into no-ops.
	 */
	private Handler mRunJsCallHandler = new Handler();

	/**
	 * Page scripts call these methods as AndroidPlat.*. Methods that touch views post through
	 * mRunJsCallHandler. getData, getVersion, reportEvent, getFlow and the delegating methods run
	 * their own logic directly on the calling thread.
	 */
	protected final class RunFromJavaScript {
		public void toActivity(final String param) {
			WebViewJSInterfaceManager.gotoActivity(param,
					BaseSubscribeActivity.this, getCurrentExtras());
		}

		public void finishCurrent() {
			WebViewJSInterfaceManager.finishCurrent(BaseSubscribeActivity.this);
		}

		public void sync() {
			WebViewJSInterfaceManager.runSync();
		}
		
		public void incReportSubType(int subType){
			WebViewJSInterfaceManager.incReportSubType(subType);
		}
		
		public void shareToWX(final String param) {
			WebViewJSInterfaceManager.shareToWX(param,
					BaseSubscribeActivity.this, getCurrentExtras());
		}

		/**
		 * Only one dialog is kept. Each showLoading(false) call replaces the reference, so a close
		 * cancels only the newest dialog.
		 */
		CProgressDialog progressDialog = null;
		
		public void showLoading(final boolean isClose, final String msg) {
			// The page calls this on the script bridge's thread; the dialog is made and shown on the UI thread.
			if (mRunJsCallHandler != null) {
				mRunJsCallHandler.post(new Runnable() {
					@Override
					public void run() {
						if (isClose) {
							if (progressDialog != null && progressDialog.isShowing()) {
								try {
									progressDialog.cancel();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} else {
							// Without an available network, a network-settings dialog is shown
							// instead of the loading dialog.
							if(NetUtil.hasAvailableNet()){
								// An empty message, or the literal text "undefined", falls back to
								// the default loading string.
								String s = TextUtils.isEmpty(msg) || msg.equals("undefined")
										? getResources().getString(R.string.network_data_loading) : msg;
								progressDialog = new CProgressDialog(BaseSubscribeActivity.this);
								progressDialog.setMessage(s);
								progressDialog.setIndeterminate(true);
								progressDialog.setCancelable(true);
								progressDialog.setCanceledOnTouchOutside(false);
								progressDialog.show();
							}else{
								DialogFactory.getFactory()
								.createSettingNetDialog(BaseSubscribeActivity.this, R.string.retry_after_check_network).show();
							}
				
						}
					}
				});
			}
		}
		
		/**
		 * Answers asynchronously through mHandler's case 101. For example, request id 7 with
		 * version code 42 runs onRequestFinish(7, 42). The request id is inserted unquoted, so it
		 * must already be a valid script expression.
		 */
		public void getVersion(String requestId){
			PhoneUtil phoneUtil = new PhoneUtil(BaseSubscribeActivity.this);
			int versionCode = phoneUtil.getCurrentVersionCode();
			Message msg = mHandler.obtainMessage();
			msg.what = MESSAGE_RELOAG_JSMETHOD+100;
			msg.obj = "javascript:platform.external.onRequestFinish("+requestId+", "+versionCode+")";
			mHandler.sendMessage(msg);
		}

		/**
		 * jsonData is read as a flat object, with each value read as a string. A parse error is
		 * logged, and the event is still reported with whatever pairs were collected before the
		 * error. The event is also reported when jsonData is empty.
		 */
		public void reportEvent(String event, String jsonData) {
			Map<String, String> props = new HashMap<String,String>();
			if (!TextUtils.isEmpty(jsonData)) {
				try {
					JSONObject data = new JSONObject(jsonData);
					JSONArray keys = data.names();
					for (int i = 0; i < keys.length(); i++) {
						String value = data.getString(keys.getString(i));
						props.put(keys.getString(i), value);
					}
				} catch (Exception e) {
					LogUtil.logError(e.getLocalizedMessage());
				}
			}
			ClickFlowManager.getInstance().reportEvent(event,props);
		}
		
		/**
		 * Dispatches on the trimmed cmd. A null cmd or an unknown command does nothing.
		 */
		public void toPage(final String cmd, final String param) {
			if (mRunJsCallHandler != null) {
				mRunJsCallHandler.post(new Runnable() {
					@Override
					public void run() {
						LogUtil.logDebug("url:" + cmd
								+ " request:" + param);
						if (cmd != null) {
							String cmdNew = cmd.trim();
							if (cmdNew.equals("sharetofriends")) {
								shareToFriends(param);
							} else if (cmdNew.equals("addcomment")) {
								addComment(param);
							} else if (cmdNew.equals("addsubscribe")) {
								addSubscribe(param);
							} else if (cmdNew.equals("subscribedetail")) {
								toSubscribeDetail(param);
							} else if (cmdNew.equals("feedsdetail")) {
								toFeedsDetail(param);
							} else if (cmdNew.equals("updatecal")) {
								WebViewJSInterfaceManager.runSync();
							} else if (cmdNew.equals("subscribe")) {
								toHotInfo(param);
							}
						}
					}
				});
			}
		}

		/**
		 * Shows the text in the tip banner and hides it after 2 s. The icon keeps whatever image
		 * it last had.
		 */
		public void alert(final String str) {
			if (mRunJsCallHandler != null) {
				mRunJsCallHandler.post(new Runnable() {
					@Override
					public void run() {
						LogUtil.logDebug("alert:" + str);
						inflateTipsIfNeeded();
						tvTipsText.setText(str);
						rl_tips.setVisibility(View.VISIBLE);
						mControllHandler.postDelayed(
								mHideCommentSuccRunnable, 2000);
					}
				});
			}
		}

		/**
		 * Shows msg in the same way as alert, leaving the icon unchanged.
		 */
		public void onError(final int code, final String msg) {
			if (mRunJsCallHandler != null) {
				mRunJsCallHandler.post(new Runnable() {
					@Override
					public void run() {
						LogUtil.logDebug("onError:" + msg);
						inflateTipsIfNeeded();
						tvTipsText.setText(msg);
						rl_tips.setVisibility(View.VISIBLE);
						mControllHandler.postDelayed(
								mHideCommentSuccRunnable, 2000);
					}
				});
			}
		}

		public void displayTip(final int resultCode, final String param) {
			if (mRunJsCallHandler != null) {
				mRunJsCallHandler.post(new Runnable() {
					@Override
					public void run() {
						displayTips(resultCode, param);
					}
				});
			}
		}

		public int[] getFlow() {
			return WebViewJSInterfaceManager.getFlow();
		}

		/**
		 * Waits 3000 ms when no skey exists yet, and 0 ms otherwise. Every key of the param object
		 * except "src" becomes a form pair; for example, {"a":"1","src":"x"} posts a=1. A
		 * logged-out user goes to login and no request is made. Malformed JSON only prints a stack
		 * trace, and the page gets no callback.
		 */
		public void getData(final String requestId, final String url,
				final String param) {
			LogUtil.logDebug("RunFromJavaScript:getData:requestId:" + requestId + " url:"
					+ url + " request:" + param);
			long needwait = 0;
			if (WTLoginManager.getInstance().getSkey() == null) {
				needwait = 3000l;
			}
			
			if (mRunJsCallHandler != null) {
				mRunJsCallHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						LogUtil.logDebug("RunFromJavaScript:requestId:" + requestId + " url:"
								+ url + " request:" + param);
						try {
							JSONObject json = new JSONObject(param);

							ArrayList<MSFNameValuePair> nameValuePairs = new ArrayList<MSFNameValuePair>();

							JSONArray jsonarray = json.names();
							for (int i = 0; jsonarray != null && i < jsonarray.length(); i++) {
								String s = jsonarray.getString(i);
								if (!s.equals("src")) {
									nameValuePairs
											.add(new MSFNameValuePair(s, json
													.getString(s)));
								}

							}

							if (!WTLoginManager.getInstance().hasLogined())
							{
								goToLogin();
								return;
							}
							CGIHelper.getHelper().comPostCCGI(url, nameValuePairs,
									new HttpRequestlistener() {

										@Override
										public void handleResponse(String response, long coseTime) {

											Bundle bundle = new Bundle();
											bundle.putString("requestId", requestId);
											bundle.putString("response", response);
											Message msg = new Message();
											msg.setData(bundle);
											// The response is spliced raw into the onRequestFinish
											// call, so it must be valid script text, for example
											// JSON.
											msg.what = MESSAGE_RELOAG_JSMETHOD;
											mHandler.sendMessage(msg);
										}

										@Override
										public void handleError(final String msg) {
											if (mControllHandler != null) {
												mControllHandler.post(new Runnable() {
													@Override
													public void run() {
														if (msg
																.equals(HttpConnection.ERROR_NEED_LOGIN)) {
															goToLogin();
														}
													}
												});
											}
										}
									});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, needwait);
			}
		}

	}

	
	/**
	 * Returns mIntent's own extras, which are null when the intent has none. A new empty Bundle is
	 * returned only when mIntent is null.
	 */
	private Bundle getCurrentExtras() {
		Bundle extras = new Bundle();
		if (mIntent != null) {
			extras = mIntent.getExtras();
		}
		return extras;
	}

	/**
	 * findViewById finds the ViewStub only until it is inflated, because inflating replaces the
	 * stub. Later calls therefore skip this block and keep the fields already set.
	 */
	private void inflateTipsIfNeeded() {
		ViewStub stub = (ViewStub) findViewById(R.id.vsLeftTips);
		if (stub != null) {
			stub.inflate();
			tvTipsText = (TextView) findViewById(R.id.left_tips_text);
			ivTipsIcon = (ImageView) findViewById(R.id.left_tips_icon);
			rl_tips = (RelativeLayout) findViewById(R.id.left_tips);
		}
	}

	/**
	 * The icon shows success only for code 0. Every call posts its own hide 2000 ms later.
	 */
	private void displayTips(int resultCode, String info) {
		inflateTipsIfNeeded();

		ivTipsIcon
				.setBackgroundResource(resultCode == 0 ? R.drawable.left_tips_icon_succ
						: R.drawable.left_tips_icon_fail);
		tvTipsText.setText(info);
		rl_tips.setVisibility(View.VISIBLE);
		mControllHandler.postDelayed(mHideCommentSuccRunnable, 2000);

	}

	private Handler mControllHandler = new Handler();
	private Runnable mHideCommentSuccRunnable = new Runnable() {
		@Override
		public void run() {
			// rl_tips is null before the stub is inflated and after onDestroy.
			if (rl_tips != null) {
				rl_tips.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Runs on the UI thread. It turns results into script calls on the page: code 1 answers
	 * getData, code 2 reports a share or subscribe result, and code 101 loads a ready-made
	 * javascript: URL.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LogUtil.logDebug(msg.what + "");
			switch (msg.what) {
			case MESSAGE_RELOAG_JSMETHOD: {
				Bundle bundle = msg.getData();
				if (mWebView != null) {
					mWebView.loadUrl("javascript:platform.external.onRequestFinish("
							+ bundle.getString("requestId")
							+ ", "
							+ bundle.getString("response") + ")");
				}
				break;
			}
			case MESSAGE_RELOAG_AFTERSHARE: {
				Bundle bundle = msg.getData();
				if (mWebView != null) {
					// getLocalClassName is compared with "view.DetailActivity". Detail pages get
					// dedicated callbacks: request 102 calls onShareFinish and request 101 calls
					// onSubscribeFinish with an empty object.
					if (getLocalClassName().equals("view.DetailActivity")) {
						// 详情页使用单独的回调
						try {
							int requestcode = bundle.getInt("requestcode");
							if (requestcode == 102) {
								mWebView.loadUrl("javascript:platform.external.onShareFinish()");
							} else if (requestcode == 101) {
								mWebView.loadUrl("javascript:platform.external.onSubscribeFinish('{}')");
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// Other pages receive addOperator with a JSON string. For example, type
						// "subscribe", id 12 and status 0 give {"type":"subscribe", "id":12,
						// "uin":<uin>, "status":0}. The id and uin are unquoted, so they must be
						// numeric.
						String s = "javascript:platform.external.addOperator('{\"type\":\""
								+ bundle.getString("type")
								+ "\", \"id\":"
								+ bundle.getString("id")
								+ ", " + "\"uin\":"
								+ WTLoginManager.getInstance().getUin()
								+ ", " + "\"status\":"
								+ bundle.getInt("status") + "}')";
						mWebView.loadUrl(s);
					}
				}
				break;
			}
			case 101:{
				String url = msg.obj.toString();
				try {
					mWebView.loadUrl(url);
				} catch (Throwable e) {
					LogUtil.logError(e.getMessage());
				}
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Passes along the app-wide from-weixin flag so the share code knows the entry point.
	 */
	private void shareToFriends(final String param) {
		boolean fromWeixin = AppContext.getApp().isFromWeixin();
		WebViewJSInterfaceManager.shareToFriends(param, BaseSubscribeActivity.this,
				getCurrentExtras(), fromWeixin);
	}

	/**
	 * param must contain "id". Without it, the JSONException is printed and nothing opens. The
	 * result comes back as request 100.
	 */
	private void addComment(final String param) {
		try {
			JSONObject json = new JSONObject(param);
			Intent intent = new Intent(this, CreateComment.class);
			intent.putExtra("id", json.getString("id"));
			startActivityForResult(intent, 100);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * id, title and time are required. A missing type is only logged. The result comes back as
	 * request 101.
	 */
	private void addSubscribe(final String param) {
		try {

			JSONObject json = new JSONObject(param);
			Intent intent = new Intent(this, SubscribeEventAddActivity.class);
			intent.putExtra("id", json.getString("id"));
			intent.putExtra("title", json.getString("title"));
			intent.putExtra("time", json.getString("time"));
			try {
				intent.putExtra("type", json.getString("type"));
			} catch(Exception e) {
				LogUtil.logError(e.getLocalizedMessage());
			}
			intent.putExtra("com.tencent.qqcalendar.util.ExtraVar.eventScope", eventScope);
			startActivityForResult(intent, 101);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The id key is matched case-insensitively, and the last match wins. Bad JSON, a missing id or
	 * a non-integer value returns null; for example, {"ID":"-3"} gives -3.
	 */
	public static Integer getSubcribeId(final String param){
		String id = null;
		try {

			JSONObject json = new JSONObject(param);
			JSONArray names = json.names();
			
			for (int i =0 ; i < names.length() ; i+=1) {
				String key = names.getString(i);
				if(key.equalsIgnoreCase("id")){
					id = json.getString(key);
				}
			}

		} catch(Exception e) {
			LogUtil.logError(e.getLocalizedMessage());
		}
		if(id!=null){
			try {
				int idInt = Integer.parseInt(id);
				return idInt;
			} catch(Exception e) {
			}
		}
		return null;
	}

	/**
	 * Needs a uin; when the uin is null, nothing happens. Every key becomes a query pair, with id
	 * renamed to subsid, and the values are not URL-encoded. For example, {"id":"12","x":"y"}
	 * gives "subsid=12&x=y&plat=2&uin=<uin>". A negative id is also reported to the click-flow
	 * manager. Request code 0 falls into the default branch of onActivityResult.
	 */
	private void toSubscribeDetail(final String param) {
		LogUtil.logDebug("toSubscribeDetail param:"+param);
		String uin = WTLoginManager.getInstance().getUin();
		if (uin != null) {
			try {

				JSONObject json = new JSONObject(param);
				JSONArray names = json.names();
				String s = "";
				for (int i = 0; i < names.length(); i += 1) {
					String name = names.getString(i);
					if (name.equals("id")) {
						name = "subsid=" + json.getString(name);
					} else {
						name = name + "=" + json.getString(name);
					}
					s = s + name + "&";
				}
				
				Integer idInt = getSubcribeId(param);
				if(idInt != null && idInt < 0) {
					ClickFlowManager.getInstance().reportEvent(this, idInt, null);
				}

				s = s + "plat=2" + "&" + "uin=" + uin;
				Intent i = new Intent();
				i.setClass(this, DetailActivity.class);
				i.putExtra(
						INTENT_URL,
						"http://subscribe.example/snsapp/app/bee/mobile/subs_detail.htm?"
								+ s);
				i.putExtra(INTENT_TITLE, "关注详情");
				i.putExtra("com.tencent.qqcalendar.util.ExtraVar.eventScope", eventScope);
				i.putExtra("_wxapi_basereq_transaction",
						mIntent.getStringExtra(
								"_wxapi_basereq_transaction"));
				LogUtil.logDebug("http://subscribe.example/snsapp/app/bee/mobile/subs_detail.htm?"
						+ s);
				startActivityForResult(i, 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Works like toSubscribeDetail but renames id to feedid, opens the feed detail page with a
	 * shorter title and reports no click-flow event.
	 */
	private void toFeedsDetail(final String param) {
		LogUtil.logDebug("toFeedsDetail param:"+param);
		String uin = WTLoginManager.getInstance().getUin();
		LogUtil.logDebug("uin:" + uin);
		if (uin != null) {
			try {

				JSONObject json = new JSONObject(param);
				JSONArray names = json.names();
				String s = "";
				for (int i = 0; i < names.length(); i += 1) {
					String name = names.getString(i);
					if (name.equals("id")) {
						name = "feedid=" + json.getString(name);
					} else {
						name = name + "=" + json.getString(name);
					}
					s = s + name + "&";
				}

				s = s + "plat=2" + "&" + "uin=" + uin;

				Intent i = new Intent();
				i.setClass(this, DetailActivity.class);
				i.putExtra(INTENT_URL,
						"http://subscribe.example/snsapp/app/bee/mobile/feed_detail.htm?"
								+ s);

				LogUtil.logDebug("http://subscribe.example/snsapp/app/bee/mobile/feed_detail.htm?"
						+ s);

				i.putExtra(INTENT_TITLE, "详情");
				i.putExtra("com.tencent.qqcalendar.util.ExtraVar.eventScope", eventScope);
				i.putExtra("_wxapi_basereq_transaction",
						mIntent.getStringExtra(
								"_wxapi_basereq_transaction"));
				startActivityForResult(i, 0);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens LeftScreenActivity with login required, unless this instance already is a
	 * LeftScreenActivity. param is not read.
	 */
	protected void toHotInfo(final String param) {
		if (!getClass().getSimpleName().equals("LeftScreenActivity")) {
			IntentBuilder builder = new IntentBuilder(mIntent);
			builder.from(this).to(LeftScreenActivity.class).needLogin();
			startActivity(builder.build());
		}
	}

}
