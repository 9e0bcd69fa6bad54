/*
 * Drives one MediaPlayer at a time for three listeners fixed at construction. playSound drops any
 * earlier player, tries the sound's own path, retries once with the default app ringtone, applies
 * looping, notifies onPrepare and starts. If both attempts fail, it releases the player and
 * notifies onError. Both the natural end and stopPlaySound release the player, and they call
 * onCompletion only if a player was live, so a second stop reports nothing.
 */
package com.tencent.domain.notice.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.tencent.qqcalendar.util.LogUtil;

import java.io.IOException;

/**
 * Plays one SoundInfo through a MediaPlayer on the ring stream. App ringtones come from the
 * assets, other paths through a Uri; when the sound cannot be prepared the default ringtone is
 * played. Completion is reported on the natural end and on stopPlaySound.
 */
public class SoundPlayer {

    public interface OnSoundPlayPrepareListener {
        void onPrepare();
    }

    public interface OnSoundPlayCompletionListener {
        void onCompletion();
    }

    public interface OnSoundPlayErrorListener {
        void onError();
    }

    private final OnSoundPlayPrepareListener onPrepareListener;
    private final OnSoundPlayCompletionListener onCompletionListener;
    private final OnSoundPlayErrorListener onErrorListener;
    private MediaPlayer player;

    public SoundPlayer(OnSoundPlayPrepareListener onPrepareListener,
            OnSoundPlayCompletionListener onCompletionListener, OnSoundPlayErrorListener onErrorListener) {
        this.onPrepareListener = onPrepareListener;
        this.onCompletionListener = onCompletionListener;
        this.onErrorListener = onErrorListener;
    }

    public synchronized void playSound(Context context, SoundInfo soundInfo) {
        // Releasing directly, not through stopPlaySound, means a new playSound cuts off the
        // previous sound without calling onCompletion.
        release();
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlaySound();
            }
        });
        try {
            // The inner catch covers any failure of the own path; if the default path also fails,
            // the outer catch handles it.
            try {
                prepare(context, soundInfo.getSoundPath(), soundInfo.isAppAlarm());
            } catch (Exception e) {
                // 准备失败时改用默认铃声
                prepare(context, soundInfo.getDefaultPath(), true);
            }
            player.setLooping(soundInfo.isLoop());
            // onPrepare runs after preparation has succeeded and before start, so the listener
            // sees the sound ready but not yet playing.
            onPrepareListener.onPrepare();
            player.start();
        } catch (Exception e) {
            LogUtil.e("play sound failed: " + e);
            release();
            onErrorListener.onError();
        }
    }

    public synchronized void stopPlaySound() {
        if (player != null) {
            release();
            onCompletionListener.onCompletion();
        }
    }

    private void prepare(Context context, String path, boolean isAppAlarm) throws IOException {
        // reset returns the player to its idle state, so the fallback can reuse a player whose
        // first setDataSource or prepare failed.
        player.reset();
        if (isAppAlarm) {
            // App ringtone paths are read as paths inside the app's assets.
            AssetFileDescriptor fd = context.getAssets().openFd(path);
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            fd.close();
        } else {
            player.setDataSource(context, Uri.parse(path));
        }
        // The ring stream ties playback to the ringer volume. It is set before prepare, which is
        // where the player is configured.
        player.setAudioStreamType(AudioManager.STREAM_RING);
        player.prepare();
    }

    private void release() {
        if (player != null) {
            player.release();
            // Nulling the field marks the player as gone, which stopPlaySound checks before it
            // reports completion.
            player = null;
        }
    }
}
