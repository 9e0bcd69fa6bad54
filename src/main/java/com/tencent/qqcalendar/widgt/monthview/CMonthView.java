/*
 * Draws one month of a calendar as a custom Android view: a title with the month number, English
 * month name and year, a weekday header, then a grid of day cells with a day number and a lunar,
 * festival or solar-term label. A constructor sets year and month and may also set width and click
 * time. init then precomputes the month length, the first weekday, the row count and one Lunar
 * record per day. onMeasure scales every size from the width against a 480-unit base. onDraw runs
 * its steps in a fixed order because the first two move the canvas origin for the rest; a Handler
 * cycles a frame index to scroll two-label days, and the public helpers map touch positions back
 * to days and rows.
 */
package com.tencent.qqcalendar.widgt.monthview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.pojos.Event;
import com.tencent.qqcalendar.util.DateUtil;
import com.priridor.app.SLFestival;
import com.priridor.app.SLFestivalDict;
import com.priridor.app.SLHoliday;
import com.priridor.app.SLLunarDate;
import com.priridor.app.SLSolarTerm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CMonthView extends View {
	// 每一条数据
	private static class Lunar {
		/**
		 * Set only when a day has both a festival and a solar term; such a day is drawn from
		 * bitmap1/bitmap2, which hold the two names in opposite order.
		 */
		boolean is2Name;
		Bitmap bitmap1;
		Bitmap bitmap2;
		Canvas canvas1;
		Canvas canvas2;
		String sName1;
		String sName2;

		/**
		 * 0 uses normal paints, 1 colours only the label, 2 colours both the number and the label
		 * (drawMonthView tests iType > 0 and iType > 1).
		 */
		int iType;
	}

	private static final String[] mMonthName = new String[] { "January",
			"February", "March", "April", "May", "June", "July", "August",
			"September", "October", "November", "December" };

	/**
	 * Shared by all instances; breakText writes the measured width into slot 0, which the layout
	 * code reads right after each call.
	 */
	private static float[] mWidthHelper = new float[]{0,0,0,0,0,0,0,0,0,0};

	private static final int mWeekTextColor = 0xff666666;
	private static final int mSpecialColor = 0xffe87b23;

	private static final int mElementNumTextColor = 0xff3e3e3e;
	private static final int mElementCnTextColor = 0xff999999;

	private static final int mTodayBgColor = 0xfff7d2b4;
	private static final int mClickBgColor = 0xffe1e1e1;

	private int mYear = 0;
	private int mMonth = 0;
	/**
	 * Milliseconds of the selected date; drawClickSelect highlights it only when it falls in this
	 * view's year and month.
	 */
	private long mClickTime = 0L;
	private Calendar mCalendar = Calendar.getInstance();
	private SLFestivalDict mFestival = null;
	private ArrayList<Lunar> mLunarDayName = new ArrayList<Lunar>();
	/**
	 * Weekday offset of the first grid column, compared with DAY_OF_WEEK - 1 (Sunday = 0), so 1
	 * starts each row on Monday.
	 */
	private int mMode = 1;
	/**
	 * Number of grid rows, computed in init and used for the view height and the last-row hit
	 * test.
	 */
	private int lineOfWeek = 0;
	
	/**
	 * Number of cells used in the last grid row.
	 */
	private int eleOflastline= 0;

	private int mTitleTopDistance = 0;
	private int mTitleMonthSize = 0;
	private int mTitleCnSize = 0;
	private int mTitleEnglishSize = 0;
	private int mTitleYearSize = 0;

	private int mTitleDistanceLine = 0;
	private int mTitleLineHeight = 0;
	private int mTitleLineWidth = 0;
	private int mLineDistanceWeek = 0;

	private int mTitleDistanceLeft = 0;
	private int mWeekTextSize = 0;
	private int mWeekDistanceDate = 0;

	private int mElementTopDistance = 0;
	private int mNumTextSize = 0;
	private int mCnNameTextSize = 0;
	private int mNumDistanceCn = 0;
	private int mElementBottomDistance = 0;

	private int mElementLeftGap = 0;
	private int mElementWidth = 0;
	private int mElementHeight = 0;
	private int mElementRightGap = 0;

	private int mMonthWidth = 0; // 7 Element
	private int mDigitWidth = 0;
	private int mCnWidth = 0;
	private int measuredHeight = 0;
	private int measuredWidth = 0;

	private int mCircleRadius = 0;
	/**
	 * Stays 0 unless the view shows the current month, which makes drawTodayRect draw nothing.
	 */
	private int mNowDayOfMonth = 0;

	/**
	 * Small vertical offset applied both when cropping a label bitmap and when placing the crop on
	 * the canvas.
	 */
	private int mDescentText2Bitmap = 0;

	/**
	 * Field initializers run after the View constructor, so resources are available here to build
	 * the weekday labels below.
	 */
	private Resources mRes = getResources();
	private final String[] mWeekNavigator = {
			mRes.getString(R.string.weekday_7), mRes.getString(R.string.weekday_1),
			mRes.getString(R.string.weekday_2), mRes.getString(R.string.weekday_3),
			mRes.getString(R.string.weekday_4), mRes.getString(R.string.weekday_5),
			mRes.getString(R.string.weekday_6)
	};

	private Handler mRedrawHandler = new Handler();
	private boolean isPost2Handler = false;
	/**
	 * Clearing the flag lets the next onDraw post again; the index wraps 0..15, e.g. 15 -> 0.
	 */
	private Runnable mRedrawRunnable = new Runnable() {
		public void run() {
			isPost2Handler = false;
			iNowRedrawIndex = (iNowRedrawIndex + 1) % mAllRedrawIndex;
			invalidate();
		}
	};

	private int iNowRedrawIndex = 0;
	/**
	 * Frames 0-7 scroll bitmap1 and frames 8-15 scroll bitmap2 (frame / 8 picks the bitmap, frame
	 * % 8 the step).
	 */
	private int mAllRedrawIndex = 16;
	/**
	 * Set in init only if some day has two labels; otherwise no redraw is ever scheduled.
	 */
	private boolean isNeedRedraw = false;

	private Paint mTextPaint = null;
	private Paint mTextCnPaint = null;
	private Paint mSpecialPaint = null;
	private Paint mSpecialCnPaint = null;

	private int mEndDay = 31;
	/**
	 * Weekday of the 1st, 0 for Sunday through 6 for Saturday.
	 */
	private int mStart_WeekOfDay = 0;

	// listdata
	private SparseArray<List<Event>> mListData = null;

	// construct
	public CMonthView(Context context) {
		super(context);
		init();
	}

	public CMonthView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.MonthView, 0, 0);
		// Attribute 0 is the year (default 2012) and attribute 1 the zero-based month (default 5),
		// matching Calendar.MONTH.
		mYear = a.getInt(0, 2012);
		mMonth = a.getInt(1, 5);
		a.recycle();

		init();

	}
	
	/**
	 * Recognised keys are "timestamp" (Long millis), "width" (Integer) and "clicktime" (Long);
	 * other keys are ignored, a value of another type throws ClassCastException, and without
	 * "timestamp" year and month stay 0.
	 */
	public CMonthView(Context context, HashMap<String, Object> mParam) {
		super(context);
		Calendar c = Calendar.getInstance();
		Set<Map.Entry<String, Object>> entrys = mParam.entrySet();
		Iterator<Map.Entry<String, Object>> iter = entrys.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Object> entry = iter.next();
			String key = entry.getKey();
			if (key.equals("timestamp")) {
				c.setTimeInMillis((Long) entry.getValue());
				mYear = c.get(Calendar.YEAR);
				mMonth = c.get(Calendar.MONTH);
			} else if (key.equals("width")) {
				measuredWidth = (Integer) entry.getValue();
			} else if (key.equals("clicktime")) {
				mClickTime = (Long) entry.getValue();
			}
			
		}
		init();
	}

	public CMonthView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init() {
		// mCalendar still holds the current time here, so today is detected before it is moved to
		// the 1st of the shown month.
		if (mYear == mCalendar.get(Calendar.YEAR)
				&& mMonth == mCalendar.get(Calendar.MONTH)) // 到的今天
		{
			mNowDayOfMonth = mCalendar.get(Calendar.DAY_OF_MONTH);
		}

		mTextPaint = new Paint();
		mTextPaint.setColor(mElementNumTextColor);
		mTextCnPaint = new Paint();
		mTextCnPaint.setColor(mElementCnTextColor);
		mSpecialPaint = new Paint();
		mSpecialPaint.setColor(mSpecialColor);
		mSpecialCnPaint = new Paint();
		mSpecialCnPaint.setColor(mSpecialColor);

		mTextPaint.setAntiAlias(true);
		mTextCnPaint.setAntiAlias(true);
		mSpecialPaint.setAntiAlias(true);
		mSpecialCnPaint.setAntiAlias(true);

		mFestival = SLFestivalDict.getInstance(getContext());

		// 获取月份起始日期
		mCalendar.set(Calendar.YEAR, mYear);
		mCalendar.set(Calendar.MONTH, mMonth);
		// Day 1 is needed so DAY_OF_WEEK below gives the weekday of the month's first day.
		mCalendar.set(Calendar.DATE, 1);

		// 获取月份的结束日期
		switch (mMonth + 1) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			mEndDay = 31;
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			mEndDay = 30;
			break;
		case 2:
			// Gregorian rule: 2012 -> 29, 1900 -> 28, 2000 -> 29.
			if (mYear % 4 == 0) {
				if (mYear % 100 == 0)
					if (mYear % 400 == 0)
						mEndDay = 29;
					else
						mEndDay = 28;
				else
					mEndDay = 29;
			} else {
				mEndDay = 28;
			}
			break;
		}

		// 一个月日历的行数
		mStart_WeekOfDay = mCalendar.get(Calendar.DAY_OF_WEEK) - 1;
		// (start - mode + 7) % 7 is the count of blank cells before day 1; e.g. a 31-day month
		// starting Saturday (6) with mMode 1 has 5 blanks, ceil((31 - 7 + 5) / 7.0) + 1 = 6 rows,
		// and the last row holds 31 + 5 - 35 = 1 cell.
		lineOfWeek = (int) Math.ceil(((mEndDay - 7 + ((mStart_WeekOfDay - mMode + 7) % 7)) / 7.0)) + 1;
		eleOflastline = mEndDay +  ((mStart_WeekOfDay - mMode + 7) % 7)  -  (lineOfWeek - 1) * 7;
		// 创建LunarDay
		SLLunarDate lunar = new SLLunarDate();
		SLHoliday holiday = SLHoliday.getInstance();
		// Builds one Lunar per day, so list index i always belongs to day i + 1; drawMonthView and
		// getSpecialDayText index it that way.
		for (int i = 0; i < mEndDay; ++i) {
			mCalendar.set(mYear, mMonth, i + 1);

			lunar.initFromDate(mCalendar.getTime());
			String solar = SLSolarTerm.getSoralTerm(mCalendar.getTime());
			ArrayList<SLFestival> aFestival = mFestival
					.getFestival(mCalendar.getTime());

			// 创建
			Lunar lun = new Lunar();

			lun.sName1 = lunar.amazingLunarDayName();

			lun.sName2 = lunar.amazingLunarDayName();

			// 设置类型
			if (holiday.checkIsHoliday(mYear, mMonth + 1, i + 1)) // 假-->假期
			{
				// A holiday date is type 2 whatever its weekday or festival.
				lun.iType = 2;
			} else {
				// A non-holiday weekend is type 0 if checkIsDarkWeekends says so, otherwise type
				// 2; a weekday is type 1 with a festival or solar term, else 0.
				int week = mCalendar.get(Calendar.DAY_OF_WEEK);
				if (week == Calendar.SATURDAY || week == Calendar.SUNDAY) // 非假
																			// 星期六
																			// 日
				{
					if (holiday.checkIsDarkWeekends(mYear, mMonth + 1, i + 1)) // 黑色
																				// 星期六
																				// 日
					{
						lun.iType = 0;
					} else // 红色 星期六 日-->班
					{
						lun.iType = 2;
					}
				} else {
					if (aFestival != null && aFestival.size() >= 1) // 有节日
																	// -->节日
					{
						lun.iType = 1;
					} else if (solar != null) // 有节气 -->节气
					{
						lun.iType = 1;
					} else {
						lun.iType = 0; // 普通时候
					}
				}
			}

			// Label choice: the first festival, else the solar term, else the lunar name; only a
			// festival plus a solar term gives two labels and turns on the redraw animation.
			lun.sName1 = lunar.amazingLunarDayName();
			lun.is2Name = false;

			if (aFestival != null && aFestival.size() >= 1) {
				lun.sName1 = aFestival.get(0).getName();
				if (solar != null) {
					lun.sName2 = solar;
					lun.is2Name = true;
					isNeedRedraw = true;
				}
			} else if (solar != null) {
				lun.sName1 = solar;
			}

			mLunarDayName.add(lun);
		}// for
	}

	/**
	 * Does not invalidate, so the new selection shows only on the next redraw.
	 */
	public void setClickTime(long clicktime) {
		this.mClickTime = clicktime;
	}

	// 设置布局
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only the width is taken from the spec; the height is derived from it and the row count.
		measuredWidth = MeasureSpec.getSize(widthMeasureSpec);

		mTitleTopDistance = measuredWidth * 33 / 480;
		mTitleMonthSize = measuredWidth * 32 / 480;
		mTitleCnSize = measuredWidth * 22 / 480;
		mTitleEnglishSize = measuredWidth * 29 / 480;
		mTitleYearSize = measuredWidth * 29 / 480;

		mTitleDistanceLine = measuredWidth * 13 / 480;
		mTitleLineHeight = measuredWidth * 2 / 480;
		mTitleLineWidth = measuredWidth * 455 / 480;
		mLineDistanceWeek = measuredWidth * 26 / 480;

		mTitleDistanceLeft = measuredWidth * 12 / 480;
		mWeekTextSize = measuredWidth * 18 / 480;
		mWeekDistanceDate = measuredWidth * 25 / 480;

		mNumTextSize = measuredWidth * 28 / 480;
		mCnNameTextSize = measuredWidth * 16 / 480;
		mNumDistanceCn = measuredWidth * 7 / 480;
		mElementTopDistance = measuredWidth * 6 / 480;
		mElementBottomDistance = measuredWidth * 16 / 480;

		mDescentText2Bitmap = measuredWidth * 3 / 480;

		mElementLeftGap = measuredWidth * 6 / 480;
		mElementWidth = measuredWidth * 67 / 480;
		mElementRightGap = measuredWidth - mElementLeftGap - mElementWidth * 7;
		// At width 480 a cell is 6 + 28 + 7 + 16 + 16 = 73 pixels high.
		mElementHeight = mElementTopDistance + mNumTextSize + mNumDistanceCn
				+ mCnNameTextSize + mElementBottomDistance;

		mCircleRadius = measuredWidth * 4 / 480;

		mMonthWidth = mElementWidth * 7;
		// Centres the seven cells: at width 480 the month is 469 wide, the right gap (480 - 469) /
		// 2 = 5 and the left gap 6.
		mElementRightGap = (measuredWidth - mMonthWidth) / 2;
		mElementLeftGap = measuredWidth - mMonthWidth - mElementRightGap;

		measuredHeight = getTopTitleHeight() + getWeekNavigatorHeight()
				+ getMonthListHeight();

		setMeasuredDimension(measuredWidth, measuredHeight);

		mTextPaint.setTextSize(mNumTextSize);
		// Width of one digit at number size, used to centre one- or two-digit day numbers.
		mTextPaint.breakText("0", true, mElementWidth, mWidthHelper);

		mDigitWidth = (int) mWidthHelper[0];

		mTextPaint.setTextSize(mCnNameTextSize);
		// Width of one CJK character at label size; labels are centred as character count times
		// this width.
		mTextPaint.breakText("一", true, mElementWidth, mWidthHelper);

		mCnWidth = (int) mWidthHelper[0];
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// drawTitle and drawWeekNavigator shift the origin down and leave it there, so the
		// highlight, dot and grid steps all draw relative to the top of the grid; the highlight
		// steps undo their own shifts.
		drawTitle(canvas);
		drawWeekNavigator(canvas);
		drawTodayRect(canvas);
		drawClickSelect(canvas);
		drawCircleDot(canvas);
		drawMonthView(canvas);
	}

	// 头部
	private void drawTitle(Canvas canvas) {
		// A running x cursor advances past each title piece plus a fixed pixel gap before drawing
		// the next.
		int left = mTitleDistanceLeft;
		mTextPaint.setTextSize(mTitleMonthSize);
		mTextPaint.breakText(String.valueOf(mMonth % 12 + 1), true,
				measuredWidth, mWidthHelper);
		canvas.drawText(String.valueOf(mMonth % 12 + 1), left, mTitleTopDistance
				+ mTitleMonthSize, mTextPaint);
		left += (int) (mWidthHelper[0]) + 4;

		mTextPaint.setTextSize(mTitleCnSize);
		mTextPaint.breakText("月", true, measuredWidth, mWidthHelper);
		canvas.drawText("月", left, mTitleTopDistance + mTitleMonthSize - 4,
				mTextPaint);
		left += (int) (mWidthHelper[0]) + 20;

		mTextPaint.setTextSize(mTitleEnglishSize);
		mTextPaint.breakText(mMonthName[mMonth], true, measuredWidth,
				mWidthHelper);
		canvas.drawText(mMonthName[mMonth], left, mTitleTopDistance
				+ mTitleMonthSize - 2, mTextPaint);
		for (int i = 0; i < mMonthName[mMonth].length(); ++i) {
			left = (int) (left + mWidthHelper[i]);
		}
		left += 10;

		mTextPaint.setTextSize(mTitleYearSize);
		canvas.drawText(String.valueOf(mYear), left, mTitleTopDistance
				+ mTitleMonthSize - 2, mTextPaint);

		canvas.drawRect(mTitleDistanceLeft, mTitleTopDistance + mTitleMonthSize
				+ mTitleDistanceLine, mTitleDistanceLeft + mTitleLineWidth,
				mTitleTopDistance + mTitleMonthSize + mTitleDistanceLine
						+ mTitleLineHeight, mTextPaint);

		// Moves the origin below the title by the same sum that getTopTitleHeight returns.
		canvas.translate(0, mTitleTopDistance + mTitleMonthSize
				+ mTitleDistanceLine + mTitleLineHeight + mLineDistanceWeek);
		canvas.save();
	}

	// 星期
	private void drawWeekNavigator(Canvas canvas) {
		mTextPaint.setTextSize(mWeekTextSize);
		mTextPaint.setColor(mWeekTextColor);
		// Centres a header label about two text sizes wide inside a cell.
		int textXPos = (mElementWidth - mWeekTextSize * 2) / 2;
		int textYPos = mWeekTextSize;
		mTextCnPaint.setTextSize(mWeekTextSize);
		for (int i = 0; i < 7; ++i) {
			// With mMode 1, column 0 shows label 1 and column 6 wraps to label 0.
			canvas.drawText(getWeekTextByIndex((mMode + i) % 7), mElementLeftGap
					+ (mElementWidth * i) + textXPos, textYPos, mTextPaint);
		}

		// Same shift as getWeekNavigatorHeight, leaving the origin at the top of the grid.
		canvas.translate(0, mWeekTextSize + mWeekDistanceDate);
		canvas.save();
	}

	// 如果是今天
	private void drawTodayRect(Canvas canvas) {
		if (mNowDayOfMonth <= 0 || mNowDayOfMonth > mEndDay) {
			return;
		}
		// Cell index is blanks + day - 1, row index / 7 and column index % 7; e.g. 5 blanks and
		// day 10 give index 14, row 2, column 0.
		canvas.translate(mElementLeftGap, mElementHeight
				* (((mStart_WeekOfDay - mMode + 7) % 7 + mNowDayOfMonth - 1) / 7));

		int j = ((mStart_WeekOfDay - mMode + 7) % 7 + mNowDayOfMonth - 1) % 7;
		mTextPaint.setColor(mTodayBgColor);
		RectF oval = new RectF(mElementWidth * j, 0, (j + 1) * mElementWidth,
				mElementHeight);
		canvas.drawRoundRect(oval, mCircleRadius, mCircleRadius, mTextPaint);

		// Reverses the shift so later steps keep the grid-top origin.
		canvas.translate(-mElementLeftGap, -mElementHeight
				* (((mStart_WeekOfDay - mMode + 7) % 7 + mNowDayOfMonth - 1) / 7));
	}

	private void drawClickSelect(Canvas canvas) {
		// Reuses the shared calendar, overwriting its date; drawCircleDot sets year, month and
		// date again before use.
		mCalendar.setTimeInMillis(mClickTime);

		if (mCalendar.get(Calendar.YEAR) != (mYear)
				|| mCalendar.get(Calendar.MONTH) != (mMonth)) {
			return;
		}

		int day = mCalendar.get(Calendar.DAY_OF_MONTH);
		if (day <= 0 || day > mEndDay) {
			return;
		}
		int j = ((mStart_WeekOfDay - mMode + 7) % 7 + day - 1) % 7;
		canvas.translate(
				mElementLeftGap,
				mElementHeight
						* (((mStart_WeekOfDay - mMode + 7) % 7 + day - 1) / 7));
		mTextPaint.setColor(mClickBgColor);
		RectF oval = new RectF(mElementWidth * j, 0, (j + 1) * mElementWidth,
				mElementHeight);
		canvas.drawRoundRect(oval, mCircleRadius, mCircleRadius, mTextPaint);
		canvas.translate(
				-mElementLeftGap,
				-mElementHeight
						* (((mStart_WeekOfDay - mMode + 7) % 7 + day - 1) / 7));
	}

	private void drawCircleDot(Canvas canvas) {

		if (mListData == null) {
			return;
		}

		// Each dot sits near the top-right corner of its cell: x = cell width - 2r + column *
		// width, y = 2r + row * height.
		mCalendar.set(Calendar.YEAR, mYear);
		mCalendar.set(Calendar.MONTH, mMonth);
		for (int i = 1; i <= mEndDay; ++i) {
			mCalendar.set(Calendar.DATE, i);
			if (mListData.get(DateUtil.getDayKey(mCalendar)) != null) {
				// 绘制事件
				canvas.drawCircle(mElementWidth - mCircleRadius * 2
						+ ((i - 1 + ((mStart_WeekOfDay - mMode + 7) % 7)) % 7)
						* mElementWidth, mCircleRadius * 2
						+ ((i - 1 + ((mStart_WeekOfDay - mMode + 7) % 7)) / 7)
						* mElementHeight, mCircleRadius, mSpecialPaint);

			}

		}
	}

	// 绘制月份
	private void drawMonthView(Canvas canvas) {
		// Baselines of the day number and of the label row inside a cell.
		int textY1Pos = mElementTopDistance + mNumTextSize;
		int textY2Pos = mElementTopDistance + mNumTextSize + mNumDistanceCn
				+ mCnNameTextSize;
		mTextPaint.setColor(mElementNumTextColor);
		mTextPaint.setTextSize(mNumTextSize);
		mTextCnPaint.setColor(mElementCnTextColor);
		mTextCnPaint.setTextSize(mCnNameTextSize);

		mSpecialPaint.setTextSize(mNumTextSize);
		mSpecialCnPaint.setTextSize(mCnNameTextSize);

		// i starts at mStart_WeekOfDay - mMode, so (i + 7) % 7 is the column and mMode + i - start
		// + 1 the day; e.g. a Sunday start with mMode 1 gives i = -1, placing day 1 in column 6.
		for (int i = mStart_WeekOfDay - mMode; i < mEndDay + mStart_WeekOfDay
				- mMode; ++i) {
			// Moves down one row at each column 0, except when day 1 itself is in column 0 (i == 0
			// and start == mode).
			if ((i + 7) % 7 == 0 && !(i == 0 && (mStart_WeekOfDay == mMode))) {
				canvas.translate(0, mElementHeight);
			}

			int textX1Pos = 0;
			// The left side is the day index (day - 1), so days 1-9 are centred as one digit and
			// later days as two.
			if (i - mStart_WeekOfDay + mMode < 9) {
				textX1Pos = (mElementWidth - mDigitWidth) / 2;
			} else {
				textX1Pos = (mElementWidth - mDigitWidth * 2) / 2;
			}

			int iType = mLunarDayName.get(mMode + i - mStart_WeekOfDay).iType;

			// 绘制数字
			canvas.drawText(
					String.valueOf(mMode + i - mStart_WeekOfDay + 1),
					mElementLeftGap + ((i + 7) % 7) * mElementWidth + textX1Pos,
					textY1Pos, iType > 1 ? mSpecialPaint : mTextPaint);

			// 绘制中文名字
			Lunar lunar = mLunarDayName.get(mMode + i - mStart_WeekOfDay);
			if (lunar.is2Name) {
				if (lunar.canvas1 == null) {
					lunar.bitmap1 = Bitmap.createBitmap(mElementWidth,
							mCnNameTextSize * 3, Bitmap.Config.ARGB_8888);
					lunar.canvas1 = new Canvas(lunar.bitmap1);

					String s = lunar.sName1;

					int textX2Pos = (mElementWidth - mCnWidth * s.length()) / 2;
					lunar.canvas1.drawText(s, textX2Pos, mCnNameTextSize,
							iType > 0 ? mSpecialCnPaint : mTextCnPaint);

					s = lunar.sName2;
					textX2Pos = (mElementWidth - mCnWidth * s.length()) / 2;
					lunar.canvas1.drawText(s, textX2Pos, mCnNameTextSize * 2
							+ mCnNameTextSize / 2, iType > 0 ? mSpecialCnPaint
							: mTextCnPaint);

					lunar.canvas1.save(Canvas.ALL_SAVE_FLAG);
					lunar.canvas1.restore();
				}

				if (lunar.canvas2 == null) {
					lunar.bitmap2 = Bitmap.createBitmap(mElementWidth,
							mCnNameTextSize * 3, Bitmap.Config.ARGB_8888);
					lunar.canvas2 = new Canvas(lunar.bitmap2);

					String s = lunar.sName2;
					int textX2Pos = (mElementWidth - mCnWidth * s.length()) / 2;
					lunar.canvas2.drawText(s, textX2Pos, mCnNameTextSize,
							iType > 0 ? mSpecialCnPaint : mTextCnPaint);

					s = lunar.sName1;
					textX2Pos = (mElementWidth - mCnWidth * s.length()) / 2;
					lunar.canvas2.drawText(s, textX2Pos, mCnNameTextSize * 2
							+ mCnNameTextSize / 2, iType > 0 ? mSpecialCnPaint
							: mTextCnPaint);

					lunar.canvas2.save(Canvas.ALL_SAVE_FLAG);
					lunar.canvas2.restore();
				}

				// Example at width 480: label size 16, so each of the 8 steps scrolls 24 / 8 = 3
				// pixels; step 0 crops from y 3 and step 7 from y 24, always one label height
				// tall.
				int index1 = iNowRedrawIndex / (mAllRedrawIndex / 2);
				int index2 = iNowRedrawIndex % (mAllRedrawIndex / 2);

				Bitmap bm = null;
				if (index1 == 0) {
					bm = lunar.bitmap1;
				} else {
					bm = lunar.bitmap2;
				}

				Bitmap bitmap = Bitmap.createBitmap(
						bm,
						0,
						mDescentText2Bitmap
								+ (mCnNameTextSize + mCnNameTextSize / 2)
										/ (mAllRedrawIndex / 2) * index2,
						mElementWidth, mCnNameTextSize);
				// The crop's top lands at baseline - size + offset, so it fills the label row of
				// the cell.
				canvas.drawBitmap(bitmap, mElementLeftGap + ((i + 7) % 7)
						* mElementWidth, textY2Pos - mCnNameTextSize
						+ mDescentText2Bitmap, mTextCnPaint);

			} else {
				String s = lunar.sName1;
				int textX2Pos = (mElementWidth - mCnWidth * s.length()) / 2;
				canvas.drawText(s, mElementLeftGap + ((i + 7) % 7)
						* mElementWidth + textX2Pos, textY2Pos,
						iType > 0 ? mSpecialCnPaint : mTextCnPaint);
			}
		}// for

		// At most one callback is pending; at step 0 of each bitmap (frames 0 and 8) the name
		// rests for 5000 ms, otherwise frames follow every 100 ms.
		if (isNeedRedraw && !isPost2Handler && mRedrawHandler != null) {

			int index1 = iNowRedrawIndex % (mAllRedrawIndex / 2);
			isPost2Handler = true;
			mRedrawHandler.postDelayed(mRedrawRunnable, index1 == 0 ? 5000
					: 100);
		}

		canvas.save();
	}

	private String getWeekTextByIndex(int index) {
		// An index outside 0..6 gives an empty label instead of an exception.
		if (index < 0 || index >= 7) {
			return "";
		}

		return mWeekNavigator[index];
	}

	/**
	 * Equals the shift drawTitle applies, so hit tests line up with what was drawn.
	 */
	public int getTopTitleHeight() {
		return mTitleTopDistance + mTitleMonthSize + mTitleDistanceLine
				+ mTitleLineHeight + mLineDistanceWeek;
	}

	public int getWeekNavigatorHeight() {
		return mWeekTextSize + mWeekDistanceDate;
	}

	/**
	 * Zero until init has set lineOfWeek and onMeasure has set mElementHeight.
	 */
	public int getMonthListHeight() {
		return (mElementHeight * lineOfWeek);
	}

	public int getElementHeight() {
		return mElementHeight;
	}

	/**
	 * Rejects points at or outside the grid's left and right edges or above it, blank cells before
	 * day 1 in the first row and cells after the last day in the last row; points below the grid
	 * are not checked.
	 */
	public boolean isValidPosition(int x, int y) {
		if (x <= mElementLeftGap || x >= mMonthWidth + mElementLeftGap
				|| y <= getTopTitleHeight() + getWeekNavigatorHeight()) {
			return false;
		}

		y -= (getTopTitleHeight() + getWeekNavigatorHeight());
		x -= mElementLeftGap;

		// e.g. with 5 blank cells, any x up to 5 * cell width in the first row is rejected.
		if(y < mElementHeight && x <= (mStart_WeekOfDay - mMode + 7) % 7 * mElementWidth){
			return false;
		}
		
		if(y >  mElementHeight * (lineOfWeek -1) && x > eleOflastline * mElementWidth){
			return false;
		}
		
		return true;
	}

	// 返回值1-31
	public int getDayFromPosition(int x, int y) {

		if (!isValidPosition(x, y)) {
			return 0;
		}

		y -= (getTopTitleHeight() + getWeekNavigatorHeight());
		x -= mElementLeftGap;

		// Example at width 480 with 5 blanks: grid-relative y 100 gives row 1 and x 140 gives
		// column 2, so day = 7 - 5 + 1 + 2 = 5.
		int line = y / mElementHeight;
		int day = line * 7 - ((mStart_WeekOfDay + 7 - mMode) % 7) + 1 + x
				/ mElementWidth;

		return day;
	}

	/**
	 * Takes a 1-based day; two labels are joined with a single space, and an out-of-range day
	 * gives "".
	 */
	public String getSpecialDayText(int day) {
		if (day <= 0 || day > mLunarDayName.size()) {
			return "";
		}

		Lunar lunar = mLunarDayName.get(day - 1);

		return lunar.is2Name ? (lunar.sName1 + " " + lunar.sName2) : lunar.sName1;
	}

	/**
	 * Snaps y down to the top of the touched row in view coordinates, e.g. 150 pixels into a grid
	 * of 73-pixel rows gives 146 + header height; 0 above the grid.
	 */
	public int getRowHeightFromTouchPositon(int x, int y) {
		int h = (getTopTitleHeight() + getWeekNavigatorHeight());
		if (y <= h) {
			return 0;
		}

		int dt = y - h;

		return dt - dt % mElementHeight + h;
	}
	
	/**
	 * Invalidates at once so the event dots match the new data.
	 */
	public void setListData(SparseArray<List<Event>> mListData){
		this.mListData = mListData;
		invalidate();
	}

}
