/*
 * Carries the recently listed nearby homes reply as one optional RecentlyListedData, parceled
 * behind a presence flag.
 */
package com.jalvivex.jalvivex.response

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty

data class NearbyHomesRecentlyListedResponse (

    @JsonProperty("data")
    val data : RecentlyListedData? = null

) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        // Flag 0 means null and nothing follows; flag 1 is followed by the nested object's own
        // fields.
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            data.writeToParcel(parcel, i)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NearbyHomesRecentlyListedResponse> {
            override fun createFromParcel(parcel: Parcel): NearbyHomesRecentlyListedResponse {
                // Reads the flag first, and only on 1 hands the parcel to
                // RecentlyListedData.CREATOR, which must read exactly what its writeToParcel
                // wrote.
                return NearbyHomesRecentlyListedResponse(
                    if (parcel.readInt() == 0) null else RecentlyListedData.CREATOR.createFromParcel(
                        parcel
                    ))

            }

            override fun newArray(size: Int): Array<NearbyHomesRecentlyListedResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
