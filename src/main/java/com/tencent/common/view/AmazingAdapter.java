package com.tencent.common.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

/**
 * Adapter of an AmazingListView: rows come from getAmazingView, and the first row of each section
 * is told to show its section header.
 */
public abstract class AmazingAdapter extends BaseAdapter implements SectionIndexer {

	/** Paging hook for adapters that load their rows page by page. */
	protected abstract void onNextPageRequested(int page);

	protected abstract void bindSectionHeader(View view, int position, boolean displaySectionHeader);

	public abstract View getAmazingView(int position, View convertView, ViewGroup parent);

	/** Fills the pinned header for the section of position; alpha falls as the next one pushes it out. */
	public abstract void configurePinnedHeader(View header, int position, int alpha);

	/** Fills the header that follows the pinned one while it is pushed out. */
	public abstract void configureExtraHeader(View header, int position, int alpha);

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View res = getAmazingView(position, convertView, parent);
		bindSectionHeader(res, position,
				position == getPositionForSection(getSectionForPosition(position)));
		return res;
	}
}
