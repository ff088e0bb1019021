/*
 * Groups a user's account, device and registration details as plain strings. They are set all at
 * once by the eleven-argument constructor and read or replaced one at a time through getters and
 * setters. No field is parsed or checked, so values such as the VIP marker and the registration
 * time keep whatever text the caller supplies.
 */
package com.alvobex.three.Bean;

/**
 * 用户基本信息
 */
public class UserBean {
	// 用户id
	private String userid;
	// 用户密码
	private String passwrod;
	// app名称
	private String appname;
	// 手机品牌
	private String phonebrand;
	// 手机型号
	private String phonemodel;
	// 是否VIP用户
	private String isvip;
	// 用户手机号
	private String phonenum;
	// 用户地址
	private String location;
	// 用户注册时间
	private String registime;
	// 扩展字段1
	private String other01;
	// 扩展字段2
	private String other02;

	/**
	 * Arguments are assigned by position, so callers must pass them in the same order as the
	 * fields; since all are strings, two swapped values still compile.
	 */
	public UserBean(String userid, String passwrod, String appname,
			String phonebrand, String phonemodel, String isvip,
			String phonenum, String location, String registime, String other01,
			String other02) {
		this.userid = userid;
		this.passwrod = passwrod;
		this.appname = appname;
		this.phonebrand = phonebrand;
		this.phonemodel = phonemodel;
		this.isvip = isvip;
		this.phonenum = phonenum;
		this.location = location;
		this.registime = registime;
		this.other01 = other01;
		this.other02 = other02;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getPasswrod() {
		return passwrod;
	}

	public void setPasswrod(String passwrod) {
		this.passwrod = passwrod;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getPhonebrand() {
		return phonebrand;
	}

	public void setPhonebrand(String phonebrand) {
		this.phonebrand = phonebrand;
	}

	public String getPhonemodel() {
		return phonemodel;
	}

	public void setPhonemodel(String phonemodel) {
		this.phonemodel = phonemodel;
	}

	public String getIsvip() {
		return isvip;
	}

	/**
	 * isvip is a string, not a boolean, so its meaning depends entirely on the values callers
	 * store and compare.
	 */
	public void setIsvip(String isvip) {
		this.isvip = isvip;
	}

	public String getPhonenum() {
		return phonenum;
	}

	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getRegistime() {
		return registime;
	}

	public void setRegistime(String registime) {
		this.registime = registime;
	}

	public String getOther01() {
		return other01;
	}

	public void setOther01(String other01) {
		this.other01 = other01;
	}

	public String getOther02() {
		return other02;
	}

	public void setOther02(String other02) {
		this.other02 = other02;
	}

}
