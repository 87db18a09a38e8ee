/*
 * Exercises push messaging over the C2DM intents. After login, the map starts a REGISTER service
 * request to the Google services package; a REGISTRATION broadcast then stores the id locally and
 * on the server. RECEIVE broadcasts update the map status while it is shown. Once the map is
 * paused, they post a notification and schedule an alarm whose firing plays the notification
 * sound. push() targets the app's own package and idles the looper, so receivers finish before the
 * asserts run.
 */
package com.talrorio.gac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class PushTest extends Harness {

	private static void push(String action, String key, String value) {
		app().sendBroadcast(new Intent(action).setPackage(app().getPackageName()).putExtra(key, value));
		idle();
	}

	@Test
	public void registrationAndMessagesReachUserAndServer() {
		ActivityController<PrimaryScreen> map = launch();
		logIn(map, USER, PASSWORD);
		Intent[] register = new Intent[1];
		// The request arrives as a started service, and other services may come first, so this
		// polls until one with the REGISTER action appears. The one-element array lets the lambda
		// store it, since a lambda can only capture effectively final locals.
		waitFor(() -> (register[0] = shadowOf(map.get()).getNextStartedService()) != null
				&& "com.google.android.c2dm.intent.REGISTER".equals(register[0].getAction()));
		assertEquals("com.google.android.gsf", register[0].getPackage());
		assertEquals("861027345512", register[0].getStringExtra("sender"));

		push("com.google.android.c2dm.intent.REGISTRATION", "registration_id", "reg-42");
		assertEquals("reg-42", app().getSharedPreferences("c2dmPref", 0).getString("registrationKey", ""));
		assertEquals("reg-42", server.users.get(USER).pushKey);

		push("com.google.android.c2dm.intent.RECEIVE", "payload", "Driver Accepted");
		assertEquals("Your trip is accepted by driver", text(map.get(), R.id.txtstatus));
		assertEquals("Your trip is accepted by driver", toast());

		map.pause();
		MediaPlayer[] player = new MediaPlayer[1];
		// The shadow player needs media info for the default notification URI before it can play
		// it, and the create listener keeps the player the app builds for the final check.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Settings.System.DEFAULT_NOTIFICATION_URI),
				new ShadowMediaPlayer.MediaInfo(500, 0));
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
		push("com.google.android.c2dm.intent.RECEIVE", "payload", "Driver On Site");
		NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(" says, Driver is waiting outside",
				shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.text"));
		AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
		idle();
		assertTrue(player[0].isPlaying());
	}
}
