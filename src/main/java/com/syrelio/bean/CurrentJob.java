/*
 * Holds the details of one trip as process-wide static state: addresses, coordinates, contact,
 * schedule, status and assignment fields, each with a static getter and setter. The fields are
 * also public, so code can read or write them directly or through the accessors with the same
 * effect. Every caller sees one shared copy, so setting values for a new trip overwrites the
 * previous trip's values. Strings start empty and coordinates start at 0.0 rather than null.
 */
package com.syrelio.bean;

public class CurrentJob {
	/**
	 * Every field is static, so there is one current job per process. Loading another trip means
	 * overwriting each field, and any field not overwritten keeps the old trip's value.
	 */
	public static String tripId="";
	public static String staddress="";
	public static String edaddress="";
	public static String city="";
	public static String name="";
	/**
	 * Coordinates are boxed Double, so a setter may store null, and a caller that unboxes the
	 * getter's result would then throw NullPointerException. The 0.0 default only avoids this
	 * until such a set.
	 */
	public static Double stLatitude=0.0;
	public static Double stLongitude=0.0;
	public static Double edLatitude=0.0;
	public static Double edLongitude=0.0;
	public static String assoccode="";
	public static String ph="";
	public static String date="";
	public static String time="";
	public static String status="";
	public static String posting_Status="";
	public static String driverId="";
	public  static String cabno="";
	public static String paymentType="";
	/**
	 * currentStatus and status are separate fields; setting one leaves the other unchanged.
	 */
	public static String currentStatus="";
	public static String getCurrentStatus() {
		return currentStatus;
	}
	public static void setCurrentStatus(String currentStatus) {
		// The parameter shadows the static field, so the class name is needed to assign it; a bare
		// currentStatus = currentStatus would change nothing.
		CurrentJob.currentStatus = currentStatus;
	}
	public static Double getStLatitude() {
		return stLatitude;
	}
	public static void setStLatitude(Double stLatitude) {
		CurrentJob.stLatitude = stLatitude;
	}
	public static Double getStLongitude() {
		return stLongitude;
	}
	public static void setStLongitude(Double stLongitude) {
		CurrentJob.stLongitude = stLongitude;
	}
	public static Double getEdLatitude() {
		return edLatitude;
	}
	public static void setEdLatitude(Double edLatitude) {
		CurrentJob.edLatitude = edLatitude;
	}
	public static Double getEdLongitude() {
		return edLongitude;
	}
	public static void setEdLongitude(Double edLongitude) {
		CurrentJob.edLongitude = edLongitude;
	}
	public static String getPaymentType() {
		return paymentType;
	}
	public static void setPaymentType(String paymentType) {
		CurrentJob.paymentType = paymentType;
	}
	public static String getCabno() {
		return cabno;
	}
	public static void setCabno(String cabno) {
		CurrentJob.cabno = cabno;
	}
	public static String getDriverId() {
		return driverId;
	}
	public static void setDriverId(String driverId) {
		CurrentJob.driverId = driverId;
	}
	public static String getPosting_Status() {
		return posting_Status;
	}
	public static void setPosting_Status(String posting_Status) {
		CurrentJob.posting_Status = posting_Status;
	}
	public static String getStatus() {
		return status;
	}
	public static void setStatus(String status) {
		CurrentJob.status = status;
	}
	public static String getTripId() {
		return tripId;
	}
	public static void setTripId(String tripId) {
		CurrentJob.tripId = tripId;
	}
	public static String getStaddress() {
		return staddress;
	}
	public static void setStaddress(String staddress) {
		CurrentJob.staddress = staddress;
	}
	public static String getEdaddress() {
		return edaddress;
	}
	public static void setEdaddress(String edaddress) {
		CurrentJob.edaddress = edaddress;
	}
	public static String getCity() {
		return city;
	}
	public static void setCity(String city) {
		CurrentJob.city = city;
	}
	public static String getName() {
		return name;
	}
	public static void setName(String name) {
		CurrentJob.name = name;
	}
	public static String getAssoccode() {
		return assoccode;
	}
	public static void setAssoccode(String assoccode) {
		CurrentJob.assoccode = assoccode;
	}
	public static String getPh() {
		return ph;
	}
	public static void setPh(String ph) {
		CurrentJob.ph = ph;
	}
	public static String getDate() {
		return date;
	}
	public static void setDate(String date) {
		CurrentJob.date = date;
	}
	public static String getTime() {
		return time;
	}
	public static void setTime(String time) {
		CurrentJob.time = time;
	}
	
}
