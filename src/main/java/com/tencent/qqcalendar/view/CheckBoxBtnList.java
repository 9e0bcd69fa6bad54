/*
 * Builds a vertical form of identical checkable rows. One row layout is inflated per item, and
 * each row is styled by its position so the group looks like one rounded block. The item count
 * comes from the first styled attribute, and setChildCount can change it later by rebuilding every
 * row. Row clicks go to an optional listener with the row index. Labels and check states are
 * reached by index through each row's label view and CheckBoxBtn.
 */
package com.tencent.qqcalendar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.util.LogUtil;

	/**
	 * 自定义的LinearVertical列表 包含CheckboxButton
	 */
	public class CheckBoxBtnList extends LinearLayout {
	
		private static String TAG = CheckBoxBtnList.class.getName();
		private OnItemClickedListener listener;
		private Context context;
		private TypedArray typedArray;
		private int childCount = 0;
	
		/**
		 * 构造函数
		 */
		public CheckBoxBtnList(Context context, AttributeSet attrs) {
			super(context, attrs);
			this.context = context;
			typedArray = context.obtainStyledAttributes(attrs,R.styleable.CheckBoxBtnList, 0, 0);
			// Index 0 of the styled attributes is the row count, defaulting to 0, which builds no
			// rows.
			childCount = typedArray.getInt(0, 0);
	
			initUI(context,typedArray);
	
		}
	
		/**
		 * 设置列表元素个数
		 * 
		 * @param iChildCount 列表元素个数
		 */
		public void setChildCount(int iChildCount) {
	
			// Negative or unchanged counts are ignored. A rebuild drops all labels and check
			// states, so callers must set them again afterwards.
			if ((iChildCount >= 0)&& iChildCount != childCount) {   //如果有变化，重建UI
				childCount = iChildCount;
				initUI(context, typedArray);
			}
		}
	
		/**
		 * 构造列表条目
		 */
		private void initUI(Context context, TypedArray array) {
			LogUtil.d("init checkbox btn");
			// Rows are rebuilt from scratch, so repeated calls never add to the old rows.
			this.removeAllViews();
			if (childCount > 0) {
				for (int i = 0; i < childCount; i++) {
					LayoutInflater.from(context).inflate(
							R.layout.base_form_item, this, true);
				}
	
				// After the inflation above, getChildCount equals childCount, so i also indexes
				// rows.
				for (int i = 0; i < this.getChildCount(); i++) {
					final LinearLayout ll = (LinearLayout) this.getChildAt(i);
					RelativeLayout rl = (RelativeLayout) ll
							.findViewById(R.id.base_form_item);
					// Background by position: one row gets the rounded single style. With three
					// rows, row 0 gets the first style, row 1 the plain style and row 2 the last
					// style.
					if (childCount == 1) {
						LogUtil.d(String.format("single:%d", i));
						rl.setBackgroundResource(R.drawable.form_item_circle);
					} else {
						if (i == 0) {
							LogUtil.d(String.format("first:%d", i));
							rl.setBackgroundResource(R.drawable.form_first_item);
						} else if (i == childCount - 1) {
							LogUtil.d(String.format("last:%d", i));
							rl.setBackgroundResource(R.drawable.form_last_item);
						} else {
							LogUtil.d(String.format("normal:%d", i));
							rl.setBackgroundResource(R.drawable.form_item);
						}
					}
					// Only the last row hides its divider, so no line is drawn under the block.
					if (i == childCount - 1) {
						LogUtil.d(String.format("last:%d", i));
						View v = ll.findViewById(R.id.base_form_item_devider);
						if (v != null)
							v.setVisibility(View.GONE);
					}
					rl.setOnClickListener(new OnClickListener() {
	
						public void onClick(View v) {
							// The index comes from the clicked row's parent, which must be the
							// inflated item directly under this list.
							onItemClicked(
									CheckBoxBtnList.this.indexOfChild((View) v
											.getParent()), v);
						}
					});
				}
			} else {
				return;
			}
	
		}
	
		/**
		 * 当列表项被点击时调用
		 */
		private void onItemClicked(int pos, View item) {
			// Without a listener, clicks are ignored.
			if (listener != null) {
				listener.onItemClick(pos, item, this);
				LogUtil.d(String.format("pos:%d", pos));
			}
		}
	
		/**
		 * 设置列表项被点击的监听器
		 */
		public void setItemOnClickListener(
				OnItemClickedListener onItemClickedListener) {
			this.listener = onItemClickedListener;
	
		}
	
		/**
		 * 设置列表项中的checkbox状态
		 */
		public void setItemChecked(int pos, boolean checked) {
			// pos must be a valid row index; otherwise getCheckBotBtn has no row to search.
			CheckBoxBtn cb = getCheckBotBtn(pos);
			cb.setChecked(checked);
		}
	
		/**
		 * 设置列表项目标识名
		 */
		public void setItemLabel(int pos, String s) {
			LinearLayout ll = (LinearLayout) this.getChildAt(pos);
			TextView tv = (TextView) ll.findViewById(R.id.base_form_item_label);
			tv.setText(s);
		}
	
		/**
		 * 初始化列表项目的文字标识
		 * 
		 * @param arrayId
		 *            strings.xml中的字符串数组ID
		 */
		public void initLabels(int arrayId) {
			String[] labels = getResources().getStringArray(arrayId);
			this.initLabels(labels);
		}
	
		/**
		 * 初始化列表项目的文字标识
		 */
		public void initLabels(String[] labels) {
			// Labels fill rows from index 0, so the array must not hold more labels than there are
			// rows.
			for (int i = 0; i < labels.length; i++) {
				this.setItemLabel(i, labels[i]);
			}
		}
	
		/**
		 * 取反列表项目中checkbox的选中状态
		 */
		public void toggleItem(int pos) {
	
			CheckBoxBtn cb = getCheckBotBtn(pos);
	
			cb.toggle();
		}
	
		/**
		 * 获取列表项目中的checkboxButton对象
		 */
		public CheckBoxBtn getCheckBotBtn(int pos) {
	
			LinearLayout ll = (LinearLayout) this.getChildAt(pos);
	
			CheckBoxBtn cb = (CheckBoxBtn) ll.findViewById(R.id.base_form_item_cb);
	
			return cb;
		}
	
		/**
		 * 返回列表项目中checkbox的选中状态
		 */
		public boolean getItemChecked(int pos) {
			return this.getCheckBotBtn(pos).isChecked();
		}
	
		/**
		 * 将列表中的某一项设为选中状态，其余的设置为不选中
		 */
		public void checkSingleItem(int pos) {
			for (int i = 0; i < this.getChildCount(); i++) {
				// A pos outside the row range leaves every row unchecked.
				this.setItemChecked(i, i == pos);
			}
		}
	
		/**
		 * 列表中的所有选择项目都取消选中状态
		 */
		public void removeAllChecked() {
			for (int i = 0; i < this.getChildCount(); i++) {
				this.setItemChecked(i, false);
			}
		}
	
		public int getFirstCheckedItem() {
			for (int i = 0; i < this.getChildCount(); i++) {
				if (this.getItemChecked(i)) {
					return i;
				}
			}
			// -1 means no row is checked, including when the list has no rows.
			return -1;
		}
	
		/**
		 * 获取列表中所有选中的项目数
		 */
		public int getCheckedItemCount() {
			int iCount = 0;
			for (int i = 0; i < this.getChildCount(); i++) {
				if (getItemChecked(i)) {
					iCount++;
				}
			}
			return iCount;
		}
	
		/**
		 * 列表项目被点击的监听器
		 */
		public interface OnItemClickedListener {
	
			public void onItemClick(int position, View item, View list);
	
		}
	
	}
