package com.syrelio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

public class AlarmReceiver extends BroadcastReceiver {

	/**
	 * Plays the default notification sound.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		System.out.println("context:" + getResultCode());
		Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		MediaPlayer mp = MediaPlayer.create(context, notification);
		// create answers null when the sound can't be played; a played one is released at its end.
		if (mp != null) {
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					player.release();
				}
			});
			mp.start();
		}
	}

	private Intent getIntent() {
		return null;
	}

}
