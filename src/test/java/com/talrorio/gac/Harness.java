package com.talrorio.gac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cabserver.CabServer;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.lanrifen.taxi.Book;
import com.syrelio.bean.CurrentJob;
import com.syrelio.bean.CustomerPropertiesBO;
import com.syrelio.bean.PropertiesBean;
import com.syrelio.service.PostingService;
import com.syrelio.util.TaxiInternet;
import com.syrelio.util.TaxiParserJSON;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app under Robolectric against the cab server stand-in, started afresh for each test on
 * this machine; the server setting taxi.server points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Harness.DeviceGeocoder.class)
public abstract class Harness {
	static final String USER = "ann@example.com", PASSWORD = "secret";
	/** The device's location, near the company's drivers D1 and D2. */
	static final double LAT = 40.7128, LON = -74.006;
	static final int PORT = serverPort();

	CabServer server;

	private static int serverPort() {
		if (System.getProperty("taxi.server") == null) {
			try (ServerSocket socket = new ServerSocket(0)) {
				System.setProperty("taxi.server", "http://127.0.0.1:" + socket.getLocalPort());
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		String url = System.getProperty("taxi.server");
		return Integer.parseInt(url.substring(url.lastIndexOf(':') + 1));
	}

	@Before
	public void startServerAndDevice() throws IOException {
		server = CabServer.start(PORT);
		// The app keeps its session in static fields, which outlive one test in this process.
		CustomerPropertiesBO.setLoggedIn(false);
		CustomerPropertiesBO.setLoginCheck("");
		CustomerPropertiesBO.setMessage("");
		CustomerPropertiesBO.setSessionId("");
		CustomerPropertiesBO.setUserId("");
		CustomerPropertiesBO.setPhoneNo("");
		CustomerPropertiesBO.setUniquereconnectKey("");
		CustomerPropertiesBO.setcCMandatory(false);
		CustomerPropertiesBO.setCcAvailable(false);
		CustomerPropertiesBO.setPaymentMandatory(false);
		CustomerPropertiesBO.setLasttime(0);
		CustomerPropertiesBO.setCurrentLattitude(0.0);
		CustomerPropertiesBO.setCurrentLongitude(0.0);
		CustomerPropertiesBO.setPrimary(true);
		CustomerPropertiesBO.setReSetKey(false);
		CurrentJob.setTripId("");
		CurrentJob.setDriverId("");
		CurrentJob.setPaymentType("");
		CurrentJob.setCurrentStatus("");
		CurrentJob.setStLatitude(0.0);
		CurrentJob.setEdLatitude(0.0);
		Book.flags = null;
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(LAT);
		fix.setLongitude(LON);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		geocodes("12 Main Street");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		return app().getSharedPreferences("GetACab", 0);
	}

	/** What the device's Geocoder answers for any point: one address of these lines. */
	static void geocodes(String... lines) {
		Address address = new Address(Locale.ENGLISH);
		for (int i = 0; i < lines.length; i++) {
			address.setAddressLine(i, lines[i]);
		}
		DeviceGeocoder.answer = List.of(address);
	}

	/** The device's geocoding service, which answers every Geocoder the app makes alike. */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		static List<Address> answer;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			return answer;
		}
	}

	/** Starts the app as the launcher does. */
	static ActivityController<PrimaryScreen> launch() {
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		assertEquals(PrimaryScreen.class.getName(), intent.getComponent().getClassName());
		ActivityController<PrimaryScreen> map = Robolectric.buildActivity(PrimaryScreen.class, intent).setup();
		idle();
		return map;
	}

	/** Starts the app for a returning user, whose reconnect key was saved at the last log-in. */
	ActivityController<PrimaryScreen> launchLoggedIn() {
		server.users.get(USER).reconnectKey = "key1";
		prefs().edit().putString("ReconnectKey", "key1").putString("UserId", USER).putString("password", PASSWORD).commit();
		return launch();
	}

	/** Logs the user in through TaxiInternet, as the screens do, for a screen that needs a session. */
	static void session() {
		TaxiParserJSON.login(TaxiInternet.login(USER, PASSWORD, "1", "Yes"));
		assertTrue(CustomerPropertiesBO.isLoggedIn());
	}

	/**
	 * Books a trip from 12 Main Street to 1 Park Avenue with TaxiInternet, and saves it as the app
	 * saves a job that it logs out of, so that the next start resumes it.
	 */
	static String bookTrip(String payType) throws JSONException {
		session();
		PropertiesBean trip = new PropertiesBean();
		trip.setName("Ann Rider");
		trip.setStAddress("12 Main Street");
		trip.setEdAddress("1 Park Avenue");
		trip.setStLatitude(LAT);
		trip.setStLongitude(LON);
		trip.setEdLatitude(40.75);
		trip.setEdLongitude(-73.98);
		trip.setPaymentType(payType);
		String id = new JSONArray(TaxiInternet.bookTrip(trip)).getJSONObject(0).getString("TripId");
		CustomerPropertiesBO.setLoggedIn(false);
		prefs().edit().putString("HasJob", "Yes").putString("TripId", id).putString("JobStatus", "Your trip is Booked").commit();
		return id;
	}

	/** Runs the PostingService that the map screen started, as Android would, until the condition holds. */
	static void postingServiceUntil(PrimaryScreen map, BooleanSupplier condition) {
		Intent started;
		do {
			started = shadowOf(map).getNextStartedService();
			assertNotNull("PostingService not started", started);
		} while (started.getComponent() == null || !PostingService.class.getName().equals(started.getComponent().getClassName()));
		ServiceController<PostingService> service = Robolectric.buildService(PostingService.class, started).create().startCommand(0, 1);
		try {
			waitFor(condition);
		} finally {
			service.destroy();
		}
	}

	static GoogleMap mapOf(PrimaryScreen screen) {
		return ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.mainGoogleMapView)).getMap();
	}

	/** Opens the screen that the activity started last, as Android would. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent);
	}

	/** Opens the screen with this intent, as Android would. */
	static <T extends Activity> T open(Class<T> type, Intent intent) {
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return screen;
	}

	static <T extends Activity> T open(Class<T> type) {
		return open(type, new Intent(app(), type));
	}

	/** Back on the map screen from a screen that it opened for a result. */
	static void back(ActivityController<PrimaryScreen> map, Activity child) {
		map.pause().stop().restart();
		shadowOf(map.get()).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		map.resume();
		idle();
	}

	/** Logs in, remembered, on the Login screen that the map screen opened, and returns to the map screen. */
	static void logIn(ActivityController<PrimaryScreen> map, String user, String password) {
		Activity login = next(map.get(), com.lanrifen.taxi.Login.class);
		type(login, R.id.txtUser, user);
		type(login, R.id.txtpswd, password);
		((CheckBox) login.findViewById(R.id.remembercheck)).setChecked(true);
		click(login, "Login");
		waitFor(login::isFinishing);
		back(map, login);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main thread run while the app's worker threads do their part, until the condition holds. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static boolean shown(Activity screen, int id) {
		return screen.findViewById(id).isShown();
	}

	/** Clicks the view that shows this text. */
	static void click(Activity screen, String label) {
		click(screen.getWindow().getDecorView(), label);
	}

	static void click(View root, String label) {
		tap(root, label);
		idle();
	}

	/** Clicks the view that shows this text, and lets the main thread run nothing after it. */
	static void tap(Activity screen, String label) {
		tap(screen.getWindow().getDecorView(), label);
	}

	static void tap(View root, String label) {
		View view = find(root, label);
		assertNotNull("no " + label, view);
		view.performClick();
	}

	/**
	 * Does what the user does, and checks that the screen has not answered before the main thread
	 * runs on, so that it did not wait there for the server; then waits for the answer.
	 */
	static void answeredLater(Runnable action, BooleanSupplier answered) {
		action.run();
		assertFalse("the main thread waited for the server", answered.getAsBoolean());
		waitFor(answered);
	}

	static View find(View view, String label) {
		if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Does what the user does on a screen, then waits for the alert that it answers with. */
	static String alertAfter(Runnable action) {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		action.run();
		waitFor(() -> {
			AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
			return latest != before && latest.isShowing() && !(latest instanceof ProgressDialog);
		});
		return message();
	}

	static String message() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** Presses a button of the alert on screen: DialogInterface.BUTTON_POSITIVE and the like. */
	static void press(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(which).performClick();
		idle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
