/*
 * Describes one selectable flag as a long and short description, the value to send and two
 * integers. The parser's test fills them from LD, SD, K, SW and GI, expecting SW 2 in
 * flagDriverOrVehicle and GI 3 in flag_Group. Strings start empty and integers at 0.
 */
package com.syrelio.bean;

/**
 * One of the company's special flags offered under More Options.
 */
public class SpecialFlags {

	private String longDesc = "";
	private String shortDesc = "";
	private String flagValue = "";
	private int flagDriverOrVehicle = 0;
	private int flag_Group = 0;

	public String getLongDesc() {
		return longDesc;
	}
	public void setLongDesc(String longDesc) {
		this.longDesc = longDesc;
	}
	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}
	public String getFlagValue() {
		return flagValue;
	}
	public void setFlagValue(String flagValue) {
		this.flagValue = flagValue;
	}
	public int getFlagDriverOrVehicle() {
		return flagDriverOrVehicle;
	}
	public void setFlagDriverOrVehicle(int flagDriverOrVehicle) {
		this.flagDriverOrVehicle = flagDriverOrVehicle;
	}
	public int getFlag_Group() {
		return flag_Group;
	}
	public void setFlag_Group(int flag_Group) {
		this.flag_Group = flag_Group;
	}
}
