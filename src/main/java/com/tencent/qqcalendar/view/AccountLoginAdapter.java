/*
 * List adapter over UserInfo rows whose look and tap behaviour depend on the type chosen at
 * construction. Type 1 shows uins with a remove icon, type 2 shows avatar, nick and a chosen mark
 * on the signed-in account, and type 3 shows avatar, nick and a delete icon. The data list is
 * shared with the caller, so removals on either side show after notifyDataSetChanged. In type 3,
 * taps are reported to the caller's Handler as Messages rather than acted on here; type 1 removes
 * and persists the row itself.
 */
package com.tencent.qqcalendar.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.manager.MulAccountManager;
import com.tencent.qqcalendar.manager.wns.WnsManager;
import com.tencent.qqcalendar.pojos.UserInfo;
import com.tencent.qqcalendar.util.FriendIconUtil;
import com.tencent.wns.WnsEngine;
import com.tencent.wns.WnsType;

import java.util.List;

public class AccountLoginAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private List<UserInfo> mData;
	private int mResource;
	private Handler handler;
	private MulAccountManager mulAccountManager;
	private Context context;

	/**
	 * One of MUL_ACCOUNT_LOGIN, MUL_ACCOUNT_SWITCH or MUL_ACCOUNT_DELETE; getView compares it to
	 * 1, 2 and 3.
	 */
	private int type;

	/**
	 * Refreshed on each type-3 bind; the click listeners read it at tap time.
	 */
	private String currentUin;

	public static final int MUL_ACCOUNT_LOGIN = 1;
	public static final int MUL_ACCOUNT_SWITCH = 2;
	public static final int MUL_ACCOUNT_DELETE = 3;

	public AccountLoginAdapter(Context context, List<UserInfo> data, int resource, int type,
			Handler handler) {
		this.context = context;
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mData = data;
		mResource = resource;

		this.type = type;
		this.handler = handler;
		mulAccountManager = MulAccountManager.getInstance();
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		// Row ids are just positions, so they shift when rows are removed.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled rows are bound again in full, and setOnClickListener replaces any listener
			// left from an earlier position.
			convertView = mLayoutInflater.inflate(mResource, null);
		}
		TextView mUin = (TextView) convertView.findViewById(R.id.mulAccountLoginUin);
		final ImageView mEditImage = (ImageView) convertView.findViewById(R.id.mulAccountLoginEditImage);
		final ImageView mHeadImage = (ImageView) convertView.findViewById(R.id.mulAccountLoginHeadImage);

		// 1、如果是进入登录界面
		if (type == 1) {
			// 1、设置Uin
			mUin.setText(mData.get(position).getUin());
			// 2、设置删除
			mEditImage.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// 如果非空，删除
					if (mData.size() != 0) {

						// position is fixed at bind time. This removes the row now at that index,
						// persists the whole list, and sends an empty message with what 2 to the
						// handler.
						mData.remove(mData.get(position));
						mulAccountManager.writeAccountListToSharedPreferences(mData);
						handler.sendEmptyMessage(2);
					}
				}

			});
		}

		if (type == 2) { // 进入账号管理界面

			// The first row gets the top-edge background and all others get the middle one.
			if (position == 0) {
				Drawable backGround = context.getResources().getDrawable(R.drawable.form_first_item);
				convertView.setBackgroundDrawable(backGround);
			} else {
				Drawable backGround = context.getResources().getDrawable(R.drawable.form_item);
				convertView.setBackgroundDrawable(backGround);
			}
			WnsType.UserInfo userInfo = WnsEngine.getInstance().getCurrentLoginUserInfo();
			if (userInfo != null) {
				String thisCurrentUin = userInfo.getUin();
				String uin = mData.get(position).getUin();
				
				FriendIconUtil.setFriendIconByUin(mHeadImage, uin);
				mData.get(position).getNick();
				mUin.setText(mData.get(position).getNick());
				// The signed-in account gets the chosen mark; other rows get form_first_item as
				// their icon image.
				if (uin.equals(thisCurrentUin)) {
					mEditImage.setImageResource(R.drawable.action_chosen);
				} else {
					mEditImage.setImageResource(R.drawable.form_first_item);
				}
			} else {
				mUin.setText(R.string.login_failed);
			}
		}

		if (type == MUL_ACCOUNT_DELETE) { // 进入账号管理-编辑界面

			if (position == 0) {
				Drawable backGround = context.getResources().getDrawable(R.drawable.form_first_item);
				convertView.setBackgroundDrawable(backGround);
			} else {
				Drawable backGround = context.getResources().getDrawable(R.drawable.form_item);
				convertView.setBackgroundDrawable(backGround);
			}
			WnsType.UserInfo userInfo = WnsManager.getCurrentUserInfo();
			if (userInfo != null) {
				currentUin = userInfo.getUin();
				final String uin = mData.get(position).getUin();
				FriendIconUtil.setFriendIconByUin(mHeadImage, uin);
				mUin.setText(mData.get(position).getNick());
				mEditImage.setImageResource(R.drawable.del);
				mEditImage.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Tapping another account asks for deletion, and tapping the signed-in one
						// asks for logout. Either way the row object travels in obj.
						if (!uin.equals(currentUin)) {
							Message msg = handler.obtainMessage();
							msg.what = AccountEditActivity.DELETE_ACCOUNT;
							msg.obj = mData.get(position);
							handler.sendMessage(msg);
						} else {
							Message msg = handler.obtainMessage();
							msg.what = AccountEditActivity.LOGOUT_CURRENT_ACCOUNT;
							msg.obj = mData.get(position);
							handler.sendMessage(msg);
						}
					}

				});

			} else {
				// With no signed-in user, the row only shows the login-failed text.
				mUin.setText(R.string.login_failed);
			}

		}

		return convertView;
	}
}
