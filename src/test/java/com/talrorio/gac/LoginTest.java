/*
 * Drives the customer's sign-in flows through the real screens against the in-process server. The
 * flows covered are logging in from the map, keeping or forgetting saved credentials, reconnecting
 * with a saved key, registering, resetting a forgotten password, and logging out with or without a
 * booked trip. Each test clicks labelled buttons and types into fields, then checks three things:
 * the screens, the shared preferences and what the server holds. CustomerPropertiesBO is static
 * state read by every screen, so its logged-in flag is the main proof that a login took effect.
 */
package com.talrorio.gac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.lanrifen.taxi.Login;
import com.lanrifen.taxi.PasswordReset;
import com.lanrifen.taxi.Register;
import com.syrelio.bean.CurrentJob;
import com.syrelio.bean.CustomerPropertiesBO;
import com.syrelio.util.TaxiInternet;
import com.syrelio.util.TaxiParserJSON;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class LoginTest extends Harness {

	@Test
	public void startWithNothingSavedShowsLoginButtonAndOpensLogin() {
		// With nothing saved, the map starts logged out: the button reads Login and the pickup
		// address bar is hidden, and the Login screen is the next activity started.
		PrimaryScreen map = launch().get();
		assertEquals("Login", text(map, R.id.btnlogin));
		assertFalse(shown(map, R.id.addresspickup));
		next(map, Login.class);
	}

	@Test
	public void logInSavesCredentialsAndReturnsToMapInLoggedInMode() {
		ActivityController<PrimaryScreen> map = launch();
		logIn(map, USER, PASSWORD);
		assertTrue(CustomerPropertiesBO.isLoggedIn());
		assertEquals(USER, prefs().getString("UserId", ""));
		assertEquals(PASSWORD, prefs().getString("password", ""));
		// The saved reconnect key must equal the one the server issued to USER on this login, so
		// that a later launch can resume without the password.
		assertEquals(server.users.get(USER).reconnectKey, prefs().getString("ReconnectKey", ""));
		assertEquals("LogOut", text(map.get(), R.id.btnlogin));
		assertTrue(shown(map.get(), R.id.addresspickup));
	}

	@Test
	public void logInWithoutRememberMeForgetsSavedCredentials() {
		// Saved credentials prefill the Login form and tick Remember me. Unticking it before
		// logging in must blank both saved values, which the reopened Login screen then shows as
		// an empty user field.
		prefs().edit().putString("UserId", USER).putString("password", PASSWORD).commit();
		Login login = open(Login.class);
		assertEquals(USER, text(login, R.id.txtUser));
		CheckBox remember = login.findViewById(R.id.remembercheck);
		assertTrue(remember.isChecked());
		remember.setChecked(false);
		click(login, "Login");
		waitFor(login::isFinishing);
		assertTrue(CustomerPropertiesBO.isLoggedIn());
		assertEquals("", prefs().getString("UserId", ""));
		assertEquals("", prefs().getString("password", ""));
		assertEquals("", text(open(Login.class), R.id.txtUser));
	}

	@Test
	public void logInRefusesEmptyFieldsAndWrongPassword() {
		Login login = next(launch().get(), Login.class);
		// Two refusals, in order. With both fields empty the alert asks for them; once both are
		// filled, a wrong password gives the invalid-credentials alert. In both cases the screen
		// stays open and the user stays logged out.
		assertEquals("Provide userID And Password", alertAfter(() -> click(login, "Login")));
		type(login, R.id.txtUser, USER);
		type(login, R.id.txtpswd, "wrong");
		assertEquals("Invalid user id or password", alertAfter(() -> click(login, "Login")));
		assertFalse(CustomerPropertiesBO.isLoggedIn());
		assertFalse(login.isFinishing());
	}

	@Test
	public void savedReconnectKeyLogsInWithoutLoginScreen() {
		// The saved reconnect key logs the map in directly, and a null next activity shows that no
		// Login screen was opened.
		PrimaryScreen map = launchLoggedIn().get();
		assertTrue(CustomerPropertiesBO.isLoggedIn());
		assertEquals("LogOut", text(map, R.id.btnlogin));
		assertNull(shadowOf(map).getNextStartedActivity());
	}

	@Test
	public void refusedReconnectKeyFallsBackToSavedCredentials() {
		// The server does not know "stale", so the reconnect is refused. The app falls back to the
		// saved UserId and password, and the fresh key from that login replaces the stale one.
		prefs().edit().putString("ReconnectKey", "stale").putString("UserId", USER).putString("password", PASSWORD).commit();
		PrimaryScreen map = launch().get();
		assertTrue(CustomerPropertiesBO.isLoggedIn());
		assertEquals("LogOut", text(map, R.id.btnlogin));
		assertEquals(server.users.get(USER).reconnectKey, prefs().getString("ReconnectKey", ""));
	}

	@Test
	public void registerFromLoginThenLogIn() {
		Login login = next(launch().get(), Login.class);
		click(login, "First Time");
		Register register = next(login, Register.class);
		type(register, R.id.txtuid, "bob@example.com");
		type(register, R.id.txtname, "Bob Bell");
		type(register, R.id.txtpassword, "pw1");
		type(register, R.id.txtrepswd, "pw1");
		type(register, R.id.txtphno, "5550111");
		// Pressing OK on the success alert closes Register and hands the new user id back to the
		// Login form, so only the password needs typing.
		assertEquals("You are registered successfully!! Login to proceed..", alertAfter(() -> click(register, "Register")));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(register.isFinishing());
		assertEquals("bob@example.com", text(login, R.id.txtUser));
		type(login, R.id.txtpswd, "pw1");
		click(login, "Login");
		waitFor(login::isFinishing);
		// Name and email come from the login reply for the new account, showing that the server
		// kept what Register sent.
		assertEquals("Bob Bell", CustomerPropertiesBO.getUserPermanentName());
		assertEquals("bob@example.com", CustomerPropertiesBO.getUserEmailId());
	}

	@Test
	public void registerRefusesMismatchMissingFieldsAndTakenId() {
		Login login = next(launch().get(), Login.class);
		click(login, "First Time");
		Register register = next(login, Register.class);
		type(register, R.id.txtuid, USER);
		type(register, R.id.txtname, "Someone");
		type(register, R.id.txtpassword, "a");
		type(register, R.id.txtrepswd, "b");
		// Each refusal is reached by fixing the previous one. The phone field is left empty to get
		// the mandatory-fields alert, then filled so that the mismatched passwords are reported.
		// Then the passwords are matched, so only the taken id (USER already exists) is left to
		// refuse.
		assertEquals("Kindly Provide All Mandatory Fields", alertAfter(() -> click(register, "Register")));
		press(DialogInterface.BUTTON_POSITIVE);
		type(register, R.id.txtphno, "5550199");
		assertEquals("Passwords Don't match", alertAfter(() -> click(register, "Register")));
		press(DialogInterface.BUTTON_POSITIVE);
		type(register, R.id.txtrepswd, "a");
		assertNotEquals("You are registered successfully!! Login to proceed..", alertAfter(() -> click(register, "Register")));
		// The existing account keeps its password, so the refused registration did not overwrite
		// USER.
		assertEquals(PASSWORD, server.users.get(USER).password);
	}

	/**
	 * Opens the map logged out, goes to Login and follows the Forgot Password link, returning the
	 * PasswordReset screen it starts.
	 */
	private static PasswordReset openPasswordReset() {
		Login login = next(launch().get(), Login.class);
		click(login, "Forgot Password?");
		return next(login, PasswordReset.class);
	}

	@Test
	public void resetForgottenPasswordWithKeySentToPhone() {
		// The reset has three steps, each confirmed by an alert: send a key for the user id, enter
		// the key the server stored (read here from server.users), then type the new password
		// twice.
		PasswordReset reset = openPasswordReset();
		type(reset, R.id.pRtxtUser, USER);
		assertEquals("Password resetting key is successfully sent to your phone number",
				alertAfter(() -> click(reset, "Generate Key")));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(text(reset, R.id.pRname).contains("5550100"));
		type(reset, R.id.pRtxtpswd, server.users.get(USER).resetKey);
		assertEquals("Your password resetting key is matched",
				alertAfter(() -> reset.findViewById(R.id.btnPrSubmit).performClick()));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(shown(reset, R.id.newpassword));
		type(reset, R.id.newpassword, "fresh");
		type(reset, R.id.renewpassword, "fresh");
		assertEquals("Your password is Sucessfully changed, you can now login with your new password",
				alertAfter(() -> reset.findViewById(R.id.btnPasswordsSubmit).performClick()));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(reset.isFinishing());
		// Logs in straight through TaxiInternet and TaxiParserJSON with the new password, without
		// the UI, to show that the server accepted the change.
		TaxiParserJSON.login(TaxiInternet.login(USER, "fresh", "1", "Yes"));
		assertTrue(CustomerPropertiesBO.isLoggedIn());
	}

	@Test
	public void resetRefusesUnknownUserAndWrongKey() {
		PasswordReset unknown = openPasswordReset();
		type(unknown, R.id.pRtxtUser, "nobody@example.com");
		assertEquals("Your userId is not valid. please Re-regiter or check your UserId.",
				alertAfter(() -> click(unknown, "Generate Key")));
		press(DialogInterface.BUTTON_POSITIVE);
		// An unknown id closes the reset screen after its alert, so a second screen is opened for
		// the wrong-key case.
		assertTrue(unknown.isFinishing());

		PasswordReset reset = openPasswordReset();
		type(reset, R.id.pRtxtUser, USER);
		alertAfter(() -> click(reset, "Generate Key"));
		press(DialogInterface.BUTTON_POSITIVE);
		// Picks a six-digit key that differs from whatever key the server stored, so the submit is
		// always a mismatch.
		type(reset, R.id.pRtxtpswd, "000000".equals(server.users.get(USER).resetKey) ? "111111" : "000000");
		assertEquals("Your key is Invalid, please provide valid key to unlock your password.",
				alertAfter(() -> reset.findViewById(R.id.btnPrSubmit).performClick()));
	}

	@Test
	public void logOutWithoutTripClosesTheApp() {
		PrimaryScreen map = launchLoggedIn().get();
		// With no trip, LogOut ends the server session, finishes the map and stores ReconnectKey
		// as empty. The default "x" would come back if the key were absent, so an empty result
		// shows it is present but blank.
		click(map, "LogOut");
		assertTrue(map.isFinishing());
		assertFalse(CustomerPropertiesBO.isLoggedIn());
		assertTrue(server.sessions.isEmpty());
		assertEquals("", prefs().getString("ReconnectKey", "x"));
	}

	@Test
	public void logOutWithTripAsksWhatToDoWithIt() throws Exception {
		// A saved trip makes LogOut ask with three buttons. Neutral keeps the user logged in,
		// negative logs out but keeps HasJob and TripId saved, and positive cancels the trip on
		// the server before logging out.
		String id = bookTrip("");
		PrimaryScreen map = launchLoggedIn().get();
		click(map, "LogOut");
		press(DialogInterface.BUTTON_NEUTRAL); // Ignore Logout
		assertFalse(map.isFinishing());
		click(map, "LogOut");
		// The session id is read before pressing, because afterwards the server must no longer
		// hold it.
		String session = CustomerPropertiesBO.getSessionId();
		press(DialogInterface.BUTTON_NEGATIVE); // Ignore job & Log me out
		assertTrue(map.isFinishing());
		assertEquals("Yes", prefs().getString("HasJob", ""));
		assertEquals(id, prefs().getString("TripId", ""));
		assertFalse(server.sessions.containsKey(session));

		PrimaryScreen again = launchLoggedIn().get();
		click(again, "LogOut");
		press(DialogInterface.BUTTON_POSITIVE); // Cancel job & Log me out
		assertTrue(again.isFinishing());
		// Cancelling through LogOut leaves the server status "51", the same value the plain cancel
		// in TripTest leaves, and empties CurrentJob.
		assertEquals("51", server.trips.get(id).status);
		assertEquals("", CurrentJob.getTripId());
	}

	@Test
	public void lostSessionReconnectsOnResume() {
		ActivityController<PrimaryScreen> map = launchLoggedIn();
		// Clearing the server's sessions makes the map's session invalid. On resume the saved key
		// is expected to reconnect it, giving exactly one new session and no Login screen.
		server.sessions.clear();
		map.pause().resume();
		idle();
		assertEquals(1, server.sessions.size());
		assertTrue(CustomerPropertiesBO.isLoggedIn());
		assertNull(shadowOf(map.get()).getNextStartedActivity());
	}

	@Test
	public void lostSessionWithoutWayBackOpensLogin() {
		ActivityController<PrimaryScreen> map = launchLoggedIn();
		server.sessions.clear();
		// Both ways back are removed: the server's key no longer matches the saved one, and
		// without UserId the saved credentials cannot be used. So the map logs out and opens
		// Login.
		server.users.get(USER).reconnectKey = "renewed";
		prefs().edit().remove("UserId").commit();
		map.pause().resume();
		idle();
		assertFalse(CustomerPropertiesBO.isLoggedIn());
		next(map.get(), Login.class);
	}
}
