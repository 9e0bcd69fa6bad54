/*
 * Shows three wheels for picking a lunar year, month and day and keeps an SLLunarDate in step with
 * them. Each wheel's change listener stores its position in mCurrentYear, mCurrentMon or
 * mCurrentDay and calls changeDate. changeDate reads the year's bit value from SLLunarDate,
 * rebuilds the month list (12 entries, or 13 with a leap entry) and the day list (29 or 30
 * entries), then writes year, month, day and leap flag into the shared lunar object. The setters,
 * setCurrentTime and setStartTime move the wheels through setCurrentItem and report the stored
 * positions to an optional OnTimeChangedListener, while mStartTime marks positions invalid through
 * the wheel adapters.
 */
package com.tencent.qqcalendar.widgt.wheelview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.util.LogUtil;
import com.priridor.app.SLLunarDate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/*
 * 农历
 */
public class CustomLunarDatePicker extends FrameLayout {

	/**
	 * A year y sits at year wheel index y - START_YEAR, so 1892 is index 0 and 2048 is index 156.
	 */
	final private static int START_YEAR = 1892;
	final private static int END_YEAR = 2048;
	/**
	 * mCurrentYear is the full year, mCurrentMon the 0-based month wheel index (in a leap year
	 * this counts the leap entry), and mCurrentDay the 1-based day, one more than the day wheel
	 * index.
	 */
	private int mCurrentYear = 0, mCurrentMon = 0, mCurrentDay = 0;
	private int mLeapMonth = 0;
	private long mStartTime = 0;
	private long mCurrentTime = 0;
	private WheelView wv_year = null;
	private WheelView wv_month = null;
	private WheelView wv_day = null;
	/**
	 * Shared result object: changeDate overwrites it on every wheel change, and getLunarDate hands
	 * out this same instance.
	 */
	private SLLunarDate lunar = new SLLunarDate();
	private OnTimeChangedListener mOnTimeChangedListener = null;

	private static final String TAG = "CustomLunarDatePicker";

	private static final String[] mMonthName = { "正月", "二月", "三月", "四月", "五月",
			"六月", "七月", "八月", "九月", "十月", "冬月", "腊月" };

	private static final String[] mDayName1 = new String[] { "初一", "初二", "初三",
			"初四", "初五", "初六", "初七", "初八", "初九", "初十", "十一", "十二", "十三", "十四",
			"十五", "十六", "十七", "十八", "十九", "二十", "廿一", "廿二", "廿三", "廿四", "廿五",
			"廿六", "廿七", "廿八", "廿九", "三十" };

	/**
	 * Same names as mDayName1 minus the last entry, for 29-day months.
	 */
	private static final String[] mDayName2 = new String[] { "初一", "初二", "初三",
			"初四", "初五", "初六", "初七", "初八", "初九", "初十", "十一", "十二", "十三", "十四",
			"十五", "十六", "十七", "十八", "十九", "二十", "廿一", "廿二", "廿三", "廿四", "廿五",
			"廿六", "廿七", "廿八", "廿九" };

	private final ArrayWheelAdapter<String> mAdapterDefaultMonth = new ArrayWheelAdapter<String>(
			mMonthName, 6);

	private final ArrayWheelAdapter<String> mAdapterBigMonthDay = new ArrayWheelAdapter<String>(
			mDayName1, 4);

	private final ArrayWheelAdapter<String> mAdapterSmallMonthDay = new ArrayWheelAdapter<String>(
			mDayName2, 4);

	public CustomLunarDatePicker(Context context) {
		super(context);
	}

	public SLLunarDate getLunarDate() {
		return lunar;
	}

	public CustomLunarDatePicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomLunarDatePicker(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.custom_lunar_pick_layout, this, // we are the
																// parent
		true); // attach immediately

		wv_year = (WheelView) this.findViewById(R.id.wv_year);
		LunarYearWheelAdapter adapterYear = new LunarYearWheelAdapter(
				START_YEAR, END_YEAR);
		wv_year.setAdapter(adapterYear);// 设置"年"的显示数据
		wv_month = (WheelView) this.findViewById(R.id.wv_month);
		wv_month.setAdapter(mAdapterDefaultMonth);

		wv_day = (WheelView) this.findViewById(R.id.wv_day);
		wv_day.setAdapter(mAdapterBigMonthDay);

		// 添加change事件
		wv_year.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				LogUtil.d("newValue year:"
						+ newValue);
				// Turns the wheel index back into a year, e.g. index 130 gives 2022.
				mCurrentYear = newValue + START_YEAR;
				changeDate();
			}
		});
		// 添加change事件
		wv_month.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
					LogUtil.d("newValue month:"
						+ newValue);

				mCurrentMon = newValue;
				changeDate();

			}
		});
		// 添加change事件
		wv_day.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				LogUtil.d("newValue day:"
						+ newValue);
				// The day wheel is 0-based, so index 0 is day 1.
				mCurrentDay = newValue + 1;
				changeDate();

			}
		});
		// 根据屏幕密度来指定选择器字体的大小
		int textSize = 0;
		 TypedArray a = context.obtainStyledAttributes(attrs,
		 R.styleable.DateTimePicker, 0, 0);
		 // Reads attribute index 0 of the DateTimePicker styleable as a pixel size, 15 when unset;
		 // all three wheels get the same size.
		 textSize = a.getDimensionPixelOffset(0, 15);
		 a.recycle();
		wv_year.TEXT_SIZE = textSize;
		wv_month.TEXT_SIZE = textSize;
		wv_day.TEXT_SIZE = textSize;
	}

	private void changeDate() {
		int bit = lunar.getLunarYearBit(mCurrentYear);
		// Bits 20-23 of the year value hold the leap month number; 0 means no leap month.
		int leapbit = (bit >> 20) & 0xf; // 找到闰月
		LogUtil.d("CustomLUnarDatePicker:" + mCurrentMon);
		if (leapbit == 0) { // 无闰月的1-12
			wv_month.setAdapter(mAdapterDefaultMonth);
			LogUtil.d("CustomLUnarDatePicker:" + mCurrentMon);
			// Index 12 exists only in a 13-entry list, so moving to a year without a leap month
			// clamps it to 腊月 at index 11.
			if (mCurrentMon == 12) {
				wv_month.setCurrentItem(11);
				mCurrentMon = 11;
			}
		} else { // 13个月份
			List<String> list = Arrays.asList(mMonthName);
			List<String> arrayList = new ArrayList<String>(list);
			// Puts the leap entry right after its regular month: with leapbit 4 the list holds
			// 正月..四月 at 0-3, 闰四月 at 4 and 五月 at 5.
			arrayList.add(leapbit, "闰" + mMonthName[leapbit - 1]);

			String[] array = (String[]) arrayList.toArray(new String[1]);
			wv_month.setAdapter(new ArrayWheelAdapter<String>(array, 6));
		}
		// Bit mCurrentMon of the year value shifted right by 7 tells whether the month at this
		// wheel index has 30 days; zero means 29.
		int bigbit = (1 << mCurrentMon) & (bit >> 7);
		if (bigbit == 0) { // 29天
			wv_day.setAdapter(mAdapterSmallMonthDay);
			// Day 30 does not exist in a 29-day month, so it moves to day 29, which is wheel index
			// 28.
			if (mCurrentDay == 30) {
				wv_day.setCurrentItem(28);
				mCurrentDay = 29;
			}
		} else {
			wv_day.setAdapter(mAdapterBigMonthDay);
		}

		lunar.setYear(mCurrentYear);
		// Converts the wheel index to a 1-based lunar month. Without a leap month it is index + 1.
		// With leapbit 4, indexes 0-3 give months 1-4, index 4 gives month 4 with the leap flag
		// set on the next line, and index 5 gives month 5.
		lunar.setMonth((leapbit == 0) ? (mCurrentMon + 1) : ((mCurrentMon >= leapbit)?mCurrentMon:mCurrentMon+1));
		lunar.setDay(mCurrentDay);
		lunar.setLeapMonth((leapbit != 0 && leapbit == mCurrentMon) ? true : false);

		LogUtil.d("year:" + mCurrentYear + " month:" + lunar.getMonth()
				+ " mon2:" + mCurrentMon + " day:" + mCurrentDay
				+ " leapbit:" + leapbit);
		LogUtil.d("bit:" + bit + "leap:" + ((bit >> 20) & 0xf)
				+ "big:" + bigbit);
	}

	public void setOnTimeChangedListener(OnTimeChangedListener callback) {
		mOnTimeChangedListener = callback;
	}

	public Integer getCurrentYear() {
		return mCurrentYear;
	}

	/**
	 * Returns the month wheel index, not the lunar month number; in a leap year the two differ
	 * from the leap entry on.
	 */
	public Integer getCurrentMon() {
		return mCurrentMon;
	}

	public Integer getCurrentDay() {
		return mCurrentDay;
	}

	/**
	 * Years outside the supported range are clamped to START_YEAR or END_YEAR before the wheel
	 * moves.
	 */
	public void setCurrentYear(int year) {
		if (year < START_YEAR) {
			mCurrentYear = START_YEAR;
		} else if (year > END_YEAR) {
			mCurrentYear = END_YEAR;
		} else {
			mCurrentYear = year;
		}
		updateYearDisplay();
		onTimeChanged();
	}

	public void setCurrentMon(int month) {
		mCurrentMon = month;
		updateMonthDisplay();
		onTimeChanged();
	}

	public void setCurrentDay(int day) {
		mCurrentDay = day;

		updateDayDisplay();
		onTimeChanged();
	}

	/**
	 * Reads the year, 0-based month and day of month of mCurrentTime from a default Calendar and
	 * uses them as wheel positions. It clamps the year and notifies the listener when it clamps,
	 * then marks the start time's positions invalid and moves all three wheels, which ends in a
	 * further onTimeChanged call.
	 */
	private void setTime() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(mCurrentTime);
		mCurrentYear = c.get(Calendar.YEAR);
		mCurrentMon = c.get(Calendar.MONTH);
		mCurrentDay = c.get(Calendar.DAY_OF_MONTH);

		LogUtil.d("time:"+mCurrentTime+" "+mCurrentYear + " " + mCurrentMon + " "
				+ mCurrentDay +" "+(c.getTimeInMillis()/1000)/(86400));
		
		// 年份限制在支持的范围内
		if (mCurrentYear < START_YEAR){
			mCurrentYear = START_YEAR;
			if (mOnTimeChangedListener != null) {
				mOnTimeChangedListener.onTimeChanged(this, getCurrentYear(),
						getCurrentMon(), getCurrentDay());
			}
		} else if (mCurrentYear > END_YEAR){
			mCurrentYear = END_YEAR;
			if (mOnTimeChangedListener != null) {
				mOnTimeChangedListener.onTimeChanged(this, getCurrentYear(),
						getCurrentMon(), getCurrentDay());
			}
		}
		c.setTimeInMillis(mStartTime);
		// A value of -1 marks that adapter position invalid, per WheelAdapter.setInvalidIndex.
		wv_year.getAdapter().setInvalidIndex(c.get(Calendar.YEAR)-START_YEAR, -1);
		wv_month.getAdapter().setInvalidIndex(c.get(Calendar.MONTH), -1);
		wv_day.getAdapter().setInvalidIndex(c.get(Calendar.DAY_OF_MONTH)-1, -1);
		updateYearDisplay();
		updateMonthDisplay();
		updateDayDisplay();
		onTimeChanged();

	}

	/**
	 * A time earlier than mStartTime is raised to mStartTime.
	 */
	public void setCurrentTime(long time) {
		if (mStartTime > time) {
			mCurrentTime = mStartTime;
		} else {
			mCurrentTime = time;
		}

		setTime();

	}

	/**
	 * A later start also pushes the current time forward, so the current time is never before the
	 * start.
	 */
	public void setStartTime(long starttime) {
		mStartTime = starttime;
		if (mStartTime > mCurrentTime) {
			mCurrentTime = mStartTime;
		}
		setTime();

	}

	private void updateYearDisplay() {
		wv_year.setCurrentItem(mCurrentYear - START_YEAR);

	}

	private void updateMonthDisplay() {
		LogUtil.d("hour:" + mCurrentMon);

		wv_month.setCurrentItem(mCurrentMon);

	}

	private void updateDayDisplay() {
		LogUtil.d("hour:" + mCurrentDay);
		// Converts the 1-based day to its 0-based wheel index.
		wv_day.setCurrentItem(mCurrentDay - 1);
	}

	/**
	 * Clears invalid markers that no longer apply. Once the year is past the start year, no month
	 * or day stays blocked; otherwise, once the month index is past the start month, no day stays
	 * blocked. It then reports year, month index and day to the listener.
	 */
	private void onTimeChanged() {

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(mStartTime);

		if (mCurrentYear > c.get(Calendar.YEAR)) {
			LogUtil.d("enter 111111111111");
			wv_month.getAdapter().setInvalidIndex(-1, -1);
			wv_day.getAdapter().setInvalidIndex(-1, -1);
		} else if (mCurrentMon > c.get(Calendar.MONTH)) {
			wv_day.getAdapter().setInvalidIndex(-1, -1);
		}


		if (mOnTimeChangedListener != null) {
			mOnTimeChangedListener.onTimeChanged(this, getCurrentYear(),
					getCurrentMon(), getCurrentDay());
		}
	}

	/**
	 * Interface definition for a callback to be invoked when the date is
	 * changed.
	 */
	public interface OnTimeChangedListener {

		/**
		 * @param view
		 *            The view associated with this listener.
		 * @param year
		 *            The year that was set.
		 * @param monthOfYear
		 *            The month index that was set.
		 * @param dayOfMonth
		 *            The day of the month that was set.
		 */
		void onTimeChanged(CustomLunarDatePicker view, int year, int monthOfYear,
				int dayOfMonth);
	}
}
