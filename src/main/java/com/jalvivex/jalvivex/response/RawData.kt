/*
 * Holds one JSON object of image, category, task and URL strings plus optional TaskDetails. It
 * parcels six strings followed by a flagged nested TaskDetails.
 */
package com.jalvivex.jalvivex.response

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty

data class RawData (

  @JsonProperty("imageURL"          ) val imageURL          : String?      = null,
  @JsonProperty("categoryDisplayName" ) val categoryDisplayName : String?      = null,
  @JsonProperty("categoryName"        ) val categoryName        : String?      = null,
  @JsonProperty("categoryPK"          ) val categoryPK          : String?      = null,
  @JsonProperty("taskPK"              ) val taskPK              : String?      = null,
  @JsonProperty("url"                 ) val url                 : String?      = null,
  @JsonProperty("taskDetails"         ) val taskDetails         : TaskDetails? = null

):Parcelable {
  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, i: Int) {
    // The six strings go out in declaration order; writeString accepts null, so none of them needs
    // a flag.
    parcel.writeString(imageURL)
    parcel.writeString(categoryDisplayName)
    parcel.writeString(categoryName)
    parcel.writeString(categoryPK)
    parcel.writeString(taskPK)
    parcel.writeString(url)
    // TaskDetails is preceded by 0 for null or 1 for present, and on 1 its own fields follow
    // directly.
    if (taskDetails == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      taskDetails.writeToParcel(parcel, i)
    }
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<RawData> {
      override fun createFromParcel(parcel: Parcel): RawData {
        // Arguments are positional and read in write order, so the six readString calls fill
        // imageURL through url; reordering fields on either side shifts every later value.
        return RawData(
          parcel.readString(),
          parcel.readString(),
          parcel.readString(),
          parcel.readString(),
          parcel.readString(),
          parcel.readString(),
          if (parcel.readInt() == 0) null else TaskDetails.CREATOR.createFromParcel(
            parcel
          )
        )
      }

      override fun newArray(size: Int): Array<RawData?> {
        return arrayOfNulls(size)
      }
    }
  }
}
