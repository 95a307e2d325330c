/*
 * Holds one task record from JSON, with timestamps kept as strings and ids as nullable ints, and
 * moves it through a Parcel. writeToParcel and createFromParcel handle the eleven fields in one
 * fixed order, so adding or moving a field means changing both.
 */
package com.jalvivex.jalvivex.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty

@SuppressLint("ParcelCreator")
data class TasksItem(

	@JsonProperty("completed_at")
	val completedAt: String ?= null,

	@JsonProperty("irrelevant_at")
	val irrelevantAt: String ?= null,

	@JsonProperty("name")
	val name: String ?= null,

	@JsonProperty("created_at")
	val createdAt: String ?= null,

	@JsonProperty("read_at")
	val readAt: String ?= null,

	@JsonProperty("external_id")
	val externalId: String ?= null,

	@JsonProperty("id")
	val id: Int ?= null,

	@JsonProperty("source")
	val source: String ?= null,

	@JsonProperty("rawData")
	val rawData: RawData ?= null,

	@JsonProperty("recurrence_days")
	val recurrenceDays: String ?= null,

	@JsonProperty("property_id")
	val propertyId: Int ?= null
) : Parcelable {

	override fun describeContents(): Int = 0

	override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
		writeString(completedAt)
		writeString(irrelevantAt)
		writeString(name)
		writeString(createdAt)
		writeString(readAt)
		writeString(externalId)
		// Nullable ints get a 0/1 presence flag before the value, since writeInt cannot carry
		// null: a null id writes just 0, while an id of 42 writes 1 then 42.
		if (id == null) {
			writeInt(0)
		} else {
			writeInt(1)
			writeInt(id)
		}
		writeString(source)
		// RawData is flagged the same way and then writes its own fields inline, which
		// RawData.CREATOR reads back from this same position.
		if (rawData == null) {
			writeInt(0)
		} else {
			writeInt(1)
			rawData.writeToParcel(out, flags)
		}
		writeString(recurrenceDays)
		if (propertyId == null) {
			writeInt(0)
		} else {
			writeInt(1)
			writeInt(propertyId)
		}
	}

	companion object CREATOR : Parcelable.Creator<TasksItem> {
		override fun createFromParcel(parcel: Parcel): TasksItem = with(parcel) {
			TasksItem(
				readString(),
				readString(),
				readString(),
				readString(),
				readString(),
				readString(),
				if (readInt() == 0) null else readInt(),
				readString(),
				if (readInt() == 0) null else RawData.CREATOR.createFromParcel(parcel),
				readString(),
				if (readInt() == 0) null else readInt()
			)
		}

		override fun newArray(size: Int): Array<TasksItem?> = arrayOfNulls(size)
	}
}
