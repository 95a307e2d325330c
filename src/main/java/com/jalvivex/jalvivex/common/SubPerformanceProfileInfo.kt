package com.jalvivex.jalvivex.common

/**
 * One named step of a performance profile and the time it was recorded at.
 */
class SubPerformanceProfileInfo(var name: String, var at: Long)
