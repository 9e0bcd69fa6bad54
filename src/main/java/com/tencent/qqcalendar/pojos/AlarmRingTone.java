/*
 * Plays reminder sounds through one MediaPlayer, taking a stored path that is either a bundled
 * asset under the ringtone/ prefix or a device ringtone file or content URI. setPath normalizes
 * the input, and playSound prepares the player from an asset descriptor or a URI, falling back to
 * a default bundled tone if prepare fails. Repeating alarms alternate between a pause task and a
 * resume task on a single-thread scheduler, each scheduling the other, while one-shot event sounds
 * are cut off by a Timer. stopPlay cancels the scheduler and the timer and releases the player,
 * and only repeatPlayAlarmSound recreates a shut-down scheduler. The class also converts paths to
 * and from server names ending in .caf.
 */
package com.tencent.qqcalendar.pojos;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.util.AppContext;
import com.tencent.qqcalendar.util.ArrayUtils;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.util.RingToneUtil;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日程提醒的响铃
 */
public class AlarmRingTone {
	/**
	 * Length in seconds of one burst of sound before the repeat cycle pauses, and the default
	 * cut-off for one-shot event sounds.
	 */
	public static final int MAX_PLAY_TIME_SECONDS = 45;
	/**
	 * Marks a path as a bundled asset: isAppAlarm checks for it, and asset paths are built as
	 * prefix + file name + ".mp3".
	 */
	public static final String CUSTOME_PATH_PREFIX = "ringtone/";
	private static final int DEFAULT_STREAM = AudioManager.STREAM_RING;
	private static final int ALARM_SOUND_STREAM = AudioManager.STREAM_RING;
	private static final int EVENT_SOUND_STREAM = AudioManager.STREAM_RING;
	/**
	 * Indexes into the bundled file-name array; the alarm default is 0 and the notification
	 * default is 13.
	 */
	private static int DEFAULT_ALARM_RINGTONE_INDEX = 0;
	private static int DEFAULT_NOTIFICATION_RINGTONE_INDEX = 13;
	/**
	 * Created lazily by playSound, reused through reset, and released and nulled by stopPlay; the
	 * scheduled tasks return early once it is null.
	 */
	private MediaPlayer ringPlayer;
	private TimerTask limitTimeTask;
	private RingToneUtil mRingToneUtil=null;
	private String path;
	private Timer limitPlayTimer;

	private boolean isAlarm=false;
	/**
	 * Handle of the most recently scheduled pause or resume task, kept so that stopPlay can cancel
	 * it.
	 */
	private ScheduledFuture<?> nextRunner;
	/**
	 * Having a single thread means the pause and resume tasks never run at the same time; stopPlay
	 * shuts it down.
	 */
	private ScheduledExecutorService playControlService=Executors.newSingleThreadScheduledExecutor();
	private Runnable resumePlayRunner=new ResumePlayTask();;
	/**
	 * Set by repeatPlayAlarmSound; the resume task schedules it, so it must exist before the first
	 * resume runs.
	 */
	private Runnable pausePlayRunner;
	
	
	/**
	 * Second half of the repeat cycle: raises the ringer settings, vibrates, restarts the sound
	 * from the beginning and schedules the pause task MAX_PLAY_TIME_SECONDS later, so the two
	 * tasks loop until stopPlay. A failure stops vibration and playback without rescheduling,
	 * which ends the cycle.
	 */
	private class ResumePlayTask implements Runnable {
		@Override
		public void run() {
			// Uses the same monitor as the synchronized stopPlay, so a task cannot use the player
			// while stopPlay is releasing it.
			synchronized (AlarmRingTone.this) {
				if (ringPlayer == null) {
					return;
				}
				try {
					adjustmentRingerSettingForAlarm();
					mRingToneUtil.vibrateLong();
					ringPlayer.seekTo(0);
					ringPlayer.start();
					nextRunner = playControlService.schedule(pausePlayRunner, MAX_PLAY_TIME_SECONDS, TimeUnit.SECONDS);
				} catch (Throwable e) {
					mRingToneUtil.stopVibrate();
					ringPlayer.stop();
				}
			}
		}
	}


	
	/**
	 * Pause half of the cycle: stops vibration, pauses the player, reverts the ringer settings and
	 * schedules the resume task. For example, nextPlaySeconds 60 gives 45 s of sound followed by
	 * 60 s of silence, repeated.
	 */
	private Runnable initPausePlayRunner(int nextPlaySeconds){
		return new Runnable(){
			@Override
			public void run() {
				synchronized (AlarmRingTone.this) {
					if (ringPlayer == null) {
						return;
					}
					try {
						mRingToneUtil.stopVibrate();
						ringPlayer.pause();
						revertRingerSettingAfterAlarmIfNeed();
						nextRunner = playControlService.schedule(resumePlayRunner, nextPlaySeconds, TimeUnit.SECONDS);
					} catch (Throwable e) {
						mRingToneUtil.stopVibrate();
						ringPlayer.stop();
					}
				}
			}
			
		};
	}

	private TimerTask restartTs;
	private TimerTask pauseTs;

	/**
	 * Only stops vibration when playback ends; releasing the player is left to stopPlay.
	 */
	private MediaPlayer.OnCompletionListener mOnMediaCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			initRingToneUtilIfNeed();
			mRingToneUtil.stopVibrate();
			LogUtil.d("MediaPlayer on Comoletion!");
		}
	};
	private MediaPlayer.OnErrorListener mOnMediaErrorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			initRingToneUtilIfNeed();
            mRingToneUtil.stopVibrate();
			LogUtil.d("MediaPlayer error!");
			// Returning false makes MediaPlayer also call the completion listener after an error.
			return false;
		}
	};
	/**
	 * The saved volume index and ringer mode are the values from before adjustment, and -1 means
	 * there is nothing to restore.
	 */
	private int mAlarmVolumeIndex=-1;
	private int mAlarmRingerModel=-1;
	/**
	 * While true, revertRingerSettingAfterAlarmIfNeed skips the restore.
	 */
	private boolean isVolumeAdjusted=false;

	/**
	 * Both constructors send the path through setPath, so the stored form is always normalized.
	 */
	public AlarmRingTone(String sPath) {
		setPath(sPath);
		mRingToneUtil=RingToneUtil.getInstance();
	}
	
	public AlarmRingTone(String sPath,RingToneUtil instance) {
		setPath(sPath);
		mRingToneUtil=instance;
	}

	/**
	 * 得到所有APP内置的闹钟音
	 * 
	 * @return
	 */
	public static String[] getAssertFileNames() {
		return AppContext.getAppResources().getStringArray(R.array.custom_ring_filename);
	}

	/**
	 * 获取app内置的闹钟音的名称
	 * 
	 * @return
	 */
	public static String[] getAppAlarmNames() {
		return AppContext.getAppResources().getStringArray(R.array.custom_ring);
	}

	public static String getCustomRingToneNameByIndex(int ringtoneIndex) {
		String[] customRings = getAppAlarmNames();
		String[] customRingFiles = getAssertFileNames();
		// The file-name array and the display-name array are treated as parallel, so one index
		// describes the same tone in both.
		if (ringtoneIndex >= 0 && ringtoneIndex < customRingFiles.length) {
			return customRings[ringtoneIndex];
		}
		return null;
	}

	/**
	 * 获取默认通知铃声
	 * 
	 * @return
	 */
	public static String getDefaultPath() {
		return getAppRingTonePathByIndex(DEFAULT_NOTIFICATION_RINGTONE_INDEX);
	}

	/**
	 * 获取默认铃声资源路径
	 * 
	 * @param type
	 *            为2时返回默认闹钟铃声，否则返回默认通知铃声
	 * @return
	 */
	public static String getDefaultPath(int type) {
		// Type 2 selects the alarm default (index 0); any other value selects the notification
		// default (index 13).
		if (type == 2) {
			return getAppRingTonePathByIndex(DEFAULT_ALARM_RINGTONE_INDEX);
		} else {
			return getAppRingTonePathByIndex(DEFAULT_NOTIFICATION_RINGTONE_INDEX);
		}
	}
	
	/**
	 * Used when prepare fails; which default is picked depends on whether isAlarm() was called.
	 */
	private String defaultRingtonePath(){
		if(this.isAlarm){
			return getAppRingTonePathByIndex(DEFAULT_ALARM_RINGTONE_INDEX);
		}else{
			return getAppRingTonePathByIndex(DEFAULT_NOTIFICATION_RINGTONE_INDEX);
		}
	}

	/**
	 * 根据index获取app内置铃声的资源路径
	 * 
	 * @param ringtoneIndex
	 * @return
	 */
	public static String getAppRingTonePathByIndex(int ringtoneIndex) {
		String path = null;
		String[] customRingFiles = getAssertFileNames();
		// A file name f becomes "ringtone/f.mp3"; an index out of range, including a negative one,
		// leaves the result null.
		if (ringtoneIndex >= 0 && ringtoneIndex < customRingFiles.length) {
			path = CUSTOME_PATH_PREFIX + customRingFiles[ringtoneIndex] + ".mp3";
		}
		return path;
	}

	private boolean isEmpty() {
		return (path == null || path.equals("") ? true : false);
	}

	/**
	 * @param sPath 手機sdcard 闹钟铃声绝对路径
	 */
	public void setPath(String sPath) {
		// Null or empty input is stored as "", which isEmpty treats as no tone and getRingToneName
		// shows as the silence label.
		if (TextUtils.isEmpty(sPath)) {
			this.path = "";
			return;
		}
		// Asset paths are stored as given; anything else is resolved to an absolute file path.
		if (isAppAlarm(sPath)) {
			this.path = sPath;
		} else {
			this.path = getRingtoneAbsoluteFilePath(sPath);
		}
	}

	/**
	 * 获取 app内置铃声路径，或手机铃声路径，或服务器返回的铃声路径格式：test.caf
	 * 
	 */
	public String getPath() {
		if (path == null) {
			return "";
		} else {
			return path;
		}
	}

	private String getAppRingToneFileName() {
		// Group 1 is the text between the prefix and ".mp3"; a device file path does not match, so
		// the result is null.
		Pattern p = Pattern.compile(CUSTOME_PATH_PREFIX + "(.*).mp3");
		Matcher m = p.matcher(path);
		if (m.matches()) {
			return m.group(1);
		}
		return null;
	}
	
	public static boolean isAppAlarm(String path) {
		return path != null && path.startsWith(CUSTOME_PATH_PREFIX);
	}

	/**
	 * @return 是否是内置的铃声
	 */
	public boolean isAppAlarm() {
		return isAppAlarm(path);
	}

	/**
	 * 若是app内置铃声，返回在string.xml中定义的app铃声数组中的index
	 * 
	 * @return
	 */
	public int getAppAlarmIndex() {
		// A null file name means the path is not a bundled asset, so -1 is returned without
		// searching.
		String filename = getAppRingToneFileName();
		if (filename == null) {
			return -1;
		} else {
			String[] keys = getAssertFileNames();
			return ArrayUtils.find(keys, filename);
		}
	}

	public String getRingToneName(Context context) {
		// The silence label is kept when the path is empty, the asset index is out of range, the
		// file is missing, or the lookup throws.
		String ringToneName = AppContext.getAppResources().getString(R.string.alarm_sound_silence);
		if (isAppAlarm(path)) {
			int index = getAppAlarmIndex();
			String[] customRings = getAppAlarmNames();
			if (index >= 0 && index < customRings.length) {
				ringToneName = customRings[index];
			}
		} else if (isEmpty() == false) {
			try {
				File f = new File(path);
				if (f.exists() && f.isFile()) {
					Uri soundUri = Uri.parse(path);
					Ringtone rt = RingtoneManager.getRingtone(context, soundUri);
					if (rt != null) {
						ringToneName = rt.getTitle(context);
					}
				}
			} catch (Exception e) {
			}
		}
		return ringToneName;
	}

	/**
	 * 
	 * @param type
	 *            铃声文件不可用时传给 getDefaultPath(int) 的类型
	 * @return
	 */
	public String getRingTonePath(int type) {
		String ringTonePath = "";
		// A device file keeps its path only if it exists and RingtoneManager returns a Ringtone
		// for it; otherwise the default for type is used. Asset paths and empty paths come back
		// unchanged.
		if (isAppAlarm(path) == false && isEmpty() == false) {
			try {
				File f = new File(path);
				if (f.exists() && f.isFile()) {
					Uri soundUri = Uri.parse(path);
					Ringtone rt = RingtoneManager.getRingtone(AppContext.getApp(), soundUri);
					if (rt != null) {
						ringTonePath = path;
					}
				}
			} catch (Exception e) {
			}

			if (ringTonePath.equals("")) {
				ringTonePath = getDefaultPath(type);
			}

		} else {
			ringTonePath = path;
		}
		return ringTonePath;
	}

	/**
	 * 闹钟响，循环播放
	 * 
	 * @param context
	 */
	public void playAlarmSound(Context context) {
		// Loops with no pause cycle and no time limit; only stopPlay ends it.
		playSound(context, path, true,ALARM_SOUND_STREAM);
	}

	/**
	 * 循环播放闹钟音，每次播放后暂停 nextPlaySeconds 秒再继续
	 * 
	 * @param context
	 */
	public void repeatPlayAlarmSound(Context context,int nextPlaySeconds) {
		// Starts looping playback and schedules the first pause after MAX_PLAY_TIME_SECONDS. The
		// scheduler is recreated here because a previous stopPlay shuts it down for good.
		playSound(context, true,ALARM_SOUND_STREAM);
		pausePlayRunner = initPausePlayRunner(nextPlaySeconds);
		if (playControlService.isShutdown()) {
			playControlService = Executors.newSingleThreadScheduledExecutor();
		}
		nextRunner = playControlService.schedule(pausePlayRunner, MAX_PLAY_TIME_SECONDS, TimeUnit.SECONDS);
	}

	/**
	 * Only calls stopPlay; the stream volume is left as it is.
	 */
	public void stopSoundDescVolume() {
		stopPlay();
	}

	/**
	 * 单次播放提示音
	 * 
	 * @param context
	 */
	public void playEventSound(Context context) {
		playSound(context, path, false,EVENT_SOUND_STREAM);
		// A single play is still cut off after 45 s.
		limitPlayTime(MAX_PLAY_TIME_SECONDS);
	}

	/**
	 * @param context
	 * @param timeSeconds
	 */
	public void playEventSound(Context context, int timeSeconds) {
		playSound(context, path, false,EVENT_SOUND_STREAM);
		limitPlayTime(timeSeconds);
	}

	/**
	 * @param repeat
	 * @param eventSoundPlayTime
	 */
	public void playEventSound(Context context, boolean repeat, int eventSoundPlayTime) {
		// With repeat true the sound loops until the timer calls stopPlay after eventSoundPlayTime
		// seconds.
		playSound(context, path, repeat,EVENT_SOUND_STREAM);
		limitPlayTime(eventSoundPlayTime);
	}
	
	
	public void playSound(Context context,boolean ring,int stream){
		playSound(context, path, ring, stream);
	}

	/**
	 * Static, so all instances share one saved volume (-1 means none is saved) and one count of
	 * nested raise and lower calls.
	 */
	private static int currentStreamVolume = -1;
	private static int changeVolumeCount = 0;

	/**
	 * Only the first call in a nesting saves the current volume and sets the maximum; later calls
	 * just count. Example: two calls make the count 2, the first recoverVolume drops it to 1
	 * without touching the volume, and the second restores the saved volume and drops it to 0.
	 */
	public synchronized void raseVolume() {
		if (currentStreamVolume == -1) {
			AudioManager audioManager = (AudioManager) AppContext.getApp().getSystemService(Context.AUDIO_SERVICE);
			currentStreamVolume = audioManager.getStreamVolume(ALARM_SOUND_STREAM);
			audioManager.setStreamVolume(ALARM_SOUND_STREAM, audioManager.getStreamMaxVolume(ALARM_SOUND_STREAM),
					AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_VIBRATE);
		}
		changeVolumeCount++;
	}

	/**
	 * Same save-and-count rule as raseVolume, but the stream is set to a fixed level of 5 instead
	 * of the maximum.
	 */
	public synchronized void descToMinum() {
		if (currentStreamVolume == -1) {
			AudioManager audioManager = (AudioManager) AppContext.getApp().getSystemService(Context.AUDIO_SERVICE);
			currentStreamVolume = audioManager.getStreamVolume(ALARM_SOUND_STREAM);
			audioManager.setStreamVolume(ALARM_SOUND_STREAM, 5,AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_VIBRATE);
		}
		changeVolumeCount++;
	}

	public synchronized void recoverVolume() {
		if (changeVolumeCount == 1) {
			AudioManager audioManager = (AudioManager) AppContext.getApp().getSystemService(Context.AUDIO_SERVICE);
			audioManager.setStreamVolume(ALARM_SOUND_STREAM, currentStreamVolume, AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_VIBRATE);
			currentStreamVolume = -1;
		}
		if (changeVolumeCount > 0) {
			changeVolumeCount--;
		}

	}

	/**
	 * Counts like recoverVolume, but when the last nesting level ends it restores the saved value
	 * and then sets the stream to its maximum.
	 */
	public synchronized void descVolume() {
		if (changeVolumeCount == 1) {
			AudioManager audioManager = (AudioManager) AppContext.getApp().getSystemService(Context.AUDIO_SERVICE);
			audioManager.setStreamVolume(ALARM_SOUND_STREAM, currentStreamVolume, AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_VIBRATE);
			currentStreamVolume = -1;
			audioManager.setStreamVolume(ALARM_SOUND_STREAM, audioManager.getStreamMaxVolume(ALARM_SOUND_STREAM),
					AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_VIBRATE);
		}
		if (changeVolumeCount > 0) {
			changeVolumeCount--;
		}

	}

	/**
	 * 限制播放时长的方法
	 * 
	 * @param timeLimit
	 *            限制时长 单位为秒
	 */
	public void limitPlayTime(int timeLimit) {
		// Does nothing when no player exists, such as before any playSound or after stopPlay.
		if (ringPlayer != null) {
			if (limitPlayTimer == null) {
				limitPlayTimer = new Timer();
			}
			// Cancels the pending cut-off so only the latest limit applies; the timer itself is
			// reused.
			if (limitTimeTask != null) {
				limitTimeTask.cancel();
			}

			limitTimeTask = new TimerTask() {
				@Override
				public void run() {
				    LogUtil.d("About to cancel ringtone and stop vibrate.");
					LogUtil.d("limitPlayTime:");
					stopPlay();
				}
			};
			// Seconds are converted to milliseconds, so 45 becomes 45000.
			limitPlayTimer.schedule(limitTimeTask, timeLimit * 1000);
		}
	}

	/**
	 * 播放铃声
	 * 
	 * @param context
	 * @param filePath
	 *            铃声路径，app内置铃声形如 ringtone/ring8.mp3
	 * @param looping
	 *            循环播放
	 * @param stream
	 *            播放铃声的流类型
	 */
	public void playSound(Context context, String filePath, boolean looping, int stream) {
	    LogUtil.d("About to play sound");
		// Playback is stopped before reset so that the player can take a new source.
		if (ringPlayer != null && ringPlayer.isPlaying()) {
			ringPlayer.stop();
		}
		try {
			if (ringPlayer == null) {
				ringPlayer = new MediaPlayer();
				ringPlayer.setScreenOnWhilePlaying(true);
				ringPlayer.setOnErrorListener(mOnMediaErrorListener);
				ringPlayer.setOnCompletionListener(mOnMediaCompletionListener);
			} else {
				// reset returns an existing player to idle so that a new data source can be set.
				ringPlayer.reset();
			}
			// Bundled tones must be opened through an AssetFileDescriptor; other paths go through
			// Uri.parse.
			if (isAppAlarm(filePath)) {
				initMediaPlayerDataSource(context, filePath);
			} else {
				ringPlayer.setDataSource(context, Uri.parse(filePath));
			}
			ringPlayer.setLooping(looping);
			ringPlayer.setAudioStreamType(stream);
			LogUtil.d("AudioPath:" + filePath);
			// If prepare fails, the default bundled tone is used instead; if that also fails, the
			// outer catch stops vibration and logs, and the player stays allocated.
			try {
				ringPlayer.prepare();
			} catch (Exception e2) {
				// 准备失败时改用默认铃声
				ringPlayer.reset();
				initMediaPlayerDataSource(context,defaultRingtonePath());
				ringPlayer.prepare();
			}
			ringPlayer.start();
		} catch (Exception e) {
			initRingToneUtilIfNeed();
			mRingToneUtil.stopVibrate();
			LogUtil.f().E("Play sound has an error! " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	/**
	 * The descriptor is closed after setDataSource whether or not that call succeeds.
	 */
	private void initMediaPlayerDataSource(Context context, String filePath) throws IOException {
		AssetFileDescriptor fd = context.getAssets().openFd(filePath);
		try {
			ringPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
		} finally {
			fd.close();
		}
	}

	/**
	 * 停止播放
	 */
	public synchronized void stopPlay() {
	    LogUtil.d("Stop play");
		// The pending task is cancelled with interruption, then shutdownNow drops anything still
		// queued; a new cycle needs repeatPlayAlarmSound.
		if (nextRunner!=null) {
			if(!nextRunner.isCancelled()){
				nextRunner.cancel(true);
			}
			nextRunner=null;
		}
		playControlService.shutdownNow();
		if (limitPlayTimer != null) {
			limitPlayTimer.cancel();
			limitPlayTimer = null;
		}
		// Nulling after release makes the next playSound create a fresh player and makes the
		// scheduled tasks exit early.
		if (ringPlayer != null) {
	        LogUtil.d("in Stop play");
			if (ringPlayer.isPlaying()) {
				ringPlayer.stop();
			}
			ringPlayer.release();
			ringPlayer = null;
		}
	}

	public static String toAndroidSoundPath(String serverSoundPath) {
		// test.caf->ringtone/test.mp3
		Pattern pIphone = Pattern.compile("(.*).caf");
		Matcher m = pIphone.matcher(serverSoundPath);
		if (m.matches()) {
			serverSoundPath = CUSTOME_PATH_PREFIX + m.group(1) + ".mp3";
			return serverSoundPath;
		}
		// Other input is returned only if it is an existing file that RingtoneManager accepts;
		// otherwise the result is null.
		try {
			File f = new File(serverSoundPath);
			if (f.exists() && f.isFile()) {
				Uri soundUri = Uri.parse(serverSoundPath);
				Ringtone rt = RingtoneManager.getRingtone(AppContext.getApp(), soundUri);
				if (rt != null) {
					return serverSoundPath;
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 获取路径,格式为test.caf
	 * 
	 * @return
	 */
	public String toServerSoundPath() {
		// Reverse of toAndroidSoundPath: "ringtone/abc.mp3" becomes "abc.caf", and non-asset paths
		// are returned as they are.
		String serverPath = path;
		if (isAppAlarm()) {
		    LogUtil.d("isAppAlarm");
			String appRingFileNmae = getAppRingToneFileName();
			if (appRingFileNmae != null) {
				serverPath = appRingFileNmae + ".caf";
			}
		} else {
		    LogUtil.d("Not isAppAlarm:" + path);
		}
		return serverPath;
	}

	/**
	 * Clears isVolumeAdjusted so that the later revert does restore. It switches vibrate or silent
	 * mode to normal and raises a low volume, saving the previous values first.
	 */
	public void adjustmentRingerSettingForAlarm() {
		setVolumeAdjusted(false);
		adjustmentRingerModelIfNeed();
		adjustmentAlarmSteamVolumeIfNeed();
	}

	/**
	 * Restores the volume and then the ringer mode unless setVolumeAdjusted(true) was called
	 * since; the saved values are cleared either way so a later revert cannot reapply stale ones.
	 */
	public void revertRingerSettingAfterAlarmIfNeed() {
		if(!this.isVolumeAdjusted){
			revertSteamVolumeIfNeed();
			revertRingerModelIfNeed();
		}
		mAlarmRingerModel=-1;
		mAlarmVolumeIndex=-1;
	}

	private void adjustmentAlarmSteamVolumeIfNeed() {
		initRingToneUtilIfNeed();
		// The old index is saved only when the volume is below the minimum RingToneUtil allows;
		// otherwise it stays -1 and nothing is restored.
		if (mRingToneUtil.isStreamVolumeBelowMinVolume(ALARM_SOUND_STREAM)) {
			mAlarmVolumeIndex = mRingToneUtil.getStreamVolume(ALARM_SOUND_STREAM);
			mRingToneUtil.adjustmentStreamVolumeToMinVolume(ALARM_SOUND_STREAM);
		}
	}

	private void adjustmentRingerModelIfNeed() {
		initRingToneUtilIfNeed();
		int ringerModel = mRingToneUtil.getRingerModel();
		if (ringerModel == AudioManager.RINGER_MODE_VIBRATE
				|| ringerModel == AudioManager.RINGER_MODE_SILENT) {
			mRingToneUtil.setRingerModel(AudioManager.RINGER_MODE_NORMAL);
			mAlarmRingerModel=ringerModel;
		}
	}

	private void revertSteamVolumeIfNeed() {
		if (mAlarmVolumeIndex >= 0) {
			mRingToneUtil.setStreamVolume(mAlarmVolumeIndex, ALARM_SOUND_STREAM);
			mAlarmVolumeIndex = -1;
		}
	}

	private void revertRingerModelIfNeed() {
		if (mAlarmRingerModel >= 0) {
			mRingToneUtil.setRingerModel(mAlarmRingerModel);
			mAlarmRingerModel = -1;
		}
	}
	
	/**
	 * The second constructor can receive null, so the listeners and adjustment methods call this
	 * first.
	 */
	private void initRingToneUtilIfNeed(){
		if(mRingToneUtil==null){
			mRingToneUtil=RingToneUtil.getInstance();
		}
	}
	
	public void setVolumeAdjusted(boolean isVolumeAdjusted){
		this.isVolumeAdjusted=isVolumeAdjusted;
	}
	
	/**
	 * 标记为闹钟铃声，出错时改用默认闹钟铃声
	 */
	public void isAlarm(){
		this.isAlarm=true;
	}
	
	/**
	 * A content URI is resolved by query using its data column, and other URIs by their path. On any
	 * failure the input is returned unchanged.
	 */
	private String getRingtoneAbsoluteFilePath(String filePath) {
		try {
			Uri ringtontUri = Uri.parse(filePath);
			if (ringtontUri != null) {
				if (ringtontUri.getScheme() != null && ringtontUri.getScheme().equals("content")) {
					Cursor cursor = AppContext.getApp().getContentResolver().query(ringtontUri, null, null, null, null);
					try {
						cursor.moveToFirst();
						filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
					} finally {
						cursor.close();
					}
				} else {
					// A plain file path such as "/sdcard/a.mp3" has no scheme, so getPath returns
					// it as it is.
					filePath = ringtontUri.getPath();
				}
			}
		} catch (Exception e) {
			
		}
		return filePath;
	}
}
