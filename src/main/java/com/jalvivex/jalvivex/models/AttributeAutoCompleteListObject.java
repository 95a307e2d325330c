/*
 * Jackson-mapped and Parcelable holder of a query string and its AttributeTagInfo suggestions;
 * unknown JSON properties are ignored. writeToParcel writes query and then the typed list, and the
 * Parcel constructor reads them back in that order, using AttributeTagInfo.CREATOR to rebuild each
 * suggestion.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AttributeAutoCompleteListObject implements Parcelable {
	public String query;
	// Do not change the Array List return to List
	public ArrayList<AttributeTagInfo> suggestions;
	
	public AttributeAutoCompleteListObject() {
	}

	/**
	 * Returns the field itself rather than a copy, so changes made through it alter this object;
	 * it is null when nothing has set suggestions.
	 */
	public List<AttributeTagInfo> getAttributeTagInfoList() {
		return suggestions;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	public AttributeAutoCompleteListObject(Parcel in) {
		this.query = in.readString();
		this.suggestions = in.createTypedArrayList(AttributeTagInfo.CREATOR);
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.query);
		dest.writeTypedList(this.suggestions);
	}
	
	public static final Creator<AttributeAutoCompleteListObject> CREATOR = new Creator<AttributeAutoCompleteListObject>() {
        public AttributeAutoCompleteListObject createFromParcel(Parcel in) {
            return new AttributeAutoCompleteListObject(in);
        }

        public AttributeAutoCompleteListObject[] newArray(int size) {
            return new AttributeAutoCompleteListObject[size];
        }
    };
}
