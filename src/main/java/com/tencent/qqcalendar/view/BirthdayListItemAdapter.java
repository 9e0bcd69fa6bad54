/*
 * Extends SimpleAdapter's binding so that each row's days-left widgets are shown or hidden
 * according to the left-days value. A birthday today shows a marker image, 1 to 29 days shows the
 * countdown, and anything else hides both. A custom typeface is loaded from assets when the
 * adapter is built.
 */
package com.tencent.qqcalendar.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.tencent.qqcalendar.R;

import java.util.List;
import java.util.Map;

public class BirthdayListItemAdapter extends SimpleAdapter {

	private Typeface mTypeface;
	Context context;

	public BirthdayListItemAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);

		mTypeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/mercedes.ttf");
		this.context = context;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// super.getView binds the text fields from the from/to arrays first; this method then
		// changes only visibility.
		View v = super.getView(position, convertView, parent);

		TextView view = (TextView) v.findViewById(R.id.birthday_list_item_time);

		Map<String,String> o = (Map<String,String>) getItem(position);
		String leftDays = o.get(BirthdayListActivity.ADAPTER_KEY_BIRTHDAY_LEFT_DAYS);

		ImageView birthdayToday = (ImageView) v.findViewById(R.id.birthday_list_item_today);
		TextView lefttext = (TextView) v.findViewById(R.id.birthday_list_item_left);
		TextView leftNumber = (TextView) v
				.findViewById(R.id.birthday_list_item_left_days_number);

		TextView dayText = (TextView) v.findViewById(R.id.birthday_list_item_days);
		

		// A value of "0" shows only the today image, "12" shows the left label, the number and the
		// days text, and "30", a negative value or a missing value hides all four.
		if (leftDays != null) {
			if (Integer.parseInt(leftDays) == 0) {
				birthdayToday.setVisibility(View.VISIBLE);
				lefttext.setVisibility(View.GONE);
				leftNumber.setVisibility(View.GONE);
				dayText.setVisibility(ViewGroup.GONE);
			} else if (Integer.parseInt(leftDays) > 0
					&& Integer.parseInt(leftDays) < 30) {

				birthdayToday.setVisibility(View.GONE);
				lefttext.setVisibility(View.VISIBLE);
				leftNumber.setVisibility(View.VISIBLE);
				dayText.setVisibility(View.VISIBLE);
				

			}else {

				birthdayToday.setVisibility(View.GONE);
				lefttext.setVisibility(View.GONE);
				leftNumber.setVisibility(View.GONE);
				dayText.setVisibility(View.GONE);

			}
		} else {
			birthdayToday.setVisibility(View.GONE);
			lefttext.setVisibility(View.GONE);
			leftNumber.setVisibility(View.GONE);
			dayText.setVisibility(View.GONE);
		}

		String s = o.get(BirthdayListActivity.ADAPTER_KEY_BIRTHDAY_STATUS);
		return v;
	}
	

}
