/*
 * Pull-to-refresh around an ExpandableListView, where a pull counts only when the list is empty or
 * its first row sits fully at the top.
 */
package com.tencent.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ExpandableListView createRefreshableView(Context context) {
		return new ExpandableListView(context);
	}

	@Override
	protected boolean isReadyForPull() {
		ExpandableListView list = getRefreshableView();
		// Comparing the row's top with the padding rejects a first row that has been scrolled
		// partly out of view.
		return list.getChildCount() == 0
				|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
	}
}
