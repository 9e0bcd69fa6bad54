/*
 * Renders a two-button toggle inflated from R.layout.button_switch, styled by optional XML
 * attributes. The constructor copies those attributes into fields and calls initButton, which
 * repaints both buttons from the fields and the current selection. The click listeners and
 * initSelected change the selection and then call initButton again. The registered listener gets
 * onChange only when the selection actually changes, and onClicked on every click.
 */
package com.tencent.qqcalendar.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tencent.qqcalendar.R;

public class ButtonSwitch extends LinearLayout {

	private Button leftButton;
	private Button rightButton;

	public static int LEFT_SELECTED = 0;
	public static int RIGHT_SELECTED = 1;

	/**
	 * Only LEFT_SELECTED or RIGHT_SELECTED give a button the selected look; any other value taken
	 * from XML leaves both buttons unselected.
	 */
	private int selected = LEFT_SELECTED;

	private Drawable leftBg;
	private Drawable leftBgSel;
	private Drawable rightBg;
	private Drawable rightBgSel;
	private String leftText;
	private String rightText;
	/**
	 * The value -1 means the attribute was absent. Any other value is applied as dip, so 14 gives
	 * both buttons 14dip text.
	 */
	private int textSize;
	private String txtColor;
	private String txtColorSel;
	/**
	 * These hold the text colors that come from the inflated layout. initButton restores them when
	 * no txtColor is set, so a button that lost the selected color gets its default back.
	 */
	private ColorStateList leftTxtColorDef;
	private ColorStateList rightTxtColorDef;

	public ButtonSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.button_switch, this, true);

		leftButton = (Button) findViewById(R.id.button_switch_left);
		rightButton = (Button) findViewById(R.id.button_switch_right);
		// This capture must run before initButton calls setTextColor, or the layout's own colors
		// would be lost.
		leftTxtColorDef = leftButton.getTextColors();
		rightTxtColorDef = rightButton.getTextColors();

		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ButtonSwitch, 0, 0);

		// Attribute indices follow the order declared in R.styleable.ButtonSwitch
		leftBg = array.getDrawable(0);
		leftBgSel = array.getDrawable(1);
		rightBg = array.getDrawable(2);
		rightBgSel = array.getDrawable(3);
		leftText = array.getString(4);
		rightText = array.getString(5);
		textSize = array.getInt(6, -1);
		txtColor = array.getString(7);
		txtColorSel = array.getString(8);
		selected = array.getInt(9, LEFT_SELECTED);
		array.recycle();

		initButton();
		initButtonClickEvent();

	}

	private void initButtonClickEvent() {
		leftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicking the button that is already selected skips the repaint and onChange but
				// still reports onClicked.
				if (selected != LEFT_SELECTED) {
					selected = LEFT_SELECTED;
					initButton();

					if (switchChangeListener != null) {
						// onChange is called before onClicked, and both get the new selection.
						switchChangeListener.onChange(selected);
					}

				}
				if (switchChangeListener != null) {
					switchChangeListener.onClicked(selected);
				}
			}
		});

		rightButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selected != RIGHT_SELECTED) {
					selected = RIGHT_SELECTED;
					initButton();

					if (switchChangeListener != null) {
						switchChangeListener.onChange(selected);
					}
				}

				if (switchChangeListener != null) {
					switchChangeListener.onClicked(selected);
				}
			}
		});
	}

	public int getSelected() {
		return selected;
	}

	/**
	 * The selection is set from code without calling the listener. Values other than the two
	 * constants are ignored.
	 */
	public void initSelected(int iSelected) {
		if (iSelected == LEFT_SELECTED || iSelected == RIGHT_SELECTED) {
			selected = iSelected;
			initButton();
		}
	}

	/**
	 * Both buttons are first given the unselected background, text and color, and then the
	 * selected look is laid over one button. This order is what clears the old highlight when the
	 * selection moves to the other side.
	 */
	private void initButton() {
		if (leftBg != null) {
			leftButton.setBackgroundDrawable(leftBg);
		}
		if (leftText != null) {
			leftButton.setText(leftText);
		}

		if (rightBg != null) {
			rightButton.setBackgroundDrawable(rightBg);
		}
		if (rightText != null) {
			rightButton.setText(rightText);
		}

		if (textSize != -1) {
			leftButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
			rightButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

		}
		if (txtColor != null) {
			leftButton.setTextColor(Color.parseColor(txtColor));
			rightButton.setTextColor(Color.parseColor(txtColor));
		} else {
			leftButton.setTextColor(leftTxtColorDef);
			rightButton.setTextColor(rightTxtColorDef);
		}

		// Text sizes and normal colors are already applied above, so this branch only swaps the
		// background and color of the chosen button.
		if (selected == LEFT_SELECTED) {
			if (leftBgSel != null) {
				leftButton.setBackgroundDrawable(leftBgSel);
			}
			if (txtColorSel != null) {
				leftButton.setTextColor(Color.parseColor(txtColorSel));
			}
		} else if (selected == RIGHT_SELECTED) {
			if (rightBgSel != null) {
				rightButton.setBackgroundDrawable(rightBgSel);
			}
			if (txtColorSel != null) {
				rightButton.setTextColor(Color.parseColor(txtColorSel));
			}
		}

	}

	public interface OnSwitchChangedListener {
		public void onChange(int selected);

		public void onClicked(int current_Selected);

	}

	private OnSwitchChangedListener switchChangeListener;

	public void setOnSwitchChangeListener(OnSwitchChangedListener listener) {
		switchChangeListener = listener;
	}

}
