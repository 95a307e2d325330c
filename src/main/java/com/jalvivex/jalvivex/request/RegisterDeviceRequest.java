/*
 * Device registration payload filled only through setters. Nothing is set at construction, so
 * strings stay null and ostype stays 0 until a caller sets them. Its timezone is a String, unlike
 * the numeric timezone in the login and register payloads.
 */
package com.jalvivex.jalvivex.request;

public class RegisterDeviceRequest{
	
	public String deviceIdentity;
	public String deviceToken;
	public String outkey;
	public int ostype;
	public String timezone;
	public String appversion;
	public String osname;
	
	public void setDeviceIdentity(String deviceIdentity) {
		this.deviceIdentity = deviceIdentity;
	}
	public void setDeviceToken(String token) {
		this.deviceToken = token;
	}
	public void setOutkey(String outkey) {
		this.outkey = outkey;
	}
	public void setOstype(int ostype) {
		this.ostype = ostype;
	}
	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}
	public void setOsname(String osname) {
		this.osname = osname;
	}
	public void setAppversion(String appversion) {
		this.appversion = appversion;
	}
}
