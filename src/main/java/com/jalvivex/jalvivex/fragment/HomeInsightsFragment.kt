/*
 * Shows a home's insight list, a market-trend card and a tabbed market-statistics chart for one
 * DppObject. newInstance sets the insights, DppObject, state and zipcode before any view exists.
 * onCreateView inflates the layout once and requests market statistics from taskServer. It then
 * sets up the tabs and fills the list and the card from those fields. The response arrives later
 * in postResult, which draws the chart and registers the tab callbacks again so that they use the
 * fetched data. Expand and collapse clicks switch isExpanded and rebuild the list adapter.
 */
package com.jalvivex.jalvivex.fragment

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.google.android.material.tabs.TabLayout
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.adapter.PropertyInsightsAdapter
import com.jalvivex.jalvivex.common.LineChartUtil
import com.jalvivex.jalvivex.common.MarketStaticsUtils
import com.jalvivex.jalvivex.common.MarketStatus
import com.jalvivex.jalvivex.common.PropertyInsight
import com.jalvivex.jalvivex.common.TabUtil
import com.jalvivex.jalvivex.models.DppObject
import com.jalvivex.jalvivex.response.MarketStatisticsResponse
import com.jalvivex.jalvivex.widget.AnalyticsHelper

class HomeInsightsFragment : JalvivexFragment() {

    /**
     * Cached view tree: onCreateView only builds and binds views while this is null, so the
     * lateinit views are bound once per fragment instance.
     */
    private var rootView: View? = null
    private var state: String? = null
    private var zipcode: String? = null
    private lateinit var rvPropertyInsights: RecyclerView
    private lateinit var seeMoreLayout: LinearLayout
    private lateinit var seeLessLayout: LinearLayout
    private lateinit var seeMoreInsightsText: TextView
    private lateinit var marketInsightsHolder: LinearLayout
    /**
     * When true, the adapter gets every non-market-trend insight, otherwise at most sizeToExpand
     * of them.
     */
    private var isExpanded = false
    /**
     * Collapsed limit; with 6 non-trend insights the list shows 4 and the button reads "See 2 More
     * Insights".
     */
    private val sizeToExpand = 4
    /**
     * Mixed list: the first item with isMarketTrend feeds the market card, and every other item
     * goes to the RecyclerView.
     */
    private var propertyInsights: List<PropertyInsight> = mutableListOf()
    private var currentDPP: DppObject? = null
    private lateinit var contentMarketInsight: LinearLayout
    private lateinit var insightIcon: ImageView
    private lateinit var insightText: TextView
    private lateinit var insightSeeMoreText: TextView
    private lateinit var insightSeeMoreIcon: ImageView
    private lateinit var tvY: TextView
    private lateinit var tvX: TextView
    private lateinit var tablayout: TabLayout
    /**
     * Stays null until postResult receives task 4103, so the first tab-callback registration in
     * onCreateView passes null.
     */
    private var marketStatisticsResponse: MarketStatisticsResponse? = null
    private lateinit var chart: LineChart
    private lateinit var xAxis: XAxis
    private lateinit var leftAxis: YAxis

    companion object {
        /**
         * The inputs are assigned straight to fields rather than to an arguments Bundle, so they
         * exist only on this instance.
         */
        fun newInstance(
            dpp: DppObject?,
            insights: List<PropertyInsight>,
            stateParam: String,
            zipcodeParam: String
        ) = HomeInsightsFragment().apply {
            this.propertyInsights = insights
            currentDPP = dpp
            this.state = stateParam
            this.zipcode = zipcodeParam
        }
    }

    override fun onResume() {
        super.onResume()
        baseActivity.hideNavigation()
        // The action bar is shown here and hidden again in onDestroy.
        baseActivity.supportActionBar!!.show()
        baseActivity.setTitle(R.string.how_your_home_compares)
        baseActivity.showBack()
    }

    override fun onDestroy() {
        super.onDestroy()
        baseActivity.supportActionBar!!.hide()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // On later calls the cached rootView is returned as is, and no second statistics request
        // is made.
        if (rootView == null) {
            rootView = inflater.inflate(
                R.layout.layout_myhome_insights, container, false
            )

            rvPropertyInsights = rootView!!.findViewById(R.id.rv_property_insights)
            seeMoreLayout = rootView!!.findViewById(R.id.layout_see_more_insights)
            seeLessLayout = rootView!!.findViewById(R.id.layout_see_less_insights)
            marketInsightsHolder = rootView!!.findViewById(R.id.market_insights_holder)
            seeMoreInsightsText = rootView!!.findViewById(R.id.tv_see_more_insights)
            contentMarketInsight = rootView!!.findViewById(R.id.content_market_insight)
            insightIcon = rootView!!.findViewById(R.id.insight_icon)
            insightText = rootView!!.findViewById(R.id.insight_text)
            insightSeeMoreText = rootView!!.findViewById(R.id.see_more_text)
            insightSeeMoreIcon = rootView!!.findViewById(R.id.see_more_icon)
            tablayout = rootView!!.findViewById(R.id.tablayout_market)
            tvX = rootView!!.findViewById(R.id.tvXMax)
            tvY = rootView!!.findViewById(R.id.tvYMax)
            chart = rootView!!.findViewById(R.id.chart1)

            // Axis references are kept so that both TabUtil registrations work on the same chart
            // axes.
            xAxis = chart.xAxis
            leftAxis = chart.axisLeft

            if(currentDPP != null) {
                // Without a neighborhood an empty id is sent, and null numeric fields are sent as
                // the text "null" by toString. postResult handles the reply as a
                // MarketStatisticsResponse when the task id is 4103.
                taskServer.getMarketStatistics(
                    currentDPP?.cityCode.toString(),
                    currentDPP?.neighborhoodInfo?.let { it.id.toString() } ?: "",
                    currentDPP?.zipCode,
                    currentDPP?.countyId.toString(),
                    "L5Y"
                )


                // Tabs are added before the values are set and before the click callback is
                // attached, so the callback has tabs to bind to.
                TabUtil.getTabItems(
                    tablayout,
                    getString(R.string.price_tab_title),
                    getString(R.string.sqft_tab_title),
                    getString(R.string.inventory_tab_title)
                )
                TabUtil.setValueForMarketStatics(
                    rootView!!,
                    MarketStaticsUtils.getAllTypeMedianListPrice(currentDPP!!, requireContext()),
                    requireContext()
                )
                // Registered now with a null response, then again from postResult once data
                // arrives.
                TabUtil.callBackOnTabClickOfMarketStatics(
                    tablayout,
                    currentDPP,
                    rootView,
                    activity,
                    marketStatisticsResponse,
                    chart,
                    xAxis,
                    leftAxis,
                    tvX,
                    tvY
                )
            }

            // Each button passes the target state, so a click never toggles blindly from the
            // current field value.
            seeMoreLayout.setOnClickListener { expandOrCollapse(isExpanded = true) }

            seeLessLayout.setOnClickListener { expandOrCollapse(isExpanded = false) }

            // Without a DppObject, the controls and the market holder are hidden, and isExpanded
            // is forced true so the list shows everything.
            if (currentDPP == null) {
                seeMoreLayout.visibility = View.GONE
                seeLessLayout.visibility = View.GONE
                marketInsightsHolder.visibility = View.GONE

                isExpanded = true
            } else {
                // Only non-trend insights count toward the limit. For example, 5 of them give
                // extra 1 and the text "See 1 More Insight", while 4 or fewer hide both buttons.
                val propertyInsightCount = propertyInsights.count { !it.isMarketTrend }
                val extra = propertyInsightCount - sizeToExpand

                if (propertyInsightCount > sizeToExpand) {
                    val s = if (extra > 1) "Insights" else "Insight"
                    seeMoreInsightsText.text = "See $extra More $s"
                    seeMoreLayout.visibility = View.VISIBLE
                    seeLessLayout.visibility = View.GONE
                } else {
                    seeMoreLayout.visibility = View.GONE
                    seeLessLayout.visibility = View.GONE
                }
            }

            // Runs after isExpanded has been decided above, because loadPropertyInsights reads it.
            loadPropertyInsights()
            loadMarketInsight()
        }

        // The screen is tracked on every onCreateView, including when the cached view is reused.
        AnalyticsHelper.ScreenTrack(context, resources.getString(R.string.screen_homeowner_insights))
        return rootView
    }

    private fun loadMarketInsight() {
        // Only the first market-trend item is used; any others are ignored.
        val marketInsight = propertyInsights.find { it.isMarketTrend }
        if (marketInsight != null) {
            contentMarketInsight.visibility = View.VISIBLE
            insightText.text = marketInsight.text
            insightIcon.setImageResource(marketInsight.icon)
            // Only HOT gets the hot styling; every other status, null included, uses the cold
            // background, color and arrow.
            contentMarketInsight.setBackgroundResource(
                if (marketInsight.marketStatus == MarketStatus.HOT) {
                    R.drawable.bg_market_hot_no_border_12
                } else {
                    R.drawable.bg_market_cold_no_border_12
                }
            )

            insightSeeMoreText.setTextColor(
                ContextCompat.getColor(
                    baseActivity,
                    if (marketInsight.marketStatus == MarketStatus.HOT) R.color.color_secondary_highlight_color
                    else R.color.color_2E95E8
                )
            )
            insightSeeMoreIcon.setImageResource(
                if (marketInsight.marketStatus == MarketStatus.HOT) {
                    R.drawable.ic_right_hot_market
                } else {
                    R.drawable.ic_right_cold_market
                }
            )

            contentMarketInsight.setOnClickListener {
                // Built from the state and zipcode given to newInstance; a null value appears as
                // "null" in the path.
                val url = "https://www.jalvivex.com/${state}/${zipcode}/market-trends/"
                baseActivity.PushFragment(WebViewFragment.newInstance(url, null), null)
            }
        } else {
            contentMarketInsight.visibility = View.GONE
        }
    }

    private fun loadPropertyInsights() {
        // The filter is the same one used for the count in onCreateView, so the button text and
        // the list length agree.
        val insights = propertyInsights.filter { !it.isMarketTrend }
        if (insights.isNotEmpty()) {
            // A new adapter is created on every call, so expanding or collapsing replaces the
            // shown list entirely. With 7 insights, collapsed shows 4 and expanded shows 7.
            rvPropertyInsights.adapter =
                PropertyInsightsAdapter(
                    baseActivity,
                    if (isExpanded || insights.size <= sizeToExpand) insights else insights.take(
                        sizeToExpand
                    )
                )
            (rvPropertyInsights.adapter as PropertyInsightsAdapter).notifyDataSetChanged()
        } else {
            // The list is hidden when there are no insights and is not made visible again here.
            rvPropertyInsights.visibility = View.GONE
        }
    }

    /**
     * The parameter shadows the field; the field is set first so that loadPropertyInsights sees
     * the new state.
     */
    private fun expandOrCollapse(isExpanded: Boolean) {
        this.isExpanded = isExpanded
        if (isExpanded) {
            seeMoreLayout.visibility = View.GONE
            seeLessLayout.visibility = View.VISIBLE
        } else {
            seeLessLayout.visibility = View.GONE
            seeMoreLayout.visibility = View.VISIBLE
        }
        loadPropertyInsights()
    }

    override fun <Result : Parcelable, T : Any?> postResult(
        taskId: Long?,
        result: Result?,
        taskData: T?
    ) {
        // Only task 4103 is handled here, and a null result is ignored; super.postResult runs for
        // every task.
        if (taskId == 4103L) {
            if (result != null) {
                // Drawing needs currentDPP, which is non-null here because the request is only
                // sent when a DppObject exists.
                marketStatisticsResponse = result as MarketStatisticsResponse?
                LineChartUtil.setlineChart(chart, requireContext(), currentDPP!!, marketStatisticsResponse!!, tvX, tvY,requireView(),tablayout)
                // Registered again with the fetched response so that later tab clicks redraw from
                // real data instead of the null captured in onCreateView.
                TabUtil.callBackOnTabClickOfMarketStatics(
                    tablayout,
                    currentDPP,
                    view,
                    activity,
                    marketStatisticsResponse,
                    chart,
                    xAxis,
                    leftAxis,
                    tvX,
                    tvY
                )
            }
        }
        super.postResult(taskId, result, taskData)
    }
}
