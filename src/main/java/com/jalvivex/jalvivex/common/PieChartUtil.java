/*
 * Styles MPAndroidChart pie charts and builds their slices from a DppObject's neighborhood
 * highlight scores. setPieChart expects the chart to hold data already. The setPieDataSetColors
 * overloads give a data set its slice palette. getPieEntries picks one highlight category by name
 * and returns one slice per score. Every branch except the single-score walk-score-free cases adds
 * a final unlabeled filler slice equal to 100 minus the scores, so the ring reads as a share of
 * 100.
 */
package com.jalvivex.jalvivex.common;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.fragment.NeighborhoodMarkerView;
import com.jalvivex.jalvivex.models.DppObject;
import com.jalvivex.jalvivex.models.LocationHighlightInfo;

import java.util.ArrayList;
import java.util.List;

public class PieChartUtil {


    public static void setPieChart(PieChart pieChart, Context context, String centerText, String autoSelectText) {

        Legend l = pieChart.getLegend();
        l.setEnabled(false);

        pieChart.getDescription().setEnabled(false);
        pieChart.setDrawEntryLabels(false);

        pieChart.setDrawHoleEnabled(true);
        // getData() is dereferenced directly, so this method must run after the chart's data is
        // set, or it throws a NullPointerException.
        pieChart.getData().setDrawValues(false);

        pieChart.setCenterText(centerText);
        pieChart.setCenterTextColor(Color.parseColor("#212121"));
        pieChart.setCenterTextSize(20f);
        pieChart.setUsePercentValues(false);
        pieChart.setHighlightPerTapEnabled(true);

        // Tap highlighting is enabled above, so this marker view appears over the tapped slice. It
        // is bound to the chart before being installed.
        NeighborhoodMarkerView mv = new NeighborhoodMarkerView(
                context,
                R.layout.neighborhood_marker_view,
                "",
                null,
                autoSelectText);
        mv.setChartView(pieChart);
        pieChart.setMarker(mv);
    }

    public static void setPieDataSetColors(PieDataSet pieDataSet){
        // MPAndroidChart assigns colors by entry index modulo the palette size, so a fifth slice
        // would reuse the first color.
        pieDataSet.setColors(
                Color.parseColor("#0E6959"),
                Color.parseColor("#B51851"),
                Color.parseColor("#C8F6EB"),
                Color.parseColor("#DDDDDD")
        );
        pieDataSet.setSliceSpace(0f);
        pieDataSet.setValueTextColor(Color.WHITE);
    }

    public static void setPieDataSetColors(PieDataSet pieDataSet, String color1, String color2){
        pieDataSet.setColors(
                Color.parseColor(color1),
                Color.parseColor(color2)
        );
        pieDataSet.setSliceSpace(0f);
        pieDataSet.setValueTextColor(Color.WHITE);
    }

    /**
     * All eight strings are parsed in the given order. Any malformed color string makes
     * Color.parseColor throw an IllegalArgumentException before anything is set on the data set.
     */
    public static void setPieDataSetColors(PieDataSet pieDataSet, String color1, String color2, String color3, String color4, String color5, String color6, String warmColor, String coolColor){
        pieDataSet.setColors(
                Color.parseColor(color1),
                Color.parseColor(color2),
                Color.parseColor(color3),
                Color.parseColor(color4),
                Color.parseColor(color5),
                Color.parseColor(color6),
                Color.parseColor(warmColor),
                Color.parseColor(coolColor)
        );
        pieDataSet.setSliceSpace(0f);
        pieDataSet.setValueTextColor(Color.WHITE);
    }

    /**
     * The highlight name is matched case-insensitively. A name that matches no branch returns an
     * empty list.
     */
    public static ArrayList getPieEntries(DppObject currentDpp, String highlightName, Context context) {
        ArrayList<PieEntry> pieEntries = new ArrayList<>();
        float value = 0;

        if (highlightName.equalsIgnoreCase("walkscore_data")) {
            float totalValue = 0;
            List<LocationHighlightInfo> walkScoreHighlightInfo = currentDpp.getLocalHighlightScore().getWalkScore("walkscore_data");
            // If the walk-score list is null, control falls through to the later checks. None of
            // them match this name, so the empty list is returned.
            if (walkScoreHighlightInfo != null) {
                for (int i = 0; i < walkScoreHighlightInfo.size(); i++) {
                    // The (int) cast drops the fractional part before the value is boxed back to a
                    // float; for example, an impact of 12.7 becomes 12.0. The same truncation is
                    // repeated for the running total.
                    float floatValue = Float.valueOf((int) (float) walkScoreHighlightInfo.get(i).getImpact());
                    pieEntries.add(new PieEntry(floatValue, walkScoreHighlightInfo.get(i).getLabel() + ": "));
                    totalValue += Float.valueOf((int) (float) walkScoreHighlightInfo.get(i).getImpact());

                }

                // The filler is 100 minus the truncated sum. For example, impacts of 30.6 and 20.2
                // give slices of 30 and 20 plus a filler of 50.
                pieEntries.add(new PieEntry(100-totalValue, ": "));
                return pieEntries;
            }
        }

        if (highlightName.equalsIgnoreCase("foodie")) {
            // A missing foodie score leaves value at 0, giving a 0 slice and a 100 filler.
            if (currentDpp.getLocalHighlightScore().getScore("foodie") != null) {
                value = (float) currentDpp.getLocalHighlightScore().getScore("foodie").doubleValue();
            }
            pieEntries.add(new PieEntry(value, context.getString(R.string.quantity) + ": "));
            pieEntries.add(new PieEntry(100 - value, ": "));

            return pieEntries;
        }


            if (highlightName.equalsIgnoreCase("kids")) {
                // Each impact defaults to 0 when its object is missing. entry4 is always computed,
                // so it needs no initializer.
                float entry1 = 0, entry2 = 0, entry3 = 0, entry4;
                if (currentDpp.getLocalHighlightScore().getSchools("kids") != null) {
                    entry1 = (float) currentDpp.getLocalHighlightScore().getSchools("kids").getImpact();
                }
                if (currentDpp.getLocalHighlightScore().getParks("kids") != null) {
                    entry2 = (float) currentDpp.getLocalHighlightScore().getParks("kids").getImpact();
                }

                if (currentDpp.getLocalHighlightScore().getPois("kids") != null) {
                    entry3 = (float) currentDpp.getLocalHighlightScore().getPois("kids").getImpact();
                }

                entry4 = 100 - entry1 - entry2 - entry3;

                pieEntries.add(new PieEntry(entry1, context.getString(R.string.schools) + ": "));
                // Parks and POIs are truncated to whole numbers here, but schools and the filler
                // keep their fractions. For example, schools 20.5, parks 10.7 and POIs 5.2 give
                // slices of 20.5, 10, 5 and 63.6.
                pieEntries.add(new PieEntry((int) entry2, context.getString(R.string.parks) + ": "));
                pieEntries.add(new PieEntry((int) entry3, context.getString(R.string.pois) + ": "));
                pieEntries.add(new PieEntry(entry4, ":"));

                return pieEntries;

            } else if (highlightName.equalsIgnoreCase("dogs")) {
                float entry1 = 0, entry2 = 0, entry3 = 0;
                if (currentDpp.getLocalHighlightScore().getTrails("dogs") != null) {
                    entry1 = (float) currentDpp.getLocalHighlightScore().getTrails("dogs").getImpact();
                }
                if (currentDpp.getLocalHighlightScore().getParks("dogs") != null) {
                    entry2 = (float) currentDpp.getLocalHighlightScore().getParks("dogs").getImpact();
                }

                if (currentDpp.getLocalHighlightScore().getPois("dogs") != null) {
                    entry3 = (float) currentDpp.getLocalHighlightScore().getPois("dogs").getImpact();
                }

                pieEntries.add(new PieEntry(entry1, context.getString(R.string.trails) + ": "));
                pieEntries.add(new PieEntry(entry2, context.getString(R.string.parks) + ": "));
                pieEntries.add(new PieEntry(entry3, context.getString(R.string.pois) + ": "));
                pieEntries.add(new PieEntry(100-entry1-entry2-entry3, ":"));

                return pieEntries;

            }
        
        // This point is reached only for names matching no branch, or for a walk-score request
        // whose list is null.
        return pieEntries;

    }

}
