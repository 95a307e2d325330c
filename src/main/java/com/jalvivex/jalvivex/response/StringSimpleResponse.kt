/*
 * Specializes SimpleResponse for string data and makes it Parcelable, writing the inherited status
 * and data fields.
 */
package com.jalvivex.jalvivex.response

import android.os.Parcel
import android.os.Parcelable

class StringSimpleResponse() : SimpleResponse<String?>(), Parcelable {
    // Nothing is read back from the parcel.
    constructor(parcel: Parcel) : this()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // status goes through writeParcelable, which stores its class name first, so its type must
        // be Parcelable.
        parcel.writeParcelable(status, flags)
        parcel.writeString(data)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StringSimpleResponse> {
        override fun createFromParcel(parcel: Parcel): StringSimpleResponse {
            return StringSimpleResponse(parcel)
        }

        override fun newArray(size: Int): Array<StringSimpleResponse?> {
            return arrayOfNulls(size)
        }
    }
}
