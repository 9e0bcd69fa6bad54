/*
 * Caches the views of one subscription row so SectionComposerAdapter can find them through the
 * row's tag instead of looking each one up again.
 */
package com.tencent.qqcalendar.manager.subscription;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class SubItemViewHolder{
	//SectionTitle
	public TextView titleTextView;
	//SubItem
	public TextView nameView;
	public TextView descView;
	public View separator;
	public View panel;
	public ImageView iconView;
	public SubItem subItem;
}
