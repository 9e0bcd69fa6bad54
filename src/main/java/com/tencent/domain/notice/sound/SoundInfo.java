package com.tencent.domain.notice.sound;

/**
 * A sound to play: its path (an app ringtone such as "ringtone/x.mp3" or a system one), the
 * default app ringtone to fall back on, the play limit and pause in seconds, and whether it loops.
 */
public class SoundInfo {
    private String soundPath;
    private final String defaultPath;
    private final int limitTime;
    private boolean isAppAlarm;
    private boolean loop;
    private int pauseTime;

    public SoundInfo(String soundPath, int limitSeconds, String defaultPath, boolean isAppAlarm) {
        this.soundPath = soundPath;
        this.limitTime = limitSeconds;
        this.defaultPath = defaultPath;
        this.isAppAlarm = isAppAlarm;
    }

    public SoundInfo loop() {
        loop = true;
        return this;
    }

    public SoundInfo pause(int seconds) {
        pauseTime = seconds;
        return this;
    }

    /** The default path is always an app ringtone. */
    public void useDefaultPath() {
        soundPath = defaultPath;
        isAppAlarm = true;
    }

    public String getSoundPath() {
        return soundPath;
    }

    public String getDefaultPath() {
        return defaultPath;
    }

    public int getLimitTime() {
        return limitTime;
    }

    public int getPauseTime() {
        return pauseTime;
    }

    public boolean isLoop() {
        return loop;
    }

    public boolean isAppAlarm() {
        return isAppAlarm;
    }
}
