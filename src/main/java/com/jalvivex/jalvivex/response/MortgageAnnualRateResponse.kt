/*
 * Holds a mortgage annual rate reply bound from JSON by Jackson, with optional data, version and
 * status. It writes them to a Parcel in a fixed order that the CREATOR reads back in the same
 * order.
 */
package com.jalvivex.jalvivex.response

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty

data class MortgageAnnualRateResponse (

  @JsonProperty("data"  ) val data  : Data?   = null,
  @JsonProperty("version" ) val version : String? = null,
  @JsonProperty("status"  ) val status  : ResponseStatus? = null

):Parcelable {
  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, i: Int) {
    // A 0 or 1 flag before each nested object tells the reader whether to rebuild it or use null;
    // version needs no flag because writeString accepts null.
    if (data == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      data.writeToParcel(parcel, i)
    }
    parcel.writeString(version)
    if (status == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      status.writeToParcel(parcel, i)
    }
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<MortgageAnnualRateResponse> {
      override fun createFromParcel(parcel: Parcel): MortgageAnnualRateResponse {
        // Reads flag, data, version, flag, status in write order, so any change on one side must
        // be mirrored on the other.
        return MortgageAnnualRateResponse(
          if (parcel.readInt() == 0) null else Data.CREATOR.createFromParcel(
            parcel
          ),
          parcel.readString(),
          if (parcel.readInt() == 0) null else ResponseStatus.CREATOR.createFromParcel(
            parcel
          )
        )
      }

      override fun newArray(size: Int): Array<MortgageAnnualRateResponse?> {
        return arrayOfNulls(size)
      }
    }
  }
}
