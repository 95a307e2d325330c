/*
 * Sets up an MPAndroidChart BarChart to show a listing's walk-score breakdown. It turns off grid,
 * borders, description, legend, right axis and scaling, and animates both axes for one second. It
 * draws one bar per LocationHighlightInfo, with its total as the height. X positions are labelled
 * with the item labels, bars are drawn by CustomBarChartRender, and a NeighborhoodMarkerView over
 * the same list shows details for a bar.
 */
package com.jalvivex.jalvivex.common;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.fragment.NeighborhoodMarkerView;
import com.jalvivex.jalvivex.models.DppObject;
import com.jalvivex.jalvivex.models.LocationHighlightInfo;
import com.jalvivex.jalvivex.widget.CustomBarChartRender;

import java.util.ArrayList;
import java.util.List;

public class BarChartUtil {

    public static void setBarChart(BarChart barChart, Context context, DppObject dppObject) {

        List<LocationHighlightInfo> finalValueFormatter = new ArrayList<LocationHighlightInfo>();
        barChart.setDrawGridBackground(false);
        barChart.setDrawBarShadow(false);
        barChart.setDrawBorders(false);
        Description description = new Description();
        description.setEnabled(false);
        barChart.setDescription(description);
        barChart.animateY(1000);
        barChart.animateX(1000);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // A granularity of 1 keeps axis labels on whole indexes, which the label formatter below
        // relies on.
        xAxis.setGranularity(1f);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);

        AxisBase yAxis = barChart.getAxisLeft();
        yAxis.setDrawAxisLine(true);
        yAxis.setAxisMinValue(0f);
        yAxis.setLabelCount(5);
        barChart.getAxisRight().setDrawAxisLine(false);

        barChart.getLegend().setEnabled(false);
        barChart.getAxisRight().setEnabled(false);

        barChart.setScaleEnabled(false);

        // Requires getLocalHighlightScore() to be non-null. A null list yields no entries and an
        // empty chart.
        List<LocationHighlightInfo> list = dppObject.getLocalHighlightScore().getWalkScore("walkscore_data");
        
        ArrayList<BarEntry> entries1 = new ArrayList<>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                LocationHighlightInfo item = list.get(i);
                // The bar's x is its index in the list, so an x value maps straight back to
                // list.get(x) for its label.
                entries1.add(new BarEntry(i, (float) item.getTotal()));
            }
        }

        BarDataSet set1 = new BarDataSet(entries1, "Title");       
        // MPAndroidChart cycles these seven colors by entry index, so an eighth bar reuses the
        // first color.
        set1.setColors(new int[]{Color.parseColor("#0E6959"), Color.parseColor("#38003E"), Color.parseColor("#ABE629"), Color.parseColor("#B51851"), Color.parseColor("#021B42"), Color.parseColor("#B51851"), Color.parseColor("#741B47")});
        set1.setFormSize(15f);
        set1.setDrawValues(false);
        set1.setValueTextSize(12f);

        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The float x is truncated to an int and used as a list index. With granularity 1
                // and x = 0..size-1, x = 2.0 picks the third item's label.
                return list.get((int) value).getLabel();
            }
        });
        xAxis.setLabelRotationAngle(290);
        CustomBarChartRender customBarChatRender = new CustomBarChartRender(barChart, barChart.getAnimator(), barChart.getViewPortHandler());
        customBarChatRender.setRadius(40);
        barChart.setRenderer(customBarChatRender);

        NeighborhoodMarkerView neighborhoodMarkerView = new NeighborhoodMarkerView(context, R.layout.neighborhood_marker_view_walkie, "", list, "walkscore_data");
        neighborhoodMarkerView.setChartView(barChart);
        barChart.setMarker(neighborhoodMarkerView);
        BarData data = new BarData(set1);
        barChart.setData(data);
        // invalidate redraws the chart with the new data and renderer.
        barChart.invalidate();
    }
}
