/*
 * Turns a JSON request string into one of five dialogs (time, ringtone, repeat, reminder or tip)
 * and, when the user confirms a choice, reports it back as a JavaScript call string posted to the
 * caller's Handler. getDialog parses the request and stores the context, handler and request id on
 * the shared singleton, then passes the parsed fields to a private create method. Each create
 * method that sets a callback copies the request id into a final local, builds the result JSON
 * with getResult and hands it to handleResult. The context and handler stay as fields, so
 * callbacks use whatever the most recent getDialog call stored.
 */
package com.tencent.qqcalendar.widgt.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.common.view.dialog.CProgressDialog;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.pojos.AlarmRingTone;
import com.tencent.qqcalendar.util.DateUtil;
import com.tencent.qqcalendar.util.DialogBuilder;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.widgt.wheelview.CustomDatePicker;
import com.tencent.qqcalendar.widgt.wheelview.CustomDatePickerDialog;
import com.tencent.qqcalendar.widgt.wheelview.CustomDateTimePicker;
import com.tencent.qqcalendar.widgt.wheelview.CustomDateTimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogFactory {
	/**
	 * Single shared instance, created lazily by getFactory; the per-request fields below live on
	 * it and are overwritten by each getDialog call.
	 */
	private static DialogFactory factory;
	private static final String REMIND_SETTING_DIALOG = "RemindDialog";
	private static final String SOUND_SETTING_DIALOG = "SoundDialog";
	private static final String REPEAT_SETTING_DIALOG = "RepeatDialog";
	private static final String TIME_SETTING_DIALOG = "TimeDialog";
	private static final String TIPS_SHOW_DIALOG = "TipsDialog";
	private Context mContext;
	private Handler mHandler;
	/**
	 * Request id of the latest getDialog call, 0 when the request has none; the callback-setting
	 * create methods copy it before building their listeners.
	 */
	private int mRequestId;

	private static final String JSON_LABEL_TYPE = "type";
	private static final String JSON_LABEL_REQUESTID = "requestId";
	private static final String JSON_LABEL_VALUE = "value";
	private static final String JSON_LABEL_LIMIT = "limit";
	private static final String JSON_LABEL_ALLDAY = "allday";
	private static final String JSON_LABEL_TITLE = "title";
	private static final String JSON_LABEL_MSG = "msg";
	private static final String JSON_LABEL_MIN = "min";

	private DialogFactory() {
	}

	/**
	 * Creates the instance on the first call and returns the same one afterwards; the private
	 * constructor leaves this as the only way to obtain it.
	 */
	public static DialogFactory getFactory() {
		if (factory == null) {
			factory = new DialogFactory();
		}
		return factory;
	}

	/**
	 * Returns null for an empty string, a missing or empty type, an unknown type, malformed JSON
	 * or a field of the wrong JSON type, because every JSONException is caught below. Example:
	 * {"type":"RepeatDialog","requestId":7,"value":6} builds a repeat dialog preselecting code 6
	 * whose result carries requestId 7.
	 */
	public Dialog getDialog(Context context, String jsonstring, Handler handler) {
		Dialog dialog = null;

		if (TextUtils.isEmpty(jsonstring)) {
			LogUtil.d("input param is empty");
		} else {
			// Stored before parsing, so even a request that then fails replaces the context and
			// handler used by older dialogs' callbacks.
			mContext = context;
			mHandler = handler;
			try {
				JSONObject object = new JSONObject(jsonstring);
				String dialogType = object.getString(JSON_LABEL_TYPE);
				if (TextUtils.isEmpty(dialogType)) {
					return dialog;
				}
				if (object.has(JSON_LABEL_REQUESTID)) {
					mRequestId = object.getInt(JSON_LABEL_REQUESTID);
				} else {
					mRequestId = 0;
				}

				JSONObject limit = null;
				if (object.has(JSON_LABEL_LIMIT)) {
					limit = object.getJSONObject(JSON_LABEL_LIMIT);
				}

				if (dialogType.equals(TIME_SETTING_DIALOG)) {
					boolean isAllDay = false;
					if (limit != null && limit.has(JSON_LABEL_ALLDAY)) {
						isAllDay = limit.getBoolean(JSON_LABEL_ALLDAY);
					}
					// value is epoch milliseconds defaulting to now, and min defaults to 0.
					long currentTime = System.currentTimeMillis();
					if (object.has(JSON_LABEL_VALUE)) {
						currentTime = object.getLong(JSON_LABEL_VALUE);
					}
					long min = 0;
					if (limit != null && limit.has(JSON_LABEL_MIN)) {
						min = limit.getLong(JSON_LABEL_MIN);
					}

					dialog = createTimeDialog(isAllDay, currentTime, min);
				} else if (dialogType.equals(SOUND_SETTING_DIALOG)) {
					String path = AlarmRingTone.getDefaultPath();
					if (object.has(JSON_LABEL_VALUE)) {
						path = object.getString(JSON_LABEL_VALUE);
					}
					dialog = createSoundSettingDialog(path);
				} else if (dialogType.equals(REPEAT_SETTING_DIALOG)) {
					int index = 0;
					if (object.has(JSON_LABEL_VALUE)) {
						index = object.getInt(JSON_LABEL_VALUE);
					}
					dialog = createRepeatSettingDialog(index);
				} else if (dialogType.equals(REMIND_SETTING_DIALOG)) {
					// When value is present this is replaced by an array exactly as long as the
					// JSON array; RemindSettingDialog matches its entries against its seconds
					// list.
					int[] remindConfig = new int[900];
					if (object.has(JSON_LABEL_VALUE)) {
						JSONArray jsonArray = object.getJSONArray(JSON_LABEL_VALUE);
						int length = jsonArray.length();
						remindConfig = new int[length];
						for (int i = 0; i < length; i++) {
							remindConfig[i] = jsonArray.getInt(i);
						}
					}
					boolean isAllDay = false;
					if (limit != null && limit.has(JSON_LABEL_ALLDAY)) {
						isAllDay = limit.getBoolean(JSON_LABEL_ALLDAY);
					}
					dialog = createRemindSettingDialog(isAllDay, remindConfig);
				} else if (dialogType.equals(TIPS_SHOW_DIALOG)) {
					String title = null;
					String msg = null;
					if (object.has(JSON_LABEL_TITLE)) {
						title = object.getString(JSON_LABEL_TITLE);
					}
					if (object.has(JSON_LABEL_MSG)) {
						msg = object.getString(JSON_LABEL_MSG);
					}
					// createTipsDialog returns null when msg is missing or empty, so getDialog
					// does too.
					dialog = createTipsDialog(title, msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return dialog;
	}

	/**
	 * The positive button dismisses and opens the system Settings screen through the passed
	 * context, not the stored mContext; the negative button only dismisses.
	 */
	public Dialog createSettingNetDialog(final Context context, int msgResId) {
		DialogInterface.OnClickListener onNetSetting = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
				context.startActivity(intent);
			}
		};
		Dialog dialog = DialogBuilder.buildAlertDialog(context, R.string.confirm_head_title, msgResId,
				R.string.goto_set_net, onNetSetting, R.string.i_know_it, onNegativeListener);
		return dialog;
	}

	/**
	 * Built indeterminate and cancelable, and returned without being shown.
	 */
	public CProgressDialog createProgressDialog(Context context, int msgResId) {
		CProgressDialog progress = new CProgressDialog(context);
		String message = context.getString(msgResId);
		progress.setMessage(message);
		progress.setIndeterminate(true);
		progress.setCancelable(true);
		return progress;
	}

	/**
	 * Dismiss-only listener shared by the network-settings and tip dialogs.
	 */
	private DialogInterface.OnClickListener onNegativeListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			dialog.dismiss();
		}
	};

	/**
	 * All-day requests get a date-only picker that reports the chosen day at 00:00; others get a
	 * 24-hour date-and-time picker. The start time is min only when the initial time is not before
	 * it, otherwise 0: value 5000 with min 3000 starts at 3000, value 1000 with min 3000 starts at
	 * 0.
	 */
	private Dialog createTimeDialog(boolean isAllDay, long currentTime, long min) {

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(currentTime);
		// Captured so a later getDialog call cannot change the id this dialog reports.
		final int requestId = mRequestId;
		Dialog dialog = null;
		if (isAllDay) {
			CustomDatePickerDialog.OnTimeSetListener dateSetListener = new CustomDatePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(CustomDatePicker mTimePicker, int year, int monthOfYear, int dayOfMonth) {
					Calendar calendar = Calendar.getInstance();
					calendar.set(year, monthOfYear, dayOfMonth, 0, 0);
					String look = DateUtil.formatDate(calendar, "MM月dd日 E");
					String result = getResult(requestId, Long.valueOf(calendar.getTimeInMillis()), look);
					handleResult(requestId, result);
				}
			};
			// 全天事件只选择日期
			CustomDatePickerDialog dateDlg = new CustomDatePickerDialog(mContext, dateSetListener,
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			dateDlg.setCurrentTime(currentTime);
			if (currentTime >= min) {
				dateDlg.setStartTime(min);
			} else {
				dateDlg.setStartTime(0);
			}
			dialog = dateDlg;

		} else {
			boolean is24HourView = true;
			CustomDateTimePickerDialog.OnTimeSetListener dateTimeSetListener = new CustomDateTimePickerDialog.OnTimeSetListener() {
				public void onTimeSet(CustomDateTimePicker mTimePicker, int year, int monthOfYear, int dayOfMonth,
						int hourOfDay, int minute) {
					Calendar calendar = Calendar.getInstance();
					calendar.set(year, monthOfYear, dayOfMonth, hourOfDay, minute);
					String look = DateUtil.formatDate(calendar, "MM月dd日 E HH:mm");
					String result = getResult(requestId, Long.valueOf(calendar.getTimeInMillis()), look);
					handleResult(requestId, result);
				}
			};
			CustomDateTimePickerDialog mDateTimePickerDialog = new CustomDateTimePickerDialog(mContext,
					dateTimeSetListener, is24HourView, currentTime, 0, 0);

			if (currentTime >= min) {
				mDateTimePickerDialog.setStartTime(min);
			} else {
				mDateTimePickerDialog.setStartTime(0);
			}
			dialog = mDateTimePickerDialog;
		}

		return dialog;
	}

	/**
	 * Reports the chosen ringtone path as value and, as text, its display name resolved through
	 * AlarmRingTone with the stored context.
	 */
	private Dialog createSoundSettingDialog(String ringToneName) {
		if (ringToneName == null) {
			ringToneName = AlarmRingTone.getDefaultPath();
		}
		final int requestId = mRequestId;
		SoundSettingDialog dialog = new SoundSettingDialog(mContext, new AlarmRingTone(ringToneName));
		dialog.setOnSoundSetListener(new SoundSettingDialog.SoundSettingListener() {

			@Override
			public void Set(String label) {
				AlarmRingTone ringTone = new AlarmRingTone(label);
				String look = ringTone.getRingToneName(mContext);
				String result = getResult(requestId, label, look);
				handleResult(requestId, result);
			}
		});
		return dialog;
	}

	/**
	 * The listener's first argument is the repeat code from RepeatSettingDialog's code table, not
	 * a list position; it is sent as value with the label as text.
	 */
	private Dialog createRepeatSettingDialog(int selectionValuse) {
		final int requestId = mRequestId;
		RepeatSettingDialog dialog = new RepeatSettingDialog(mContext, selectionValuse);
		
		dialog.setOnRepeatSetListener(new RepeatSettingDialog.RepeatSettingListener() {

			@Override
			public void Set(int index, String label) {
				String result = getResult(requestId, Integer.valueOf(index), label);
				handleResult(requestId, result);
			}
		});
		return dialog;
	}

	/**
	 * 获取提醒设置中被选中项的索引，例如 {false,false,true,false,true} 得到 {2,4}；无选中项时返回 {0}
	 */
	private List<Integer> getSelectedIndex(boolean[] remindSettingValues) {
		List<Integer> list = new ArrayList<Integer>();
		for (int i = 0, length = remindSettingValues.length; i < length; i++) {
			if (remindSettingValues[i]) {
				list.add(i);
			}
		}
		// The fallback keeps the list non-empty, which createRemindSettingDialog relies on when it
		// reads element 0.
		if (list.size() == 0) {
			list.add(0);
		}
		return list;
	}

	/**
	 * On confirm, sends the seconds of every checked item as a JSON array, with text being the
	 * label for one choice or a formatted count for several. Example: selection
	 * {false,true,false,true} gives indices {1,3}, value [value[1],value[3]] and text formatted
	 * with 2.
	 */
	private Dialog createRemindSettingDialog(boolean isAllDay, int[] values) {
		final int requestId = mRequestId;
		RemindSettingDialog dialog = new RemindSettingDialog(mContext, isAllDay, values);
		dialog.setOnRemindSetListener(new RemindSettingDialog.RemindSettingListener() {

			@Override
			public void Set(String[] label, int[] value, boolean[] selection) {
				// Unequal lengths would misalign labels, seconds and selections, so nothing is
				// reported then.
				if (label == null || value == null || selection == null || label.length != value.length
						|| label.length != selection.length) {
					return;
				}
				List<Integer> list = getSelectedIndex(selection);
				int count = list.size();
				String look;
				if (count > 1) {
					String fromat = mContext.getString(R.string.edit_event_remind_set);
					look = String.format(fromat, count);
				} else {
					// With nothing checked getSelectedIndex yields {0}, so item 0's label and
					// seconds are sent; RemindSettingDialog puts -1 at that position.
					look = label[list.get(0)];
				}
				int[] startTime = new int[count];
				for (int i = 0; i < count; i++) {
					int index = list.get(i);
					startTime[i] = value[index];
				}
				// startTime is an int[], so the int[] overload of getResult is chosen and writes a
				// JSON array.
				String result = getResult(requestId, startTime, look);
				LogUtil.d("reuslt = " + result);
				handleResult(requestId, result);
			}
		});
		return dialog;
	}

	/**
	 * Needs a non-empty message, else returns null; a missing or empty title falls back to the
	 * default confirmation heading.
	 */
	private Dialog createTipsDialog(String title, String msg) {
		
		Dialog dialog = null;
		if (!TextUtils.isEmpty(msg)) {
			String head = mContext.getString(R.string.confirm_head_title);
			if (!TextUtils.isEmpty(title)) {
				head = title;
			}
			dialog = DialogBuilder.buildAlertDialog(mContext, head, msg, R.string.confirm, onNegativeListener);
		}
		return dialog;
	}

	/**
	 * Uses the request id stored at call time, not one captured when a dialog was built.
	 */
	private void handleResult(String result) {
		handleResult(mRequestId, result);
	}

	/**
	 * Wraps the result JSON in a single-quoted JavaScript string passed to
	 * platform.external.onDialogCb with the id, and posts it to the handler from the latest
	 * getDialog call. Backslashes are doubled before quotes are escaped; the other order would
	 * double the backslash just added before each quote. Example: a'b becomes a\'b. A null result
	 * or handler sends nothing.
	 */
	private void handleResult(int requestId, String result) {
		if (result != null && mHandler != null) {
			LogUtil.d("result = " + result);
			Message msg = mHandler.obtainMessage();
			msg.what = 101;
			msg.obj = "javascript:platform.external.onDialogCb(" + requestId + ", " + "'"
					+ result.replace("\\", "\\\\").replace("'", "\\'") + "')";
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Builds {"requestId":id,"value":...,"text":...}, leaving out a null value or text; on any
	 * exception it returns "{}", which handleResult still posts.
	 */
	private String getResult(int requestId, Object value, Object look) {
		String result = "{}";
		try {
			JSONObject object = new JSONObject();
			object.put(JSON_LABEL_REQUESTID, requestId);
			if (value != null) {
				object.put(JSON_LABEL_VALUE, value);
			}
			if (look != null) {
				object.put("text", look);
			}
			result = object.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same shape as the Object overload, but value becomes a JSON array of the ints in their
	 * order.
	 */
	private String getResult(int requestId, int[] value, Object look) {
		String result = "{}";
		try {
			JSONObject object = new JSONObject();
			object.put(JSON_LABEL_REQUESTID, requestId);
			if (value != null) {
				JSONArray arr = new JSONArray();
				for (int val : value) {
					arr.put(val);
				}
				object.put("value", arr);
			}
			if (look != null) {
				object.put("text", look);
			}
			result = object.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
