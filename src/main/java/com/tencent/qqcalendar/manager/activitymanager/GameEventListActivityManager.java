/*
 * Chooses a tip strategy for a game's event list screen from three facts: whether a WAP URL
 * exists, whether the app has an Android version, and whether an Android install package is
 * recorded. init must run first: it stores the app and the download listener and asks
 * GameHandlerFactory for one IGameHandler. getTipText, getAppTipView and installedAndroidVersion
 * then delegate to or inspect that handler. The handlers are inner classes, so they use the outer
 * getString, appObject and installAppListener.
 */
package com.tencent.qqcalendar.manager.activitymanager;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.pojos.Application;
import com.tencent.qqcalendar.util.AppContext;
import com.tencent.qqcalendar.util.DateUtil;
import com.tencent.qqcalendar.view.GameEventListActivity;

import java.util.Calendar;
import java.util.Date;

public class GameEventListActivityManager {

	/**
	 * Implementations return null or empty text when no tip text applies, and null from
	 * getAppTipView when no tip row is shown.
	 */
	private static interface IGameHandler {
		public String getTipText();

		public View getAppTipView(Application appObject, Context context, BaseExpandableListAdapter adapter);
	}

	/**
	 * A WAP-only game needs no tip, so both methods return null.
	 */
	private class OnlyWapHandler implements IGameHandler {

		@Override
		public String getTipText() {
			return null;
		}

		@Override
		public View getAppTipView(Application appObject, Context context, BaseExpandableListAdapter adapter) {
			return null;
		}

	}

	private class NoWapNoAndroidHandler implements IGameHandler {

		@Override
		public String getTipText() {
			return getString(R.string.no_wap_version_and_no_app_version);
		}

		@Override
		public View getAppTipView(Application appObject, Context context, BaseExpandableListAdapter adapter) {
			// Shows a fixed text-only tip for a game with neither version.
			LayoutInflater reader = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = reader.inflate(R.layout.just_text_app_tip, null);
			((TextView) view.findViewById(R.id.app_tip_text)).setText(R.string.no_wap_no_android_app_tip);
			return view;
		}

	}

	private class NoWapAndInstalledAndroidHandler implements IGameHandler {

		@Override
		public String getTipText() {
			return getString(R.string.click_to_android_version);
		}

		@Override
		public View getAppTipView(Application appObject, Context context, BaseExpandableListAdapter adapter) {
			return null;
		}

	}

	/**
	 * Tip text is empty here; the view explains the case by naming the app and offering a download
	 * link.
	 */
	private class NoWapAndNotInstalledAndroidHandler implements IGameHandler {

		@Override
		public String getTipText() {
			return "";
		}

		@Override
		public View getAppTipView(Application appObject, Context context, BaseExpandableListAdapter adapter) {
			LayoutInflater reader = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = reader.inflate(R.layout.text_and_link_app_tip, null);
			TextView text = (TextView) view.findViewById(R.id.app_tip_text);
			text.setText(appObject.getAppName() + getString(R.string.only_has_android_app_tip));
			TextView downloadText = (TextView) view.findViewById(R.id.app_tip_download_text);
			// The link runs the listener given to init.
			downloadText.setOnClickListener(installAppListener);
			return view;
		}

	}

	/**
	 * Base for games with both versions; it returns no tip, and subclasses override what they
	 * need.
	 */
	private class BothWapAndAndroidHandler implements IGameHandler {

		@Override
		public String getTipText() {
			return null;
		}

		@Override
		public View getAppTipView(Application appObject, Context context, BaseExpandableListAdapter adapter) {
			return null;
		}

	}

	private class BothWapAndInstalledAndroidHandler extends BothWapAndAndroidHandler {

		@Override
		public String getTipText() {
			// Text follows the stored preference: an Android preference shows the Android hint,
			// otherwise the base null yields empty text.
			return appObject.isPreferOpenWithAndroid() ? getString(R.string.click_to_android_version) : super.getTipText();
		}

		@Override
		public View getAppTipView(final Application appObject, Context context, final BaseExpandableListAdapter adapter) {
			LayoutInflater reader = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = reader.inflate(R.layout.choose_open_with_app_tip, null);
			final ToggleButton btn = ((ToggleButton) view.findViewById(R.id.click_to_open_app));
			// The toggle starts from the stored preference; each change writes the new preference
			// and notifies the adapter so the list, including the tip text, redraws.
			btn.setChecked(appObject.isPreferOpenWithAndroid());
			btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
					if (isChecked) {
						appObject.preferOpenWithAndroid();
					} else {
						appObject.preferOpenWithWap();
					}
					adapter.notifyDataSetChanged();
				}
			});
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping anywhere on the row flips the toggle, which in turn fires the change
					// listener above.
					btn.setChecked(!btn.isChecked());
				}
			});
			return view;
		}

	}

	/**
	 * Keeps the base null tip text and shows the app name with a download link.
	 */
	private class BothWapAndNotInstalledAndroidHandler extends BothWapAndAndroidHandler {

		@Override
		public View getAppTipView(Application appObject, Context context, BaseExpandableListAdapter adapter) {
			LayoutInflater reader = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = reader.inflate(R.layout.text_and_link_app_tip, null);
			TextView text = (TextView) view.findViewById(R.id.app_tip_text);
			text.setText(appObject.getAppName() + getString(R.string.has_android_app_tip));
			TextView downloadText = (TextView) view.findViewById(R.id.app_tip_download_text);
			downloadText.setOnClickListener(installAppListener);
			return view;
		}

	}

	private class GameHandlerFactory {

		/**
		 * Example: a WAP URL, an Android version and no installed package give
		 * BothWapAndNotInstalledAndroidHandler; no URL and no Android version give
		 * NoWapNoAndroidHandler.
		 */
		public IGameHandler getHandler(boolean hasWapVersion, boolean hasAndroidVersion, boolean installedAndroidVersion) {
			if (hasWapVersion && !hasAndroidVersion) {
				return new OnlyWapHandler();
			} else if (!hasWapVersion && !hasAndroidVersion) {
				return new NoWapNoAndroidHandler();
			} else if (hasWapVersion && hasAndroidVersion) {
				return installedAndroidVersion ? new BothWapAndInstalledAndroidHandler() : new BothWapAndNotInstalledAndroidHandler();
			} else if (!hasWapVersion && hasAndroidVersion) {
				return installedAndroidVersion ? new NoWapAndInstalledAndroidHandler() : new NoWapAndNotInstalledAndroidHandler();
			} else {
				return new NoWapNoAndroidHandler();
			}
		}
	}

	private IGameHandler handler;
	private GameEventListActivity.DownloadAppClickListener installAppListener;
	private Application appObject;

	public void init(String mAppURL, Application appObject, GameEventListActivity.DownloadAppClickListener installAppListener) {
		this.appObject = appObject;
		this.installAppListener = installAppListener;
		// A null or empty URL counts as no WAP version.
		boolean hasWapVersion = !TextUtils.isEmpty(mAppURL);
		boolean hasAndroidVersion = appObject.hasAndroidVersion();
		handler = new GameHandlerFactory().getHandler(hasWapVersion, hasAndroidVersion, hasInstallAndroidVersion());
	}

	public String getTipText() {
		String text = handler.getTipText();
		// Non-empty text is wrapped in full-width parentheses; null or empty text gives "".
		return TextUtils.isEmpty(text) ? "" : String.format("\uff08%s\uff09", text);
	}

	public String getDateString(Date date, Date curDate) {
		// Counts whole days by truncating the millisecond difference, not by calendar day: a date
		// 23 hours after curDate gives 0 and an empty string, 25 hours gives 1 and a friendly
		// date; any gap under a day in either direction gives 0.
		long diff = (date.getTime() - curDate.getTime()) / (86400000);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return diff == 0 ? "" : DateUtil.getFriendlyDate(cal);
	}

	private boolean hasInstallAndroidVersion() {
		// Installed means a non-empty install package name is recorded.
		return !TextUtils.isEmpty(appObject.getInstallAndroidPackage());
	}

	private String getString(int strId) {
		return AppContext.getAppResources().getString(strId);
	}

	public View getAppTipView(Context context, BaseExpandableListAdapter adapter) {
		View view = handler.getAppTipView(appObject, context, adapter);
		// A handler with no tip view passes null straight through.
		if (view == null) {
			return view;
		}
		try {
			// Limits tip text to 70% of the screen width, for example 756 px on a 1080 px screen;
			// any failure leaves the view unchanged.
			View textView = view.findViewById(R.id.app_tip_text);
			if (textView != null) {
				DisplayMetrics dm = context.getResources().getDisplayMetrics();
				((TextView) textView).setMaxWidth(dm.widthPixels * 7 / 10);
			}
		} catch (Exception e) {
		}
		return view;
	}

	public boolean installedAndroidVersion() {
		// True only for the two handlers chosen when an installed package is recorded.
		return handler instanceof NoWapAndInstalledAndroidHandler || handler instanceof BothWapAndInstalledAndroidHandler;
	}

}
