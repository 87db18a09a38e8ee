/*
 * Holds the fields of one registration form as mutable strings, all starting empty, with plain
 * getters and setters. The parser's registerUser takes an instance together with the server's
 * reply; its test expects true for status 200, and false for status 300 or an empty reply.
 */
package com.syrelio.bean;

/**
 * The fields of a new user's registration.
 */
public class RegisterUser {

	private String userId = "";
	private String password = "";
	private String repassword = "";
	private String userName = "";
	private String phoneNo = "";
	private String userEmailId = "";
	private String message = "";

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getRepassword() {
		return repassword;
	}
	public void setRepassword(String repassword) {
		this.repassword = repassword;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPhoneNo() {
		return phoneNo;
	}
	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}
	public String getUserEmailId() {
		return userEmailId;
	}
	public void setUserEmailId(String userEmailId) {
		this.userEmailId = userEmailId;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}
