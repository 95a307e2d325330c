/*
 * Response carrying a status and a token-validation payload, bound from JSON with unknown fields
 * ignored and passed between Android components as a Parcelable.
 */
package com.jalvivex.jalvivex.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jalvivex.jalvivex.models.RegisterObject;
import com.jalvivex.jalvivex.models.ValidateTokenResult;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ValidateTokenResponse extends SimpleResponse<ValidateTokenResult> implements Parcelable {

	/**
	 * Reads status first and then data, the same order writeToParcel writes them; the two must
	 * stay in step or values land in the wrong field.
	 */
	public ValidateTokenResponse(Parcel in) {
		status = in.readParcelable(StatusResponse.class.getClassLoader());
		data = in.readParcelable(RegisterObject.class.getClassLoader());
	}
	public ValidateTokenResponse() {
		super();
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(status, flags);
		dest.writeParcelable(data, flags);
	}

    public static final Parcelable.Creator<ValidateTokenResponse> CREATOR = new Parcelable.Creator<ValidateTokenResponse>() {

		@Override
		public ValidateTokenResponse createFromParcel(Parcel in) {
			return new ValidateTokenResponse(in);
		}

		@Override
		public ValidateTokenResponse[] newArray(int size) {
			return new ValidateTokenResponse[size];
		}
	};

}
