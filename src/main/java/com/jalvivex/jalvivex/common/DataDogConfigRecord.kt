/*
 * Holds the RUM and Session Replay sampling rates parsed from split config.
 */
package com.jalvivex.jalvivex.common

data class DataDogConfigRecord (
    val samplingRate: Float = 1.0f,
    val sessionReplaySamplingRate: Float = 1.0f,
)
