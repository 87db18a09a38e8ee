/*
 * Checks TaxiInternet's failure markers and session cookie directly against the server on PORT.
 * With the server stopped, each call returns text starting with "GRACIE": login and settlePayment
 * follow it with ";", the driver-document fetch does not. A non-200 reply gives the bare marker.
 * The finally block restarts the server so later tests still have one.
 */
package com.talrorio.gac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cabserver.CabServer;

import com.syrelio.bean.CustomerPropertiesBO;
import com.syrelio.util.TaxiInternet;

import java.io.ByteArrayOutputStream;
import java.net.URL;

import org.junit.Test;

public class ServerLinkTest extends Harness {

	@Test
	public void unreachableServerGivesMarkedFailures() throws Exception {
		server.stop();
		try {
			assertTrue(TaxiInternet.login(USER, PASSWORD, "1", "Yes").startsWith("GRACIE;"));
			String document = TaxiInternet.getDriverDocuments("D1");
			assertTrue(document.startsWith("GRACIE") && !document.startsWith("GRACIE;"));
			assertTrue(TaxiInternet.settlePayment("t", "1", "0", "1001", new ByteArrayOutputStream()).startsWith("GRACIE;"));
		} finally {
			server = CabServer.start(PORT);
		}
	}

	@Test
	public void otherReplyThan200GivesBareMarker() throws Exception {
		assertEquals("GRACIE", TaxiInternet.connectToInternet(new URL("http://127.0.0.1:" + PORT + "/elsewhere"), "event=x"));
	}

	@Test
	public void sessionCookieTellsTheServerWhoIsAsking() {
		session();
		assertTrue(TaxiInternet.checkSession().contains("LI"));
		// A forged session id reads as logged out, and favourites are then refused.
		CustomerPropertiesBO.setSessionId("forged");
		assertTrue(TaxiInternet.checkSession().contains("LO"));
		assertFalse(TaxiInternet.favouriteAdd().contains("Records Found"));
	}
}
