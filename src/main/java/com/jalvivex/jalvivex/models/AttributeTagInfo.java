/*
 * Attribute suggestion with an id, a suggestionType and a displayName, filled by Jackson or from a
 * Parcel, plus static helpers for formatting ids and filtering lists. The Parcel order is id,
 * displayName, suggestionType, which differs from the field order, so writeToParcel and the Parcel
 * constructor must keep agreeing on it.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jalvivex.jalvivex.request.SearchCondition;

import java.util.ArrayList;
import java.util.List;

import will.android.library.Utils;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AttributeTagInfo implements Parcelable {
	public String id;
	public String suggestionType;
	public String displayName;
	
	public AttributeTagInfo() {
	}
	
	public AttributeTagInfo(String id,
			String displayName) {
		this.id = id;
		this.displayName = displayName;
		// Tags built here always get the type ATTRIBUTE; only JSON or a Parcel can set a different
		// one.
		this.suggestionType = "ATTRIBUTE";
	}
	
	public AttributeTagInfo(Parcel in) {
		this.id = in.readString();
		this.displayName = in.readString();
		this.suggestionType = in.readString();
	}
	
	public String getId() {
		return id;
	}
	
	public String getDisplayName() {
		return displayName;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.displayName);
		dest.writeString(this.suggestionType);
	}
	
	/**
	 * Example: "open_house" splits into "open" and "house", each word gets its first letter
	 * uppercased, and the words are joined with single spaces into "Open House". A null or empty
	 * id is returned as given.
	 */
	public static String getNameFromId(final String id) {
    	String name = id;
    	if(!Utils.isNullOrEmpty(id)) {
    		String[] ids = id.split("_");
    		StringBuffer sb = new StringBuffer();
    		if(ids != null) {
    			for(String str : ids) {
    				if(sb.toString().length() > 0) {
    					sb.append(" ");
    				}
    				sb.append(str.substring(0, 1).toUpperCase()
    						+ str.substring(1));
    			}
    		}
    		name = sb.toString();
    	}
		return name;
    }
	
	/**
	 * Returns a new list, in input order, holding only the tags whose id is absent from the
	 * request's attribute tags; the input list is left unchanged.
	 */
	public static List<AttributeTagInfo> removeSelectedAttributes(List<AttributeTagInfo> attributeTagsList, final SearchCondition searchRequest) {
		List<AttributeTagInfo> attList = new ArrayList<AttributeTagInfo>();
		for(AttributeTagInfo attributeTagInfo : attributeTagsList) {
			if(!searchRequest.getAttributesTags().contains(attributeTagInfo.getId())) {
				attList.add(attributeTagInfo);
			}
		}
		return attList;
	}

	public static final Creator<AttributeTagInfo> CREATOR = new Creator<AttributeTagInfo>() {
        public AttributeTagInfo createFromParcel(Parcel in) {
            return new AttributeTagInfo(in);
        }

        public AttributeTagInfo[] newArray(int size) {
            return new AttributeTagInfo[size];
        }
    };
}
