/*
 * Holds the single message string of a JSON reply and passes it through a Parcel, where the
 * secondary constructor reads back exactly the one string writeToParcel writes; a null message
 * stays null.
 */
package com.jalvivex.jalvivex.response

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty

data class UpdateMaintenanceTaskResponse(

	@JsonProperty("message")
	val message: String? = null
) : Parcelable {
	constructor(parcel: Parcel) : this(
		parcel.readString()
	) {
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(message)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<UpdateMaintenanceTaskResponse> {
		override fun createFromParcel(parcel: Parcel): UpdateMaintenanceTaskResponse {
			return UpdateMaintenanceTaskResponse(parcel)
		}

		override fun newArray(size: Int): Array<UpdateMaintenanceTaskResponse?> {
			return arrayOfNulls(size)
		}
	}
}
