/*
 * Carries a task's description, tagline, title and optional average cost, filled from JSON by
 * Jackson through the annotated names and passed between Android components as a Parcelable;
 * writeToParcel and CREATOR must keep the same field order.
 */
package com.jalvivex.jalvivex.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty

@SuppressLint("ParcelCreator")
data class TaskDetails(

	@JsonProperty("description")
	val description: String ?= null,

	@JsonProperty("tagline")
	val tagline: String ?= null,

	@JsonProperty("title")
	val title: String ?= null,

	@JsonProperty("avgCost")
	val avgCost: AvgCost ?= null
) : Parcelable {

	override fun describeContents(): Int = 0

	override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
		writeString(description)
		writeString(tagline)
		writeString(title)
		// A 0/1 int flag comes before the nested object so the reader knows whether to build an
		// AvgCost from the following bytes or leave it null.
		if (avgCost == null) {
			writeInt(0)
		} else {
			writeInt(1)
			avgCost.writeToParcel(out, flags)
		}
	}

	companion object CREATOR : Parcelable.Creator<TaskDetails> {
		override fun createFromParcel(parcel: Parcel): TaskDetails = with(parcel) {
			TaskDetails(
				readString(),
				readString(),
				readString(),
				if (readInt() == 0) null else AvgCost.createFromParcel(parcel)
			)
		}

		override fun newArray(size: Int): Array<TaskDetails?> = arrayOfNulls(size)
	}
}
