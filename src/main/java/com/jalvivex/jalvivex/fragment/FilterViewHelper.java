/*
 * Builds and binds the rows of a search-filter list and keeps one SearchCondition in step with
 * what the user picks. FilterListAdapter inflates one layout per FilterType and stores a matching
 * holder in the view tag. On each bind it reads the current values out of the condition through
 * the row's FilterItem, sets the widgets, and wires click, touch or spinner callbacks. Those
 * callbacks write new values back through setObjectValues and then notify the
 * ISearchConditionUpdatedListener. Range sliders step over integer keys, and the static maps turn
 * each key into the stored value, with the two end keys meaning no bound. Property-type choices
 * live in JalvivexSession and are copied into the condition after each change.
 */
package com.jalvivex.jalvivex.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.google.android.material.button.MaterialButton;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.adapter.AttributeTagsHolder;
import com.jalvivex.jalvivex.adapter.InterfaceHelper.IAttributeAddRemoveListener;
import com.jalvivex.jalvivex.adapter.InterfaceHelper.IAttributeTextQueryListener;
import com.jalvivex.jalvivex.adapter.InterfaceHelper.ISearchConditionUpdatedListener;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.common.Utils;
import com.jalvivex.jalvivex.fragment.PhoneLayout.PriceRangeFilterDialogFragment;
import com.jalvivex.jalvivex.models.AttributeTagInfo;
import com.jalvivex.jalvivex.models.SearchFilter;
import com.jalvivex.jalvivex.models.SearchFilter.FilterItem;
import com.jalvivex.jalvivex.models.SearchFilter.FilterType;
import com.jalvivex.jalvivex.models.SearchFilter.PropertyTypeItem;
import com.jalvivex.jalvivex.request.SearchCondition;
import com.jalvivex.jalvivex.system.JalvivexSystem;
import com.jalvivex.jalvivex.widget.FirebaseHelper;
import com.jalvivex.jalvivex.widget.rangeslider.FlexibleStepRangeSlider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import will.android.library.Logs;

/**
 * Holds only static tables, static helpers and nested types. The tables and maps are static, so
 * every adapter instance reads the same slider steps; changing an entry changes every slider row
 * that uses it.
 */
public final class FilterViewHelper {
    /**
     * Slider key bounds as [lowest key, highest key] for each range slider. The value listeners
     * test rangeLimits.contains(key) to print No Min or No Max, so either end key on either thumb
     * reads as no bound. findSliderRangeKeyByValue returns the second entry for an open maximum.
     * Each upper bound must equal the highest key of the matching values map; for example, lot
     * size ends at 16, the last key of lotSizesSliderValues.
     */
    public final static List<Integer> lotSizesSliderLimits = Arrays.asList(0, 16);
    public final static List<Integer> homeSizesSliderLimits = Arrays.asList(0, 15);
    public final static List<Integer> yearBuiltSliderLimits = Arrays.asList(0, 29);
    public final static List<Integer> daysOnJalvivexSliderLimits = Arrays.asList(0, 10);
    /**
     * HOA keys end at 23, where hoaFeeSliderValues holds -1 rather than the 0 the other tables use
     * at their ends.
     */
    public final static List<Integer> hoaFeeSliderLimits = Arrays.asList(0, 23);

    /**
     * Maps home-size slider keys to the square-foot values compared with the condition's min and
     * max sqft and written back through the row's item. Keys 0 and 15 both map to 0, the no-bound
     * value. Example: a stored min of 1000 and max of 3000 place the thumbs on keys 2 and 10. A
     * stored max of 0 sends the high thumb to key 15, shown as No Max. Labels come from
     * Utils.FormatNumber with " Sqft" appended.
     */
    public static Map<Integer, Integer> homeSizesSliderValues = new HashMap<Integer, Integer>() {{
        put(0, 0);
        put(1, 500);
        put(2, 1000);
        put(3, 1250);
        put(4, 1500);
        put(5, 1750);
        put(6, 2000);
        put(7, 2250);
        put(8, 2500);
        put(9, 2750);
        put(10, 3000);
        put(11, 3500);
        put(12, 4000);
        put(13, 5000);
        put(14, 7500);
        put(15, 0);
    }};

    /**
     * Keys 1 to 28 are build years: 20-year steps to 1940, then 10-year steps to 1990, then 5-year
     * steps to 2005, then yearly. Keys 0 and 29 map to 0 for no bound. Example: a stored minimum
     * year of 1990 finds key 7, and a stored maximum of 0 sends the high thumb to key 29, shown as
     * No Max. Labels print the year as plain text.
     */
    public static Map<Integer, Integer> yearBuiltSliderValues = new HashMap<Integer, Integer>() {{
        put(0, 0);
        put(1, 1900);
        put(2, 1920);
        put(3, 1940);
        put(4, 1960);
        put(5, 1970);
        put(6, 1980);
        put(7, 1990);
        put(8, 1995);
        put(9, 2000);
        put(10, 2005);
        put(11, 2006);
        put(12, 2007);
        put(13, 2008);
        put(14, 2009);
        put(15, 2010);
        put(16, 2011);
        put(17, 2012);
        put(18, 2013);
        put(19, 2014);
        put(20, 2015);
        put(21, 2016);
        put(22, 2017);
        put(23, 2018);
        put(24, 2019);
        put(25, 2020);
        put(26, 2021);
        put(27, 2022);
        put(28, 2023);
        put(29, 0);
    }};

    /**
     * Keys 1 to 22 are fee amounts compared with the condition's HOA bounds and printed through
     * Utils.getUnitPriceWithDollar. Both ends map to -1, not 0, so releasing a thumb at an end
     * writes -1 for that bound. findSliderRangeKeyByValue treats a maximum of 0 or -1 as top key
     * 23. A stored minimum of -1 matches an end key. A stored minimum of 0 matches no entry and
     * falls back to key 0.
     */
    public static Map<Integer, Integer> hoaFeeSliderValues = new HashMap<Integer, Integer>() {{
        put(0, -1);
        put(1, 5);
        put(2, 50);
        put(3, 100);
        put(4, 150);
        put(5, 200);
        put(6, 250);
        put(7, 300);
        put(8, 350);
        put(9, 400);
        put(10, 450);
        put(11, 500);
        put(12, 600);
        put(13, 700);
        put(14, 800);
        put(15, 900);
        put(16, 1000);
        put(17, 1250);
        put(18, 1500);
        put(19, 1750);
        put(20, 2000);
        put(21, 2500);
        put(22, 3000);
        put(23, -1);
    }};

    /**
     * Keys 1 to 9 are day counts from 1 to 180, printed as the bare number; keys 0 and 10 map to 0
     * for no bound. Example: a stored maximum of 30 days places the high thumb on key 5. Releasing
     * the thumbs at keys 2 and 6 writes 3 and 45.
     */
    public static Map<Integer, Integer> daysOnJalvivexSliderValues = new HashMap<Integer, Integer>() {{
        put(0, 0);
        put(1, 1);
        put(2, 3);
        put(3, 7);
        put(4, 14);
        put(5, 30);
        put(6, 45);
        put(7, 60);
        put(8, 90);
        put(9, 180);
        put(10, 0);
    }};

    /**
     * Keys 1 to 15 are lot areas in square feet, and keys 0 and 16 map to 0 for no bound. From key
     * 8 up the values are whole multiples of 43560, the square feet in an acre; keys 6 and 7 are a
     * quarter and a half of it. getLotSizeLabel has a case for every value from key 1 to 15.
     * Example: key 8 gives 43560, shown as 1 acres.
     */
    public static Map<Integer, Integer> lotSizesSliderValues = new HashMap<Integer, Integer>() {{
        put(0, 0);
        put(1, 1000);
        put(2, 2000);
        put(3, 4500);
        put(4, 6500);
        put(5, 8000);
        put(6, 10890);
        put(7, 21780);
        put(8, 43560);
        put(9, 87120);
        put(10, 130680);
        put(11, 174240);
        put(12, 217800);
        put(13, 435600);
        put(14, 1742400);
        put(15, 4356000);
        put(16, 0);
    }};

    /**
     * Header tabs a condition can fall into, each carrying a code and the analytics event name for
     * that tab. Rental and sold both carry code 2, so comparing codes treats them alike; only the
     * constant itself tells them apart.
     */
    public static enum FilterHeaderType {
        FILTER_TYPE_FOR_SALE(0, "Filter_For_Sale"),
        FILTER_TYPE_OPEN(1, "Filter_Open"),
        FILTER_TYPE_SOLD(2, "Filter_Sold"),
        FILTER_TYPE_RENTAL(2, "Filter_Rental");

        final public int code;
        final public String flurryEvent;

        FilterHeaderType(int code, String flurryEvent) {
            this.code = code;
            this.flurryEvent = flurryEvent;
        }
    }

    /**
     * Classifies a condition by testing in a fixed order. A status of INACTIVE wins first, then an
     * open-houses flag of 1, then a FOR_RENT status or a rental flag of 1; anything else is for
     * sale. Example: status INACTIVE with isOpenHousesOnly 1 still returns SOLD, because the
     * status test runs first. The flags are null-checked before unboxing, and a null status just
     * fails the string comparisons.
     */
    public static FilterHeaderType getFilterType(SearchCondition condition) {
        if ("INACTIVE".equals(condition.getSearchPropertyStatus())) //Sold
            return FilterHeaderType.FILTER_TYPE_SOLD;
        if ( condition.getIsOpenHousesOnly() != null && condition.getIsOpenHousesOnly().intValue() == 1) //Open House
            return FilterHeaderType.FILTER_TYPE_OPEN;
        if ( "FOR_RENT".equals(condition.getSearchPropertyStatus()) || (condition.getIsRental() != null && condition.getIsRental().intValue() == 1) ){ // Rental
            return FilterHeaderType.FILTER_TYPE_RENTAL;
        }
        return FilterHeaderType.FILTER_TYPE_FOR_SALE;
    }

    /**
     * Resets SearchFilter's shared item lists for the chosen header. Rental switches items to
     * their rental variants and resets home types with true; every other header resets the filter
     * items and home types with false. It only changes SearchFilter state, so an adapter already
     * showing those items still has to be refreshed before the change is drawn.
     */
    public static void FilterHeaderDataChanged(FilterHeaderType type) {
        if (type.equals(FilterHeaderType.FILTER_TYPE_RENTAL)) {
            SearchFilter.updateRentalRelatedItem();
            SearchFilter.resetHomeTypesItems(true);
        }else {
            SearchFilter.resetFilterItems();
            SearchFilter.resetHomeTypesItems(false);
        }
    }

    /**
     * Adapter over a list of FilterItem rows that all read and edit one SearchCondition in place.
     * Each row's layout and holder are chosen from its FilterType. Every user change is written
     * through the item's setObjectValues and is then reported to searchConditionUpdatedListener
     * when one is set. As the attribute add/remove listener, the adapter also edits the
     * condition's attribute tag list directly.
     */
    public static final class FilterListAdapter extends BaseAdapter implements IAttributeAddRemoveListener {
        /**
         * Number of FilterType constants; in this adapter it is read only by the debug log in
         * getView.
         */
        public final static int totalType = SearchFilter.FilterType.values().length;

        /**
         * Rows in display order. getCount, getItem and getItemViewType all read it, so a change to
         * the list needs notifyDataSetChanged before the list redraws.
         */
        public List<FilterItem> list;
        public Context context;
        /**
         * The condition every row reads on bind and writes on change. The same reference is passed
         * to searchConditionUpdatedListener, so the listener sees every edit made here.
         */
        public SearchCondition searchFilterObject;

        public final boolean isNeedMorePropertyTypes = true;

        /**
         * Optional. Every write path checks it for null before calling it, so rows still edit the
         * condition when no listener is set.
         */
        public ISearchConditionUpdatedListener searchConditionUpdatedListener = null;
        public IAttributeTextQueryListener attributeTextQueryListener = null;

        /**
         * Stores the listener and asks the list to rebind. The click, touch and spinner handlers
         * read this field when they fire, so later user changes reach the new listener.
         */
        public void setSearchConditionUpdatedListener(ISearchConditionUpdatedListener listener) {
            searchConditionUpdatedListener = listener;
            notifyDataSetChanged();
        }

        /**
         * Attribute rows receive this listener, and the update listener, only when their
         * AttributeTagsHolder is created in getView. A recycled attribute row keeps the listeners
         * it was built with, so set both before the list first draws those rows.
         */
        public void setAttributeTextQueryListener(IAttributeTextQueryListener listener) {
            attributeTextQueryListener = listener;
            notifyDataSetChanged();
        }

        public SearchCondition getSearchFilterObject() {
            return searchFilterObject;
        }

        /**
         * Keeps references to the caller's context, list and condition without copying them. Later
         * edits the caller makes to the list or condition show up on the next bind.
         */
        public FilterListAdapter(Context context, List<FilterItem> list, SearchCondition searchFilterObject) {
            this.context = context;
            this.list = list;
            this.searchFilterObject = searchFilterObject;
        }

        /**
         * Swaps SearchFilter's status-dependent items to match the condition, then rebinds. A
         * rental flag of 1 is tested first, then a status of INACTIVE selects the sold set, and
         * anything else gets the non-sold set. When the rental flag is not 1, the status must be
         * non-null, because equals is called on it.
         */
        public void updateStatusTypeItems() {
            if (searchFilterObject.getIsRental() != null && searchFilterObject.getIsRental().intValue() == 1) {
                SearchFilter.updateRentalRelatedItem();
            } else if (searchFilterObject.getSearchPropertyStatus().equals("INACTIVE")) {
                SearchFilter.updateSoldRelatedItem();
            } else {
                SearchFilter.updateNonSoldRelatedItem();
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * The row's FilterType ordinal is its view type. ListView hands a recycled view only to a
         * row of the same type, which is what lets getView cast the tag to a single holder class
         * for each type.
         */
        @Override
        public int getItemViewType(int position) {
            return list.get(position).getFilterType().ordinal();
        }

        /**
         * Reports the row count as the number of view types. ListView keeps one recycling pool for
         * each type index below this count.
         */
        @Override
        public int getViewTypeCount() {
            return list.size();
        }

        /**
         * Builds a row in two steps. When convertView is null, it inflates the layout for the
         * item's FilterType and stores a holder in the view tag. A chain of type tests then reads
         * the holder back, binds the current values and attaches handlers. Any exception, or a
         * type that no case inflates, leaves rview null, and the row becomes an empty GONE view.
         */
        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            // Debug log written on every bind, with the position, list size and type count.
            Logs.D("PCCC","getView: "+i+" total: "+list.size()+" totaltype: "+totalType);
            View rview = null;
            try {
                FilterItem cur_item = (FilterItem) getItem(i);
                FilterType filter_type = cur_item.getFilterType();

                // Only fresh views are set up here. A recycled view already carries the holder
                // built for this same type, and slider and sold-period rows also keep the
                // listeners bound when they were created.
                if (convertView == null) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    switch (filter_type) {
                        // The two spacer types get a plain layout and no holder. The bind chain
                        // below returns them immediately with their click listener cleared.
                        case NONE1: {
                            convertView = inflater.inflate(R.layout.listitem_filter_background_white, parent, false);
                            break;
                        }
                        case NONE2: {
                            convertView = inflater.inflate(R.layout.listitem_filter_backgound2_white, parent, false);
                            break;
                        }
                        // Checkbox row: the checkbox, its title, an underline and the container
                        // whose margin and visibility the bind step changes.
                        case CHOICE: {
                            convertView = inflater.inflate(R.layout.listitem_filter_checkbox, parent, false);
                            ChoiceViewHolder viewHolder = new ChoiceViewHolder();
                            viewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.item_filter_checkbox);
                            viewHolder.textviewtitle = (TextView) convertView.findViewById(R.id.item_filter_checkboxtitle);
                            viewHolder.line = convertView.findViewById(R.id.filter_checkbox_line);
                            viewHolder.fullContainer = (RelativeLayout) convertView.findViewById(R.id.full_container);
                            convertView.setTag(viewHolder);
                            break;
                        }
                        // Title row: the title, an optional subtitle, an upper divider and the
                        // container hidden for disabled items.
                        case TITLE: {
                            convertView = inflater.inflate(R.layout.listitem_filter_title, parent, false);
                            TitleViewHolder viewHolder = new TitleViewHolder();
                            viewHolder.title = (TextView) convertView.findViewById(R.id.item_filter_title);
                            viewHolder.upperLine = convertView.findViewById(R.id.filter_checkbox_line);
                            viewHolder.subtitle = convertView.findViewById(R.id.item_filter_subtitle);
                            viewHolder.fullContainer = convertView.findViewById(R.id.full_container);
                            convertView.setTag(viewHolder);
                            break;
                        }
                        // Single-choice row: six option text views for the values 0 to 5, a title
                        // and the underline holder.
                        case SINGLE: {
                            convertView = inflater.inflate(R.layout.layout_filter_single_item, parent, false);
                            SingleViewHolder viewHolder = new SingleViewHolder();
                            viewHolder.titleView = (TextView) convertView.findViewById(R.id.item_title);
                            viewHolder.item0 = (TextView) convertView.findViewById(R.id.single_item_0);
                            viewHolder.item1 = (TextView) convertView.findViewById(R.id.single_item_1);
                            viewHolder.item2 = (TextView) convertView.findViewById(R.id.single_item_2);
                            viewHolder.item3 = (TextView) convertView.findViewById(R.id.single_item_3);
                            viewHolder.item4 = (TextView) convertView.findViewById(R.id.single_item_4);
                            viewHolder.item5 = (TextView) convertView.findViewById(R.id.single_item_5);
                            viewHolder.holder = convertView.findViewById(R.id.single_item_holder);

                            convertView.setTag(viewHolder);

                            break;
                        }
                        // Both spinner-range orders share one layout and holder. They differ only
                        // in how the bind step resolves a low value above the high value.
                        case DOUBLE_DESC:
                        case DOUBLE_ASC: {
                            convertView = inflater.inflate(R.layout.layout_filter_range_item, parent, false);
                            RangeViewHolder viewHolder = new RangeViewHolder();
                            viewHolder.titleView = (TextView) convertView.findViewById(R.id.item_title);
                            viewHolder.lowSpinner = (Spinner) convertView.findViewById(R.id.low_spinner_holder);
                            viewHolder.highSpinner = (Spinner) convertView.findViewById(R.id.high_spinner_holder);
                            viewHolder.holder = convertView.findViewById(R.id.filter_item_range_holder);

                            convertView.setTag(viewHolder);

                            break;
                        }
                        case SINGLE_ASC: {
                            convertView = inflater.inflate(R.layout.layout_filter_single_range_item, parent, false);
                            SingleRangeViewHolder viewHolder = new SingleRangeViewHolder();
                            viewHolder.titleView = (TextView) convertView.findViewById(R.id.single_item_title);
                            viewHolder.spinner = (Spinner) convertView.findViewById(R.id.single_spinner_holder);
                            viewHolder.holder = convertView.findViewById(R.id.filter_item_range_holder);
                            // The line and holder fields are looked up from the same view id, so
                            // setting the visibility of either one affects the same view.
                            viewHolder.line = convertView.findViewById(R.id.filter_item_range_holder);
                            convertView.setTag(viewHolder);

                            break;
                        }
                        // Old and new garage rows use the same layout and holder. The bind step
                        // shows the option buttons for SINGLE_GARAGE and the row-wide checkbox for
                        // SINGLE_GARAGE_NEW.
                        case SINGLE_GARAGE: {
                            convertView = inflater.inflate(R.layout.layout_filter_single_garage_item, parent, false);
                            SingleGarageViewHolder viewHolder = new SingleGarageViewHolder();
                            viewHolder.titleView = (TextView) convertView.findViewById(R.id.item_garage_title);
                            viewHolder.item0 = (TextView) convertView.findViewById(R.id.single_garage_item_0);
                            viewHolder.item1 = (TextView) convertView.findViewById(R.id.single_garage_item_1);
                            viewHolder.item2 = (TextView) convertView.findViewById(R.id.single_garage_item_2);
                            viewHolder.item3 = (TextView) convertView.findViewById(R.id.single_garage_item_3);
                            viewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.item_garage_checkbox);
                            viewHolder.itemSelectionView = convertView.findViewById(R.id.all_item_holder);
                            viewHolder.contentView = convertView.findViewById(R.id.garage_content_holder);
                            viewHolder.line = convertView.findViewById(R.id.single_garage_item_holder);

                            convertView.setTag(viewHolder);
                            break;
                        }
                        case SINGLE_GARAGE_NEW: {
                            convertView = inflater.inflate(R.layout.layout_filter_single_garage_item, parent, false);
                            SingleGarageViewHolder viewHolder = new SingleGarageViewHolder();
                            viewHolder.titleView = (TextView) convertView.findViewById(R.id.item_garage_title);
                            viewHolder.item0 = (TextView) convertView.findViewById(R.id.single_garage_item_0);
                            viewHolder.item1 = (TextView) convertView.findViewById(R.id.single_garage_item_1);
                            viewHolder.item2 = (TextView) convertView.findViewById(R.id.single_garage_item_2);
                            viewHolder.item3 = (TextView) convertView.findViewById(R.id.single_garage_item_3);
                            viewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.item_garage_checkbox);
                            viewHolder.itemSelectionView = convertView.findViewById(R.id.all_item_holder);
                            viewHolder.contentView = convertView.findViewById(R.id.garage_content_holder);
                            viewHolder.line = convertView.findViewById(R.id.single_garage_item_holder);

                            convertView.setTag(viewHolder);
                            break;
                        }

                        // Six toggles: index 0 means any, and 1 to 5 are the counts. Click
                        // handlers are attached at bind time. The range state those handlers keep
                        // is stored in this holder, so it survives rebinding of the same view.
                        case BEDS_BATHS_RANGE: {
                            convertView = inflater.inflate(R.layout.layout_filter_beds_baths_range_item, parent, false);
                            BedsBathRangeViewHolder viewHolder = new BedsBathRangeViewHolder();
                            viewHolder.toggle0 = convertView.findViewById(R.id.toggle_0);
                            viewHolder.toggle1 = convertView.findViewById(R.id.toggle_1);
                            viewHolder.toggle2 = convertView.findViewById(R.id.toggle_2);
                            viewHolder.toggle3 = convertView.findViewById(R.id.toggle_3);
                            viewHolder.toggle4 = convertView.findViewById(R.id.toggle_4);
                            viewHolder.toggle5 = convertView.findViewById(R.id.toggle_5);
                            convertView.setTag(viewHolder);
                            break;
                        }

                        // Home-type row with two toggles side by side inside a container that is
                        // hidden for disabled items.
                        case HOME_TYPE: {
                            convertView = inflater.inflate(R.layout.layout_filter_home_type_item, parent, false);
                            HomeTypeViewHolder viewHolder = new HomeTypeViewHolder();
                            viewHolder.fullContainer = convertView.findViewById(R.id.full_container);
                            viewHolder.toggle0 = convertView.findViewById(R.id.toggle_0);
                            viewHolder.toggle1 = convertView.findViewById(R.id.toggle_1);

                            // both toggles share the screen width minus 40dp of margins
                            int width = ((context.getResources().getDisplayMetrics().widthPixels
                                    - (int) JalvivexSystem.convertDpToPixel(40.0F, context))) / 2;
                            // Example: on a 1080-pixel-wide screen at density 2.625, 40dp is 105
                            // pixels, so each toggle gets (1080 - 105) / 2 = 487 pixels after
                            // integer division.
                            viewHolder.toggle0.setWidth(width);
                            viewHolder.toggle1.setWidth(width);

                            convertView.setTag(viewHolder);
                            break;
                        }
                        // Slider rows attach their touch and value listeners only here, at
                        // creation. Those listeners read valuesMap and rangeLimits from the holder
                        // when they run. Each bind below fills both fields before calling
                        // setValues, so the label listener always has a map to look up.
                        case DAYS_ON_JALVIVEX: {
                            convertView = inflater.inflate(R.layout.layout_filter_range_slider_item, parent, false);
                            ValueRangeSliderViewHolder sliderViewHolder = new ValueRangeSliderViewHolder();
                            sliderViewHolder.fullContainer = convertView.findViewById(R.id.full_container);
                            sliderViewHolder.slider = convertView.findViewById(R.id.slider_values);
                            sliderViewHolder.txtMinValue = convertView.findViewById(R.id.min_value);
                            sliderViewHolder.txtMaxValue = convertView.findViewById(R.id.max_value);

                            bindDaysOnJalvivexRangeSliderListener(sliderViewHolder, cur_item);
                            convertView.setTag(sliderViewHolder);
                            break;
                        }
                        case YEAR_BUILT_RANGE_SLIDER: {
                            convertView = inflater.inflate(R.layout.layout_filter_range_slider_item, parent, false);
                            ValueRangeSliderViewHolder sliderViewHolder = new ValueRangeSliderViewHolder();
                            sliderViewHolder.fullContainer = convertView.findViewById(R.id.full_container);
                            sliderViewHolder.slider = convertView.findViewById(R.id.slider_values);
                            sliderViewHolder.txtMinValue = convertView.findViewById(R.id.min_value);
                            sliderViewHolder.txtMaxValue = convertView.findViewById(R.id.max_value);

                            bindYearBuiltRangeSliderListener(sliderViewHolder, cur_item);
                            convertView.setTag(sliderViewHolder);
                            break;
                        }
                        case HOE_FEE_RANGE_SLIDER: {
                            convertView = inflater.inflate(R.layout.layout_filter_range_slider_item, parent, false);
                            ValueRangeSliderViewHolder sliderViewHolder = new ValueRangeSliderViewHolder();
                            sliderViewHolder.fullContainer = convertView.findViewById(R.id.full_container);
                            sliderViewHolder.slider = convertView.findViewById(R.id.slider_values);
                            sliderViewHolder.txtMinValue = convertView.findViewById(R.id.min_value);
                            sliderViewHolder.txtMaxValue = convertView.findViewById(R.id.max_value);

                            bindHoaFeeRangeSliderListener(sliderViewHolder, cur_item);
                            convertView.setTag(sliderViewHolder);
                            break;
                        }
                        case LOT_SIZE_RANGE_SLIDER: {
                            convertView = inflater.inflate(R.layout.layout_filter_range_slider_item, parent, false);
                            ValueRangeSliderViewHolder sliderViewHolder = new ValueRangeSliderViewHolder();
                            sliderViewHolder.fullContainer = convertView.findViewById(R.id.full_container);
                            sliderViewHolder.slider = convertView.findViewById(R.id.slider_values);
                            sliderViewHolder.txtMinValue = convertView.findViewById(R.id.min_value);
                            sliderViewHolder.txtMaxValue = convertView.findViewById(R.id.max_value);

                            bindlotSizeRangeSliderListener(sliderViewHolder, cur_item);
                            convertView.setTag(sliderViewHolder);
                            break;
                        }
                        case HOME_SIZE_RANGE_SLIDER: {
                            convertView = inflater.inflate(R.layout.layout_filter_range_slider_item, parent, false);
                            ValueRangeSliderViewHolder sliderViewHolder = new ValueRangeSliderViewHolder();
                            sliderViewHolder.fullContainer = convertView.findViewById(R.id.full_container);
                            sliderViewHolder.slider = convertView.findViewById(R.id.slider_values);
                            sliderViewHolder.txtMinValue = convertView.findViewById(R.id.min_value);
                            sliderViewHolder.txtMaxValue = convertView.findViewById(R.id.max_value);

                            bindHomeSizeRangeSliderListener(sliderViewHolder, cur_item);
                            convertView.setTag(sliderViewHolder);
                            break;
                        }
                        // Price rows use the same slider layout. Their map and limits depend on
                        // the rental flag and are chosen again on every bind, so a recycled row
                        // switches between sale and rent steps.
                        case PRICE_RANGE_SLIDER: {
                            convertView = inflater.inflate(R.layout.layout_filter_range_slider_item, parent, false);
                            ValueRangeSliderViewHolder sliderViewHolder = new ValueRangeSliderViewHolder();
                            sliderViewHolder.fullContainer = convertView.findViewById(R.id.full_container);
                            sliderViewHolder.slider = convertView.findViewById(R.id.slider_values);
                            sliderViewHolder.txtMinValue = convertView.findViewById(R.id.min_value);
                            sliderViewHolder.txtMaxValue = convertView.findViewById(R.id.max_value);

                            bindPriceRangeSliderListener(sliderViewHolder, cur_item);
                            convertView.setTag(sliderViewHolder);
                            break;
                        }

                        // Attribute rows are built by AttributeTagsHolder. It receives the adapter
                        // itself as the add/remove listener, along with the two optional listeners
                        // as they are at this moment.
                        case ATTRIBUTES_DEFAULT: {
                            AttributeTagsHolder attrHolder = new AttributeTagsHolder();
                            convertView = attrHolder.initView(context, inflater, parent, filter_type, this.searchConditionUpdatedListener, this.attributeTextQueryListener, this);
                            // The default attribute row seeds its drop-down with the session's
                            // recently selected attributes, minus any already in the condition.
                            // This runs only when the row is created, not on rebind.
                            attrHolder.dropDownAdapter.getList().addAll(AttributeTagInfo.removeSelectedAttributes(JalvivexSession.getInstance(context).getLastSelectedAttributes(), searchFilterObject));
                            convertView.setTag(attrHolder);
                            break;
                        }
                        case ATTRIBUTES_GROUP: {
                            AttributeTagsHolder attrHolder = new AttributeTagsHolder();
                            convertView = attrHolder.initView(context, inflater, parent, filter_type, this.searchConditionUpdatedListener, this.attributeTextQueryListener, this);
                            convertView.setTag(attrHolder);
                            break;
                        }
                        // Both property-type levels share one checkbox-with-icon layout and
                        // holder.
                        case PROPERTY_TYPE_1:
                        case PROPERTY_TYPE_2: {
                            convertView = inflater.inflate(R.layout.layout_filter_property_type, parent, false);
                            PropertyTypeViewHolder typeHolder = new PropertyTypeViewHolder();
                            typeHolder.propertyTypeName = convertView.findViewById(R.id.property_type_name);
                            typeHolder.propertyTypeChoice = convertView.findViewById(R.id.property_type_choice);
                            typeHolder.typeHolder = convertView.findViewById(R.id.property_type_holder);
                            typeHolder.propertyTypeIcon = convertView.findViewById(R.id.property_type_icon);
                            typeHolder.line = convertView.findViewById(R.id.filter_property_type_line);
                            convertView.setTag(typeHolder);
                            break;
                        }
                        // Sold-period row: seven clickable containers, each paired with a radio
                        // button.
                        case SOLD_IN_LAST: {
                            convertView = inflater.inflate(R.layout.layout_filter_sold_last_item, parent, false);
                            SoldInLastRadioViewHolder viewHolder = new SoldInLastRadioViewHolder();

                            viewHolder.fullContainer = convertView.findViewById(R.id.full_container);
                            viewHolder.optAll = convertView.findViewById(R.id.opt_all);
                            viewHolder.opt1week = convertView.findViewById(R.id.opt_1week);
                            viewHolder.opt1month = convertView.findViewById(R.id.opt_1month);
                            viewHolder.opt3months = convertView.findViewById(R.id.opt_3months);
                            viewHolder.opt6months = convertView.findViewById(R.id.opt_6months);
                            viewHolder.opt1year = convertView.findViewById(R.id.opt_1year);
                            viewHolder.opt2years = convertView.findViewById(R.id.opt_2years);

                            viewHolder.radioAll = convertView.findViewById(R.id.radio_sold_all);
                            viewHolder.radio1week = convertView.findViewById(R.id.radio_sold_1week);
                            viewHolder.radio1month = convertView.findViewById(R.id.radio_sold_1month);
                            viewHolder.radio3months = convertView.findViewById(R.id.radio_sold_3months);
                            viewHolder.radio6months = convertView.findViewById(R.id.radio_sold_6months);
                            viewHolder.radio1year = convertView.findViewById(R.id.radio_sold_1year);
                            viewHolder.radio2years = convertView.findViewById(R.id.radio_sold_2years);

                            // The click listener is bound once, at creation; each bind then only
                            // resets the radios from the condition.
                            bindSoldInLastListener(viewHolder, cur_item);
                            convertView.setTag(viewHolder);
                            break;
                        }
                    }
                }
                // If no case above inflated a view, convertView and rview stay null, and none of
                // the bind branches below match. The null check at the end then substitutes the
                // GONE placeholder.
                rview = convertView;

                // Spacer rows are returned with no click listener and no value binding.
                if (cur_item.getFilterType() == FilterType.NONE1 ||
                        cur_item.getFilterType() == FilterType.NONE2) {
                    convertView.setOnClickListener(null);
                    return convertView;
                } else if (cur_item.getFilterType() == FilterType.PROPERTY_TYPE_1 ||
                        cur_item.getFilterType() == FilterType.PROPERTY_TYPE_2) {
                    // Binds a property-type row: label, icon, underline, and a checked state read
                    // from the session's allowed types rather than from the condition.
                    try {
                        PropertyTypeViewHolder holder = (PropertyTypeViewHolder) convertView.getTag();
                        SearchFilter.PropertyTypeItem child = (SearchFilter.PropertyTypeItem) getItem(i);

                        holder.propertyTypeName.setText(child.getDisplayTile());
                        holder.propertyTypeIcon.setImageResource(child.getImageRes());
                        if (cur_item.isDrawUnderline()) {
                            holder.line.setVisibility(View.VISIBLE);
                        } else {
                            holder.line.setVisibility(View.INVISIBLE);
                        }
                        int ptValue = ((PropertyTypeItem) cur_item).getValue();
                        holder.propertyTypeChoice.setChecked(JalvivexSession.PropertyTypes.isAllow(ptValue));

                        // On tap, the session's allowed set is edited first. The session's real
                        // property types are then copied into the condition through the item, and
                        // finally the listener is told. When no type is selected, tapping one
                        // enables only that type instead of toggling it.
                        holder.typeHolder.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int ptValue = ((PropertyTypeItem) cur_item).getValue();
                                if (JalvivexSession.PropertyTypes.isNoTypeSelected()) {
                                    JalvivexSession.PropertyTypes.enableOnlyPropertyType(ptValue);
                                    holder.propertyTypeChoice.setChecked(true);
                                } else {
                                    if (JalvivexSession.PropertyTypes.isAllow(ptValue)) {
                                        JalvivexSession.PropertyTypes.disablePropertyTypes(ptValue);
                                        holder.propertyTypeChoice.setChecked(false);
                                    } else {
                                        JalvivexSession.PropertyTypes.enablePropertyTypes(ptValue);
                                        holder.propertyTypeChoice.setChecked(true);
                                    }
                                }

                                // Wraps the session value as the single-element array that
                                // setObjectValues expects. Reflection failures are printed, and
                                // the listener is still called afterwards.
                                Object[] objects = {JalvivexSession.getInstance(context).getRealPropertyTypes()};
                                try {
                                    child.setObjectValues(searchFilterObject, objects);
                                } catch (NoSuchFieldException e) {
                                    e.printStackTrace();
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                }
                                if (searchConditionUpdatedListener != null) {
                                    searchConditionUpdatedListener.onSearchConditionUpdated(searchFilterObject);
                                }
                            }
                        });
                    } catch (Exception e) {
                        Utils.printErrorMessage(FilterViewHelper.class.getName(), e);
                    }

                    return convertView;

                } else if (cur_item.getFilterType() == FilterType.SINGLE) {
                    // Binds a single-choice row of six options from the item's first value in the
                    // condition.
                    try {
                        SingleViewHolder holder = (SingleViewHolder) convertView.getTag();
                        Object[] values = cur_item.getObjectValues(searchFilterObject);

                        // A null or empty display title hides the title view. Otherwise it is
                        // shown and set, which also undoes a hide left over on a recycled row.
                        if (will.android.library.Utils.isNullOrEmpty(cur_item.getDisplayTile())) {
                            holder.titleView.setVisibility(View.GONE);
                        } else {
                            holder.titleView.setVisibility(View.VISIBLE);
                            holder.titleView.setText(cur_item.getDisplayTile());
                        }
                        if (cur_item.isDrawUnderline()) {
                            holder.holder.setVisibility(View.VISIBLE);
                        } else {
                            holder.holder.setVisibility(View.INVISIBLE);
                        }

                        // A null stored value counts as 0, the first option. Exactly one option
                        // gets the dark background and white text, and every other option is reset
                        // to the gray style, so a recycled row keeps no stale highlight. Example:
                        // a stored value of 3 darkens item3 and grays items 0, 1, 2, 4 and 5.
                        Integer value = (values[0] == null) ? 0 : (Integer) values[0];

                        if (value == 0) {
                            will.android.library.Utils.setBackground(holder.item0, will.android.library.Utils.getDrawable(context, R.drawable.bg_dark_gray_item));
                            holder.item0.setTextColor(Utils.getColor(context, R.color.color_white));
                        } else {
                            will.android.library.Utils.setBackground(holder.item0, will.android.library.Utils.getDrawable(context, R.drawable.bg_gray_item));
                            holder.item0.setTextColor(Utils.getColor(context, R.color.color_m_dark_gray));
                        }

                        if (value == 1) {
                            will.android.library.Utils.setBackground(holder.item1, will.android.library.Utils.getDrawable(context, R.drawable.bg_dark_gray_item));
                            holder.item1.setTextColor(Utils.getColor(context, R.color.color_white));
                        } else {
                            will.android.library.Utils.setBackground(holder.item1, will.android.library.Utils.getDrawable(context, R.drawable.bg_gray_item));
                            holder.item1.setTextColor(Utils.getColor(context, R.color.color_m_dark_gray));
                        }

                        if (value == 2) {
                            will.android.library.Utils.setBackground(holder.item2, will.android.library.Utils.getDrawable(context, R.drawable.bg_dark_gray_item));
                            holder.item2.setTextColor(Utils.getColor(context, R.color.color_white));
                        } else {
                            will.android.library.Utils.setBackground(holder.item2, will.android.library.Utils.getDrawable(context, R.drawable.bg_gray_item));
                            holder.item2.setTextColor(Utils.getColor(context, R.color.color_m_dark_gray));
                        }

                        if (value == 3) {
                            will.android.library.Utils.setBackground(holder.item3, will.android.library.Utils.getDrawable(context, R.drawable.bg_dark_gray_item));
                            holder.item3.setTextColor(Utils.getColor(context, R.color.color_white));
                        } else {
                            will.android.library.Utils.setBackground(holder.item3, will.android.library.Utils.getDrawable(context, R.drawable.bg_gray_item));
                            holder.item3.setTextColor(Utils.getColor(context, R.color.color_m_dark_gray));
                        }

                        if (value == 4) {
                            will.android.library.Utils.setBackground(holder.item4, will.android.library.Utils.getDrawable(context, R.drawable.bg_dark_gray_item));
                            holder.item4.setTextColor(Utils.getColor(context, R.color.color_white));
                        } else {
                            will.android.library.Utils.setBackground(holder.item4, will.android.library.Utils.getDrawable(context, R.drawable.bg_gray_item));
                            holder.item4.setTextColor(Utils.getColor(context, R.color.color_m_dark_gray));
                        }

                        if (value == 5) {
                            will.android.library.Utils.setBackground(holder.item5, will.android.library.Utils.getDrawable(context, R.drawable.bg_dark_gray_item));
                            holder.item5.setTextColor(Utils.getColor(context, R.color.color_white));
                        } else {
                            will.android.library.Utils.setBackground(holder.item5, will.android.library.Utils.getDrawable(context, R.drawable.bg_gray_item));
                            holder.item5.setTextColor(Utils.getColor(context, R.color.color_m_dark_gray));
                        }

                        // Each option writes its own index on click. bindSingleClickListener also
                        // calls notifyDataSetChanged, so this bind runs again and moves the
                        // highlight.
                        bindSingleClickListener(holder.item0, 0, cur_item);
                        bindSingleClickListener(holder.item1, 1, cur_item);
                        bindSingleClickListener(holder.item2, 2, cur_item);
                        bindSingleClickListener(holder.item3, 3, cur_item);
                        bindSingleClickListener(holder.item4, 4, cur_item);
                        bindSingleClickListener(holder.item5, 5, cur_item);

                        // The listener is called on every bind of this row, not only after a user
                        // change.
                        if (searchConditionUpdatedListener != null) {
                            searchConditionUpdatedListener.onSearchConditionUpdated(searchFilterObject);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return convertView;
                } else if (cur_item.getFilterType() == FilterType.SINGLE_GARAGE) {
                    try {
                        SingleGarageViewHolder holder = (SingleGarageViewHolder) convertView.getTag();
                        Object[] values = cur_item.getObjectValues(searchFilterObject);

                        // Old-style garage row: options 0 to 3 are shown, the checkbox is hidden
                        // and the content background is cleared. It uses the same highlight rule
                        // as the single-choice row, with a null value counting as 0.
                        holder.titleView.setText(cur_item.getDisplayTile());

                        holder.itemSelectionView.setVisibility(View.VISIBLE);
                        holder.checkbox.setVisibility(View.GONE);
                        holder.contentView.setBackground(null);

                        Integer value = (values[0] == null) ? 0 : (Integer) values[0];

                        if (value == 0) {
                            will.android.library.Utils.setBackground(holder.item0, will.android.library.Utils.getDrawable(context, R.drawable.bg_dark_gray_item));
                            holder.item0.setTextColor(Utils.getColor(context, R.color.color_white));
                        } else {
                            will.android.library.Utils.setBackground(holder.item0, will.android.library.Utils.getDrawable(context, R.drawable.bg_gray_item));
                            holder.item0.setTextColor(Utils.getColor(context, R.color.color_m_dark_gray));
                        }

                        if (value == 1) {
                            will.android.library.Utils.setBackground(holder.item1, will.android.library.Utils.getDrawable(context, R.drawable.bg_dark_gray_item));
                            holder.item1.setTextColor(Utils.getColor(context, R.color.color_white));
                        } else {
                            will.android.library.Utils.setBackground(holder.item1, will.android.library.Utils.getDrawable(context, R.drawable.bg_gray_item));
                            holder.item1.setTextColor(Utils.getColor(context, R.color.color_m_dark_gray));
                        }

                        if (value == 2) {
                            will.android.library.Utils.setBackground(holder.item2, will.android.library.Utils.getDrawable(context, R.drawable.bg_dark_gray_item));
                            holder.item2.setTextColor(Utils.getColor(context, R.color.color_white));
                        } else {
                            will.android.library.Utils.setBackground(holder.item2, will.android.library.Utils.getDrawable(context, R.drawable.bg_gray_item));
                            holder.item2.setTextColor(Utils.getColor(context, R.color.color_m_dark_gray));
                        }

                        if (value == 3) {
                            will.android.library.Utils.setBackground(holder.item3, will.android.library.Utils.getDrawable(context, R.drawable.bg_dark_gray_item));
                            holder.item3.setTextColor(Utils.getColor(context, R.color.color_white));
                        } else {
                            will.android.library.Utils.setBackground(holder.item3, will.android.library.Utils.getDrawable(context, R.drawable.bg_gray_item));
                            holder.item3.setTextColor(Utils.getColor(context, R.color.color_m_dark_gray));
                        }

                        bindSingleClickListener(holder.item0, 0, cur_item);
                        bindSingleClickListener(holder.item1, 1, cur_item);
                        bindSingleClickListener(holder.item2, 2, cur_item);
                        bindSingleClickListener(holder.item3, 3, cur_item);

                        // As with the single-choice row, the listener runs on every bind.
                        if(null != searchConditionUpdatedListener){
                            searchConditionUpdatedListener.onSearchConditionUpdated(searchFilterObject);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return convertView;
                } if (cur_item.getFilterType() == FilterType.SINGLE_GARAGE_NEW) {
                    try {
                        SingleGarageViewHolder holder = (SingleGarageViewHolder) convertView.getTag();
                        Object[] values = cur_item.getObjectValues(searchFilterObject);

                        // New-style garage row: the option buttons are hidden, the underline
                        // follows the item, and the checkbox is checked for any nonzero stored
                        // value.
                        holder.titleView.setText(cur_item.getDisplayTile());
                        holder.itemSelectionView.setVisibility(View.GONE);
                        if(cur_item.isDrawUnderline()) {
                            holder.line.setVisibility(View.VISIBLE);
                        }else {
                            holder.line.setVisibility(View.INVISIBLE);
                        }
                        Integer value1 = (values[0] == null) ? 0 : (Integer) values[0];

                        boolean isChecked = (value1 != 0) ? true : false;
                        holder.checkbox.setChecked(isChecked);

                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The row click flips the checkbox in code, and the value written
                                // follows its new state: 1 when checked, 0 when unchecked.
                                boolean isChecked = !holder.checkbox.isChecked();
                                holder.checkbox.setChecked(isChecked);

                                try {
                                    Integer setValue = 0;
                                    if (holder.checkbox.isChecked()) {
                                        setValue = 1;
                                    }

                                    cur_item.setObjectValues(searchFilterObject, new Object[]{setValue});
                                } catch (Exception e) {
                                    Utils.printErrorMessage(FilterViewHelper.class.getName(), e);
                                }

                                if (searchConditionUpdatedListener != null) {
                                    searchConditionUpdatedListener.onSearchConditionUpdated(searchFilterObject);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return convertView;
                } else if (cur_item.getFilterType() == FilterType.BEDS_BATHS_RANGE) {
                    try {
                        // Binds the beds or baths toggles from the item's two values, min and max,
                        // where a null value counts as 0.
                        BedsBathRangeViewHolder viewHolder = (BedsBathRangeViewHolder) convertView.getTag();

                        Object[] values = cur_item.getObjectValues(searchFilterObject);
                        int minValue = (values[0] == null) ? 0 : (int) values[0];
                        int maxValue = (values[1] == null) ? 0 : (int) values[1];

                        // A set minimum with no maximum means open above. It is shown by treating
                        // the maximum as 5, so every toggle from the minimum through 5 lights up.
                        // Example: min 2 and max 0 become the range 2 to 5, checking toggles 2, 3,
                        // 4 and 5. Min 0 and max 0 check only toggle 0.
                        if (minValue != 0 && maxValue == 0) {
                            maxValue = 5;
                        }

                        viewHolder.toggle0.setChecked(minValue == 0 && maxValue == 0);
                        // Toggle 1 is checked only when 1 is the minimum, and toggle 5 only when
                        // the maximum is 5. Toggles 2 to 4 are checked whenever they fall inside
                        // the range. These values are not copied into the holder's minValue and
                        // maxValue, which hold only what earlier clicks on this view set.
                        viewHolder.toggle1.setChecked(minValue == 1);
                        viewHolder.toggle2.setChecked(minValue <= 2 && maxValue >= 2);
                        viewHolder.toggle3.setChecked(minValue <= 3 && maxValue >= 3);
                        viewHolder.toggle4.setChecked(minValue <= 4 && maxValue >= 4);
                        viewHolder.toggle5.setChecked(maxValue == 5);

                        // Handlers are attached again on every bind, replacing the previous ones
                        // on the same buttons.
                        bindBedsBathsRangeClickListener(viewHolder, viewHolder.toggle0, 0, cur_item);
                        bindBedsBathsRangeClickListener(viewHolder, viewHolder.toggle1, 1, cur_item);
                        bindBedsBathsRangeClickListener(viewHolder, viewHolder.toggle2, 2, cur_item);
                        bindBedsBathsRangeClickListener(viewHolder, viewHolder.toggle3, 3, cur_item);
                        bindBedsBathsRangeClickListener(viewHolder, viewHolder.toggle4, 4, cur_item);
                        bindBedsBathsRangeClickListener(viewHolder, viewHolder.toggle5, 5, cur_item);

                        // The listener runs on every bind of this row as well.
                        if (searchConditionUpdatedListener != null) {
                            searchConditionUpdatedListener.onSearchConditionUpdated(searchFilterObject);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return convertView;

                } else if (cur_item.getFilterType() == FilterType.HOME_TYPE) {
                    try {
                        // A disabled item hides the whole container and returns before either
                        // toggle is set up.
                        HomeTypeViewHolder holder = (HomeTypeViewHolder) convertView.getTag();
                        if (!cur_item.isEnabled()) {
                            holder.fullContainer.setVisibility(View.GONE);
                            return convertView;
                        }
                        holder.fullContainer.setVisibility(View.VISIBLE);
                        SearchFilter.PropertyTypeItem child = (SearchFilter.PropertyTypeItem) getItem(i);

                        // Each toggle shows the same label whether on or off, so only its checked
                        // state and icon change. The checked state reads the session's allowed
                        // types for the item's value0 and value1.
                        holder.toggle0.setTextOn(child.getLabel0());
                        holder.toggle0.setTextOff(child.getLabel0());
                        holder.toggle1.setTextOn(child.getLabel1());
                        holder.toggle1.setTextOff(child.getLabel1());
                        holder.toggle0.setCompoundDrawablesWithIntrinsicBounds(null, will.android.library.Utils.getDrawable(context, child.getImageRes0()), null, null);
                        holder.toggle1.setCompoundDrawablesWithIntrinsicBounds(null, will.android.library.Utils.getDrawable(context, child.getImageRes1()), null, null);
                        holder.toggle0.setChecked(JalvivexSession.PropertyTypes.isAllow(((PropertyTypeItem) cur_item).getValue0()));
                        holder.toggle1.setChecked(JalvivexSession.PropertyTypes.isAllow(((PropertyTypeItem) cur_item).getValue1()));

                        // Uses the same three-way rule as the property-type rows. When no type is
                        // selected, this type becomes the only one; an allowed type is disabled;
                        // otherwise the type is enabled. Analytics fire only on the two enabling
                        // paths.
                        holder.toggle0.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int ptValue = ((PropertyTypeItem) cur_item).getValue0();
                                if (JalvivexSession.PropertyTypes.isNoTypeSelected()) {
                                    JalvivexSession.PropertyTypes.enableOnlyPropertyType(ptValue);
                                    holder.toggle0.setChecked(true);
                                    fireEvent(R.string.event_click_custom, "mvtSearchFilter", "", null, ((PropertyTypeItem) cur_item).getEventLinkName0(), "");
                                } else if (JalvivexSession.PropertyTypes.isAllow(ptValue)) {
                                    JalvivexSession.PropertyTypes.disablePropertyTypes(ptValue);
                                    holder.toggle0.setChecked(false);
                                } else {
                                    JalvivexSession.PropertyTypes.enablePropertyTypes(ptValue);
                                    holder.toggle0.setChecked(true);
                                    fireEvent(R.string.event_click_custom, "mvtSearchFilter", "", null, ((PropertyTypeItem) cur_item).getEventLinkName0(), "");
                                }

                                Object[] objects = {JalvivexSession.getInstance(context).getRealPropertyTypes()};
                                try {
                                    child.setObjectValues(searchFilterObject, objects);
                                } catch (NoSuchFieldException e) {
                                    e.printStackTrace();
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                }
                                if (searchConditionUpdatedListener != null) {
                                    searchConditionUpdatedListener.onSearchConditionUpdated(searchFilterObject);
                                }
                            }
                        });

                        // A second label of "hide" hides toggle1 and returns before its click
                        // listener is attached. A recycled row bound with a real label makes the
                        // toggle visible again.
                        if ("hide".equals(child.getLabel1())) {
                            holder.toggle1.setVisibility(View.GONE);
                            return convertView;
                        }
                        holder.toggle1.setVisibility(View.VISIBLE);

                        holder.toggle1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int ptValue = ((PropertyTypeItem) cur_item).getValue1();
                                if (JalvivexSession.PropertyTypes.isNoTypeSelected()) {
                                    JalvivexSession.PropertyTypes.enableOnlyPropertyType(ptValue);
                                    holder.toggle1.setChecked(true);
                                    fireEvent(R.string.event_click_custom, "mvtSearchFilter", "", null, ((PropertyTypeItem) cur_item).getEventLinkName1(), "");
                                } else if (JalvivexSession.PropertyTypes.isAllow(ptValue)) {
                                    JalvivexSession.PropertyTypes.disablePropertyTypes(ptValue);
                                    holder.toggle1.setChecked(false);
                                } else {
                                    JalvivexSession.PropertyTypes.enablePropertyTypes(ptValue);
                                    holder.toggle1.setChecked(true);
                                    fireEvent(R.string.event_click_custom, "mvtSearchFilter", "", null, ((PropertyTypeItem) cur_item).getEventLinkName1(), "");
                                }

                                Object[] objects = {JalvivexSession.getInstance(context).getRealPropertyTypes()};
                                try {
                                    child.setObjectValues(searchFilterObject, objects);
                                } catch (NoSuchFieldException e) {
                                    e.printStackTrace();
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                }
                                if (searchConditionUpdatedListener != null) {
                                    searchConditionUpdatedListener.onSearchConditionUpdated(searchFilterObject);
                                }
                            }
                        });
                    } catch (Exception e) {
                        Utils.printErrorMessage(FilterViewHelperTablet.class.getName(), e);
                    }

                    return convertView;

                } else if (cur_item.getFilterType() == FilterType.SINGLE_ASC) {
                    // Single-spinner row with a title and an underline that follows the item.
                    SingleRangeViewHolder holder = (SingleRangeViewHolder) convertView.getTag();
                    holder.titleView.setText(cur_item.getDisplayTile());
                    if (cur_item.isDrawUnderline()) {
                        holder.line.setVisibility(View.VISIBLE);
                    } else {
                        holder.line.setVisibility(View.INVISIBLE);
                    }

                    Object[] values = cur_item.getObjectValues(searchFilterObject);

                    Spinner s = holder.spinner;

                    // The old listener is removed before the adapter and selection are replaced,
                    // so setting up a reused row does not call the previous item's handler.
                    s.setOnItemSelectedListener(null);

                    // The listener's resource rows supply the spinner labels and pick the starting
                    // index from the stored value, falling back to the row whose value is 0. On a
                    // selection, it writes the new value only if it differs from the value read at
                    // this bind. The condition listener is called either way.
                    int currentValue = values[0] == null ? 0 : (int) values[0];
                    SingleItemSelectedListener listener =
                            new SingleItemSelectedListener(context, cur_item.getResourceID()[0], currentValue, null);
                    listener.setSingleItemSelectedChanged(new SingleItemSelectedChanged() {
                        @Override
                        public void onSingleItemSelectedChanged(int value, String label) {
                            if (value != currentValue) {
                                try {
                                    cur_item.setObjectValues(searchFilterObject, new Object[]{value});
                                } catch (Exception e) {
                                    Utils.printErrorMessage(FilterViewHelper.class.getName(), e);
                                }
                            }
                            if (searchConditionUpdatedListener != null) {
                                searchConditionUpdatedListener.onSearchConditionUpdated(searchFilterObject);
                            }
                        }
                    });

                    // The adapter is built from the listener's labels, so spinner positions line
                    // up with the resource rows the listener indexes into. The selection is set
                    // before the listener is attached.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                            R.layout.custom_spinner_item, listener.labels);
                    adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
                    s.setAdapter(adapter);
                    s.setSelection(listener.getIndex(), true);
                    s.setOnItemSelectedListener(listener);

                    return convertView;

                } else if (cur_item.getFilterType() == FilterType.DOUBLE_ASC) {
                    try {
                        // Ascending two-spinner range. DataHolder keeps the row's current min and
                        // max and is shared by both callbacks; a null stored bound counts as 0.
                        RangeViewHolder holder = (RangeViewHolder) convertView.getTag();
                        Object[] values = cur_item.getObjectValues(searchFilterObject);

                        holder.titleView.setText(cur_item.getDisplayTile());

                        Spinner low = holder.lowSpinner;
                        Spinner high = holder.highSpinner;

                        low.setOnItemSelectedListener(null);
                        high.setOnItemSelectedListener(null);

                        DataHolder data = new DataHolder();

                        data.min = (values[0] == null) ? 0 : (int) values[0];
                        data.max = (values[1] == null) ? 0 : (int) values[1];

                        // Each spinner gets its own listener over its own resource array. The
                        // starting index is the row matching the stored bound, or else the row
                        // valued 0.
                        SingleItemSelectedListener lowListener =
                                new SingleItemSelectedListener(context, cur_item.getResourceID()[0], data.min, null);
                        SingleItemSelectedListener highListener =
                                new SingleItemSelectedListener(context, cur_item.getResourceID()[1], data.max, null);

                        if (cur_item.isDrawUnderline()) {
                            holder.holder.setVisibility(View.VISIBLE);
                        } else {
                            holder.holder.setVisibility(View.INVISIBLE);
                        }

                        lowListener.setSingleItemSelectedChanged(new SingleItemSelectedChanged() {
                            @Override
                            public void onSingleItemSelectedChanged(int value, String label) {
                                // Acts only on a real change. For a minPrice field, the low
                                // spinner's index is saved to the session. On a conflict, the high
                                // spinner moves to its last row, that index is saved, and nothing
                                // is written here. The high spinner's own callback, when it fires
                                // for that move, writes both bounds. Example: choosing a low of
                                // 400000 while the high shows 300000 sends the high spinner to its
                                // last row.
                                if (value != data.min) {
                                    data.min = value;
                                    if (cur_item.fieldsName[0].equalsIgnoreCase("minPrice")) {
                                        JalvivexSession.getInstance(context).
                                                setMinPriceIndex(lowListener.Index);
                                    }
                                    // A conflict is checked only when both spinners are off their
                                    // value-0 rows, so a value paired with Any on the other side
                                    // never counts as a conflict.
                                    if (lowListener.Index != lowListener.defaultIndex &&
                                            highListener.Index != highListener.defaultIndex && data.min > data.max) {
                                        int index = highListener.labels.length - 1;
                                        high.setSelection(index, true);
                                        JalvivexSession.getInstance(context).
                                                setMaxPriceIndex(index);
                                    } else {
                                        try {
                                            cur_item.setObjectValues(searchFilterObject, new Object[]{data.min == 0 ? 0 : data.min, data.max == 0 ? 0 : data.max});
                                        } catch (Exception e) {
                                            Utils.printErrorMessage(FilterViewHelper.class.getName(), e);
                                        }
                                    }
                                }

                                if (searchConditionUpdatedListener != null) {
                                    searchConditionUpdatedListener.onSearchConditionUpdated(searchFilterObject);
                                }
                            }
                        });

                        highListener.setSingleItemSelectedChanged(new SingleItemSelectedChanged() {
                            @Override
                            public void onSingleItemSelectedChanged(int value, String label) {
                                // Mirrors the low side. For a maxPrice field, the high index is
                                // saved to the session. On a conflict, the low spinner and the
                                // saved min index go back to row 0 instead of writing the pair.
                                // Example: with a min of 500000 set, choosing a max of 300000
                                // resets the low spinner to its first row.
                                if (value != data.max) {
                                    data.max = value;
                                    if (cur_item.fieldsName[1].equalsIgnoreCase("maxPrice")) {
                                        JalvivexSession.getInstance(context).
                                                setMaxPriceIndex(highListener.Index);
                                    }
                                    if (lowListener.Index != lowListener.defaultIndex &&
                                            highListener.Index != highListener.defaultIndex && data.min > data.max) {
                                        low.setSelection(0, true);
                                        JalvivexSession.getInstance(context).
                                                setMinPriceIndex(0);
                                    } else {
                                        try {
                                            cur_item.setObjectValues(searchFilterObject, new Object[]{data.min == 0 ? 0 : data.min, data.max == 0 ? 0 : data.max});
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                if (searchConditionUpdatedListener != null) {
                                    searchConditionUpdatedListener.onSearchConditionUpdated(searchFilterObject);
                                }
                            }
                        });

                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                                R.layout.custom_spinner_item, lowListener.labels);
                        adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
                        low.setAdapter(adapter);
                        // Each spinner's selection is set from its listener's starting index
                        // before that listener is attached.
                        low.setSelection(lowListener.getIndex(), true);
                        low.setOnItemSelectedListener(lowListener);

                        ArrayAdapter<String> adapterHigh = new ArrayAdapter<String>(context,
                                R.layout.custom_spinner_item, highListener.labels);
                        adapterHigh.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
                        high.setAdapter(adapterHigh);
                        high.setSelection(highListener.getIndex(), true);
                        high.setOnItemSelectedListener(highListener);
                    } catch (Exception e) {
                        Utils.printErrorMessage(FilterViewHelper.class.getName(), e);
                    }

                    return convertView;
                } else if (cur_item.getFilterType() == FilterType.DOUBLE_DESC) {
                    try {
                        // Descending two-spinner range. It has the same shape as the ascending
                        // case, but saves no price indexes to the session, and a conflict moves
                        // the other spinner to the opposite end. A low above the high moves the
                        // high spinner to row 0; a high below the low moves the low spinner to its
                        // last row.
                        RangeViewHolder holder = (RangeViewHolder) convertView.getTag();
                        Object[] values = cur_item.getObjectValues(searchFilterObject);

                        holder.titleView.setText(cur_item.getDisplayTile());

                        Spinner low = holder.lowSpinner;
                        Spinner high = holder.highSpinner;

                        low.setOnItemSelectedListener(null);
                        high.setOnItemSelectedListener(null);

                        DataHolder data = new DataHolder();

                        data.min = (values[0] == null) ? 0 : (int) values[0];
                        data.max = (values[1] == null) ? 0 : (int) values[1];

                        SingleItemSelectedListener lowListener =
                                new SingleItemSelectedListener(context, cur_item.getResourceID()[0], data.min, null);
                        SingleItemSelectedListener highListener =
                                new SingleItemSelectedListener(context, cur_item.getResourceID()[1], data.max, null);

                        if (cur_item.isDrawUnderline()) {
                            holder.holder.setVisibility(View.VISIBLE);
                        } else {
                            holder.holder.setVisibility(View.INVISIBLE);
                        }

                        lowListener.setSingleItemSelectedChanged(new SingleItemSelectedChanged() {
                            @Override
                            public void onSingleItemSelectedChanged(int value, String label) {
                                if (value != data.min) {
                                    data.min = value;
                                    if (lowListener.Index != lowListener.defaultIndex &&
                                            highListener.Index != highListener.defaultIndex && data.min > data.max) {
                                        high.setSelection(0, true);
                                    } else {
                                        try {
                                            cur_item.setObjectValues(searchFilterObject, new Object[]{data.min == 0 ? 0 : data.min, data.max == 0 ? 0 : data.max});
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                if (searchConditionUpdatedListener != null) {
                                    searchConditionUpdatedListener.onSearchConditionUpdated(searchFilterObject);
                                }
                            }
                        });

                        highListener.setSingleItemSelectedChanged(new SingleItemSelectedChanged() {
                            @Override
                            public void onSingleItemSelectedChanged(int value, String label) {
                                if (value != data.max) {
                                    data.max = value;
                                    if (lowListener.Index != lowListener.defaultIndex &&
                                            highListener.Index != highListener.defaultIndex && data.min > data.max) {
                                        low.setSelection(lowListener.labels.length - 1, true);
                                    } else {
                                        try {
                                            cur_item.setObjectValues(searchFilterObject, new Object[]{data.min == 0 ? 0 : data.min, data.max == 0 ? 0 : data.max});
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                if (searchConditionUpdatedListener != null) {
                                    searchConditionUpdatedListener.onSearchConditionUpdated(searchFilterObject);
                                }
                            }
                        });

                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                                R.layout.custom_spinner_item, lowListener.labels);
                        adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
                        low.setAdapter(adapter);
                        low.setSelection(lowListener.getIndex(), true);
                        low.setOnItemSelectedListener(lowListener);

                        ArrayAdapter<String> adapterHigh = new ArrayAdapter<String>(context,
                                R.layout.custom_spinner_item, highListener.labels);
                        adapterHigh.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
                        high.setAdapter(adapterHigh);
                        high.setSelection(highListener.getIndex(), true);
                        high.setOnItemSelectedListener(highListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return convertView;
                } else if (cur_item.getFilterType() == FilterType.TITLE) {
                    // Each field of the title row is set both ways: the subtitle shows only when
                    // non-empty, the upper line only when the item asks for it, and the container
                    // only when enabled. That way a recycled view is fully reset.
                    TitleViewHolder holder = (TitleViewHolder) convertView.getTag();
                    holder.title.setText(cur_item.getDisplayTile());
                    if(!TextUtils.isEmpty(cur_item.getDetailSubtitle())){
                        holder.subtitle.setText(cur_item.getDetailSubtitle());
                        holder.subtitle.setVisibility(View.VISIBLE);
                    } else {
                        holder.subtitle.setVisibility(View.GONE);
                    }
                    holder.upperLine.setVisibility(cur_item.isDrawUpperline() ? View.VISIBLE : View.GONE);

                    if (!cur_item.isEnabled()) {
                        holder.fullContainer.setVisibility(View.GONE);
                    } else {
                        holder.fullContainer.setVisibility(View.VISIBLE);
                    }
                    Logs.I("check once"," check tag here sta "+cur_item.getDisplayTile());
                    return convertView;
                } else if (cur_item.getFilterType() == FilterType.CHOICE) {
                    // Checkbox row. The title is set before the try, so it shows even if reading
                    // the value fails. A disabled item hides the container and returns before a
                    // click listener is attached.
                    ChoiceViewHolder holder = (ChoiceViewHolder) convertView.getTag();
                    holder.textviewtitle.setText(cur_item.getDisplayTile());
                    try {
                        Object[] values = cur_item.getObjectValues(searchFilterObject);
                        if (cur_item.isDrawUnderline()) {
                            holder.line.setVisibility(View.VISIBLE);
                        } else {
                            holder.line.setVisibility(View.INVISIBLE);
                        }
                        if (!cur_item.isEnabled()) {
                            holder.fullContainer.setVisibility(View.GONE);
                            return convertView;
                        }
                        // Only the No HOA Fee row gets a 20dp top margin; every other row resets
                        // the margin to 0, because a recycled view may still carry the larger one.
                        // The cast assumes the container's parent is a FrameLayout.
                        if("No HOA Fee".equals(cur_item.getDisplayTile())) {
                            FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) holder.fullContainer.getLayoutParams();
                            params.topMargin = (int) JalvivexSystem.convertDpToPixel(20, context);
                            holder.fullContainer.setLayoutParams(params);
                        }else {
                            FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) holder.fullContainer.getLayoutParams();
                            params.topMargin = 0;
                            holder.fullContainer.setLayoutParams(params);
                        }
                        holder.fullContainer.setVisibility(View.VISIBLE);

                        // The row is made non-clickable here. Attaching the click listener below
                        // makes it clickable again, because View.setOnClickListener sets clickable
                        // to true.
                        convertView.setClickable(false);

                        holder.checkbox.setEnabled(true);
                        holder.textviewtitle.setTextColor(context.getResources().getColor(R.color.color_m_dark_gray));

                        // The checked state is decided by a series of tests, where later ones
                        // override earlier ones. A String value asks the item whether its status
                        // is selected. An Integer is checked when it equals 1. The No HOA Fee row
                        // is checked when its value is 0. A null value unchecks the box.
                        if (values != null && values[0] != null && values[0] instanceof String) {
                            holder.checkbox.setChecked(cur_item.isStatusSelected(searchFilterObject));
                        }
                        if (values != null && values[0] != null && values[0] instanceof Integer) {
                            holder.checkbox.setChecked((((Integer) values[0]).intValue() == 1));
                        }

                        if(values != null && "No HOA Fee".equals(cur_item.getDisplayTile())) {
                            holder.checkbox.setChecked(((Integer) values[0]).intValue() == 0);
                        }

                        if (values != null && values[0] == null) {
                            holder.checkbox.setChecked(false);
                        }

                    } catch (Exception e) {
                        Utils.printErrorMessage(FilterViewHelper.class.getName(), e);
                    }

                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Flips the checkbox, then writes 1 when checked and 0 when unchecked.
                            // The No HOA Fee row inverts this: checking writes 0 and also sets the
                            // condition's minimum HOA to -1, and unchecking writes -1. Analytics
                            // fire only when checking: Pool and Garage are sent as attribute
                            // events, and other rows as custom clicks.
                            boolean isChecked = !holder.checkbox.isChecked();
                            holder.checkbox.setChecked(isChecked);

                            try {
                                Integer setValue = 0;

                                if (holder.checkbox.isChecked()) {
                                    setValue = 1;
                                    if("No HOA Fee".equals(cur_item.getDisplayTile())) {
                                        setValue = 0;
                                        searchFilterObject.setMinHoa(-1);
                                    }
                                    if ("Pool".equals(cur_item.getDisplayTile()) || "Garage".equals(cur_item.getDisplayTile())) {
                                        fireEvent(R.string.event_map_search_filter, "map_search_filter", "map-search-filter", null, holder.textviewtitle.getText().toString(), "ojoAttribute");
                                    } else {
                                        fireEvent(R.string.event_click_custom, "mvtSearchFilter", null, null, holder.textviewtitle.getText().toString(), null);
                                    }
                                }else {
                                    if("No HOA Fee".equals(cur_item.getDisplayTile())) {
                                        setValue = -1;
                                    }
                                }

                                cur_item.setObjectValues(searchFilterObject, new Object[]{setValue});
                            } catch (Exception e) {
                                Utils.printErrorMessage(FilterViewHelper.class.getName(), e);
                            }

                            if (searchConditionUpdatedListener != null) {
                                searchConditionUpdatedListener.onSearchConditionUpdated(searchFilterObject);
                            }

                            // Rebinds every row so that rows reading the same condition pick up
                            // the change, such as the HOA slider, whose enabled state depends on
                            // the condition's maximum HOA.
                            notifyDataSetChanged();
                        }
                    });
                } else if (cur_item.getFilterType() == FilterType.ATTRIBUTES_DEFAULT
                        || cur_item.getFilterType() == FilterType.ATTRIBUTES_GROUP) {
                    // Attribute rows reload their data from the item's resource array and the
                    // condition on every bind.
                    AttributeTagsHolder attrTagHolder = (AttributeTagsHolder) convertView.getTag();
                    attrTagHolder.loadAttributesData(Utils.getArrayFromResource(context, cur_item.getResourceID()[0]), searchFilterObject);
                } else if (cur_item.getFilterType() == FilterType.SOLD_IN_LAST) {
                    try {
                        // A disabled item hides the row. Otherwise the radios are reset from the
                        // condition's sold date range string, and a null or unknown value selects
                        // All.
                        SoldInLastRadioViewHolder holder = (SoldInLastRadioViewHolder) convertView.getTag();
                        if (!cur_item.isEnabled()) {
                            holder.fullContainer.setVisibility(View.GONE);
                            return convertView;
                        }
                        holder.setFilterValue(searchFilterObject.getSoldDateRange());
                        holder.fullContainer.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        Utils.printErrorMessage(FilterViewHelper.class.getName(), e);
                    }
                } else if (cur_item.getFilterType() == FilterType.PRICE_RANGE_SLIDER) {
                    try {
                        // Picks the rent or sale price steps and limits from the dialog fragment's
                        // tables using the rental flag. The flag is unboxed, so a null flag goes
                        // to the catch and the slider keeps its last setup.
                        ValueRangeSliderViewHolder sliderViewHolder = (ValueRangeSliderViewHolder) convertView.getTag();
                        sliderViewHolder.valuesMap = searchFilterObject.getIsRental().intValue() == 1
                                ? PriceRangeFilterDialogFragment.Companion.getPricesMapForRent()
                                : PriceRangeFilterDialogFragment.Companion.getPricesMapForSale();
                        sliderViewHolder.rangeLimits = searchFilterObject.getIsRental().intValue() == 1
                                ? PriceRangeFilterDialogFragment.Companion.getRangeLimitsForRent()
                                : PriceRangeFilterDialogFragment.Companion.getRangeLimitsForSale();
                        // Price bounds are read from the condition on every bind, so the thumbs
                        // follow edits made elsewhere before the row is redrawn.
                        sliderViewHolder.currentMinValue = searchFilterObject.getMinPrice();
                        sliderViewHolder.currentMaxValue = searchFilterObject.getMaxPrice();
                        // slider steps are the keys of the values map
                        sliderViewHolder.slider.setValues(new ArrayList<>(sliderViewHolder.valuesMap.keySet()).stream().map(Integer::floatValue).collect(Collectors.toList()),
                                findSliderRangeKeyByValue(sliderViewHolder.currentMinValue, Boolean.FALSE, sliderViewHolder.valuesMap, sliderViewHolder.rangeLimits),
                                findSliderRangeKeyByValue(sliderViewHolder.currentMaxValue, Boolean.TRUE, sliderViewHolder.valuesMap, sliderViewHolder.rangeLimits));
                    } catch (Exception e) {
                        Utils.printErrorMessage(FilterViewHelper.class.getName(), e);
                    }
                } else if (cur_item.getFilterType() == FilterType.HOME_SIZE_RANGE_SLIDER) {
                    try {
                        ValueRangeSliderViewHolder sliderViewHolder = (ValueRangeSliderViewHolder) convertView.getTag();
                        // Home size uses the static tables. Example: a stored min of 1000 and max
                        // of 0 give keys 2 and 15, so the thumbs sit on 1000 sqft and the open
                        // top.
                        sliderViewHolder.valuesMap = homeSizesSliderValues;
                        sliderViewHolder.rangeLimits = homeSizesSliderLimits;
                        sliderViewHolder.currentMinValue = searchFilterObject.getMinSqft();
                        sliderViewHolder.currentMaxValue = searchFilterObject.getMaxSqft();
                        sliderViewHolder.slider.setValues(new ArrayList<>(sliderViewHolder.valuesMap.keySet()).stream().map(Integer::floatValue).collect(Collectors.toList()),
                                findSliderRangeKeyByValue(sliderViewHolder.currentMinValue, Boolean.FALSE, sliderViewHolder.valuesMap, sliderViewHolder.rangeLimits),
                                findSliderRangeKeyByValue(sliderViewHolder.currentMaxValue, Boolean.TRUE, sliderViewHolder.valuesMap, sliderViewHolder.rangeLimits));
                    } catch (Exception e) {
                        Utils.printErrorMessage(FilterViewHelper.class.getName(), e);
                    }
                } else if (cur_item.getFilterType() == FilterType.LOT_SIZE_RANGE_SLIDER) {
                    try {
                        ValueRangeSliderViewHolder sliderViewHolder = (ValueRangeSliderViewHolder) convertView.getTag();
                        // Lot size, like the HOA row below, hides the whole row for a disabled
                        // item and returns before touching the slider.
                        if (!cur_item.isEnabled()) {
                            sliderViewHolder.fullContainer.setVisibility(View.GONE);
                            return convertView;
                        }
                        sliderViewHolder.fullContainer.setVisibility(View.VISIBLE);
                        sliderViewHolder.valuesMap = lotSizesSliderValues;
                        sliderViewHolder.rangeLimits = lotSizesSliderLimits;
                        sliderViewHolder.currentMinValue = searchFilterObject.getMinLot();
                        sliderViewHolder.currentMaxValue = searchFilterObject.getMaxLot();
                        sliderViewHolder.slider.setValues(new ArrayList<>(sliderViewHolder.valuesMap.keySet()).stream().map(Integer::floatValue).collect(Collectors.toList()),
                                findSliderRangeKeyByValue(sliderViewHolder.currentMinValue, Boolean.FALSE, sliderViewHolder.valuesMap, sliderViewHolder.rangeLimits),
                                findSliderRangeKeyByValue(sliderViewHolder.currentMaxValue, Boolean.TRUE, sliderViewHolder.valuesMap, sliderViewHolder.rangeLimits));
                    } catch (Exception e) {
                        Utils.printErrorMessage(FilterViewHelper.class.getName(), e);
                    }
                } else if (cur_item.getFilterType() == FilterType.HOE_FEE_RANGE_SLIDER) {
                    try {
                        ValueRangeSliderViewHolder sliderViewHolder = (ValueRangeSliderViewHolder) convertView.getTag();
                        if (!cur_item.isEnabled()) {
                            sliderViewHolder.fullContainer.setVisibility(View.GONE);
                            return convertView;
                        }
                        sliderViewHolder.fullContainer.setVisibility(View.VISIBLE);
                        sliderViewHolder.valuesMap = hoaFeeSliderValues;
                        sliderViewHolder.rangeLimits = hoaFeeSliderLimits;
                        sliderViewHolder.currentMinValue = searchFilterObject.getMinHoa();
                        sliderViewHolder.currentMaxValue = searchFilterObject.getMaxHoa();
                        sliderViewHolder.slider.setValues(new ArrayList<>(sliderViewHolder.valuesMap.keySet()).stream().map(Integer::floatValue).collect(Collectors.toList()),
                                findSliderRangeKeyByValue(sliderViewHolder.currentMinValue, Boolean.FALSE, sliderViewHolder.valuesMap, sliderViewHolder.rangeLimits),
                                findSliderRangeKeyByValue(sliderViewHolder.currentMaxValue, Boolean.TRUE, sliderViewHolder.valuesMap, sliderViewHolder.rangeLimits));
                        // A stored maximum HOA of 0 disables the slider and greys its active
                        // track, then returns early. Any other maximum re-enables it and restores
                        // the button color, which a recycled row needs. getMaxHoa is unboxed, so a
                        // null maximum goes to the catch.
                        if (searchFilterObject.getMaxHoa().intValue() == 0) {
                            sliderViewHolder.slider.setEnabled(false);
                            sliderViewHolder.slider.setTrackColorActive(ColorStateList.valueOf(context.getColor(R.color.color_75a5a8)));
                            return convertView;
                        }
                        sliderViewHolder.slider.setEnabled(true);
                        sliderViewHolder.slider.setTrackColorActive(ColorStateList.valueOf(context.getColor(R.color.color_button)));
                    } catch (Exception e) {
                        Utils.printErrorMessage(FilterViewHelper.class.getName(), e);
                    }
                } else if (cur_item.getFilterType() == FilterType.YEAR_BUILT_RANGE_SLIDER) {
                    try {
                        ValueRangeSliderViewHolder sliderViewHolder = (ValueRangeSliderViewHolder) convertView.getTag();
                        // Year built uses its static tables; a stored year not in the table snaps
                        // to an open bound.
                        sliderViewHolder.valuesMap = yearBuiltSliderValues;
                        sliderViewHolder.rangeLimits = yearBuiltSliderLimits;
                        sliderViewHolder.currentMinValue = searchFilterObject.getMinYear();
                        sliderViewHolder.currentMaxValue = searchFilterObject.getMaxYear();
                        sliderViewHolder.slider.setValues(new ArrayList<>(sliderViewHolder.valuesMap.keySet()).stream().map(Integer::floatValue).collect(Collectors.toList()),
                                findSliderRangeKeyByValue(sliderViewHolder.currentMinValue, Boolean.FALSE, sliderViewHolder.valuesMap, sliderViewHolder.rangeLimits),
                                findSliderRangeKeyByValue(sliderViewHolder.currentMaxValue, Boolean.TRUE, sliderViewHolder.valuesMap, sliderViewHolder.rangeLimits));
                    } catch (Exception e) {
                        Utils.printErrorMessage(FilterViewHelper.class.getName(), e);
                    }
                } else if (cur_item.getFilterType() == FilterType.DAYS_ON_JALVIVEX) {
                    try {
                        ValueRangeSliderViewHolder sliderViewHolder = (ValueRangeSliderViewHolder) convertView.getTag();
                        // Days on market use their static tables, with stored counts compared
                        // against the table's values.
                        sliderViewHolder.valuesMap = daysOnJalvivexSliderValues;
                        sliderViewHolder.rangeLimits = daysOnJalvivexSliderLimits;
                        sliderViewHolder.currentMinValue = searchFilterObject.getMinDom();
                        sliderViewHolder.currentMaxValue = searchFilterObject.getMaxDom();
                        sliderViewHolder.slider.setValues(new ArrayList<>(sliderViewHolder.valuesMap.keySet()).stream().map(Integer::floatValue).collect(Collectors.toList()),
                                findSliderRangeKeyByValue(sliderViewHolder.currentMinValue, Boolean.FALSE, sliderViewHolder.valuesMap, sliderViewHolder.rangeLimits),
                                findSliderRangeKeyByValue(sliderViewHolder.currentMaxValue, Boolean.TRUE, sliderViewHolder.valuesMap, sliderViewHolder.rangeLimits));
                    } catch (Exception e) {
                        Utils.printErrorMessage(FilterViewHelper.class.getName(), e);
                    }
                }

            } catch (Exception e) {
                // Any failure while inflating or binding discards the row: rview becomes null and
                // is replaced by the placeholder below.
                Utils.printErrorMessage(FilterViewHelper.class.getName(), e);
                e.printStackTrace();
                rview = null;
            }

            // A bare View hidden with GONE stands in, so the ListView never receives null from
            // getView.
            if (rview == null) {
                rview = new View(context);
                rview.setVisibility(View.GONE);
            }

            return rview;
        }

        /**
         * Attaches a click that writes the fixed option value as the item's only value and rebinds
         * the list to move the highlight. Reflection failures are printed, and the condition
         * listener is still called.
         */
        public final void bindSingleClickListener(TextView txtView, int value, FilterItem cur_item) {
            txtView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        cur_item.setObjectValues(searchFilterObject, new Object[]{value});
                        notifyDataSetChanged();
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }

                    if (searchConditionUpdatedListener != null) {
                        searchConditionUpdatedListener.onSearchConditionUpdated(searchFilterObject);
                    }
                }
            });
        }

        /**
         * Attaches the range-picking click for one toggle. Index 0 resets the range to any.
         * Otherwise clicks alternate: the first sets both bounds to the index, the second widens
         * the range to include it, and the flag flips each time. Example: clicking 3 then 1 gives
         * 3 to 3, then 1 to 3, checking toggles 1 to 3. A third click, on 4, starts over at 4 to
         * 4.
         */
        public final void bindBedsBathsRangeClickListener(BedsBathRangeViewHolder viewHolder, MaterialButton toggleButton, int index, FilterItem cur_item) {
            toggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Handle click on first beds and baths all
                        if (index == 0) {
                            viewHolder.maxValue = 0; // all
                            viewHolder.minValue = 0; // all
                            viewHolder.firstItemClicked = false;
                        } else {
                            // Handle click on first beds or baths
                            if (!viewHolder.firstItemClicked) {
                                viewHolder.maxValue = index;
                                viewHolder.minValue = index;
                            }
                            // Handle click on second beds or baths
                            else {
                                viewHolder.minValue = (index < viewHolder.minValue) ? index : viewHolder.minValue; // second item could be lowest number
                                viewHolder.maxValue = (index > viewHolder.maxValue) ? index : viewHolder.maxValue; // second item could be larger number
                            }
                            viewHolder.firstItemClicked = !viewHolder.firstItemClicked;
                        }
                        // Refresh the toggle states
                        viewHolder.toggle0.setChecked(viewHolder.minValue == 0 && viewHolder.maxValue == 0);
                        viewHolder.toggle1.setChecked(viewHolder.minValue == 1);
                        viewHolder.toggle2.setChecked(viewHolder.minValue <= 2 && viewHolder.maxValue >= 2);
                        viewHolder.toggle3.setChecked(viewHolder.minValue <= 3 && viewHolder.maxValue >= 3);
                        viewHolder.toggle4.setChecked(viewHolder.minValue <= 4 && viewHolder.maxValue >= 4);
                        viewHolder.toggle5.setChecked(viewHolder.maxValue == 5);

                        Logs.D("PCCC","Clicked: "+index+" minValue: "+viewHolder.minValue+" maxValue: "+viewHolder.maxValue);
                        // The pair is written exactly as held here, so a click on 5 alone writes 5
                        // to 5. A Beds/Bath analytics event follows every successful write.
                        cur_item.setObjectValues(searchFilterObject, new Object[]{viewHolder.minValue, viewHolder.maxValue});
                        Bundle bundle = new Bundle();
                        bundle.putString(context.getString(R.string.para_category), "searchFilter");
                        bundle.putString(context.getString(R.string.para_link_name), "Beds/Bath");
                        FirebaseHelper.EventTrack(context, context.getString(R.string.event_click_custom), bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (searchConditionUpdatedListener != null) {
                        Logs.D("PCCC","Updated: "+index+" minBed: "+searchFilterObject.getMinBed()+" maxBed: "+searchFilterObject.getMaxBed());
                        searchConditionUpdatedListener.onSearchConditionUpdated(searchFilterObject);
                    }
                }
            });
        }

        /**
         * One shared click handler serves all seven containers. It records the clicked container's
         * id, checks only the radio paired with it, then writes the period code from
         * getFilterValue and notifies. Example: tapping the three-month container writes 3M.
         */
        public final void bindSoldInLastListener(SoldInLastRadioViewHolder viewHolder, FilterItem cur_item) {
            View.OnClickListener onClickListener = v -> {
                viewHolder.selectedViewId = v.getId();
                viewHolder.radioAll.setChecked(viewHolder.optAll.getId() == viewHolder.selectedViewId);
                viewHolder.radio1week.setChecked(viewHolder.opt1week.getId() == viewHolder.selectedViewId);
                viewHolder.radio1month.setChecked(viewHolder.opt1month.getId() == viewHolder.selectedViewId);
                viewHolder.radio3months.setChecked(viewHolder.opt3months.getId() == viewHolder.selectedViewId);
                viewHolder.radio6months.setChecked(viewHolder.opt6months.getId() == viewHolder.selectedViewId);
                viewHolder.radio1year.setChecked(viewHolder.opt1year.getId() == viewHolder.selectedViewId);
                viewHolder.radio2years.setChecked(viewHolder.opt2years.getId() == viewHolder.selectedViewId);
                try {
                    cur_item.setObjectValues(searchFilterObject, new Object[]{viewHolder.getFilterValue()});
                    if (searchConditionUpdatedListener != null) {
                        searchConditionUpdatedListener.onSearchConditionUpdated(searchFilterObject);
                    }
                } catch (Exception e) {
                    Utils.printErrorMessage(FilterViewHelper.class.getName(), e);
                }
            };

            viewHolder.optAll.setOnClickListener(onClickListener);
            viewHolder.opt1week.setOnClickListener(onClickListener);
            viewHolder.opt1month.setOnClickListener(onClickListener);
            viewHolder.opt3months.setOnClickListener(onClickListener);
            viewHolder.opt6months.setOnClickListener(onClickListener);
            viewHolder.opt1year.setOnClickListener(onClickListener);
            viewHolder.opt2years.setOnClickListener(onClickListener);

        }


        /**
         * Turns a stored value into a slider key. For the maximum, 0 or -1 means no bound and
         * returns the top limit. Otherwise the first map entry whose value equals it wins, in the
         * map's iteration order. Because both ends map to the same value, a minimum of 0 can match
         * either end key. A value missing from the map falls back to key 0 for the minimum and to
         * the top limit for the maximum. Example: a home-size minimum of 1100 gives key 0.
         */
        public final float findSliderRangeKeyByValue(int currentValue, Boolean isMax, Map<Integer, Integer> valuesMap, List<Integer> rangeLimits) {
            if (isMax && (currentValue == 0 || currentValue == -1)) {
                return rangeLimits.get(1);
            }
            for (Map.Entry<Integer, Integer> item : valuesMap.entrySet()) {
                if (item.getValue().equals(currentValue)) {
                    return item.getKey();
                }
            }
            return isMax ? rangeLimits.get(1) : 0;
        }

        /**
         * Attaches two listeners to the price slider. The touch listener acts only on finger-up:
         * it maps both thumb keys through valuesMap, fires one analytics event for each bound that
         * differs from the condition, and writes and notifies only when at least one differs. It
         * returns false so the slider still receives every touch event. The value listener only
         * relabels the two text views.
         */
        public final void bindPriceRangeSliderListener(ValueRangeSliderViewHolder viewHolder, FilterItem cur_item) {
            viewHolder.slider.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                        return false;
                    }

                    // Thumb positions are float keys; casting them to int and looking them up in
                    // the holder's map gives the stored amounts.
                    viewHolder.currentMinValue = viewHolder.valuesMap.get((int) viewHolder.slider.getValueFrom());
                    viewHolder.currentMaxValue = viewHolder.valuesMap.get((int) viewHolder.slider.getValueTo());

                    try {
                        if (searchFilterObject.getMinPrice() != viewHolder.currentMinValue) {
                            fireEvent(R.string.event_map_search_filter, "map_search_filter", "map-search-filter", "search_filters", "minPrice", null);
                        }
                        if (searchFilterObject.getMaxPrice() != viewHolder.currentMaxValue) {
                            fireEvent(R.string.event_map_search_filter, "map_search_filter", "map-search-filter", "search_filters", "maxPrice", null);
                        }
                        if (searchFilterObject.getMinPrice() != viewHolder.currentMinValue || searchFilterObject.getMaxPrice() != viewHolder.currentMaxValue) {
                            cur_item.setObjectValues(searchFilterObject, new Object[]{viewHolder.currentMinValue, viewHolder.currentMaxValue});
                            if (searchConditionUpdatedListener != null) {
                                searchConditionUpdatedListener.onSearchConditionUpdated(searchFilterObject);
                            }
                        }
                    } catch (Exception e) {
                        Utils.printErrorMessage(FilterViewHelper.class.getName(), e);
                    }
                    return false;
                }
            });

            viewHolder.slider.addOnValueChangeListener(new FlexibleStepRangeSlider.OnValueChangeListener() {
                @Override
                public void onValueChange(float minValue, float maxValue, FlexibleStepRangeSlider.ValueChangeState state) {
                    // The rental flag is read each time labels are drawn: rent amounts use
                    // getPriceWithDollar, and sale amounts use getUnitPriceWithDollar. An end key
                    // shows No Min or No Max instead.
                    if (searchFilterObject.getIsRental() == 1) {
                        viewHolder.txtMinValue.setText(viewHolder.rangeLimits.contains((int) minValue)
                                ? "No Min" : Utils.getPriceWithDollar(String.valueOf(viewHolder.valuesMap.get((int) minValue))));
                        viewHolder.txtMaxValue.setText(viewHolder.rangeLimits.contains((int) maxValue)
                                ? "No Max" : Utils.getPriceWithDollar(String.valueOf(viewHolder.valuesMap.get((int) maxValue))));
                    } else {
                        viewHolder.txtMinValue.setText(viewHolder.rangeLimits.contains((int) minValue)
                                ? "No Min" : Utils.getUnitPriceWithDollar(String.valueOf(viewHolder.valuesMap.get((int) minValue))));
                        viewHolder.txtMaxValue.setText(viewHolder.rangeLimits.contains((int) maxValue)
                                ? "No Max" : Utils.getUnitPriceWithDollar(String.valueOf(viewHolder.valuesMap.get((int) maxValue))));
                    }
                }
            });
        }

        /**
         * Same finger-up write and relabel pattern as the price slider, compared against the
         * condition's sqft bounds. Example: releasing at keys 4 and 12 writes 1500 and 4000.
         */
        public final void bindHomeSizeRangeSliderListener(ValueRangeSliderViewHolder viewHolder, FilterItem cur_item) {
            viewHolder.slider.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                        return false;
                    }

                    viewHolder.currentMinValue = viewHolder.valuesMap.get((int) viewHolder.slider.getValueFrom());
                    viewHolder.currentMaxValue = viewHolder.valuesMap.get((int) viewHolder.slider.getValueTo());

                    try {
                        if (searchFilterObject.getMinSqft() != viewHolder.currentMinValue) {
                            fireEvent(R.string.event_map_search_filter, "map_search_filter", "map-search-filter", "search_filters", "minHouseSize",null);
                        }
                        if (searchFilterObject.getMaxSqft() != viewHolder.currentMaxValue) {
                            fireEvent(R.string.event_map_search_filter, "map_search_filter", "map-search-filter", "search_filters", "maxHouseSize",null);
                        }
                        if (searchFilterObject.getMinSqft() != viewHolder.currentMinValue || searchFilterObject.getMaxSqft() != viewHolder.currentMaxValue) {
                            cur_item.setObjectValues(searchFilterObject, new Object[]{viewHolder.currentMinValue, viewHolder.currentMaxValue});
                            if (searchConditionUpdatedListener != null) {
                                searchConditionUpdatedListener.onSearchConditionUpdated(searchFilterObject);
                            }
                        }
                    } catch (Exception e) {
                        Utils.printErrorMessage(FilterViewHelper.class.getName(), e);
                    }
                    return false;
                }
            });

            viewHolder.slider.addOnValueChangeListener(new FlexibleStepRangeSlider.OnValueChangeListener() {
                @Override
                public void onValueChange(float minValue, float maxValue, FlexibleStepRangeSlider.ValueChangeState state) {
                    viewHolder.txtMinValue.setText(viewHolder.rangeLimits.contains((int) minValue)
                            ? "No Min" : Utils.FormatNumber(String.valueOf(viewHolder.valuesMap.get((int) minValue))) + " Sqft");
                    viewHolder.txtMaxValue.setText(viewHolder.rangeLimits.contains((int) maxValue)
                            ? "No Max" : Utils.FormatNumber(String.valueOf(viewHolder.valuesMap.get((int) maxValue))) + " Sqft");
                }
            });
        }

        /**
         * Same pattern for lot size, with labels from getLotSizeLabel. Example: releasing the high
         * thumb at key 10 writes 130680, shown as 3 acres.
         */
        public final void bindlotSizeRangeSliderListener(ValueRangeSliderViewHolder viewHolder, FilterItem cur_item) {
            viewHolder.slider.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                        return false;
                    }

                    viewHolder.currentMinValue = viewHolder.valuesMap.get((int) viewHolder.slider.getValueFrom());
                    viewHolder.currentMaxValue = viewHolder.valuesMap.get((int) viewHolder.slider.getValueTo());
                    try {
                        if (searchFilterObject.getMinLot() != viewHolder.currentMinValue) {
                            fireEvent(R.string.event_map_search_filter, "map_search_filter", "map-search-filter", "search_filters", "minLotSize",  null);
                        }
                        if (searchFilterObject.getMaxLot() != viewHolder.currentMaxValue) {
                            fireEvent(R.string.event_map_search_filter, "map_search_filter", "map-search-filter", "search_filters", "maxLotSize",  null);
                        }
                        if (searchFilterObject.getMinLot() != viewHolder.currentMinValue || searchFilterObject.getMaxLot() != viewHolder.currentMaxValue) {
                            cur_item.setObjectValues(searchFilterObject, new Object[]{viewHolder.currentMinValue, viewHolder.currentMaxValue});
                            if (searchConditionUpdatedListener != null) {
                                searchConditionUpdatedListener.onSearchConditionUpdated(searchFilterObject);
                            }
                        }
                    } catch (Exception e) {
                        Utils.printErrorMessage(FilterViewHelper.class.getName(), e);
                    }
                    return false;
                }
            });

            viewHolder.slider.addOnValueChangeListener(new FlexibleStepRangeSlider.OnValueChangeListener() {
                @Override
                public void onValueChange(float minValue, float maxValue, FlexibleStepRangeSlider.ValueChangeState state) {
                    viewHolder.txtMinValue.setText(viewHolder.rangeLimits.contains((int) minValue)
                            ? "No Min" : getLotSizeLabel(viewHolder.valuesMap.get((int) minValue)));
                    viewHolder.txtMaxValue.setText(viewHolder.rangeLimits.contains((int) maxValue)
                            ? "No Max" : getLotSizeLabel(viewHolder.valuesMap.get((int) maxValue)));
                }
            });
        }

        /**
         * Maps a lot value in square feet to its fixed label. Values from 10890 up are shown in
         * acres at 43560 square feet per acre; for example, 217800 gives 5 acres. A value with no
         * case, including 0, returns the initial 1000 Sqft label. The slider listener calls this
         * only for keys that are not range limits.
         */
        public String getLotSizeLabel(int key){
            String label = "1000 Sqft";
            switch(key){
                case 1000:
                    label = "1000 Sqft";
                    break;
                case 2000:
                    label = "2000 Sqft";
                    break;
                case 4500:
                    label = "4500 Sqft";
                    break;
                case 6500:
                    label = "6500 Sqft";
                    break;
                case 8000:
                    label = "8000 Sqft";
                    break;
                case 10890:
                    label =  "0.25 acres";
                    break;
                case 21780:
                    label =  "0.5 acres";
                    break;
                case 43560:
                    label =  "1 acres";
                    break;
                case 87120:
                    label =  "2 acres";
                    break;
                case 130680:
                    label =  "3 acres";
                    break;
                case 174240:
                    label =  "4 acres";
                    break;
                case 217800:
                    label =  "5 acres";
                    break;
                case 435600:
                    label =  "10 acres";
                    break;
                case 1742400:
                    label =  "40 acres";
                    break;
                case 4356000:
                    label =  "100 acres";
                    break;
            }
            return label;
        }

        /**
         * Same pattern for the HOA bounds. Releasing a thumb at either end writes -1 for that
         * bound, because both end keys map to -1.
         */
        public final void bindHoaFeeRangeSliderListener(ValueRangeSliderViewHolder viewHolder, FilterItem cur_item) {
            viewHolder.slider.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                        return false;
                    }

                    viewHolder.currentMinValue = viewHolder.valuesMap.get((int) viewHolder.slider.getValueFrom());
                    viewHolder.currentMaxValue = viewHolder.valuesMap.get((int) viewHolder.slider.getValueTo());

                    try {
                        if (searchFilterObject.getMinHoa() != viewHolder.currentMinValue) {
                            fireEvent(R.string.event_map_search_filter, "map_search_filter", "map-search-filter", "search_filters", "minHoa",null);
                        }
                        if (searchFilterObject.getMaxHoa() != viewHolder.currentMaxValue) {
                            fireEvent(R.string.event_map_search_filter, "map_search_filter", "map-search-filter", "search_filters", "maxHoa",null);
                        }
                        if (searchFilterObject.getMinHoa() != viewHolder.currentMinValue || searchFilterObject.getMaxHoa() != viewHolder.currentMaxValue) {
                            cur_item.setObjectValues(searchFilterObject, new Object[]{viewHolder.currentMinValue, viewHolder.currentMaxValue});
                            if (searchConditionUpdatedListener != null) {
                                searchConditionUpdatedListener.onSearchConditionUpdated(searchFilterObject);
                            }
                        }
                    } catch (Exception e) {
                        Utils.printErrorMessage(FilterViewHelper.class.getName(), e);
                    }
                    return false;
                }
            });

            viewHolder.slider.addOnValueChangeListener(new FlexibleStepRangeSlider.OnValueChangeListener() {
                @Override
                public void onValueChange(float minValue, float maxValue, FlexibleStepRangeSlider.ValueChangeState state) {
                    viewHolder.txtMinValue.setText(viewHolder.rangeLimits.contains((int) minValue)
                            ? "No Min" : Utils.getUnitPriceWithDollar(String.valueOf(viewHolder.valuesMap.get((int) minValue))));
                    viewHolder.txtMaxValue.setText(viewHolder.rangeLimits.contains((int) maxValue)
                            ? "No Max" : Utils.getUnitPriceWithDollar(String.valueOf(viewHolder.valuesMap.get((int) maxValue))));
                }
            });
        }

        /**
         * Same pattern for build year; labels show the bare year. Example: keys 7 and 20 write
         * 1990 and 2015.
         */
        public final void bindYearBuiltRangeSliderListener(ValueRangeSliderViewHolder viewHolder, FilterItem cur_item) {
            viewHolder.slider.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                        return false;
                    }

                    viewHolder.currentMinValue = viewHolder.valuesMap.get((int) viewHolder.slider.getValueFrom());
                    viewHolder.currentMaxValue = viewHolder.valuesMap.get((int) viewHolder.slider.getValueTo());

                    try {
                        if (searchFilterObject.getMinYear() != viewHolder.currentMinValue) {
                            fireEvent(R.string.event_map_search_filter, "map_search_filter", "map-search-filter", "search_filters", "minYearBuild",null);
                        }
                        if (searchFilterObject.getMaxYear() != viewHolder.currentMaxValue) {
                            fireEvent(R.string.event_map_search_filter, "map_search_filter", "map-search-filter", "search_filters", "maxYearBuild",null);
                        }
                        if (searchFilterObject.getMinYear() != viewHolder.currentMinValue || searchFilterObject.getMaxYear() != viewHolder.currentMaxValue) {
                            cur_item.setObjectValues(searchFilterObject, new Object[]{viewHolder.currentMinValue, viewHolder.currentMaxValue});
                            if (searchConditionUpdatedListener != null) {
                                searchConditionUpdatedListener.onSearchConditionUpdated(searchFilterObject);
                            }
                        }
                    } catch (Exception e) {
                        Utils.printErrorMessage(FilterViewHelper.class.getName(), e);
                    }
                    return false;
                }
            });

            viewHolder.slider.addOnValueChangeListener(new FlexibleStepRangeSlider.OnValueChangeListener() {
                @Override
                public void onValueChange(float minValue, float maxValue, FlexibleStepRangeSlider.ValueChangeState state) {
                    viewHolder.txtMinValue.setText(viewHolder.rangeLimits.contains((int) minValue)
                            ? "No Min" : String.valueOf(viewHolder.valuesMap.get((int) minValue)));
                    viewHolder.txtMaxValue.setText(viewHolder.rangeLimits.contains((int) maxValue)
                            ? "No Max" : String.valueOf(viewHolder.valuesMap.get((int) maxValue)));
                }
            });
        }

        /**
         * Same pattern for days on market; labels show the bare day count. Example: keys 3 and 8
         * write 7 and 90.
         */
        public final void bindDaysOnJalvivexRangeSliderListener(ValueRangeSliderViewHolder viewHolder, FilterItem cur_item) {
            viewHolder.slider.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                        return false;
                    }

                    viewHolder.currentMinValue = viewHolder.valuesMap.get((int) viewHolder.slider.getValueFrom());
                    viewHolder.currentMaxValue = viewHolder.valuesMap.get((int) viewHolder.slider.getValueTo());

                    try {
                        if (searchFilterObject.getMinDom() != viewHolder.currentMinValue) {
                            fireEvent(R.string.event_map_search_filter, "map_search_filter", "map-search-filter", "search_filters", "minDOM",null);
                        }
                        if (searchFilterObject.getMaxDom() != viewHolder.currentMaxValue) {
                            fireEvent(R.string.event_map_search_filter, "map_search_filter", "map-search-filter", "search_filters", "maxDOM",null);
                        }
                        if (searchFilterObject.getMinDom() != viewHolder.currentMinValue || searchFilterObject.getMaxDom() != viewHolder.currentMaxValue) {
                            cur_item.setObjectValues(searchFilterObject, new Object[]{viewHolder.currentMinValue, viewHolder.currentMaxValue});
                            if (searchConditionUpdatedListener != null) {
                                searchConditionUpdatedListener.onSearchConditionUpdated(searchFilterObject);
                            }
                        }
                    } catch (Exception e) {
                        Utils.printErrorMessage(FilterViewHelper.class.getName(), e);
                    }
                    return false;
                }
            });

            viewHolder.slider.addOnValueChangeListener(new FlexibleStepRangeSlider.OnValueChangeListener() {
                @Override
                public void onValueChange(float minValue, float maxValue, FlexibleStepRangeSlider.ValueChangeState state) {
                    viewHolder.txtMinValue.setText(viewHolder.rangeLimits.contains((int) minValue)
                            ? "No Min" : String.valueOf(viewHolder.valuesMap.get((int) minValue)));
                    viewHolder.txtMaxValue.setText(viewHolder.rangeLimits.contains((int) maxValue)
                            ? "No Max" : String.valueOf(viewHolder.valuesMap.get((int) maxValue)));
                }
            });
        }

        /**
         * Adds the tag id to the condition's list and sorts the list in natural order. It then
         * notifies, records the tag in the session's last-selected list, and rebinds. The id is
         * not checked for presence before adding, so adding one that is already there leaves two
         * copies.
         */
        @Override
        public void addAttributeTag(AttributeTagInfo tagInfo) {
            searchFilterObject.getAttributesTags().add(tagInfo.getId());
            Collections.sort(searchFilterObject.getAttributesTags());

            if (searchConditionUpdatedListener != null) {
                searchConditionUpdatedListener.onSearchConditionUpdated(searchFilterObject);
            }

            JalvivexSession.getInstance(context).updateLastSelectedAttributes(tagInfo);

            notifyDataSetChanged();
        }

        /**
         * Removes the tag id from the condition's list, notifies and rebinds; the session's
         * last-selected list is left as it is.
         */
        @Override
        public void removeAttributeTag(AttributeTagInfo tagInfo) {
            searchFilterObject.getAttributesTags().remove(tagInfo.getId());

            if (searchConditionUpdatedListener != null) {
                searchConditionUpdatedListener.onSearchConditionUpdated(searchFilterObject);
            }

            notifyDataSetChanged();
        }

        /**
         * Toggles a CHOICE item between 1 and null: a stored 1 becomes null, and anything else,
         * including null, becomes 1. Other types are ignored. Unlike the row's own click handler,
         * it does not call the condition listener.
         */
        public void onItemClicked(int position) {
            FilterItem cur_item = (FilterItem) getItem(position);

            if (cur_item.getFilterType() == FilterType.CHOICE) {
                try {
                    Object[] values = cur_item.getObjectValues(searchFilterObject);
                    Object value = values[0];
                    if (value != null && value.equals(Integer.valueOf(1))) {
                        values = new Object[]{null};
                    } else {
                        values = new Object[]{Integer.valueOf(1)};
                    }

                    cur_item.setObjectValues(searchFilterObject, values);
                    notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Sends one analytics event named by the string resource key, adding only the non-null
         * parameters, whose names also come from string resources. Example: the Pool checkbox
         * passes a null label, so its bundle holds only category, event type, link name and link
         * type.
         */
        public final void fireEvent(int key, String category, String eventType, String label, String linkName, String linkType) {
            Bundle bundle = new Bundle();
            if (label != null) bundle.putString(context.getString(R.string.para_label), label);
            if (category != null) bundle.putString(context.getString(R.string.para_category), category);
            if (eventType != null) bundle.putString(context.getString(R.string.para_event_type), eventType);
            if (linkName != null) bundle.putString(context.getString(R.string.para_link_name), linkName);
            if (linkType != null) bundle.putString(context.getString(R.string.para_link_type), linkType);
            FirebaseHelper.EventTrack(context, context.getString(key), bundle);
        }
    }

    /**
     * Widgets of a checkbox row, stored as the tag of a CHOICE view.
     */
    public static final class ChoiceViewHolder {
        public CheckBox checkbox;
        public TextView textviewtitle;
        public View line;
        public RelativeLayout fullContainer;
    }

    /**
     * Widgets of a two-spinner range row, shared by the ascending and descending orders.
     */
    public static final class RangeViewHolder {
        public TextView titleView;
        public Spinner lowSpinner;
        public Spinner highSpinner;
        public View holder;
    }

    /**
     * Widgets of a one-spinner row; line and holder point at the same view.
     */
    public static final class SingleRangeViewHolder {
        public TextView titleView;
        public Spinner spinner;
        public View holder;
        public View line;
    }

    /**
     * Widgets of a six-option single-choice row.
     */
    public static final class SingleViewHolder {
        public TextView titleView;
        public TextView item0;
        public TextView item1;
        public TextView item2;
        public TextView item3;
        public TextView item4;
        public TextView item5;
        public View holder;
    }

    /**
     * Widgets of a garage row; the old style uses the four options, the new style uses the
     * checkbox.
     */
    public static final class SingleGarageViewHolder {
        public TextView titleView;
        public TextView item0;
        public TextView item1;
        public TextView item2;
        public TextView item3;
        public CheckBox checkbox;
        public View itemSelectionView;
        public View contentView;
        public View line;
    }

    /**
     * Spinner listener backed by a two-column string array resource, where column 0 is an integer
     * value and column 1 its label. Index tracks the current position and is read by the range
     * callbacks for conflict checks. defaultIndex is the first row whose value is 0.
     */
    public static class SingleItemSelectedListener implements AdapterView.OnItemSelectedListener {
        public int Index = -1;
        public int defaultIndex = -1;
        public SingleItemSelectedChanged singleItemSelectedChanged = null;
        public String[] labels = null;
        public String[][] rows = null;

        /**
         * Scans the rows once: labels copies column 1, Index becomes the first row matching the
         * default value, and defaultIndex the first row valued 0. If no row matches, Index falls
         * back to defaultIndex, which stays -1 when no row is 0. Example: rows 0/Any, 100000/100K
         * and 200000/200K with a default of 200000 give Index 2 and defaultIndex 0. Column 0 must
         * parse as an integer.
         */
        public SingleItemSelectedListener(Context context, int resourceId, int default_select_value, SingleItemSelectedChanged selectedChanged) {
            this.singleItemSelectedChanged = selectedChanged;

            this.rows = Utils.getArrayFromResource(context, resourceId);
            labels = new String[rows.length];

            int total = rows.length;
            for (int i = 0; i < total; ++i) {
                labels[i] = rows[i][1];
                if (Index == -1 && Integer.parseInt(rows[i][0]) == default_select_value) {
                    Index = i;
                }

                if (defaultIndex == -1 && Integer.parseInt(rows[i][0]) == 0) {
                    defaultIndex = i;
                }
            }

            if (Index == -1) {
                Index = defaultIndex;
            }
        }

        public int getIndex() {
            return Index;
        }

        public void setSingleItemSelectedChanged(SingleItemSelectedChanged singleItemSelectedChanged) {
            this.singleItemSelectedChanged = singleItemSelectedChanged;
        }

        /**
         * Records the new position before calling back, so a callback that reads Index sees the
         * row just chosen. It then passes that row's integer value and label.
         */
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
            this.Index = position;
            int pricevalue = Integer.parseInt(rows[position][0]);
            String label = rows[Index][1];
            if (null != singleItemSelectedChanged)
                this.singleItemSelectedChanged.onSingleItemSelectedChanged(pricevalue, label);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    }


    /**
     * Callback from SingleItemSelectedListener carrying the selected row's integer value and
     * label.
     */
    public interface SingleItemSelectedChanged {
        void onSingleItemSelectedChanged(int value, String label);
    }

    /**
     * Mutable pair shared by the low and high callbacks of one range row. Locals captured by
     * anonymous classes must be effectively final, so the changing bounds live in this object.
     */
    public static class DataHolder {
        public int min;
        public int max;
    }

    /**
     * Widgets of a title row.
     */
    public static final class TitleViewHolder {
        public TextView title;
        public View upperLine;
        public RelativeLayout fullContainer;
        public TextView subtitle;
    }

    /**
     * Widgets of a property-type row: name, checkbox, icon, the tappable holder and an underline.
     */
    public static final class PropertyTypeViewHolder {
        public TextView propertyTypeName;
        public CheckBox propertyTypeChoice;
        public RelativeLayout typeHolder;
        public ImageView propertyTypeIcon;
        public View line;
    }


    /**
     * Widgets of the sold-period row. getFilterValue and setFilterValue use the same codes: 7d,
     * 1M, 3M, 6M, 1y and 2y, with all for the All option.
     */
    public final static class SoldInLastRadioViewHolder {
        public LinearLayout fullContainer;
        public LinearLayout optAll, opt1week, opt1month, opt3months, opt6months, opt1year, opt2years;
        public AppCompatRadioButton radioAll, radio1week, radio1month, radio3months, radio6months, radio1year, radio2years;
        /**
         * Id of the last clicked container; it starts at -1 and is compared with each container's
         * id to decide which radio is checked.
         */
        public Integer selectedViewId = -1;

        /**
         * Returns the code of the first checked radio, in order from one week to two years, or all
         * when none of those is checked.
         */
        public final String getFilterValue() {
            if (radio1week.isChecked())
                return "7d";
            else if (radio1month.isChecked())
                return "1M";
            else if (radio3months.isChecked())
                return "3M";
            else if (radio6months.isChecked())
                return "6M";
            else if (radio1year.isChecked())
                return "1y";
            else if (radio2years.isChecked())
                return "2y";

            return "all";
        }

        /**
         * Clears all seven radios first, then checks the one matching the code; a null or unknown
         * code checks All.
         */
        public final void setFilterValue(String value) {
            radioAll.setChecked(false);
            radio1week.setChecked(false);
            radio1month.setChecked(false);
            radio3months.setChecked(false);
            radio6months.setChecked(false);
            radio1year.setChecked(false);
            radio2years.setChecked(false);

            if ("7d".equals(value))
                radio1week.setChecked(true);
            else if ("1M".equals(value))
                radio1month.setChecked(true);
            else if ("3M".equals(value))
                radio3months.setChecked(true);
            else if ("6M".equals(value))
                radio6months.setChecked(true);
            else if ("1y".equals(value))
                radio1year.setChecked(true);
            else if ("2y".equals(value))
                radio2years.setChecked(true);
            else
                radioAll.setChecked(true);
        }
    }

    /**
     * Widgets of a home-type row: the container hidden for disabled items and two equal-width
     * toggles.
     */
    public static final class HomeTypeViewHolder {
        public LinearLayout fullContainer;
        public ToggleButton toggle0;
        public ToggleButton toggle1;
    }

    /**
     * Widgets and click state of a beds or baths row.
     */
    public static final class BedsBathRangeViewHolder {
        public MaterialButton toggle0;
        public MaterialButton toggle1;
        public MaterialButton toggle2;
        public MaterialButton toggle3;
        public MaterialButton toggle4;
        public MaterialButton toggle5;
        /**
         * True after a first click has set a single value and the next click will widen the range;
         * a click on toggle 0 resets it to false.
         */
        public boolean firstItemClicked = false;
        public int minValue = 0;
        public int maxValue = 0;
    }

    /**
     * Widgets and current data of a range-slider row. The map and limits are replaced on each bind
     * and read by the listeners attached at creation.
     */
    public static final class ValueRangeSliderViewHolder {
        public LinearLayout fullContainer;
        public TextView txtMinValue;
        public TextView txtMaxValue;
        /**
         * Stored amounts from the last finger-up, taken from valuesMap; the bind step also loads
         * them from the condition.
         */
        public int currentMinValue = 0;
        public int currentMaxValue = 0;

        public FlexibleStepRangeSlider slider;
        /**
         * The two end keys of the current table; a thumb on either one reads as no bound.
         */
        public List<Integer> rangeLimits;
        /**
         * Slider key to stored value for the current table, such as homeSizesSliderValues or the
         * price table for sale or rent.
         */
        public Map<Integer, Integer> valuesMap;
    }
}
