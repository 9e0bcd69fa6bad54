/*
 * Handles the URL-push command with a custom-layout notification holding the alert text and
 * current time, like the care reminder, using a time-based notify ID. process() fills the
 * RemoteViews, builds the notification info, and only then calls getToIntent. getToIntent picks
 * the tap target from the message: the external browser, an in-app web view, or the subscribe page
 * with or without its top bar. When any needed field is missing or malformed before that choice,
 * the tap target stays the base MainActivity intent.
 */
package com.tencent.qqcalendar.notification.processor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.tencent.domain.notice.NoticeManager;
import com.tencent.domain.notice.notification.SystemNotificationInfo;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.util.DateUtil;
import com.tencent.qqcalendar.util.FlagUtil;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.view.BaseSubscribeActivity;
import com.priridor.ui.SLWebkitActivity;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlNotificationProcessor extends BaseNotificationProcessor {
	/**
	 * Built once in the constructor and filled per message in processUrlNotification.
	 */
	private RemoteViews mRemoteviews;

	public UrlNotificationProcessor(Context context, JSONObject json) {
		super(context, json);
		LogUtil.d("UrlNotificationProcessor");
		mRemoteviews = new RemoteViews(context.getPackageName(),
				R.layout.notification_reminds);

	}

	@Override
	protected Intent getToIntent() {
		// The MainActivity intent is kept as the fallback for every failure path below.
		Intent intent = super.getToIntent();

		try {
			// Without "url_android" the tap opens MainActivity.
			if (json.has("url_android")) {
				String url = json.getString("url_android");
				if (url != null) {
					// 内部
					boolean bInternal = json.getString("inside_android").equals(
							"1");
					// "inside_android", "title_android" and "m" are all read even for an external
					// URL, so a missing one throws into the empty catch and leaves the
					// MainActivity intent.
					String title = json.getString("title_android");

					// 解析m字段决定跳转方式
					int m = json.getInt("m");
					// Any value of "inside_android" other than "1" opens the URL in the system's
					// ACTION_VIEW handler.
					if (!bInternal) {
						// 打开浏览器
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					} else {
						intent = new Intent();
						// When FlagUtil.IsAuthorized(m) is false the URL opens in
						// SLWebkitActivity; when it is true the subscribe page opens, with the
						// title, or with "hide_top_bar" set to "true" when
						// FlagUtil.IsFullScreen(m) holds.
						if (!FlagUtil.IsAuthorized(m)) {
							intent.setClass(context, SLWebkitActivity.class);
							intent.putExtra("url", url);
						} else if (FlagUtil.IsAuthorized(m)) {
							if (!FlagUtil.IsFullScreen(m)) {
								intent.setClass(context,
										BaseSubscribeActivity.class);
								intent.putExtra("url", url);
								intent.putExtra("title", title);
							} else {
								intent.setClass(context,
										BaseSubscribeActivity.class);
								intent.putExtra("hide_top_bar", "true");
								intent.putExtra("url", url);
							}
						}

					}

				}
			}
		} catch (Exception e) {
		}

		// The flags are added to whichever intent was chosen, including the browser and fallback
		// intents.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// The "flow" extra comes from "appid" and is added only when it is non-empty, as in the
		// care processor.
		String imeiHash = getFlowId(json);
		if (!TextUtils.isEmpty(imeiHash))
			intent.putExtra("flow", imeiHash);

		return intent;
	}

	/*
	 * 读取 appid 字段作为 flow 参数
	 */
	private String getFlowId(JSONObject json) {
		String flow = null;
		try {
			if (json != null) {
				if (json.has("appid"))
					flow = json.getString("appid");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			flow = null;
		}

		return flow;
	}

	@Override
	public void process() {
		try {
			processUrlNotification(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void processUrlNotification(JSONObject json) throws JSONException {
		// A null message posts nothing.
		if (json == null)
			return;
		LogUtil.d("processUrlNotification " + json.toString());
		String alert = null;
		try {
			// A missing alert throws; the inner catch prints it and no notification is posted.
			alert = json.getString("alert_android");
			mRemoteviews.setTextViewText(R.update_id.tvRemindTitle, alert);
			mRemoteviews.setTextViewText(R.update_id.tvRemindTime, DateUtil
					.formatDate(Calendar.getInstance(), "HH:mm"));

			SystemNotificationInfo systemNotificationInfo = getSystemNotificationInfo(json);
			systemNotificationInfo.setContentView(mRemoteviews);
			systemNotificationInfo.setText(alert);
			// The low 32 bits of the clock give each URL push its own entry instead of replacing
			// the last one.
			systemNotificationInfo.setNotifyId((int) System.currentTimeMillis());
			// getToIntent runs here, after the content view and the ID are set.
			NoticeManager noticeManager = getNoticeManagerFactory().create(context, getSoundString(json), systemNotificationInfo, getToIntent());

			noticeManager.notice();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
