/*
 * Builds a dialog that shows several tabs, each a label in a horizontal strip and a single-choice
 * list on one screen of a Workspace pager. The Builder inflates the layout, lets addContentView
 * capture the strip and the Workspace, adds one tab per map entry, sets the starting tab and
 * scroll position, and then wires the buttons through initConent. mListSections keeps a remembered
 * row per tab: saveContent copies the visible list's checked row into it when the positive button
 * is pressed, and resetContent restores every list from it when the negative button is pressed.
 * Tab clicks and Workspace screen changes keep iCurrentTab and the label states in step.
 */
package com.tencent.common.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.common.view.Workspace;
import com.tencent.qqcalendar.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CTabListDialog extends AbstractDialog {

	private static final String TAG = "CTabListDialog";

	protected LinearLayout llayTabList = null;
	protected LinearLayout.LayoutParams mTabParams = null;
	protected List<TextView> mListTabs = null;

	protected Resources mResources = null;
	/**
	 * Tab that resetContent returns to; saveContent sets it to the current tab, so a cancel goes
	 * back to the last confirmed tab.
	 */
	protected int iInitialTab = 0;

	/**
	 * Index of the tab being shown or scrolled to; it also picks which list getCheckedItemPosition
	 * and getItemAtPosition read.
	 */
	protected int iCurrentTab = 0;
	
	/**
	 * One entry per tab, in addTab order, holding that tab's remembered row position; each entry
	 * starts at 0.
	 */
	protected List<Integer> mListSections;

	protected Workspace mWorkspace = null;
	protected LayoutInflater mInflater = null;

	/**
	 * Scratch counter shared by the tab click listener and resetContent as a loop index.
	 */
	protected int iTmpTab = 0;
	protected ListType mType = ListType.Single;

	protected DialogInterface.OnClickListener onStartListener = null;
	protected DialogInterface.OnClickListener onStopListener = null;

	public static class Builder extends AbstractBuilder {

		/**
		 * Tab label mapped to its items; tabs are added in this map's key iteration order.
		 */
		protected Map<String, String[]> mTabs = null;
		/**
		 * Matched to tabs by position in the key iteration order, so it needs at least as many
		 * entries as mTabs has keys.
		 */
		protected List<DialogInterface.OnClickListener> mListeners = null;
		protected ListType mType = ListType.Single;

		/**
		 * Row to scroll to, applied only to the initial tab.
		 */
		protected int iSelection = 0;
		protected int iInitialTab = 0;

		private DialogInterface.OnClickListener onStartListener = null;
		private DialogInterface.OnClickListener onStopListener = null;

		public Builder(Context context) {
			super(context);
		}

		public Builder addTabs(Map<String, String[]> mTabs,
				List<DialogInterface.OnClickListener> mListeners) {
			this.mTabs = mTabs;
			this.mListeners = mListeners;
			return this;
		}

		@Override
		protected int getDialogLayout() {
			return R.layout.tablistdialog;
		}

		public Builder setInitialTab(int initialTab) {
			this.iInitialTab = initialTab;
			return this;
		}

		@Override
		protected AbstractDialog createDialog(Context mContext,
				int iStyleAlertDialog) {
			return new CTabListDialog(mContext, iStyleAlertDialog);
		}

		public Builder setSelection(int selection) {
			this.iSelection = selection;
			return this;
		}

		public void setOnStartListener(DialogInterface.OnClickListener listener) {
			this.onStartListener = listener;
		}

		public void setOnStopListener(DialogInterface.OnClickListener listener) {
			this.onStopListener = listener;
		}

		@Override
		public AbstractDialog create() {
			// A null or empty tab map is rejected before any view is built.
			if (mTabs == null || mTabs.size() == 0) {
				throw new RuntimeException("Entries should not be empty");
			} else {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(getDialogLayout(), null);
				// The content must be added before any addTab call, because addContentView is what
				// finds the tab strip and Workspace that addTab fills.
				CTabListDialog dialog = (CTabListDialog) createDialog(
						mContext, R.style.DefaultAlertDialog);
				dialog.addContentView(layout, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				dialog.setCancelable(this.bCancelable);
				dialog.setPositiveButton(this.positiveButtonText,
						this.positiveButtonClickListener);
				dialog.setNegativeButton(this.negativeButtonText,
						this.negativeButtonClickListener);
				dialog.setOnStartListener(this.onStartListener);
				dialog.setOnStopListener(this.onStopListener);
				// i walks mListeners alongside the map keys; with two keys, the first key gets
				// mListeners.get(0) and the second gets mListeners.get(1).
				int i = 0;

				for (String sTab : this.mTabs.keySet()) {

					String[] arrItems = mTabs.get(sTab);
					dialog.addTab(sTab, arrItems, mListeners.get(i++));
				}
				// Must follow the tab loop, because both calls index Workspace screens and
				// mListSections entries that addTab creates.
				dialog.setInitialTab(iInitialTab);
				dialog.setSelection(iInitialTab, iSelection);

				switch (mType) {
				case Single:
					break;
				default:
					break;
				}

				// Wires the buttons, then applies the stored checked row and the fixed height to
				// the initial tab's list.
				dialog.initConent();

				return dialog;
			}
		}
	}

	/**
	 * Finds the clicked label's index by identity in mListTabs and switches to that tab; each
	 * label is a separate view, so at most one matches.
	 */
	protected View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			iTmpTab = 0;
			for (TextView btn : mListTabs) {
				if (btn == v) {
					setCurrentTab(iTmpTab);
				}
				iTmpTab++;
			}
		}
	};

	public CTabListDialog(Context context, int theme) {
		super(context, theme);
		// Every label uses this same weight-1 parameter, so spare strip width is shared among the
		// labels.
		mTabParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT, 1.0f);
		mResources = context.getResources();
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListSections = new ArrayList<Integer>();
		mListTabs = new ArrayList<TextView>();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (onStartListener != null) {
			// The start and stop listeners are both called with BUTTON_POSITIVE as the which
			// value.
			onStartListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (onStopListener != null) {
			onStopListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
		}
	}

	@Override
	protected void initContentView(View dialogView) {

	}

	@Override
	public void addContentView(View view, ViewGroup.LayoutParams params) {
		// Captures the tab strip and the Workspace from the inflated layout before adding it;
		// every later tab and list method uses these two views.
		this.llayTabList = (LinearLayout) view.findViewById(R.id.llayTabList);
		this.mWorkspace = (Workspace) view.findViewById(R.id.workspace);
		Log.v("RingToneDialog", "addContentView");
		super.addContentView(view, params);
	}

	public void setOnStartListener(DialogInterface.OnClickListener onStartListener) {
		this.onStartListener = onStartListener;
	}

	public void setOnStopListener(DialogInterface.OnClickListener onStopListener) {
		this.onStopListener = onStopListener;
	}

	public int getCurrentTab() {
		// Asks the Workspace for its screen rather than returning iCurrentTab.
		return mWorkspace.getCurrentScreen();
	}
	
	public TextView getEmptyView(int iIndex){
		// iIndex is a Workspace screen index, which is the tab's position in addTab order.
		View view = this.mWorkspace.getChildAt(iIndex);
		TextView empty = (TextView) view.findViewById(android.R.id.empty);
		return empty;
	}

	protected void addTab(String sTabLabel, String[] arrItems,
			final DialogInterface.OnClickListener listener) {
		TextView btn = (TextView) this.mInflater.inflate(R.layout.dialog_title,
				null);
		btn.setText(sTabLabel);
		btn.setOnClickListener(this.onClickListener);
		this.mListTabs.add(btn);
		this.llayTabList.addView(btn, this.mTabParams);

		RelativeLayout rlContent = (RelativeLayout) this.mInflater.inflate(
				R.layout.listview_with_empty_text, null);

		ListView lvContent = (ListView) rlContent
				.findViewById(R.id.lvWorkspaceListItem);
		
		// The layout's empty text shows when the list has no adapter or no rows.
		lvContent.setEmptyView(rlContent.findViewById(android.R.id.empty));

		// A null or empty item array leaves the list without an adapter, so the empty view shows.
		if (arrItems != null && arrItems.length > 0) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					getContext(),
					R.layout.simple_list_item_single_choice,
					R.id.ctvListItem,
					arrItems);

			lvContent.setAdapter(adapter);
		}

		lvContent.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (listener != null) {
					// The listener receives the clicked row position as its which value, not a
					// button code.
					listener.onClick(CTabListDialog.this, position);
				}
			}
		});

		// Row 0 starts checked and a 0 is stored for this tab, which keeps one mListSections entry
		// per screen so section indexes match screen indexes.
		lvContent.setItemChecked(0, true);

		this.mListSections.add(0);

		this.mWorkspace.addView(rlContent);

		// Set again on every addTab, so the last registration is the one in effect; it passes
		// finished changes on to mOnScreenChangedListener and, while a change is under way,
		// updates the label states.
		this.mWorkspace.setOnScreenChangeListener(
				new Workspace.OnScreenChangeListener() {

			@Override
			public void onScreenChanged(View newScreen, int newScreenIndex) {
				if(mOnScreenChangedListener != null){
					mOnScreenChangedListener.onScreenChanged(newScreen, newScreenIndex);
				}
			}

			@Override
			public void onScreenChanging(View newScreen, int newScreenIndex) {
				// Updating iCurrentTab here keeps it in step when the user swipes the Workspace
				// instead of tapping a label.
				iCurrentTab = newScreenIndex;
				// The target tab's label is disabled and drawn in the divider colour; every other
				// label is re-enabled and drawn in white.
				for (int i = 0; i < mListTabs.size(); i++) {
					if (i == iCurrentTab) {
						mListTabs.get(i).setEnabled(false);
						mListTabs.get(i)
								.setTextColor(
										getContext().getResources().getColor(
												R.color.dialog_tablist_divider));
					} else {
						mListTabs.get(i).setEnabled(true);
						mListTabs.get(i)
								.setTextColor(
										getContext().getResources().getColor(
												android.R.color.white));
					}
				}
			}
		}, false);
	}

	protected Workspace.OnScreenChangedListener mOnScreenChangedListener;
	public void setOnScreenChanged(Workspace.OnScreenChangedListener l){
		mOnScreenChangedListener = l;
	}

	/**
	 * Records iPos as the tab's remembered row and checks that row; only Single mode does anything
	 * here.
	 */
	public void setItemChecked(int iSection, int iPos) {
		switch (this.mType) {
		case Single: {
			// List.set throws IndexOutOfBoundsException if no tab exists at iSection.
			this.mListSections.set(iSection, iPos);
			ListView lvContent = getListView(iSection);
			lvContent.setItemChecked(iPos, true);
		}
			break;
		}
	}

	public void setSelection(int iSection, int iPos) {
		switch (this.mType) {
		case Single: {
			// Stores the row as the remembered position and scrolls the list to it, without
			// changing which row is checked.
			this.mListSections.set(iSection, iPos);
			ListView lvContent = getListView(iSection);
			lvContent.setSelection(iPos);
		}
			break;
		}
	}

	public void setInitialTab(int iTabId) {
		this.iInitialTab = iTabId;
		this.iCurrentTab = iTabId;
		// Jumps straight to the screen with setCurrentScreenNow, while setCurrentTab goes through
		// setCurrentScreen.
		this.mWorkspace.setCurrentScreenNow(iInitialTab, false);
	}

	public void setCurrentTab(int iTabId) {
		// Clicking the tab that is already shown does nothing.
		if (this.iCurrentTab == iTabId) {
			return;
		}
		this.iCurrentTab = iTabId;
		this.mWorkspace.setCurrentScreen(iCurrentTab);
	}

	public Object getItemAtPosition(int position) {
		// position is read from the current tab's adapter.
		ListView lvContent = getListView(iCurrentTab);
		return lvContent.getItemAtPosition(position);
	}

	public int getCheckedItemPosition() {
		// Stays -1 when mType is not Single; in Single mode the ListView's own result is passed
		// through.
		int iCheckedPosition = -1;
		switch (mType) {
		case Single: {
			ListView lvContent = getListView(iCurrentTab);
			iCheckedPosition = lvContent.getCheckedItemPosition();
		}
			break;
		default:
			break;
		}
		return iCheckedPosition;
	}

	private ListView getListView(int currentTab) {
		// Each Workspace child is the RelativeLayout that addTab added, so the list is looked up
		// inside it.
		View view = this.mWorkspace.getChildAt(currentTab);
		ListView lvContent = (ListView) view
				.findViewById(R.id.lvWorkspaceListItem);
		return lvContent;
	}

	@Override
	protected void initContentPanel() {
		// Only the current tab's label is disabled and recoloured; the loop stops there and leaves
		// the other labels as they were inflated.
		for (int i = 0; i < mListTabs.size(); i++) {
			if (i == iCurrentTab) {
				mListTabs.get(i).setEnabled(false);
				mListTabs
						.get(i)
						.setTextColor(
								getContext().getResources().getColor(
										R.color.dialog_tablist_divider));
				break;
			}
		}

		ViewGroup.LayoutParams params = this.mWorkspace.getLayoutParams();
		int iItemHeight = (int) getContext().getResources().getDimension(
				R.dimen.dialog_list_item);
		// Fixes the pager height at six list rows; a 48 px item dimension gives 288 px.
		params.height = iItemHeight * 6;

		this.mWorkspace.setLayoutParams(params);

		ListView lvContent = getListView(iCurrentTab);
		// Restores the remembered row only for the starting tab; the other lists keep what addTab
		// or setItemChecked gave them.
		lvContent.setItemChecked(this.mListSections.get(iCurrentTab), true);
		lvContent.setSelection(this.mListSections.get(iCurrentTab));
	}

	@Override
	public void resetContent() {
		// Cancel path: returns to the last confirmed tab, then re-checks and scrolls every list to
		// its remembered row, which undoes picks that were not confirmed.
		this.mWorkspace.setCurrentScreen(iInitialTab);
		switch (mType) {
		case Single: {
			iTmpTab = 0;
			while (iTmpTab < this.mWorkspace.getScreenCount()) {
				ListView lvContent = getListView(iTmpTab);
				lvContent
						.setItemChecked(this.mListSections.get(iTmpTab), true);
				lvContent.setSelection(this.mListSections.get(iTmpTab));
				iTmpTab++;
			}

		}
			break;
		default:
			break;
		}
	}

	@Override
	public void saveContent() {
		// Confirm path: the current tab becomes the one resetContent returns to, and only the
		// current tab's checked row is stored, so picks on other tabs are not kept.
		this.iInitialTab = this.iCurrentTab;
		switch (mType) {
		case Single: {
			ListView lvContent = getListView(iCurrentTab);
			this.mListSections.set(iCurrentTab,
					lvContent.getCheckedItemPosition());
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void initConent() {
		if (this.positiveButtonText != null) {
			this.btnPositive.setText(this.positiveButtonText);
			if (this.positiveButtonClickListener != null) {
				this.btnPositive.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// saveContent runs first, so the saved tab and row are already in place
						// when the caller's listener runs.
						saveContent();
						positiveButtonClickListener.onClick(
								CTabListDialog.this,
								DialogInterface.BUTTON_POSITIVE);
					}
				});
			}
		} else {
			// With no positive text the positive button is hidden but keeps its space (INVISIBLE),
			// and the negative button is centred.
			this.btnPositive.setVisibility(View.INVISIBLE);
			centerButton(this.btnNegative);
		}

		if (this.negativeButtonText != null) {
			this.btnNegative.setText(this.negativeButtonText);
			if (this.negativeButtonClickListener != null) {
				this.btnNegative
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// resetContent runs first, so the lists already show the saved
								// state when the caller's listener runs.
								resetContent();
								negativeButtonClickListener.onClick(
										CTabListDialog.this,
										DialogInterface.BUTTON_NEGATIVE);
							}
						});
			}
		} else {
			// With no negative text the negative button is removed from layout (GONE), and the
			// positive button is centred.
			this.btnNegative.setVisibility(View.GONE);
			centerButton(this.btnPositive);
		}

		initContentPanel();
	}

	@Override
	public DialogType getDialogType() {
		return DialogType.List;
	}

}
