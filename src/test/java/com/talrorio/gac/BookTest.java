/*
 * Checks the booking and tip screens, opened directly with prepared intents. The tests cover time
 * and date formatting, paying by card, a refused booking, an empty special-flag list and the tip
 * total. Each test except the tip test logs in with session(), then drives the screen and checks
 * the alert text or the trip the server stored.
 */
package com.talrorio.gac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import cabserver.CabServer;

import com.lanrifen.taxi.Book;
import com.lanrifen.taxi.Signature;
import com.syrelio.bean.CustomerPropertiesBO;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class BookTest extends Harness {

	/**
	 * Opens Book with a name, phone, pick-up address and the device position but an empty
	 * drop-off; pickNow is passed through as given, 0 in the time test and 1 elsewhere.
	 */
	private static Book book(int pickNow) {
		Intent intent = new Intent(app(), Book.class).putExtra("name", "Ann Rider").putExtra("phno", "5550100")
				.putExtra("staddress", "12 Main Street").putExtra("edaddress", "").putExtra("stlat", LAT).putExtra("stlon", LON)
				.putExtra("pickNow", pickNow);
		return open(Book.class, intent);
	}

	/**
	 * Finds the time button by its own current text, sets the picker and confirms, then idles so
	 * the button shows the new time.
	 */
	private static void setTime(Book book, int hour, int minute) {
		click(book, text(book, R.id.btnChangedTime));
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void pickedDateAndTimeAreShownAndSentPadded() {
		session();
		Book book = book(0);
		// Shown times use a 12-hour clock with no padded hour: 0:30 shows as 12:30 AM and 13:07 as
		// 1:07 PM.
		setTime(book, 0, 30);
		assertEquals("12:30 AM", text(book, R.id.btnChangedTime));
		setTime(book, 13, 7);
		assertEquals("1:07 PM", text(book, R.id.btnChangedTime));
		setTime(book, 9, 5);
		assertEquals("9:05 AM", text(book, R.id.btnChangedTime));
		click(book, text(book, R.id.btnChangeDate));
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2027, 0, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The picker counts January as month 0, so 2027, 0, 5 shows as 01/05/2027.
		assertEquals("01/05/2027", text(book, R.id.btnChangeDate));
		alertAfter(() -> click(book, "Book"));
		CabServer.Trip trip = server.trips.get("1001");
		// The last picked time is sent as four digits with no colon: 9:05 becomes 0905.
		assertEquals("0905", trip.time);
		assertEquals("01/05/2027", trip.date);
	}

	@Test
	public void cardOnFileAsksHowToPay() {
		session();
		// A card on the server and the local flag together make Book ask how to pay; agreeing
		// stores the trip with payment type CC.
		server.users.get(USER).card = "1111";
		CustomerPropertiesBO.setCcAvailable(true);
		Book book = book(1);
		click(book, "Book");
		assertEquals("Do you want to pay trip fare by CreditCard?", message());
		String booked = alertAfter(() -> press(DialogInterface.BUTTON_POSITIVE));
		assertEquals("This is $5 transaction process.Your job is  Booked!!! Your Trip Id is:1001", booked);
		assertEquals("CC", server.trips.get("1001").payType);
	}

	@Test
	public void refusedBookingKeepsTheScreenWithTheServersReason() {
		session();
		// Only an empty pick-up address is given; the alert carries the server's reason, and the
		// screen stays open with no trip stored.
		Intent intent = new Intent(app(), Book.class).putExtra("staddress", "");
		Book book = open(Book.class, intent);
		assertEquals("The pick-up address is required", alertAfter(() -> click(book, "Book")));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(!book.isFinishing() && server.trips.isEmpty());
	}

	@Test
	public void companyWithoutFlagsHasAnEmptyFlagList() {
		session();
		// With the server's flags cleared, More Options still opens its dialog with zero rows, and
		// OK closes it.
		server.flags.clear();
		Book book = book(1);
		click(book, "More Options");
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog flags = ShadowDialog.getLatestDialog();
		assertEquals(0, ((ListView) flags.findViewById(R.id.driverFlags)).getCount());
		click(flags.getWindow().getDecorView(), "OK");
		assertFalse(flags.isShowing());
	}

	@Test
	public void typedTipSetsTotalAndMustBeNumeric() {
		Intent intent = new Intent(app(), Signature.class).putExtra("Amt", "10.00").putExtra("tripid", "1001");
		Signature sign = open(Signature.class, intent);
		// The tip may include a dollar sign: $2.50 on 10.00 gives $12.50, and clearing the field
		// after choosing 10% brings the total back to $10.00.
		type(sign, R.id.txtTip, "$2.50");
		assertEquals("$12.50", text(sign, R.id.lblTotalV));
		click(sign, "10%");
		type(sign, R.id.txtTip, "");
		assertEquals("$10.00", text(sign, R.id.lblTotalV));
		// A non-numeric tip is refused only when Settle is pressed.
		type(sign, R.id.txtTip, "two");
		assertEquals("Tip Not Numeric", alertAfter(() -> click(sign, "Settle")));
	}
}
