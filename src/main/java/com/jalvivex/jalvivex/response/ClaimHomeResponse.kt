/*
 * Maps a claim-home JSON reply holding a property UUID and a message, and parcels both as strings.
 */
package com.jalvivex.jalvivex.response

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty

data class ClaimHomeResponse(

		@field:JsonProperty("property_uuid")
		val propertyUuid: String? = null,

		@field:JsonProperty("message")
		val message: String? = null
) : Parcelable {
	/**
	 * Reads the two strings in the same order that writeToParcel writes them. writeString accepts
	 * null, and readString returns it again.
	 */
	constructor(parcel: Parcel) : this(
			parcel.readString(),
			parcel.readString()) {
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(propertyUuid)
		parcel.writeString(message)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<ClaimHomeResponse> {
		override fun createFromParcel(parcel: Parcel): ClaimHomeResponse {
			return ClaimHomeResponse(parcel)
		}

		override fun newArray(size: Int): Array<ClaimHomeResponse?> {
			return arrayOfNulls(size)
		}
	}
}
