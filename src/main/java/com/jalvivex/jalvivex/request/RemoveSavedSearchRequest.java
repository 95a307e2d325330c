/*
 * Identifies a saved search and its owner. Both ids are filled by setters and stay null until set.
 */
package com.jalvivex.jalvivex.request;

public class RemoveSavedSearchRequest {
	public String searchId;
	public String userId;

	public void setSearchId(String searchId) {
		this.searchId = searchId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
