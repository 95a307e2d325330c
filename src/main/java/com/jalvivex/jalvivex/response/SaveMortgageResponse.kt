/*
 * Wraps a single optional message from a mortgage-save reply and parcels it as one string.
 */
package com.jalvivex.jalvivex.response

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty

data class SaveMortgageResponse(
    @JsonProperty("message")
    val message: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SaveMortgageResponse> {
        override fun createFromParcel(parcel: Parcel): SaveMortgageResponse {
            // readString returns null when null was written, so a missing message stays null after
            // the round trip.
            return SaveMortgageResponse(parcel.readString())
        }

        override fun newArray(size: Int): Array<SaveMortgageResponse?> {
            return arrayOfNulls(size)
        }
    }
}
