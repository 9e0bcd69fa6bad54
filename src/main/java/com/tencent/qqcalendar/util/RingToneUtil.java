/*
 * Wraps the AudioManager and the vibrator service for alarm and reminder sound. init builds the
 * shared instance that getInstance returns, and createNew gives a separate one. Vibration goes
 * through VibrationMode with a long or short pattern, the short one only when VibrateUtil allows
 * it. The volume methods keep an alarm stream at or above a floor of min(MIN_VOLUME, stream max),
 * so raising a quiet stream never goes past the device maximum.
 */
package com.tencent.qqcalendar.util;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

import com.tencent.domain.notice.VibrationMode;
import com.tencent.domain.notice.sound.SoundUtil;
import com.tencent.domain.notice.virbrate.LongVibration;
import com.tencent.domain.notice.virbrate.ShortVibration;
import com.tencent.domain.notice.virbrate.VibrateUtil;

/**
 * Ringer mode, stream volumes and vibration for alarms and reminders.
 */
public class RingToneUtil {
	/** Lowest volume index an alarm rings at (AlarmRingTone.descToMinum uses the same). */
	private static final int MIN_VOLUME = 5;
	/**
	 * Set only by init; getInstance returns null until init has run, and a later init replaces it.
	 */
	private static RingToneUtil instance;

	private Context mContext;
	private AudioManager mAudioManager;

	private RingToneUtil(Context context) {
		// The application context is kept rather than the one passed, so a static instance does
		// not hold an Activity.
		mContext = context.getApplicationContext();
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
	}

	public static void init(Context context) {
		instance = new RingToneUtil(context);
	}

	public static RingToneUtil getInstance() {
		return instance;
	}

	public static RingToneUtil createNew(Context context) {
		return new RingToneUtil(context);
	}

	public void vibrateLong() {
		new VibrationMode(new LongVibration()).notice(mContext);
	}

	public void stopVibrate() {
		((Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE)).cancel();
	}

	/** One short buzz, unless the ringer is silent. */
	public void startNotificationVibrateAlert() {
		// The ringer state is read from mAudioManager at call time, so a change made after
		// construction is seen.
		if (VibrateUtil.shouldVibrate(mAudioManager))
			new VibrationMode(new ShortVibration()).notice(mContext);
	}

	public boolean shouldPlaySound() {
		return isNormal();
	}

	public boolean isNormal() {
		return SoundUtil.isRing(mContext);
	}

	public int getRingerModel() {
		return mAudioManager.getRingerMode();
	}

	public void setRingerModel(int ringerMode) {
		mAudioManager.setRingerMode(ringerMode);
	}

	public int getStreamVolume(int stream) {
		return mAudioManager.getStreamVolume(stream);
	}

	public void setStreamVolume(int volumeIndex, int stream) {
		// The arguments come in as (index, stream) and are swapped for AudioManager's (stream,
		// index); flags 0 shows no volume UI and plays no sound.
		mAudioManager.setStreamVolume(stream, volumeIndex, 0);
	}

	public boolean isStreamVolumeBelowMinVolume(int stream) {
		// E.g. a stream with max 15 at volume 3: floor is min(5, 15) = 5, and 3 < 5 gives true.
		return getStreamVolume(stream) < getMinVolume(stream);
	}

	public void adjustmentStreamVolumeToMinVolume(int stream) {
		setStreamVolume(getMinVolume(stream), stream);
	}

	/**
	 * Capping by the stream maximum keeps the floor reachable: max 7 gives 5, max 3 gives 3.
	 */
	private int getMinVolume(int stream) {
		return Math.min(MIN_VOLUME, mAudioManager.getStreamMaxVolume(stream));
	}
}
