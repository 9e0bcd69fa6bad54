/*
 * Draws a month header: the month number, the character 月, the English month name and the year
 * along one line, with a thin rule beneath them. Every size scales from the measured width against
 * a 480-pixel reference, and the height is the sum of the vertical gaps. An optional
 * OnPaintListener is called after measuring and after drawing. setTime stores the year and the
 * zero-based month and redraws.
 */
package com.tencent.qqcalendar.widgt.monthview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CMonthTitle extends View {
	private static final String[] mMonthName = { "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December" };

	/**
	 * Scratch array; breakText writes the measured width into its first slot.
	 */
	private static float[] mWidthHelper = { (float) 0.0, (float) 0.0,
		(float) 0.0, (float) 0.0, (float) 0.0, (float) 0.0,
		(float) 0.0, (float) 0.0, (float) 0.0, (float) 0.0, };
	
	private int mYear = 0;
	private int mMonth = 0;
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
	private int measuredHeight = 0;
	private int measuredWidth = 0;
	
	private Paint mTextPaint = null;

	public interface OnPaintListener {
		void afterMeasure();

		void afterDraw();
	}

	private OnPaintListener paintListener = null;

	// 设置监听器
	public void setPaintListener(OnPaintListener listener) {
		// null is ignored, so a listener once set cannot be cleared through this method.
		if (listener != null) {
			this.paintListener = listener;
		}
	}

	public CMonthTitle(Context context) {
		super(context);
		init();
	}

	public CMonthTitle(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
		init();
	}

	public CMonthTitle(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init() {
		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height from super is replaced below; the header height comes from the width alone
		// and ignores heightMeasureSpec.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		// Integer math truncates. At width 480 the values are 42, 32, 22, 29, 29, 18, 2, 418, 2
		// and 32. At width 320 the top distance is 320*42/480 = 28.
		mTitleTopDistance = measuredWidth * 42 / 480;
		mTitleMonthSize = measuredWidth * 32 / 480;
		mTitleCnSize = measuredWidth * 22 / 480;
		mTitleEnglishSize = measuredWidth * 29 / 480;
		mTitleYearSize = measuredWidth * 29 / 480;
		mTitleDistanceLine = measuredWidth * 18 / 480;
		mTitleLineHeight = measuredWidth * 2 / 480;
		mTitleLineWidth = measuredWidth * 418 / 480;
		mLineDistanceWeek = measuredWidth * 2 / 480;
		mTitleDistanceLeft = measuredWidth * 32 / 480;
		// At width 480 the height is 42+32+18+2+2 = 96.
		measuredHeight = getTopTitleHeight();
		setMeasuredDimension(measuredWidth, measuredHeight);
		if (this.paintListener != null) {
			this.paintListener.afterMeasure();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int left = mTitleDistanceLeft;
		mTextPaint.setTextSize(mTitleMonthSize);
		// mMonth is zero-based, and % 12 + 1 gives the 1–12 shown.
		mTextPaint.breakText(String.valueOf(mMonth % 12 + 1), true, measuredWidth, mWidthHelper);
		// The number's baseline sits at top distance plus month size. The smaller 月 is raised 4
		// px, and the English name and year are raised 2 px.
		canvas.drawText(String.valueOf(mMonth % 12 + 1), left, mTitleTopDistance + mTitleMonthSize, mTextPaint);
		left += (int) mWidthHelper[0] + 4;
		
		mTextPaint.setTextSize(mTitleCnSize);
		mTextPaint.breakText("月", true, measuredWidth, mWidthHelper);
		canvas.drawText("月", left, mTitleTopDistance + mTitleMonthSize - 4, mTextPaint);
		left += (int) mWidthHelper[0] + 20;

		mTextPaint.setTextSize(mTitleEnglishSize);
		// mMonthName is indexed without the modulo, so mMonth must be 0–11 or this throws
		// ArrayIndexOutOfBoundsException.
		mTextPaint.breakText(mMonthName[mMonth], true, measuredWidth, mWidthHelper);
		canvas.drawText(mMonthName[mMonth], left, mTitleTopDistance + mTitleMonthSize - 2, mTextPaint);
		for (int i = 0; i < mMonthName[mMonth].length(); i++) {
			left += mWidthHelper[i];
		}
		left += 10;
		
		mTextPaint.setTextSize(mTitleYearSize);
		canvas.drawText(String.valueOf(mYear), left, mTitleTopDistance + mTitleMonthSize - 2 , mTextPaint);

		// The rule uses the text paint. At width 480 it spans x 32–450 and y 92–94.
		canvas.drawRect(mTitleDistanceLeft, 
				mTitleTopDistance + mTitleMonthSize + mTitleDistanceLine,
				mTitleDistanceLeft + mTitleLineWidth, 
				mTitleTopDistance + mTitleMonthSize + mTitleDistanceLine + mTitleLineHeight,
				mTextPaint);
		
		// Moves the canvas down by the full header height, 96 at width 480, after everything is
		// drawn.
		canvas.translate(0, mTitleTopDistance + mTitleMonthSize
				+ mTitleDistanceLine + mTitleLineHeight + mLineDistanceWeek);

		if (this.paintListener != null) {
			this.paintListener.afterDraw();
		}
	}
	
	/**
	 * Uses fields set in onMeasure, so it returns 0 before the first measure.
	 */
	public int getTopTitleHeight() {
		return (mTitleTopDistance + mTitleMonthSize + mTitleDistanceLine
				+ mTitleLineHeight + mLineDistanceWeek);
	}

	public void setTime(int year, int month) {
		mYear = year;
		mMonth = month;
		invalidate();
	}
}
