package com.talrorio.gac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.lanrifen.taxi.Login;
import com.syrelio.bean.CustomerPropertiesBO;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class LoginTest extends Harness {

	@Test
	public void startWithNothingSavedShowsLoginButtonAndOpensLogin() {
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
		assertEquals(server.users.get(USER).reconnectKey, prefs().getString("ReconnectKey", ""));
		assertEquals("LogOut", text(map.get(), R.id.btnlogin));
		assertTrue(shown(map.get(), R.id.addresspickup));
	}

	@Test
	public void savedReconnectKeyLogsInWithoutLoginScreen() {
		PrimaryScreen map = launchLoggedIn().get();
		assertTrue(CustomerPropertiesBO.isLoggedIn());
		assertEquals("LogOut", text(map, R.id.btnlogin));
		assertNull(shadowOf(map).getNextStartedActivity());
	}
}
