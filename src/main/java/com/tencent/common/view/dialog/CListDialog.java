/*
 * Shows an array of items as a list dialog in one of three modes. Single keeps one checked row,
 * Mutiple keeps a check state per row, and Direct only reports taps. Callers set the items and
 * mode on the nested Builder; create copies them into the dialog through the matching protected
 * setter and then calls initConent. saveContent snapshots the ListView's checks into
 * mClickedDialogEntryIndex or mCheckItems, and resetContent writes that snapshot back.
 */
package com.tencent.common.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tencent.qqcalendar.R;

public class CListDialog extends AbstractDialog {
	protected ListView lvContent = null;

	/**
	 * Selects how initContentPanel, saveContent and resetContent treat the list; the default is
	 * Single.
	 */
	protected ListType mType = ListType.Single;
	protected Object[] mListItems = null;
	/**
	 * Per-row flags for Mutiple mode, indexed like mListItems. The array is stored by reference,
	 * so saveContent writes into the caller's own array.
	 */
	protected boolean[] mCheckItems = null;
	/**
	 * Checked row for Single mode; saveContent stores -1 here when no row is checked.
	 */
	protected int mClickedDialogEntryIndex = 0;
	protected OnClickListener mOnClickListener = null;

	public CListDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void initContentView(View view) {
		lvContent = (ListView) view.findViewById(R.id.lvListItem);
	}

	@Override
	protected void initContentPanel() {
		// Each mode uses its own row layout, but all of them share the ctvListItem text view id,
		// so one adapter call shape fits all three.
		switch (mType) {
		case Single:
			lvContent.setAdapter(new ArrayAdapter<Object>(getContext(),
					R.layout.simple_list_item_single_choice,
					R.id.ctvListItem, mListItems));
			lvContent.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			// setSelection scrolls the preselected row into view when it lies below the visible
			// rows.
			lvContent.setItemChecked(mClickedDialogEntryIndex, true);
			lvContent.setSelection(mClickedDialogEntryIndex);
			break;
		case Mutiple:
			lvContent
					.setAdapter(new ArrayAdapter<Object>(getContext(),
							R.layout.simple_list_item_multiple_choice,
							R.id.ctvListItem, mListItems));
			lvContent.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			// Mutiple mode needs a non-null mCheckItems; only rows within its length get a preset
			// state.
			for(int i=0;i<mCheckItems.length;i++)
				lvContent.setItemChecked(i, mCheckItems[i]);
			break;
		case Direct:
			lvContent.setAdapter(new ArrayAdapter<Object>(getContext(),
					R.layout.simple_list_item_direct_choice,
					R.id.ctvListItem, mListItems));
			// Direct presets no row; the item click listener is what reports the choice.
			lvContent.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			break;
		}

		ViewGroup.LayoutParams params = lvContent.getLayoutParams();
		// Caps the list at six rows. With a 48px dialog_list_item and 10 items, the list becomes
		// 288px tall and scrolls; with six or fewer items the layout height is left unchanged.
		if (mListItems.length > 6) {
			int height = (int) getContext().getResources().getDimension(
					R.dimen.dialog_list_item);
			params.height = height * 6;
		lvContent.setLayoutParams(params);
		}
		// Passes the tapped position, with this dialog as the DialogInterface, to the listener
		// given to the builder; taps are ignored when none was set.
		lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mOnClickListener != null) {
					mOnClickListener.onClick(CListDialog.this, position);
				}
			}
		});
		// Makes cancelling trigger whatever the negative button's click does, so both paths end
		// the same way.
		this.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				btnNegative.performClick();
			}
		});
	}

	// restores the last saved selection state
	@Override
	public void resetContent() {
		switch (mType) {
		case Single:
			// In single choice mode, checking the saved row also unchecks any row the user picked
			// since the last save.
			lvContent.setItemChecked(mClickedDialogEntryIndex, true);
			lvContent.setSelection(mClickedDialogEntryIndex);
			break;
		case Mutiple:
			for(int i=0;i<mCheckItems.length;i++)
				lvContent.setItemChecked(i, mCheckItems[i]);
			break;
		case Direct:
			break;
		}
	}

	@Override
	public void saveContent() {
		switch (mType) {
		case Single:
			mClickedDialogEntryIndex = lvContent.getCheckedItemPosition();
			break;
		case Mutiple:
			// Rows missing from the sparse array read as false, so every entry of mCheckItems is
			// overwritten.
			SparseBooleanArray bArray = lvContent.getCheckedItemPositions();
			for(int i=0;i<mCheckItems.length;i++)
				mCheckItems[i]=bArray.get(i);
			break;
		case Direct:
			break;
		}
	}

	public boolean isItemChecked(int position){
		return lvContent.isItemChecked(position);
	}
	
	public SparseBooleanArray getCheckedItemPositions(){
		return lvContent.getCheckedItemPositions();
	}
	
	public void setItemChecked(int position,boolean value){
		lvContent.setItemChecked(position, value);
	}
	
	public void clearChoices(){
		// Only Mutiple mode is cleared; Single and Direct keep their checked row.
		if(mType== ListType.Mutiple){
			lvContent.clearChoices();
		}
	}
	
	public int getCheckedItemSize(){
		return lvContent.getCheckedItemPositions().size();
	}
	
	public Object getItemAtPosition(int index){
		return lvContent.getItemAtPosition(index);
	}
	
	public int getCheckedItemPosition(){
		// Returns -1 for Mutiple and Direct, where there is no single checked row.
		return mType == ListType.Single?
				lvContent.getCheckedItemPosition()
				:-1;
	}
	
	@Override
	public DialogType getDialogType() {
		return DialogType.List;
	}

	/**
	 * These setters only assign fields, so they take effect when initContentPanel next builds the
	 * list.
	 */
	protected void setSingleChoiceItems(Object[] items, int checkedItem,
			OnClickListener listener) {
		mType = ListType.Single;
		mListItems = items;
		mOnClickListener = listener;
		mClickedDialogEntryIndex = checkedItem;
	}

	protected void setMutipleChoiceItems(Object[] items,
			boolean[] checkedItems, OnClickListener listener) {
		mType = ListType.Mutiple;
		mListItems = items;
		mOnClickListener = listener;
		mCheckItems = checkedItems;
	}

	protected void setDirectChoiceItems(Object[] items, OnClickListener listener) {
		mType = ListType.Direct;
		mListItems = items;
		mOnClickListener = listener;
	}

	public static class Builder extends AbstractBuilder {
		/**
		 * The Builder keeps its own copy of the list settings and hands them to the dialog in
		 * create.
		 */
		protected ListType mType = ListType.Single;
		protected Object[] mListItems = null;
		protected boolean[] mCheckItems = null;
		protected int mClickedDialogEntryIndex = 0;
		protected OnClickListener mOnClickListener = null;

		public Builder(Context context) {
			super(context);
		}

		@Override
		protected int getDialogLayout() {
			return R.layout.listdialog;
		}

		/**
		 * Changes only the mode. create passes the builder's current items to that mode's setter,
		 * so items set for another mode carry over.
		 */
		public Builder setType(ListType type) {
			mType = type;
			return this;
		}

		public ListType getType() {
			return mType;
		}

		public Builder setSingleChoiceItems(Object[] items, int checkedItem,
				OnClickListener listener) {
			mType = ListType.Single;
			mListItems = items;
			mOnClickListener = listener;
			mClickedDialogEntryIndex = checkedItem;
			return this;
		}

		public Builder setMutipleChoiceItems(Object[] items,
				boolean[] checkedItems, OnClickListener listener) {
			mType = ListType.Mutiple;
			mListItems = items;
			mOnClickListener = listener;
			mCheckItems = checkedItems;
			return this;
		}

		public Builder setDirectChoiceItems(Object[] items,
				OnClickListener listener) {
			mType = ListType.Direct;
			mListItems = items;
			mOnClickListener = listener;
			return this;
		}

		@Override
		protected AbstractDialog createDialog(Context mContext, int style) {
			return new CListDialog(mContext, style);
		}

		@Override
		public AbstractDialog create() {
			// Items are required in every mode; a null array is rejected before any view is
			// inflated.
			if (mListItems == null)
				throw new RuntimeException("Entries should not be empty");
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(getDialogLayout(), null);

			// The DefaultAlertDialog style is fixed here, whatever style other builders might use.
			CListDialog dialog = (CListDialog) createDialog(mContext,
					R.style.DefaultAlertDialog);
			// The list layout fills the dialog's width and wraps its content height.
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.setTitle(title);
			dialog.setIcon(mIcon);
			dialog.setCancelable(bCancelable);
			dialog.setPositiveButton(positiveButtonText,
					positiveButtonClickListener);
			dialog.setNegativeButton(negativeButtonText,
					negativeButtonClickListener);

			// The mode-specific state is copied after the title and buttons and before initConent,
			// so the content sees the final settings.
			switch (mType) {
			case Single:
				dialog.setSingleChoiceItems(mListItems, mClickedDialogEntryIndex,
						mOnClickListener);
				break;
			case Mutiple:
				dialog.setMutipleChoiceItems(mListItems, mCheckItems,
						mOnClickListener);
				break;
			case Direct:
				dialog.setDirectChoiceItems(mListItems, mOnClickListener);
				break;
			}
			dialog.initConent();
			return dialog;
		}
	}
}
