/*
 * Keeps one payment record as static state shared across the process: trip, transaction and
 * capture IDs, date, amounts, approval, driver and type, each behind a static getter and setter.
 * Money values are BigDecimal, which keeps decimal amounts exact rather than binary-rounded.
 */
package com.syrelio.bean;

import java.math.BigDecimal;

public class PaymentData {
	private static String TripID;
	private static String transactionID;
	private static String captureTranID;
	private static String pmtDate;
	/**
	 * amt, tip and extra, like the ID and date Strings above, have no initializer and read as null
	 * until set, so callers must check before arithmetic. Only approved, driverId and pmtType have
	 * defaults.
	 */
	private static BigDecimal amt;
	private static BigDecimal tip;
	private static BigDecimal extra;
	private static boolean approved=false;
	private static String driverId="";
	private static String pmtType="";
	
	
	public static String getTripID() {
		return TripID;
	}
	public static void setTripID(String tripID) {
		// The bare assignment works because the parameter tripID and the field TripID differ in
		// case.
		TripID = tripID;
	}
	public static String getTransactionID() {
		return transactionID;
	}
	public static void setTransactionID(String transactionID) {
		PaymentData.transactionID = transactionID;
	}
	public static String getCaptureTranID() {
		return captureTranID;
	}
	public static void setCaptureTranID(String captureTranID) {
		PaymentData.captureTranID = captureTranID;
	}
	public static String getPmtDate() {
		return pmtDate;
	}
	public static void setPmtDate(String pmtDate) {
		PaymentData.pmtDate = pmtDate;
	}
	public static BigDecimal getAmt() {
		return amt;
	}
	public static void setAmt(BigDecimal amt) {
		PaymentData.amt = amt;
	}
	public static BigDecimal getTip() {
		return tip;
	}
	public static void setTip(BigDecimal tip) {
		PaymentData.tip = tip;
	}
	public static BigDecimal getExtra() {
		return extra;
	}
	public static void setExtra(BigDecimal extra) {
		PaymentData.extra = extra;
	}
	public static boolean isApproved() {
		return approved;
	}
	public static void setApproved(boolean approved) {
		PaymentData.approved = approved;
	}
	public static String getDriverId() {
		return driverId;
	}
	public static void setDriverId(String driverId) {
		PaymentData.driverId = driverId;
	}
	public static String getPmtType() {
		return pmtType;
	}
	public static void setPmtType(String pmtType) {
		PaymentData.pmtType = pmtType;
	}
}
