/*
 * Turns a home's details and nearby-listing averages into short comparison insights for display.
 * Each generator reads one figure from DataItem and the matching average from
 * NearbyHomesRecentlyListedResponse. It classifies the gap as SIMILAR, POSITIVE or NEGATIVE and
 * returns a PropertyInsight with an icon and styled text, or null when data is missing or anything
 * throws. isSimple picks either a full sentence in secondaryColor with a bold phrase or a short
 * tag in positiveColor or negativeColor. generatePropertyInsights runs the generators in a fixed
 * order and drops nulls. calculateMarketStatus works separately on trend series, and
 * checkHighlightHome on single nearby listings.
 */
package com.jalvivex.jalvivex.common

import android.graphics.Color
import android.text.SpannableStringBuilder
import androidx.core.text.bold
import androidx.core.text.color
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.models.DppObject
import com.jalvivex.jalvivex.models.SimpleHome
import com.jalvivex.jalvivex.response.DataItem
import com.jalvivex.jalvivex.response.MarketTrendsResponse
import com.jalvivex.jalvivex.response.NearbyHomesRecentlyListedResponse
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Holds no mutable state. Apart from the three color fields, every function works only on its
 * arguments, so the generators can be called individually and in any order.
 */
object HomeownerPropertyInsightsUtils {

    @JvmField
    val secondaryColor = Color.parseColor("#BCD9DC")
    /**
     * Used only in simple mode, for tags whose status is SIMILAR or POSITIVE.
     */
    @JvmField
    val positiveColor = Color.parseColor("#0E6959")
    /**
     * Used only in simple mode, for tags whose status is NEGATIVE.
     */
    @JvmField
    val negativeColor = Color.parseColor("#38003E")

    /**
     * Calculate the percentage difference between two values.
     */
    fun calcPercentDifference(
        subjectNumber: Double,
        avgHomesNumber: Double
    ): Double {
        // Symmetric difference: the gap is divided by the mean of the two values rather than by
        // either one, so swapping the arguments gives the same result. Example: 2400 and 2000 give
        // 400 / 2200 * 100 ≈ 18.18. If both inputs are 0 the result is NaN, and NaN fails every <=
        // threshold test below.
        return abs(subjectNumber - avgHomesNumber) / ((subjectNumber + avgHomesNumber) / 2) * 100
    }

    /**
     * Compares a nearby home with the subject home and returns a highlight label for it,
     * or null when nothing stands out.
     */
    fun checkHighlightHome(
        subjectHome: DppObject?,
        nearbyHome: SimpleHome
    ): String? {

        val distance = nearbyHome.distanceValue

        // If the nearby home is at most 0.15 away from the subject home.
        val closeDistance = 0.15

        // The close-by test runs first. A listing within 0.15 therefore gets this label even when
        // it shares the subject's address or matches it on every other measure.
        if (distance.toDouble() <= closeDistance) {
            return "This home is very close by"
        }

        // If the nearby home has the same address as the subject home.
        if (nearbyHome.address == subjectHome?.address) {
            // Reached only when the distance is over 0.15.
            return "This home is in your building"
        }

        // If they both have the same property type
        val samePropertyType = nearbyHome.propertyType == subjectHome?.propertyType

        // If they both have the same amount of beds.
        val sameBeds = subjectHome != null && nearbyHome.bedRaw == subjectHome.bedRaw

        // If they both have the same amount of baths.
        val sameBaths = nearbyHome.bath == subjectHome?.bath

        // If the nearby home has the sqft within 30% of the subject home.
        val sqftpercentDiffMax = 30

        // If the nearby home is at most 1 away from the subject home.
        val distandToCheck = 1
        // Because the 0.15 case has already returned, this covers distances above 0.15 up to and
        // including 1.
        val similarDistance = distance.toDouble() <= distandToCheck

        // && evaluates left to right and stops at the first false. calcPercentDifference therefore
        // only runs once the four earlier checks hold, and since sameBeds is false for a null
        // subjectHome, subjectHome is non-null whenever that call is reached. Example: square
        // footages of 1100 and 1000 give 100 / 1050 * 100 ≈ 9.5, which is within the 30 limit.
        if (samePropertyType && sameBeds &&
            sameBaths &&
            similarDistance &&
            calcPercentDifference(
                nearbyHome.sqftTotalRaw.toDouble(),
                subjectHome?.sqftTotalRaw!!.toDouble()
            ) <= sqftpercentDiffMax
        ) {
            return "This home is very similar to yours"
        }

        // Null means no label: the home is farther than 0.15, does not share the address, and
        // fails at least one similarity test.
        return null
    }

    /**
     * Generate bath count insight
     */
    fun generateBathInsight(
        avgHomesData: NearbyHomesRecentlyListedResponse,
        subjectHomeData: DataItem,
        isSimple: Boolean
    ): PropertyInsight? {
        // Each generator wraps its work in try/catch and turns any exception into null, such as a
        // failed number parse or roundToInt on NaN. One bad field therefore drops only that
        // insight, not the whole list.
        try {
            val avgBaths = avgHomesData.data?.avgBath
            // A missing or zero average leaves nothing to compare against, so no insight is
            // produced in either mode.
            if (avgBaths == null || avgBaths == 0.0) return null

            // roundToInt rounds halves upward, so an average of 2.5 baths compares as 3 and 2.4
            // compares as 2.
            val avgBathsRounded = avgBaths.roundToInt()
            
            // Unlike home size, year built and value, a missing bath count gives null in both
            // modes rather than an average-only sentence.
            if (subjectHomeData.details.bathrooms == null || subjectHomeData.details.bathrooms == 0) return null
            val subjectBaths = subjectHomeData.details.bathrooms.toString().toDouble().toInt()
            
            // Both sides are whole numbers by now. Example: an average of 2.4 rounds to 2, and a
            // subject with 3 baths gives a difference of 1.
            val bathDiff = abs(avgBathsRounded - subjectBaths)

            // These three vals are assigned once in each branch below. Kotlin requires every path
            // to assign all three before the PropertyInsight is built, so any new branch must set
            // each of them.
            val icon: Int
            val status: InsightStatus
            val inlineText: SpannableStringBuilder

            if (bathDiff == 0) {
                status = InsightStatus.SIMILAR
                if (!isSimple) {
                    icon = R.drawable.ic_insight_toilet
                    inlineText = SpannableStringBuilder().apply {
                        color(secondaryColor) { append("Your home has a") }
                        bold { append(" similar amount of bathrooms") }
                        color(secondaryColor) { append(" as nearby homes.") }
                    }
                } else {
                    icon = R.drawable.ic_insight_bed
                    inlineText = SpannableStringBuilder().apply {
                        color(positiveColor) { append("Similar to nearby homes") }
                    }
                }
            } else {
                val diffString = bathDiff.toString()
                // If the subject is above the rounded average, the words are 'more' and 'above'
                // and the status is POSITIVE; otherwise 'fewer', 'below' and NEGATIVE. Example: 3
                // baths against an average of 2 reads '1 bathroom more' in detailed mode and '1 Ba
                // above avg' in simple mode.
                val moreOrLess = if (subjectBaths > avgBathsRounded) "more" else "fewer"
                val aboveOrBelow = if (subjectBaths > avgBathsRounded) "above" else "below"
                // Singular only for a difference of exactly 1. The simple tag keeps 'Ba' whatever
                // the count.
                val word = if (bathDiff > 1) "bathrooms" else "bathroom"

                val isPositive = subjectBaths > avgBathsRounded
                status = if (isPositive) InsightStatus.POSITIVE else InsightStatus.NEGATIVE
                icon = R.drawable.ic_insight_toilet

                if (!isSimple) {
                    inlineText = SpannableStringBuilder().apply {
                        color(secondaryColor) { append("Your home has") }
                        bold { append(" $diffString $word $moreOrLess") }
                        color(secondaryColor) { append(" than nearby homes.") }
                    }
                } else {
                    val textColor = if (isPositive) positiveColor else negativeColor
                    inlineText = SpannableStringBuilder().apply {
                        color(textColor) { append("$diffString Ba $aboveOrBelow avg") }
                    }
                }
            }

            return PropertyInsight(
                icon = icon,
                text = inlineText,
                insightType = InsightType.BATHS,
                insightStatus = status
            )
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Generate bed count insight
     */
    fun generateBedInsight(
        avgHomesData: NearbyHomesRecentlyListedResponse,
        subjectHomeData: DataItem,
        isSimple: Boolean
    ): PropertyInsight? {
        try {
            val avgBeds = avgHomesData.data?.avgBed
            if (avgBeds == null || avgBeds == 0.0) return null

            // Same rounding and truncation as the bath insight: an average of 3.6 beds compares as
            // 4, and the subject count is cut to a whole number.
            val avgBedsRounded = avgBeds.roundToInt()
            
            if (subjectHomeData.details.bedrooms == null || subjectHomeData.details.bedrooms == 0) return null
            val subjectBeds = subjectHomeData.details.bedrooms.toString().toDouble().toInt()
            
            // Example: an average of 3.6 rounds to 4. A subject with 2 beds gives a difference of
            // 2, status NEGATIVE, detailed text '2 bedrooms fewer' and simple tag '2 Bds below
            // avg'.
            val bedDiff = abs(avgBedsRounded - subjectBeds)

            val icon: Int
            val status: InsightStatus
            val inlineText: SpannableStringBuilder

            if (bedDiff == 0) {
                icon = R.drawable.ic_insight_bed
                status = InsightStatus.SIMILAR
                if (!isSimple) {
                    inlineText = SpannableStringBuilder().apply {
                        color(secondaryColor) { append("Your home has a") }
                        bold { append(" similar amount of bedrooms") }
                        color(secondaryColor) { append(" as nearby homes.") }
                    }
                } else {
                    inlineText = SpannableStringBuilder().apply {
                        color(positiveColor) { append("Similar to nearby homes") }
                    }
                }
            } else {
                val diffString = bedDiff.toString()
                val moreOrLess = if (subjectBeds > avgBedsRounded) "more" else "fewer"
                val aboveOrBelow = if (subjectBeds > avgBedsRounded) "above" else "below"
                val word = if (bedDiff > 1) "bedrooms" else "bedroom"
                // Unlike the bath tag, the simple unit follows the count: 'Bd' for 1 and 'Bds' for
                // more.
                val unit = if (bedDiff > 1) "Bds" else "Bd"

                val isPositive = subjectBeds > avgBedsRounded
                status = if (isPositive) InsightStatus.POSITIVE else InsightStatus.NEGATIVE
                icon = R.drawable.ic_insight_bed

                if (!isSimple) {
                    inlineText = SpannableStringBuilder().apply {
                        color(secondaryColor) { append("Your home has") }
                        bold { append(" $diffString $word $moreOrLess") }
                        color(secondaryColor) { append(" than nearby homes.") }
                    }
                } else {
                    val textColor = if (isPositive) positiveColor else negativeColor
                    inlineText = SpannableStringBuilder().apply {
                        color(textColor) { append("$diffString $unit $aboveOrBelow avg") }
                    }
                }
            }

            return PropertyInsight(
                icon = icon,
                text = inlineText,
                insightType = InsightType.BEDS,
                insightStatus = status
            )
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Generate home size insight
     */
    fun generateHomeSizeInsight(
        avgHomesData: NearbyHomesRecentlyListedResponse,
        subjectHomeData: DataItem,
        isSimple: Boolean
    ): PropertyInsight? {
        try {
            val avgHomeSize = avgHomesData.data?.avgSqftTotal
            if (avgHomeSize == null || avgHomeSize == 0.0) return null

            val avgHomeSizeRounded = avgHomeSize.roundToInt()
            
            // With no subject size, detailed mode still shows the area average as a SIMILAR
            // insight, while simple mode returns null. NumberFormat with Locale.US adds comma
            // grouping, so 1850 prints as 1,850.
            if (subjectHomeData.details.homeSqFt == null || subjectHomeData.details.homeSqFt == 0) {
                if (!isSimple) {
                    return PropertyInsight(
                        icon = R.drawable.ic_insight_house,
                        text = SpannableStringBuilder().apply {
                            color(secondaryColor) { append("The average home size in your area is ") }
                            bold { append(NumberFormat.getInstance(Locale.US).format(avgHomeSizeRounded) + " sqft") }
                            color(secondaryColor) { append(".") }
                        },
                        insightType = InsightType.HOME_SIZE,
                        insightStatus = InsightStatus.SIMILAR
                    )
                }
                return null
            }
            
            val subjectHomeSize = subjectHomeData.details.homeSqFt.toString().toDouble().toInt()

            // The direction comes from comparing whole numbers, while the size of the gap comes
            // from calcPercentDifference. A subject equal to the rounded average counts as not
            // larger, but its 0% gap always lands in the similar branch.
            val isLarger = subjectHomeSize > avgHomeSizeRounded
            val largerOrSmaller = if (isLarger) "larger" else "smaller"
            val aboveOrBelow = if (isLarger) "above" else "below"

            // Example: a 2000 sqft subject against a 1900 average gives 100 / 1950 * 100 ≈ 5.13.
            // That is over the 5.0 threshold, so it reads '5% larger interior' even though the
            // printed figure rounds to 5.
            val homeSizeDiffPercent = calcPercentDifference(
                subjectHomeSize.toDouble(),
                avgHomeSizeRounded.toDouble()
            )

            // %.0f rounds to a whole percent for display only; the threshold test uses the
            // unrounded value.
            val diffPercentString = "%.0f".format(homeSizeDiffPercent)
            
            // The threshold is inclusive: a gap of exactly 5.0 percent still counts as SIMILAR.
            val similarThreshold = 5.0

            val icon: Int
            val status: InsightStatus
            val inlineText: SpannableStringBuilder

            if (homeSizeDiffPercent <= similarThreshold) {
                icon = R.drawable.ic_insight_house
                status = InsightStatus.SIMILAR
                if (!isSimple) {
                    inlineText = SpannableStringBuilder().apply {
                        color(secondaryColor) { append("Your home has a") }
                        bold { append(" similar interior") }
                        color(secondaryColor) { append(" than nearby homes.") }
                    }
                } else {
                    inlineText = SpannableStringBuilder().apply {
                        color(positiveColor) { append("Similar to nearby homes") }
                    }
                }
            } else {
                status = if (isLarger) InsightStatus.POSITIVE else InsightStatus.NEGATIVE

                if (!isSimple) {
                    icon = R.drawable.ic_insight_house
                    inlineText = SpannableStringBuilder().apply {
                        color(secondaryColor) { append("Your home has") }
                        bold { append(" $diffPercentString% $largerOrSmaller interior") }
                        color(secondaryColor) { append(" than nearby homes.") }
                    }
                } else {
                    icon = R.drawable.ic_insight_toilet
                    val textColor = if (isLarger) positiveColor else negativeColor
                    inlineText = SpannableStringBuilder().apply {
                        color(textColor) { append("~$diffPercentString% $aboveOrBelow avg") }
                    }
                }
            }

            return PropertyInsight(
                icon = icon,
                text = inlineText,
                insightType = InsightType.HOME_SIZE,
                insightStatus = status
            )
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Generate the year built insight
     */
    fun generateYearBuiltInsight(
        avgHomesData: NearbyHomesRecentlyListedResponse,
        subjectHomeData: DataItem,
        isSimple: Boolean
    ): PropertyInsight? {
        try {
            val avgYearBuilt = avgHomesData.data?.avgYearBuilt
            if (avgYearBuilt == null || avgYearBuilt == 0.0) return null

            val avgYearBuiltRounded = avgYearBuilt.roundToInt()
            
            // As with home size, a missing year gives an average-only sentence in detailed mode
            // and null in simple mode.
            if (subjectHomeData.details.yearBuilt == null || subjectHomeData.details.yearBuilt == 0) {
                if (!isSimple) {
                    return PropertyInsight(
                        icon = R.drawable.ic_insight_house_heart,
                        text = SpannableStringBuilder().apply {
                            color(secondaryColor) { append("The average home in your area was built in") }
                            bold { append(" $avgYearBuiltRounded") }
                            color(secondaryColor) { append(".") }
                        },
                        insightType = InsightType.YEAR_BUILT,
                        insightStatus = InsightStatus.SIMILAR
                    )
                }
                return null
            }
            val subjectYearBuilt = subjectHomeData.details.yearBuilt.toString().toDouble().toInt()
            
            // There is no tolerance here: any gap of a year or more is POSITIVE when the home is
            // newer and NEGATIVE when older. Example: an average of 1987.6 rounds to 1988, so a
            // home built in 1975 is 13 years older and shows '13 yrs older than avg' in simple
            // mode.
            val yearBuiltDiff = abs(avgYearBuiltRounded - subjectYearBuilt)

            val icon: Int
            val status: InsightStatus
            val inlineText: SpannableStringBuilder

            if (yearBuiltDiff == 0) {
                status = InsightStatus.SIMILAR
                if (!isSimple) {
                    icon = R.drawable.ic_insight_house_heart
                    inlineText = SpannableStringBuilder().apply {
                        color(secondaryColor) { append("Your home has been built") }
                        bold { append(" around the same time") }
                        color(secondaryColor) { append(" as the average home nearby.") }
                    }
                } else {
                    icon = R.drawable.ic_insight_tree
                    inlineText = SpannableStringBuilder().apply {
                        color(positiveColor) { append("Similar to nearby homes") }
                    }
                }
            } else {
                val diffString = yearBuiltDiff.toString()
                val newerOrOlder = if (subjectYearBuilt > avgYearBuiltRounded) "newer" else "older"
                val word = if (yearBuiltDiff > 1) "years" else "year"
                // Singular 'y' and 'year' are used only for a one-year gap.
                val unit = if (yearBuiltDiff > 1) "yrs" else "y"

                val isPositive = subjectYearBuilt > avgYearBuiltRounded
                status = if (isPositive) InsightStatus.POSITIVE else InsightStatus.NEGATIVE

                if (!isSimple) {
                    icon = R.drawable.ic_insight_house_heart
                    inlineText = SpannableStringBuilder().apply {
                        color(secondaryColor) { append("Built in") }
                        bold { append(" $subjectYearBuilt") }
                        color(secondaryColor) { append(", your home is") }
                        bold { append(" $diffString $word $newerOrOlder") }
                        color(secondaryColor) { append(" than the average home nearby.") }
                    }
                } else {
                    icon = R.drawable.ic_insight_tree
                    val textColor = if (isPositive) positiveColor else negativeColor
                    inlineText = SpannableStringBuilder().apply {
                        color(textColor) { append("$diffString $unit $newerOrOlder than avg") }
                    }
                }
            }

            return PropertyInsight(
                icon = icon,
                text = inlineText,
                insightType = InsightType.YEAR_BUILT,
                insightStatus = status
            )
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Generate the lot size insight
     */
    fun generateLotSizeInsight(
        avgHomesData: NearbyHomesRecentlyListedResponse,
        subjectHomeData: DataItem,
        isSimple: Boolean
    ): PropertyInsight? {
        try {
            val avgLotSize = avgHomesData.data?.avgLotSize
            if (avgLotSize == null || avgLotSize == 0.0) return null

            val avgLotSizeRounded = avgLotSize.roundToInt()
            
            // A missing lot size returns null in both modes. There is no average-only fallback
            // here as there is for home size.
            if (subjectHomeData.details.lotSqFt == null || subjectHomeData.details.lotSqFt == 0) return null
            val subjectLotSize = subjectHomeData.details.lotSqFt.toString().toDouble().toInt()

            val isLarger = subjectLotSize > avgLotSizeRounded
            val largerOrSmaller = if (isLarger) "larger" else "smaller"
            val aboveOrBelow = if (isLarger) "above" else "below"

            // Example: a 6000 sqft lot against an 8000 average gives 2000 / 7000 * 100 ≈ 28.6.
            // That is NEGATIVE, reading '29% smaller' in detailed text and '~29% below avg' in
            // simple mode.
            val lotDiffPercent = calcPercentDifference(
                subjectLotSize.toDouble(),
                avgLotSizeRounded.toDouble()
            )
            val lotDiffPercentString = "%.0f".format(lotDiffPercent)
            
            val similarThreshold = 5.0

            val icon: Int
            val status: InsightStatus
            val inlineText: SpannableStringBuilder

            if (lotDiffPercent <= similarThreshold) {
                icon = R.drawable.ic_insight_tree
                status = InsightStatus.SIMILAR
                if (!isSimple) {
                    inlineText = SpannableStringBuilder().apply {
                        color(secondaryColor) { append("At") }
                        // Detailed sentences lead with the subject's own lot size, grouped by
                        // NumberFormat, so 6000 prints as 6,000.
                        bold { append(" ${NumberFormat.getInstance(Locale.US).format(subjectLotSize)} sqft") }
                        color(secondaryColor) { append(", your home’s lot size is") }
                        bold { append(" around the same size") }
                        color(secondaryColor) { append(" as nearby homes.") }
                    }
                } else {
                    inlineText = SpannableStringBuilder().apply {
                        color(positiveColor) { append("Similar to nearby homes") }
                    }
                }
            } else {
                status = if (isLarger) InsightStatus.POSITIVE else InsightStatus.NEGATIVE
                icon = R.drawable.ic_insight_tree

                if (!isSimple) {
                    inlineText = SpannableStringBuilder().apply {
                        color(secondaryColor) { append("At") }
                        bold { append(" ${NumberFormat.getInstance(Locale.US).format(subjectLotSize)} sqft") }
                        color(secondaryColor) { append(", your home's lot size is ") }
                        bold { append("$lotDiffPercentString% $largerOrSmaller") }
                        color(secondaryColor) { append(" than nearby homes.") }
                    }
                } else {
                    val textColor = if (isLarger) positiveColor else negativeColor
                    inlineText = SpannableStringBuilder().apply {
                        color(textColor) { append("~$lotDiffPercentString% $aboveOrBelow avg") }
                    }
                }
            }

            return PropertyInsight(
                icon = icon,
                text = inlineText,
                insightType = InsightType.LOT_SIZE,
                insightStatus = status
            )
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Generate the marketTrend insight
     */
    fun generateMarketTrendInsight(
        trendType: MarketStatus?
    ): PropertyInsight? {
        // Only HOT and COLD produce an insight; any other value, including null, falls through to
        // the null return. These insights set isMarketTrend and carry the status they were given,
        // and they take no isSimple flag.
        try {
            if (trendType == MarketStatus.HOT) {
                return PropertyInsight(
                    icon = R.drawable.ic_market_hot,
                    text = SpannableStringBuilder().apply {
                        color(secondaryColor) { append("The real estate market in your neighborhood") }
                        bold { append(" is heating up") }
                    },
                    isMarketTrend = true,
                    marketStatus = trendType,
                    insightType = InsightType.MARKET_TREND,
                    insightStatus = InsightStatus.POSITIVE
                )
            } else if (trendType == MarketStatus.COLD) {
                return PropertyInsight(
                    icon = R.drawable.ic_market_cold,
                    text = SpannableStringBuilder().apply {
                        color(secondaryColor) { append("The real estate market in your neighborhood") }
                        bold { append(" is cooling down") }
                    },
                    isMarketTrend = true,
                    marketStatus = trendType,
                    insightType = InsightType.MARKET_TREND,
                    insightStatus = InsightStatus.POSITIVE
                )
            }

            return null
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Generate the similar value insight
     */
    fun generateValueInsight(
        avgHomesData: NearbyHomesRecentlyListedResponse,
        subjectHomeData: DataItem,
        isSimple: Boolean
    ): PropertyInsight? {
        try {
            val value = avgHomesData.data?.avgListPrice
            if (value == null || value == 0.0) return null
            val avgHomeValue = value.roundToInt()
            
            // A missing or zero estimate gives an average-list-price sentence in detailed mode and
            // null in simple mode. The rounded average is handed to Utils.getUnitPriceWithDollar
            // as a plain digit string.
            if (subjectHomeData.estimatedHomeValue == null || subjectHomeData.estimatedHomeValue == 0) {
                 if (!isSimple) {
                    val formattedAvgValue = Utils.getUnitPriceWithDollar(avgHomeValue.toString())
                    return PropertyInsight(
                        icon = R.drawable.ic_insight_money_grow,
                        text = SpannableStringBuilder().apply {
                            color(secondaryColor) { append("The average list price in this area is") }
                            bold { append(" $formattedAvgValue") }
                            color(secondaryColor) { append(".") }
                        },
                        insightType = InsightType.VALUE,
                        insightStatus = InsightStatus.SIMILAR
                    )
                 }
                return null
            }
            val subjectHomeValue = subjectHomeData.estimatedHomeValue.toString().toDouble().toInt()

            // A subject equal to the rounded average counts as 'less'. That case always falls
            // inside the similar threshold, so the word is never shown for it.
            val isBetter = subjectHomeValue > avgHomeValue
            val betterOrWorse = if (isBetter) "more" else "less"

            // Example: an estimate of 450000 against an average list price of 400000 gives 50000 /
            // 425000 * 100 ≈ 11.8, so detailed text reads '12% more valuable'. An estimate of
            // 420000 against the same average gives about 4.9 and is SIMILAR.
            val homeValueDiffPercent = calcPercentDifference(
                subjectHomeValue.toDouble(),
                avgHomeValue.toDouble()
            )
            val diffPercentString = "%.0f".format(homeValueDiffPercent)
            // The simple tag shows a money gap rather than a percentage. The absolute difference
            // is taken on whole numbers and passed as a digit string, so the 450000 example above
            // passes '50000'.
            val diffAmountString =
                Utils.getUnitPriceWithDollar(
                    abs(
                        subjectHomeValue - avgHomeValue
                    ).toString()
                )
            val similarThreshold = 5.0

            val icon: Int
            val status: InsightStatus
            val inlineText: SpannableStringBuilder

            if (homeValueDiffPercent <= similarThreshold) {
                icon = R.drawable.ic_insight_money_grow
                status = InsightStatus.SIMILAR
                if (!isSimple) {
                    inlineText = SpannableStringBuilder().apply {
                        color(secondaryColor) { append("Your home is") }
                        bold { append(" around the same value") }
                        color(secondaryColor) { append(" as similar nearby homes for sale.") }
                    }
                } else {
                    inlineText = SpannableStringBuilder().apply {
                        color(positiveColor) { append("Similar to nearby homes") }
                    }
                }
            } else {
                status = if (isBetter) InsightStatus.POSITIVE else InsightStatus.NEGATIVE
                icon = R.drawable.ic_insight_money_grow

                if (!isSimple) {
                    inlineText = SpannableStringBuilder().apply {
                        color(secondaryColor) { append("Your home is") }
                        bold { append(" $diffPercentString% $betterOrWorse valuable") }
                        color(secondaryColor) { append(" than similar nearby homes for sale.") }
                    }
                } else {
                    val textColor = if (isBetter) positiveColor else negativeColor
                    inlineText = SpannableStringBuilder().apply {
                        color(textColor) { append("~$diffAmountString $betterOrWorse than avg") }
                    }
                }
            }

            return PropertyInsight(
                icon = icon,
                text = inlineText,
                insightType = InsightType.VALUE,
                insightStatus = status
            )
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Generate the similar value per square foot insight (detailed)
     */
    fun generateValueSqftInsight(
        avgHomesData: NearbyHomesRecentlyListedResponse,
        subjectHomeData: DataItem
    ): PropertyInsight? {
        try {
            val avgListPrice = avgHomesData.data?.avgListPrice
            val avgSqftTotal = avgHomesData.data?.avgSqftTotal
            
            // All four figures are required, and any missing or zero one returns null. This
            // generator takes no isSimple flag, so it always produces full sentences.
            if (avgListPrice == null || avgListPrice == 0.0 || 
                avgSqftTotal == null || avgSqftTotal == 0.0 ||
                subjectHomeData.estimatedHomeValue == null || subjectHomeData.estimatedHomeValue == 0 ||
                subjectHomeData.details.homeSqFt == null || subjectHomeData.details.homeSqFt == 0) {
                return null
            }

            // Both per-sqft figures use integer division and are truncated. Example: 400000 / 2000
            // = 200 for the area and 450000 / 1800 = 250 for the subject, giving 50 / 225 * 100 ≈
            // 22.2, shown as '22% more'. An average area below 0.5 rounds to 0, the division
            // throws ArithmeticException, and the catch returns null.
            val avgHomeValueSqft = avgListPrice.roundToInt() / avgSqftTotal.roundToInt()
            
            val subjectHomeValue = subjectHomeData.estimatedHomeValue.toString().toDouble().toInt()
            val subjectSqft = subjectHomeData.details.homeSqFt.toString().toDouble().toInt()
            // A subject size under 1 is truncated to 0 by toInt and ends the same way: the
            // division throws and the catch returns null.
            val subjectHomeValueSqft = subjectHomeValue / subjectSqft
            
            val isBetter = subjectHomeValueSqft > avgHomeValueSqft
            val betterOrWorse = if (isBetter) "more" else "less"

            val homeValueSqftDiffPercent = calcPercentDifference(
                subjectHomeValueSqft.toDouble(),
                avgHomeValueSqft.toDouble()
            )
            val diffPercentString = "%.0f".format(homeValueSqftDiffPercent)
            
            val similarThreshold = 5.0

            val icon: Int
            val status: InsightStatus
            val inlineText: SpannableStringBuilder

            if (homeValueSqftDiffPercent <= similarThreshold) {
                icon = R.drawable.ic_insight_sqft_money
                status = InsightStatus.SIMILAR
                inlineText = SpannableStringBuilder().apply {
                    color(secondaryColor) { append("Your home's value per square feet") }
                    bold { append(" is similar") }
                    color(secondaryColor) { append(" compared to nearby homes.") }
                }
            } else {
                status = if (isBetter) InsightStatus.POSITIVE else InsightStatus.NEGATIVE
                icon = R.drawable.ic_insight_sqft_money

                inlineText = SpannableStringBuilder().apply {
                    color(secondaryColor) { append("Your home's value per square feet is") }
                    bold { append(" $diffPercentString% $betterOrWorse") }
                    color(secondaryColor) { append(" than nearby homes.") }
                }
            }

            return PropertyInsight(
                icon = icon,
                text = inlineText,
                insightType = InsightType.VALUE_SQFT,
                insightStatus = status
            )
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Works out the market status from the change between the last two trend values.
     */
    fun calculateMarketStatus(
        response: MarketTrendsResponse,
        selectedSubCategory: Long
    ): MarketStatus {
        // Every exception, including the casts below, ends in UNKNOWN, so callers always receive a
        // status.
        try {
            if (response.isEmpty()){
                return MarketStatus.UNKNOWN
            }
            // Check for the minimum data required to calculate
            val dataItems = response["currentData"] as ArrayList<LinkedHashMap<String, Any>>
            // At least two points are needed to take a difference, and size <= 1 already covers
            // the empty list. If currentData is absent or is not an ArrayList, the cast above
            // throws and the catch returns UNKNOWN.
            if (dataItems.isEmpty() || dataItems.size <= 1) {
                return MarketStatus.UNKNOWN
            }

            // Extract the current and previous values
            val currentValue = dataItems.lastOrNull()?.get("dataOfSpecificMetric") as Int

            // dropLast(1).lastOrNull() picks the second-to-last entry. Each metric value must be
            // stored as an Int: a missing key or another numeric type makes the cast throw, which
            // gives UNKNOWN.
            val previousValue =
                dataItems.dropLast(1).lastOrNull()?.get("dataOfSpecificMetric") as Int

            // Calculate the change between the last two values
            val change = currentValue - previousValue
            
            // Example: a previous value of 120 and a current value of 135 give a change of 15.
            // That is HOT under 524311L and COLD under the other two codes. A change of 0, or any
            // other code, gives UNKNOWN.
            return when (selectedSubCategory) {
                524311L -> { // A rise means a hot market
                    if (change > 0) MarketStatus.HOT else if (change < 0) MarketStatus.COLD else MarketStatus.UNKNOWN
                }
                524312L -> { // A rise means a cold market
                    if (change < 0) MarketStatus.HOT else if (change > 0) MarketStatus.COLD else MarketStatus.UNKNOWN
                }
                524313L -> { // A rise means a cold market
                    if (change < 0) MarketStatus.HOT else if (change > 0) MarketStatus.COLD else MarketStatus.UNKNOWN
                }
                else -> MarketStatus.UNKNOWN
            }
        } catch (e: Exception) {
            return MarketStatus.UNKNOWN
        }
    }

    /**
     * Generate the insights from the inputs to apply them in the view
     */
    @JvmStatic
    fun generatePropertyInsights(
        avgData: NearbyHomesRecentlyListedResponse,
        homeData: DataItem,
        trendType: MarketStatus?,
        isSimple: Boolean
    ): List<PropertyInsight> {

        // The array order becomes the order of the returned list. Nulls are filtered out, so the
        // list can be shorter than eight or empty. Each generator catches its own failures, so one
        // failing does not affect the rest. @JvmStatic lets Java call this as a static method on
        // the class.
        return arrayOf(
            generateMarketTrendInsight(trendType),
            generateValueInsight(avgData, homeData, isSimple),
            generateValueSqftInsight(avgData, homeData),
            generateBedInsight(avgData, homeData, isSimple),
            generateBathInsight(avgData, homeData, isSimple),
            generateHomeSizeInsight(avgData, homeData, isSimple),
            generateLotSizeInsight(avgData, homeData, isSimple),
            generateYearBuiltInsight(avgData, homeData, isSimple)
        ).toList().filterNotNull()
    }
}
