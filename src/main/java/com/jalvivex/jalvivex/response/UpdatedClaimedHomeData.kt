/*
 * Holds one home record from a JSON response and lets Android pass it between components as a
 * Parcelable. Jackson fills each field from the snake_case key named in its annotation, and any
 * key absent from the JSON leaves the field null. writeToParcel flattens the fields in constructor
 * order, and the nested Creator, reached through CREATOR, reads them back in that same order to
 * call the constructor positionally. The write sequence and the read sequence form one format, so
 * they must change together or every later field is read from the wrong bytes.
 */
package com.jalvivex.jalvivex.response

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Fields typed Any? hold whatever type the JSON value decodes to, so their runtime class can vary
 * between responses. They travel through the parcel with writeValue and readValue, which record
 * the type alongside the value.
 */
data class UpdatedClaimedHomeData(@field:JsonProperty("street_address")
                             @JvmField val streetAddress: String? = null,

                             @field:JsonProperty("city")
                             @JvmField val city: String? = null,

                             @field:JsonProperty("latitude")
                             @JvmField val latitude: Any? = null,

                             @field:JsonProperty("valuations")
                             @JvmField val valuations: Any? = null,

                             @field:JsonProperty("created_at")
                             @JvmField val createdAt: String? = null,

                             @field:JsonProperty("valuation_source")
                             @JvmField val valuationSource: Any? = null,

                             @field:JsonProperty("type")
                             @JvmField val type: String? = null,

                             @field:JsonProperty("uuid")
                             @JvmField val uuid: String? = null,

                             @field:JsonProperty("equity")
                             @JvmField val equity: Int? = null,

                             @field:JsonProperty("zip_code")
                             @JvmField val zipCode: String? = null,

                             @field:JsonProperty("custom_valuation_price")
                             @JvmField val customValuationPrice: Any? = null,

                             @field:JsonProperty("mortgage")
                             @JvmField val mortgage: Any? = null,

                             @field:JsonProperty("custom_valuation_date")
                             @JvmField val customValuationDate: Any? = null,

                             @field:JsonProperty("details")
                             @JvmField val details: Any? = null,

                             @field:JsonProperty("id")
                             @JvmField val id: Int? = null,

                             @field:JsonProperty("state")
                             @JvmField val state: String? = null,

                             @field:JsonProperty("owner_unique_id")
                             @JvmField val ownerUniqueId: String? = null,

                             @field:JsonProperty("longitude")
                             @JvmField val longitude: Any? = null,

                             @field:JsonProperty("estimated_home_value")
                             @JvmField val estimatedHomeValue: Any? = null,

                             @field:JsonProperty("is_default")
                             @JvmField val isDefault: Boolean? = null,

                             @field:JsonProperty("apt_or_unit")
                             @JvmField val aptOrUnit: Any? = null,

                             @field:JsonProperty("overwrite_avm")
                             @JvmField val overwriteAvm: Int? = null,

                             @field:JsonProperty("purchase_price")
                             @JvmField val purchasePrice: Any? = null,

                             @field:JsonProperty("ignore_mortgage")
                             @JvmField val ignoreMortgage: Boolean? = null,

                             @field:JsonProperty("purchase_date")
                             @JvmField val purchaseDate: Any? = null): Parcelable {
    // Zero reports that the parcel carries no special objects such as file descriptors.
    override fun describeContents(): Int = 0

    // Strings go through writeString, which handles null itself. Each nullable Int or Boolean is
    // written as a presence flag, followed by the value only when one exists.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.streetAddress)
        out.writeString(this.city)
        // writeValue writes a type tag before the value, so the value must be one of the kinds
        // Parcel knows how to marshal.
        out.writeValue(this.latitude)
        out.writeValue(this.valuations)
        out.writeString(this.createdAt)
        out.writeValue(this.valuationSource)
        out.writeString(this.type)
        out.writeString(this.uuid)
        // For equity = 250 this writes 1 then 250. For null it writes only 0, and the reader stops
        // after that single int.
        this.equity?.let { value ->
            out.writeInt(1)
            out.writeInt(value)
        } ?: out.writeInt(0)
        out.writeString(this.zipCode)
        out.writeValue(this.customValuationPrice)
        out.writeValue(this.mortgage)
        out.writeValue(this.customValuationDate)
        out.writeValue(this.details)
        this.id?.let { value ->
            out.writeInt(1)
            out.writeInt(value)
        } ?: out.writeInt(0)
        out.writeString(this.state)
        out.writeString(this.ownerUniqueId)
        out.writeValue(this.longitude)
        out.writeValue(this.estimatedHomeValue)
        // Booleans take a second encoding step: true gives 1,1, false gives 1,0 and null gives 0,
        // which keeps false and null distinct.
        this.isDefault?.let { value ->
            out.writeInt(1)
            out.writeInt(if (value) 1 else 0)
        } ?: out.writeInt(0)
        out.writeValue(this.aptOrUnit)
        this.overwriteAvm?.let { value ->
            out.writeInt(1)
            out.writeInt(value)
        } ?: out.writeInt(0)
        out.writeValue(this.purchasePrice)
        this.ignoreMortgage?.let { value ->
            out.writeInt(1)
            out.writeInt(if (value) 1 else 0)
        } ?: out.writeInt(0)
        out.writeValue(this.purchaseDate)
    }

    // Rebuilds the object by reading the parcel in exactly the order writeToParcel wrote it. The
    // arguments are positional, so they must also follow the constructor's parameter order.
    class Creator : Parcelable.Creator<UpdatedClaimedHomeData> {
        /**
         * Each flag read decides whether a second int is read. A 0 yields null and consumes
         * nothing more; otherwise the next int is the value, and for the Boolean fields it is
         * compared with 0. readValue uses this class's loader to resolve the classes of tagged
         * values.
         */
        override fun createFromParcel(parcel: Parcel): UpdatedClaimedHomeData = UpdatedClaimedHomeData(
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(UpdatedClaimedHomeData::class.java.classLoader),
            parcel.readValue(UpdatedClaimedHomeData::class.java.classLoader),
            parcel.readString(),
            parcel.readValue(UpdatedClaimedHomeData::class.java.classLoader),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            parcel.readValue(UpdatedClaimedHomeData::class.java.classLoader),
            parcel.readValue(UpdatedClaimedHomeData::class.java.classLoader),
            parcel.readValue(UpdatedClaimedHomeData::class.java.classLoader),
            parcel.readValue(UpdatedClaimedHomeData::class.java.classLoader),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(UpdatedClaimedHomeData::class.java.classLoader),
            parcel.readValue(UpdatedClaimedHomeData::class.java.classLoader),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.readValue(UpdatedClaimedHomeData::class.java.classLoader),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readValue(UpdatedClaimedHomeData::class.java.classLoader),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.readValue(UpdatedClaimedHomeData::class.java.classLoader)
        )

        /**
         * Returns an array of the requested size with every slot null, for the framework to fill.
         */
        override fun newArray(size: Int): Array<UpdatedClaimedHomeData?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UpdatedClaimedHomeData> = Creator()
    }
}
