package com.jalvivex.jalvivex.request;

/**
 * Saves the search that a search page URL describes, under a name.
 */
public class SaveSearchPathRequest {
	public String userId;
	public String searchName;
	public String url;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setSearchName(String searchName) {
		this.searchName = searchName;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
