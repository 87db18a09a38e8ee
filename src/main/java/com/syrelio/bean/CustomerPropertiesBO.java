/*
 * Keeps the signed-in customer's session, profile, location, push, payment and company settings as
 * private static fields, reached only through static getters and setters, so the whole app shares
 * one copy for the life of the process. Setters store values unchecked, and getters return them
 * exactly as stored; nothing here derives or validates a value. Other code reads flags such as
 * cCMandatory and ccAvailable to choose a flow, as the settings screen does before opening card
 * registration, so those flags must be set before such checks run.
 */
package com.syrelio.bean;

import android.content.Context;
import android.location.Location;

public class CustomerPropertiesBO {

	/**
	 * Most String fields start as empty strings, so their getters return an empty string rather
	 * than null before any data is stored.
	 */
	private static String userId = "";
	private static String phoneNo = "";
	private static String userPermanentName = "";
	private static String userEmailId = "";
	private static String sessionId = "";
	/**
	 * cCode, language and cCAuthorizeAmount start with non-empty defaults, and their getters
	 * return those values until a setter replaces them.
	 */
	private static String cCode = "131";
	private static String message = "";
	private static String loginCheck = "";
	private static String web = "";
	/**
	 * loggedIn is a plain flag; setting it false clears none of the other fields, so the previous
	 * user's values remain until they are overwritten.
	 */
	private static boolean loggedIn = false;
	/**
	 * Two coordinate pairs are kept, currentLattitude/currentLongitude and Lattitude/Longitude.
	 * Their setters are independent, so updating one pair leaves the other as it was.
	 */
	private static Double currentLattitude = 0.0;
	private static Double currentLongitude = 0.0;
	/**
	 * Timestamps are longs that start at 0L until a caller sets them; they are stored in whatever
	 * unit the caller passes.
	 */
	private static long lastPositionReportedTime = 0L;
	private static int lastPositionReoportedBy = 0;
	/**
	 * currentSpeed is a primitive float, unlike the boxed Double coordinates, so it can never be
	 * null and defaults to 0.0f.
	 */
	private static float currentSpeed = 0.0f;
	private static boolean getLocationFromNetwork = false;
	private static Double Lattitude = 0.0;
	private static Double Longitude = 0.0;
	private static String tripId = "";
	private static long postingServiceEnteredTime = 0L;
	private static long jobUpdate = 0L;
	private static long lastJobUpdate = 0L;
	private static String swVersion = "";
	private static String language = "en";
	private static String gcmID = "";
	private static String pushKey = "";
	private static String uniquereconnectKey = "";
	/**
	 * isPrimary starts true, while ccAvailable, cCMandatory and PaymentMandatory start false.
	 * Before any setter runs, the settings screen therefore sees cards as not mandatory.
	 */
	private static boolean isPrimary = true;
	private static boolean ccAvailable = false;
	private static boolean cCMandatory = false;
	private static boolean PaymentMandatory=false;
	/**
	 * Kept as a String, so callers must parse it before doing arithmetic, and a setter can store
	 * any text, including non-numeric text.
	 */
	private static String cCAuthorizeAmount = "5";
	/**
	 * lasttime, customerUniqueId and companyCcProcess have no initializer, so they read as 0, null
	 * and 0 until set.
	 */
	private static long lasttime;
	private static String customerUniqueId;
	private static int companyCcProcess;
	private static String reSetUserid = "";
	private static boolean reSetKey = false;
	private  static int ETA_Calculate=0;
	
	/**
	 * getCurrentLocation returns null until setCurrentLocation is called.
	 */
	private static Location currentLocation=null;
	
	/**
	 * A static Context held here outlives any one screen; whichever Context was set last is
	 * returned to every caller.
	 */
	private static Context cntext=null;

	
	public static String getReSetUserid() {
		return reSetUserid;
	}

	public static void setReSetUserid(String reSetUserid) {
		CustomerPropertiesBO.reSetUserid = reSetUserid;
	}

	public static boolean isReSetKey() {
		return reSetKey;
	}

	public static void setReSetKey(boolean reSetKey) {
		CustomerPropertiesBO.reSetKey = reSetKey;
	}

	public static String getcCAuthorizeAmount() {
		return cCAuthorizeAmount;
	}

	public static void setcCAuthorizeAmount(String cCAuthorizeAmount) {
		CustomerPropertiesBO.cCAuthorizeAmount = cCAuthorizeAmount;

	}

	/**
	 * Read by the settings screen as the first gate before card registration.
	 */
	public static boolean iscCMandatory() {
		return cCMandatory;
	}

	public static void setcCMandatory(boolean cCMandatory) {
		CustomerPropertiesBO.cCMandatory = cCMandatory;
	}

	/**
	 * Second gate: when cards are mandatory and this returns true, registration is refused with a
	 * toast.
	 */
	public static boolean isCcAvailable() {
		return ccAvailable;
	}

	public static void setCcAvailable(boolean ccAvailable) {
		CustomerPropertiesBO.ccAvailable = ccAvailable;
	}

	public static Double getLattitude() {
		return Lattitude;
	}

	public static void setLattitude(Double lattitude) {
		// No class qualifier is needed, because the parameter is lowercase lattitude and the field
		// is capitalized Lattitude. Java names are case-sensitive, so the two do not clash.
		Lattitude = lattitude;
	}

	public static Double getLongitude() {
		return Longitude;
	}

	public static void setLongitude(Double longitude) {
		Longitude = longitude;
	}

	/**
	 * @return the currentSpeed
	 */
	public static float getCurrentSpeed() {
		return currentSpeed;
	}

	/**
	 * @param currentSpeed
	 *            the currentSpeed to set
	 */
	public static void setCurrentSpeed(float currentSpeed) {
		CustomerPropertiesBO.currentSpeed = currentSpeed;
	}

	/**
	 * @return the lastPositionReportedTime
	 */
	public static long getLastPositionReportedTime() {
		return lastPositionReportedTime;
	}

	/**
	 * @param lastPositionReportedTime
	 *            the lastPositionReportedTime to set
	 */
	public static void setLastPositionReportedTime(long lastPositionReportedTime) {
		CustomerPropertiesBO.lastPositionReportedTime = lastPositionReportedTime;
	}

	/**
	 * @return the currentLattitude
	 */
	public static Double getCurrentLattitude() {
		return currentLattitude;
	}

	/**
	 * @param currentLattitude
	 *            the currentLattitude to set
	 */
	public static void setCurrentLattitude(Double currentLattitude) {
		CustomerPropertiesBO.currentLattitude = currentLattitude;

	}

	/**
	 * @return the currentLongitude
	 */
	public static Double getCurrentLongitude() {
		return currentLongitude;
	}

	/**
	 * @param currentLongitude
	 *            the currentLongitude to set
	 */
	public static void setCurrentLongitude(Double currentLongitude) {
		CustomerPropertiesBO.currentLongitude = currentLongitude;
	}

	public static String getUserId() {
		return userId;
	}

	public static void setUserId(String userId) {
		CustomerPropertiesBO.userId = userId;
	}

	public static String getWeb() {
		return web;
	}

	public static void setWeb(String web) {
		CustomerPropertiesBO.web = web;
	}

	public static String getPhoneNo() {
		return phoneNo;
	}

	public static void setPhoneNo(String phoneNo) {
		CustomerPropertiesBO.phoneNo = phoneNo;
	}

	public static String getUserPermanentName() {
		return userPermanentName;
	}

	public static void setUserPermanentName(String userPermanentName) {
		CustomerPropertiesBO.userPermanentName = userPermanentName;
	}

	public static String getUserEmailId() {
		return userEmailId;
	}

	public static void setUserEmailId(String userEmailId) {
		CustomerPropertiesBO.userEmailId = userEmailId;
	}

	public static String getSessionId() {
		return sessionId;
	}

	public static void setSessionId(String sessionId) {
		CustomerPropertiesBO.sessionId = sessionId;
	}

	public static String getcCode() {
		return cCode;
	}

	public static void setcCode(String cCode) {
		CustomerPropertiesBO.cCode = cCode;
	}

	public static String getMessage() {
		return message;
	}

	public static void setMessage(String message) {
		CustomerPropertiesBO.message = message;
	}

	public static String getLoginCheck() {
		return loginCheck;
	}

	public static void setLoginCheck(String loginCheck) {
		CustomerPropertiesBO.loginCheck = loginCheck;
	}

	public static boolean isLoggedIn() {
		return loggedIn;
	}

	public static void setLoggedIn(boolean loggedIn) {
		CustomerPropertiesBO.loggedIn = loggedIn;
	}

	/**
	 * @return the lastPositionReoportedBy
	 */
	public static int getLastPositionReoportedBy() {
		return lastPositionReoportedBy;
	}

	/**
	 * @param lastPositionReoportedBy
	 *            the lastPositionReoportedBy to set
	 */
	public static void setLastPositionReoportedBy(int lastPositionReoportedBy) {
		CustomerPropertiesBO.lastPositionReoportedBy = lastPositionReoportedBy;
	}

	public static boolean isGetLocationFromNetwork() {
		return getLocationFromNetwork;
	}

	public static void setGetLocationFromNetwork(boolean getLocationFromNetwork) {
		CustomerPropertiesBO.getLocationFromNetwork = getLocationFromNetwork;

	}

	public static String getTripId() {
		return tripId;
	}

	public static void setTripId(String tripId) {
		CustomerPropertiesBO.tripId = tripId;
	}

	public static long getPostingServiceEnteredTime() {
		return postingServiceEnteredTime;
	}

	public static void setPostingServiceEnteredTime(
			long postingServiceEnteredTime) {
		CustomerPropertiesBO.postingServiceEnteredTime = postingServiceEnteredTime;
	}

	public static long getLastJobUpdate() {
		return lastJobUpdate;
	}

	public static void setLastJobUpdate(long lastJobUpdate) {
		CustomerPropertiesBO.lastJobUpdate = lastJobUpdate;
	}

	public static long getJobUpdate() {
		return jobUpdate;
	}

	public static void setJobUpdate(long jobUpdate) {
		CustomerPropertiesBO.jobUpdate = jobUpdate;
	}

	public static String getSwVersion() {
		return swVersion;
	}

	public static void setSwVersion(String swVersion) {
		CustomerPropertiesBO.swVersion = swVersion;
	}

	public static String getLanguage() {
		return language;
	}

	public static void setLanguage(String language) {
		CustomerPropertiesBO.language = language;
	}

	public static String getGcmID() {
		return gcmID;
	}

	public static void setGcmID(String gcmID) {
		CustomerPropertiesBO.gcmID = gcmID;
	}

	public static String getPushKey() {
		return pushKey;
	}

	public static void setPushKey(String pushKey) {
		CustomerPropertiesBO.pushKey = pushKey;
	}

	public static String getUniquereconnectKey() {
		return uniquereconnectKey;
	}

	public static void setUniquereconnectKey(String uniquereconnectKey) {
		CustomerPropertiesBO.uniquereconnectKey = uniquereconnectKey;
	}

	/**
	 * The getter shares the field's name, and setPrimary's parameter shadows the field, which is
	 * why the assignment there is qualified with CustomerPropertiesBO.
	 */
	public static boolean isPrimary() {
		return isPrimary;
	}

	public static void setPrimary(boolean isPrimary) {
		CustomerPropertiesBO.isPrimary = isPrimary;
	}

	public static long getLasttime() {
		return lasttime;
	}

	public static void setLasttime(long lasttime) {
		CustomerPropertiesBO.lasttime = lasttime;
	}

	public static String getCustomerUniqueId() {
		return customerUniqueId;
	}

	public static void setCustomerUniqueId(String customerUniqueId) {
		CustomerPropertiesBO.customerUniqueId = customerUniqueId;
	}

	public static int getCompanyCcProcess() {
		return companyCcProcess;
	}

	public static void setCompanyCcProcess(int companyCcProcess) {
		CustomerPropertiesBO.companyCcProcess = companyCcProcess;
	}


	public static boolean isPaymentMandatory() {
		return PaymentMandatory;
	}

	public static void setPaymentMandatory(boolean paymentMandatory) {
		// Assigns without a qualifier, relying on the case difference between the field
		// PaymentMandatory and the parameter paymentMandatory.
		PaymentMandatory = paymentMandatory;
	}

	public static int getETA_Calculate() {
		return ETA_Calculate;
	}

	public static void setETA_Calculate(int eTA_Calculate) {
		// Same case-based distinction: eTA_Calculate is the parameter and ETA_Calculate is the
		// field, which starts at 0.
		ETA_Calculate = eTA_Calculate;
	}

	public static Location getCurrentLocation() {
		return currentLocation;
	}

	public static void setCurrentLocation(Location currentLocation) {
		CustomerPropertiesBO.currentLocation = currentLocation;
	}

	public static Context getCntext() {
		return cntext;
	}

	public static void setCntext(Context cntext) {
		// Replaces the shared Context for every caller; passing null makes getCntext return null.
		CustomerPropertiesBO.cntext = cntext;
	}

}
