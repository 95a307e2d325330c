/*
 * Login payload: the username is stored as email, the timezone is a number, and source is always
 * "app".
 */
package com.jalvivex.jalvivex.request;

public class LoginRequest{
	public String email;
	public String password;
	public double timezone;
	public String source;
	
	public LoginRequest(String username,String password,double timezone){
		this.email = username;
		this.password = password;
		this.timezone = timezone;
		this.source = "app";
	}
}
