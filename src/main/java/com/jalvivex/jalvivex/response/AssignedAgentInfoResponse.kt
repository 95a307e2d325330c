/*
 * Maps a JSON response holding a list of AgentInfo and a ResponseStatus, and flattens it into an
 * Android Parcel and back. writeToParcel writes a list-present flag, the size, a presence flag
 * before each item and then the status. createFromParcel reads these values in the same order, so
 * the two methods must change together.
 */
package com.jalvivex.jalvivex.response

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty
import com.jalvivex.jalvivex.models.AgentInfo
import kotlinx.parcelize.parcelableCreator

data class AssignedAgentInfoResponse(

	@field:JsonProperty("data")
	val data: List<AgentInfo>? = null,

	@field:JsonProperty("status")
	val status: ResponseStatus? = null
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
			// For example, two agents are written as 1, 2, 1, agent, 1, agent, followed by the
			// status.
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
		dest.writeParcelable(status, flags)
	}

	companion object CREATOR : Parcelable.Creator<AssignedAgentInfoResponse> {
		override fun createFromParcel(parcel: Parcel): AssignedAgentInfoResponse {
			val hasList = parcel.readInt() != 0
			val list: MutableList<AgentInfo?>? = if (!hasList) null else {
				val size = parcel.readInt()
				ArrayList<AgentInfo?>(size).apply {
					repeat(size) {
						val hasValue = parcel.readInt() != 0
						// The item's own creator reads its fields, so the per-item layout is
						// defined by AgentInfo.
						add(if (hasValue) parcelableCreator<AgentInfo>().createFromParcel(parcel) else null)
					}
				}
			}
			// writeParcelable stored the class name or a null marker, and this class's loader
			// resolves that name back to ResponseStatus.
			val status = parcel.readParcelable<ResponseStatus>(AssignedAgentInfoResponse::class.java.classLoader)
			return AssignedAgentInfoResponse(
				list as? List<AgentInfo>?,
				status
			)
		}

		override fun newArray(size: Int): Array<AssignedAgentInfoResponse?> {
			return arrayOfNulls(size)
		}
	}
}
