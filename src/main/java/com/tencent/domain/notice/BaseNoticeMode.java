/*
 * Base notice mode that stores the prepare, completion and error listeners that subclasses such as
 * SoundMode fire. Its notice and stopNotice do nothing, so a subclass overrides whichever it
 * needs. Empty() returns a mode whose calls have no effect, for use where a NoticeMode is required
 * but nothing should happen.
 */
package com.tencent.domain.notice;

import android.content.Context;

/**
 * 所有提醒方式的基类，已获取内部的一些基本处理
 */
public class BaseNoticeMode implements NoticeMode {

    /**
     * All three listeners stay null until their setters run, so subclasses check for null before
     * firing them.
     */
    protected OnNoticeCompletionListener onNoticeCompletionListener;
    protected OnNoticeErrorListener onNoticeErrorListener;
    protected OnNoticePrepareListener onNoticePrepareListener;


    @Override
    public void notice(Context context) {

    }

    @Override
    public void stopNotice(Context context) {
    }


    public void setOnNoticePrepareListener(OnNoticePrepareListener onNoticePrepareListener) {
        this.onNoticePrepareListener = onNoticePrepareListener;
    }

    public void setOnNoticeCompletionListener(OnNoticeCompletionListener onNoticeCompletionListener) {
        this.onNoticeCompletionListener = onNoticeCompletionListener;
    }

    public void setOnNoticeErrorListener(OnNoticeErrorListener onNoticeErrorListener) {
        this.onNoticeErrorListener = onNoticeErrorListener;
    }

    /**
     * A new EmptyNoticeMode is created on each call.
     */
    public static NoticeMode Empty(){
        return new EmptyNoticeMode();
    }

    /** 该类为空类，用于置空 */
    private static class EmptyNoticeMode extends BaseNoticeMode {
        
    }
}
