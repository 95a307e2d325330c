/*
 * Builds short highlighted sentences that compare one home, given as a DppObject, with the
 * averages and listings in a nearby-homes response. Each of the three public entry points calls a
 * fixed sequence of single-insight generators and drops the nulls, so the generator order is the
 * order of the returned list. A generator adds nothing when it lacks data, misses its threshold or
 * throws. Every generator returns a SpannableStringBuilder whose key phrase is bold and coloured
 * with highLightColor, paired with an integer passed as DppPropertyInsight's second argument. The
 * percentage-based generators share calcPercentDifference, and no state is kept between calls
 * besides the constant colour.
 */
package com.jalvivex.jalvivex.common

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

import com.jalvivex.jalvivex.models.DppObject
import com.jalvivex.jalvivex.models.HomeInfos
import com.jalvivex.jalvivex.response.NearbyHomesRecentlyListedResponse

import kotlin.math.abs
import kotlin.math.roundToInt

object DppPropertyInsightsUtils {

    @JvmField
    val highLightColor = Color.parseColor("#ABE629")

    /**
     * Order for active or pending homes: price, price per square foot, year built, interior size,
     * lot size, bedrooms, bathrooms. filterNotNull keeps that order, and the list is empty when no
     * generator qualifies.
     */
    @JvmStatic
    fun generatePropertyInsightsForActiveOrPending(avgData: NearbyHomesRecentlyListedResponse, homeData: DppObject): List<DppPropertyInsight> {
        return listOf(
            generateValueInsight(avgData, homeData),
            generateValueSqftInsight(avgData, homeData),
            generateYearBuiltInsight(avgData, homeData),
            generateHomeSizeInsight(avgData, homeData),
            generateLotSizeInsight(avgData, homeData),
            generateBedInsight(avgData, homeData),
            generateBathInsight(avgData, homeData)
        ).filterNotNull()
    }

    /**
     * The two sold-within-six-months generators only produce output when the sale is under 182
     * days old. The similar-homes insight needs at least one listing in avgData.
     */
    @JvmStatic
    fun generatePropertyInsightsForInActiveSold(avgData: NearbyHomesRecentlyListedResponse, homeData: DppObject): List<DppPropertyInsight> {
        return listOf(
            generateSoldWithin6MonthInsight(avgData, homeData),
            generateSoldWithin6MonthInsight1(avgData, homeData),
            generateSimilarHomesInsight(avgData, homeData),
            generateHomeSizeInsight(avgData, homeData),
            generateYearBuiltInsight(avgData, homeData),
            generateValueSqftInsight(avgData, homeData),
            generateLotSizeInsight(avgData, homeData),
            generateBedInsight(avgData, homeData),
            generateBathInsight(avgData, homeData)
        ).filterNotNull()
    }

    /**
     * The sale-date and sale-price insights here fire when the sale is more than 182 days old or
     * the home is public-record only. A non-public-record sale exactly 182 days old matches
     * neither this set nor the within-six-months set.
     */
    @JvmStatic
    fun generatePropertyInsightsForInActivePublicRecord(avgData: NearbyHomesRecentlyListedResponse, homeData: DppObject): List<DppPropertyInsight> {
        return listOf(
            generatePublicOrSoldAgo6MonthInsight(avgData, homeData),
            generatePublicOrSoldAgo6MonthInsight1(avgData, homeData),
            generateSimilarHomesInsight(avgData, homeData),
            generateHomeSizeInsight(avgData, homeData),
            generateYearBuiltInsight(avgData, homeData),
            generateValueSqftInsight(avgData, homeData),
            generateLotSizeInsight(avgData, homeData),
            generateBedInsight(avgData, homeData),
            generateBathInsight(avgData, homeData)
        ).filterNotNull()
    }

    /**
     * Compares the rounded average bathroom count with the home's bathroom count truncated to a
     * whole number. For example, an average of 2.6 rounds to 3 and a home with 2 gives diff 1,
     * producing "1 bathroom fewer". An equal count gives the "similar amount" sentence with 3, and
     * any other difference carries 2.
     */
    fun generateBathInsight(
        avgData: NearbyHomesRecentlyListedResponse,
        homeData: DppObject
    ): DppPropertyInsight? {
        try {
            val avgBath = avgData.data?.avgBath
            // A missing or zero average means there is nothing to compare, so no insight is
            // produced.
            if (avgBath == null || avgBath == 0.0) return null
            // roundToInt sends ties upward, so an average of 2.5 becomes 3.
            val avgBathInt = avgBath.roundToInt()

            // bath is read through its string form and parsed as a double, so any numeric
            // representation works and a non-numeric one throws into the catch below. A value
            // under 1, such as 0.5, truncates to 0 and is skipped.
            if (homeData.bath == null || homeData.bath.toString().toDouble()
                    .toInt() == 0
            ) return null
            val homeBathInt = homeData.bath.toString().toDouble().toInt()

            // abs drops the direction, which aboveMore restores from the unsigned comparison
            // below.
            val diff = abs(avgBathInt - homeBathInt)
            if (diff == 0) {
                return DppPropertyInsight(
                    SpannableStringBuilder().append("This home has a").apply {
                        val combo = " similar amount of bathrooms"
                        val fcs = ForegroundColorSpan(highLightColor)
                        // start and end are both the length before combo is appended, so both
                        // spans cover exactly combo. With SPAN_INCLUSIVE_EXCLUSIVE, text appended
                        // afterwards at the span's end is not styled, so the trailing phrase stays
                        // plain.
                        val start = length
                        val style = StyleSpan(Typeface.BOLD)
                        val end = length
                        append(combo)
                        setSpan(style, end, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        setSpan(fcs, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    }.append(" as nearby homes."),
                    3
                )
            }
            // The equal case has already returned, so "fewer" only covers homes below the rounded
            // average.
            val aboveMore = if (homeBathInt > avgBathInt) {
                "more"
            } else {
                "fewer"
            }
            // diff cannot be 0 here, so the singular form is used only when the difference is
            // exactly 1.
            val bathrooms = if (diff > 1) {
                "bathrooms"
            } else {
                "bathroom"
            }

            return DppPropertyInsight(
                SpannableStringBuilder().append("This home has").apply {
                    val combo = " " + diff + " " + bathrooms + " " + aboveMore
                    val fcs = ForegroundColorSpan(highLightColor)
                    val start = length
                    val style = StyleSpan(Typeface.BOLD)
                    val end = length
                    append(combo)
                    setSpan(style, end, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    setSpan(fcs, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }.append(" than nearby homes."),
                2
            )
        } catch (e: Exception) {
            // Any exception, including a failed number parse, hides only this insight and leaves
            // the other generators unaffected.
            return null
        }
    }

    /**
     * Same comparison as the bathroom insight, but bedRaw is used as an integer directly with no
     * parsing. Both the equal and the unequal sentence carry 2.
     */
    fun generateBedInsight(
        avgData: NearbyHomesRecentlyListedResponse,
        homeData: DppObject
    ): DppPropertyInsight? {
        try {
            val avgBed = avgData.data?.avgBed
            if (avgBed == null || avgBed == 0.0) return null
            val avgBedInt = avgBed.roundToInt()

            // A zero bedroom count is treated as unknown.
            if (homeData.bedRaw == 0) return null
            val bedRaw = homeData.bedRaw

            val diff = abs(avgBedInt - bedRaw)
            if (diff == 0) {
                return DppPropertyInsight(
                    SpannableStringBuilder().append("This home has a").apply {
                        val combo = " similar amount of bedrooms"
                        val fcs = ForegroundColorSpan(highLightColor)
                        val start = length
                        val style = StyleSpan(Typeface.BOLD)
                        val end = length
                        append(combo)
                        setSpan(style, end, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        setSpan(fcs, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    }.append(" as nearby homes."),
                    2
                )
            }
            val aboveMore = if (bedRaw > avgBedInt) {
                "more"
            } else {
                "fewer"
            }
            val bedrooms = if (diff > 1) {
                "bedrooms"
            } else {
                "bedroom"
            }

            return DppPropertyInsight(
                SpannableStringBuilder().append("This home has").apply {
                    val combo = " " + diff + " " + bedrooms + " " + aboveMore
                    val fcs = ForegroundColorSpan(highLightColor)
                    val start = length
                    val style = StyleSpan(Typeface.BOLD)
                    val end = length
                    append(combo)
                    setSpan(style, end, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    setSpan(fcs, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }.append(" than nearby homes."),
                2
            )
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Produces a sentence only when the home's interior is larger than the rounded average. For
     * example, a home of 2400 and an average of 2000 give 400 / 2200 * 100 ≈ 18.18, shown as "18%
     * larger". Smaller or equal interiors return null.
     */
    fun generateHomeSizeInsight(
        avgData: NearbyHomesRecentlyListedResponse,
        homeData: DppObject
    ): DppPropertyInsight? {
        try {
            val avgSqftTotal = avgData.data?.avgSqftTotal
            if (avgSqftTotal == null || avgSqftTotal == 0.0) return null
            val avgSqftTotalInt = avgSqftTotal.roundToInt()

            if (homeData.sqftTotalRaw == 0) return null
            val sqftTotalRaw = homeData.sqftTotalRaw

            // The percentage is measured against the rounded average, not the raw one, so a home
            // of 2001 against an average of 2000.4 gives 0.05, shown as "0% larger".
            val percentDiff = calcPercentDifference(sqftTotalRaw.toString().toDouble().toInt().toDouble(), avgSqftTotalInt.toDouble())
            val percentFormatted = String.format("%.0f", percentDiff)

            // Only this direction produces text; equal or smaller falls through to null.
            if (sqftTotalRaw > avgSqftTotalInt) {

                return DppPropertyInsight(
                    SpannableStringBuilder().append("This home's interior is ").apply {
                        val combo = " $percentFormatted% larger "
                        val fcs = ForegroundColorSpan(highLightColor)
                        val start = length
                        val style = StyleSpan(Typeface.BOLD)
                        val end = length
                        append(combo)
                        setSpan(style, end, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        setSpan(fcs, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    }.append("than homes for sale nearby."),
                    2
                )
            }
            return null
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Fires only when the home's lot is larger than the rounded average and propertyType equals
     * SINGLE_FAMILY_HOUSE, ignoring case. For example, a lot of 9000 against an average of 6000
     * gives 3000 / 7500 * 100 = 40, shown as "40% larger".
     */
    fun generateLotSizeInsight(
        avgData: NearbyHomesRecentlyListedResponse,
        homeData: DppObject
    ): DppPropertyInsight? {
        try {
            val avgLotSize = avgData.data?.avgLotSize
            if (avgLotSize == null || avgLotSize == 0.0) return null
            val avgLotSizeInt = avgLotSize.roundToInt()

            // The lot size is checked for zero after truncation, so a lot under 1 unit counts as
            // missing.
            if (homeData.lotSizeRaw.toInt() == 0) return null
            val lotSizeRaw = homeData.lotSizeRaw.toString().toDouble().toInt()

            val percentDiff = calcPercentDifference(lotSizeRaw.toDouble(), avgLotSizeInt.toDouble())
            val percentFormatted = String.format("%.0f", percentDiff)

            if (lotSizeRaw > avgLotSizeInt && homeData.propertyType.equals("SINGLE_FAMILY_HOUSE", true)) {

                return DppPropertyInsight(
                    SpannableStringBuilder().append("This home's lot size is ").apply {
                        val combo = "$percentFormatted% larger"
                        val fcs = ForegroundColorSpan(highLightColor)
                        val start = length
                        val style = StyleSpan(Typeface.BOLD)
                        val end = length
                        append(combo)
                        setSpan(style, end, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        setSpan(fcs, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    }.append(" than homes for sale nearby."),
                    2
                )
            }
            return null
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Requires a sold home with a soldDate of at least four characters and a non-zero close price.
     * The insight is shown when the sale is more than 182 days old, or always for
     * public-record-only homes. The sentence ends with the highlighted date and has no plain
     * trailing text.
     */
    fun generatePublicOrSoldAgo6MonthInsight(
        avgData: NearbyHomesRecentlyListedResponse,
        homeData: DppObject
    ): DppPropertyInsight? {
        try {
            val isSold = homeData.isSold
            if (!isSold) return null

            // soldDate is read again with !! after the null check, so a value that changes between
            // the two reads would throw into the catch.
            if (homeData.soldDate == null || homeData.soldDate!!.length < 4) return null
            if (homeData.closePrice == null || homeData.closePrice.toString()
                    .isBlank() || homeData.closePrice.toString().toDouble().toInt() == 0
            ) return null

            // The result is compared as a day count against 182, which is about six months.
            val soldDays = HomeInfos.getTimeAgoStringBySoldAt(homeData)
            val formattedSold = homeData.soldDateString

            // isPrOnly bypasses the age check, so a recent sale of a public-record-only home still
            // takes this branch.
            if (soldDays > 182 || homeData.isPrOnly) {

                return DppPropertyInsight(
                    SpannableStringBuilder().append("This home last sold on").apply {
                        val combo = " $formattedSold "
                        val fcs = ForegroundColorSpan(highLightColor)
                        val start = length
                        val style = StyleSpan(Typeface.BOLD)
                        val end = length
                        append(combo)
                        setSpan(style, end, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        setSpan(fcs, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    },
                    3
                )
            }
            return null
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Uses the same guards and age rule as the sale-date insight, but builds two separately
     * highlighted segments: the raw closePrice, which is not dollar-formatted here, and
     * priceChangeFriendlyPrice as given. It carries 4.
     */
    fun generatePublicOrSoldAgo6MonthInsight1(
        avgData: NearbyHomesRecentlyListedResponse,
        homeData: DppObject
    ): DppPropertyInsight? {
        try {
            val isSold = homeData.isSold
            if (!isSold) return null

            if (homeData.soldDate == null || homeData.soldDate!!.length < 4) return null
            if (homeData.closePrice == null || homeData.closePrice.toString()
                    .isBlank() || homeData.closePrice.toString().toDouble().toInt() == 0
            ) return null

            val formattedSoldAmount = homeData.closePrice
            val formattedNowAmount = homeData.priceChangeFriendlyPrice

            val soldDays = HomeInfos.getTimeAgoStringBySoldAt(homeData)

            if (soldDays > 182 || homeData.isPrOnly) {

                return DppPropertyInsight(
                    SpannableStringBuilder().append("This home last sold for").apply {
                        // closePrice is inserted through its string form, so it appears exactly as
                        // stored.
                        val combo = " $formattedSoldAmount "
                        val fcs = ForegroundColorSpan(highLightColor)
                        val start = length
                        val style = StyleSpan(Typeface.BOLD)
                        val end = length
                        append(combo)
                        setSpan(style, end, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        setSpan(fcs, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    }.append(" has appreciated ")
                        .apply {
                            val combo = " $formattedNowAmount "
                            val fcs = ForegroundColorSpan(highLightColor)
                            val start = length
                            val style = StyleSpan(Typeface.BOLD)
                            val end = length
                            append(combo)
                            setSpan(style, end, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                            setSpan(fcs, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        }
                        .append(" since then "),
                    4
                )
            }
            return null
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * avgData is nullable here, unlike the other generators, and is checked first. Any non-empty
     * listings list produces a sentence, for example 12 listings give "There are currently 12
     * homes for sale similar to this home.", carrying 5.
     */
    fun generateSimilarHomesInsight(
        avgData: NearbyHomesRecentlyListedResponse?,
        homeData: DppObject
    ): DppPropertyInsight? {
        try {
            if (avgData == null) return null
            // An empty or missing listings list returns null instead of producing "0 homes".
            if (avgData.data?.listings == null || avgData.data!!.listings!!.size == 0) return null

            val listingsSize = avgData.data?.listings?.size

            return DppPropertyInsight(
                SpannableStringBuilder().append("There are currently").apply {
                    val combo = " $listingsSize homes"
                    val fcs = ForegroundColorSpan(highLightColor)
                    val start = length
                    val style = StyleSpan(Typeface.BOLD)
                    val end = length
                    append(combo)
                    setSpan(style, end, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    setSpan(fcs, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }.append(" for sale similar to this home."),
                5
            )
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Shows how many days ago a sold home sold and its price, but only when the sale is under 182
     * days old. The close price is truncated to whole dollars before formatting, so 450000.75 is
     * passed as "450000" to Utils.getUnitPriceWithDollar.
     */
    fun generateSoldWithin6MonthInsight(
        avgData: NearbyHomesRecentlyListedResponse,
        homeData: DppObject
    ): DppPropertyInsight? {
        try {

            val isSold = homeData.isSold
            if (!isSold) return null

            if (homeData.soldDate == null || homeData.soldDate!!.length < 4) return null
            if (homeData.closePrice == null || homeData.closePrice.toString().isBlank() || homeData.closePrice.toString().toDouble()
                    .toInt() == 0
            ) return null
            val formattedAmount = Utils.getUnitPriceWithDollar(
                homeData.closePrice.toString().toDouble().toInt().toString()
            )
            val soldDays = HomeInfos.getTimeAgoStringBySoldAt(homeData)

            // A strict less-than, so a sale exactly 182 days old is left out here.
            if (soldDays < 182) {
                return DppPropertyInsight(
                    SpannableStringBuilder().append("This home sold").apply {
                        val combo = " $soldDays days ago"
                        val fcs = ForegroundColorSpan(highLightColor)
                        val start = length
                        val style = StyleSpan(Typeface.BOLD)
                        val end = length
                        append(combo)
                        setSpan(style, end, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        setSpan(fcs, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    }.append(" for ").apply {
                        val combo = " $formattedAmount"
                        val fcs = ForegroundColorSpan(highLightColor)
                        val start = length
                        val style = StyleSpan(Typeface.BOLD)
                        val end = length
                        append(combo)
                        setSpan(style, end, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        setSpan(fcs, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    },
                    3
                )
            }
            return null
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Reports how long a recently sold home was listed, under the same sold-state, soldDate,
     * close-price and under-182-days rules as the sale insight it sits beside in the sold list. It
     * carries 3.
     */
    fun generateSoldWithin6MonthInsight1(
        avgData: NearbyHomesRecentlyListedResponse,
        homeData: DppObject
    ): DppPropertyInsight? {
        try {
            val isSold = homeData.isSold
            if (!isSold) return null

            if (homeData.soldDate == null || homeData.soldDate!!.length < 4) return null
            // daysOnJalvivex must also be non-null and non-zero, or this insight is dropped while
            // the paired sale-price insight can still show.
            if (homeData.closePrice == null || homeData.closePrice.toString()
                    .isBlank() || homeData.closePrice.toString()
                    .toDouble().toInt() == 0 || homeData.daysOnJalvivex == null || homeData.daysOnJalvivex.toString()
                    .toDouble().toInt() == 0
            ) return null

            val soldDays = HomeInfos.getTimeAgoStringBySoldAt(homeData)
            // daysListed is inserted through its own string form, without reformatting.
            val daysListed = homeData.daysOnJalvivex

            if (soldDays < 182) {
                return DppPropertyInsight(
                    SpannableStringBuilder().append("This home was on the market for ").apply {
                        val combo = " $daysListed days"
                        val fcs = ForegroundColorSpan(highLightColor)
                        val start = length
                        val style = StyleSpan(Typeface.BOLD)
                        val end = length
                        append(combo)
                        setSpan(style, end, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        setSpan(fcs, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    }.append(" before selling "),
                    3
                )
            }
            return null
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Compares the list price with the rounded average list price. Cheaper by more than 5% gives
     * "X% less" with 1, and within 5% in either direction gives "around the same value" with 1.
     * More expensive by over 5% returns null. For example, 380000 against 400000 gives 20000 /
     * 390000 * 100 ≈ 5.13, which passes the threshold yet is shown as "5% less".
     */
    fun generateValueInsight(
        avgData: NearbyHomesRecentlyListedResponse,
        homeData: DppObject
    ): DppPropertyInsight? {
        try {
            val avgListPrice = avgData.data?.avgListPrice
            if (avgListPrice == null || avgListPrice == 0.0) return null
            val avgListPriceInt = avgListPrice.roundToInt()
            // listPrice must print as a plain integer; any other string form throws and the
            // insight is dropped.
            if (homeData.listPrice.toString()
                    .toInt() == 0
            ) return null
            val listPriceInt = homeData.listPrice
            val percentDiff =
                calcPercentDifference(listPriceInt.toString().toDouble(), avgListPriceInt.toDouble())
            val percentFormatted = String.format("%.0f", percentDiff)

            // percentDiff is unsigned, so the price comparison is what limits this branch to
            // cheaper homes.
            if (listPriceInt < avgListPriceInt && percentDiff > 5) {
                return DppPropertyInsight(
                    SpannableStringBuilder().append("This home is listed for").apply {
                        val combo = " $percentFormatted% less"
                        val fcs = ForegroundColorSpan(highLightColor)
                        val start = length
                        val style = StyleSpan(Typeface.BOLD)
                        val end = length
                        append(combo)
                        setSpan(style, end, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        setSpan(fcs, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    }.append(
                        " than homes for sale nearby."
                    ), 1
                )
            }
            // Reached by any home within 5%, above or below the average. For example, 410000
            // against 400000 gives about 2.47.
            if (percentDiff <= 5) {
                return DppPropertyInsight(
                    SpannableStringBuilder().append("This home is ").apply {
                        val combo = " around the same value"
                        val fcs = ForegroundColorSpan(highLightColor)
                        val start = length
                        val style = StyleSpan(Typeface.BOLD)
                        val end = length
                        append(combo)
                        setSpan(style, end, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        setSpan(fcs, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                        .append(" as similar nearby homes for sale."), 1
                )
            }
            return null
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Compares price per square foot, with every division done on integers, so fractions are
     * truncated. For example, an average of 400000 over 2000 gives 200, and a home of 450000 over
     * 2500 gives 180. That makes 20 / 190 * 100 ≈ 10.53, shown as "11% less expensive" because the
     * home's 2500 exceeds the average 2000.
     */
    fun generateValueSqftInsight(
        avgData: NearbyHomesRecentlyListedResponse, homeData: DppObject
    ): DppPropertyInsight? {
        try {
            val avgListPrice = avgData.data?.avgListPrice
            val avgSqftTotal = avgData.data?.avgSqftTotal
            if (avgListPrice == null || avgListPrice == 0.0 || avgSqftTotal == null || avgSqftTotal == 0.0) return null
            // sqftTotal is read again with !! after the null check, in the same way as soldDate
            // above.
            if (homeData.listPrice == 0 || homeData.sqftTotal == null || homeData.sqftTotal!!
                    .toInt() == 0
            ) return null
            val avgListPriceInt = avgListPrice.roundToInt()
            val avgSqftTotalInt = avgSqftTotal.roundToInt()
            // Integer division, so 410000 / 2300 gives 178 rather than 178.26.
            val avgListPriceSqft = avgListPriceInt/avgSqftTotalInt
            val listPriceInt = homeData.listPrice.toString().toDouble().toInt()
            val sqftTotalInt = homeData.sqftTotal.toString().toDouble().toInt()

            val percentDiff = calcPercentDifference(
                (listPriceInt / sqftTotalInt).toDouble(),
                avgListPriceSqft.toDouble()
            )
            val percentFormatted = String.format("%.0f", percentDiff)

            // This branch tests interior size and the unsigned gap only; the sign of the
            // per-square-foot difference is not checked here.
            if (sqftTotalInt > avgSqftTotalInt && percentDiff > 5) {
                return DppPropertyInsight(
                    SpannableStringBuilder().append("This home is ").apply {
                        val combo = " $percentFormatted% less expensive"
                        val fcs = ForegroundColorSpan(highLightColor)
                        val start = length
                        val style = StyleSpan(Typeface.BOLD)
                        val end = length
                        append(combo)
                        setSpan(style, end, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        setSpan(fcs, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    }.append(
                        " ($/Sqft) than nearby homes"
                    ), 2
                )
            }
            // Any gap of 5% or less gives the "is similar" sentence with 1, whichever interior is
            // larger.
            if (percentDiff <= 5) {
                return DppPropertyInsight(
                    SpannableStringBuilder().append("This home’s value per square foot").apply {
                        val combo = " is similar"
                        val fcs = ForegroundColorSpan(highLightColor)
                        val start = length
                        val style = StyleSpan(Typeface.BOLD)
                        val end = length
                        append(combo)
                        setSpan(style, end, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        setSpan(fcs, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                        .append(" compared to nearby homes."), 1
                )
            }
            return null

        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Produces a sentence only when the home is at least 2 years newer than the rounded average.
     * For example, an average of 1987.6 rounds to 1988, and a home built in 1995 gives "7 years
     * newer". Older homes, or homes newer by under 2 years, return null.
     */
    fun generateYearBuiltInsight(
        avgData: NearbyHomesRecentlyListedResponse,
        homeData: DppObject
    ): DppPropertyInsight? {
        try {
            val avgYearBuilt = avgData.data?.avgYearBuilt
            if (avgYearBuilt == null || avgYearBuilt == 0.0) return null
            val avgYearBuiltInt = avgYearBuilt.roundToInt()
            // The zero check parses yearBuilt directly as an integer, so a string form like
            // "1995.0" throws here and the insight is dropped.
            if (homeData.yearBuilt == null || homeData.yearBuilt.toString()
                    .toInt() == 0
            ) return null
            val yearBuiltInt = homeData.yearBuilt.toString().toDouble().toInt()
            val yearDiff = yearBuiltInt - avgYearBuiltInt
            if (yearDiff < 2) return null

            return DppPropertyInsight(
                SpannableStringBuilder().append("This home is").apply {
                    val combo = " $yearDiff years newer "
                    val fcs = ForegroundColorSpan(highLightColor)
                    val start = length
                    val style = StyleSpan(Typeface.BOLD)
                    val end = length
                    append(combo)
                    setSpan(style, end, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    setSpan(fcs, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }.append("than homes for sale nearby"), 2
            )

        } catch (e: Exception) {
            return null
        }
    }


    // Percent difference between the two values, relative to their mean
    fun calcPercentDifference(value: Double, referenceValue: Double): Double {
        // Gives the same result whichever argument comes first and is never negative, so callers
        // test direction separately. For example, 2400 and 2000 give 400 / 2200 * 100 ≈ 18.18.
        return abs(value - referenceValue) / ((value + referenceValue) / 2) * 100
    }


}
