/*
 * Runs as a foreground service that polls the server for the current trip's status on a single
 * background thread and hands each result to a ResultReceiver supplied in the start intent.
 * onCreate posts a non-clearable notification and starts the schedule, and onDestroy cancels it.
 * Each poll stamps its entry time, then sends a bundle whose DL flag says whether a trip id exists
 * and, if so, the server's status text. A nested handler keeps a list of client messengers and an
 * increment value set through messages.
 */
package com.syrelio.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.ResultReceiver;
import android.telephony.SmsManager;
import android.util.Log;

import com.syrelio.bean.CurrentJob;
import com.syrelio.bean.CustomerPropertiesBO;
import com.syrelio.util.TaxiInternet;
import com.talrorio.gac.PrimaryScreen;
import com.talrorio.gac.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class PostingService extends Service {
	NotificationManager mNM;

	ResultReceiver resultReceiver;
	private String bestProvider;
	int incrementby = 1;

	private SmsManager sms = SmsManager.getDefault();

	static final int MSG_REGISTER_CLIENT = 1;
	static final int MSG_UNREGISTER_CLIENT = 2;
	static final int MSG_SET_INT_VALUE = 3;
	static final int MSG_SET_STRING_VALUE = 4;

	ArrayList<Messenger> mClients = new ArrayList<Messenger>();
	int mValue = 0;

	/**
	 * 12000 ms, i.e. 12 seconds between the end of one poll and the start of the next.
	 */
	private static final long UPDATE_INTERVAL = 12000;
	private static int counter = 0;
	private static double latitude;
	private static double longitude;
	private static final String[] STATUS_NAMES = {"Out of Service", "Temporarily Unavailable", "Available"};

	private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
	private ScheduledFuture<?> schHandler = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Puts the service in the foreground and starts the schedule runner.
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		Log.d("Info", "onStart");
		Intent notificationIntent = new Intent(this, PrimaryScreen.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		Notification note = new Notification(R.drawable.ic_launcher, "Taxi", System.currentTimeMillis());

		// FLAG_NO_CLEAR stops a clear-all from removing this notification while the service is in
		// the foreground.
		note.flags |= Notification.FLAG_NO_CLEAR;
		note.setLatestEventInfo(this, "Taxi App", "Taxi App", contentIntent);
		note.contentIntent = contentIntent;

		// ID 1234 ties the notification to this service, keeping it in the foreground until it
		// stops.
		startForeground(1234, note);

		_startService();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		_shutdownService();

	}

	/**
	 * sets the receiver.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("LocalService", "Received start id " + startId + ": " + intent);

		// A sticky restart by the system delivers a null intent, so the receiver is left unchanged
		// then.
		if (intent != null) {
			// Each start replaces the receiver; a start intent without the extra sets it to null,
			// which stops delivery.
			resultReceiver = intent.getParcelableExtra("receiver");
		}

		// We want this service to continue running until it is explicitly
		// stopped, so return sticky.
		return START_STICKY;
	}

	/**
	 * Start the schedule runner
	 */
	private void _startService() {
		// The initial delay of 0 runs the first poll straight away, usually before onStartCommand
		// has supplied the receiver.
		schHandler = scheduler.scheduleWithFixedDelay(schRunner, 0, UPDATE_INTERVAL, TimeUnit.MILLISECONDS);
		Log.d("Info", "sart serivce called");
	}

	/**
	 * shutdown the schedule runner
	 */
	private void _shutdownService() {
		if (schHandler != null) {
			// cancel(true) interrupts a poll in progress, and shutdown stops the executor for
			// good, so this instance cannot poll again.
			schHandler.cancel(true);
		}
		scheduler.shutdown();
	}

	final Runnable schRunner = new Runnable() {
		@Override
		public void run() {

			_postRequest();

		}
	};

	/**
	 * build the data to post on to the server
	 */

	private void _postRequest() {

		Log.d("Info", "_postRequest called");

		CustomerPropertiesBO.setPostingServiceEnteredTime(System.currentTimeMillis());

		Bundle dataToPrimaryScreen = new Bundle();

		// The network call runs only when a trip id is non-empty and blocks the scheduler thread,
		// delaying the next poll by its duration.
		if (CurrentJob.getTripId() != null && !CurrentJob.getTripId().equals("")) {
			dataToPrimaryScreen.putBoolean("DL", true);
			String statusResponse = TaxiInternet.getJobStatus(CurrentJob.getTripId());
			System.out.println("On job status called:" + statusResponse);
			dataToPrimaryScreen.putString("status", statusResponse);

		} else {
			dataToPrimaryScreen.putBoolean("DL", false);
		}

		// The runner may fire before onStartCommand has set the receiver
		if (resultReceiver != null) {
			// The result code is always 200; the receiver must read DL before looking for status.
			resultReceiver.send(200, dataToPrimaryScreen);
		}

	}

	/**
	 * Handler of incoming messages from clients.
	 */
	class IncomingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Register adds replyTo even if it is already listed, and unregister removes only one
			// matching entry; MSG_SET_STRING_VALUE and unknown codes fall to the default.
			switch (msg.what) {
			case MSG_REGISTER_CLIENT:
				mClients.add(msg.replyTo);
				break;
			case MSG_UNREGISTER_CLIENT:
				mClients.remove(msg.replyTo);
				break;
			case MSG_SET_INT_VALUE:
				incrementby = msg.arg1;
				break;

			default:
				super.handleMessage(msg);
			}
		}
	}

}
