package com.tencent.qqcalendar.widgt.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel showing five items of its adapter, the current one in the middle. Dragging or
 * flinging turns it item by item, and every change of the current item goes to the changing
 * listeners. When the wheel stops on an item the adapter marks invalid, it moves on to the
 * nearest valid one.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;

	/** Text size in pixels; the pickers set it from their layout. */
	public int TEXT_SIZE = 24;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean isCyclic = false;
	/** Pixels the items are dragged down from their place, less than one item. */
	private int scrollOffset = 0;
	private int lastFlingY;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final GestureDetector gestureDetector;
	private final Scroller scroller;

	private final Runnable flingStep = new Runnable() {
		public void run() {
			if (scroller.computeScrollOffset()) {
				doScroll(scroller.getCurrY() - lastFlingY);
				lastFlingY = scroller.getCurrY();
				post(this);
			} else {
				justify();
			}
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		paint.setTextAlign(Paint.Align.CENTER);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				removeCallbacks(flingStep);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastFlingY = 0;
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -100000, 100000);
				post(flingStep);
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/**
	 * Out-of-range indices wrap round on a cyclic wheel and are ignored on the others.
	 */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			index = (index % count + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	private int getItemHeight() {
		return TEXT_SIZE * 2;
	}

	/** Moves the items by delta pixels, changing the current item for each whole item passed. */
	private void doScroll(int delta) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		scrollOffset += delta;
		int items = scrollOffset / getItemHeight();
		int pos = currentItem - items;
		if (!isCyclic && (pos < 0 || pos >= count)) {
			pos = Math.max(0, Math.min(pos, count - 1));
			scrollOffset = 0;
		} else {
			scrollOffset -= items * getItemHeight();
		}
		setCurrentItem(pos);
		invalidate();
	}

	/** Settles on the nearest whole item, and from there on the nearest valid one. */
	private void justify() {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		int pos = currentItem - Math.round((float) scrollOffset / getItemHeight());
		scrollOffset = 0;
		for (int d = 0; d < count; d++) {
			for (int p : new int[] { pos + d, pos - d }) {
				int q = isCyclic ? (p % count + count) % count : p;
				if (q >= 0 && q < count && adapter.isValidIndex(q)) {
					setCurrentItem(q);
					invalidate();
					return;
				}
			}
		}
		setCurrentItem(pos);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null) {
			return true;
		}
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(TEXT_SIZE);
		int length = adapter == null ? 0 : Math.max(adapter.getMaximumLength(), 0);
		int width = (int) (paint.measureText("日") * (length + 1));
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int h = getItemHeight();
		int center = getHeight() / 2;
		canvas.drawColor(0xffffffff);
		paint.setColor(0xffd6e6f5);
		canvas.drawRect(0, center - h / 2, getWidth(), center + h / 2, paint);
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		paint.setTextSize(TEXT_SIZE);
		float baseline = center + scrollOffset - (paint.ascent() + paint.descent()) / 2;
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = (index % count + count) % count;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			paint.setColor(!adapter.isValidIndex(index) ? 0xffc0c0c0 : i == 0 ? 0xff000000 : 0xff606060);
			canvas.drawText(text, getWidth() / 2f, baseline + i * h, paint);
		}
	}
}
