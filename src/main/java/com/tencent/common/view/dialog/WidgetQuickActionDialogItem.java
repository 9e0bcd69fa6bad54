/*
 * Describes one quick-action row for WidgetQuickActionDialog: a text resource, an icon resource
 * where -1 means no icon, and the listener the dialog calls when the row is tapped.
 */
package com.tencent.common.view.dialog;

import android.view.View;

public class WidgetQuickActionDialogItem {

    private int imageRes;
    private int textRes;
    private View.OnClickListener mOnClickListener;
    
    /**
     * Text-only rows store -1, which makes the dialog clear the icon view's background.
     */
    public WidgetQuickActionDialogItem(int textRes, View.OnClickListener l){
        this.imageRes = -1;
        this.textRes = textRes;
        this.mOnClickListener = l;
    }
    
    /**
     * The drawable id is stored as given, so passing -1 here also gives a row without an icon.
     */
    public WidgetQuickActionDialogItem(int drawableID, int textRes, View.OnClickListener l){
        this.imageRes = drawableID;
        this.textRes = textRes;
        this.mOnClickListener = l;
    }
    
    public int getImageRes() {
        return imageRes;
    }
    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }
    public int getTextRes() {
        return textRes;
    }
    public void setTextRes(int textRes) {
        this.textRes = textRes;
    }
    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }
    
}
