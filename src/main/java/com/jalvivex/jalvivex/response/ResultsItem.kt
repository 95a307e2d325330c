/*
 * Represents one entry of a results list whose snake_case JSON keys are bound by Jackson, and
 * carries it across Android components as a Parcelable. The secondary constructor reads the parcel
 * in exactly the order writeToParcel writes it, and CREATOR simply delegates to that constructor.
 */
package com.jalvivex.jalvivex.response

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty

data class ResultsItem(
    @JsonProperty("business_name")
    val businessName: String? = null,
    @JsonProperty("background_image_url")
    val backgroundImageUrl: String? = null,
    @JsonProperty("num_of_employees")
    val numOfEmployees: Int? = null,
    @JsonProperty("image_url")
    val imageUrl: String? = null,
    @JsonProperty("service_id")
    val serviceId: String? = null,
    @JsonProperty("thumbtack_url")
    val thumbtackUrl: String? = null,
    @JsonProperty("rating")
    val rating: Double? = null,
    @JsonProperty("num_hires")
    val numHires: Int? = null,
    @JsonProperty("num_reviews")
    val numReviews: Int? = null,
    @JsonProperty("years_in_business")
    val yearsInBusiness: Int? = null,
    @JsonProperty("location")
    val location: String? = null,
    @JsonProperty("introduction")
    val introduction: String? = null,
    @JsonProperty("pills")
    val pills: List<String>? = null
) : Parcelable {
    /**
     * Arguments are positional and must follow the write order. Strings come back through
     * readString and boxed numbers through readValue, whose type tag lets a written null return as
     * null; as? also yields null if the stored value has another type.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(businessName)
        parcel.writeString(backgroundImageUrl)
        // writeValue records a type tag with the boxed value, so a null Int or Double survives the
        // round trip without a separate presence flag.
        parcel.writeValue(numOfEmployees)
        parcel.writeString(imageUrl)
        parcel.writeString(serviceId)
        parcel.writeString(thumbtackUrl)
        parcel.writeValue(rating)
        parcel.writeValue(numHires)
        parcel.writeValue(numReviews)
        parcel.writeValue(yearsInBusiness)
        parcel.writeString(location)
        parcel.writeString(introduction)
        // A null list is written so that createStringArrayList returns null again, which keeps
        // null distinct from an empty list.
        parcel.writeStringList(pills)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ResultsItem> {
        override fun createFromParcel(parcel: Parcel): ResultsItem {
            return ResultsItem(parcel)
        }

        override fun newArray(size: Int): Array<ResultsItem?> {
            return arrayOfNulls(size)
        }
    }
}
