/*
 * Pairs a user id with a list of updated settings, and each setter stores the given value as is.
 */
package com.jalvivex.jalvivex.request;

import com.jalvivex.jalvivex.models.UpdatedSetting;

import java.util.List;

public class SettingUpdateRequest {

	public String userId;
	
	public List<UpdatedSetting> settings;

	public void setSettings(List<UpdatedSetting> settings) {
		this.settings = settings;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
