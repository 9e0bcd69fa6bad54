/*
 * Plays a ringtone or notification sound given as a URI string, and skips playback when
 * RingtoneManager cannot resolve the URI.
 */
package com.priridor.app;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

public class SLRingPlayer {
	private Context context;
	public SLRingPlayer(Context context){
		this.context = context;
	}
	public void play(String uriStr){
		Uri notification = Uri.parse(uriStr);
		Ringtone r = RingtoneManager.getRingtone(this.context, notification);
		if (r != null) {
			r.play();
		}
	}
}
