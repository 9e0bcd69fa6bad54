/*
 * Contract for one way of alerting the user: start and stop with a context, plus setters for
 * callbacks that report when the mode prepares, completes or fails. Each callback passes the mode
 * itself, so one listener can serve several modes.
 */
package com.tencent.domain.notice;

import android.content.Context;

public interface NoticeMode {
    public void notice(Context context);

    public void stopNotice(Context context);

    public static interface OnNoticePrepareListener {
        public void onPrepare(NoticeMode noticeMode);
    }

    public static interface OnNoticeCompletionListener {
        public void onCompletion(NoticeMode noticeMode);
    }

    public static interface OnNoticeErrorListener {
        public void onError(NoticeMode noticeMode);
    }

    public void setOnNoticePrepareListener(OnNoticePrepareListener noticePrepareListener);

    public void setOnNoticeCompletionListener(OnNoticeCompletionListener noticeCompletionListener);

    public void setOnNoticeErrorListener(OnNoticeErrorListener noticeErrorListener);
}
