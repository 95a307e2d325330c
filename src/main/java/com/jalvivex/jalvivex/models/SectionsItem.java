/*
 * Holds a titled section of ListItem entries. Gson's SerializedName annotations map it from the
 * JSON keys sectionTitle and list.
 */
package com.jalvivex.jalvivex.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SectionsItem{

	@SerializedName("sectionTitle")
	public String sectionTitle;

	@SerializedName("list")
	public List<ListItem> list;

	public String getSectionTitle(){
		return sectionTitle;
	}

	public List<ListItem> getList(){
		return list;
	}



}
