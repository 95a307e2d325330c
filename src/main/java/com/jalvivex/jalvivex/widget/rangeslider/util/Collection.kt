/*
 * Float-list helpers for the range slider: one finds the entry nearest a value, the other clamps a
 * position between the entries next to an index.
 */
package com.jalvivex.jalvivex.widget.rangeslider.util

import kotlin.math.abs

internal fun List<Float>.approximate(constraint: Float): Float {
    val size = size
    var value = Float.NaN
    var lastDelta = Float.MAX_VALUE
    for (index in 0 until size) {
        val currentDelta = abs(this[index] - constraint)
        // Because the test uses >=, ties go to the later entry: [1, 3] with constraint 2 returns
        // 3. An empty list returns NaN.
        if (lastDelta >= currentDelta) {
            lastDelta = currentDelta
            value = this[index]
        }
    }
    return value
}

/**
 * With index 0 in [2, 5, 8] and min 0, there is no lower neighbour, so the position is clamped to
 * [0, 5].
 */
internal fun List<Float>.clapped(index: Int, min: Float, max: Float, position: Float): Float {
    val upperBound = getOrNull(index + 1) ?: max
    val lowerBound = getOrNull(index - 1) ?: min

    return position.coerceIn(lowerBound, upperBound)
}
