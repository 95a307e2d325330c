/*
 * Parcelable pair of listed and sold homes, merged on demand.
 */
package com.jalvivex.jalvivex.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class NearbyHomes(
    val listedHomes : List<SimpleHome>,
    val soldHomes: List<SimpleHome>
) : Parcelable {

    fun getAllHomes() : List<SimpleHome> {
        val baseSortedList = listedHomes.plus(soldHomes)
        // Orders by age, breaking ties by distance; both source lists stay unchanged.
        return baseSortedList.sortedWith(
            compareBy({ it.age }, { it.distance })
        )
    }
}
