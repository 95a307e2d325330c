/*
 * Parcelable holder for an access token and a refresh token, read and written by hand.
 */
package com.jalvivex.jalvivex.models

import android.os.Parcel
import android.os.Parcelable

class TokensObject() : Parcelable {

    /**
     * Setters are private, so values come only from a Parcel; the no-arg constructor leaves both
     * null.
     */
    var token: String? = null
        private set
    var refreshToken: String? = null
        private set

    /**
     * Reads in the order writeToParcel writes; changing one order without the other swaps the
     * tokens.
     */
    constructor(parcel: Parcel) : this() {
        token = parcel.readString()
        refreshToken = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(token)
        parcel.writeString(refreshToken)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TokensObject> {
        override fun createFromParcel(parcel: Parcel): TokensObject {
            return TokensObject(parcel)
        }

        override fun newArray(size: Int): Array<TokensObject?> {
            return arrayOfNulls(size)
        }
    }
}
