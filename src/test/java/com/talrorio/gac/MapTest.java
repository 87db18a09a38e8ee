/*
 * Checks what the logged-in map shows and how its controls react. The checks cover the address
 * under the camera, the driver markers and ETA text, a tapped driver's details and photo, the GPS
 * prompt, the texts for trip status codes, and the help popup each screen opens from Info.
 * Geocoder replies and driver positions are set on the harness and server before the camera moves
 * or the map launches, because the screen reads them when it refreshes.
 */
package com.talrorio.gac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.lanrifen.taxi.AddFav;
import com.lanrifen.taxi.Book;
import com.lanrifen.taxi.DriverRating;
import com.lanrifen.taxi.Favourite;
import com.lanrifen.taxi.History;
import com.lanrifen.taxi.Login;
import com.lanrifen.taxi.PasswordReset;
import com.lanrifen.taxi.Register;
import com.lanrifen.taxi.settings;
import com.syrelio.bean.CustomerPropertiesBO;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class MapTest extends Harness {

	/** Starts the app with nothing saved and logs in on the Login screen. */
	private static PrimaryScreen loggedInMap() {
		ActivityController<PrimaryScreen> map = launch();
		logIn(map, USER, PASSWORD);
		return map.get();
	}

	@Test
	public void firstViewAndCameraMovesShowAddressDriversAndEta() {
		PrimaryScreen map = loggedInMap();
		// Each address line ends with a newline, so the one-line start address is "12 Main
		// Street\n" and the two-line reply later gives "1 Park Avenue\nNew York\n".
		assertEquals("12 Main Street\n", text(map, R.id.txtaddress));
		GoogleMap google = mapOf(map);
		// All three drivers are expected on the map as markers titled with their ids.
		assertTrue(google.tapMarker("D1"));
		assertTrue(google.tapMarker("D2"));
		assertTrue(google.tapMarker("D3"));
		assertEquals("ETA: Less than 3 mins (Approx.)", text(map, R.id.textETA));

		// The geocoder reply is set before the camera moves, and idle() lets the lookup and the
		// ETA refresh finish before the texts are read.
		geocodes("1 Park Avenue", "New York");
		google.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(40.76, -74.0)));
		idle();
		assertEquals("1 Park Avenue\nNew York\n", text(map, R.id.txtaddress));
		// Moving away from the drivers turns the short-range ETA text into a count of minutes.
		assertEquals("ETA:12mins(Approx.)", text(map, R.id.textETA));
		// My Location moves the map back to the device position LAT/LON.
		click(map, "My Location");
		assertEquals(LAT, map.lat, 1e-9);
		assertEquals(LON, map.lon, 1e-9);
	}

	@Test
	public void driversFarAwayGiveNoEta() {
		// Moving D1 and D2 north to latitude 41.0 leaves no driver in range, so the ETA shows the
		// 15-mile message even though D1 still has a marker.
		server.drivers.get("D1").lat = 41.0;
		server.drivers.get("D2").lat = 41.0;
		PrimaryScreen map = loggedInMap();
		assertTrue(mapOf(map).tapMarker("D1"));
		assertEquals("No drivers around 15 miles", text(map, R.id.textETA));
	}

	@Test
	public void tappedDriverShowsDetailsAndPhoto() {
		PrimaryScreen map = loggedInMap();
		mapOf(map).tapMarker("D1");
		idle();
		assertEquals("D1", text(map, R.id.imgtitle));
		assertTrue(text(map, R.id.imgsnippet).contains("Name:Sam Porter"));
		ImageView photo = map.findViewById(R.id.imgbadge);
		// D1's photo arrives as a bitmap 48 pixels wide. D2 has no photo, so the badge falls back
		// to the noimageavailable drawable.
		assertEquals(48, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

		mapOf(map).tapMarker("D2");
		idle();
		assertEquals("D2", text(map, R.id.imgtitle));
		photo = map.findViewById(R.id.imgbadge);
		assertEquals(R.drawable.noimageavailable, shadowOf(photo.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void gpsOffOffersLocationSettings() {
		// With the GPS provider off before launch, the map asks at start, and accepting opens the
		// location settings screen.
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		PrimaryScreen map = launch().get();
		assertEquals("GPS Is Not Enabled. Enable it now?", message());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(map).getNextStartedActivity().getAction());
	}

	@Test
	public void statusCodesGiveTheirTexts() {
		PrimaryScreen map = launchLoggedIn().get();
		// Code 47 also disables the cancel button, so the check right after it reads the state 47
		// left. Code 61 gives a different text once payment is mandatory, and an empty code gives
		// the internet error text.
		assertEquals("Your job is booked", map.getStatusNotification("4"));
		assertEquals("Driver Accepted Your Job", map.getStatusNotification("40"));
		assertEquals("Driver Is On Route To Pick You Up!!", map.getStatusNotification("43"));
		assertEquals("Driver Is Waiting Outside!!", map.getStatusNotification("45"));
		assertEquals("Your Trip Is Started", map.getStatusNotification("47"));
		assertFalse(map.findViewById(R.id.btnCancelJob).isClickable());
		assertEquals("Your Trip Will Complete Soon", map.getStatusNotification("49"));
		assertEquals("Operator cancelled your trip", map.getStatusNotification("55"));
		assertEquals("Your trip is completed.", map.getStatusNotification("61"));
		CustomerPropertiesBO.setPaymentMandatory(true);
		assertEquals("Trip Completed. Wait driver to settle your payment", map.getStatusNotification("61"));
		assertEquals("Thanks for using our service.! Please rate us before done.", map.getStatusNotification("70"));
		assertEquals("Trip Was On Hold", map.getStatusNotification("99"));
		assertEquals("Error connecting to Internet", map.getStatusNotification(""));
	}

	@Test
	public void everyInfoButtonOpensItsHelpPopup() {
		PrimaryScreen map = launch().get();
		Login login = next(map, Login.class);
		click(login, "First Time");
		Register register = next(login, Register.class);
		click(login, "Forgot Password?");
		// Every screen with an Info button: screens in the login flow are reached as a user would,
		// the rest are opened directly. DriverRating gets TripAmount "error", which it accepts, as
		// the skip test in TripTest shows.
		Activity[] screens = { map, login, register, next(login, PasswordReset.class), open(Book.class), open(AddFav.class),
				open(Favourite.class), open(History.class), open(DriverRating.class, new Intent(app(), DriverRating.class).putExtra("TripAmount", "error")), open(settings.class) };
		for (Activity screen : screens) {
			click(screen, "Info");
			// Only the latest popup is read, so each one is closed with OK before the loop moves
			// on.
			PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
			// The screen's class name is the failure message, so a failing assertion names the
			// screen without a popup.
			assertTrue(screen.getClass().getSimpleName(), popup.isShowing());
			String help = ((TextView) popup.getContentView().findViewById(R.id.txtInfo)).getText().toString();
			assertFalse(help.isEmpty());
			if (screen == map) {
				assertEquals("Click login button to proceed", help);
			}
			click(popup.getContentView(), "OK");
			assertFalse(popup.isShowing());
		}
	}
}
