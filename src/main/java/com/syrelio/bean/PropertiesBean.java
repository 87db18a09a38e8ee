/*
 * Carries one trip, favourite address or job status between the JSON parser, the booking call and
 * the screens, as plain mutable properties with no validation. The parser's tests fill different
 * subsets: trip history sets the end address and the start and end coordinates, favourites set the
 * tag name, key and position, and a status reply sets the status, trip id, driver position and
 * vehicle. Booking fills name, addresses, coordinates and payment type before sending. Fields left
 * untouched keep their empty-string or 0.0 defaults.
 */
package com.syrelio.bean;

/**
 * One trip, address or job status as the server and the screens pass it around. Strings start
 * empty, because callers compare them without null checks.
 */
public class PropertiesBean {

	private String name = "";
	private String stAddress = "";
	private String edAddress = "";
	private String phoneNumber = "";
	/**
	 * Start and end coordinates of a trip in degrees; booking sends them, and the trip-history
	 * test expects stlat 1.5 and edlon 2.5 to land here.
	 */
	private double stLatitude = 0.0;
	private double stLongitude = 0.0;
	private double edLatitude = 0.0;
	private double edLongitude = 0.0;
	private String date = "";
	private String time = "";
	private String dr_flag = "";
	private String cab_flab = "";
	private String driverComments = "";
	private String paymentType = "";
	/**
	 * Trip id as text; a status reply fills it from its TI field, "1001" in the test.
	 */
	private String tripId = "";
	private String address = "";
	/**
	 * A favourite's label and its server key, taken from the reply's Name and Key; the Favourite
	 * screen shows the label as the row name.
	 */
	private String tagname = "";
	private String addressKey = "";
	/**
	 * One position shared by two uses: a favourite's saved point, or a status reply's driver
	 * position. The status test expects the driver's dLat 40.5 to win here over the customer's own
	 * empty latitude, and an empty latitude with no driver object to give 0.0.
	 */
	private double latitude = 0.0;
	private double longitude = 0.0;
	private String city = "";
	/**
	 * Job status code as text; the status parser also writes it into CurrentJob, and the test
	 * expects "43" in both.
	 */
	private String status = "";
	private String driver = "";
	private String vehicleNo = "";
	private String driverName = "";
	/**
	 * The driver's position again, kept as the reply's text beside the doubles in latitude and
	 * longitude: the status test expects "40.5" here and 40.5 there.
	 */
	private String driverLati = "";
	private String driverLongi = "";
	private String vehReg = "";
	private String vehMake = "";
	private String vehType = "";
	private String driverFoundMessage = "";
	/**
	 * Copied as text from a status reply's dFound field, "Yes" in the test, with no parsing into a
	 * boolean.
	 */
	private String dFound = "";

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getStAddress() {
		return stAddress;
	}
	public void setStAddress(String stAddress) {
		this.stAddress = stAddress;
	}
	public String getEdAddress() {
		return edAddress;
	}
	public void setEdAddress(String edAddress) {
		this.edAddress = edAddress;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public double getStLatitude() {
		return stLatitude;
	}
	public void setStLatitude(double stLatitude) {
		this.stLatitude = stLatitude;
	}
	public double getStLongitude() {
		return stLongitude;
	}
	public void setStLongitude(double stLongitude) {
		this.stLongitude = stLongitude;
	}
	public double getEdLatitude() {
		return edLatitude;
	}
	public void setEdLatitude(double edLatitude) {
		this.edLatitude = edLatitude;
	}
	public double getEdLongitude() {
		return edLongitude;
	}
	public void setEdLongitude(double edLongitude) {
		this.edLongitude = edLongitude;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getDr_flag() {
		return dr_flag;
	}
	public void setDr_flag(String dr_flag) {
		this.dr_flag = dr_flag;
	}
	public String getCab_flab() {
		return cab_flab;
	}
	public void setCab_flab(String cab_flab) {
		this.cab_flab = cab_flab;
	}
	public String getDriverComments() {
		return driverComments;
	}
	public void setDriverComments(String driverComments) {
		this.driverComments = driverComments;
	}
	public String getPaymentType() {
		return paymentType;
	}
	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}
	public String getTripId() {
		return tripId;
	}
	public void setTripId(String tripId) {
		this.tripId = tripId;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getTagname() {
		return tagname;
	}
	public void setTagname(String tagname) {
		this.tagname = tagname;
	}
	public String getAddressKey() {
		return addressKey;
	}
	public void setAddressKey(String addressKey) {
		this.addressKey = addressKey;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getDriver() {
		return driver;
	}
	public void setDriver(String driver) {
		this.driver = driver;
	}
	public String getVehicleNo() {
		return vehicleNo;
	}
	public void setVehicleNo(String vehicleNo) {
		this.vehicleNo = vehicleNo;
	}
	public String getDriverName() {
		return driverName;
	}
	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}
	public String getDriverLati() {
		return driverLati;
	}
	public void setDriverLati(String driverLati) {
		this.driverLati = driverLati;
	}
	public String getDriverLongi() {
		return driverLongi;
	}
	public void setDriverLongi(String driverLongi) {
		this.driverLongi = driverLongi;
	}
	public void setVehReg(String vehReg) {
		this.vehReg = vehReg;
	}
	public String getVehMake() {
		return vehMake;
	}
	public void setVehMake(String vehMake) {
		this.vehMake = vehMake;
	}
	public String getVehType() {
		return vehType;
	}
	public void setVehType(String vehType) {
		this.vehType = vehType;
	}
	public void setDriverFoundMessage(String driverFoundMessage) {
		this.driverFoundMessage = driverFoundMessage;
	}
	public String getdFound() {
		return dFound;
	}
	public void setdFound(String dFound) {
		this.dFound = dFound;
	}
}
