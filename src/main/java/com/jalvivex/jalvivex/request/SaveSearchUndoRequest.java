/*
 * Undo payload for a saved search, pairing user and search ids that stay null until their setters
 * run.
 */
package com.jalvivex.jalvivex.request;

public class SaveSearchUndoRequest{
	public String userId;
	public String searchId;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setSearchId(String searchId) {
		this.searchId = searchId;
	}
}
