/*
 * An image view used as a check box: it keeps a checked flag and shows the matching one of two
 * backgrounds, starting unchecked; toggle flips the flag through setChecked so the background
 * always follows.
 */
package com.tencent.qqcalendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tencent.qqcalendar.R;

	public class CheckBoxBtn extends ImageView {
	
		public CheckBoxBtn(Context context, AttributeSet attrs) {
			super(context,attrs);
			this.setBackgroundResource(R.drawable.custome_check_uncheck);
			this.checked = false;
		}
	
		private boolean checked = false;
	
		public void setChecked(boolean checked) {
			this.checked = checked;
			if (checked) {
				this.setBackgroundResource(R.drawable.custome_check_check);
			} else {
				this.setBackgroundResource(R.drawable.custome_check_uncheck);
			}
		}
	
		public boolean isChecked() {
			return checked;
		}
	
		public void toggle() {
			setChecked(!checked);
		}
	
	}
