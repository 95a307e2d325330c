/*
 * Binds one property-insight card in the hybrid feed and routes its tap. fill styles the card in
 * one of two ways: market-trend insights get a background, a "Learn Why" label, a text colour and
 * an arrow, each chosen by marketStatus. All other insights share one neutral style. The click
 * listener checks the same isMarketTrend flag. It opens either a web page built from the home's
 * state and zip code, or a HomeInsightsFragment given the whole insights list and the optional
 * DppObject.
 */
package com.jalvivex.jalvivex.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.activity.BaseActivity
import com.jalvivex.jalvivex.common.MarketStatus
import com.jalvivex.jalvivex.common.PropertyInsight
import com.jalvivex.jalvivex.fragment.HomeInsightsFragment
import com.jalvivex.jalvivex.fragment.WebViewFragment
import com.jalvivex.jalvivex.models.DppObject
import com.jalvivex.jalvivex.response.DataItem

class HybridFeedPropertyInsightViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val contentInsight: LinearLayout = itemView.findViewById(R.id.content_insight)
    val insightIcon: ImageView = itemView.findViewById(R.id.insight_icon)
    val insightText: TextView = itemView.findViewById(R.id.insight_text)
    val insightSeeMoreText: TextView = itemView.findViewById(R.id.see_more_text)
    val insightSeeMoreIcon: ImageView = itemView.findViewById(R.id.see_more_icon)
    val extraPadding: View = itemView.findViewById(R.id.extra_padding)

    fun fill(
        context: BaseActivity,
        insight: PropertyInsight,
        currentSelectedHome: DataItem,
        mDppObject: DppObject?,
        insights: List<PropertyInsight>
    ) {
        extraPadding.visibility = View.VISIBLE
        insightText.text = insight.text
        insightIcon.setImageResource(insight.icon)

        // Any status other than HOT falls to the cold resources, in each of the three choices in
        // this branch.
        if (insight.isMarketTrend) {
            contentInsight.setBackgroundResource(
                if (insight.marketStatus == MarketStatus.HOT)
                    R.drawable.bg_market_hot_no_border_12
                else
                    R.drawable.bg_market_cold_no_border_12
            )
            insightSeeMoreText.text = "Learn Why"
            insightSeeMoreText.setTextColor(
                ContextCompat.getColor(
                    context,
                    if (insight.marketStatus == MarketStatus.HOT)
                        R.color.color_secondary_highlight_color
                    else
                        R.color.color_2E95E8
                )
            )
            insightSeeMoreIcon.setImageResource(
                if (insight.marketStatus == MarketStatus.HOT)
                    R.drawable.ic_right_hot_market
                else
                    R.drawable.ic_right_cold_market
            )
        } else {
            contentInsight.setBackgroundResource(
                R.drawable.bg_property_insight_no_border_12
            )
            insightSeeMoreText.text = "See More Insights"
            insightSeeMoreText.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_secondary_color
                )
            )
            insightSeeMoreIcon.setImageResource(
                R.drawable.ic_right_green
            )
        }

        // The listener captures insight and currentSelectedHome from this bind. setOnClickListener
        // replaces any earlier listener, so a recycled holder opens whatever was bound last.
        contentInsight.setOnClickListener {
            if (insight.isMarketTrend) {
                // Navigation is hidden only before the web page; the insights fragment is pushed
                // with navigation left as it is.
                context.hideNavigation()
                context.PushFragment(
                    WebViewFragment.newInstance(
                        "https://www.realty-app.example/${currentSelectedHome.state}/${currentSelectedHome.zipCode}/market-trends/",
                        null
                    ), null)
            } else {
                // The fragment gets every insight rather than just the tapped one, along with the
                // home's state and zip code.
                val fragment: Fragment = HomeInsightsFragment.newInstance(
                    dpp = mDppObject,
                    insights = insights,
                    stateParam = currentSelectedHome.state,
                    zipcodeParam = currentSelectedHome.zipCode
                )
                // A Fragment gets its tag only once it is added, so a fresh one from newInstance
                // normally passes null here, as the web page push does.
                context.PushFragment(fragment, fragment.tag)
            }
        }
    }
}
