/*
 * Maps a JSON object with nullable min and max integers and carries them through a Parcel.
 */
package com.jalvivex.jalvivex.response

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty

data class AvgCost(

	@field:JsonProperty("min")
	val min: Int? = null,

	@field:JsonProperty("max")
	val max: Int? = null
) : Parcelable {
	override fun describeContents(): Int = 0

	override fun writeToParcel(dest: Parcel, flags: Int) {
		// Each field is written as a flag followed by its value, or as a lone 0 flag when null.
		// For example, min=5 and max=null gives 1, 5, 0.
		min?.let { dest.writeInt(1); dest.writeInt(it) } ?: dest.writeInt(0)
		max?.let { dest.writeInt(1); dest.writeInt(it) } ?: dest.writeInt(0)
	}

	companion object CREATOR : Parcelable.Creator<AvgCost> {
		override fun createFromParcel(parcel: Parcel): AvgCost {
			// Reads must follow the write order, min before max.
			val min = if (parcel.readInt() != 0) parcel.readInt() else null
			val max = if (parcel.readInt() != 0) parcel.readInt() else null
			return AvgCost(min, max)
		}

		override fun newArray(size: Int): Array<AvgCost?> = arrayOfNulls(size)
	}
}
