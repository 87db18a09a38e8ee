/*
 * Checks TaxiParserJSON's parsing of server replies directly, with no screens: each test feeds a
 * JSON array string, or a non-JSON error string, and asserts on the returned beans or on the
 * static session state in CustomerPropertiesBO and CurrentJob. That state is shared across tests
 * in one process and nothing here resets it. Tests therefore set the values they depend on first,
 * as the login test does with setcCMandatory(false) and the failure test with setLoggedIn(true).
 */
package com.syrelio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrelio.bean.CurrentJob;
import com.syrelio.bean.CustomerPropertiesBO;
import com.syrelio.bean.DriverBean;
import com.syrelio.bean.PropertiesBean;
import com.syrelio.bean.RegisterUser;
import com.syrelio.bean.SpecialFlags;

import java.util.List;

import org.junit.Test;

public class TaxiParserJSONTest {

	@Test
	public void loginKeepsSessionAndCompanySettings() {
		// Cleared first so that the assertTrue below proves this reply's ccprocess 1 set the flag,
		// rather than an earlier test.
		CustomerPropertiesBO.setcCMandatory(false);
		TaxiParserJSON.login("[{\"Act\":\"LI\",\"status\":\"loggedIn\",\"userId\":\"u1\",\"sessionId\":\"s1\",\"UniqueKey\":\"k1\","
				+ "\"ccprocess\":1,\"customerCcAvailable\":\"YES\",\"paymentmandatory\":1,\"ETA_Calculate\":1}]");
		assertTrue(CustomerPropertiesBO.isLoggedIn());
		assertEquals("u1", CustomerPropertiesBO.getUserId());
		assertEquals("s1", CustomerPropertiesBO.getSessionId());
		assertEquals("k1", CustomerPropertiesBO.getUniquereconnectKey());
		assertTrue(CustomerPropertiesBO.iscCMandatory());
		assertTrue(CustomerPropertiesBO.isCcAvailable());
		assertTrue(CustomerPropertiesBO.isPaymentMandatory());
		assertEquals(1, CustomerPropertiesBO.getETA_Calculate());

		// A reconnect reply with no userId or sessionId; only the card and payment flags are
		// checked, showing that "No" and 0 switch them off.
		TaxiParserJSON.login("[{\"Act\":\"AutoReconnect\",\"status\":\"loggedIn\",\"ccprocess\":0,\"customerCcAvailable\":\"No\","
				+ "\"paymentmandatory\":0}]");
		assertTrue(CustomerPropertiesBO.iscCMandatory()); // only ever set, never cleared
		assertFalse(CustomerPropertiesBO.isCcAvailable());
		assertFalse(CustomerPropertiesBO.isPaymentMandatory());
	}

	@Test
	public void failedLoginLogoutAndConnectionFailures() {
		// Set first so the next assertion shows that a connection-failure string, which is not
		// JSON, neither throws nor logs the session out.
		CustomerPropertiesBO.setLoggedIn(true);
		TaxiParserJSON.login("GRACIE;Connection refused");
		assertTrue(CustomerPropertiesBO.isLoggedIn());
		// A failed login clears the session flag and copies the reply's getMessage and status into
		// the message and loginCheck fields.
		TaxiParserJSON.login("[{\"Act\":\"LI\",\"status\":\"failed\",\"getMessage\":\"Wrong password\"}]");
		assertFalse(CustomerPropertiesBO.isLoggedIn());
		assertEquals("Wrong password", CustomerPropertiesBO.getMessage());
		assertEquals("failed", CustomerPropertiesBO.getLoginCheck());

		CustomerPropertiesBO.setLoggedIn(true);
		TaxiParserJSON.logout("[{\"Act\":\"LO\",\"status\":\"loggedout\"}]");
		assertFalse(CustomerPropertiesBO.isLoggedIn());
	}

	@Test
	public void statusTakesDriverPositionOverCustomers() {
		// The first object carries the customer's fields with an empty latitude and the second the
		// driver's; the assertions show that dLat and dLongi end up in latitude and longitude, and
		// that the status is also written into CurrentJob.
		PropertiesBean status = TaxiParserJSON.getStatus("[{\"getLatitude\":\"\",\"getLongitude\":\"-74.1\",\"SA\":\"43\","
				+ "\"TI\":\"1001\"},{\"driver\":\"D1\",\"cab\":\"CAB-7\",\"dLat\":\"40.5\",\"dLongi\":\"-74.2\",\"dFound\":\"Yes\"}]");
		assertEquals("43", status.getStatus());
		assertEquals("43", CurrentJob.getStatus());
		assertEquals("1001", status.getTripId());
		assertEquals(40.5, status.getLatitude(), 0);
		assertEquals(-74.2, status.getLongitude(), 0);
		assertEquals("40.5", status.getDriverLati());
		assertEquals("CAB-7", status.getVehicleNo());
		assertEquals("Yes", status.getdFound());
		// A bare non-JSON reply such as "4" still yields a bean, whose status stays empty.
		assertEquals(0.0, TaxiParserJSON.getStatus("[{\"getLatitude\":\"\"}]").getLatitude(), 0);
		assertEquals("", TaxiParserJSON.getStatus("4").getStatus());
	}

	@Test
	public void driverPositionsNeedAMessageAndReadEmptyCoordinatesAsZero() {
		// Only the first object has Message "Drivers Found", yet both become drivers, while a list
		// without it or with "Drivers Not Found" is empty. An empty Lat reads as 0.0, and VModel
		// lands in vehType.
		List<DriverBean> drivers = TaxiParserJSON.driverPositions("[{\"Message\":\"Drivers Found\",\"Lat\":\"\",\"Lon\":\"-74\","
				+ "\"DR\":\"D1\",\"VModel\":\"Van\"},{\"Lat\":\"40.7\",\"DR\":\"D2\"}]");
		assertEquals(2, drivers.size());
		assertEquals(0.0, drivers.get(0).getLatitude(), 0);
		assertEquals("Van", drivers.get(0).getVehType());
		assertEquals(40.7, drivers.get(1).getLatitude(), 0);
		assertTrue(TaxiParserJSON.driverPositions("[{\"Message\":\"Drivers Not Found\"}]").isEmpty());
		assertTrue(TaxiParserJSON.driverPositions("[{\"Lat\":\"40.7\",\"DR\":\"D2\"}]").isEmpty());
		// driverPosition reads the driver and dLat keys instead and needs no Message; the second
		// entry's 40.7 is checked.
		drivers = TaxiParserJSON.driverPosition("[{\"driver\":\"D1\",\"dLat\":\"\"},{\"driver\":\"D2\",\"dLat\":\"40.7\"}]");
		assertEquals("D2", drivers.get(1).getDriver());
		assertEquals(40.7, drivers.get(1).getLatitude(), 0);
	}

	@Test
	public void favouritesAndHistoryKeepOnlyFoundRecords() {
		// Each favourite carries its own Msg: the second object's "No Records Found" is dropped
		// while the first is kept, and the numeric Lat and Lon are read as numbers.
		List<PropertiesBean> favourites = TaxiParserJSON.favouriteAddress("[{\"Msg\":\"Records Found\",\"add\":\"12 Main\","
				+ "\"Name\":\"Home\",\"Key\":\"7\",\"Lat\":40.7,\"Lon\":-74},{\"Msg\":\"No Records Found\"}]");
		assertEquals(1, favourites.size());
		assertEquals("Home", favourites.get(0).getTagname());
		assertEquals("7", favourites.get(0).getAddressKey());
		assertEquals(40.7, favourites.get(0).getLatitude(), 0);
		// A non-JSON reply gives an empty list, not an exception.
		assertTrue(TaxiParserJSON.favouriteAddress("GRACIE").isEmpty());

		// The expected count of one shows that trip 3 is dropped even though it carries the
		// message, not only trip 2, which lacks it.
		List<PropertiesBean> trips = TaxiParserJSON.tripHistory("[{\"getMessage\":\"Records found\",\"TId\":\"1\",\"Add\":\"A\","
				+ "\"edAdd\":\"B\",\"stlat\":1.5,\"edlon\":2.5},{\"TId\":\"2\"},{\"getMessage\":\"Records found\",\"TId\":\"3\"}]");
		assertEquals(1, trips.size());
		assertEquals("B", trips.get(0).getEdAddress());
		assertEquals(1.5, trips.get(0).getStLatitude(), 0);
		assertEquals(2.5, trips.get(0).getEdLongitude(), 0);
	}

	@Test
	public void flagsAndRegistration() {
		// SW and GI arrive as JSON numbers and are read into the int fields.
		List<SpecialFlags> flags = TaxiParserJSON.specialFlags("[{\"LD\":\"Wheelchair\",\"SD\":\"WCH\",\"K\":\"W\",\"SW\":2,\"GI\":3}]");
		assertEquals("Wheelchair", flags.get(0).getLongDesc());
		assertEquals("W", flags.get(0).getFlagValue());
		assertEquals(2, flags.get(0).getFlagDriverOrVehicle());
		assertEquals(3, flags.get(0).getFlag_Group());

		RegisterUser user = new RegisterUser();
		// Success only for status 200; 300 and an empty reply both give false, the empty one
		// without throwing.
		assertTrue(TaxiParserJSON.registerUser("[{\"status\":200,\"getMessage\":\"Registered\"}]", user));
		assertFalse(TaxiParserJSON.registerUser("[{\"status\":300,\"getMessage\":\"Taken\"}]", user));
		assertFalse(TaxiParserJSON.registerUser("", user));
	}

	@Test
	public void numbersAndPushKey() {
		// The cases show that an optional minus sign and digits are accepted, with a fractional
		// part only if the point has digits on both sides, and that exponents are refused.
		assertTrue(TaxiParserJSON.isNumeric("-3.5"));
		assertTrue(TaxiParserJSON.isNumeric("12"));
		assertFalse(TaxiParserJSON.isNumeric("3."));
		assertFalse(TaxiParserJSON.isNumeric(".5"));
		assertFalse(TaxiParserJSON.isNumeric("1e5"));
		// The second call expects abc even though its GPID is xyz, so the result depends on ResVer
		// and not only on the GPID field.
		assertEquals("abc", TaxiParserJSON.loginParser("ResVer=1.1;GPID=abc"));
		assertEquals("abc", TaxiParserJSON.loginParser("ResVer=1.0;GPID=xyz"));
	}
}
