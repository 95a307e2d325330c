/*
 * A string-keyed map of nullable values that can travel as a Parcelable. Only a single marker
 * integer crosses the parcel, so no entries survive a round trip.
 */
package com.jalvivex.jalvivex.response

import android.os.Parcel
import android.os.Parcelable

class MarketTrendsResponse : LinkedHashMap<String, Any?>(), Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        // Only the marker is written; every map entry is dropped.
        parcel.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MarketTrendsResponse> =
            object : Parcelable.Creator<MarketTrendsResponse> {
                override fun createFromParcel(
                    parcel: Parcel
                ): MarketTrendsResponse {
                    // Consumes the marker and returns an empty map.
                    parcel.readInt()
                    return MarketTrendsResponse(
                    )
                }

                override fun newArray(size: Int): Array<MarketTrendsResponse?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
