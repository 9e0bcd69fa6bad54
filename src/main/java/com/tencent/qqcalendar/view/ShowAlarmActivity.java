/*
 * Shows a full-screen reminder dialog over the lock screen when a calendar event or alarm fires,
 * and plays a sound through a NoticeManager until the user acts or the dialog times out. onCreate
 * reads the event type from the launching intent and picks one of three dialogs: a subscribe-style
 * dialog, a common event dialog or an alarm dialog with optional snooze. The dialog, timer, notice
 * manager and keyguard lock are fields shared by every path. Any exit path (button, back key,
 * timeout, power key, screen-off or onStop) dismisses the dialog, stops the sound, cancels the
 * timer and finishes the activity.
 */
package com.tencent.qqcalendar.view;

import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.common.view.dialog.CAlertDialog;
import com.tencent.domain.events.CalendarEventFactory;
import com.tencent.domain.events.ICalendarEvent;
import com.tencent.domain.notice.NoticeManager;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.manager.EventManager;
import com.tencent.qqcalendar.manager.StatisticsManager;
import com.tencent.qqcalendar.manager.WakeLocker;
import com.tencent.qqcalendar.manager.notice.AlarmNoticeManagerFactory;
import com.tencent.qqcalendar.manager.notice.EventNoticeManagerFactory;
import com.tencent.qqcalendar.pojos.ActivityMember;
import com.tencent.qqcalendar.pojos.AlarmEvent;
import com.tencent.qqcalendar.pojos.BookingEvent;
import com.tencent.qqcalendar.pojos.Event;
import com.tencent.qqcalendar.pojos.EventReadRecord;
import com.tencent.qqcalendar.pojos.RemindEvent;
import com.tencent.qqcalendar.util.AppContext;
import com.tencent.qqcalendar.util.BitMapUtil;
import com.tencent.qqcalendar.util.DateUtil;
import com.tencent.qqcalendar.util.DialogBuilder;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.util.Notify;
import com.priridor.app.SLAlarm;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Lives only as long as one reminder; each launch intent carries the extras that select and
 * describe it.
 */
public class ShowAlarmActivity extends BaseActivity{
	private static final String tag = "ShowAlarm";
	
	int MAX_EVENT_SHOW_TIME = 60;// 日程播放时间（秒）
	/**
	 * Holds whichever dialog is showing; every close path nulls it after dismissing so later paths
	 * skip a second dismiss.
	 */
	private CAlertDialog alertDialog;
	private KeyguardLock keyguardLock;
	/**
	 * Set only by the common and subscribe dialogs; alarm dialogs never schedule one, so every use
	 * checks for null.
	 */
	private Timer timer;
	private Intent startIntent=null;

	private BroadcastReceiver powerReceiver;
	/**
	 * Starts as an empty manager so stopShowAlarm and the dismiss listeners can call stopNotice
	 * before any sound has been started.
	 */
	private NoticeManager noticeManager = NoticeManager.empty();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LogUtil.d("ShowAlarmActivity start ");
		
		disableKeyAndKeeyScreenOn();
		
		super.setContentView(R.layout.startlayout);
		
		Intent intent = getIntent();
		int type = intent.getIntExtra("com.tencent.qqcalendar.util.ExtraVar.eventType", 0);
		// A non-null factory result means the type is handled generically: its intent becomes the
		// target of the subscribe dialog, and no power receiver is registered on this path.
		ICalendarEvent calendarEvent = CalendarEventFactory.getCalendarEvent(type);
		if(calendarEvent != null){
			Intent startIntent = calendarEvent.getShowNoticeIntent(this, intent);
			showSubscribeDialog(startIntent);
		}else{
			Event e = getEvent();
			LogUtil.d("start show alarm activity on create");
			// Type 9 is let through with no stored event because handleShowAlarm builds its dialog
			// from intent extras alone; any other type needs an event for the given id.
			if (type != 9 && e == null) {
				finish();
				return;
			}

			// Registered only on this path, so onDestroy finds powerReceiver null after the
			// factory path or an early finish and logs instead of unregistering.
			registerPowerReceiver();
			handleShowAlarm(e, intent,type);
		}
		
		LogUtil.d("end show alarm activity on create");

	}

	private void registerPowerReceiver() {
		powerReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Turning the screen off counts as dismissing the reminder.
				if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
					stopShowAlarm();
				}
			}
		};
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		registerReceiver(powerReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		// unregisterReceiver would throw for a receiver that was never registered, hence the null
		// check.
		if (powerReceiver != null) {
			unregisterReceiver(powerReceiver);
		} else {
			LogUtil.d("unregisterReceiver is failed,powerReceiver is null");
		}

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The power key ends the reminder the same way as the screen-off broadcast; the key is
		// still passed on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_POWER) {
			 stopShowAlarm();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Routes to a dialog by event type; for each detail-page type the stored startIntent is what
	 * the dialog's "see" button opens. An event type not listed here gets no dialog and the
	 * activity stays open until stopped.
	 */
	private void handleShowAlarm(Event e, Intent intent,int type) {
		// Checked against the intent type before e is touched, because e may be null on this path.
		if (type == 9){
			startIntent = new Intent();
			startIntent.setClass(this, DetailActivity.class);
			startIntent.putExtra("com.tencent.qqcalendar.util.ExtraVar.title",
					intent.getStringExtra("com.tencent.qqcalendar.util.ExtraVar.title"));
			startIntent.putExtra("url",
					intent.getStringExtra("com.tencent.qqcalendar.util.ExtraVar.url"));
			String title = intent.getStringExtra("com.tencent.qqcalendar.util.ExtraVar.detail_title");
			// Falls back to a fixed detail title when the extra is missing or empty.
			if (title == null || title.equals("")) {
				title = "提醒详情";
			}
			startIntent.putExtra("title", title);
			startIntent.putExtra("need_progress", false);
			startIntent.putExtra("jump_activity", LeftScreenActivity.class);
			startIntent.putExtra("jump_param","{status:0}");
			
			showSubscribeDialog(startIntent);
		}else if (e.getType() == 1) {
			startIntent = new Intent();
			startIntent.setClass(this, EventDetailActivity.class);
			startIntent.putExtra("com.tencent.qqcalendar.util.ExtraVar.eventId", e.getId());
			startIntent.putExtra("com.tencent.qqcalendar.util.ExtraVar.remind_occure_time", getOccureTime());
			showCommonDialog(startIntent);
		} else if (e.getType() == 13) {
			startIntent = new Intent();
			startIntent.setClass(this, FriendsRemindDetaiActivity.class);
			startIntent.putExtra("com.tencent.qqcalendar.util.ExtraVar.eventId", e.getId());
			showCommonDialog(startIntent);
		} else if (e.getType() == 2) {
			showAlarmDialog();
			StatisticsManager.getInstance().incAlarm();
		} else if (e.getType() == 3) {
			startIntent = new Intent();
			startIntent.setClass(this, BirthdayDetailActivity.class);
			startIntent.putExtra("com.tencent.qqcalendar.util.ExtraVar.eventId", e.getId());
			showCommonDialog(startIntent);
		} else if (e.getType() == 9) {
			// Without a subscribe id no detail page exists, so the dialog is shown with a null
			// intent and its "see" button just closes.
			startIntent = null;
			String subsId = ((BookingEvent) e).getSubscribeId();
			if (subsId != null) {
				startIntent = ((BookingEvent) e).getDetailPageIntent(this);
			}
			showCommonDialog(startIntent);
		} else if (e.getType() == 16) {
			finish();
		}
	}
	
	private void disableKeyAndKeeyScreenOn() {
		Window win = getWindow();
		// Together these flags let the window show above the keyguard, turn the screen on and keep
		// it on while the reminder is visible; reenableKeyGuard clears the same set.
		win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		disableKeyGuard();
	}

	private void showCommonDialog(final Intent startIntent) {
		// Re-reads the event from the intent id instead of taking the caller's event, so a null
		// lookup silently shows nothing.
		final Event event = getEvent();
		
		if (event != null) {
			String sound = event.getNotificationSound();
			startNotification(sound);
			// The message depends on how long before the occurrence the reminder fired, as
			// computed by getTimeBefore.
			final CharSequence alarmContent = event.getShowAlarmMsg(getTimeBefore());
			showNotificationDialog(event,startIntent, alarmContent);

			// After MAX_EVENT_SHOW_TIME seconds, 60 by default, so 60,000 ms, an unanswered dialog
			// is turned into a status-bar notification and the activity finishes.
			timer = new Timer();
			TimerTask timeTask = new TimerTask() {

				@Override
				public void run() {
					Notify n = new Notify(ShowAlarmActivity.this);
					n.showEventNotification(event, getOccureTime(), alarmContent.toString());

					try {
						// Runs on the Timer thread; any exception while dismissing is ignored so
						// finish is still reached.
						if (alertDialog != null && alertDialog.isShowing()) {
							alertDialog.dismiss();
							alertDialog = null;
						}
					} catch (Exception e) {

					} finally {
						finish();
					}
				}
			};

			timer.schedule(timeTask, MAX_EVENT_SHOW_TIME * 1000);

		}
	}

	private void showNotificationDialog(final Event event, final Intent startIntent, final CharSequence alarmContent) {
		// Close only dismisses and finishes; the sound and timer are stopped by the dismiss
		// listener attached after show.
		OnClickListener onCloseListener = new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				try {
					if (alertDialog != null && alertDialog.isShowing()) {
						alertDialog.dismiss();
						alertDialog = null;
					}
				} catch (Exception e) {

				} finally {
					finish();
				}
			}

		};

		CAlertDialog.Builder dialogBuilder = new CAlertDialog.Builder(this);
		dialogBuilder.setIcon(getLogoDrawable())
				.setTitle(R.string.remind).setMessage(alarmContent)
				.setPositiveButton(R.string.close, onCloseListener)
				.setNegativeButton(R.string.see, new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Unlocks before starting the detail activity so it is not hidden behind
						// the keyguard.
						disableKeyGuard();
						
						if (startIntent != null) {
							startActivity(startIntent);
						}
						
						// Only the "see" button marks this occurrence as read; closing or timing
						// out does not.
						EventReadRecord.read(event.getId(), getOccureTime());
						try {
							if (alertDialog != null && alertDialog.isShowing()) {
								alertDialog.dismiss();
								alertDialog = null;
							}
						} catch (Exception e) {

						} finally {
							finish();
						}
					}
				}).setCancelable(true);
		
		//提醒好友自己时的标题处理
		if(event.getType() == 13){
			// Type 13 events are cast to RemindEvent to choose a title in place of the generic
			// one.
			RemindEvent remindEvent = (RemindEvent)event;
			
			String sHuin = remindEvent.getHuin();
			// When getHuin equals getUin the title names the first activity member, with a
			// multi-member format for more than one member; with no members it falls back to the
			// event title.
			if (sHuin != null && sHuin.equals(remindEvent.getUin())){
				String title;
				
				if (remindEvent.getActivityMembers().size() > 1){
					String sRemindMultiFriendsFormat = getString(R.string.friend_remind_alarm_title_multi_friend);
					title = String.format(sRemindMultiFriendsFormat, ((ActivityMember) remindEvent.getActivityMembers().get(0)).getName());
				} else if (remindEvent.getActivityMembers().size() == 1){
					String sRemindSingleFriendFormat = getString(R.string.friend_remind_alarm_title_single_friend);
					title = String.format(sRemindSingleFriendFormat, ((ActivityMember) remindEvent.getActivityMembers().get(0)).getName());
				} else {
					title = remindEvent.getTitle();
				}
				
				dialogBuilder.setTitle(title);
			}else if(sHuin != null && !sHuin.equals(remindEvent.getUin())){
				String sFriendRemindFormat = getString(R.string.friend_remind_alarm_title_remind_friend);
				String title = String.format(sFriendRemindFormat, remindEvent.getHostNick());
				
				dialogBuilder.setTitle(title);
			}else{
				dialogBuilder.setTitle(remindEvent.getTitle());
			}
		}

		// The cast assumes the builder creates a CAlertDialog; outside touches are ignored so only
		// the buttons or back key close it.
		alertDialog = (CAlertDialog) dialogBuilder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
		
		alertDialog.setOnDismissListener(onDismissListener);
		// Cancelling (for example by back key) routes through the close handler so the activity
		// finishes rather than leaving an empty screen.
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if (alertDialog != null){
					onCloseListener.onClick(dialog, 0);
				}
			}
		});
	}

	private void startNotification(String sound) {
		// Replaces the empty manager; later stop calls act on this one.
		EventNoticeManagerFactory managerFactory = new EventNoticeManagerFactory();
		noticeManager = managerFactory.create(this, sound);
		noticeManager.notice();
	}

	private Event getEvent() {
		Event event = null;
		Intent intent = getIntent();
		if (intent != null) {
			// A missing id extra reads as 0, which is passed to the lookup as is.
			int id = intent.getIntExtra("com.tencent.qqcalendar.util.ExtraVar.eventId", 0);
			LogUtil.d("showAlertId:" + id);
			EventManager manager = EventManager.getInstance();
			event = manager.getEventById(id);
		}

		return event;
	}

	Drawable iconDrawable = null;

	protected Drawable getLogoDrawable() {
		if (iconDrawable == null) {
			// mutate gives this copy its own state so resizing does not affect other users of the
			// logo resource; the result is cached in iconDrawable for later dialogs.
			iconDrawable = getResources().getDrawable(R.drawable.logo).mutate();
			// 50 dp converted to pixels, e.g. 100 px at a display density of 2.0, used for both
			// width and height.
			float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0f, getResources().getDisplayMetrics());

			iconDrawable = BitMapUtil.zoomDrawable(iconDrawable, (int) px, (int) px);
		}

		return iconDrawable;
	}

	private void showSubscribeDialog(final Intent startIntent) {
		Intent intent = getIntent();
		// The message comes straight from the title extra, not from a stored event.
		String alarmContent = intent.getStringExtra("com.tencent.qqcalendar.util.ExtraVar.title");
		
		LogUtil.d("alarm content "+alarmContent);

		OnClickListener closeListener = new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButtom) {
				try {
					if (alertDialog != null && alertDialog.isShowing()) {
						alertDialog.dismiss();
						alertDialog = null;
					}
				} catch (Exception e) {

				} finally {
					finish();
				}
			}
		};

		CAlertDialog.Builder dialogBuilder = new CAlertDialog.Builder(this);
		dialogBuilder.setIcon(getLogoDrawable())
				.setTitle(R.string.remind).setMessage(alarmContent)
				.setPositiveButton(R.string.close, closeListener)
				.setNegativeButton(R.string.see, new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						disableKeyGuard();
						
						if (startIntent != null) {
							startActivity(startIntent);
						}

						try {
							if (alertDialog != null && alertDialog.isShowing()) {
								alertDialog.dismiss();
								alertDialog = null;
							}
						} catch (Exception e) {

						} finally {
							finish();
						}
					}
				}).setCancelable(true);

		alertDialog = (CAlertDialog) dialogBuilder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
		alertDialog.setOnDismissListener(onDismissListener);
		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// The back key goes through the close handler; returning false still lets the
				// dialog handle the key itself.
				if (DialogBuilder.isBackPressDown(keyCode, event)) {
					closeListener.onClick(null, 0);
				}
				return false;
			}
		});
		
		// The sound starts after the dialog is shown, using a sound named by the intent rather
		// than by an event.
		String sound = getIntent().getStringExtra("com.tencent.qqcalendar.util.ExtraVar.sound");
		startNotification(sound);

		timer = new Timer();
		TimerTask timeTask = new TimerTask() {

			@Override
			public void run() {
				Notify n = new Notify(ShowAlarmActivity.this);
				// On timeout the pending target intent is moved into a notification so it stays
				// reachable after the activity finishes.
				n.showSubscribeNotification(startIntent);

				try {
					if (alertDialog != null && alertDialog.isShowing()) {
						alertDialog.dismiss();
						alertDialog = null;
					}
				} catch (Exception e) {

				} finally {
					finish();
				}

			}
		};

		timer.schedule(timeTask, MAX_EVENT_SHOW_TIME * 1000);
	}
	
	private long getOccureTime() {
		Intent intent = getIntent();
		// Returns 0 when the extra is absent.
		long ocurTime = intent.getLongExtra("com.tencent.qqcalendar.util.ExtraVar.remind_occure_time", 0);
		return ocurTime;
	}
	
	private long getTimeBefore() {
		Intent intent = getIntent();
		long timeBefore = 0;
		// Only when a remind time is present is the lead time computed; e.g. occurrence 3,600,000
		// and remind 2,700,000 give 900,000 ms. Without it the result stays 0.
		long remindTime = intent.getLongExtra("com.tencent.qqcalendar.util.ExtraVar.remind_remind_time", 0);
		LogUtil.d("remindTime:" + remindTime);
		if (remindTime != 0) {
			long occureTime = getOccureTime();
			LogUtil.d("occureTime:" + occureTime);
			timeBefore = occureTime - remindTime;
		}
		return timeBefore;
	}

	private void showAlarmDialog() {
		final Event e = getEvent();
		if (e != null) {
			// The cast assumes events reaching this path are AlarmEvent instances.
			final AlarmEvent event = (AlarmEvent) e;
			
			
			// Alarm sound settings come from the event itself, unlike the sound-name path used by
			// other dialogs.
			AlarmNoticeManagerFactory managerFactory = new AlarmNoticeManagerFactory();
			noticeManager = managerFactory.create(this, event);
			noticeManager.notice();

			OnClickListener onCloseListener = new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					// Stops the sound and calls autoCancelAlarm before dismissing, so the dismiss
					// listener's stopNotice runs a second time.
					noticeManager.stopNotice();

					event.autoCancelAlarm();

					if (timer != null) {
						timer.cancel();
					}

					try {
						if (alertDialog != null && alertDialog.isShowing()) {
							alertDialog.dismiss();
							alertDialog = null;
						}
					} catch (Exception e) {

					} finally {
						finish();
					}
				}
			};

			CAlertDialog.Builder dialogBuilder = new CAlertDialog.Builder(this);
			dialogBuilder.setIcon(getLogoDrawable())
					.setTitle(R.string.alarm_remind)
					.setMessage(
							DateUtil.formatDate(event.getBeginTime(), "HH:mm")
									+ " " + event.getTitle()).setPositiveButton(R.string.close, onCloseListener);

			
			// The snooze button, and with it back-key cancelling, is offered only when the event
			// has a snooze setting; otherwise the dialog can be left only through its close button
			// or a key the listener handles.
			if (event.haveAlarmSnap()) {
				dialogBuilder.setNegativeButton(R.string.alarm_edit_sleep, new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// The next alarm is scheduled before the sound is stopped and the activity
						// finishes.
						repeatAlarm(event);

						noticeManager.stopNotice();

						if (timer != null) {
							timer.cancel();
						}
						
						StatisticsManager.getInstance().incSleep();

						try {
							if (alertDialog != null && alertDialog.isShowing()) {
								alertDialog.dismiss();
								alertDialog = null;
							}
						} catch (Exception e) {

						} finally {
							finish();
						}

					}
				});

				dialogBuilder.setCancelable(true);
			} else {
				dialogBuilder.setCancelable(false);
			}

			alertDialog = (CAlertDialog) dialogBuilder.create();
			alertDialog.setCanceledOnTouchOutside(false);
			// Back closes the alarm; every key, including back, is also passed to the notice
			// manager's handleKey.
			alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (DialogBuilder.isBackPressDown(keyCode, event)) {
						onCloseListener.onClick(null, 0);
					}
					
					noticeManager.handleKey(keyCode);
					return false;
				}
			});
			
			// The dismiss listener is set before show here, unlike the other two dialogs which
			// attach it after showing.
			alertDialog.setOnDismissListener(onAlarmDialogDismissListener);
			alertDialog.show();
		}
	}

	private void repeatAlarm(AlarmEvent event) {
		LogUtil.d("delay close:" + event.getId());
		// Scheduled through the application context so it outlives this activity.
		SLAlarm alarm = new SLAlarm(AppContext.getApp());
		Calendar now = Calendar.getInstance();
		long alarmTime = now.getTimeInMillis() + 45 * 1000;// 45秒后
		// With a snooze setting, the next remind time computed from now replaces the fixed
		// default.
		if (event.haveAlarmSnap()) {
			alarmTime = event.getNextAlarmRemindTime(now).getTimeInMillis();
		}

		LogUtil.d("now:" + now.getTimeInMillis());
		LogUtil.d("alarmTime:" + alarmTime);
		// The event id goes with the time so the repeated alarm can find the same event.
		alarm.setRepaatAlarm(alarmTime, event.getId());
	}

	/**
	 * 关闭系统锁屏
	 */
	private void disableKeyGuard() {
		// The system service is fetched on each call, but the lock itself is kept in the
		// keyguardLock field.
		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		// The lock is created once and reused by later calls, so reenableKeyGuard restores it.
		if (keyguardLock == null) {
			keyguardLock = keyguardManager.newKeyguardLock(tag);
		}
		keyguardLock.disableKeyguard();
	}

	/**
	 * 恢复系统锁屏
	 */
	private void reenableKeyGuard() {
		// Nothing to re-enable if disableKeyGuard never ran.
		if (keyguardLock != null) {
			keyguardLock.reenableKeyguard();
		}

		// Clears exactly the window flags set in disableKeyAndKeeyScreenOn.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
	protected void onStop() {
		// Leaving the foreground for any reason ends the reminder.
		super.onStop();
		stopShowAlarm();
	}
	
	private void stopShowAlarm() {
		// Shared cleanup for onStop, the power key and screen-off; it can run after a dialog
		// handler has already finished the activity.
		noticeManager.stopNotice();
		if (timer != null) {
			timer.cancel();
		}
		// Dismissing here fires the dismiss listener, which stops the sound and cancels the timer
		// again.
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
			alertDialog = null;
		}
		// Wake lock release and keyguard restore are grouped so an exception from either is
		// ignored, and finish is skipped if one throws first.
		try {
			WakeLocker.release();
			reenableKeyGuard();
			
			// Avoids calling finish a second time when a dialog handler already finished the
			// activity.
			if(!isFinishing()){
				finish();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Attached to the common and subscribe dialogs.
	 */
	private OnDismissListener onDismissListener = new OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {
			onDialogDismiss();
		}

	};
	
	/**
	 * Attached to the alarm dialog; it does the same cleanup as onDismissListener.
	 */
	private OnDismissListener onAlarmDialogDismissListener = new OnDismissListener() {
		
		@Override
		public void onDismiss(DialogInterface dialog) {
			onDialogDismiss();
		}
	};
	
	/**
	 * Every dialog dismissal ends the sound and cancels any pending timeout, whichever way the
	 * dialog was closed.
	 */
	private void onDialogDismiss() {
		noticeManager.stopNotice();
		if (timer != null) {
			timer.cancel();
		}
	}
}
