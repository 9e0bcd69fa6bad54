package com.tencent.qqcalendar.widgt;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * ArrayAdapter that appends a whole list at once, to the very list it was given.
 */
public class BaseArrayAdapter<T> extends ArrayAdapter<T> {

	public BaseArrayAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
		super(context, resource, textViewResourceId, objects);
	}

	public void add(List<T> objects) {
		addAll(objects);
	}
}
