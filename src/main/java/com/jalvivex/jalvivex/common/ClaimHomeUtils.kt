/*
 * Looks up named splits through SplitWrapper, reads each one's treatment and JSON config, and
 * turns them into what the home screens use: string maps for the seller ad placements, on/off
 * booleans, and display configs with defaults filled in. Every lookup goes through
 * SplitWrapper.getInstance(context)?.getTreatmentWithConfig, so a missing instance or result is
 * carried on as null. Config text is parsed with the shared Jackson mapper. A parse failure is
 * swallowed, and the caller gets default values instead. calculateHomeValueRange does not touch
 * splits; it turns a claimed home's valuations into a min to max price string.
 */
package com.jalvivex.jalvivex.common

import android.content.Context

import com.fasterxml.jackson.databind.type.MapType
import com.fasterxml.jackson.databind.type.TypeFactory
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.models.ClaimHomeBannerDppConfig
import com.jalvivex.jalvivex.response.DataItem

import java.util.Collections

import will.android.library.net.json.SharedJsonMapper

object ClaimHomeUtils {

    /**
     * Returns the split's config as a string map plus a treatment entry; the two seller-ad methods
     * below repeat this logic with fixed split names.
     */
    @JvmStatic
    fun shouldDisplaySearchSellerAd(context: Context?, split: String): Map<String, String> {
        val factory = SplitWrapper.getInstance(context)
        val result = factory?.getTreatmentWithConfig(split, emptyMap())
        val config = result?.config()
        val treatment = result?.treatment()

        // Jackson needs an explicit Map<String, String> type here because Kotlin generic arguments
        // are erased at runtime.
        val type: MapType =
            TypeFactory.defaultInstance().constructMapType(Map::class.java, String::class.java, String::class.java)
        // If config is not a flat JSON object of strings, readValue throws and the catch supplies
        // a map holding only a treatment of off; a JSON null literal makes readValue return null,
        // and the !! then throws into the catch as well.
        return try {
            SharedJsonMapper.getSharedObjectMapper().readValue<Map<String, String>>(config, type)!!
        } catch (e: Exception) {
            mapOf("treatment" to "off")
        }.toMutableMap().apply {
            this["treatment"] = treatment!!
        }
    }

    /**
     * Same parse-and-merge as shouldDisplaySearchSellerAd, with a fixed split name.
     */
    @JvmStatic
    fun shouldDisplayMyHomeSellerAd(context: Context?): Map<String, String> {
        val factory = SplitWrapper.getInstance(context)
        val result = factory?.getTreatmentWithConfig("capp_my_home_seller_ad", emptyMap())
        val config = result?.config()
        val treatment = result?.treatment()

        val type: MapType =
            TypeFactory.defaultInstance().constructMapType(Map::class.java, String::class.java, String::class.java)
        return try {
            SharedJsonMapper.getSharedObjectMapper().readValue<Map<String, String>>(config, type)!!
        } catch (e: Exception) {
            mapOf("treatment" to "off")
        }.toMutableMap().apply {
            this["treatment"] = treatment!!
        }
    }

    fun shouldDisplayFeedSellerAd(context: Context?): Map<String, String> {
        val factory = SplitWrapper.getInstance(context)
        val result = factory?.getTreatmentWithConfig("capp_related_listing_seller_ad", emptyMap())
        val config = result?.config()
        val treatment = result?.treatment()

        val type: MapType =
            TypeFactory.defaultInstance().constructMapType(Map::class.java, String::class.java, String::class.java)
        return try {
            SharedJsonMapper.getSharedObjectMapper().readValue<Map<String, String>>(config, type)!!
        } catch (e: Exception) {
            mapOf("treatment" to "off")
        }.toMutableMap().apply {
            this["treatment"] = treatment!!
        }
    }

    /**
     * Every boolean check in this object treats anything but off as shown: on or control gives
     * true, and a null SplitWrapper instance or result also gives true because null != "off".
     */
    @JvmStatic
    fun shouldDisplayClaimHomeDpp(context: Context, attributes: Map<String, Any>): Boolean =
        SplitWrapper.getInstance(context)?.getTreatmentWithConfig("capp_show-claim-home", attributes)
            ?.treatment() != "off"

    @JvmStatic
    fun shouldDisplayClaimHomeTopDpp(context: Context, attributes: Map<String, Any>): Boolean =
        SplitWrapper.getInstance(context)?.getTreatmentWithConfig("capp_show-claim-home-dpp-top", attributes)
            ?.treatment() != "off"

    @JvmStatic
    fun shouldHideAVM(context: Context, attributes: Map<String, Any>): Boolean =
        SplitWrapper.getInstance(context)?.getTreatmentWithConfig("capp_exclude_estimate", attributes)
            ?.treatment() != "off"

    @JvmStatic
    fun shouldDisplayMapPulseAnimation(context: Context): Boolean =
        SplitWrapper.getInstance(context)?.getTreatmentWithConfig("capp_show_map_animation", emptyMap())
            ?.treatment() != "off"

    @JvmStatic
    fun shouldUseUnifiedFeed(context:Context): Boolean =
        SplitWrapper.getInstance(context)?.getTreatmentWithConfig(
            "capp_hide_my_home_tabs", emptyMap())
            ?.treatment() != "off"

    /**
     * Builds the two attributes from the caller's strings before the lookup; as in the other
     * checks, only an exact off returns false.
     */
    @JvmStatic
    fun shouldDisplayHomeOwnerBanner(context: Context, houseRealStatus: String, isHomeowner: String): Boolean {
        val attributes = mapOf(
            "houseRealStatus" to houseRealStatus,
            "isHomeowner" to isHomeowner
        )
        val treatment = SplitWrapper.getInstance(context)?.getTreatmentWithConfig(
            "capp_show-homeowner-banner", attributes)
            ?.treatment()
        return treatment != "off"
    }

    /**
     * Parses the split's config into ClaimHomeDppConfig and rebuilds it field by field, replacing
     * each null or blank string with a default. A parse failure leaves configRecord null, so every
     * field takes its default and the method still returns a new object rather than null.
     */
    @JvmStatic
    fun claimHomeDppConfig(context: Context?, attributes: Map<String, Any>): ClaimHomeDppConfig? {
        val factory = SplitWrapper.getInstance(context)
        val result = factory?.getTreatmentWithConfig("capp_show-claim-home", attributes)
        val config = result?.config()

        var configRecord: ClaimHomeDppConfig? = null
        try {
            configRecord = SharedJsonMapper.getSharedObjectMapper().readValue(config, ClaimHomeDppConfig::class.java)
        }
        catch (e: Exception) {}

        // takeIf keeps a value only when it has non-whitespace text, so a config value of "  "
        // falls back just like a missing field.
        val sectionTitle = configRecord?.sectionTitle.takeIf { !it.isNullOrBlank() } ?: "Jalvivex Homeowner"
        val sectionText = configRecord?.sectionText.takeIf { !it.isNullOrBlank() } ?: ""
        val buttonText = configRecord?.buttonText.takeIf { !it.isNullOrBlank() } ?: "Claim Home"
        val buttonColor =
            configRecord?.buttonBackgroundHexColor.takeIf { !it.isNullOrBlank() } ?: "#00494F"
        val textColor =
            configRecord?.buttonTextHexColor.takeIf { !it.isNullOrBlank() } ?: "#FFFFFF"

        return ClaimHomeDppConfig(
            sectionTitle = sectionTitle,
            sectionText = sectionText,
            buttonText = buttonText,
            buttonBackgroundHexColor = buttonColor,
            buttonTextHexColor = textColor
        )
    }

    /**
     * Same approach for the top placement, with different defaults: an empty title, a string
     * resource for the button text and a fixed sub-text; only this method fills buttonSubText.
     */
    @JvmStatic
    fun claimHomeTopDppConfig(context: Context?, attributes: Map<String, Any>): ClaimHomeDppConfig? {
        val factory = SplitWrapper.getInstance(context)
        val result = factory?.getTreatmentWithConfig("capp_show-claim-home-dpp-top", attributes)
        val config = result?.config()

        var configRecord: ClaimHomeDppConfig? = null
        try {
            configRecord = SharedJsonMapper.getSharedObjectMapper().readValue(config, ClaimHomeDppConfig::class.java)
        }
        catch (e: Exception) {}

        val sectionTitle = configRecord?.sectionTitle.takeIf { !it.isNullOrBlank() } ?: ""
        val sectionText = configRecord?.sectionText.takeIf { !it.isNullOrBlank() } ?: ""
        // With a null context and no configured text, buttonText ends up null.
        val buttonText =
            configRecord?.buttonText.takeIf { !it.isNullOrBlank() } ?: context?.resources?.getString(R.string.view_my_home)
        val buttonSubText =
            configRecord?.buttonSubText.takeIf { !it.isNullOrBlank() }
                ?: "Claim this home for home value estimates, equity monitoring, maintenance alerts, and so much more."
        val buttonColor =
            configRecord?.buttonBackgroundHexColor.takeIf { !it.isNullOrBlank() } ?: "#00494F"
        val textColor =
            configRecord?.buttonTextHexColor.takeIf { !it.isNullOrBlank() } ?: "#FFFFFF"

        return ClaimHomeDppConfig(
            sectionTitle = sectionTitle,
            sectionText = sectionText,
            buttonText = buttonText,
            buttonSubText = buttonSubText,
            buttonBackgroundHexColor = buttonColor,
            buttonTextHexColor = textColor
        )
    }

    /**
     * Reads the banner split with no attributes, although shouldDisplayHomeOwnerBanner passes two
     * for the same split; title and subtitle fall back to string resources, or to null when
     * context is null.
     */
    @JvmStatic
    fun claimHomeBannerDppConfig(context: Context?): ClaimHomeBannerDppConfig? {
        val factory = SplitWrapper.getInstance(context)
        val result = factory?.getTreatmentWithConfig("capp_show-homeowner-banner")
        val config = result?.config()

        var configRecord: ClaimHomeBannerDppConfig? = null
        try {
            configRecord = SharedJsonMapper.getSharedObjectMapper().readValue(config, ClaimHomeBannerDppConfig::class.java)
        }
        catch (e: Exception) {}

        val title = configRecord?.title.takeIf { !it.isNullOrBlank() } ?: context?.getString(R.string.access_homeowner_tools)
        val subtitle = configRecord?.subTitle.takeIf { !it.isNullOrBlank() } ?: context?.getString(R.string.free_monthly_home)
        val buttonColor =
            configRecord?.bannerBackgroundHexColor.takeIf { !it.isNullOrBlank() } ?: "#00494F"

        return ClaimHomeBannerDppConfig(
            title = title,
            subTitle = subtitle,
            bannerBackgroundHexColor = buttonColor
        )
    }

    /**
     * Builds a min to max price string from up to four valuation sources, or returns "" when fewer
     * than two non-zero values exist or any step throws.
     */
    @JvmStatic
    fun calculateHomeValueRange(claimedHome: DataItem) : String {
        var ret = ""
        try {
            val valuationsList: MutableList<Int> = mutableListOf()
            // Each present source is cast to a map and its value key is read; a missing key makes
            // getValue throw, which ends the whole method in the catch with "", even when other
            // sources were fine.
            if (claimedHome.valuations.jalvivex != null) {
                valuationsList.add((claimedHome.valuations.jalvivex as Map<String, Int>).getValue("value"))
            }
            if (claimedHome.valuations.zillow != null) {
                valuationsList.add((claimedHome.valuations.zillow as Map<String, Int>).getValue("value"))
            }
            if (claimedHome.valuations.blackknight != null) {
                valuationsList.add((claimedHome.valuations.blackknight as Map<String, Int>).getValue("value"))
            }
            if (claimedHome.valuations.ojo != null) {
                valuationsList.add((claimedHome.valuations.ojo as Map<String, Int>).getValue("value"))
            }

            if (valuationsList.count() > 0) {
                // prevent showing 0 value
                val validValuations: MutableList<Int> = mutableListOf()
                // Zeros are dropped before counting: 310000, 0 and 295000 leave two values and
                // give a range from 295000 to 310000, while 310000 and 0 alone give "".
                for (valuation in valuationsList) {
                    if (valuation != 0) validValuations += valuation
                }
                if (validValuations.count() < 2) return ""

                val minValuation: Int = Collections.min(validValuations)
                val maxValuation: Int = Collections.max(validValuations)
                // Both ends are formatted by Utils.getUnitPriceWithDollar, which takes the number
                // as a string.
                ret = "${Utils.getUnitPriceWithDollar(minValuation.toString())} - ${Utils.getUnitPriceWithDollar(maxValuation.toString())}"
            }
        } catch (e: Exception) {  }
        return ret
    }
}
