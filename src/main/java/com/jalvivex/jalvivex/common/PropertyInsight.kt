/*
 * Describes one property insight, shown as an icon with styled text plus its type, status and
 * market fields, and compares insights by all six fields.
 */
package com.jalvivex.jalvivex.common

import android.text.SpannableStringBuilder

data class PropertyInsight(
    val icon: Int,
    val text: SpannableStringBuilder,
    val isMarketTrend: Boolean = false,
    val marketStatus: MarketStatus = MarketStatus.UNKNOWN,
    val insightType: InsightType,
    val insightStatus: InsightStatus
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PropertyInsight) return false
        
        // Text is compared with its own equals, which is what a generated data class equality
        // would also use.
        return icon == other.icon &&
                text == other.text &&
                isMarketTrend == other.isMarketTrend &&
                marketStatus == other.marketStatus &&
                insightType == other.insightType &&
                insightStatus == other.insightStatus
    }
    
    override fun hashCode(): Int {
        // Combines the same six fields as equals, multiplying by 31 at each step, so equal
        // insights get the same hash.
        var result = icon.hashCode()
        result = 31 * result + text.hashCode()
        result = 31 * result + isMarketTrend.hashCode()
        result = 31 * result + marketStatus.hashCode()
        result = 31 * result + insightType.hashCode()
        result = 31 * result + insightStatus.hashCode()
        return result
    }
}
