/*
 * Wraps updated claimed-home data and a message from a JSON reply and parcels them, writing a
 * presence flag before the nested data so a null object comes back as null.
 */
package com.jalvivex.jalvivex.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty

data class UpdateClaimedHomePropertyResponse(

	@JsonProperty("data")
	val data: UpdatedClaimedHomeData ?= null,

	@JsonProperty("message")
	val message: String ?= null
) : Parcelable {

	override fun describeContents(): Int = 0

	override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
		// Reading mirrors this: an int of 0 yields null, while any other value hands the parcel to
		// UpdatedClaimedHomeData.CREATOR before the message is read.
		if (data == null) {
			writeInt(0)
		} else {
			writeInt(1)
			data.writeToParcel(out, flags)
		}
		writeString(message)
	}

	@SuppressLint("ParcelCreator")
	companion object CREATOR : Parcelable.Creator<UpdateClaimedHomePropertyResponse> {
		override fun createFromParcel(parcel: Parcel): UpdateClaimedHomePropertyResponse = with(parcel) {
			UpdateClaimedHomePropertyResponse(
				if (readInt() == 0) null else UpdatedClaimedHomeData.CREATOR.createFromParcel(parcel),
				readString()
			)
		}

		override fun newArray(size: Int): Array<UpdateClaimedHomePropertyResponse?> = arrayOfNulls(size)
	}
}
