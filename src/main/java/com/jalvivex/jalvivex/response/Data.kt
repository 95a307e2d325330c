/*
 * Maps a JSON object of three nullable doubles under the keys FRM-30, FRM-15 and ARM-51, and
 * carries them through a Parcel. Each value is written as a flag, followed by the double when it
 * is present.
 */
package com.jalvivex.jalvivex.response

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty

data class Data(

	@field:JsonProperty("FRM-30")
	val fRM30: Double? = null,

	@field:JsonProperty("FRM-15")
	val fRM15: Double? = null,

	@field:JsonProperty("ARM-51")
	val aRM51: Double? = null
) : Parcelable {
	override fun describeContents(): Int = 0

	override fun writeToParcel(dest: Parcel, flags: Int) {
		// For example, fRM30=6.5 with the other two values null writes 1, 6.5, 0, 0.
		fRM30?.let { dest.writeInt(1); dest.writeDouble(it) } ?: dest.writeInt(0)
		fRM15?.let { dest.writeInt(1); dest.writeDouble(it) } ?: dest.writeInt(0)
		aRM51?.let { dest.writeInt(1); dest.writeDouble(it) } ?: dest.writeInt(0)
	}

	companion object CREATOR : Parcelable.Creator<Data> {
		override fun createFromParcel(parcel: Parcel): Data {
			// The three reads run in the write order, and each reads a double only after a nonzero
			// flag.
			val fRM30 = if (parcel.readInt() != 0) parcel.readDouble() else null
			val fRM15 = if (parcel.readInt() != 0) parcel.readDouble() else null
			val aRM51 = if (parcel.readInt() != 0) parcel.readDouble() else null
			return Data(fRM30, fRM15, aRM51)
		}

		override fun newArray(size: Int): Array<Data?> = arrayOfNulls(size)
	}
}
