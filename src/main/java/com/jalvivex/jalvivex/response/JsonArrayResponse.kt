/*
 * A JSON array of objects, each held as an ordered map. Parceling writes only one int, so reading
 * returns an empty list.
 */
package com.jalvivex.jalvivex.response

import android.os.Parcel
import android.os.Parcelable

class JsonArrayResponse : ArrayList<LinkedHashMap<String, Any>>(), Parcelable {

	override fun describeContents(): Int = 0

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeInt(1)
	}

	companion object CREATOR : Parcelable.Creator<JsonArrayResponse> {
		override fun createFromParcel(parcel: Parcel): JsonArrayResponse {
			parcel.readInt()
			return JsonArrayResponse()
		}

		override fun newArray(size: Int): Array<JsonArrayResponse?> {
			return arrayOfNulls(size)
		}
	}
}
