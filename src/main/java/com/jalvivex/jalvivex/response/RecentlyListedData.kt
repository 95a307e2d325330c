/*
 * Holds summary averages for a set of homes along with the homes themselves, filled from JSON
 * through Jackson and passed between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel form a matched pair: the writer emits fields in a fixed order and the
 * reader consumes them in exactly that order. Adding, removing or reordering a field means
 * changing both together.
 */
package com.jalvivex.jalvivex.response

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty
import com.jalvivex.jalvivex.models.SimpleHome

data class RecentlyListedData(
    val avgBath: Double? = null,
    val avgBed: Double? = null,
    val avgListPrice: Double? = null,
    val avgLotSize: Double? = null,
    val avgSqftTotal: Double? = null,
    val avgTotalMonthlyFee: Double? = null,
    val avgYearBuilt: Double? = null,
    @JsonProperty("listings")
    val listings: List<SimpleHome>? = null
) : Parcelable {

    // Every nullable value is preceded by a presence flag (0 = null, 1 = present).
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // These blocks run in the same field order that createFromParcel reads; any mismatch
        // shifts every later read onto the wrong bytes.
        if (avgBath == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(avgBath)
        }
        if (avgBed == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(avgBed)
        }
        if (avgListPrice == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(avgListPrice)
        }
        if (avgLotSize == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(avgLotSize)
        }
        if (avgSqftTotal == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(avgSqftTotal)
        }
        if (avgTotalMonthlyFee == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(avgTotalMonthlyFee)
        }
        if (avgYearBuilt == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(avgYearBuilt)
        }
        // Listings are written as flag, then count, then each home, so two homes produce 1, 2,
        // home, home; an empty list writes 1, 0 and reads back as an empty list, not as null.
        if (listings == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(listings.size)
            for (home in listings) {
                // writeParcelable stores the home's class name ahead of its data, which lets
                // readParcelable find the right creator on the reading side.
                parcel.writeParcelable(home, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RecentlyListedData> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): RecentlyListedData {
            // Only a flag of exactly 0 means null; any other value is taken as present, and a
            // double is read next.
            val avgBath = if (parcel.readInt() == 0) null else parcel.readDouble()
            val avgBed = if (parcel.readInt() == 0) null else parcel.readDouble()
            val avgListPrice = if (parcel.readInt() == 0) null else parcel.readDouble()
            val avgLotSize = if (parcel.readInt() == 0) null else parcel.readDouble()
            val avgSqftTotal = if (parcel.readInt() == 0) null else parcel.readDouble()
            val avgTotalMonthlyFee = if (parcel.readInt() == 0) null else parcel.readDouble()
            val avgYearBuilt = if (parcel.readInt() == 0) null else parcel.readDouble()
            // readParcelable returns a nullable value, so the list is built with nullable elements
            // and cast to List<SimpleHome> at the end, which is why the unchecked-cast warning is
            // suppressed.
            var listings: ArrayList<SimpleHome?>? = null
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                val list = ArrayList<SimpleHome?>(size)
                for (i in 0 until size) {
                    // The class loader that loaded this class is used to resolve the home class
                    // named in the parcel.
                    list.add(parcel.readParcelable(RecentlyListedData::class.java.classLoader))
                }
                listings = list
            }
            return RecentlyListedData(
                avgBath,
                avgBed,
                avgListPrice,
                avgLotSize,
                avgSqftTotal,
                avgTotalMonthlyFee,
                avgYearBuilt,
                listings as List<SimpleHome>?
            )
        }

        override fun newArray(size: Int): Array<RecentlyListedData?> {
            return arrayOfNulls(size)
        }
    }
}
