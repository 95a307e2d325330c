package com.jalvivex.jalvivex.fragment

import android.text.TextUtils
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.maps.OnMapReadyCallback
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.adapter.MyHomeDetailsAdapter
import com.jalvivex.jalvivex.common.HomeownerPropertyInsightsUtils
import com.jalvivex.jalvivex.common.Utils
import com.jalvivex.jalvivex.models.DppObject
import com.jalvivex.jalvivex.models.HomeInfos
import com.jalvivex.jalvivex.models.SimpleHome
import com.squareup.picasso.Picasso
import java.text.NumberFormat
import java.time.Year
import java.util.Locale
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation
import will.android.library.Logs

/**
 * Binds one nearby home into a summary card. The card shows an image, a price sentence, distance,
 * a "new" mark and an optional highlight.
 */
class ClaimedHomeDetailsFragment : JalvivexFragment(), View.OnClickListener, OnMapReadyCallback, MyHomesDialogFragment.SelectingAddressListener, MyHomeDetailsAdapter.MyHomeDetailsAdapterCallback {

    var currentDppObject: DppObject? = null
    lateinit var content: LinearLayout
    lateinit var homeImage: ImageView
    lateinit var tvPrice: TextView
    lateinit var tvListedDistance: TextView
    lateinit var tvSoldDistance: TextView
    lateinit var homeListedIcon: ImageView
    lateinit var homeSoldIcon: ImageView
    lateinit var tvHomeInfo: TextView
    lateinit var newMark: ImageView
    lateinit var contentHighlight: LinearLayout
    lateinit var highlightText: TextView
    @JvmField
    val transformation: RoundedCornersTransformation = RoundedCornersTransformation(Utils.dpToPx(4), 0)

    fun fillSelectedHome(home: SimpleHome) {
        // Thumbnails ending in lowercase "svg" are skipped, as are empty paths. The match is
        // case-sensitive, so ".SVG" still goes to Picasso. The default drawable takes their place.
        if (!TextUtils.isEmpty(home.tnImgPath) && !home.tnImgPath!!.endsWith("svg", ignoreCase = false)) {
            Picasso.get().load(Utils.convertUrlScheme(home.tnImgPath)).resize(80, 80).centerCrop().transform(transformation).into(homeImage)
        } else {
            Picasso.get().load(R.drawable.default_img).resize(80, 80).centerCrop().transform(transformation).into(homeImage)
        }
        if (!TextUtils.isEmpty(home.distance)) {
            // Property types not in the list keep the wording "home".
            var type = "home"
            when (home.propertyType) {
                "CONDO" -> type = "condo"
                "LAND" -> type = "lot"
                "SINGLE_FAMILY_HOUSE" -> type = "home"
                "MULTI_FAMILY" -> type = "multifamily property"
            }
            if (home.isSold) {
                homeListedIcon.visibility = View.GONE
                tvListedDistance.visibility = View.GONE
                homeSoldIcon.visibility = View.VISIBLE
                tvSoldDistance.visibility = View.VISIBLE
                tvSoldDistance.text = "Sold " + home.distanceWith1DecimalPlace + " mi away"

                // Any parse failure in the distance or prices is swallowed. The distance line is
                // already set, but tvPrice keeps whatever text it had from an earlier bind.
                try {
                    val distance = home.distance!!.toDouble()
                    var unitPrice = ""
                    // true when the shown price is the list price instead of the close price
                    var soldWord = false
                    // Prices are truncated to whole dollars before formatting. For example,
                    // "425000.75" becomes "425000". A close price that parses to zero counts as
                    // absent.
                    if (home.closePrice != null && !home.closePrice.toString().isBlank() && home.closePrice.toString().toDouble().toInt() != 0) {
                        unitPrice = Utils.getUnitPriceWithDollar(home.closePrice.toString().toDouble().toInt().toString())
                    } else {
                        home.listPrice
                        if (!home.listPrice.toString().isBlank() && home.listPrice.toString().toDouble().toInt() != 0) {
                            unitPrice = Utils.getUnitPriceWithDollar(home.listPrice.toString().toDouble().toInt().toString())
                            soldWord = true
                        }
                    }
                    // Under half a mile, the sentence says "near you". Otherwise it starts with
                    // the capitalised type, for example "Condo sold for $…".
                    if (distance < 0.5) {
                        if (soldWord) {
                            tvPrice.text = "A " + type + " near you listed for " + unitPrice + " was sold"
                        } else {
                            tvPrice.text = "A " + type + " near you sold for " + unitPrice
                        }
                    } else {
                        if (soldWord) {
                            tvPrice.text = type.replaceFirstChar(Char::uppercaseChar) + " listed for " + unitPrice + " was sold"
                        } else {
                            tvPrice.text = type.replaceFirstChar(Char::uppercaseChar) + " sold for " + unitPrice
                        }
                    }
                } catch (e: Exception) {
                }
            } else {
                homeListedIcon.visibility = View.VISIBLE
                tvListedDistance.visibility = View.VISIBLE
                homeSoldIcon.visibility = View.GONE
                tvSoldDistance.visibility = View.GONE
                tvListedDistance.text = "Listed " + home.distanceWith1DecimalPlace + " mi away"

                try {
                    val distance = home.distance!!.toDouble()
                    var unitPrice = ""
                    // When the list price is blank or zero, unitPrice stays "". The sentence then
                    // ends with "for " and no amount.
                    if (!home.listPrice.toString().isBlank() && home.listPrice.toString().toDouble().toInt() != 0) {
                        unitPrice = Utils.getUnitPriceWithDollar(home.listPrice.toString().toDouble().toInt().toString())
                    }
                    var isNewHome = false
                    // A yearBuilt that can't be converted leaves the home marked as not new
                    // instead of aborting the card.
                    try {
                        val currentYear = Year.now().value
                        // A home counts as new construction when it was built this calendar year
                        // or last. In 2025, that means 2025 or 2024.
                        if (home.yearBuilt.toInt() == currentYear || home.yearBuilt.toInt() == currentYear - 1) {
                            isNewHome = true
                        }
                    } catch (error: Exception) {
                    }
                    // The new-construction wording is used only within half a mile. Farther homes
                    // always get the plain "listed for" line.
                    if (distance < 0.5) {
                        if (isNewHome) {
                            tvPrice.text = when (home.propertyType) {
                                "CONDO" -> "A new construction condo was listed for $unitPrice"
                                "LAND" -> "A new lot was listed for $unitPrice"
                                "SINGLE_FAMILY_HOUSE" -> "A new construction home was listed for $unitPrice"
                                "MULTI_FAMILY" -> "A new multifamily property was listed for $unitPrice"
                                else -> "A new construction was listed for $unitPrice"
                            }
                        } else {
                            tvPrice.text = "Your neighbor listed their " + type + " for " + unitPrice
                        }
                    } else {
                        tvPrice.text = type.replaceFirstChar(Char::uppercaseChar) + " listed for " + unitPrice
                    }
                } catch (e: Exception) {
                }
            }
        } else {
            // With no distance, all four distance icons and labels are hidden. The price text is
            // left untouched.
            homeListedIcon.visibility = View.GONE
            tvListedDistance.visibility = View.GONE
            homeSoldIcon.visibility = View.GONE
            tvSoldDistance.visibility = View.GONE
        }
        // The "new" badge covers listings up to 24 hours old, including exactly 24.
        if (home.hoursFromNow <= 24) {
            newMark.visibility = View.VISIBLE
        } else {
            newMark.visibility = View.GONE
        }
        var homeInfo = ""
        homeInfo += HomeInfos.getTimeAgoStringByCreatedAtOrSoldAt(home)
        homeInfo += if (!home.bed.isNullOrBlank() && "0" != home.bed) "  |  " + home.bed + " bd" else ""
        // A trailing ".0" is dropped from baths, so "2.0" shows "2 bth" while "2.5" stays as it
        // is.
        homeInfo += if (!home.bath.isNullOrBlank() && "0" != home.bath) "  |  " + (if (home.bath!!.endsWith(".0")) home.bath!!.substring(0, home.bath!!.length - 2) else home.bath) + " bth" else ""
        // Square footage is grouped in US style, so 1850 shows "1,850". A non-integer value such
        // as "1850.5" throws here, and there is no catch around this line.
        homeInfo += if (!TextUtils.isEmpty(home.sqftTotal) && "0" != home.sqftTotal) "  |  " + NumberFormat.getInstance(Locale.US).format(home.sqftTotal!!.toInt()) + " sqft" else ""
        tvHomeInfo.text = homeInfo

        // The listener captures this home, so rebinding replaces it with the newest selection.
        content.setOnClickListener { v: View? -> onSelectedHomeClick(home, v!!) }
        content.visibility = View.VISIBLE

        try {
            // The highlight row is hidden first, so a failure inside checkHighlightHome leaves it
            // hidden. In that case the background keeps its previous color.
            contentHighlight.visibility = View.GONE
            val messageHighlight = HomeownerPropertyInsightsUtils.checkHighlightHome(currentDppObject, home)
            if (messageHighlight!=null) {
                highlightText.text = messageHighlight
                contentHighlight.visibility = View.VISIBLE
                content.setBackgroundColor(resources.getColor(R.color.color_background_highlight_neighborhood))
            } else {
                content.setBackgroundColor(resources.getColor(R.color.color_white))
            }
        } catch (e: Exception) {
            Logs.E("My Home", "Error calculating highlight home", e)
        }

        // The card slides in from its own width to zero. If the card hasn't been laid out yet, the
        // width is 0 and no slide is visible.
        val animate = TranslateAnimation(content.width.toFloat(), 0f, 0f, 0f)
        animate.duration = 150
        // fillAfter keeps the card at its final position once the animation ends.
        animate.fillAfter = true
        content.startAnimation(animate)
    }
}
