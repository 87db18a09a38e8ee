/*
 * Books, follows and ends trips from the map: picking up at the map address, choosing driver and
 * cab flags, cancelling, paying by card with tip and signature, and rating the driver. Tests act
 * as driver or operator by changing server.trips directly, then run the map's status updates until
 * its state catches up. bookTrip saves a trip beforehand, so the map resumes it at launch.
 * CurrentJob holds the trip being followed and is emptied when that trip ends or is cancelled.
 */
package com.talrorio.gac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.LinearLayout;

import cabserver.CabServer;

import com.lanrifen.taxi.Book;
import com.lanrifen.taxi.DriverRating;
import com.lanrifen.taxi.Signature;
import com.syrelio.bean.CurrentJob;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class TripTest extends Harness {

	/** Picks the user up now at the address under the map, with no drop-off address. */
	private static Book pickUpHere(PrimaryScreen map) {
		click(map, "Pick Me Up Here");
		assertEquals("Selected address is: 12 Main Street\n(Approx)", message());
		// Picking now, rather than later, is why Book's date and time buttons are disabled.
		press(DialogInterface.BUTTON_NEGATIVE); // Pick Now
		press(DialogInterface.BUTTON_NEGATIVE); // no drop-off address
		return next(map, Book.class);
	}

	@Test
	public void bookFromTheMapWithFlagsSwitchesToJobMode() {
		ActivityController<PrimaryScreen> controller = launchLoggedIn();
		PrimaryScreen map = controller.get();
		Book book = pickUpHere(map);
		assertEquals("12 Main Street\n", text(book, R.id.txtbkupadress));
		assertFalse(book.findViewById(R.id.btnChangeDate).isEnabled());
		assertFalse(book.findViewById(R.id.btnChangedTime).isEnabled());

		// The flags dialog does not open at once, so answeredLater keeps the looper running until
		// the dialog with the flag list exists.
		answeredLater(() -> tap(book, "More Options"), () -> ShadowDialog.getLatestDialog().findViewById(R.id.driverFlags) != null);
		Dialog flags = ShadowDialog.getLatestDialog();
		ListView list = flags.findViewById(R.id.driverFlags);
		assertEquals(4, list.getChildCount()); // English, Pets, Spanish, Wheelchair
		// English and Spanish are in one group, so ticking Spanish after English is refused with a
		// toast. Wheelchair is in another group and is accepted; the server stores the choices as
		// drFlag "E" and cabFlag "W".
		list.getChildAt(0).findViewById(R.id.driverflags_checked).performClick();
		CheckBox spanish = list.getChildAt(2).findViewById(R.id.driverflags_checked);
		spanish.performClick();
		assertFalse(spanish.isChecked());
		assertEquals("You cannot select 2 values from same group", toast());
		list.getChildAt(3).findViewById(R.id.driverflags_checked).performClick();
		// The list binds its rows again, into the row views it has, as when it scrolls.
		for (int i = 0; i < list.getChildCount(); i++) {
			list.getAdapter().getView(i, list.getChildAt(i), list);
		}
		// After the rebind English must still be ticked, so the checked state is kept with the row
		// data, not in the reused row view.
		assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.driverflags_checked)).isChecked());
		click(flags.getWindow().getDecorView(), "OK");

		// The first trip booked on the server gets id 1001, which is then looked up in
		// server.trips.
		assertEquals("Your job is  Booked!!! Your Trip Id is:1001", alertAfter(() -> click(book, "Book")));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(book.isFinishing());
		CabServer.Trip trip = server.trips.get("1001");
		assertEquals("12 Main Street\n", trip.start);
		assertEquals(LAT, trip.stLat, 1e-9);
		assertEquals("E", trip.drFlag);
		assertEquals("W", trip.cabFlag);

		// Back on the map, job mode shows the status text and cancel button, hides the pickup bar
		// and marks the job start.
		back(controller, book);
		assertEquals("Your Job is Booked", text(map, R.id.txtstatus));
		assertTrue(shown(map, R.id.txtstatus));
		assertTrue(shown(map, R.id.btnCancelJob));
		assertFalse(shown(map, R.id.addresspickup));
		assertTrue(mapOf(map).tapMarker("Job start address"));
	}

	@Test
	public void followTripShowsDriverAndCallsThem() throws Exception {
		ActivityController<PrimaryScreen> controller = launchLoggedIn();
		PrimaryScreen map = controller.get();
		Book book = pickUpHere(map);
		alertAfter(() -> click(book, "Book"));
		press(DialogInterface.BUTTON_POSITIVE);
		back(controller, book);
		String id = CurrentJob.getTripId();
		// Acting as the driver: assigning D1 with status "40" makes the map show "Driver Accepted
		// Your Job". Only the assigned driver's marker stays, so tapping D2 fails.
		server.trips.get(id).driver = "D1";
		server.trips.get(id).status = "40";
		postingServiceUntil(map, () -> text(map, R.id.txtstatus).equals("Driver Accepted Your Job"));
		assertTrue(mapOf(map).tapMarker("D1"));
		assertFalse(mapOf(map).tapMarker("D2"));
		assertEquals("ETA: Less than 3 mins", text(map, R.id.textETA));
		click(map, "Call Driver");
		// The call request reaches the server without blocking the click, so the test polls for
		// it.
		waitFor(() -> server.trips.get(id).driverCalls == 1);
	}

	@Test
	public void resumeSavedJobAtStart() throws Exception {
		// Server changes made before launch show up when the map resumes the saved trip.
		String id = bookTrip("");
		// A driver accepts the trip while the app is closed.
		server.trips.get(id).driver = "D1";
		server.trips.get(id).status = "40";
		PrimaryScreen map = launchLoggedIn().get();
		assertEquals(id, CurrentJob.getTripId());
		assertEquals("D1", CurrentJob.getDriverId());
		assertTrue(mapOf(map).tapMarker("D1"));
		assertTrue(shown(map, R.id.btn_CallDriver));
		assertTrue(shown(map, R.id.btnCancelJob));
	}

	@Test
	public void cancelTripReturnsToPickUp() throws Exception {
		String id = bookTrip("");
		PrimaryScreen map = launchLoggedIn().get();
		// Cancelling an unstarted trip clears CurrentJob, saves HasJob as "No", brings back the
		// pickup button and leaves the server status "51".
		map.findViewById(R.id.btnCancelJob).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Your Trip Cancelled Successfully", toast());
		assertEquals("", CurrentJob.getTripId());
		assertEquals("No", prefs().getString("HasJob", ""));
		assertTrue(shown(map, R.id.btnPickUp));
		assertEquals("51", server.trips.get(id).status);
	}

	@Test
	public void startedTripIsNotCancelled() throws Exception {
		String id = bookTrip("");
		PrimaryScreen map = launchLoggedIn().get();
		// The status changes to started only on the server, after launch, so the map's cancel
		// button still works. The refusal comes back in the reply, and the trip id is kept.
		server.trips.get(id).status = "47";
		map.findViewById(R.id.btnCancelJob).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Your trip is not cancelled", toast());
		assertEquals(id, CurrentJob.getTripId());
	}

	@Test
	public void endedTripOpensRatingWithItsAmount() throws Exception {
		PrimaryScreen map = followUntilEnd(bookTrip(""));
		DriverRating rating = next(map, DriverRating.class);
		assertEquals("Your Amount for the Trip is $12.50", text(rating, R.id.lbltripAmount));
	}

	@Test
	public void endedCardTripIsSettledWithTipAndSignature() throws Exception {
		// Card processing on and a card on file make the ended "CC" trip open Signature before
		// rating.
		server.company.setProperty("ccprocess", "1");
		server.users.get(USER).card = "1111";
		String id = bookTrip("CC");
		PrimaryScreen map = followUntilEnd(id);
		Signature sign = next(map, Signature.class);
		assertEquals("$12.50", text(sign, R.id.lblAmountV));
		click(sign, "15%");
		// 15% of 12.50 is 1.875; the total 12.50 + 1.875 = 14.375 is shown as $14.38, and the tip
		// is stored as 1.88.
		assertEquals("$14.38", text(sign, R.id.lblTotalV));
		View pad = ((LinearLayout) sign.findViewById(R.id.playout)).getChildAt(0);
		// One stroke from (10,10) to (60,40) draws on the pad, so the signature sent at settlement
		// is not empty.
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 60, 40, 0));
		assertEquals("Payment Settled Successfully", alertAfter(() -> click(sign, "Settle")));
		CabServer.Trip trip = server.trips.get(id);
		assertEquals("12.50", trip.settledAmount);
		assertEquals("1.88", trip.tip);
		assertTrue(trip.signature.length > 0);
		// OK on the success alert opens DriverRating, passing the settled amount as TripAmount.
		answeredLater(() -> {
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).runOneTask(); // the button's listener
		}, () -> shadowOf(sign).peekNextStartedActivity() != null);
		assertEquals("12.50", next(sign, DriverRating.class).getIntent().getStringExtra("TripAmount"));
	}

	@Test
	public void rateDriverSendsStarsAndComment() throws Exception {
		String id = bookTrip("");
		Intent intent = new Intent(app(), DriverRating.class).putExtra("TripAmount", "12.50").putExtra("driverid", "D1")
				.putExtra("tripid", id).putExtra("cabNo", "CAB-7");
		DriverRating rating = open(DriverRating.class, intent);
		((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(4);
		type(rating, R.id.txtcomments, "Friendly");
		answeredLater(() -> tap(rating, "Rate"), rating::isFinishing);
		// The server receives the float rating as text, so 4 arrives as "4.0".
		assertEquals("4.0", server.trips.get(id).rating);
		assertEquals("Friendly", server.trips.get(id).ratingComments);
	}

	@Test
	public void skipClosesRatingAndBackIsRefused() {
		// TripAmount "error" shows an error text in place of the amount. Back is refused, so only
		// Submit or Skip can close the screen.
		DriverRating rating = open(DriverRating.class, new Intent(app(), DriverRating.class).putExtra("TripAmount", "error"));
		assertEquals("Error to update your trip payment details", text(rating, R.id.lbltripAmount));
		rating.onBackPressed();
		assertFalse(rating.isFinishing());
		assertEquals("Back Button is disabled, please click Submit or Skip button to proceed", toast());
		click(rating, "Skip");
		assertTrue(rating.isFinishing());
	}

	@Test
	public void operatorCancellingEndsTheJob() throws Exception {
		String id = bookTrip("");
		PrimaryScreen map = launchLoggedIn().get();
		// Status "55" ends the job: CurrentJob empties, an alert says the trip is cancelled, and
		// the pickup button returns.
		server.trips.get(id).status = "55";
		postingServiceUntil(map, () -> CurrentJob.getTripId().isEmpty());
		assertEquals("Your trip is cancelled", message());
		assertTrue(shown(map, R.id.btnPickUp));
	}

	@Test
	public void completedTripWaitsForDriverWhenPaymentIsMandatory() throws Exception {
		// With payment mandatory, a completed trip saves HasJob as "No" but keeps its id in
		// CurrentJob.
		server.company.setProperty("paymentmandatory", "1");
		String id = bookTrip("");
		PrimaryScreen map = launchLoggedIn().get();
		server.trips.get(id).status = "61";
		postingServiceUntil(map, () -> "No".equals(prefs().getString("HasJob", "")));
		assertEquals("Your Trip Id:" + id + "!! Trip Completed. Wait driver to settle your payment", toast());
		assertEquals(id, CurrentJob.getTripId());
	}

	/** Resumes the saved trip, which the driver ends with its fare while the app follows it. */
	private PrimaryScreen followUntilEnd(String id) {
		PrimaryScreen map = launchLoggedIn().get();
		CabServer.Trip trip = server.trips.get(id);
		trip.driver = "D1";
		trip.status = "70";
		// Status "70" with a fare ends the trip. Callers then expect DriverRating next, or
		// Signature for card trips.
		trip.fare = "12.50";
		postingServiceUntil(map, () -> CurrentJob.getTripId().isEmpty());
		return map;
	}
}
