/*
 * A plain enum of eight insight constants, with no fields or behavior.
 */
package com.jalvivex.jalvivex.common

enum class InsightType {
    MARKET_TREND, VALUE, VALUE_SQFT, BEDS, BATHS, HOME_SIZE, LOT_SIZE, YEAR_BUILT
}
