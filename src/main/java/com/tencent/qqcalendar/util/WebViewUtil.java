package com.tencent.qqcalendar.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.tencent.qqcalendar.manager.PropertyManager;

public class WebViewUtil {

	/**
	 * The app's QUA (client, version and channel), added to the web view's user agent and sent
	 * as the Q-UA header.
	 */
	public static String getCustomUserAgentString() {
		return PropertyManager.getInstance().getWnsQua();
	}

	/**
	 * 打开浏览器下载
	 */
	public static DownloadListener getDownloadListener(final Activity activity) {
		return new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
					String mimetype, long contentLength) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		};
	}
}
