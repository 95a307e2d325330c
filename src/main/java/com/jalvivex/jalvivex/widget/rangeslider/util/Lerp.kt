/*
 * Linear interpolation: fraction 0 gives start and 1 gives stop.
 */
package com.jalvivex.jalvivex.widget.rangeslider.util

internal fun lerp(start: Float, stop: Float, fraction: Float): Float {
    return start + (stop - start) * fraction
}
