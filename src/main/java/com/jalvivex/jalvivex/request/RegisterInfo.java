/*
 * Registration payload built in a single constructor call: the username becomes email, role is
 * fixed to "NORMAL" and source to "app". Jackson omits fullname and phone from the JSON when they
 * are null, and skips unknown properties when reading.
 */
package com.jalvivex.jalvivex.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;

/**
 * Serialization request object for register request.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RegisterInfo {
	public String email;
	@JsonInclude(Include.NON_NULL)
    public final String fullname;
	@JsonInclude(Include.NON_NULL)
	public String phone;
	public final String password;
	public final String role;
	public double timezone;
	public final String source;
	
	public RegisterInfo(String username,String fullname,String password,String phone,double timezone){
		this.email = username;
		this.fullname = fullname;
		this.phone = phone;
		this.password = password;
		this.role = "NORMAL";
		this.timezone = timezone;
		this.source = "app";
	}
}
