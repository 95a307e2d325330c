/*
 * Renders a bar chart card comparing the median list prices of nearby cities for a search result
 * in the hybrid feed. fill reads the SearchResult carried in the response and turns up to five
 * cities into bar entries, matching axis labels and a price-to-text lookup. It then styles the
 * MPAndroidChart BarChart and redraws it. The card is hidden when there is no response, when there
 * are fewer than three cities, or when building the chart throws any exception.
 */
package com.jalvivex.jalvivex.adapter

import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.activity.BaseActivity
import com.jalvivex.jalvivex.models.SearchResult
import com.jalvivex.jalvivex.widget.CustomBarChartRender
import com.jalvivex.jalvivex.response.SearchResultResponse

import will.android.library.Logs

class HybridFeedAveragePriceInsightViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val fullContainer = itemView.findViewById<LinearLayout>(R.id.full_container)
    val barChart = itemView.findViewById<BarChart>(R.id.bar_chart)

    val searchDescription = itemView.findViewById<TextView>(R.id.search_description)

    fun fill(context: BaseActivity, response: SearchResultResponse?) {

        try {
            if (response != null) {
                // Visibility is reset to VISIBLE first because a recycled holder may still be
                // hidden from an earlier bind; every failure path below sets it back to GONE.
                fullContainer.visibility = View.VISIBLE
                // Both casts assume the response carries a SearchResult; any other type throws
                // ClassCastException, which the catch turns into a hidden card.
                searchDescription.text = (response.data as SearchResult).seotitle?.get("title")

                val cityNearyCities = (response.data as SearchResult).cityNearyCities
                // Fewer than three cities hides the card, so a drawn chart always has three to
                // five bars.
                if (cityNearyCities.size < 3) {
                    fullContainer.visibility = View.GONE
                } else {
                    val barEntries = ArrayList<BarEntry>()
                    val medianListPricesMap = HashMap<Float, String>()
                    val labels = ArrayList<String>()
                    // take runs before sortedBy, so the chart keeps the first five cities in list
                    // order and only then orders them by ascending price. For prices 300, 100,
                    // 200, 500, 400, 50 the bars are 100, 200, 300, 400, 500, and 50 is dropped.
                    // The sorted position becomes the bar's x value, which ties each bar to the
                    // label at the same index in labels.
                    cityNearyCities.take(5).sortedBy { it.medianListPrice } .forEachIndexed { index, it ->
                        barEntries.add(BarEntry(index.toFloat(), it.medianListPrice.toFloat()))
                        labels.add(it.displayName)
                        // The map is keyed by the float price so the value formatter can turn a
                        // bar's height back into the preformatted price string; cities with equal
                        // prices share one key, and the later city's string wins.
                        medianListPricesMap[it.medianListPrice.toFloat()] = it.medianListPriceStr
                    }

                    val barDataSet = BarDataSet(barEntries, "")
                    barDataSet.valueFormatter = object : ValueFormatter() {
                        // The chart calls this with each bar's y value, which is the same float
                        // used as the map key above.
                        override fun getFormattedValue(value: Float) = medianListPricesMap[value]!!
                    }
                    barDataSet.valueTypeface = Typeface.DEFAULT_BOLD
                    barDataSet.valueTextSize = 11f
                    barDataSet.setGradientColor(context.resources.getColor(R.color.color_00494F), context.resources.getColor(R.color.color_primary_color))

                    barChart.data = BarData(barDataSet)

                    val renderer = CustomBarChartRender(barChart, barChart.animator, barChart.viewPortHandler)
                    renderer.setRadius(12)
                    barChart.renderer = renderer

                    // Index-based labels rely on the bars sitting at x = 0, 1, 2 and so on, as set
                    // in the loop.
                    barChart.xAxis.valueFormatter = IndexAxisValueFormatter(labels)
                    barChart.description.isEnabled = false
                    barChart.legend.isEnabled = false

                    barChart.xAxis.setDrawAxisLine(false)
                    barChart.xAxis.setDrawGridLines(false)
                    barChart.xAxis.setDrawLabels(true)
                    barChart.xAxis.position = XAxis.XAxisPosition.BOTTOM
                    barChart.xAxis.textColor = context.resources.getColor(R.color.color_m_light_gray)
                    // Asks for one label per bar; false lets the chart place them without forcing
                    // the exact count.
                    barChart.xAxis.setLabelCount(labels.size, false)
                    barChart.setExtraBottomOffset(5f)
                    barChart.setExtraTopOffset(5f)

                    barChart.axisLeft.setDrawAxisLine(false)
                    barChart.axisLeft.setDrawGridLines(false)
                    barChart.axisLeft.setDrawLabels(false)
                    barChart.axisRight.setDrawAxisLine(false)
                    barChart.axisRight.setDrawGridLines(false)
                    barChart.axisRight.setDrawLabels(false)
                    // remove touch
                    barChart.setTouchEnabled(false)

                    //reduce offset
                    barChart.setMinOffset(0f)

                    // invalidate makes the chart redraw with the new data, renderer and axis
                    // settings.
                    barChart.invalidate()

                }
            } else {
                fullContainer.visibility = View.GONE
            }
        } catch (e: Exception) {
            Logs.E("HybridFeed", "Error reloading average prices insight", e)
            fullContainer.visibility = View.GONE
        }

    }

}
