/*
 * Holds the profile fields sent to update a user. Each setter only assigns its field, so any field
 * left unset stays null.
 */
package com.jalvivex.jalvivex.request;

/**
 * The profile fields a user can change.
 */
public class UpdateUserProfile {
	public String fullname;
	public String email;
	public String phone;
	public String userId;

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
