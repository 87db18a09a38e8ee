/*
 * Holds one past trip as a per-instance bean, unlike the static holders beside it, so each object
 * keeps its own name, phone, start coordinates and both addresses. Coordinates are stored as
 * Strings, so callers must parse them, and every field starts empty rather than null.
 */
package com.syrelio.bean;

public class HistoryBean{

	String name="";
	String phNo="";
	String stlat="";
	String stlon="";
	String staddress="";
	String edaddress="";

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhNo() {
		return phNo;
	}
	public void setPhNo(String phNo) {
		this.phNo = phNo;
	}

	public String getStlat() {
		return stlat;
	}
	public void setStlat(String stlat) {
		this.stlat = stlat;
	}
	public String getStlon() {
		return stlon;
	}
	public void setStlon(String stlon) {
		this.stlon = stlon;
	}
	public String getStaddress() {
		return staddress;
	}
	public void setStaddress(String staddress) {
		this.staddress = staddress;
	}
	public String getEdaddress() {
		return edaddress;
	}
	public void setEdaddress(String edaddress) {
		this.edaddress = edaddress;
	}

	
}
