/*
 * Alert dialog that tells the user a newer version is available. It shows a message, the app name
 * and a "latest version" line, plus a checkbox that, when ticked, relabels the negative button as
 * a never-update choice. Builder collects the title, message, buttons, app name, version name and
 * whether to hide the checkbox, then calls initConent. Callers read isCurrentVersionNeverUpdate
 * after the user answers, and getCurrentVersionName returns the installed version name.
 */
package com.tencent.qqcalendar.widgt;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tencent.common.view.dialog.AbstractDialog;
import com.tencent.qqcalendar.R;

public class UpdateInfoDialog extends AbstractDialog {
	private TextView tvAppName;
	private TextView tvMessage;
	private TextView tvVersionName;
	private CheckBox cbRemindUpdate;
	
	private CharSequence sAppName;
	private CharSequence sVersionName;
	
	private String mVersionFormat = "%s %s";
	private Resources mResources;
	
	public UpdateInfoDialog(Context context, int theme) {
		super(context, theme);
		mResources = context.getResources();
	}

	@Override
	protected void initContentView(View view) {
		tvMessage = (TextView) view.findViewById(R.id.tvAlertMessage);
		tvAppName = (TextView) view.findViewById(R.id.tvAppName);
		tvVersionName = (TextView) view.findViewById(R.id.tvVersionName);
		cbRemindUpdate = (CheckBox)view.findViewById(R.id.cbRemindUpdate);
        // Ticking swaps the negative button label; unticking restores the text the builder
        // supplied.
        cbRemindUpdate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
					btnNegative.setText(R.string.current_version_never_update);
				else
					btnNegative.setText(negativeButtonText);
			}});
	}

	@Override
	protected void initContentPanel() {
		tvMessage.setText(message);
		tvAppName.setText(sAppName);
		// Joins the resource label and the version name with one space, for example the label
		// followed by " 2".
		tvVersionName.setText(String.format(mVersionFormat, mResources.getString(R.string.update_latest_version), sVersionName));
	}

	@Override
	public DialogType getDialogType() {
		return DialogType.Alert;
	}
	
	/**
	 * Reads the installed package's versionName and returns null when the package lookup throws
	 * NameNotFoundException.
	 */
	public String getCurrentVersionName()
	{
		PackageManager packageManager = getContext().getPackageManager();   
		String packageName = getContext().getPackageName(); 
		String versionName = null;
		try {   
			PackageInfo info = packageManager.getPackageInfo(packageName, 0); 
			versionName = info.versionName;   
	    } catch (PackageManager.NameNotFoundException e) {   
	    }
		return versionName;
	}
	
	public boolean isCurrentVersionNeverUpdate()
	{
		// Reflects the checkbox state at the time of the call, so callers read it after the user
		// has pressed a button.
		return cbRemindUpdate.isChecked();
	}
	
	public void setHideRemindUpdate(boolean hide)
	{
		// Only hides the checkbox; passing false leaves its visibility unchanged.
		if(hide)
			cbRemindUpdate.setVisibility(View.GONE);
	}
	
	protected void setAppName(CharSequence sAppName) {
		this.sAppName = sAppName;
	}
	
	protected void setVersionName(CharSequence sVersionName) {
		this.sVersionName = sVersionName;
	}

	/**
	 * The dialog has no editable state, so reset and save do nothing.
	 */
	@Override
	public void resetContent() {

	}

	@Override
	public void saveContent() {
	}
	
	@Override
	public void show() {
		super.show();
	}
	
	public static class Builder extends AbstractBuilder {
		private CharSequence sAppName;
		private CharSequence sVersionName;
		private boolean hideRemindUpdate = false;
		
		public Builder(Context context) {
			super(context);
		}
		
		@Override
		protected int getDialogLayout() {
			return R.layout.updateinfo_dialog;
		}
		
		public Builder setAppName(CharSequence sAppName) {
			this.sAppName = sAppName;
			
			return this;
		}
		
		public Builder setVersionName(CharSequence sVersionName) {
			this.sVersionName = sVersionName;
			
			return this;
		}
		
		public Builder hideRemindUpdate()
		{
			hideRemindUpdate = true;
			return this;
		}
		
		@Override
		protected AbstractDialog createDialog(Context mContext, int style) {
			return new UpdateInfoDialog(mContext, style);
		}

		@Override
		public AbstractDialog create() {
			LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
			View layout = inflater.inflate(getDialogLayout(), null);
			UpdateInfoDialog dialog = (UpdateInfoDialog)createDialog(mContext, R.style.DefaultAlertDialog);

			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.setTitle(title);
			dialog.setMessage(message);
			dialog.setCancelable(bCancelable);
			dialog.setPositiveButton(positiveButtonText, positiveButtonClickListener);
			dialog.setNegativeButton(negativeButtonText, negativeButtonClickListener);
			dialog.setAppName(sAppName);
			dialog.setVersionName(sVersionName);
			// Applied last among the settings, using the flag that hideRemindUpdate sets; without
			// that call the checkbox stays visible.
			dialog.setHideRemindUpdate(hideRemindUpdate);
			dialog.initConent();
			return dialog;
		}
	}
}
