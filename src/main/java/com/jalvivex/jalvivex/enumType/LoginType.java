/*
 * Names the actions that can lead to a login, each with a code equal to its ordinal, from 0
 * through 12.
 */
package com.jalvivex.jalvivex.enumType;

public enum LoginType {
	LOGIN_TYPE_NONE(0) , 
	LOGIN_TYPE_OPEN_SAVED_SEARCH_LIST(1),
	LOGIN_TYPE_OPEN_FAVORITE_HOMES(2),
	LOGIN_TYPE_SAVE_SEARCH(3),
		LOGIN_TYPE_REMOVE_SAVED_SEARCH(4),
		LOGIN_TYPE_SAVE_HOME(5),
		LOGIN_TYPE_REMOVE_HOME(6),
		LOGIN_TYPE_OPT_CURRENT_SEARCH(7),
		LOGIN_TYPE_UPDATE_PROFILE(8),
		LOGIN_TYPE_OPEN_SETTING(9),
		LOGIN_TYPE_OPEN_NOTIFICATION(10),
		LOGIN_TYPE_EDIT_PROFILE(11),
		LOGIN_TYPE_CLAIM_HOME(12);

	public final int code;
	
	private LoginType(int code) {
		this.code= code;
	}
	
	public int getCode() {
		return code;
	}
	
	/**
	 * Scans the constants by code. Any code outside 0 to 12 returns LOGIN_TYPE_NONE, the same
	 * result as code 0.
	 */
	public static LoginType valuesOfCode(int code) {
		for (LoginType type : values()) {
			if(type.code == code)
				return type;
		}
		return LOGIN_TYPE_NONE;
	}
}
