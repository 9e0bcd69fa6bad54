/*
 * Drives several notice modes as one: notice() and stopNotice() pass the stored context to each
 * mode in list order. Instances come from NoticeManagerBuilder or from empty(). Key events go to
 * an optional listener.
 */
package com.tencent.domain.notice;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒管理类，该类包含特定的提醒，如想要声音提醒并且震动提醒则，则该类必须包含声音和震动的提醒方式
 */
public class NoticeManager {

    private Context context;
    private List<NoticeMode> noticeModes;

    public NoticeManager(Context context, List<NoticeMode> noticeMode) {
        this.context = context;
        // The list is kept by reference, so modes the caller adds to it later are included in
        // notice and stopNotice.
        this.noticeModes = noticeMode;
    }


    /** 提醒 */
    public void notice() {
        for(NoticeMode noticeMode : noticeModes){
            noticeMode.notice(context);
        }
    }


    /** 停止提醒 */
    public void stopNotice() {
        for(NoticeMode noticeMode : noticeModes){
            noticeMode.stopNotice(context);
        }
    }

    /**
     * The null context is never used, because both loops run over an empty list.
     */
    public static NoticeManager empty() {
        return new NoticeManager(null, new ArrayList<NoticeMode>());
    }

    /**
     * 处理按键事件
     */
    public void handleKey(int keyCode) {
        // With no listener set, the key code is dropped.
        if (onKeyListener != null) {
            onKeyListener.onKey(keyCode);
        }
    }

    private OnKeyListener onKeyListener;

    public void setOnKeyListener(OnKeyListener onKeyListener) {
        this.onKeyListener = onKeyListener;
    }

    public interface OnKeyListener {
        public void onKey(int keyCode);
    }


}
