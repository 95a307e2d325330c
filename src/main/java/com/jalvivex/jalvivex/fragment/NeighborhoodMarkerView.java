/*
 * A chart marker that, when a chart value is highlighted, fills a popup with that value's label,
 * its score and a colored legend swatch picked by keywords in the label. Candle entries show their
 * formatted high, bar entries take their label from the supplied list by x index, and every other
 * entry is handled as a pie entry. The popup is then measured by the base class and offset so it
 * sits centered above the touched point.
 */
package com.jalvivex.jalvivex.fragment;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.models.LocationHighlightInfo;

import java.util.List;

public class NeighborhoodMarkerView extends MarkerView {

    /**
     * Bound once in the constructor, so the layout resource must define tvContent, tvlegendColor
     * and tvscore.
     */
    public final TextView tvContent, tvlegendColor, tvscore;
    public String currentAddress;
    /**
     * Indexed by a bar's x value, so item i supplies the label for the bar at x = i.
     */
    public final List<LocationHighlightInfo> list;
    /**
     * Compared case-insensitively with "walkscore_data" in the pie branch to change the swatch
     * color and text for some labels.
     */
    public String type;

    public NeighborhoodMarkerView(Context context, int layoutResource, String currentAddress, List<LocationHighlightInfo> list, String type) {
        super(context, layoutResource);
        this.currentAddress = currentAddress;
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvlegendColor = (TextView) findViewById(R.id.tvlegendColor);
        tvscore = (TextView) findViewById(R.id.tvscore);
        this.list = list;
        this.type=type;

    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        // The candle and bar checks come first because the final branch casts to PieEntry
        // unconditionally, so only pie entries may reach it.
        if (e instanceof CandleEntry) {

            CandleEntry ce = (CandleEntry) e;

            // Zero decimal digits, with thousands separators switched on.
            tvContent.setText("" + Utils.formatNumber(ce.getHigh(), 0, true));
        } else if (e instanceof BarEntry) {

            // x is truncated to an int to pick the list item, e.g. x = 2.0 reads list.get(2); x
            // must lie within the list's size.
            tvContent.setText((list.get((int) e.getX())).getLabel());
            // The score is truncated, not rounded: y = 87.9 shows "Score:  87".
            tvscore.setText("Score:  " + (int) e.getY());
            // The first matching keyword wins, so a label holding both "Dining" and "Sports" gets
            // emerald; "Shopping" and "Schools" share raspberry, and unmatched labels get grey.
            if ((list.get((int) e.getX())).getLabel().contains("Dining")) {
                tvlegendColor.setBackground(getResources().getDrawable(R.drawable.bg_background_emerald_neighborhood_score_marker_view));
            } else if ((list.get((int) e.getX())).getLabel().contains("Sports")) {
                tvlegendColor.setBackground(getResources().getDrawable(R.drawable.bg_background_aubergine_neighborhood_score_marker_view));
            } else if ((list.get((int) e.getX())).getLabel().contains("Parks")) {
                tvlegendColor.setBackground(getResources().getDrawable(R.drawable.bg_background_spring_green_neighborhood_score_marker_view));
            } else if ((list.get((int) e.getX())).getLabel().contains("Shopping")) {
                tvlegendColor.setBackground(getResources().getDrawable(R.drawable.bg_background_raspberry_neighborhood_score_marker_view));
            } else if ((list.get((int) e.getX())).getLabel().contains("Errands")) {
                tvlegendColor.setBackground(getResources().getDrawable(R.drawable.bg_background_deepnavyblue_neighborhood_score_marker_view));
            } else if ((list.get((int) e.getX())).getLabel().contains("Schools")) {
                tvlegendColor.setBackground(getResources().getDrawable(R.drawable.bg_background_raspberry_neighborhood_score_marker_view));
            } else if ((list.get((int) e.getX())).getLabel().contains("Transportation")) {
                tvlegendColor.setBackground(getResources().getDrawable(R.drawable.bg_background_grape_neighborhood_score_marker_view));
            } else {
                tvlegendColor.setBackground(getResources().getDrawable(R.drawable.bg_background_grey_neighborhood_score_marker_view));
            }
        } else {
            // Label then truncated value, e.g. label "Parks" with value 42.7 shows "Parks 42".
            tvContent.setText(((PieEntry) e).getLabel() + " " + (int) ((PieEntry) e).getValue());
            // Only under the walkscore type is "Schools" raspberry; for other types it falls to
            // the emerald branch below.
            if (((PieEntry) e).getLabel().contains("Schools")&&type.equalsIgnoreCase("walkscore_data")) {
                tvlegendColor.setBackground(getResources().getDrawable(R.drawable.bg_background_raspberry_neighborhood_score_marker_view));
            } else if (((PieEntry) e).getLabel().contains("Schools")||((PieEntry) e).getLabel().contains("Trails")||((PieEntry) e).getLabel().contains("Quantity")||
                    ((PieEntry) e).getLabel().contains("Dining")) {
                tvlegendColor.setBackground(getResources().getDrawable(R.drawable.bg_background_emerald_neighborhood_score_marker_view));
                // For walkscore data the text is rebuilt as "Dining:  " plus the value, replacing
                // the label set above.
                if (((PieEntry) e).getLabel().contains("Dining")&&type.equalsIgnoreCase("walkscore_data")) {
                    tvContent.setText("Dining:  "+(int) ((PieEntry) e).getValue());
                }
            } else if (((PieEntry) e).getLabel().contains("Parks")||((PieEntry) e).getLabel().contains("Sports")) {
                // "Parks" and "Sports" share the raspberry swatch.
                tvlegendColor.setBackground(getResources().getDrawable(R.drawable.bg_background_raspberry_neighborhood_score_marker_view));
                if (((PieEntry) e).getLabel().contains("Sports")&&type.equalsIgnoreCase("walkscore_data")) {
                    tvContent.setText("Sports:  "+(int) ((PieEntry) e).getValue());
                }
            } else if (((PieEntry) e).getLabel().contains("Pois")) {
                tvlegendColor.setBackground(getResources().getDrawable(R.drawable.bg_background_seafoam_neighborhood_score_marker_view));
            } else if (((PieEntry) e).getLabel().contains("Shopping")) {
                tvlegendColor.setBackground(getResources().getDrawable(R.drawable.bg_background_raspberry_neighborhood_score_marker_view));
            } else if (((PieEntry) e).getLabel().contains("Errands")) {
                tvlegendColor.setBackground(getResources().getDrawable(R.drawable.bg_background_deepnavyblue_neighborhood_score_marker_view));
            } else if (((PieEntry) e).getLabel().contains("Transportation")) {
                tvlegendColor.setBackground(getResources().getDrawable(R.drawable.bg_background_grape_neighborhood_score_marker_view));
            } else {
                tvlegendColor.setBackground(getResources().getDrawable(R.drawable.bg_background_grey_neighborhood_score_marker_view));
            }
        }
            // Called after the text is set because the base implementation measures and lays out
            // the marker, so it sizes itself to the new content.
            super.refreshContent(e, highlight);
        }

    @Override
    public MPPointF getOffset() {
        // Half the width left and the full height up puts the marker's bottom center on the point,
        // e.g. a 200x80 marker gets offset (-100, -80).
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
