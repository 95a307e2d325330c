/*
 * Wraps a single DataItem under the JSON key data and passes it through a Parcel as one nested
 * parcelable.
 */
package com.jalvivex.jalvivex.response

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty

data class FindSingleClaimedPropertyResponse(

		@field:JsonProperty("data")
		val data: DataItem? = null
) : Parcelable {
	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		// writeParcelable writes the class name and then the object, or a null marker when data is
		// null.
		dest.writeParcelable(data, flags)
	}

	companion object CREATOR : Parcelable.Creator<FindSingleClaimedPropertyResponse> {
		override fun createFromParcel(parcel: Parcel): FindSingleClaimedPropertyResponse {
			// This class's loader resolves the stored class name, and a null marker yields null.
			val data = parcel.readParcelable<DataItem>(FindSingleClaimedPropertyResponse::class.java.classLoader)
			return FindSingleClaimedPropertyResponse(
					data
			)
		}

		override fun newArray(size: Int): Array<FindSingleClaimedPropertyResponse?> {
			return arrayOfNulls(size)
		}
	}
}
