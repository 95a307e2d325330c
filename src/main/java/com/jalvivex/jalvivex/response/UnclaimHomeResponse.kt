/*
 * Carries the property UUID and message of a JSON reply and copies both strings through a Parcel;
 * the secondary constructor reads them in the order writeToParcel writes them.
 */
package com.jalvivex.jalvivex.response

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty

data class UnclaimHomeResponse(

	@JsonProperty("property_uuid")
	val propertyUuid: String? = null,

	@JsonProperty("message")
	val message: String? = null
) : Parcelable {
	constructor(parcel: Parcel) : this(
		parcel.readString(),
		parcel.readString()
	) {
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		// Order must match the Parcel constructor, UUID first and then message; swapping either
		// side would exchange the two values.
		parcel.writeString(propertyUuid)
		parcel.writeString(message)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<UnclaimHomeResponse> {
		override fun createFromParcel(parcel: Parcel): UnclaimHomeResponse {
			return UnclaimHomeResponse(parcel)
		}

		override fun newArray(size: Int): Array<UnclaimHomeResponse?> {
			return arrayOfNulls(size)
		}
	}
}
