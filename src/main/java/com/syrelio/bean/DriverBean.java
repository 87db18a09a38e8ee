/*
 * Holds one driver's map position, driver id, vehicle number, name, make and type as mutable
 * properties with plain getters and setters and no checks. Strings start empty and both
 * coordinates start at 0.0.
 */
package com.syrelio.bean;

/**
 * One driver on the map: position, id and vehicle.
 */
public class DriverBean {

	/**
	 * Degrees as a double; the parser's test expects a reply whose Lat is an empty string to leave
	 * 0.0 here.
	 */
	private double latitude = 0.0;
	private double longitude = 0.0;
	private String driver = "";
	private String vehicleNo = "";
	private String driverName = "";
	private String vehMake = "";
	private String vehType = "";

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
}
