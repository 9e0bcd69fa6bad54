/*
 * A schedule event for a subscription. Its content is a '|'-separated string with the subscription
 * id second, and notifications open DetailActivity on a page built from that id.
 */
package com.tencent.qqcalendar.pojos;

import android.content.Context;
import android.content.Intent;

import com.tencent.qqcalendar.view.DetailActivity;
import com.priridor.util.StringUtil;

public class BookingEvent extends ScheduleEvent {

    public String getSubscribeId() {
        String subscribeId = null;
        if (!StringUtil.isNullOrEmpty(getContent())) {
            String[] idLstStr = getContent().split("\\|");
            // For example, content "a|123" yields "123". Empty content, or content without a '|',
            // yields null.
            if (idLstStr.length > 1) {
                subscribeId = idLstStr[1];
            }
        }
        return subscribeId;
    }


    public Intent getDetailPageIntent(Context c) {
        Intent intent = new Intent();
        intent.setClass(c, DetailActivity.class);
        String str = "plat=2&subsid=" + getSubscribeId();

        intent.putExtra("url", "http://qzs.qq.com/snsapp/app/bee/mobile/subs_detail.htm?" + str);
        intent.putExtra("title", "关注详情");
        return intent;
    }

    @Override
    public String getNotificationSound() {
        String sound = super.getNotificationSound();
        if (StringUtil.isNullOrEmpty(sound)) {
            // Falls back to the default ringtone path when the inherited sound is null or empty.
            sound = AlarmRingTone.getDefaultPath();
        }
        return sound;
    }

    @Override
    public Intent getNotificationIntent(Context c, long occureTime) {
        return getDetailPageIntent(c);
    }

}
