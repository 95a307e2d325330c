/*
 * Maps a JSON response whose data is a list of TasksItem and flattens it into a Parcel and back.
 * The list is written as a presence flag, a size, and then a presence flag before each item's own
 * fields. createFromParcel reads the same sequence, so both sides must stay in step.
 */
package com.jalvivex.jalvivex.response

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty

data class ClaimHomeMaintenanceTaskResponse(

	@field:JsonProperty("data")
	val data: List<TasksItem>? = null
) : Parcelable {
	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		val data = data
		if (data == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			// The reader uses this size to know how many flag-and-item pairs follow.
			dest.writeInt(data.size)
			for (item in data) {
				if (item == null) {
					dest.writeInt(0)
				} else {
					dest.writeInt(1)
					item.writeToParcel(dest, flags)
				}
			}
		}
	}

	companion object CREATOR : Parcelable.Creator<ClaimHomeMaintenanceTaskResponse> {
		override fun createFromParcel(parcel: Parcel): ClaimHomeMaintenanceTaskResponse {
			val hasList = parcel.readInt() != 0
			val list: MutableList<TasksItem?>? = if (!hasList) null else {
				val size = parcel.readInt()
				ArrayList<TasksItem?>(size).apply {
					repeat(size) {
						val hasValue = parcel.readInt() != 0
						// TasksItem's CREATOR consumes exactly the fields that its writeToParcel
						// wrote.
						add(if (hasValue) TasksItem.CREATOR.createFromParcel(parcel) else null)
					}
				}
			}
			return ClaimHomeMaintenanceTaskResponse(list as? List<TasksItem>?)
		}

		override fun newArray(size: Int): Array<ClaimHomeMaintenanceTaskResponse?> {
			return arrayOfNulls(size)
		}
	}
}
