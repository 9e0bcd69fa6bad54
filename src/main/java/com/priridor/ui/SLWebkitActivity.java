/*
 * Shows a web page in an in-app WebView. onCreate reads the url, title and action-button flag from
 * the launching Intent, and finishes at once when the url is null or empty. Every page load goes
 * through loadUrl: the first load and each link the user follows. loadUrl adds an extra request
 * header and asks the app's remote-resource store for the same url; when that request completes
 * and the file exists, it copies the stored file into the cache directory. SLWebViewClient enables
 * the back and forward buttons only when the WebView history allows them, and onDestroy tears the
 * WebView down.
 */
package com.priridor.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tencent.common.view.dialog.CToast;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.util.AppContext;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.util.WebViewUtil;
import com.tencent.qqcalendar.view.BaseActivity;
import com.tencent.qqcalendar.view.TopBarWidget;
import com.priridor.resource.RemoteResource;
import com.priridor.resource.ResourceListener;
import com.priridor.wtlogin.WTLoginManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class SLWebkitActivity extends BaseActivity{
	private static final String TAG = "SLWebkitActivity";
	
	public static final String TAG_URL="url";
	public static final String TAG_TITLE="title";
	/**
	 * The top-bar action button stays visible, and opens the feedback page, only when this extra
	 * holds exactly the string "true".
	 */
	public static final String TAG_SHOW_ACTION_BTN = "actionbtn";
	
	protected TextView mTitleText = null;
	/**
	 * Set only when a non-empty url was supplied; it stays null when onCreate finishes early.
	 */
	protected WebView mWebView = null;
	protected ImageButton mReloadBtn = null;
	/**
	 * The history buttons start disabled, and SLWebViewClient.onPageFinished re-evaluates them
	 * after each load.
	 */
	protected ImageButton mPrevBtn = null;
	private TopBarWidget topBarWidget = null;
	protected ImageButton mNextBtn = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webkit);
		//添加返回按钮监听
		addBackClickListener(new BackBtnListener());
		// The top bar is looked up before the flag check because the else branch needs it to hide
		// the action button.
		topBarWidget = (TopBarWidget)findViewById(R.id.webkit_title_bar);
		//添加举报&反馈按钮监听
		String showActionBtn  = getIntent().getStringExtra(TAG_SHOW_ACTION_BTN);
		// A missing extra, or any value other than exactly "true", hides the button.
		if(showActionBtn != null && showActionBtn.equals("true")){
			addTopbarActionListener(new CommentFeedBackBtnListener());			
		}else{
			topBarWidget.hideActionBtn();
		}
		//标题
		String title=getIntent().getStringExtra(TAG_TITLE);
		if(title!=null)
		{
			setTopbarTitle(title);
		}
		String url=getIntent().getStringExtra(TAG_URL);
		// An empty url counts as missing, so the activity closes without creating the WebView or
		// wiring the buttons.
		if(url!=null&&!url.equals(""))
		{
			//创建webview和控件
			mWebView = (WebView) findViewById(R.id.webkit);
			// Settings, client and download listener are set before the first load so that they
			// already apply to it.
			initWebViewSetting();
			mWebView.setWebViewClient(new SLWebViewClient());
			// Downloads are not handled in-app: the url goes to whichever activity handles
			// ACTION_VIEW for it, as the original comment notes a browser.
			mWebView.setDownloadListener(new DownloadListener() {
				
				@Override
				public void onDownloadStart(String url, String userAgent,
						String contentDisposition, String mimetype,
						long contentLength) {
					//打开浏览器下载
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
			});
			loadUrl(mWebView, url);
	
			mReloadBtn = (ImageButton) findViewById(R.id.webkit_refresh_btn);
			mReloadBtn.setOnClickListener( new ReloadBtnListener());
			
			mPrevBtn = (ImageButton) findViewById(R.id.webkit_prev_btn);
			mPrevBtn.setOnClickListener(new PrevBtnListener());
			// Stays disabled until the first onPageFinished reports that there is history to go
			// back to.
			mPrevBtn.setEnabled(false);
			
			mNextBtn = (ImageButton) findViewById(R.id.webkit_next_btn);
			mNextBtn.setOnClickListener(new NextBtnListener());
			mNextBtn.setEnabled(false);
		}
		else
		{
			finish();
		}
	}
	
	//webview初始化
	private void initWebViewSetting(){
		// Any exception from these calls is swallowed, so a failure part way leaves the later
		// settings at their defaults.
		try{
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// The custom string is appended after a space, so the WebView's stock user agent stays at
		// the front.
		String userAgentStr = mWebView.getSettings().getUserAgentString()+" "+getCustomUserAgentString();
		mWebView.getSettings().setUserAgentString(userAgentStr);
		initWebViewCache(mWebView.getSettings());
		}catch(Exception e){
		}
	}

	
	@Override
	protected void onDestroy() {
		// recycleWebView dereferences mWebView, which is still null when onCreate finished for a
		// missing url; the catch covers that case as well.
		try{
			recycleWebView();
		}catch(Exception e){
			//防止webview退出出错导致运行时异常崩溃
		}
		super.onDestroy();
	}
	
	//webview资源回收
	private void recycleWebView(){
		// Loading about:blank replaces the current page before the caches, history and find
		// matches are cleared. clearCache(false) drops only the in-memory cache and keeps disk
		// files. The field is nulled after destroy so the destroyed instance is not reused.
		mWebView.setWebChromeClient(null);
		mWebView.loadUrl("about:blank");
		mWebView.clearCache(false);
		mWebView.clearHistory();
		mWebView.clearMatches();
		mWebView.destroyDrawingCache();
		mWebView.freeMemory();
		mWebView.destroy();
		mWebView = null;
	}
	
	//初始化webview缓存
	private void initWebViewCache(WebSettings ws){
		ws.setDomStorageEnabled(true);
        ws.setAppCacheEnabled(true);
        // 1024 * 1024 bytes caps the app cache at 1 MiB.
        ws.setAppCacheMaxSize(1024 * 1024);
        // Both paths are built from the package name under /data/data/, pointing at the app's own
        // cache and databases directories.
        String appCachePath = "/data/data/" + AppContext.getApp().getPackageName() + "/cache/";
        ws.setAppCachePath(appCachePath);
        ws.setDatabaseEnabled(true);
        String databasePath = "/data/data/" + AppContext.getApp().getPackageName() + "/databases/";
        ws.setDatabasePath(databasePath);
	}
	
	/**
	 * The three history listeners act on mWebView directly; they are attached only in the onCreate
	 * branch that creates mWebView.
	 */
	class NextBtnListener implements View.OnClickListener
    {
        public void onClick(View v)
        {
        	mWebView.goForward();
        }
    }
    
    class PrevBtnListener implements View.OnClickListener
    {
        public void onClick(View v)
        {
        	mWebView.goBack();
        }
    }
    
    class ReloadBtnListener implements View.OnClickListener
    {
        public void onClick(View v)
        {
        	mWebView.reload();
        }
    }
	
	class BackBtnListener implements View.OnClickListener
    {
        public void onClick(View v)
        {
           // Closing the activity leads to onDestroy, which releases the WebView.
           finish();
        }
    }
	
	//举报&反馈按钮监听
	class CommentFeedBackBtnListener implements View.OnClickListener
    {
        public void onClick(View v)
        {
            // Opens a second instance of this activity on the feedback url. No TAG_SHOW_ACTION_BTN
            // extra is set, so that instance hides its own action button.
            Intent i = new Intent();
            i.setClass(SLWebkitActivity.this, SLWebkitActivity.class);
            i.putExtra(TAG_URL, getCommentFeedBackUrl());
            i.putExtra(TAG_TITLE, getResources().getString(R.string.comment_feedback_title));
            startActivity(i);
        }
    }
	
	 class SLWebViewClient extends WebViewClient {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs after every finished load, so the button state follows links, reloads and
				// history moves alike.
				if (view.canGoBack()) {
					mPrevBtn.setEnabled(true);
				} else {
					mPrevBtn.setEnabled(false);
				}

				if (view.canGoForward()) {
					mNextBtn.setEnabled(true);
				} else {
					mNextBtn.setEnabled(false);
				}
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Each link is sent back through loadUrl so it also gets the extra header and the
				// remote-resource copy; returning true tells the WebView the navigation was
				// handled here.
				loadUrl(view, url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				String alert = null;
				LogUtil.d("webkit error. no=" + errorCode);
				// Only -2 (host lookup) and 400 produce a toast; all other codes are just logged
				// above.
				switch (errorCode) {
				case -2:// ERROR_HOST_LOOKUP:
					alert = "没有网络";
					CToast.makeText_2(SLWebkitActivity.this, alert, 1).show();
					break;
				case 400:
					alert = "没有网络";
					CToast.makeText_2(SLWebkitActivity.this, alert, 1).show();
					break;
				}
			}
		}
	 
	//得到自定义UA字符串
    private String getCustomUserAgentString() {
        return WebViewUtil.getCustomUserAgentString();
    }
    
    //将src文件复制到dst中
    private void copy(File src,File dst){
    	// Streams src into dst in 1024-byte chunks; on failure the stack trace is printed and
    	// whatever was already written stays in dst. Each stream is closed in its own try, so an
    	// error closing the input still lets the output close.
    	InputStream in=null;
    	OutputStream out=null;
    	try{
	    	in=new FileInputStream(src);
	    	out=new FileOutputStream(dst);
	    	//读入原文件
	    	byte[] buffer=new byte[1024];
	    	int len;
	    	while((len=in.read(buffer))>0){
	    		out.write(buffer, 0, len);
	    	}
    	}catch(Exception e){
    		e.printStackTrace();
    	}finally{
    		try{
    			if(in!=null){
    				in.close();
    			}
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    		try{
    			if(out!=null){
    				out.close();
    			}
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    	}
    }
    
    private void loadUrl(WebView view, String url) {
		try {
			// Looks up the loadUrl(String, Map) overload by reflection; if the lookup or the call
			// throws, the catch falls back to the plain one-argument loadUrl, which sends no extra
			// header.
			Method m = view.getClass().getMethod("loadUrl", new Class[] { String.class, Map.class });
			if (m != null) {
				HashMap<String, String> headers = new HashMap<String, String>();
				// The single header carries the same custom string that initWebViewSetting appends
				// to the user agent.
				headers.put("Q-UA", getCustomUserAgentString());
				m.invoke(view, new Object[] { url, headers });
			}
		} catch (Exception e) {
			e.printStackTrace();
			view.loadUrl(url);
		}
		//remote
		final RemoteResource remoteResource = AppContext.getApp().getRemoteResource();
		final Uri debugUri=Uri.parse(url);
		final File src=new File("/data/data/com.tencent.qqcalendar/app_remote/"+Uri.encode(url));
		final File dst=new File(getCacheDir(),Uri.encode("qqcalendar_debug_"+url+".html"));
		remoteResource.requestResource(debugUri, new ResourceListener() {
			@Override
			public void onComplete() {
				// The copy happens only if the store reports the file present once the request
				// completes.
				if(remoteResource.fileExists(debugUri)){
					copy(src,dst);
					LogUtil.d("COPY wap file from: "+src.getAbsolutePath());
					LogUtil.d("to: "+dst.getAbsolutePath());
				}
			}
		});
	}
    
    private String getCommentFeedBackUrl(){
    	// String.format inserts the current session id into the sid parameter as-is; a null sid
    	// becomes the text "null".
    	String sId = WTLoginManager.getInstance().getCurrentUserSid();
    	String sUrl = String.format("https://wap.feedback.example/g/s?aid=wapsupport&fid=900&sid=%s",sId);
    	return sUrl;
    }
}
