/*
 * Wraps a mortgage public data reply from JSON: an optional Mortgage plus a message. The nested
 * object goes through writeParcelable rather than a manual presence flag.
 */
package com.jalvivex.jalvivex.response

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty

data class MortgagePublicDataResponse (

  @JsonProperty("data"    ) val data    : Mortgage? = null,
  @JsonProperty("message" ) val message : String?  = null

):Parcelable {
  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, i: Int) {
    // writeParcelable records the object's class name, or null, so readParcelable can recreate it
    // through this class's loader; message must follow it in the same order on read.
    parcel.writeParcelable(data, i)
    parcel.writeString(message)
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<MortgagePublicDataResponse> {
      override fun createFromParcel(parcel: Parcel): MortgagePublicDataResponse {
        return MortgagePublicDataResponse(
          parcel.readParcelable(MortgagePublicDataResponse::class.java.classLoader),
          parcel.readString()
        )
      }

      override fun newArray(size: Int): Array<MortgagePublicDataResponse?> {
        return arrayOfNulls(size)
      }
    }
  }
}
