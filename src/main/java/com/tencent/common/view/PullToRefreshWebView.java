package com.tencent.common.view;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * A refresh loads the URL given to performRefresh or setUrl since the last refresh, or else
 * reloads the page shown; the header hides when the page has loaded.
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {
	private String mUrl;

	public PullToRefreshWebView(Context context, Mode mode) {
		super(context, mode);
	}

	@Override
	protected WebView createRefreshableView(Context context) {
		WebView webView = new WebView(context);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					onRefreshComplete();
				}
			}
		});
		return webView;
	}

	@Override
	protected boolean isReadyForPull() {
		return getRefreshableView().getScrollY() == 0;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public void performRefresh(String url) {
		mUrl = url;
		performRefresh();
	}

	@Override
	protected void onRefresh() {
		if (mUrl != null) {
			getRefreshableView().loadUrl(mUrl);
			mUrl = null;
		} else {
			getRefreshableView().reload();
		}
		super.onRefresh();
	}
}
