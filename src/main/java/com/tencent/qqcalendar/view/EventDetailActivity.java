/*
 * Shows a read-only view of one scheduled event, found by an event id and an occurrence time taken
 * from the launching intent. The annotated initActivity hook applies the wallpaper background and
 * sets the top bar action to open EventEditActivity for the same id. It then loads the event from
 * EventManager and fills in the title, time, ringtone, reminder and memo views. The background
 * attached at start is removed in onDestroy, and a back press calls backToApp before the normal
 * handling.
 */
package com.tencent.qqcalendar.view;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qqcalendar.BaseApp;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.lighter.annotations.OnCreate;
import com.tencent.qqcalendar.lighter.annotations.UseLayout;
import com.tencent.qqcalendar.lighter.annotations.ViewById;
import com.tencent.qqcalendar.manager.EventManager;
import com.tencent.qqcalendar.manager.WallpaperCustomizer;
import com.tencent.qqcalendar.manager.view.ViewResourcePair;
import com.tencent.qqcalendar.pojos.ScheduleEvent;
import com.tencent.qqcalendar.util.DateUtil;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.view.core.BackableActivity;
import com.priridor.util.StringUtil;

import java.util.Calendar;

@UseLayout(R.layout.event_detail)
public class EventDetailActivity extends BackableActivity {

	@ViewById(R.id.event_detail_background)
	private ViewGroup eventDetailBackground;
	@ViewById(R.id.event_panel)
	private ViewGroup eventPanel;

	@ViewById(R.id.memo_info_panel)
	private ViewGroup tvMemoInfoPanel;

	@ViewById(R.id.memo_info)
	private TextView tvMemoInfo;

	@ViewById(R.id.remind_info_panel)
	private ViewGroup tvRemindInfoPanel;

	@ViewById(R.id.remind_info)
	private TextView tvRemindInfo;

	@ViewById(R.id.sound_info)
	private TextView soundInfo;

	@ViewById(R.id.event_title)
	private TextView tvTitle;

	@ViewById(R.id.event_time)
	private TextView tvTimeStr;

	/**
	 * Zero is both the default and the marker for no event; initIntent finishes the activity in
	 * that case.
	 */
	private int iEventId;
	/**
	 * Epoch milliseconds of the occurrence to display; it is 0 when the extra is absent.
	 */
	private long occureTime;
	private ViewResourcePair backgroundPair = null;

	@OnCreate
	protected void initActivity() {
		// initIntent runs last, so when the id is missing the activity finishes only after the
		// background and top bar have already been set up.
		initBackground();
		initUi();
		initIntent();
	}

	@Override
	protected void onDestroy() {
		if (backgroundPair != null) {
			// Releases the background that initBackground attached to this activity; it is null
			// only if setup never ran.
			backgroundPair.removeBackground();
		}
		super.onDestroy();
	}

	private void initBackground() {
		BaseApp app = (BaseApp) getApplicationContext();
		WallpaperCustomizer wallpaperCustomizer = WallpaperCustomizer
				.fromApp(app);
		backgroundPair = wallpaperCustomizer
				.toViewResoucePair(eventDetailBackground);
		backgroundPair.addBackgroundToView(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only replaces the stored intent; the shown event is not reloaded here, because
		// initIntent runs only from initActivity.
		setIntent(intent);
	}

	private void initIntent() {
		Intent intent = getIntent();
		iEventId = intent.getIntExtra("com.tencent.qqcalendar.util.ExtraVar.eventId", 0);
		occureTime = intent.getLongExtra("com.tencent.qqcalendar.util.ExtraVar.remind_occure_time", 0L);
		LogUtil.d(String.format("Event_id:%d,OccureTime:%d", iEventId,
				occureTime));
		if (iEventId == 0) {
			this.finish();
		} else {
			EventManager em = EventManager.getInstance();
			// The lookup result is cast to ScheduleEvent and passed straight to initState.
			final ScheduleEvent event = (ScheduleEvent) em.getEventById(iEventId);
			initState(event);
		}

	}

	private void initUi() {
		addTopbarActionListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(EventDetailActivity.this, EventEditActivity.class);
				i.putExtra("com.tencent.qqcalendar.util.ExtraVar.eventId", iEventId);
				// The editor opens as a new activity and this detail screen finishes, so leaving
				// the editor does not come back here.
				startActivity(i);
				finish();
			}
		});
	}

	private void initState(ScheduleEvent event) {

		tvTitle.setText(event.getTitle());
		Calendar c = Calendar.getInstance();
		// The time comes from the intent's occurrence time, so the shown date reflects the
		// occurrence that was passed rather than a time stored on the event.
		c.setTimeInMillis(occureTime);
		String timeText = DateUtil.formatDate(c, "yyyy-MM-dd HH:mm");
		// An all-day event drops the clock part: an occurrence at 09:30 shows the date followed by
		// 全天 instead of 09:30.
		if (event.isAllDayEvent()) {
			timeText = DateUtil.formatDate(c, "yyyy-MM-dd 全天");
		}
		tvTimeStr.setText(timeText);
		soundInfo.setText(event.getAlarmRingTone().getRingToneName(this));
		tvRemindInfo.setText(event.getDetailRemindStr());
		String content = event.getContent();
		// The memo panel is hidden for null or empty content, so no blank row appears.
		if (StringUtil.isNullOrEmpty(content)) {
			tvMemoInfoPanel.setVisibility(View.GONE);
		} else {
			tvMemoInfoPanel.setVisibility(View.VISIBLE);
			tvMemoInfo.setText(content);
		}

		int bitmapflag = event.getExtInt("bitmapflag", 0);
		LogUtil.d("bitmapflag:" + bitmapflag);
		// The bit with value 2 in bitmapflag hides the edit action; for example, a flag of 3 has
		// that bit and hides it, while 1 does not.
		if ((bitmapflag & 2) != 0) {
			TopBarWidget topBarWidget = (TopBarWidget) findViewById(R.id.topBarWidget);
			topBarWidget.hideActionBtn();
		}
	}

	@Override
	public void onBackPressed() {
		backToApp();
		super.onBackPressed();
	}

}
