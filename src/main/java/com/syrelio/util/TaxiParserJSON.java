/*
 * Turns server reply strings, mostly JSON arrays, into app state. The login and logout replies
 * write straight into static setters on CustomerPropertiesBO, and the status reply also writes
 * into CurrentJob; the other parsers build and return a bean or a list of beans. Each method is
 * static and stands alone: the caller passes the raw reply text, then reads the return value or
 * CustomerPropertiesBO. Only JSONException is caught and printed, so a malformed reply leaves
 * whatever was filled in before the failure, or an empty result.
 */
package com.syrelio.util;

import com.syrelio.bean.CurrentJob;
import com.syrelio.bean.CustomerPropertiesBO;
import com.syrelio.bean.DriverBean;
import com.syrelio.bean.PropertiesBean;
import com.syrelio.bean.RegisterUser;
import com.syrelio.bean.SpecialFlags;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaxiParserJSON {
	/**
	 * Reads only the first object of the array and stores its status as loginCheck before looking
	 * at Act. With Act "LI" or "AutoReconnect", status "loggedIn" sets the logged-in flag and
	 * copies each optional field that is present. Any other status under those Acts clears the
	 * flag and copies the message. A key missing from the reply leaves the earlier value in
	 * CustomerPropertiesBO as it was, so values from an earlier login carry over.
	 */
	public static void login(String custLoginResString) {
		try {
			// A null argument throws NullPointerException here, which the JSONException handler
			// does not catch; replies containing the "GRACIE" marker are ignored entirely.
			if (!custLoginResString.equals("")
					&& !custLoginResString.contains("GRACIE")) {
				JSONArray loginArray = new JSONArray(custLoginResString);
				if (loginArray != null) {
					// An empty array makes this throw JSONException, which is caught, so nothing
					// in CustomerPropertiesBO changes.
					JSONObject loginObj = loginArray.getJSONObject(0);
					CustomerPropertiesBO.setLoginCheck(loginObj
							.getString("status"));
					// getString throws when "Act" is absent, ending the parse after loginCheck has
					// already been set.
					if (loginObj.getString("Act").equalsIgnoreCase("LI")
							|| loginObj.getString("Act").equalsIgnoreCase(
									"AutoReconnect")) {
						if (loginObj.getString("status").equalsIgnoreCase(
								"loggedIn")) {
							CustomerPropertiesBO.setLoggedIn(true);
							String userId = "";
							if (loginObj.has("userId")) {
								userId = loginObj.getString("userId");
								CustomerPropertiesBO.setUserId(userId);
							}
							if (loginObj.has("phoneNo")) {
								CustomerPropertiesBO.setPhoneNo(loginObj
										.getString("phoneNo"));
							}
							if (loginObj.has("emailId")) {
								CustomerPropertiesBO.setUserEmailId(loginObj
										.getString("emailId"));
							}
							if (loginObj.has("name")) {
								CustomerPropertiesBO
										.setUserPermanentName(loginObj
												.getString("name"));
							}
							if (loginObj.has("sessionId")) {
								CustomerPropertiesBO.setSessionId(loginObj
										.getString("sessionId"));

							}
							if (loginObj.has("getMessage")) {
								CustomerPropertiesBO.setMessage(loginObj
										.getString("getMessage"));

							}
							if (loginObj.has("GPID")) {
								CustomerPropertiesBO.setGcmID(loginObj
										.getString("GPID"));
								System.out.println("GPID:"
										+ CustomerPropertiesBO.getGcmID());
							}
							if (loginObj.has("UniqueKey")) {
								CustomerPropertiesBO.setUniquereconnectKey(loginObj
										.getString("UniqueKey"));
							}
							if (loginObj.has("ccprocess")) {
								CustomerPropertiesBO
										.setCompanyCcProcess(loginObj
												.getInt("ccprocess"));
								// The mandatory flag is only ever raised here: a ccprocess of 0
								// after an earlier 1 leaves cCMandatory true.
								if(CustomerPropertiesBO.getCompanyCcProcess()==1)
								CustomerPropertiesBO
										.setcCMandatory(true);
							}
							if (loginObj.has("customerUniqueId")) {
								CustomerPropertiesBO
										.setCustomerUniqueId(loginObj
												.getString("customerUniqueId"));
							}
							// "Yes" in any letter case gives true; any other string gives false.
							if (loginObj.has("customerCcAvailable")) {
								CustomerPropertiesBO
										.setCcAvailable((loginObj
												.getString(
														"customerCcAvailable")
												.equalsIgnoreCase("Yes") ? true
												: false));
							}
							if (loginObj.has("cCAuthorizeAmount")) {
								CustomerPropertiesBO
										.setcCAuthorizeAmount(loginObj
												.getString("cCAuthorizeAmount"));
							}
							// Unlike ccprocess above, any value other than 1 explicitly sets the
							// flag back to false.
							if(loginObj.has("paymentmandatory")){
								if(loginObj.getInt("paymentmandatory")==1)
								CustomerPropertiesBO.setPaymentMandatory(true);
								else
									CustomerPropertiesBO.setPaymentMandatory(false);
							}
							if(loginObj.has("ETA_Calculate")){
								CustomerPropertiesBO.setETA_Calculate(loginObj.getInt("ETA_Calculate"));
								
							}
							// Prints the stored value even when this reply carried no
							// ETA_Calculate.
							System.out.println("eta:"+CustomerPropertiesBO.getETA_Calculate());
						} else {
							CustomerPropertiesBO.setLoggedIn(false);
							if (loginObj.has("getMessage")) {
								CustomerPropertiesBO.setMessage(loginObj
										.getString("getMessage"));
							}
						}

					} else if(loginObj.getString("status").equalsIgnoreCase(
							"loggedout")){
						// Reached only when Act is neither "LI" nor "AutoReconnect"; any status
						// other than "loggedout" leaves the flag untouched.
						CustomerPropertiesBO.setLoggedIn(false);
						if (loginObj.has("getMessage")) {
							CustomerPropertiesBO.setMessage(loginObj
									.getString("getMessage"));
						}
					}

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when the first object has an integer status equal to 200; the message is
	 * copied into ruser only in that case. An empty string returns false without parsing, and any
	 * JSON error also yields false.
	 */
	public static boolean registerUser(String custRegResString, RegisterUser ruser) {
		boolean response=false;
		if (!custRegResString.equals("")) {
			try {
				JSONArray register = new JSONArray(custRegResString);
				if (register != null) {
					JSONObject registerObj = register.getJSONObject(0);
					if (registerObj.has("status")) {
						if (registerObj.getInt("status") == 200) {
							if (registerObj.has("getMessage")) {
								ruser.setMessage(registerObj
										.getString("getMessage"));
							}
							response=true;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} 
		return response;

	}

	/**
	 * Only elements whose "Msg" equals "Records Found", ignoring case, become a PropertiesBean;
	 * others are skipped. Every element must carry "Msg", and a missing one or a non-numeric
	 * Lat/Lon throws, so the list returned then holds just the beans added before that element. A
	 * reply with the "GRACIE" marker gives an empty list.
	 */
	public static ArrayList<PropertiesBean> favouriteAddress(
			String custFaVResString) {
		ArrayList<PropertiesBean> customerTagSummary = new ArrayList<PropertiesBean>();
		try {
			if (!custFaVResString.contains("GRACIE")) {
				JSONArray favArray = new JSONArray(custFaVResString);
				if (favArray != null) {
					for (int j = 0; j < favArray.length(); j++) {
						PropertiesBean tagged = new PropertiesBean();
						JSONObject favObject = favArray.getJSONObject(j);

						if (favObject.getString("Msg").equalsIgnoreCase(
								"Records Found")) {
							if (favObject.has("add")) {
								tagged.setAddress(favObject.getString("add"));
							}
							if (favObject.has("Name")) {
								tagged.setTagname(favObject.getString("Name"));
							}
							if (favObject.has("Key")) {
								tagged.setAddressKey(favObject.getString("Key"));
							}
							if (favObject.has("Lat")) {
								tagged.setLatitude(favObject.getDouble("Lat"));
							}
							if (favObject.has("Lon")) {
								tagged.setLongitude(favObject.getDouble("Lon"));
							}
							customerTagSummary.add(tagged);
						}

					}
					return customerTagSummary;
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return customerTagSummary;
	}

	/**
	 * Stores status as loginCheck, then clears the logged-in flag only when Act is "LO" and status
	 * is "loggedout"; any other combination leaves the flag unchanged.
	 */
	public static void logout(String custLogoutRes) {
		try {
			if (!custLogoutRes.equals("") && !custLogoutRes.contains("GRACIE")) {
				JSONArray loginArray = new JSONArray(custLogoutRes);
				if (loginArray != null) {
					JSONObject loginObj = loginArray.getJSONObject(0);
					CustomerPropertiesBO.setLoginCheck(loginObj
							.getString("status"));
					if (loginObj.getString("Act").equalsIgnoreCase("LO")) {
						if (loginObj.getString("status").equalsIgnoreCase(
								"loggedout")) {
							CustomerPropertiesBO.setLoggedIn(false);
						}
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every array element writes into the same bean, so a field ends up with the value from the
	 * last element that carried its key. Within one element, dLat and dLongi are applied after
	 * getLatitude and getLongitude, so with getLatitude 12.5 and dLat 13.0 the bean's latitude
	 * ends as 13.0.
	 */
	public static PropertiesBean getStatus(String statusString) {

		PropertiesBean status = new PropertiesBean();
		try {
			JSONArray statusArray = new JSONArray(statusString);
			if (statusArray != null) {
				for (int j = 0; j < statusArray.length(); j++) {

					JSONObject statusObj = statusArray.getJSONObject(j);
					Double customerLatitude = 0.0;
					Double customerLongitude = 0.0;
					if (statusObj.has("getLatitude")) {
						// An empty string becomes 0.0 instead of reaching getDouble, which would
						// throw on it.
						customerLatitude = statusObj.getString("getLatitude")
								.equalsIgnoreCase("") ? 0.0 : statusObj
								.getDouble("getLatitude");
						status.setLatitude(customerLatitude);
					}
					if (statusObj.has("getLongitude")) {
						customerLongitude = statusObj
								.getString("getLongitude").equalsIgnoreCase("") ? 0.0
								: statusObj.getDouble("getLongitude");
						status.setLongitude(customerLongitude);
					}
					if (statusObj.has("SA")) {
						status.setStatus(statusObj.getString("SA"));
						// The trip status is also pushed into CurrentJob's shared static state, so
						// code holding no reference to this bean can read it.
						CurrentJob.setStatus(statusObj.getString("SA"));
					}
					if (statusObj.has("TI")) {
						status.setTripId(statusObj.getString("TI"));
					}
					if (statusObj.has("driver")) {
						status.setDriver(statusObj.getString("driver"));
					}
					if (statusObj.has("cab")) {
						status.setVehicleNo(statusObj.getString("cab"));
					}
					if (statusObj.has("drName")) {
						status.setDriverName(statusObj.getString("drName"));
					}
					if (statusObj.has("dLat")) {
						status.setDriverLati(statusObj.getString("dLat"));
						// The driver position is kept both as the raw string and as a double in
						// the shared latitude field.
						status.setLatitude(statusObj.getDouble("dLat"));
					}
					if (statusObj.has("dLongi")) {
						status.setDriverLongi(statusObj.getString("dLongi"));
						status.setLongitude(statusObj.getDouble("dLongi"));
					}
					if (statusObj.has("vReg")) {
						status.setVehReg(statusObj.getString("vReg"));
					}
					if (statusObj.has("vMake")) {
						status.setVehMake(statusObj.getString("vMake"));
					}
					if (statusObj.has("vType")) {
						status.setVehType(statusObj.getString("vType"));
					}
					// Any message other than "DriverFound" gives "no"; with no key the field stays
					// unset.
					if (statusObj.has("getMessage")) {
						if (statusObj.getString("getMessage").equalsIgnoreCase(
								"DriverFound")) {
							status.setDriverFoundMessage("yes");
						} else {
							status.setDriverFoundMessage("no");
						}
					}
					if (statusObj.has("dFound")) {
						status.setdFound(statusObj.getString("dFound"));
					}
				}
				return status;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return status;
	}
	/**
	 * The first element is checked for a "Message" of "Drivers Not Found", which returns the empty
	 * list; without that key the lookup throws and the empty list is also returned. Otherwise each
	 * element becomes a DriverBean.
	 */
	public static ArrayList<DriverBean> driverPositions(
			String driverPosString) {
		ArrayList<DriverBean> drivers = new ArrayList<DriverBean>();
		try {

			JSONArray array = new JSONArray(driverPosString);
			if (array != null) {
				JSONObject jasonObj = array.getJSONObject(0);
				if(!jasonObj.getString("Message").equalsIgnoreCase("Drivers Not Found")){
					for (int j = 0; j < array.length(); j++) {
						DriverBean driverPositions = new DriverBean();
						 jasonObj = array.getJSONObject(j);
						if (jasonObj.has("Lat")) {
							// An empty Lat is parsed as "0.00"; a non-numeric string throws
							// NumberFormatException, which is not caught here.
							driverPositions.setLatitude(Double
									.parseDouble(jasonObj.getString("Lat").equals(
											"") ? "0.00" : jasonObj
											.getString("Lat")));
						}
						if (jasonObj.has("Lon")) {
							driverPositions
									.setLongitude(Double.parseDouble(jasonObj.getString(
											"Lon").equals("") ? "0.00" : jasonObj
											.getString("Lon")));
						}
						if (jasonObj.has("DR")) {
							driverPositions.setDriver(jasonObj.getString("DR"));
						}
						if (jasonObj.has("CabNo")) {
							driverPositions.setVehicleNo(jasonObj
									.getString("CabNo"));
						}
						if (jasonObj.has("DrName")) {
							driverPositions.setDriverName(jasonObj
									.getString("DrName"));
						}
						if (jasonObj.has("VMake")) {
							driverPositions.setVehMake(jasonObj
									.getString("VMake"));
						}
						if (jasonObj.has("VModel")) {
							driverPositions.setVehType(jasonObj
									.getString("VModel"));
						}
						drivers.add(driverPositions);
						
						
					}
					return drivers;
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return drivers;
	}

	/**
	 * Works like driverPositions but reads the keys used by the status reply and has no not-found
	 * check, so every element becomes a DriverBean. Empty coordinates become 0.0.
	 */
	public static ArrayList<DriverBean> driverPosition(String driverPosString) {
		ArrayList<DriverBean>driver=new ArrayList<DriverBean>();
		try {

			JSONArray array = new JSONArray(driverPosString);
			if (array != null) {
				for (int j = 0; j < array.length(); j++) {
					DriverBean driverPositions=new DriverBean();
					JSONObject jasonObj = array.getJSONObject(j);
					if (jasonObj.has("dLat")) {
						driverPositions.setLatitude(Double
								.parseDouble(jasonObj.getString("dLat").equals("") ? "0.00"
										: jasonObj.getString("dLat")));
					}
					if (jasonObj.has("dLongi")) {
						driverPositions.setLongitude(Double
								.parseDouble(jasonObj.getString("dLongi").equals(
										"") ? "0.00" : jasonObj
										.getString("dLongi")));
					}
					if (jasonObj.has("driver")) {
						driverPositions.setDriver(jasonObj.getString("driver"));
					}
					if (jasonObj.has("cab")) {
						driverPositions.setVehicleNo(jasonObj
								.getString("cab"));
					}
					if (jasonObj.has("drName")) {
						driverPositions.setDriverName(jasonObj
								.getString("drName"));
					}
					if (jasonObj.has("vMake")) {
						driverPositions.setVehMake(jasonObj
								.getString("vMake"));
					}
					if (jasonObj.has("vType")) {
						driverPositions.setVehType(jasonObj
								.getString("vType"));
					}
					driver.add(driverPositions);
					
					
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return driver;
	}
	
	/**
	 * Acts only on text containing "ResVer=1.1" with at least one ";". For "ResVer=1.1;GPID=abc"
	 * the pairs are ["ResVer","1.1"] and ["GPID","abc"], so the push key becomes "abc". A pair
	 * with extra "=" signs splits into more than two parts and is ignored. Returns whatever push
	 * key is stored, which may come from an earlier call.
	 */
	public static String loginParser(String responseVer) {
		if(responseVer.contains("ResVer=1.1")){
			String[] response=responseVer.split(";");
			if(response.length>1)
			for (int i = 0; i < response.length; i++) {
				String[] nameValPar=response[i].split("=");
				if(nameValPar.length==2)
					if(nameValPar[0].equalsIgnoreCase("GPID")){
						CustomerPropertiesBO.setPushKey(nameValPar[1]); 
						
					}
			}
		}
		return CustomerPropertiesBO.getPushKey();
		
	}
	

	/**
	 * Builds one SpecialFlags per element; SW and GI are read as ints, so a non-numeric value
	 * throws and the list returned then holds just the flags added before that element.
	 */
	public static ArrayList<SpecialFlags> specialFlags(String flagsResString) {
		ArrayList<SpecialFlags> flagsList = new ArrayList<SpecialFlags>();
		try {
			JSONArray array = new JSONArray(flagsResString);
			if (array != null) {
				for (int j = 0; j < array.length(); j++) {
					SpecialFlags flags = new SpecialFlags();
					JSONObject jasonObj = array.getJSONObject(j);
					if (jasonObj.has("LD")) {
						flags.setLongDesc(jasonObj
								.getString("LD"));
					}
					if (jasonObj.has("SD")) {
						flags.setShortDesc(jasonObj
								.getString("SD"));
					}
					if (jasonObj.has("K")) {
						flags.setFlagValue(jasonObj.getString("K"));
					}
					if (jasonObj.has("SW")) {
						flags.setFlagDriverOrVehicle(jasonObj
								.getInt("SW"));
					}
					if (jasonObj.has("GI")) {
						flags.setFlag_Group(jasonObj
								.getInt("GI"));
					}
					

					flagsList.add(flags);
				}
				return flagsList;

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return flagsList;
	}

	
	/**
	 * Only elements whose "getMessage" equals "Records found", ignoring case, become a
	 * PropertiesBean with trip, start and end details.
	 */
	public static ArrayList<PropertiesBean> tripHistory(
			String historyResString) {
		
		ArrayList<PropertiesBean> customerTripSummary = new ArrayList<PropertiesBean>();
		try {
			// != compares references, so only the same empty-string instance is skipped; any other
			// empty string reaches the JSONArray constructor, which throws, and the empty list is
			// returned.
			if (historyResString != "") {
				JSONArray hisArray = new JSONArray(historyResString);
				if (hisArray != null) {
					for (int j = 0; j < hisArray.length(); j++) {
						PropertiesBean history = new PropertiesBean();
						JSONObject historyObj = hisArray.getJSONObject(j);

						// Every element must carry "getMessage"; a missing one throws and the list
						// returned then holds just the trips added before it.
						if (historyObj.getString("getMessage")
								.equalsIgnoreCase("Records found")) {
							if (historyObj.has("TId")) {
								history.setTripId(historyObj
										.getString("TId"));
							}
							if (historyObj.has("Ph")) {
								history.setPhoneNumber(historyObj
										.getString("Ph"));
							}
							if (historyObj.has("City")) {
								history.setCity(historyObj
										.getString("City"));
							}
							if (historyObj.has("Name")) {
								history.setName(historyObj
										.getString("Name"));
							}
							
							if (historyObj.has("Add")) {
								history.setAddress(historyObj
										.getString("Add"));
							}
							if (historyObj.has("stlat")) {
								history.setStLatitude(historyObj
										.getDouble("stlat"));
							}
							if (historyObj.has("stlon")) {
								history.setStLongitude(historyObj
										.getDouble("stlon"));
							}
							if (historyObj.has("edAdd")) {
								history.setEdAddress(historyObj
										.getString("edAdd"));
							}
							if (historyObj.has("edlat")) {
								history.setEdLatitude(historyObj
										.getDouble("edlat"));
							}
							if (historyObj.has("edlon")) {
								history.setEdLongitude(historyObj
										.getDouble("edlon"));
							}

							
							customerTripSummary.add(history);
						}

					}
					return customerTripSummary;
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return customerTripSummary;
	}
	/**
	 * Accepts an optional sign, digits and an optional fraction with at least one digit: "-12.5"
	 * gives true, while "12.", ".5" and "1e3" give false. Null throws NullPointerException.
	 */
	public static boolean isNumeric(String inputData) {
		return inputData.matches("[-+]?\\d+(\\.\\d+)?");
	}
}
