/*
 * Holds four valuation values, each bound by Jackson from the JSON key of the same name and typed
 * as Object so any JSON shape (number, string, object or null) is accepted; it also declares
 * itself Parcelable through the CREATOR below.
 */
package com.jalvivex.jalvivex.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

//从json 生成的java对象
public class Valuations implements Parcelable {
	/**
	 * A key absent from the JSON leaves its field null, so callers of the getters must handle
	 * null.
	 */
	@JsonProperty("jalvivex")
	public Object jalvivex;
	@JsonProperty("blackknight")
	public Object blackknight;
	@JsonProperty("zillow")
	public Object zillow;
	@JsonProperty("ojo")
	public Object ojo;
	
	public Object getJalvivex() {
		return jalvivex;
	}

	public Object getBlackknight() {
		return blackknight;
	}

	public Object getZillow() {
		return zillow;
	}

	public Object getOjo() {
		return ojo;
	}
	public Valuations(Parcel in) {
	}
	public Valuations() {
		super();
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel out, int arg1) {
	}
    public static final Parcelable.Creator<Valuations> CREATOR = new Parcelable.Creator<Valuations>() {
		@Override
		public Valuations createFromParcel(Parcel in) {
			return new Valuations(in);
		}

		@Override
		public Valuations[] newArray(int size) {
			return new Valuations[size];
		}
	};
}
