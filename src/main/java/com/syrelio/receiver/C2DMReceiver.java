/*
 * Receives legacy cloud-to-device broadcasts and routes them by action. A registration result is
 * logged, or on success stored in private preferences, set as the customer's push key and sent to
 * the server. A received message is turned into readable trip status text. That text either
 * updates the primary screen's status view, CurrentJob and a toast, or triggers an immediate alarm
 * for AlarmReceiver's sound plus a system notification that opens PrimaryScreen. The message field
 * is shared with onInit, which speaks it once a text-to-speech engine reports success.
 */
package com.syrelio.receiver;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.syrelio.bean.CurrentJob;
import com.syrelio.bean.CustomerPropertiesBO;
import com.syrelio.util.TaxiInternet;
import com.talrorio.gac.PrimaryScreen;
import com.talrorio.gac.R;

import java.util.Calendar;
import java.util.Locale;

public class C2DMReceiver extends BroadcastReceiver implements TextToSpeech.OnInitListener {
	private static String KEY = "c2dmPref";
	private static String REGISTRATION_KEY = "registrationKey";
	private WebView myWebView;
	private TextToSpeech tts = null;
	private boolean ttsStatus = false;
	String message = "";
	static final int RQS_1 = 1;
	private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {

		// Any action other than these two is ignored.
		if (intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {
			handleRegistration(context, intent);
		} else if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
			System.out.println("Received message");
			handleMessage(context, intent);
		}

	}

	private void handleRegistration(Context context, Intent intent) {

		String registration = intent.getStringExtra("registration_id");
		// The error extra is checked first, so it wins even when a registration id is also
		// present; known error codes are matched ignoring case, and each case only logs.
		if (intent.getStringExtra("error") != null) {
			// Registration failed
			Log.d("c2dm", "registration failed");
			String error = intent.getStringExtra("error");
			if (error.equalsIgnoreCase("SERVICE_NOT_AVAILABLE")) {
				Log.d("c2dm", "SERVICE_NOT_AVAILABLE");
			} else if (error.equalsIgnoreCase("ACCOUNT_MISSING")) {
				Log.d("c2dm", "ACCOUNT_MISSING");
			} else if (error.equalsIgnoreCase("AUTHENTICATION_FAILED")) {
				Log.d("c2dm", "AUTHENTICATION_FAILED");
			} else if (error.equalsIgnoreCase("TOO_MANY_REGISTRATIONS")) {
				Log.d("c2dm", "TOO_MANY_REGISTRATIONS");
			} else if (error.equalsIgnoreCase("INVALID_SENDER")) {
				Log.d("c2dm", "INVALID_SENDER");
			} else if (error.equalsIgnoreCase("PHONE_REGISTRATION_ERROR")) {
				Log.d("c2dm", "PHONE_REGISTRATION_ERROR");
			} else {
				Log.d("c2dm", error);
			}
		} else if (intent.getStringExtra("unregistered") != null) {
			// unregistration done
			Log.d("c2dm", "unregistered");
		} else if (registration != null) {

			Log.d("c2dm", registration);
			// Save the registration key
			SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
			editor.putString(REGISTRATION_KEY, registration);
			editor.commit();
			Log.d("GetACab", "New C2DM Key:" + registration);

			// set the new key
			CustomerPropertiesBO.setPushKey(registration);

			// send the registration ID to the server
			String result = "";
			// The server call runs on the broadcast's thread, and its reply only decides what is
			// printed.
			result = TaxiInternet.updateGoogRegKey(CustomerPropertiesBO.getPushKey());

			// A reply containing GRACIE, or equal to 0 ignoring case, counts as a failed update;
			// either way there is no retry and the stored key is kept.
			if (result.contains("GRACIE") || result.equalsIgnoreCase("0")) {
				// Problem with update
				System.out.println("key Not updated");
			} else {
				// KEY updated
				System.out.println("key updated");
			}
		}
	}

	/**
	 * Handles message from server
	 * 
	 * @param context
	 * @param intent
	 */
	private void handleMessage(Context context, Intent intent) {

		 {
			message = intent.getStringExtra("payload");
			System.out.println("message is :"+message);

			String outDisplay = "";
			// A missing or empty payload is dropped with no status change and no notification.
			if (message != null && !message.isEmpty()) {
				// Known status phrases are matched ignoring case and reworded, e.g. "driver on
				// site" becomes "Driver is waiting outside"; any other payload is shown unchanged.
				if (message.equalsIgnoreCase("Driver Accepted")) {
					outDisplay = "Your trip is accepted by driver";
				} else if (message.equalsIgnoreCase("Driver On Route")) {
					outDisplay = "Driver is onRoute to pick you up";
				} else if (message.equalsIgnoreCase("Driver On Site")) {
					outDisplay = "Driver is waiting outside";
				} else if (message.equalsIgnoreCase("Driver On board")) {
					outDisplay = "Your trip is started";
				} else if (message.equalsIgnoreCase("Soon to Clear")) {
					outDisplay = "Your trip will complete soon";
				} else if (message.equalsIgnoreCase("End Trip")) {
					outDisplay = "Trip Completed. Wait driver to settle your payment";
				} else {
					outDisplay = message;
				}

				// When isPrimary reports true, the text goes straight to PrimaryScreen's static
				// status view and CurrentJob with a toast; otherwise the alarm and notification
				// path below is used.
				if (CustomerPropertiesBO.isPrimary()) {

					PrimaryScreen.txtStatus.setText(outDisplay);
					CurrentJob.setCurrentStatus(outDisplay);
					Toast.makeText(context, outDisplay, Toast.LENGTH_LONG).show();

				} else {

					Calendar calendar = Calendar.getInstance();
					Intent intentAlarm = new Intent(context, AlarmReceiver.class);
					// Request code RQS_1 with no flags gives the same PendingIntent for every
					// message, so each new alarm replaces any earlier one still pending.
					PendingIntent pendingIntent1 = PendingIntent.getBroadcast(context, RQS_1, intentAlarm, 0);

					// set alarm to fire now
					AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
					// The trigger time is the current moment, so the alarm fires at once and
					// AlarmReceiver plays the default notification sound.
					alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent1);
					int NOTIFICATION_ID = 0;

					// The millisecond clock cut to an int gives a fresh request code per message,
					// so each tap intent keeps its own Message extra.
					int requestID = (int) System.currentTimeMillis();
					NotificationManager mNotificationManager = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);
					Intent notificationIntent = new Intent(context, PrimaryScreen.class);
					notificationIntent.putExtra("Message", outDisplay);
					notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					PendingIntent contentIntent = PendingIntent.getActivity(context, requestID, notificationIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
							.setSmallIcon(R.drawable.notification)
							.setContentTitle("Job Notification")
							.setStyle(
									new NotificationCompat.BigTextStyle().bigText(context.getResources().getString(
											R.string.app_name) + " says, " + outDisplay))
							.setContentText(" says, " + outDisplay).setAutoCancel(true);
					mBuilder.setContentIntent(contentIntent);

					// With the fixed ID 0, each new notification replaces the previous one instead
					// of stacking.
					mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());

				}

			}
		}

	}

	@Override
	public void onInit(int status) {
		// On success ttsStatus is set and message is queued after any speech already queued; an
		// error status clears ttsStatus.
		if (status == TextToSpeech.SUCCESS) {
			ttsStatus = true;
			tts.setLanguage(Locale.US);
			tts.speak(message, TextToSpeech.QUEUE_ADD, null);

		} else if (status == TextToSpeech.ERROR) {
			ttsStatus = false;

		}

	}

}
