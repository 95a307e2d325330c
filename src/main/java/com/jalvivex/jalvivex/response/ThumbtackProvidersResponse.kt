/*
 * Wraps the list of results items from a JSON response and parcels it as a typed list, reading it
 * back through ResultsItem's companion creator.
 */
package com.jalvivex.jalvivex.response

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty

data class ThumbtackProvidersResponse(

	@JsonProperty("results")
	val results: List<ResultsItem> ?= null
) : Parcelable {
	constructor(parcel: Parcel) : this(
		parcel.createTypedArrayList(ResultsItem)
	) {
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		// A null list is written as a -1 length, which createTypedArrayList turns back into null.
		parcel.writeTypedList(results)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<ThumbtackProvidersResponse> {
		override fun createFromParcel(parcel: Parcel): ThumbtackProvidersResponse {
			return ThumbtackProvidersResponse(parcel)
		}

		override fun newArray(size: Int): Array<ThumbtackProvidersResponse?> {
			return arrayOfNulls(size)
		}
	}
}
