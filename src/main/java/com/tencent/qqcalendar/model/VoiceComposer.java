/*
 * Plays four bundled asset clips back to back through one MediaPlayer. Each completion stops the
 * player, advances currentFileIndex and plays the next clip. Running past the last clip releases
 * the player and rewinds to the start. stop releases the player at any point and rewinds.
 */
package com.tencent.qqcalendar.model;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.tencent.qqcalendar.util.AppContext;
import com.tencent.qqcalendar.util.LogUtil;

public class VoiceComposer{

	private MediaPlayer mPlayer = null;
	private String[] files = {"hourstrike/now_is.mp3","hourstrike/period_morning.mp3","hourstrike/hour_7.mp3","hourstrike/minute_30.mp3"};
	private int currentFileIndex = 0;
	
	public void play(){
		playCurrentIndex();
	}
	
	public void playCurrentIndex(){
		// Reached after the final clip completes; resetting to 0 lets the next play() start over.
		if(currentFileIndex >= files.length){
			currentFileIndex = 0;
			mPlayer.release();
			mPlayer = null;
			return;
		}
		LogUtil.d("currentIndex:" + currentFileIndex);
		if(mPlayer == null){
			mPlayer = new MediaPlayer();
		}
		try {
			AssetFileDescriptor af = AppContext.getApp().getAssets().openFd(files[currentFileIndex]);
			try {
				mPlayer.reset();
				mPlayer.setDataSource(af.getFileDescriptor(), af.getStartOffset(), af.getLength());
			} finally {
				af.close();
			}
			mPlayer.prepare();
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.stop();
					currentFileIndex++;
					playCurrentIndex();
				}
			});
			mPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e("play sound error");
			mPlayer.release();
			mPlayer = null;
		}
	}
	
	public void stop(){
		if(mPlayer != null){
			mPlayer.release();
			mPlayer = null;
		}
		currentFileIndex = 0;
	}
}
