/*
 * Drives the account screens end to end under Harness: each test starts the app or a single screen
 * against the cab server run by Harness and acts as the user through typed text, clicks, alert
 * buttons and popup menus. It then asserts on the alert or toast shown, the screen started next,
 * and the records the server holds. The tests cover favourite addresses, trip history, card
 * registration at log-in, password and profile changes, and the settings menu. Tests that need
 * only a session call session(); those that use the map's menu launch with a saved reconnect key
 * through launchLoggedIn().
 */
package com.talrorio.gac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.lanrifen.taxi.AddFav;
import com.lanrifen.taxi.Book;
import com.lanrifen.taxi.CcRegistration;
import com.lanrifen.taxi.ChangePassword;
import com.lanrifen.taxi.Favourite;
import com.lanrifen.taxi.History;
import com.lanrifen.taxi.Login;
import com.lanrifen.taxi.UpdateProfile;
import com.lanrifen.taxi.settings;
import com.syrelio.bean.CustomerPropertiesBO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

public class AccountTest extends Harness {

	/** Taps the list's row and chooses the item of the menu that pops up. */
	private static void choose(Activity screen, int list, int row, int item) {
		// Only the list's first child row is used, so the wanted entry must be first. Clicking the
		// row opens a popup that is read back from Robolectric; its listener is called directly,
		// and the main looper is idled so the reaction has run before the caller checks.
		View header = ((ListView) screen.findViewById(list)).getChildAt(0);
		header.findViewById(row).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
		idle();
	}

	@Test
	public void tagListBookAndDeleteFavouriteAddress() {
		PrimaryScreen map = launchLoggedIn().get();
		// The expected text is the address line that Harness gives the Geocoder, followed by a
		// newline.
		map.findViewById(R.id.btnaddressL).performClick();
		AddFav add = next(map, AddFav.class);
		assertEquals("12 Main Street\n", text(add, R.id.txtaddfav));
		type(add, R.id.txtnameTag, "Home");
		assertEquals("Address sucessfully Added to Favourite", alertAfter(() -> click(add, "Add to favorites")));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(add.isFinishing());

		Favourite favourites = open(Favourite.class);
		assertEquals("Home", text(favourites, R.id.lblfavName));
		// The pickup item starts Book with the favourite's address and position, which is the
		// device latitude LAT, because the address was saved from the geocoded device location.
		choose(favourites, R.id.lstViewfav, R.id.headerfavshow, R.id.fpickup);
		Intent book = shadowOf(favourites).getNextStartedActivity();
		assertEquals(Book.class.getName(), book.getComponent().getClassName());
		assertEquals("12 Main Street\n", book.getStringExtra("staddress"));
		assertEquals(LAT, book.getDoubleExtra("stlat", 0), 1e-9);

		// Delete first asks for confirmation; after pressing yes, the empty-state view favstatus
		// shows and the server's list for the user is empty.
		choose(favourites, R.id.lstViewfav, R.id.headerfavshow, R.id.fdelete);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Address Deleted Successfully", toast());
		assertTrue(shown(favourites, R.id.favstatus));
		assertTrue(server.favourites.get(USER).isEmpty());
	}

	@Test
	public void addFavouriteClosedWhileSavingShowsNothingOverIt() {
		session();
		// Built by hand rather than with open() so the test holds the controller and can destroy
		// the activity while the save is still pending.
		ActivityController<AddFav> adding = Robolectric.buildActivity(AddFav.class,
				new Intent(app(), AddFav.class).putExtra("Address", "12 Main Street")).setup();
		type(adding.get(), R.id.txtnameTag, "Home");
		// tap, unlike click, does not run the main looper, so the dialog that saving opens is
		// caught while the request is in flight.
		tap(adding.get(), "Add to favorites");
		Dialog saving = ShadowDialog.getLatestDialog();
		adding.pause().stop().destroy();
		assertFalse(saving.isShowing());
		waitFor(() -> server.favourites.containsKey(USER));
		// Once the server has stored the favourite, no newer dialog exists, so the finished
		// request opened nothing over the closed screen.
		assertSame(saving, ShadowDialog.getLatestDialog());
	}

	@Test
	public void addFavouriteNeedsAName() {
		session();
		AddFav add = open(AddFav.class, new Intent(app(), AddFav.class).putExtra("Address", "12 Main Street"));
		assertEquals("Enter valid address and favorite name.", alertAfter(() -> click(add, "Add to favorites")));
	}

	@Test
	public void historyListsPastTripsAndRebooksThem() throws Exception {
		// bookTrip logs out after booking, so session() is needed again before History asks the
		// server for past trips.
		String id = bookTrip("");
		server.trips.get(id).status = "70";
		session();
		ActivityController<History> opening = Robolectric.buildActivity(History.class);
		// Only create() runs under answeredLater, which checks that History sets its list adapter
		// after the server answers rather than with onCreate blocking the main thread.
		answeredLater(opening::create, () -> ((ListView) opening.get().findViewById(R.id.lstViewHistory)).getAdapter() != null);
		History history = opening.start().resume().visible().get();
		// Each row's name label joins the trip id and the customer name with " & ".
		assertEquals(id + " & Ann Rider", text(history, R.id.lblName));
		// Rebooking passes both addresses and the end latitude 40.75 that bookTrip sent.
		choose(history, R.id.lstViewHistory, R.id.historyHeadershow, R.id.Hpickup);
		Intent book = shadowOf(history).getNextStartedActivity();
		assertEquals("12 Main Street", book.getStringExtra("staddress"));
		assertEquals("1 Park Avenue", book.getStringExtra("edaddress"));
		assertEquals(40.75, book.getDoubleExtra("edlat", 0), 1e-9);
	}

	@Test
	public void companyRequiringCardAsksForItAtLogIn() {
		// ccprocess 1 is the value that the parser test shows marking a card as mandatory at
		// log-in.
		server.company.setProperty("ccprocess", "1");
		ActivityController<PrimaryScreen> map = launch();
		Login login = next(map.get(), Login.class);
		type(login, R.id.txtUser, USER);
		type(login, R.id.txtpswd, PASSWORD);
		click(login, "Login");
		// Waits until Login has started another screen, then checks that it is the card screen.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		CcRegistration card = next(login, CcRegistration.class);
		// Login stays open while the card screen is up, and finishes only once it receives the
		// card screen's result below.
		assertFalse(login.isFinishing());
		type(card, R.id.txtccname, "Ann Rider");
		type(card, R.id.txtccnumber, "4111111111111111");
		type(card, R.id.txtccCvvCode, "123");
		type(card, R.id.txtccExpiryDate, "1228");
		assertEquals("your credit card details are successfully registered", alertAfter(() -> click(card, "Register")));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(card.isFinishing());
		// Activities built separately in Robolectric do not pass results to each other, so the
		// card screen's result is handed to Login by hand.
		shadowOf(login).receiveResult(card.getIntent(), shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
		assertTrue(login.isFinishing());
		assertTrue(CustomerPropertiesBO.isCcAvailable());
		// The assertion expects the server to hold only the number's last four digits.
		assertEquals("1111", server.users.get(USER).card);
	}

	@Test
	public void cardNeedsAllFieldsAndFourCharacterExpiry() {
		session();
		CcRegistration card = open(CcRegistration.class);
		// With every field empty the mandatory-fields check fires. With all fields filled, the
		// five-character expiry 12/28 is refused, and no card is marked available.
		assertEquals("All fields are Mandatory", alertAfter(() -> click(card, "Register")));
		press(DialogInterface.BUTTON_POSITIVE);
		type(card, R.id.txtccname, "Ann Rider");
		type(card, R.id.txtccnumber, "4111111111111111");
		type(card, R.id.txtccCvvCode, "123");
		type(card, R.id.txtccExpiryDate, "12/28");
		assertEquals("Provided expiry date is not valid", alertAfter(() -> click(card, "Register")));
		assertFalse(CustomerPropertiesBO.isCcAvailable());
	}

	@Test
	public void changePassword() {
		session();
		ChangePassword change = open(ChangePassword.class);
		type(change, R.id.cp_old_password, PASSWORD);
		type(change, R.id.cp_newpassword, "better");
		type(change, R.id.cp_retypenewpassword, "better");
		assertEquals("Password Successfully Changed", alertAfter(() -> click(change, "Submit")));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(change.isFinishing());
		assertEquals("better", server.users.get(USER).password);
	}

	@Test
	public void changePasswordRefusesMismatchAndWrongOldPassword() {
		session();
		ChangePassword change = open(ChangePassword.class);
		// Both errors are set up at once; the mismatch alert comes first, so the new passwords are
		// compared before the old one is checked.
		type(change, R.id.cp_old_password, "wrong");
		type(change, R.id.cp_newpassword, "better");
		type(change, R.id.cp_retypenewpassword, "other");
		assertEquals("New Passwords didn't match", alertAfter(() -> click(change, "Submit")));
		press(DialogInterface.BUTTON_POSITIVE);
		type(change, R.id.cp_retypenewpassword, "better");
		assertEquals("Old password is not correct", alertAfter(() -> click(change, "Submit")));
		assertEquals(PASSWORD, server.users.get(USER).password);
	}

	@Test
	public void updateProfileAfterPasswordCheck() {
		launchLoggedIn();
		UpdateProfile profile = open(UpdateProfile.class);
		// The checks fire in this order: the password is required, some field must differ from the
		// current data, and the password must match.
		assertEquals("All fields are mandatory", alertAfter(() -> click(profile, "Update")));
		press(DialogInterface.BUTTON_POSITIVE);
		type(profile, R.id.pTxtPassword, PASSWORD);
		assertEquals("No Changes made on current data", alertAfter(() -> click(profile, "Update")));
		press(DialogInterface.BUTTON_POSITIVE);
		type(profile, R.id.pTxtName, "Ann Rae");
		type(profile, R.id.pTxtPassword, "wrong");
		assertEquals("Password doesnt match", alertAfter(() -> click(profile, "Update")));
		press(DialogInterface.BUTTON_POSITIVE);
		type(profile, R.id.pTxtPassword, PASSWORD);
		// The refused alert is remembered so answeredLater can tell the new answer apart from it,
		// and tap leaves the looper unrun so the check that the answer came later holds.
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		answeredLater(() -> tap(profile, "Update"), () -> ShadowAlertDialog.getLatestAlertDialog() != refused);
		assertEquals("Suceesfully updated", message());
		assertEquals("Ann Rae", server.users.get(USER).name);
	}

	@Test
	public void settingsMenuAndScreenOpenTheirScreens() {
		PrimaryScreen map = launchLoggedIn().get();
		// Menu items and screens are paired by index, and the same screens array is reused for the
		// settings screen's buttons below.
		int[] items = { R.id.favClick, R.id.hisClick, R.id.cPClick, R.id.ePClick };
		Class<?>[] screens = { Favourite.class, History.class, ChangePassword.class, UpdateProfile.class };
		for (int i = 0; i < items.length; i++) {
			shadowOf(map).clickMenuItem(R.id.action_settings);
			PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
			shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(items[i]));
			assertEquals(screens[i].getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
		}
		// The card registration item starts no screen here and answers with a toast instead.
		shadowOf(map).clickMenuItem(R.id.action_settings);
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.ccregClick));
		assertEquals("You will not allow to register", toast());

		settings screen = open(settings.class);
		String[] buttons = { "Favorite Address", "Past Trips", "Change Password", "Edit Profile" };
		for (int i = 0; i < buttons.length; i++) {
			click(screen, buttons[i]);
			assertEquals(screens[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
