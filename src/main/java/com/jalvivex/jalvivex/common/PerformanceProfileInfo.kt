/*
 * Holds a named profile and the steps recorded under it, in order.
 */
package com.jalvivex.jalvivex.common

class PerformanceProfileInfo(var name: String) {
    var parts: ArrayList<SubPerformanceProfileInfo> = ArrayList()
}
