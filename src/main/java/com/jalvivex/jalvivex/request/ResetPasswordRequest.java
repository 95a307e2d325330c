package com.jalvivex.jalvivex.request;

/**
 * The new password and the emailed token that allows setting it.
 */
public class ResetPasswordRequest {
	public String password;
	public String token;

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
