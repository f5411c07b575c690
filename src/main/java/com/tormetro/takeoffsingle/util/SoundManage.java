package com.tormetro.takeoffsingle.util;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

/**
 * The tip for a new message: the default notification sound, or a short vibration.
 */
public class SoundManage {

	public static void playSound(Context context) {
		Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
		// getRingtone returns null when the notification sound cannot be played, and then the tip
		// is silent.
		if (ringtone != null) {
			ringtone.play();
		}
	}

	public static void playVibator(Context context) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates for 300 ms. The app needs the VIBRATE permission, or this call throws.
		vibrator.vibrate(300);
	}
}
