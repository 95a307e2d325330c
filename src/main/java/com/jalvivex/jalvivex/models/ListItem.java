package com.jalvivex.jalvivex.models;

import com.google.gson.annotations.SerializedName;

/**
 * One insight of a section: Gson maps the JSON keys onto these fields.
 */
public class ListItem {

	@SerializedName("title")
	public String title;

	@SerializedName("value")
	public String value;

	@SerializedName("description")
	public String description;

	@SerializedName("image")
	public String image;

	public String getTitle() {
		return title;
	}

	public String getValue() {
		return value;
	}

	public String getDescription() {
		return description;
	}

	public String getImage() {
		return image;
	}
}
