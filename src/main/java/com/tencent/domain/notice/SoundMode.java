/*
 * Plays a sound notice through SoundPlayer and forwards the player's prepare, completion and error
 * callbacks to the listeners stored in BaseNoticeMode. When the sound info gives a limit time, a
 * single-thread scheduler stops playback after that many seconds. If a pause time is also set,
 * playback restarts after the pause, looping until stopNotice is called from outside. notice,
 * stopNotice and both scheduled tasks synchronize on this instance.
 */
package com.tencent.domain.notice;

import android.content.Context;
import android.util.Log;

import com.tencent.domain.notice.sound.SoundInfo;
import com.tencent.domain.notice.sound.SoundPlayer;
import com.tencent.qqcalendar.util.LogUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class SoundMode extends BaseNoticeMode {

    private final SoundPlayer soundPlayer;
    private ScheduledExecutorService limitPlayService;
    /**
     * Holds the most recently scheduled task, either the timed stop or the restart, so stopNotice
     * can cancel whichever is pending.
     */
    private ScheduledFuture<?> nextRunner;
    // Set when the notice is stopped from outside the limit task; guarded by this.
    private boolean stopped;
    private SoundInfo soundInfo;
    public static int ShortTime = 3;

    public SoundMode(SoundInfo soundInfo) {
        limitPlayService = Executors.newSingleThreadScheduledExecutor();
        this.soundInfo = soundInfo;
        
        SoundPlayer.OnSoundPlayCompletionListener onCompletionListener = new SoundPlayer.OnSoundPlayCompletionListener() {
            @Override
            public void onCompletion() {
                Log.d(TAG, "onNoticeEnd");
                if (onNoticeCompletionListener != null) {
                    onNoticeCompletionListener.onCompletion(SoundMode.this);
                }
            }
        };
        SoundPlayer.OnSoundPlayErrorListener onErrorListener = new SoundPlayer.OnSoundPlayErrorListener() {
            @Override
            public void onError() {
                if (onNoticeErrorListener != null) {
                    onNoticeErrorListener.onError(SoundMode.this);
                }
            }
        };
        
        SoundPlayer.OnSoundPlayPrepareListener onPrepareListener = new SoundPlayer.OnSoundPlayPrepareListener()
        {
            @Override
            public void onPrepare()
            {
                if (onNoticePrepareListener != null)
                {
                    onNoticePrepareListener.onPrepare(SoundMode.this);
                }
            }
        };

        soundPlayer = new SoundPlayer(onPrepareListener, onCompletionListener, onErrorListener);
    }

    private final static String TAG = "SoundMode";
    @Override
    public synchronized void notice(Context context) {
        // Cleared on every start, so a notice that follows an outside stop gets its time limit and
        // restarts again.
        stopped = false;
        Log.d(TAG, "do notice " + soundInfo.getSoundPath());
        soundPlayer.playSound(context, soundInfo);
        
        
        limitPlayTime(context);
    }


    private void limitPlayTime(final Context context) {
        // A limit of zero or less schedules nothing, and the sound plays with no time limit.
        if (soundInfo.getLimitTime() > 0) {
            nextRunner = limitPlayService.schedule(new Runnable() {
                @Override
                public void run() {
                    synchronized (SoundMode.this) {
                    // An outside stopNotice may land after this task has been picked to run, when
                    // cancelling it is too late; the flag makes it return without pausing or
                    // rescheduling.
                    if (stopped) {
                        return;
                    }
                    stopNotice(context);
                    // stopNotice set stopped to true, so it is cleared to mark this as a timed
                    // pause and let the restart task play again.
                    stopped = false;
                   
                    // Example: limit 30 and pause 10 give 30 s of sound, 10 s of silence, then
                    // notice again, which schedules the next limit. A pause of zero or less ends
                    // after the first stop.
                    if (soundInfo.getPauseTime() > 0) {
                        nextRunner = limitPlayService.schedule(new Runnable() {

                            @Override
                            public void run() {
                                synchronized (SoundMode.this) {
                                    // The restart is skipped if an outside stop came during the
                                    // pause.
                                    if (!stopped) {
                                        notice(context);
                                    }
                                }
                            }
                        }, soundInfo.getPauseTime(), TimeUnit.SECONDS);
                    }
                    }

                }
            }, soundInfo.getLimitTime(), TimeUnit.SECONDS);
        }
    }


    @Override
    public synchronized void stopNotice(Context context) {
        // The flag is set before cancelling, so a task already waiting on this lock sees the stop
        // when it gets in.
        stopped = true;
        soundPlayer.stopPlaySound();
        
        // nextRunner is null when no limit was ever scheduled, and an already-cancelled task is
        // not cancelled again.
        if (nextRunner != null && !nextRunner.isCancelled()) {
            LogUtil.d("SoundMode stop Notice");
            nextRunner.cancel(true);
        }
    }


   
}
