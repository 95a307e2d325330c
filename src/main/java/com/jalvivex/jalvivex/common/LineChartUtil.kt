/*
 * Sets up and fills a line chart of market statistics for one property, comparing a neighborhood
 * or county series, a zip code series and a city series, with a home icon marking the property's
 * own value. setlineChart styles the chart, legend and axes, attaches a listener that passes a
 * tab-dependent list to TabUtil.setValueForMarketStatics when a highlight is cleared, and then
 * loads the median list price series through setDataForChart. setDataForChart can be called again
 * with another statistic type. Once the chart holds data, it swaps values inside the four existing
 * data sets instead of building new ones, so the order of sets made on the first build must be
 * kept. The x values are positions in the city list, and the x-axis formatter uses the same
 * positions to look up month labels.
 */
package com.jalvivex.jalvivex.common

import android.content.Context
import android.view.View
import android.widget.TextView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Legend.LegendForm
import com.github.mikephil.charting.components.Legend.LegendHorizontalAlignment
import com.github.mikephil.charting.components.Legend.LegendOrientation
import com.github.mikephil.charting.components.Legend.LegendVerticalAlignment
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.components.YAxis.AxisDependency
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.android.material.tabs.TabLayout
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.fragment.MarketStatisticsMarkerView
import com.jalvivex.jalvivex.models.DailyCityStatistics
import com.jalvivex.jalvivex.models.DailyCountyStatistics
import com.jalvivex.jalvivex.models.DailyNeighborhoodStatistics
import com.jalvivex.jalvivex.models.DailyZipcodeStatistics
import com.jalvivex.jalvivex.models.DppObject
import com.jalvivex.jalvivex.response.MarketStatisticsResponse
import com.jalvivex.jalvivex.widget.UIFontsHelper
import java.util.Collections
import java.util.LinkedList

class LineChartUtil {
    companion object {
        /**
         * Styles the chart before any data exists, then hands the same xAxis and leftAxis objects
         * to setDataForChart, which changes their maximums, label counts and formatters to fit the
         * data. The final invalidate redraws the chart with both the styling and the data.
         */
        fun setlineChart(
            chart: LineChart,
            context: Context,
            currentDPP: DppObject,
            marketStaticResponse: MarketStatisticsResponse,
            tvX: TextView,
            tvY: TextView,
            view: View,
            tabLayout: TabLayout
        ) {
            chart.description.isEnabled = false
            chart.setTouchEnabled(true)
            chart.dragDecelerationFrictionCoef = 0.9f
            chart.isDragEnabled = true
            chart.setScaleEnabled(true)
            chart.setDrawGridBackground(false)
            chart.isHighlightPerDragEnabled = true
            chart.setVisibility(View.VISIBLE);
            chart.setPinchZoom(true);
            // The marker view is attached both ways: setChartView gives the marker the chart it is
            // drawn in, and chart.marker makes the chart draw it for highlighted entries.
            val mv = MarketStatisticsMarkerView(
                context,
                R.layout.marketstatistics_marker_view,
                currentDPP.address,
                view
            )
            mv.setChartView(chart)
            chart.marker = mv
            chart.setBackgroundResource(R.color.color_view_background)
            chart.animateX(150)

            // Places the legend below the plot, outside it, left-aligned and in one horizontal row
            // that wraps when the series labels are too long.
            val l = chart.legend
            l.form = LegendForm.LINE
            l.textSize = 10f
            l.textColor = context.resources.getColor(R.color.color_4a4a4a)
            l.typeface = UIFontsHelper.getRobotoLightTypeface(context)
            l.verticalAlignment = LegendVerticalAlignment.BOTTOM
            l.horizontalAlignment = LegendHorizontalAlignment.LEFT
            l.orientation = LegendOrientation.HORIZONTAL
            l.setWordWrapEnabled(true)
            l.setDrawInside(false)

            val xAxis = chart.xAxis
            xAxis.textSize = 11f
            xAxis.setTextColor(R.color.color_4a4a4a)
            xAxis.setDrawGridLines(false)
            xAxis.setDrawAxisLine(true)
            // Starting label setup only, since setDataForChart resets the count to 4 or 6 once it
            // knows how many city rows there are.
            xAxis.setLabelCount(4, true);
            xAxis.setLabelRotationAngle(315f)
            xAxis.setAvoidFirstLastClipping(true);

            // These typeface, size and color calls come after the ones above, so their values are
            // the ones that take effect; for example, the text size ends up at 10f, not 11f.
            xAxis.typeface = UIFontsHelper.getRobotoLightTypeface(context)
            xAxis.textSize = 10f
            xAxis.setTextColor(context.resources.getColor(R.color.color_4a4a4a))
            xAxis.position = XAxis.XAxisPosition.BOTTOM
            xAxis.setGranularityEnabled(true)
            xAxis.granularity = 1f
            // The x axis starts at 0 because every series uses list positions as x, and the x
            // formatter reads dailyCityStatisticsList at the truncated label value, so that value
            // has to be a valid index.
            xAxis.axisMinimum = 0f


            val leftAxis = chart.axisLeft
            // The left axis always starts at zero, while its maximum is set for each statistic
            // type in setDataForChart.
            leftAxis.axisMinimum = 0f
            leftAxis.textSize = 10f
            leftAxis.typeface = UIFontsHelper.getRobotoLightTypeface(context)
            leftAxis.setTextColor(context.resources.getColor(R.color.color_4a4a4a))
            leftAxis.setDrawGridLines(true)
            leftAxis.setDrawAxisLine(true)
            leftAxis.setGranularityEnabled(true)
            leftAxis.granularity = 1f
            leftAxis.setEnabled(true)

            val rightAxis = chart.axisRight
            // Only the left axis is shown, and setDataForChart binds every data set to
            // AxisDependency.LEFT, so nothing is plotted against the disabled right axis.
            rightAxis.setEnabled(false)
            chart.setExtraOffsets(5f, 5f, 5f, 15f);

            // Selecting a value does nothing here. The marker shows the selected point, and
            // clearing the highlight rebuilds the summary list for whichever tab is selected.
            chart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry, h: Highlight?) {
                }

                override fun onNothingSelected() {

                    // The list starts empty, so a selected tab position other than 0, 1 or 2
                    // passes an empty list to TabUtil.setValueForMarketStatics.
                    var list = LinkedList<Any>()
                    if (tabLayout.getSelectedTabPosition() == 0)
                        list = MarketStaticsUtils.getAllTypeMedianListPrice(currentDPP, context)
                    else if (tabLayout.getSelectedTabPosition() == 1)
                        list = MarketStaticsUtils.getAllTypeMedianListPricePerSqft(
                            currentDPP,
                            context
                        )
                    else if (tabLayout.getSelectedTabPosition() == 2)
                        list = MarketStaticsUtils.getAllTypeTotalInventory(currentDPP, context)
                    TabUtil.setValueForMarketStatics(view, list, context)

                }
            })

            // The first load always uses the median list price type, which is the data for tab
            // position 0 in the listener above.
            setDataForChart(
                "allTypeMedianListPrice",
                currentDPP,
                marketStaticResponse,
                context,
                chart,
                xAxis,
                leftAxis,
                tvX,
                tvY
            )
            chart.invalidate()
        }

        /**
         * Builds the series for one statistic type (the match ignores case) and then either
         * replaces the values in the chart's existing four data sets or builds and styles new
         * ones. It also sets the left axis maximum to the largest y value plotted, sets the x
         * range from the city list size, and installs label formatters. A type that matches none
         * of the four branches leaves every series empty.
         */
        fun setDataForChart(
            type: String,
            currentDppObject: DppObject,
            marketStatisticsResponse: MarketStatisticsResponse,
            context: Context,
            chart: LineChart,
            xAxis: XAxis,
            leftAxis: YAxis,
            tvX: TextView,
            tvY: TextView
        ) {
            // values0 holds neighborhood points and values1 county points, used only when there
            // are no neighborhood stats. values2 holds zip code points, values3 city points and
            // valueIcon the single home point. dataEntryYaxisList collects every y value so the
            // axis maximum can be taken from it.
            val values0 = ArrayList<Entry>()
            val values1 = ArrayList<Entry>()
            val values2 = ArrayList<Entry>()
            val values3 = ArrayList<Entry>()
            val valueIcon = ArrayList<Entry>()
            var dataEntryYaxisList = ArrayList<Float>()

            // Only one of these labels is read from the property: the neighborhood name if there
            // is neighborhood info, otherwise the county name if there is city info. The other
            // label keeps its starting value.
            var nbName: String? = ""
            var countyName: String? = ""
            if (currentDppObject.neighborhoodInfo != null) nbName =
                currentDppObject.neighborhoodInfo.displayName
            else if (currentDppObject.cityBaseInfo != null) countyName =
                currentDppObject.cityBaseInfo.countyDisplayName

            val zipCode = currentDppObject.zipCode

            val city = currentDppObject.city
            // The address, with a leading line break, is used both for tvX and as the label of the
            // home data set.
            val address = "\n" + currentDppObject.address


            // The zip code series is shifted so that it ends at x = 59.
            if (type.equals("allTypeMedianListPrice", true)) {
                // Neighborhood stats are used when the list is present and not empty; otherwise
                // county stats fill values1. In both cases each point's x is its index in its own
                // list.
                if (marketStatisticsResponse.dailyNeighborhoodStatisticsList != null && marketStatisticsResponse.dailyNeighborhoodStatisticsList.size > 0) {
                    for (i in 0 until marketStatisticsResponse.dailyNeighborhoodStatisticsList.size) {
                        val yVal =
                            (marketStatisticsResponse.dailyNeighborhoodStatisticsList[i] as DailyNeighborhoodStatistics).allTypeMedianListPrice.toFloat()
                        values0.add(Entry(i.toFloat(), yVal))
                        dataEntryYaxisList.add(yVal)
                    }
                } else {
                    for (i in 0 until marketStatisticsResponse.dailyCountyStatisticsList.size) {
                        val yVal =
                            (marketStatisticsResponse.dailyCountyStatisticsList[i] as DailyCountyStatistics).allTypeMedianListPrice.toFloat()
                        values1.add(Entry(i.toFloat(), yVal))
                        dataEntryYaxisList.add(yVal)
                    }
                }

                // Worked example of the shift: with 24 zip code rows the offset is 60 - 24 = 36,
                // so the points run from x = 36 to x = 59, lining up the latest zip code row with
                // the 60th position.
                for (i in 0 until marketStatisticsResponse.dailyZipcodeStatisticsList.size) {
                    val yVal =
                        (marketStatisticsResponse.dailyZipcodeStatisticsList[i] as DailyZipcodeStatistics).allTypeMedianListPrice.toFloat()
                    values2.add(
                        Entry(
                            i.toFloat() + (60 - marketStatisticsResponse.dailyZipcodeStatisticsList.size),
                            yVal
                        )
                    )
                    dataEntryYaxisList.add(yVal)

                }
                for (i in 0 until marketStatisticsResponse.dailyCityStatisticsList.size) {
                    val yVal =
                        (marketStatisticsResponse.dailyCityStatisticsList[i] as DailyCityStatistics).allTypeMedianListPrice.toFloat()
                    values3.add(Entry(i.toFloat(), yVal))
                    dataEntryYaxisList.add(yVal)
                }

                // The home value is the list price when it is positive, otherwise the nearby
                // estimated price when that is positive, otherwise 0.
                var marketPriceValue: Float = 0F
                try {
                    if (currentDppObject.listPrice > 0)
                        marketPriceValue = currentDppObject.listPrice.toFloat()
                    else {
                        if (currentDppObject.nearbyEstPrice.estPrice > 0)
                            marketPriceValue = currentDppObject.nearbyEstPrice.estPrice.toFloat()
                        else
                            marketPriceValue = 0F

                    }
                } catch (e: Exception) {
                    // Any exception while reading these prices gives a home value of 0, so the
                    // home icon is still added, sitting on the x axis.
                    marketPriceValue = 0F
                }

                // The home point sits at the last city index (60 city rows give x = 59) and
                // carries the home drawable, which the chart draws because the home set has icons
                // turned on.
                val home =
                    Entry(
                        (marketStatisticsResponse.dailyCityStatisticsList.size - 1).toFloat(),
                        marketPriceValue,
                        context.resources.getDrawable(R.drawable.ic_home_chart)
                    )
                // Tags the home entry with the statistic type's name as its data.
                home.setData(("allTypeMedianListPrice").toString())
                valueIcon.add(home)
                dataEntryYaxisList.add(marketPriceValue)

                // The list cannot be empty here because the home value was just added, so
                // Collections.max always has a value; for example, values peaking at 512000 put
                // the axis top at 512000.
                val yAxismaxEntry = Collections.max(dataEntryYaxisList)
                leftAxis?.axisMaximum = yAxismaxEntry

            } else if (type.equals("AllTypeMedianListPricePerSqft", true)) {

                // Per-square-foot prices have no county fallback. Without neighborhood stats,
                // values0 and values1 both stay empty, so the first data set gets no points.
                if (marketStatisticsResponse.dailyNeighborhoodStatisticsList != null && marketStatisticsResponse.dailyNeighborhoodStatisticsList.size > 0) {
                    for (i in 0 until marketStatisticsResponse.dailyNeighborhoodStatisticsList.size) {
                        val yVal =
                            (marketStatisticsResponse.dailyNeighborhoodStatisticsList[i] as DailyNeighborhoodStatistics).allTypeMedianPricePerSqftHouse.toFloat()
                        val value =
                            Entry(i.toFloat(), yVal)
                        // Only the neighborhood points are tagged with the type name in this
                        // branch; zip code and city points carry no data.
                        value.setData(("AllTypeMedianListPricePerSqft").toString())
                        values0.add(value)
                        dataEntryYaxisList.add(yVal)
                    }
                }

                for (i in 0 until marketStatisticsResponse.dailyZipcodeStatisticsList.size) {
                    val yVal =
                        (marketStatisticsResponse.dailyZipcodeStatisticsList[i] as DailyZipcodeStatistics).allTypeMedianPricePerSqftHouse.toFloat()
                    values2.add(
                        Entry(
                            i.toFloat() + (60 - marketStatisticsResponse.dailyZipcodeStatisticsList.size),
                            yVal
                        )
                    )
                    dataEntryYaxisList.add(yVal)

                }

                for (i in 0 until marketStatisticsResponse.dailyCityStatisticsList.size) {
                    val yVal =
                        (marketStatisticsResponse.dailyCityStatisticsList[i] as DailyCityStatistics).allTypeMedianPricePerSqftHouse.toFloat()
                    values3.add(Entry(i.toFloat(), yVal))
                    dataEntryYaxisList.add(yVal)

                }

                var marketPriceValue: Float = 0F
                try {
                    // A raw value that starts with "-" or equals "0" falls back to the area
                    // average price, with its commas stripped, when that average is positive;
                    // otherwise the home value is 0.
                    if (currentDppObject.pricePerSqftRaw.startsWith("-") || currentDppObject.pricePerSqftRaw == "0") {
                        if (currentDppObject.nearbyEstPrice.areaPriceAvg > 0)
                        marketPriceValue = currentDppObject.nearbyEstPrice.areaPriceAvg.toString().replace(",", "").toFloat()
                        else
                            marketPriceValue=0F
                    } else {
                        // Any other raw value has its first character dropped and its commas
                        // removed before parsing, so a value whose remainder is "1,234" gives
                        // 1234f. A parse failure falls into the catch and gives 0.
                        marketPriceValue =
                            currentDppObject.pricePerSqftRaw.substring(1)
                                .replace(",", "").toFloat()
                    }

                } catch (e: Exception) {
                    marketPriceValue = 0F
                }


                val home =
                    Entry(
                        (marketStatisticsResponse.dailyCityStatisticsList.size - 1).toFloat(),
                        marketPriceValue,
                        context.resources.getDrawable(R.drawable.ic_home_chart)
                    )
                home.setData(("AllTypeMedianListPricePerSqft").toString())
                valueIcon.add(home)
                dataEntryYaxisList.add(marketPriceValue)

                val yAxismaxEntry = Collections.max(dataEntryYaxisList)
                leftAxis?.axisMaximum = yAxismaxEntry
            } else if (type.equals("allTypeTotalInventory", true)) {
                // Inventory follows the same neighborhood-or-county rule as median list price, but
                // adds no home point, so only the area series drive the axis maximum.
                if (marketStatisticsResponse.dailyNeighborhoodStatisticsList != null && marketStatisticsResponse.dailyNeighborhoodStatisticsList.size > 0) {
                    for (i in 0 until marketStatisticsResponse.dailyNeighborhoodStatisticsList.size) {
                        val yVal =
                            (marketStatisticsResponse.dailyNeighborhoodStatisticsList[i] as DailyNeighborhoodStatistics).allTypeTotalInventory.toFloat()
                        values0.add(Entry(i.toFloat(), yVal))
                        dataEntryYaxisList.add(yVal)
                    }
                } else {
                    for (i in 0 until marketStatisticsResponse.dailyCountyStatisticsList.size) {
                        val yVal =
                            (marketStatisticsResponse.dailyCountyStatisticsList[i] as DailyCountyStatistics).allTypeTotalInventory.toFloat()
                        values1.add(Entry(i.toFloat(), yVal))
                        dataEntryYaxisList.add(yVal)
                    }
                }

                for (i in 0 until marketStatisticsResponse.dailyZipcodeStatisticsList.size) {
                    val yVal =
                        (marketStatisticsResponse.dailyZipcodeStatisticsList[i] as DailyZipcodeStatistics).allTypeTotalInventory.toFloat()
                    values2.add(
                        Entry(
                            i.toFloat() + (60 - marketStatisticsResponse.dailyZipcodeStatisticsList.size),
                            yVal.toFloat()
                        )
                    )
                    dataEntryYaxisList.add(yVal)
                }

                for (i in 0 until marketStatisticsResponse.dailyCityStatisticsList.size) {
                    val yVal =
                        (marketStatisticsResponse.dailyCityStatisticsList[i] as DailyCityStatistics).allTypeTotalInventory.toFloat()
                    values3.add(Entry(i.toFloat(), yVal.toFloat()))
                    dataEntryYaxisList.add(yVal)

                }

                val yAxismaxEntry = Collections.max(dataEntryYaxisList)
                leftAxis?.axisMaximum = yAxismaxEntry

            } else if (type.equals("allTypeMedianDom", true)) {
                // Days on market, like price per square foot, has no county fallback, so values1
                // stays empty in this branch.
                if (marketStatisticsResponse.dailyNeighborhoodStatisticsList != null && marketStatisticsResponse.dailyNeighborhoodStatisticsList.size > 0) {
                    for (i in 0 until marketStatisticsResponse.dailyNeighborhoodStatisticsList.size) {
                        val yVal =
                            (marketStatisticsResponse.dailyNeighborhoodStatisticsList[i] as DailyNeighborhoodStatistics).allTypeMedianDom.toFloat()
                        val value =
                            Entry(i.toFloat(), yVal)
                        values0.add(value)
                        dataEntryYaxisList.add(yVal)
                    }
                }

                for (i in 0 until marketStatisticsResponse.dailyZipcodeStatisticsList.size) {
                    val yVal =
                        (marketStatisticsResponse.dailyZipcodeStatisticsList[i] as DailyZipcodeStatistics).allTypeMedianDom.toFloat()
                    values2.add(
                        Entry(
                            i.toFloat() + (60 - marketStatisticsResponse.dailyZipcodeStatisticsList.size),
                            yVal
                        )
                    )
                    dataEntryYaxisList.add(yVal)
                }

                for (i in 0 until marketStatisticsResponse.dailyCityStatisticsList.size) {
                    val yVal =
                        (marketStatisticsResponse.dailyCityStatisticsList[i] as DailyCityStatistics).allTypeMedianDom.toFloat()
                    values3.add(Entry(i.toFloat(), yVal))
                    dataEntryYaxisList.add(yVal)
                }

                // The home point and axis maximum are set only if daysOnJalvivexRaw parses as a
                // float. On a parse failure the exception is swallowed, and the axis maximum and
                // home icon are left as they were.
                try {
                    val marketPriceValue = currentDppObject.daysOnJalvivexRaw.toFloat()

                    val home =
                        Entry(
                            (marketStatisticsResponse.dailyCityStatisticsList.size - 1).toFloat(),
                            marketPriceValue,
                            context.resources.getDrawable(R.drawable.ic_home_chart)
                        )
                    home.setData(("allTypeMedianDom").toString())
                    valueIcon.add(home)
                    dataEntryYaxisList.add(marketPriceValue)
                    val yAxismaxEntry = Collections.max(dataEntryYaxisList)
                    leftAxis?.axisMaximum = yAxismaxEntry
                } catch (e: Exception) {
                }
            }

            // With more than 12 city rows, both axes get 6 forced labels, and the x range ends at
            // the last city index. For example, 60 rows give an x maximum of 59.
            if (marketStatisticsResponse.dailyCityStatisticsList.size > 12) {
                xAxis?.setLabelCount(6, true)
                xAxis?.setAxisMaximum(marketStatisticsResponse.dailyCityStatisticsList.size.toFloat() - 1)
                xAxis?.setGranularityEnabled(true)
                leftAxis?.setLabelCount(6, true)
            } else if (marketStatisticsResponse.dailyCityStatisticsList.size > 0) {
                xAxis.setLabelCount(4, true)
                xAxis?.setAxisMaximum(marketStatisticsResponse.dailyCityStatisticsList.size.toFloat() - 1) //X-Axis maximum value
                xAxis?.setGranularityEnabled(true)
            }

            // The formatters are installed only when there are city rows, because the x formatter
            // looks up labels in that list.
            if (marketStatisticsResponse.dailyCityStatisticsList.size > 0) {
                leftAxis?.valueFormatter = object : ValueFormatter() {
                    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                        // This comparison is case-sensitive, unlike the branch selection above, so
                        // only the exact spelling "allTypeTotalInventory" gets plain integer
                        // labels.
                        if (type.contentEquals("allTypeTotalInventory")) {
                            return value.toInt().toString()
                        } else {
                            // Values above 1000 are formatted by
                            // Utils.getUnitPriceWithDollarinKformat. Smaller values are truncated,
                            // so 850.6 is shown as "$850".
                            if (value > 1000)
                                return Utils.getUnitPriceWithDollarinKformat(value.toString())
                                    .toString()
                            else
                                return "$" + value.toInt()
                        }
                    }
                }


                xAxis?.valueFormatter = object : ValueFormatter() {
                    override fun getAxisLabel(value: Float, axis: AxisBase?): String {

                        // Forced label counts spread labels evenly, so with an x maximum of 59 and
                        // 6 labels the values 0, 11.8, 23.6, 35.4, 47.2 and 59 truncate to the
                        // indices 0, 11, 23, 35, 47 and 59.
                        val tempMonth: Int = value.toInt()

                        val mons =
                            (marketStatisticsResponse.dailyCityStatisticsList[tempMonth] as DailyCityStatistics).monthYear
                        return mons as String
                    }
                }
            }

            // This branch updates a chart that already has data. This method only sets chart data
            // together with all four sets, so indices 0 to 3 match the order set1, set2, set3,
            // set40 used when the data was built.
            if (chart.getData() != null &&
                chart.getData()!!.getDataSetCount() > 0
            ) {

                val setGetDatas0 =
                    chart.getData()?.getDataSetByIndex(0) as LineDataSet
                val setGetDatas1 =
                    chart.getData()?.getDataSetByIndex(1) as LineDataSet
                val setGetDatas2 =
                    chart.getData()?.getDataSetByIndex(2) as LineDataSet
                val setGetDatas3 =
                    chart.getData()?.getDataSetByIndex(3) as LineDataSet

                // The first set receives neighborhood points if there are any, otherwise county
                // points, which are empty for the per-square-foot and days-on-market types.
                if (values0.size > 0)
                    setGetDatas0.values = values0
                else
                    setGetDatas0.values = values1
                // Only the values are replaced. Labels, colors and tvX keep what the first build
                // gave them.
                setGetDatas1.values = values2
                setGetDatas2.values = values3
                setGetDatas3.values = valueIcon

                // The data object recalculates its y range first, then the chart recomputes axes
                // and offsets from it; reversing the two would size the axes from stale values.
                chart.getData()?.notifyDataChanged()
                chart.notifyDataSetChanged()

            } else {


                // The first set comes from neighborhood points when its label is non-null and it
                // has points, otherwise from county points. When neither applies, set1 is null and
                // the chart is given no data at all below.
                val set1: LineDataSet? = if (nbName != null && values0.size > 0) {
                    LineDataSet(values0, nbName)
                } else if (countyName != null && values1.size > 0) {
                    LineDataSet(values1, countyName)
                } else {
                    null
                }
                if (set1 != null) {
                    set1.setDrawCircles(false)
                    set1.axisDependency = AxisDependency.LEFT
                    set1.color = context.resources.getColor(R.color.color_ffa000)
                    set1.lineWidth = 2f
                    set1.fillAlpha = 65

                    set1.highLightColor = context.resources.getColor(R.color.color_ffa000)
                    set1.setDrawCircleHole(false);
                    set1.setDrawCircles(false);

                }
                // The zip code, city and home sets are built every time, but they reach the chart
                // only when set1 exists.
                val set2 = LineDataSet(values2, zipCode)
                set2.axisDependency = AxisDependency.LEFT
                set2.lineWidth = 2f
                set2.fillAlpha = 65
                set2.color = context.resources.getColor(R.color.color_secondary_highlight_color)
                set2.highLightColor = context.resources.getColor(R.color.color_secondary_highlight_color)
                set2.setDrawCircleHole(false);
                set2.setDrawCircles(false);

                val set3 = LineDataSet(values3, city)
                set3.axisDependency = AxisDependency.LEFT
                set3.color = context.resources.getColor(R.color.color_38003e)
                set3.lineWidth = 2f
                set3.fillAlpha = 65
                set3.setFillColor(context.resources.getColor(R.color.color_38003e))
                set3.setDrawCircleHole(false);
                set3.setDrawCircles(false);
                set3.highLightColor = context.resources.getColor(R.color.color_38003e)
                // tvX shows the address with its leading line break, the same text used as the
                // home set's label.
                tvX.text = address


                // The home set holds at most one entry, at the last city index, shown by its
                // drawable rather than by a line.
                val set40 = LineDataSet(valueIcon, address)
                set40.axisDependency = AxisDependency.LEFT

                // With icons turned on, the drawable given to the home entry is drawn at its
                // point.
                set40.setDrawIcons(true)
                set40.setFillAlpha(65)
                set40.color = context.resources.getColor(R.color.color_primary_color)
                set40.highLightColor = context.resources.getColor(R.color.color_primary_color)
                set40.valueTextSize = 0f;//Hides the value text of the home marker



                // The order of sets given here fixes the indices that the update branch above
                // reads, so it must match that branch.
                if (set1 != null) {
                    val data = LineData(set1, set2, set3, set40)

                    // Value labels are turned off for all sets, so the text color and size below
                    // have an effect only if drawing values is turned back on.
                    data.setDrawValues(false)

                    data.setValueTextColor(context.resources.getColor(R.color.color_cc0033))

                    data.setValueTextSize(9f)

                    // A very high limit keeps the chart's cap on visible values from stopping the
                    // home icon from being drawn when many points are on screen.
                    chart.setMaxVisibleValueCount(10000000)
                    chart.setData(data)

                    chart.refreshDrawableState()
                }
            }
        }

        /**
         * Passes the type and value through to the TabUtil.setValueForMarketStatics overload that
         * takes them, with the same view and context.
         */
        fun updateValues(
            context: Context,
            type: String,
            view: View,
            value: String
        ) {
            TabUtil.setValueForMarketStatics(view, type, value, context)
        }
    }
}
