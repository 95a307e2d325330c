/*
 * Binds one home's detail card in the hybrid feed. fill takes bedroom, bathroom, year, home size
 * and lot size from the selected home's details and falls back to the DPP object for each value,
 * then writes the results into the text views. It also sets the see-more-insights and public-view
 * click handlers, which push fragments through the activity. Finally it shows or hides each inline
 * insight badge from the insights list. All view lookups happen once in the constructor, so fill
 * can run again on a recycled holder and resets every visibility it touches.
 */
package com.jalvivex.jalvivex.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.activity.BaseActivity
import com.jalvivex.jalvivex.common.InsightType
import com.jalvivex.jalvivex.common.PropertyInsight
import com.jalvivex.jalvivex.enumType.SearchActivityType
import com.jalvivex.jalvivex.fragment.DppFragment
import com.jalvivex.jalvivex.fragment.HomeInsightsFragment
import com.jalvivex.jalvivex.models.DppObject
import com.jalvivex.jalvivex.response.DataItem

import java.text.NumberFormat
import java.util.Locale

import will.android.library.Logs

/**
 * Each field is looked up once by id in the inflated item layout. A layout missing any of these
 * ids makes construction fail, because the fields are non-null.
 */
class HybridFeedHomeDetailsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val bedroomsContainer: LinearLayout = itemView.findViewById(R.id.bedrooms_container)
    val bathroomsContainer: LinearLayout = itemView.findViewById(R.id.bathrooms_container)
    val yearBuiltContainer: LinearLayout = itemView.findViewById(R.id.year_built_container)
    val homeSizeContainer: LinearLayout = itemView.findViewById(R.id.home_size_container)
    val lotSizeContainer: LinearLayout = itemView.findViewById(R.id.lot_size_container)
    val defaultPropertyContainer: LinearLayout = itemView.findViewById(R.id.default_property_container)
    val removePropertyContainer: LinearLayout = itemView.findViewById(R.id.remove_property_container)
    val seeMoreInsightsContainer: LinearLayout = itemView.findViewById(R.id.see_more_insights_container)
    val publicViewContainer: LinearLayout = itemView.findViewById(R.id.public_view_container)

    val bedroomsText: TextView = itemView.findViewById(R.id.bedrooms)
    val bathroomsText: TextView = itemView.findViewById(R.id.bathrooms)
    val yearBuiltText: TextView = itemView.findViewById(R.id.year_built)
    val homeSizeText: TextView = itemView.findViewById(R.id.home_size)
    val lotSizeText: TextView = itemView.findViewById(R.id.lot_size)
    val defaultPropertyCheckbox: CheckBox = itemView.findViewById(R.id.default_property_checkbox)
    val extraPadding: View = itemView.findViewById(R.id.extra_padding)
    val address: TextView = itemView.findViewById(R.id.address)
    val bedsInsight: TextView = itemView.findViewById(R.id.beds_insight)
    val bathsInsight: TextView = itemView.findViewById(R.id.baths_insight)
    val yearBuiltInsight: TextView = itemView.findViewById(R.id.year_insight)
    val homeSizeInsight: TextView = itemView.findViewById(R.id.home_size_insight)
    val lotSizeInsight: TextView = itemView.findViewById(R.id.lot_size_insight)
    val defaultPropertySpacer: View = itemView.findViewById(R.id.default_property_container_separator)

    /**
     * This touches views, so it must run on the main thread. insights drives the inline badges,
     * while insightsForDetails is only passed on, unchanged, to the insights screen.
     */
    fun fill(context: BaseActivity, currentSelectedHome: DataItem, dppObject: DppObject?, insights: List<PropertyInsight>, insightsForDetails: List<PropertyInsight>) {
        try {
            extraPadding.visibility = View.VISIBLE
            address.text = "for ${currentSelectedHome.streetAddress}"
            address.visibility = View.VISIBLE

            // Each value prefers the home's own details, then the DPP object, then "-". Counts are
            // truncated, not rounded, so 3.5 bedrooms shows as "3". An exact "0" is shown as "-".
            val bedroom = (currentSelectedHome.details?.bedrooms?.toString()
                    ?: dppObject?.bed?.toString() ?: "-")
                    .let { bed -> if (bed == "-" || bed == "0") "-" else bed.toDouble().toInt().toString() }
            val bath = (currentSelectedHome.details?.bathrooms?.toString()
                    ?: dppObject?.bath?.toString() ?: "-")
                    .let { bath -> if (bath == "-" || bath == "0") "-" else bath.toDouble().toInt().toString() }
            // Year is kept as the raw string with no parsing, so 1998 stays "1998" with no
            // grouping separator.
            val yearBuilt = (currentSelectedHome.details?.yearBuilt?.toString()
                    ?: dppObject?.yearBuilt?.toString() ?: "-")
                    .let { year -> if (year == "-" || year == "0") "-" else year }
            // Home size is parsed as an Int and grouped with US separators, so 2400 becomes
            // "2,400". A value that doesn't parse as an integer throws, and the catch below skips
            // every later assignment.
            val homeSize = (currentSelectedHome.details?.homeSqFt?.toString()
                    ?: dppObject?.sqftTotal?.toString() ?: "-")
                    .let { sqft -> if (sqft == "-" || sqft == "0") "-" else NumberFormat.getInstance(Locale.US).format(sqft.toInt()) }
            val lotSize = (currentSelectedHome.details?.lotSqFt?.toString()
                    ?: dppObject?.lotSize?.toString() ?: "-")
                    .let { sqft -> if (sqft == "-" || sqft == "0") "-" else NumberFormat.getInstance(Locale.US).format(sqft.toDouble().toInt()) }

            bedroomsText.text = bedroom
            bathroomsText.text = bath
            yearBuiltText.text = yearBuilt
            // The unit suffix is added only to real values, so a missing size stays a bare "-".
            homeSizeText.text = if (homeSize != "-") "$homeSize Sqft" else homeSize
            lotSizeText.text = if (lotSize != "-") "$lotSize Sqft" else lotSize

            // The default-property and remove controls are hidden on this card every time it is
            // filled.
            defaultPropertyContainer.visibility = View.GONE
            defaultPropertySpacer.visibility = View.GONE

            removePropertyContainer.visibility = View.GONE

            // The listener is replaced on every fill. When tapped, it reads state and zip code
            // from the home bound at that fill.
            seeMoreInsightsContainer.setOnClickListener {
                val state: String = currentSelectedHome.state
                val zipCode: String = currentSelectedHome.zipCode

                context.PushFragment(HomeInsightsFragment.newInstance(dppObject, insightsForDetails, state, zipCode), HomeInsightsFragment::class.simpleName)
            }
            seeMoreInsightsContainer.visibility = View.VISIBLE

            // The public view needs a DPP object, so without one its entry point is hidden and
            // can't be tapped.
            if (dppObject != null) {
                publicViewContainer.setOnClickListener {
                    val fragment: DppFragment = DppFragment.newInstance(context, dppObject, SearchActivityType.NONE)
                    context.PushFragment(fragment, fragment.dppTag)
                }
                publicViewContainer.visibility = View.VISIBLE
            } else {
                publicViewContainer.visibility = View.GONE
            }

            // find takes the first insight of each type. When none matches, the badge is hidden so
            // a recycled holder doesn't keep a previous home's text.
            insights.find { it.insightType == InsightType.BEDS }?.let {
                bedsInsight.setBackgroundResource(it.insightStatus.background)
                bedsInsight.text = it.text
                bedsInsight.visibility = View.VISIBLE
            } ?: run {bedsInsight.visibility = View.GONE}

            insights.find { it.insightType == InsightType.BATHS }?.let {
                bathsInsight.setBackgroundResource(it.insightStatus.background)
                bathsInsight.text = it.text
                bathsInsight.visibility = View.VISIBLE
            } ?: run {bathsInsight.visibility = View.GONE}

            insights.find { it.insightType == InsightType.YEAR_BUILT }?.let {
                yearBuiltInsight.setBackgroundResource(it.insightStatus.background)
                yearBuiltInsight.text = it.text
                yearBuiltInsight.visibility = View.VISIBLE
            } ?: run {yearBuiltInsight.visibility = View.GONE}

            insights.find { it.insightType == InsightType.HOME_SIZE }?.let {
                homeSizeInsight.setBackgroundResource(it.insightStatus.background)
                homeSizeInsight.text = it.text
                homeSizeInsight.visibility = View.VISIBLE
            } ?: run {homeSizeInsight.visibility = View.GONE}

            insights.find { it.insightType == InsightType.LOT_SIZE }?.let {
                lotSizeInsight.setBackgroundResource(it.insightStatus.background)
                lotSizeInsight.text = it.text
                lotSizeInsight.visibility = View.VISIBLE
            } ?: run {lotSizeInsight.visibility = View.GONE}

        } catch (e: Exception) {
            // Any failure is logged and swallowed, so the card keeps whatever was set before the
            // exception.
            Logs.E("HomeDetails", "Error reloading home details data", e)
        }
    }
}
