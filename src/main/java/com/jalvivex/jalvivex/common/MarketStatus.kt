/*
 * Three market states, each holding a string equal to its constant name.
 */
package com.jalvivex.jalvivex.common

enum class MarketStatus(@JvmField val status: String) {
    UNKNOWN("UNKNOWN"), HOT("HOT"), COLD("COLD")
}
