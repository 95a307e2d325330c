/*
 * Carries nearby recently sold homes as an optional list of SimpleHome. It is parceled as a
 * presence flag, a count and then each element, and read back into an ArrayList.
 */
package com.jalvivex.jalvivex.response

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty
import com.jalvivex.jalvivex.models.SimpleHome

data class NearbyHomesRecentlySoldResponse (

    @JsonProperty("data")
    val data : List<SimpleHome>? = null

) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        // A null list writes just 0, while an empty list writes 1 then size 0, so the two cases
        // stay distinct; two homes give 1, 2, home, home.
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(data.size)
            for (parcelable in data) {
                parcel.writeParcelable(parcelable, i)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NearbyHomesRecentlySoldResponse> {
            override fun createFromParcel(parcel: Parcel): NearbyHomesRecentlySoldResponse {
                val data: ArrayList<SimpleHome>?
                if (parcel.readInt() == 0) {
                    data = null
                } else {
                    val _data_size = parcel.readInt()
                    // Preallocates to the written count, and the loop reads exactly that many
                    // entries so the parcel position ends after the list.
                    data = ArrayList(_data_size)
                    for (i in 0 until _data_size) {
                        // readParcelable uses the class name stored by writeParcelable, resolved
                        // through this class's loader.
                        data.add(parcel.readParcelable(NearbyHomesRecentlySoldResponse::class.java.classLoader))
                    }
                }
                return NearbyHomesRecentlySoldResponse(
                    data
                )
            }

            override fun newArray(size: Int): Array<NearbyHomesRecentlySoldResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
