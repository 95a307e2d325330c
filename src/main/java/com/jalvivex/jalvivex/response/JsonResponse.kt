package com.jalvivex.jalvivex.response

import android.os.Parcel
import android.os.Parcelable

/**
 * Lets a Json object be passed as a Parcelable; only a marker is parceled, not the contents.
 */
class JsonResponse : LinkedHashMap<String, Any>(), Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, i: Int) {
        // Only this marker goes into the parcel, so any map entries are dropped and the receiver
        // always gets an empty map.
        parcel.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JsonResponse> = object : Parcelable.Creator<JsonResponse> {
            override fun createFromParcel(parcel: Parcel): JsonResponse {
                // Consumes the marker so the read position matches what writeToParcel wrote.
                parcel.readInt()
                return JsonResponse()
            }

            override fun newArray(size: Int): Array<JsonResponse?> = arrayOfNulls(size)
        }
    }
}
