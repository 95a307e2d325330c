/*
 * Collects the fields of one Google Analytics event (category, action, label, value) and its
 * custom dimensions into a HitBuilders.EventBuilder. The generic base class holds the shared state
 * used here (context, dppObject, label, mapperBuilder) and supplies addStandardKeys and
 * useDppObject. Both constructors assign mapperBuilder and context before calling addStandardKeys.
 * The SimpleHome constructor also stores the listing and passes it to useDppObject. Any custom
 * dimension, whether a standard key or set later, reaches the event through addCustomDimention.
 */
package com.jalvivex.jalvivex.common;

import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.models.SimpleHome;

import will.android.library.Utils;

public class AnalyticsEventPropertiesMapper extends AnalyticsPropertiesMapper<AnalyticsEventPropertiesMapper> {
    public final HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();

    public String category = "";
    public String action = "";

    /**
     * Always false, since it is final; it only shows up in toString output.
     */
    public final boolean isSetValue = false;
    public long value = 0L;

    public HitBuilders.EventBuilder getBuilder() {
        return builder;
    }

    public AnalyticsEventPropertiesMapper(Context context) {
        this.mapperBuilder = this;
        this.context = context;
        addStandardKeys();
    }

    public AnalyticsEventPropertiesMapper(Context context, SimpleHome simpleHome) {
        this.mapperBuilder = this;
        this.context = context;
        this.dppObject = simpleHome;
        addStandardKeys();
        useDppObject(dppObject);
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Call after setAction, because the value depends on the action string. The value is reset to
     * 0 first, and nothing is written to the builder unless a listing with a non-empty price is
     * present. For a first hot lead the raw price is scaled and rounded: 500,000 × 0.00009555 =
     * 47.775, which becomes 48. Prices above 1,000,000 use 95. Two other lead actions send the raw
     * price unchanged. Any other action still calls builder.setValue(0).
     */
    public void setValueFromDPP() {
        value = 0L;

        if(dppObject != null && !Utils.isNullOrEmpty(dppObject.getPrice())) {
            if(action.equals(context.getResources().getString(R.string.track_lead_first_hot_lead))) {
                if((dppObject.getPriceRaw()) <= 1_000_000) {
                    value = Math.round((dppObject.getPriceRaw()) * 0.00009555d);
                }
                else value = 95;
            }
            else if(action.equals(context.getResources().getString(R.string.track_lead_first_hot_lead_nlm))
                || action.equals(context.getResources().getString(R.string.track_lead_submitted))) {
                value = (dppObject.getPriceRaw());
            }

            builder.setValue(value);
        }
    }

    public long getValue() {
        return value;
    }

    /**
     * Ignores a null or empty reason and otherwise stores it under the LINK_NAME custom dimension.
     * Returns this so calls can be chained.
     */
    public AnalyticsEventPropertiesMapper setReasonSearchResult(String reason) {
        if(!Utils.isNullOrEmpty(reason)) {
            builder.setCustomDimension(LINK_NAME, reason);
        }
        return this;
    }

    /**
     * The base class writes each dimension through this hook, so every dimension ends up on this
     * event's builder.
     */
    @Override
    public void addCustomDimention(final int field, final String value) {
        builder.setCustomDimension(field, value);
    }

    @Override
    public String toString() {
        return "AnalyticsEventPropertiesMapper{" +
                "category='" + category + '\'' +
                ", action='" + action + '\'' +
                ", label='" + label + '\'' +
                ", isSetValue=" + isSetValue +
                ", value=" + value +
                '}';
    }

}
