/*
 * Keeps one Matrix as the only image transform. cover rebuilds it whenever the drawable or the
 * view size changes, and gestures then post scales and translations onto it. Touches go to the
 * scale detector first and reach the gesture detector only while no pinch is running. A fling
 * becomes a FlingAnimation that the animator runnable steps about every 16 ms, until update
 * returns false or a new touch clears it.
 */
package com.tencent.lib.imageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image the user moves with one finger (a fling glides on) and zooms with two. It starts scaled to
 * cover the view, centred. The display size is the size of the view on screen, which is what a
 * saved picture of it covers.
 */
public class GestureImageView extends ImageView {
	private final Matrix matrix = new Matrix();
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;
	private Animation animation;
	private long lastFrame;

	private final Runnable animator = new Runnable() {
		public void run() {
			long now = System.currentTimeMillis();
			// Passes the time since the previous frame, so each step follows real elapsed time. A
			// null animation, cleared by onDown, ends the loop.
			if (animation != null && animation.update(GestureImageView.this, now - lastFrame)) {
				lastFrame = now;
				postDelayed(this, 16);
			} else {
				animation = null;
			}
		}
	};

	public GestureImageView(Context context) {
		this(context, null);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// Scaling around the focus point keeps the spot between the fingers in
						// place, and each factor compounds on the current matrix.
						matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
								detector.getFocusX(), detector.getFocusY());
						setImageMatrix(matrix);
						return true;
					}
				});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch drops any running fling; the animator finds null on its next frame
				// and stops.
				animation = null;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Scroll distances are the previous position minus the current one, so they are
				// negated to make the image follow the finger.
				move(-distanceX, -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				FlingAnimation fling = new FlingAnimation();
				fling.setVelocityX(velocityX);
				fling.setVelocityY(velocityY);
				fling.setListener(new FlingAnimationListener() {
					public void onMove(float offsetX, float offsetY) {
						move(offsetX, offsetY);
					}

					public void onComplete() {
					}
				});
				animation = fling;
				// Setting lastFrame here makes the first frame's delta cover only the posting
				// delay.
				lastFrame = System.currentTimeMillis();
				postDelayed(animator, 16);
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		cover();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		cover();
	}

	/** Scales the picture to cover the view and centres it, once both sizes are known. */
	private void cover() {
		Drawable d = getDrawable();
		// Returns until both a drawable and a laid-out size exist. A non-positive intrinsic size,
		// as colour drawables report, would break the division.
		if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0
				|| d.getIntrinsicHeight() <= 0) {
			return;
		}
		// The larger ratio makes both sides fill the view. For example, a 200x100 picture in a
		// 400x400 view gives max(2, 4) = 4, so it becomes 800x400 and is shifted by (-200, 0) to
		// centre it.
		float scale = Math.max((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2,
				(getHeight() - d.getIntrinsicHeight() * scale) / 2);
		setImageMatrix(matrix);
	}

	private void move(float dx, float dy) {
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}

	public int getDisplayWidth() {
		return getWidth();
	}

	public int getDisplayHeight() {
		return getHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// Skipping the gesture detector during a pinch keeps two fingers from also panning the
		// image.
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		// Always returning true keeps the rest of each touch sequence coming to this view.
		return true;
	}
}
