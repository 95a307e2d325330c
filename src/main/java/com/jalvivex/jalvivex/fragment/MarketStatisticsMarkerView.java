/*
 * Draws the popup shown over a highlighted point of an MPAndroidChart chart. For candle entries it
 * shows the x-axis label and the high value. For other entries it reads the statistic type from
 * the first entry of data set 3, then shows the date label, the area name and the median. When an
 * extra view was given, it also passes an area key and a floor-rounded dollar price to
 * LineChartUtil to update that view. getOffset places the marker centred above the point.
 */
package com.jalvivex.jalvivex.fragment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.LineChartUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MarketStatisticsMarkerView extends MarkerView {

    /**
     * Looked up in the inflated layout, so layoutResource needs a TextView with the id tvContent.
     */
    public final TextView tvContent;
    public String currentAddress;
    public View view;

    public MarketStatisticsMarkerView(Context context, int layoutResource, String currentAddress) {
        super(context, layoutResource);
        this.currentAddress = currentAddress;
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    public  MarketStatisticsMarkerView(Context context, int layoutResource, String currentAddress, View view) {
        super(context, layoutResource);
        this.currentAddress = currentAddress;
        tvContent = (TextView) findViewById(R.id.tvContent);
        this.view = view;
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        try {
            if (e instanceof CandleEntry) {

                CandleEntry ce = (CandleEntry) e;

                if(getChartView() != null && getChartView().getXAxis()  != null)
                    tvContent.setText(getChartView().getXAxis().getValueFormatter().getAxisLabel(e.getX(), getChartView().getXAxis()) + "\n" +
                            Utils.formatNumber(ce.getHigh(), 0, true));

            } else {
                if(getChartView() != null && getChartView().getXAxis()  != null && e != null) {
                    String allXValues = getChartView().getXAxis().getValueFormatter().getAxisLabel(e.getX(), getChartView().getXAxis());
                    // Needs at least four data sets and data attached to the first entry of the
                    // fourth. Otherwise the exception is swallowed and the text keeps its previous
                    // value.
                    String statisticType = getChartView().getData().getDataSetByIndex(3).getEntryForIndex(0).getData().toString();
                    String neighborhoodName = getChartView().getData().getDataSetByIndex(highlight.getDataSetIndex()).getLabel();
                    String symbol = "";
                    String neighbourHoodKey = "";

                    if (statisticType.equalsIgnoreCase("allTypeMedianListPrice") || statisticType.equalsIgnoreCase("AllTypeMedianListPricePerSqft")) {
                        symbol = "$ ";
                    }
                    // Data set 3 is the current property, so the label becomes the current month
                    // and year and the name becomes currentAddress.
                    if(highlight.getDataSetIndex() == 3) {
                        allXValues = new SimpleDateFormat("MMM yyyy").format(new Date());
                        neighborhoodName = currentAddress;
                    }

                    tvContent.setText(allXValues + "\n" + neighborhoodName + " Median " + symbol + Utils.formatNumber(e.getY(), 0, true, ','));

                    // With any other number of data sets the key stays empty.
                    if(getChartView().getData().getDataSets().size() == 4) {
                        int index = highlight.getDataSetIndex();
                        switch (index) {
                            case 0:
                                neighbourHoodKey = "Neighborhoods";
                                break;
                            case 1:
                                neighbourHoodKey = "ZIP Code";
                                break;
                            case 2:
                                neighbourHoodKey="City";
                                break;
                            case 3:
                                neighbourHoodKey="CurrentProperty";
                                break;
                            default:
                                neighbourHoodKey = "Neighborhoods";
                                break;
                        }
                    }

                    // The y value is truncated to an int before formatting; for example, 412345.7
                    // becomes 412345.
                    if (view != null)
                        LineChartUtil.Companion
                                .updateValues(tvContent.getContext(), neighbourHoodKey, view, com.jalvivex.jalvivex.common.Utils.getUnitPriceWithDollarsWithRoundingModeAsFloor(String.valueOf((int) e.getY())));
                }
            }
        } catch (Exception e1) {}

        // Called even after a caught exception, so the marker still lays out with whatever text it
        // holds.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Shifts left by half the width and up by the full height; for example, a 200 by 80 marker
        // gets (-100, -80), which centres it above the point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
