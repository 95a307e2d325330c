/*
 * Screen-view version of the event mapper. Its two constructors wire the context and an optional
 * SimpleHome into the same base-class setup, but custom dimensions go into a
 * HitBuilders.ScreenViewBuilder. It has no category, action or value.
 */
package com.jalvivex.jalvivex.common;

import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.jalvivex.jalvivex.models.SimpleHome;

public class AnalyticsScreenPropertiesMapper extends AnalyticsPropertiesMapper<AnalyticsScreenPropertiesMapper> {
    public final HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();

    public HitBuilders.ScreenViewBuilder getBuilder() {
        return builder;
    }

    public AnalyticsScreenPropertiesMapper(Context context) {
        this.mapperBuilder = this;
        this.context = context;
        addStandardKeys();
    }

    public AnalyticsScreenPropertiesMapper(Context context, SimpleHome simpleHome) {
        this.mapperBuilder = this;
        this.context = context;
        this.dppObject = simpleHome;
        addStandardKeys();
        useDppObject(dppObject);
    }

    @Override
    public void addCustomDimention(final int field, final String value) {
        builder.setCustomDimension(field, value);
    }
}
