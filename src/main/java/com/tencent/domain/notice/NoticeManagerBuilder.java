/*
 * Collects notice modes in the order added and passes them, with the context, to a new
 * NoticeManager.
 */
package com.tencent.domain.notice;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class NoticeManagerBuilder {

    protected List<NoticeMode> noticeModes;
    protected Context context;

    public NoticeManagerBuilder(Context context) {
        this.context = context;
        this.noticeModes = new ArrayList<NoticeMode>();
    }

    /**
     * Returns this for chaining; duplicates are kept, so a mode added twice is started twice.
     */
    public NoticeManagerBuilder add(NoticeMode noticeMode) {
        noticeModes.add(noticeMode);
        return this;
    }

    public NoticeManager build() {
        // The builder's own list is handed over, so modes added after build also reach the built
        // manager.
        return new NoticeManager(context, noticeModes);
    }


}
