/*
 * A JSON object mapped as string keys to arbitrary values. Parceling writes only a single int, so
 * a recreated instance is an empty map.
 */
package com.jalvivex.jalvivex.response

import android.os.Parcel
import android.os.Parcelable

class GoogleMapsApiResponse : LinkedHashMap<String, Any>(), Parcelable {

	override fun describeContents(): Int = 0

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeInt(1)
	}

	companion object CREATOR : Parcelable.Creator<GoogleMapsApiResponse> {
		override fun createFromParcel(parcel: Parcel): GoogleMapsApiResponse {
			parcel.readInt()
			return GoogleMapsApiResponse()
		}

		override fun newArray(size: Int): Array<GoogleMapsApiResponse?> {
			return arrayOfNulls(size)
		}
	}
}
