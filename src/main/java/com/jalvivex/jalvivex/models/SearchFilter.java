/*
 * Defines the rows of the search-filter screens and the helpers that compare and copy
 * SearchCondition objects. Each FilterItem row names one or more SearchCondition fields;
 * getObjectValues reads them and setObjectValues writes them back through Utils reflection
 * helpers. The static block fills two shared, mutable lists: filterItems for the main filter
 * screen and feedFilterItems for the feed popup. The reset, update, add and remove methods edit
 * those lists and the enabled flags of the shared row constants, so every holder of these objects
 * sees each change. The compare and copy helpers work field by field on two SearchCondition
 * instances.
 */
package com.jalvivex.jalvivex.models;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.Utils;
import com.jalvivex.jalvivex.request.SearchCondition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import will.android.library.Logs;

/**
 * Holds only static state: the row constants and both lists are created once per class load and
 * then shared by every caller.
 */
public class SearchFilter {

    /**
     * Row kinds; the screen code reads getFilterType() to decide how a row is drawn and edited,
     * and removeMorePropertyTypes drops every PROPERTY_TYPE_2 row by this value.
     */
    public static enum FilterType{
        NONE1,
        NONE2,
        SINGLE,
        SOLD_IN_LAST,
        PRICE_RANGE_SLIDER,
        HOME_SIZE_RANGE_SLIDER,
        LOT_SIZE_RANGE_SLIDER,
        HOE_FEE_RANGE_SLIDER,
        YEAR_BUILT_RANGE_SLIDER,
        DAYS_ON_JALVIVEX,
        BEDS_BATHS_RANGE,
        DOUBLE_ASC,
        DOUBLE_DESC,
        CHOICE,
        PROPERTY_TYPE_1,
        PROPERTY_TYPE_2,
        SINGLE_GARAGE,
        SINGLE_GARAGE_NEW,
        SINGLE_ASC,
        SORT_SELECTION,
        TITLE,
        ATTRIBUTES_GROUP,
        HOME_TYPE,
        ATTRIBUTES_DEFAULT,
    }

    /**
     * One row of a filter list: a label, a row kind, optional resource ids, and the names of the
     * SearchCondition fields the row edits.
     */
    public static class FilterItem{

        /**
         * Shown label; isStatusSelected matches it against fixed strings, and resetHomeTypesItems
         * rewrites it on two shared rows.
         */
        public String displayTile;

        public final FilterType filterType;

        /**
         * Resource ids passed as varargs to the first constructor, for example R.array.show_garage
         * for the garage row; calling that constructor with no trailing ids leaves an empty array
         * here.
         */
        public int[] resourceID;

        /**
         * SearchCondition field names, positionally paired with the value arrays used by
         * getObjectValues and setObjectValues; null for title rows.
         */
        public String [] fieldsName;

        /**
         * Starts true and is switched by updateSoldRelatedItem, updateNonSoldRelatedItem and
         * updateRentalRelatedItem; because the rows are shared constants, a change shows in every
         * list that holds the row.
         */
        public boolean enabled = true;
         public final boolean drawUnderline;
         public final boolean drawUpperline;
         /**
          * Detail text to fall back on; both constructors copy it into detailTitle, which can then
          * change while this stays fixed (the beds, baths and garage rows use "Any").
          */
         public final String defaultDetailTitle;
         public  String detailTitle;
         public String detailSubtitle;


        /**
         * Takes ids as varargs, so rows with no ids can omit them; every row built here draws its
         * upper line.
         */
        public FilterItem(String displayTile, String defaultDetailTitle, FilterType filterType, String[] fieldsName, boolean drawUnderline, int... resourceID) {
            this.displayTile = displayTile;
            this.filterType = filterType;
            this.resourceID = resourceID;
            this.fieldsName = fieldsName;
            this.defaultDetailTitle = defaultDetailTitle;
            this.detailTitle = this.defaultDetailTitle;
            this.drawUnderline = drawUnderline;

            //default draw upper line
            this.drawUpperline = true;
        }

        /**
         * Lets the caller choose the upper line and give a subtitle, as the "Beds" title does with
         * its "Tap 2 numbers to select a range" hint.
         */
        public FilterItem(String displayTile, String defaultDetailTitle, FilterType filterType, String[] fieldsName, boolean drawUnderline, boolean drawUpperline, String detailSubtitle) {
            this.displayTile = displayTile;
            this.filterType = filterType;
            this.resourceID = resourceID;
            this.fieldsName = fieldsName;
            this.defaultDetailTitle = defaultDetailTitle;
            this.detailTitle = this.defaultDetailTitle;
            this.drawUnderline = drawUnderline;
            this.drawUpperline = drawUpperline;
            this.detailSubtitle = detailSubtitle;
        }

        public String getDetailSubtitle() {
            return detailSubtitle;
        }

        public boolean isDrawUpperline() {
            return drawUpperline;
        }

        public FilterType getFilterType() {
            return filterType;
        }

        public int[] getResourceID() {
            return resourceID;
        }

        public boolean isDrawUnderline() {
            return drawUnderline;
        }

        public String getDisplayTile() {
            return displayTile;
        }

        public void setDisplayTile(String displayTile) {
            this.displayTile = displayTile;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * Returns one value per entry of fieldsName, in the same order, so index i of the result
         * belongs to fieldsName[i]; a name that isn't a SearchCondition field surfaces as the
         * declared reflection exceptions.
         */
        public final Object[] getObjectValues(SearchCondition condition) throws NoSuchFieldException, IllegalAccessException {
            Object[] values = null;
            // Title rows have null fieldsName; both null and zero-length names take the else
            // branch.
            if (fieldsName != null && fieldsName.length!= 0) {
                values = new Object[fieldsName.length];
                for (int i = 0; i< fieldsName.length; ++i) {
                    values[i] = Utils.getField(condition,SearchCondition.class,fieldsName[i]);
                }
            } else {
                // An empty array rather than null, so callers can loop over the result without a
                // null check.
                values = new Object[]{};
            }
            return values;
        }

        /**
         * Shows whether the condition's status matches the status this row stands for: "Sold"
         * pairs with INACTIVE, "Rental" with FOR_RENT and "Hide Pending" with ACTIVE. Any other
         * label returns false.
         */
        public final boolean isStatusSelected(SearchCondition condition) {
            // displayTile is dereferenced first, so a row with a null label, such as sNone, throws
            // here; the status getter is only called once a label matches.
            if (displayTile.equals("Sold") && condition.getSearchPropertyStatus().equals("INACTIVE")) {
                return true;
            } else if (displayTile.equals("Rental") && condition.getSearchPropertyStatus().equals("FOR_RENT")) {
                return true;
            }else if (displayTile.equals("Hide Pending") && condition.getSearchPropertyStatus().equals("ACTIVE")) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Writes values back in the same positional order that getObjectValues reads them; a null
         * fieldsName or values, or a length mismatch, throws before any field is touched.
         */
        public final void setObjectValues(SearchCondition condition, Object[] values) throws NoSuchFieldException, IllegalAccessException {
            // For example, the price slider has two names, minPrice and maxPrice, so it needs
            // exactly two values, such as {100000, 500000}.
            if (fieldsName == null || values == null || fieldsName.length!= values.length) {
                throw new IllegalArgumentException("Fields Names must matches Values");
            }
            for (int i = 0; i < fieldsName.length; ++i) {
                // The status field gets an on/off Integer from the row, not a status string, so it
                // is turned into a string here instead of being written by reflection.
                if(fieldsName[i].equals("searchPropertyStatus")){
                    // A nonzero value (switch on) gives ACTIVE, which hides pending listings; 0
                    // gives ACTIVE_AND_PENDING. A null value fails on unboxing and a non-Integer
                    // fails on the cast.
                    if((Integer)values[i] != 0){
                        condition.setSearchPropertyStatus("ACTIVE");
                        // Both branches also switch the shared rows to the non-sold layout and
                        // rebuild the home-type rows for sale listings, replacing any sold or
                        // rental layout applied before.
                        updateNonSoldRelatedItem();
                        resetHomeTypesItems(false);
                    }else{
                        //Hide Pending is off, show active and pending
                        condition.setSearchPropertyStatus("ACTIVE_AND_PENDING");
                        updateNonSoldRelatedItem();
                        resetHomeTypesItems(false);
                    }
                }else {
                    // All other fields are written by name as given; the value must suit the
                    // field's type in SearchCondition.
                    Utils.setField(condition, SearchCondition.class, fieldsName[i], values[i]);
                }
            }
        }
    }

    /**
     * A property-type row in one of two shapes: a single choice (value, imageRes), or a pair of
     * side-by-side choices (value0/value1, imageRes0/imageRes1, labels and event names). The
     * constructor used sets the other shape's numbers to 0.
     */
    public static class PropertyTypeItem extends FilterItem {

        /**
         * Set only by the single-choice constructor; 0 on paired rows.
         */
        public final int value;
        public final int imageRes;
        /**
         * Not final and never set by the single-choice constructor, so label0 and label1 stay null
         * on those rows.
         */
        public String label0;
        public String label1;
        public final int value0;
        public final int value1;
        public final int imageRes0;
        public final int imageRes1;
        public final String eventLinkName0;
        public final String eventLinkName1;


        /**
         * Single-choice row: never draws an underline, clears the pair fields to 0 and the event
         * names to "".
         */
        public PropertyTypeItem(String displayTitle, String defaultDetailTitle, FilterType filterType, String[] fieldsName, int value, int imageRes, int... resourceID) {
            super(displayTitle, defaultDetailTitle, filterType, fieldsName, false, resourceID);
            this.value = value;
            this.imageRes = imageRes;
            this.value0 = 0;
            this.value1 = 0;
            this.imageRes0 = 0;
            this.imageRes1 = 0;
            this.eventLinkName0 = "";
            this.eventLinkName1 = "";
        }

        /**
         * Paired row: calls super without ids, so resourceID is an empty array, and sets value and
         * imageRes to 0.
         */
        public PropertyTypeItem(String label0, String label1, String displayTitle, String defaultDetailTitle, FilterType filterType, String[] fieldsName, int value0, int value1, int imageRes0, int imageRes1,  String eventLinkName0, String eventLinkName1) {
            super(displayTitle, defaultDetailTitle, filterType, fieldsName, false);
            this.value0 = value0;
            this.value1 = value1;
            this.imageRes0 = imageRes0;
            this.imageRes1 = imageRes1;
            this.value = 0;
            this.imageRes = 0;
            this.label0 = label0;
            this.label1 = label1;
            this.eventLinkName0 = eventLinkName0;
            this.eventLinkName1 = eventLinkName1;
        }

        public int getValue() {
            return value;
        }

        public int getImageRes() {
            return imageRes;
        }

        public int getValue1() {
            return value1;
        }

        public int getValue0() {
            return value0;
        }

        public String getEventLinkName1() {
            return eventLinkName1;
        }

        public String getEventLinkName0() {
            return eventLinkName0;
        }

        public String getLabel1() {
            return label1;
        }

        public String getLabel0() {
            return label0;
        }

        public int getImageRes1() {
            return imageRes1;
        }

        public int getImageRes0() {
            return imageRes0;
        }

    }

    /**
     * The status toggle; its only field is searchPropertyStatus, which setObjectValues converts
     * from an Integer switch value into a status string.
     */
    public static final FilterItem sPendingFilterItem = new FilterItem(
            "Hide Pending",
            null,
            FilterType.CHOICE,
            new String[]{"searchPropertyStatus"}, false);

    public static final FilterItem sReducedPrice = new FilterItem(
            "Price Cut",
            null,
            FilterType.CHOICE,
            new String[]{"isReducedPrice"}, false);

    public static final FilterItem sNewListingOnly = new FilterItem(
            "New",
            null,
            FilterType.CHOICE,
            new String[]{"isNewListingsOnly"}, false);

    public static final FilterItem sNewConstructionOnly = new FilterItem(
            "New Construction",
            null,
            FilterType.CHOICE,
            new String[]{"isNewConstruction"}, false);



    /**
     * Built with the seven-argument constructor, which sets drawUpperline to true explicitly.
     */
    public static final FilterItem sPhotosToursTitle = new FilterItem(
            "Photos & Tours",
            null,
            FilterType.TITLE,
            null, false, true, null);

    public static final FilterItem sSoldInLastTitle = new FilterItem(
            "Sold In Last",
            null,
            FilterType.TITLE,
            null, false);

    public static final FilterItem sLotSizeTitle = new FilterItem(
            "Lot Size",
            null,
            FilterType.TITLE,
            null, false);

    public static final FilterItem sHOAFeeTitle = new FilterItem(
            "HOA Fee",
            null,
            FilterType.TITLE,
            null, false);

    public static final FilterItem sMustHavePhotos = new FilterItem(
            "Must have Photos",
            null,
            FilterType.CHOICE,
            new String[]{"hasPhoto"}, false);

    public static final FilterItem sVirtualTourOnly = new FilterItem(
            "3D Tour",
            null,
            FilterType.CHOICE,
            new String[]{"isVirtualTourLinkOnly"}, false);

    public static final FilterItem sOpenHouseOnly = new FilterItem(
            "Open House",
            null,
            FilterType.CHOICE,
            new String[]{"isOpenHousesOnly"}, false);

    public static final FilterItem sHasPool = new FilterItem(
            "Pool",
            null,
            FilterType.CHOICE,
            new String[]{"hasPool"}, false);

    /**
     * This toggle edits maxHoa, the same field that the upper end of sHOAFeeSlider edits, so the
     * two rows share one value in SearchCondition.
     */
    public static final FilterItem sNoHOAFee = new FilterItem(
            "No HOA Fee",
            null,
            FilterType.CHOICE,
            new String[]{"maxHoa"}, false);

    /**
     * Empty label; the sSoldInLastTitle row above it carries the visible text, and both rows are
     * enabled or disabled together.
     */
    public static final FilterItem sSoldInLastRadio = new FilterItem(
            "",
            null,
            FilterType.SOLD_IN_LAST,
            new String[]{"soldDateRange"}, false);

    //Slider
    public static final FilterItem sPriceSlider = new FilterItem(
            "",
            null,
            FilterType.PRICE_RANGE_SLIDER,
            new String[]{"minPrice", "maxPrice"}, false);

    /**
     * Range rows pair a min and max field in that order, so value arrays for setObjectValues hold
     * two entries.
     */
    public static final FilterItem sHOAFeeSlider = new FilterItem(
            "",
            null,
            FilterType.HOE_FEE_RANGE_SLIDER,
            new String[]{"minHoa", "maxHoa"}, false);

    public static final FilterItem sHomeSizeSlider = new FilterItem(
            "",
            null,
            FilterType.HOME_SIZE_RANGE_SLIDER,
            new String[]{"minSqft", "maxSqft"}, false);

    public static final FilterItem sLotSizeSlider = new FilterItem(
            "",
            null,
            FilterType.LOT_SIZE_RANGE_SLIDER,
            new String[]{"minLot", "maxLot"}, false);

    public static final FilterItem sYearBuiltSlider = new FilterItem(
            "",
            null,
            FilterType.YEAR_BUILT_RANGE_SLIDER,
            new String[]{"minYear", "maxYear"}, false);

    public static final FilterItem sDaysOnJalvivexSlider = new FilterItem(
            "",
            null,
            FilterType.DAYS_ON_JALVIVEX,
            new String[]{"minDom", "maxDom"}, false);

    //Property Types
    public static final PropertyTypeItem sTypeSingle = new PropertyTypeItem(
            "Single Family",
            null,
            FilterType.PROPERTY_TYPE_1,
            new String[]{"propertyTypes"},
            1, R.drawable.ic_property_single_family);

    /**
     * Property-type rows are the same shared objects across both lists; resetHomeTypesItems
     * relabels this one "Condo / Townhouse" or "Apartment".
     */
    public static final PropertyTypeItem sTypeCondo = new PropertyTypeItem(
            "Condo / Townhome",
            null,
            FilterType.PROPERTY_TYPE_1,
            new String[]{"propertyTypes"},
            2, R.drawable.ic_property_condo);
    /**
     * PROPERTY_TYPE_2 rows (Mobile, Multi Family, Lot / Land, Other) are the ones
     * removeMorePropertyTypes drops and addMorePropertyTypes puts back after sTypeCondo.
     */
    public static final PropertyTypeItem sTypeMobile = new PropertyTypeItem(
            "Mobile",
            null,
            FilterType.PROPERTY_TYPE_2,
            new String[]{"propertyTypes"},
            4, R.drawable.ic_property_mobile);

    public static final PropertyTypeItem sTypeMultiFamily = new PropertyTypeItem(
            "Multi Family",
            null,
            FilterType.PROPERTY_TYPE_2,
            new String[]{"propertyTypes"},
            8, R.drawable.ic_property_multi_family);

    public static final PropertyTypeItem sTypeLots = new PropertyTypeItem(
            "Lot / Land",
            null,
            FilterType.PROPERTY_TYPE_2,
            new String[]{"propertyTypes"},
            16, R.drawable.ic_property_lot_land);

    public static final PropertyTypeItem sTypeOther = new PropertyTypeItem(
            "Other",
            null,
            FilterType.PROPERTY_TYPE_2,
            new String[]{"propertyTypes"},
            32, R.drawable.ic_property_other);


    /**
     * Has a null label, so isStatusSelected must not be called on it.
     */
    public static final FilterItem sNone = new FilterItem(null, null, FilterType.NONE2, null, false);

    public static final FilterItem sHomeSizeTitle = new FilterItem("Home Size", null, FilterType.TITLE, null, false);
    public static final FilterItem sYearBuiltTitle = new FilterItem("Year Built", null, FilterType.TITLE, null, false);

    /**
     * resetFilterItems uses this title as its anchor, putting missing status toggles back right
     * after it.
     */
    public static final FilterItem sStatus = new FilterItem("Property Status",null,FilterType.TITLE,null,false);

    /**
     * resetHomeTypesItems uses this title as its anchor, putting the sTypeXxx rows right after it.
     */
    public static final FilterItem sHomeType = new FilterItem("Property Type",null,FilterType.TITLE,null,false);


    // home type rows, each offering two property type choices
    public static final PropertyTypeItem sHomeTypeHouseCondo= new PropertyTypeItem("House","Condo/Townhouse","",null,
            FilterType.HOME_TYPE,
            new String[]{"propertyTypes"},
            1, 2,
            R.drawable.ic_filter_home, R.drawable.ic_filter_condo,
            "House","Condo");

    /**
     * Rental pair; updateRentalRelatedItem enables it and the other two update methods disable it.
     */
    public static final PropertyTypeItem sHomeTypeRentHouseApartment=new PropertyTypeItem("House","Apartment","",null,
            FilterType.HOME_TYPE,
            new String[]{"propertyTypes"},
            1, 2,
            R.drawable.ic_filter_home, R.drawable.ic_filter_condo,
            "House","Apartment");

    /**
     * Both halves carry the same value 32 and the same image.
     */
    public static final PropertyTypeItem sHomeTypeRentOthers= new PropertyTypeItem("Other","hide","",null,
            FilterType.HOME_TYPE,
            new String[]{"propertyTypes"},
            32, 32,
            R.drawable.ic_filter_other, R.drawable.ic_filter_other,
            "Other","Hide");
    /**
     * Sale pair; enabled by the sold and non-sold updates and disabled by the rental update.
     */
    public static final PropertyTypeItem sHomeTypeMultiFamilyLotLand = new PropertyTypeItem("Multi-family","Lot/Land","",null,
            FilterType.HOME_TYPE,
            new String[]{"propertyTypes"},
            8, 16,
            R.drawable.ic_filter_multifamily, R.drawable.ic_filter_lotland,
            "Multi","Land");

    public static final PropertyTypeItem sHomeTypeMobileOther = new PropertyTypeItem("Mobile","Other","",null,
            FilterType.HOME_TYPE,
            new String[]{"propertyTypes"},
            4, 32,
            R.drawable.ic_filter_mobile, R.drawable.ic_filter_other,
            "Mobile","Other");



    //attributes
    public static final FilterItem sInteriorAttributesTitle=new FilterItem("Interior",null,FilterType.TITLE,null,false);
    /**
     * Group titles for attribute tags; none of these rows is added to either list here.
     */
    public static final FilterItem sKitchenAttributesTitle=new FilterItem("Kitchen",null,FilterType.TITLE,null,false);
    public static final FilterItem sExteriorAttributesTitle=new FilterItem("Exterior",null,FilterType.TITLE,null,false);
    public static final FilterItem sLotAttributesTitle=new FilterItem("Lot",null,FilterType.TITLE,null,false);
    public static final FilterItem sViewsAttributesTitle=new FilterItem("Views",null,FilterType.TITLE,null,false);
    public static final FilterItem sCommunityAttributesTitle=new FilterItem("Community Amenities",null,FilterType.TITLE,null,false);



    /**
     * Each attribute group points at one string-array resource and writes the shared
     * attributesTags field.
     */
    public static final FilterItem sInteriorAttributesList=new FilterItem("Tag_interior",null,FilterType.ATTRIBUTES_GROUP,new String[]{"attributesTags"},false,R.array.attribute_tags_interior_list);
    public static final FilterItem sKitchenAttributesList=new FilterItem("Tag_Kitchen",null,FilterType.ATTRIBUTES_GROUP,new String[]{"attributesTags"},false,R.array.attribute_tags_kitchen_list);
    public static final FilterItem sExteriorAttributesList=new FilterItem("Tag_Exterior",null,FilterType.ATTRIBUTES_GROUP,new String[]{"attributesTags"},false,R.array.attribute_tags_exterior_list);
    public static final FilterItem sLotAttributesList=new FilterItem("Tag_Lot",null,FilterType.ATTRIBUTES_GROUP,new String[]{"attributesTags"},false,R.array.attribute_tags_lot_list);
    public static final FilterItem sViewsAttributesList=new FilterItem("Tag_Views",null,FilterType.ATTRIBUTES_GROUP,new String[]{"attributesTags"},false,R.array.attribute_tags_views_list);
    public static final FilterItem sCommunityAttributesList=new FilterItem("Tag_Community",null,FilterType.ATTRIBUTES_GROUP,new String[]{"attributesTags"},false,R.array.attribute_tags_community_list);
    public static final FilterItem sDefaultAttributesTitle=new FilterItem("Features",null,FilterType.TITLE,null,false);
    /**
     * Marked ATTRIBUTES_DEFAULT rather than ATTRIBUTES_GROUP but writes the same attributesTags
     * field.
     */
    public static final FilterItem sDefaultAttributesList=new FilterItem("Tag_Default",null,FilterType.ATTRIBUTES_DEFAULT,new String[]{"attributesTags"},false,R.array.attribute_tags_default_list);



    /**
     * Main filter screen rows, in display order; the static methods below change this list in
     * place, so callers holding it see the changes.
     */
    public static List<FilterItem> filterItems;
    /**
     * Feed popup rows; only the static block fills it.
     */
    public static List<FilterItem> feedFilterItems;


    static {
        // Builds both lists in display order; a row constant may appear in both lists, and changes
        // to its label or enabled flag show in each.
        filterItems = new ArrayList<FilterItem>();
        feedFilterItems = new ArrayList<FilterItem>();

        // The Price and Home Type titles draw an upper line through the seven-argument
        // constructor.
        filterItems.add(new FilterItem("Price",null,FilterType.TITLE,null,false,true,null));
        filterItems.add(sPriceSlider);
        filterItems.add(new FilterItem("Home Type",null,FilterType.TITLE,null,false,true,null));
        // All five home-type rows are added, sale and rental alike; the update methods enable one
        // set and disable the other instead of changing the list.
        filterItems.add(sHomeTypeHouseCondo);
        filterItems.add(sHomeTypeMultiFamilyLotLand);
        filterItems.add(sHomeTypeMobileOther);
        filterItems.add(sHomeTypeRentHouseApartment);
        filterItems.add(sHomeTypeRentOthers);

        // This title's subtitle is the hint shown above the range picker that follows.
        filterItems.add(new FilterItem("Beds",null,FilterType.TITLE,null,false,true,"Tap 2 numbers to select a range"));
        filterItems.add(new FilterItem("","Any",FilterType.BEDS_BATHS_RANGE,new String[]{"minBed","maxBed"},false));
        // The Baths title turns its upper line off, unlike the Beds title before it.
        filterItems.add(new FilterItem("Baths",null,FilterType.TITLE,null,false,false,null));
        filterItems.add(new FilterItem("","Any",FilterType.BEDS_BATHS_RANGE,new String[]{"minBath","maxBath"},false));

        // The sold-in-last rows sit before the status group; updateSoldRelatedItem enables them
        // and the other two update methods disable them.
        filterItems.add(sSoldInLastTitle);
        filterItems.add(sSoldInLastRadio);
        filterItems.add(sStatus);
        // Order here (Pending, New, Price Cut, New Construction) differs from the order
        // resetFilterItems uses when it puts missing toggles back.
        filterItems.add(sPendingFilterItem);
        filterItems.add(sNewListingOnly);
        filterItems.add(sReducedPrice);
        filterItems.add(sNewConstructionOnly);

        filterItems.add(new FilterItem("Features",null,FilterType.TITLE,null,false));
        filterItems.add(sHasPool);
        // Garage choices come from R.array.show_garage, with "Any" as the default detail title.
        filterItems.add(new FilterItem("Garage","Any",FilterType.SINGLE_GARAGE_NEW,new String[]{"garage"},false,R.array.show_garage));

        filterItems.add(sPhotosToursTitle);
        filterItems.add(sMustHavePhotos);
        filterItems.add(sOpenHouseOnly);
        filterItems.add(sVirtualTourOnly);

        filterItems.add(sLotSizeTitle);
        filterItems.add(sLotSizeSlider);

        filterItems.add(sHomeSizeTitle);
        filterItems.add(sHomeSizeSlider);

        filterItems.add(sHOAFeeTitle);
        filterItems.add(sHOAFeeSlider);
        filterItems.add(sNoHOAFee);

        filterItems.add(sYearBuiltTitle);
        filterItems.add(sYearBuiltSlider);

        filterItems.add(new FilterItem("Days on Jalvivex",null,FilterType.TITLE,null,false));
        filterItems.add(sDaysOnJalvivexSlider);

        /*for feed popup view*/
        feedFilterItems.add(sHomeType);
        // The feed popup lists single-choice property types, the beds minimum and the max price;
        // it uses SINGLE and SINGLE_ASC rows where the main screen uses range rows.
        feedFilterItems.add(sTypeSingle);
        feedFilterItems.add(sTypeCondo);

        feedFilterItems.add(sTypeMobile);
        feedFilterItems.add(sTypeMultiFamily);
        feedFilterItems.add(sTypeLots);
        feedFilterItems.add(sTypeOther);

        feedFilterItems.add(new FilterItem("Beds",null,FilterType.TITLE,null,false));
        // Only minBed is edited here, from the R.array.show_bedsbaths choices.
        feedFilterItems.add(new FilterItem("","Any",FilterType.SINGLE,new String[]{"minBed"},false,R.array.show_bedsbaths));

        feedFilterItems.add(new FilterItem("Max Price",null,FilterType.TITLE,null,false));
        feedFilterItems.add(new FilterItem("","Any",FilterType.SINGLE_ASC,new String[]{"maxPrice"},false,R.array.show_price_high));
    }

    /**
     * Returns the live shared list, not a copy.
     */
    public static List<FilterItem> getSearchFilterItems(){
        return filterItems;
    }

    public static List<FilterItem> getFeedFilterItems(){
        return feedFilterItems;
    }

    /**
     * Puts back any status-group toggle missing from filterItems, inserting it right after
     * sStatus; toggles that are already present anywhere are left in place.
     */
    public static void resetFilterItems(){
        ListIterator<FilterItem> itr = filterItems.listIterator();
        while(itr.hasNext()){
            FilterItem element = itr.next();

            // contains compares by equals, which FilterItem inherits unchanged, so the check is by
            // identity against the shared constants.
            if(element == sStatus) {
                // ListIterator.add inserts at the cursor and moves past the new row, so rows added
                // here come in this order right after sStatus and are not visited again by the
                // loop.
                if(!filterItems.contains(sNewListingOnly))
                    itr.add(sNewListingOnly);
                if(!filterItems.contains(sPendingFilterItem))
                 itr.add(sPendingFilterItem);
                if(!filterItems.contains(sReducedPrice))
                 itr.add(sReducedPrice);
                if(!filterItems.contains(sVirtualTourOnly))
                 itr.add(sVirtualTourOnly);
                if(!filterItems.contains(sNewConstructionOnly))
                 itr.add(sNewConstructionOnly);
                if(!filterItems.contains(sOpenHouseOnly))
                 itr.add(sOpenHouseOnly);
            }
        }
    }

    /**
     * Removes the sTypeXxx rows, then rebuilds filterItems with them placed after each sHomeType
     * row: six rows for sale listings, or three relabelled rows (House, Apartment, Other) for
     * rentals.
     */
    public static void resetHomeTypesItems(boolean isRent){
        // Removing first keeps the rebuild from adding a second copy; List.remove drops only the
        // first match of each row.
        filterItems.remove(sTypeSingle);
        filterItems.remove(sTypeCondo);
        filterItems.remove(sTypeMultiFamily);
        filterItems.remove(sTypeLots);
        filterItems.remove(sTypeMobile);
        filterItems.remove(sTypeOther);

        // A separate list is built because adding to filterItems during plain iteration would
        // throw ConcurrentModificationException.
        List<FilterItem> newList = new ArrayList<FilterItem>();
        Iterator<FilterItem> itr = filterItems.iterator();
        while(itr.hasNext()){
            FilterItem element = itr.next();

            newList.add(element);

            // If filterItems holds no sHomeType row, no property-type rows are inserted and the
            // labels of sTypeSingle and sTypeCondo keep their current text.
            if(element == sHomeType){
                newList.add(sTypeSingle);
                newList.add(sTypeCondo);

                // For sale: Single, Condo, Mobile, Multi Family, Lots, Other; for rent: Single and
                // Condo relabelled as House and Apartment, then Other.
                if(!isRent) {
                    sTypeSingle.setDisplayTile("Single Family");
                    sTypeCondo.setDisplayTile("Condo / Townhouse");

                    newList.add(sTypeMobile);
                    newList.add(sTypeMultiFamily);
                    newList.add(sTypeLots);
                }else{
                    sTypeSingle.setDisplayTile("House");
                    sTypeCondo.setDisplayTile("Apartment");
                }

                newList.add(sTypeOther);
            }
        }
        // Clears and refills the same list object so references held by callers stay valid.
        filterItems.clear();
        filterItems.addAll(newList);

    }


    /**
     * Sold layout: sale home-type rows and the sold-in-last rows are enabled; the status group, 3D
     * Tour and Open House are disabled; photos, lot size and HOA stay enabled. Rows not named here
     * keep their current flag.
     */
    public static void updateSoldRelatedItem(){

        sHomeTypeHouseCondo.setEnabled(true);
        sHomeTypeMultiFamilyLotLand.setEnabled(true);
        sHomeTypeMobileOther.setEnabled(true);
        sHomeTypeRentHouseApartment.setEnabled(false);
        sHomeTypeRentOthers.setEnabled(false);

        sSoldInLastTitle.setEnabled(true);
        sSoldInLastRadio.setEnabled(true);

        sStatus.setEnabled(false);
        sPendingFilterItem.setEnabled(false);
        sNewListingOnly.setEnabled(false);
        sReducedPrice.setEnabled(false);
        sNewConstructionOnly.setEnabled(false);

        sPhotosToursTitle.setEnabled(true);
        sMustHavePhotos.setEnabled(true);
        sVirtualTourOnly.setEnabled(false);
        sOpenHouseOnly.setEnabled(false);

        sLotSizeTitle.setEnabled(true);
        sLotSizeSlider.setEnabled(true);
        sHOAFeeTitle.setEnabled(true);
        sHOAFeeSlider.setEnabled(true);
        sNoHOAFee.setEnabled(true);

    }

    /**
     * Active-listing layout: the same rows as the sold layout, with sold-in-last disabled and the
     * whole status group, 3D Tour and Open House enabled; setObjectValues calls this whenever the
     * status toggle is written.
     */
    public static void updateNonSoldRelatedItem(){

        sHomeTypeHouseCondo.setEnabled(true);
        sHomeTypeMultiFamilyLotLand.setEnabled(true);
        sHomeTypeMobileOther.setEnabled(true);
        sHomeTypeRentHouseApartment.setEnabled(false);
        sHomeTypeRentOthers.setEnabled(false);

        sSoldInLastTitle.setEnabled(false);
        sSoldInLastRadio.setEnabled(false);

        sStatus.setEnabled(true);
        sPendingFilterItem.setEnabled(true);
        sNewListingOnly.setEnabled(true);
        sReducedPrice.setEnabled(true);
        sNewConstructionOnly.setEnabled(true);

        sPhotosToursTitle.setEnabled(true);
        sMustHavePhotos.setEnabled(true);
        sVirtualTourOnly.setEnabled(true);
        sOpenHouseOnly.setEnabled(true);

        sLotSizeTitle.setEnabled(true);
        sLotSizeSlider.setEnabled(true);
        sHOAFeeTitle.setEnabled(true);
        sHOAFeeSlider.setEnabled(true);
        sNoHOAFee.setEnabled(true);

    }

    /**
     * Rental layout: rental home-type rows replace the sale rows, and only the status title and
     * New stay enabled in the status group; photos, lot size and HOA rows are disabled.
     */
    public static void updateRentalRelatedItem(){

        sHomeTypeHouseCondo.setEnabled(false);
        sHomeTypeMultiFamilyLotLand.setEnabled(false);
        sHomeTypeMobileOther.setEnabled(false);
        sHomeTypeRentHouseApartment.setEnabled(true);
        sHomeTypeRentOthers.setEnabled(true);

        sSoldInLastTitle.setEnabled(false);
        sSoldInLastRadio.setEnabled(false);

        sStatus.setEnabled(true);
        sPendingFilterItem.setEnabled(false);
        sNewListingOnly.setEnabled(true);
        sReducedPrice.setEnabled(false);
        sNewConstructionOnly.setEnabled(false);

        sPhotosToursTitle.setEnabled(false);
        sMustHavePhotos.setEnabled(false);
        sVirtualTourOnly.setEnabled(false);
        sOpenHouseOnly.setEnabled(false);

        sLotSizeTitle.setEnabled(false);
        sLotSizeSlider.setEnabled(false);
        sHOAFeeTitle.setEnabled(false);
        sHOAFeeSlider.setEnabled(false);
        sNoHOAFee.setEnabled(false);

    }

    /**
     * Uses Iterator.remove so rows can be dropped during the loop without a
     * ConcurrentModificationException.
     */
    public static void removeMorePropertyTypes(){
        Iterator<FilterItem> itr = filterItems.iterator();
        while(itr.hasNext()){
            FilterItem element = itr.next();
            // Matches by row kind, so it removes Mobile, Multi Family, Lots and Other and keeps
            // Single and Condo.
            if(element.getFilterType() == FilterType.PROPERTY_TYPE_2)
                itr.remove();
        }
    }

    /**
     * Puts the PROPERTY_TYPE_2 rows back right after sTypeCondo, undoing removeMorePropertyTypes.
     */
    public static void addMorePropertyTypes(){
        ListIterator<FilterItem> itr = filterItems.listIterator();


        while(itr.hasNext()){
            FilterItem element = itr.next();

            // The gate checks only sTypeMobile: if Mobile is present nothing is added, even when
            // other rows are missing; once Mobile is inserted the gate stays shut, so the rows are
            // added at most once, and nothing is added when sTypeCondo is absent.
            if(!filterItems.contains(sTypeMobile) && element == sTypeCondo) {
                itr.add(sTypeMobile);
                if(!filterItems.contains(sTypeMultiFamily))
                    itr.add(sTypeMultiFamily);
                if(!filterItems.contains(sTypeLots))
                    itr.add(sTypeLots);
                if(!filterItems.contains(sTypeOther))
                    itr.add(sTypeOther);
            }
        }

    }

    /**
     * Reports whether the filter fields of a and b match, returning false at the first difference.
     * A null a counts as a match whatever b holds.
     */
    public static boolean compareSearchCondition(SearchCondition a, SearchCondition b) {
        if (a == null) {
            return true;
        }
        // A null b with a non-null a throws on the first getter and reaches the catch, which
        // reports a match.
        try {
            // A null input in one and a value in the other counts as a difference; a non-null a is
            // compared with equals, which is false when b's input is null.
            if (a.getInput() == null && b.getInput() != null || a.getInput() != null && !a.getInput().equals(b.getInput())) {
                return false;
            }
            if (a.getSearchType() == null && b.getSearchType() != null || (a.getSearchType() != null && b.getSearchType() != null && !a.getSearchType().equals(b.getSearchType()))) {
                return false;
            }
            // Boxed numbers are compared by intValue because == on two Integer objects compares
            // references, which can differ for equal values outside the small-value cache.
            if (a.getMinPrice() == null && b.getMinPrice() != null || (a.getMinPrice() != null && b.getMinPrice() == null) || (a.getMinPrice() != null && b.getMinPrice() != null && a.getMinPrice().intValue() != b.getMinPrice().intValue())) {
                return false;
            }

            if (a.getMaxPrice() == null && b.getMaxPrice() != null || a.getMaxPrice() != null && b.getMaxPrice() == null || (a.getMaxPrice() != null && b.getMaxPrice() != null && a.getMaxPrice().intValue() != b.getMaxPrice().intValue())) {
                return false;
            }

            if (a.getMinBed() == null && b.getMinBed() != null || a.getMinBed() != null && b.getMinBed() == null || (a.getMinBed() != null && b.getMinBed() != null && a.getMinBed().intValue() != b.getMinBed().intValue())) {
                return false;
            }

            if (a.getMaxBed() == null && b.getMaxBed() != null || a.getMaxBed() != null && b.getMaxBed() == null || (a.getMaxBed() != null && b.getMaxBed() != null && a.getMaxBed().intValue() != b.getMaxBed().intValue())) {
                return false;
            }

            if (a.getMinBath() == null && b.getMinBath() != null || a.getMinBath() != null && b.getMinBath() == null || (a.getMinBath() != null && b.getMinBath() != null && a.getMinBath().intValue() != b.getMinBath().intValue())) {
                return false;
            }

            if (a.getMaxBath() == null && b.getMaxBath() != null || a.getMaxBath() != null && b.getMaxBath() == null || (a.getMaxBath() != null && b.getMaxBath() != null && a.getMaxBath().intValue() != b.getMaxBath().intValue())) {
                return false;
            }

            if (a.getMinSqft() == null && b.getMinSqft() != null || a.getMinSqft() != null && b.getMinSqft() == null || (a.getMinSqft() != null && b.getMinSqft() != null && a.getMinSqft().intValue() != b.getMinSqft().intValue())) {
                return false;
            }

            if (a.getMaxSqft() == null && b.getMaxSqft() != null || a.getMaxSqft() != null && b.getMaxSqft() == null || (a.getMaxSqft() != null && b.getMaxSqft() != null && a.getMaxSqft().intValue() != b.getMaxSqft().intValue())) {
                return false;
            }

            if (a.getMaxHoa() == null && b.getMaxHoa() != null || a.getMaxHoa() != null && b.getMaxHoa() == null || (a.getMaxHoa() != null && b.getMaxHoa() != null && a.getMaxHoa().intValue() != b.getMaxHoa().intValue())) {
                return false;
            }

            // Status strings are compared ignoring case, so "ACTIVE" and "active" count as equal.
            if (a.getSearchPropertyStatus() == null && b.getSearchPropertyStatus() != null
                    || a.getSearchPropertyStatus() != null && b.getSearchPropertyStatus() == null
                    || (a.getSearchPropertyStatus() != null && b.getSearchPropertyStatus() != null
                    && !a.getSearchPropertyStatus().equalsIgnoreCase(b.getSearchPropertyStatus()))) {
                return false;
            }

            if (a.getIsDistressed() == null && b.getIsDistressed() != null || a.getIsDistressed() != null && b.getIsDistressed() == null || (a.getIsDistressed() != null && b.getIsDistressed() != null && a.getIsDistressed().intValue() != b.getIsDistressed().intValue())) {
                return false;
            }


            if (a.getIsOpenHousesOnly() == null && b.getIsOpenHousesOnly() != null || a.getIsOpenHousesOnly() != null && b.getIsOpenHousesOnly() == null || (a.getIsOpenHousesOnly() != null && b.getIsOpenHousesOnly() != null && a.getIsOpenHousesOnly().intValue() != b.getIsOpenHousesOnly().intValue())) {
                return false;
            }

            if( a.getIsRental() == null && b.getIsRental() != null || a.getIsRental() != null && b.getIsRental() == null ||
                    (a.getIsRental() != null && b.getIsRental() != null && a.getIsRental().intValue() != b.getIsRental().intValue())){
                return false;
            }

            if (a.getIsNewConstruction() == null && b.getIsNewConstruction() != null
                    || a.getIsNewConstruction() != null && b.getIsNewConstruction() == null
                    || (a.getIsNewConstruction() != null && b.getIsNewConstruction()
                    != null && a.getIsNewConstruction().intValue() != b.getIsNewConstruction().intValue())) {
                return false;
            }

            if (a.getIsVirtualTourLinkOnly() == null && b.getIsVirtualTourLinkOnly() != null
                    || a.getIsVirtualTourLinkOnly() != null && b.getIsVirtualTourLinkOnly() == null
                    || (a.getIsVirtualTourLinkOnly() != null && b.getIsVirtualTourLinkOnly() != null
                    && a.getIsVirtualTourLinkOnly().intValue() != b.getIsVirtualTourLinkOnly().intValue())) {
                return false;
            }


            // compareStringLists is false whenever exactly one list is null, so any null mismatch
            // or content difference returns false here; both lists are sorted in place as a side
            // effect.
            if ((a.getPropertyTypes() == null && b.getPropertyTypes() != null || a.getPropertyTypes() != null && b.getPropertyTypes() == null && a.getPropertyTypes().size() != 6) || !compareStringLists(a.getPropertyTypes(), b.getPropertyTypes())) {
                return false;
            }

            if (a.getHasPhoto() == null && b.getHasPhoto() != null || a.getHasPhoto() != null && b.getHasPhoto() == null || (a.getHasPhoto() != null && b.getHasPhoto() != null && a.getHasPhoto().intValue() != b.getHasPhoto().intValue())) {
                return false;
            }

            if (a.getHasPool() == null && b.getHasPool() != null || a.getHasPool() != null && b.getHasPool() == null || (a.getHasPool() != null && b.getHasPool() != null && a.getHasPool().intValue() != b.getHasPool().intValue())) {
                return false;
            }

            if (a.getIsReducedPrice() == null && b.getIsReducedPrice() != null || a.getIsReducedPrice() != null && b.getIsReducedPrice() == null || (a.getIsReducedPrice() != null && b.getIsReducedPrice() != null && a.getIsReducedPrice().intValue() != b.getIsReducedPrice().intValue())) {
                return false;
            }

            if (a.getIsNewListingsOnly() == null && b.getIsNewListingsOnly() != null || a.getIsNewListingsOnly() != null && b.getIsNewListingsOnly() == null || (a.getIsNewListingsOnly() != null && b.getIsNewListingsOnly() != null && a.getIsNewListingsOnly().intValue() != b.getIsNewListingsOnly().intValue())) {
                return false;
            }

            if (a.getMinLot() == null && b.getMinLot() != null || a.getMinLot() != null && b.getMinLot() == null || (a.getMinLot() != null && b.getMinLot() != null && a.getMinLot().intValue() != b.getMinLot().intValue())) {
                return false;
            }

            if (a.getMaxLot() == null && b.getMaxLot() != null || a.getMaxLot() != null && b.getMaxLot() == null || (a.getMaxLot() != null && b.getMaxLot() != null && a.getMaxLot().intValue() != b.getMaxLot().intValue())) {
                return false;
            }

            if (a.getMinYear() == null && b.getMinYear() != null || a.getMinYear() != null && b.getMinYear() == null || (a.getMinYear() != null && b.getMinYear() != null && a.getMinYear().intValue() != b.getMinYear().intValue())) {
                return false;
            }

            if (a.getMaxYear() == null && b.getMaxYear() != null || a.getMaxYear() != null && b.getMaxYear() == null || (a.getMaxYear() != null && b.getMaxYear() != null && a.getMaxYear().intValue() != b.getMaxYear().intValue())) {
                return false;
            }

            if( a.getMinDom() == null && b.getMinDom() != null || a.getMinDom() != null && b.getMinDom() == null ||
                    (a.getMinDom() != null && b.getMinDom() != null && a.getMinDom().intValue() != b.getMinDom().intValue()))
                return false;

            if( a.getMaxDom() == null && b.getMaxDom() != null || a.getMaxDom() != null && b.getMaxDom() == null ||
                    (a.getMaxDom() != null && b.getMaxDom() != null && a.getMaxDom().intValue() != b.getMaxDom().intValue()))
                return false;

            if (a.getGarage() == null && b.getGarage() != null || a.getGarage() != null
                    && b.getGarage() == null
                    || (a.getGarage() != null && b.getGarage() != null
                    && a.getGarage().intValue() != b.getGarage().intValue())) {
                return false;
            }

            if (a.getSortColumn() == null && b.getSortColumn() != null || a.getSortColumn() != null && b.getSortColumn() == null
                    || (a.getSortColumn() != null && b.getSortColumn() != null
                    && a.getSortColumn() != null && !a.getSortColumn().equals(b.getSortColumn()))) {
                return false;
            }

            if (a.getSortOrder() == null && b.getSortOrder() != null || a.getSortOrder() != null && b.getSortOrder() == null
                    || (a.getSortOrder() != null && b.getSortOrder() != null
                    && !a.getSortOrder().equals(b.getSortOrder()))) {
                return false;
            }

            // Coordinate bounds are compared exactly by doubleValue, so values that differ by any
            // amount count as different.
            if (a.getMinLat() == null && b.getMinLat() != null || a.getMinLat() != null && b.getMinLat() == null || (a.getMinLat() != null && b.getMinLat() != null && a.getMinLat().doubleValue() != b.getMinLat().doubleValue())) {
                return false;
            }

            if (a.getMinLng() == null && b.getMinLng() != null || a.getMinLng() != null && b.getMinLng() == null || (a.getMinLng() != null && b.getMinLng() != null && a.getMinLng().doubleValue() != b.getMinLng().doubleValue())) {
                return false;
            }

            if (a.getMaxLat() == null && b.getMaxLat() != null || a.getMaxLat() != null && b.getMaxLat() == null || (a.getMaxLat() != null && b.getMaxLat() != null && a.getMaxLat().doubleValue() != b.getMaxLat().doubleValue())) {
                return false;
            }

            if (a.getMaxLng() == null && b.getMaxLng() != null || a.getMaxLng() != null && b.getMaxLng() == null || (a.getMaxLng() != null && b.getMaxLng() != null && a.getMaxLng().doubleValue() != b.getMaxLng().doubleValue())) {
                return false;
            }

            if( a.getSoldDateRange() == null && b.getSoldDateRange() != null ||
                    a.getSoldDateRange() != null && b.getSoldDateRange() == null ||
                    (a.getSoldDateRange() != null && b.getSoldDateRange() != null && !a.getSoldDateRange().equals(b.getSoldDateRange()))){
                return false;
            }



            // Tag lists are compared ignoring order; compareStringLists sorts both lists in place.
            if( a.getAttributesTags() == null && b.getAttributesTags() != null || a.getAttributesTags() != null && b.getAttributesTags() == null ||
                    (a.getAttributesTags() != null && b.getAttributesTags() != null && !compareStringLists(a.getAttributesTags(),b.getAttributesTags())) ){
                return false;
            }



            return true;
        } catch (Exception e){
            // Any exception, such as a null b or a failed sort, is logged and the conditions count
            // as equal.
            Utils.printErrorMessage(SearchFilter.class.getName(),e);
            return true;
        }
    }



    /**
     * Runs compareSearchCondition, then also compares the school id, school boundary id and school
     * district list.
     */
    public static boolean compareSearchConditionIncludeSchool(SearchCondition a, SearchCondition b){

        try {

            // Reads a's and b's sort fields before anything else, so a null argument throws here
            // and the catch returns false, even though compareSearchCondition alone treats a null
            // a as a match.
            Logs.E("check once"," check compareSearchConditionIncludePageIndex  "+a.getSortColumn()+"  "+b.getSortColumn()+" "+a.getSortOrder()+" "+b.getSortOrder());
            if(!compareSearchCondition(a,b) ){
                return false;
            }

            // School ids are compared ignoring case, with null only matching null.
            if( (a.getSchoolid() == null && b.getSchoolid() != null) || (a.getSchoolid() != null && b.getSchoolid() == null)
                    || (a.getSchoolid() != null && b.getSchoolid() != null &&  !a.getSchoolid().equalsIgnoreCase(b.getSchoolid()))){
                return false;
            }

            if( (a.getSchoolboundaryid() == null && b.getSchoolboundaryid() != null) || (a.getSchoolboundaryid() != null && b.getSchoolboundaryid() == null)
                    || (a.getSchoolboundaryid() != null && b.getSchoolboundaryid() != null &&  !a.getSchoolboundaryid().equalsIgnoreCase(b.getSchoolboundaryid()))){
                return false;
            }

            // compareStringLists is false for any null mismatch, so districts must match as sorted
            // lists; both lists are reordered in place.
            if( (a.getSchoolDistricts() == null && b.getSchoolDistricts() != null) || (a.getSchoolDistricts() != null && b.getSchoolDistricts() == null && a.getSchoolDistricts().size() != 6 )
            || !compareStringLists(a.getSchoolDistricts(), b.getSchoolDistricts())){
                return false;
            }

            return true;

        }catch (Exception e){
            // Unlike compareSearchCondition, an exception here makes the conditions count as
            // different.
            Utils.printErrorMessage(SearchFilter.class.getName(),e);
            return false;
        }

    }

    /**
     * Copies filter fields and also runs the geo update on the target.
     */
    public static void copyFilterFields(SearchCondition copyFromCondition, SearchCondition pasteToCondition){
        _copyFilterFields(copyFromCondition, pasteToCondition, true);
    }

    /**
     * Same copy without the geo update step.
     */
    public static void copyFilterFieldsForMagic(SearchCondition copyFromCondition, SearchCondition pasteToCondition){
        _copyFilterFields(copyFromCondition, pasteToCondition, false);
    }

    /**
     * Same copy without the geo update step, as in copyFilterFieldsForMagic.
     */
    public static void copyFilterFieldsForCurrentLocation(SearchCondition copyFromCondition, SearchCondition pasteToCondition){
        _copyFilterFields(copyFromCondition, pasteToCondition, false);
    }

    /**
     * Copies each filter field from the first condition into the second; includeGeoInfo adds a
     * final updateWithJalvivexGeo call. Both arguments must be non-null, since neither is checked.
     */
    public static void _copyFilterFields(SearchCondition copyFromCondition, SearchCondition pasteToCondition, boolean includeGeoInfo){
        pasteToCondition.setInput(copyFromCondition.getInput());
        pasteToCondition.setSearchType(copyFromCondition.getSearchType());
        pasteToCondition.setNeighborhood(copyFromCondition.getNeighborhood());
        pasteToCondition.setMinPrice(copyFromCondition.getMinPrice());
        pasteToCondition.setMaxPrice(copyFromCondition.getMaxPrice());
        pasteToCondition.setMinBed(copyFromCondition.getMinBed());
        pasteToCondition.setMaxBed(copyFromCondition.getMaxBed());
        pasteToCondition.setMinBath(copyFromCondition.getMinBath());
        pasteToCondition.setMaxBath(copyFromCondition.getMaxBath());
        pasteToCondition.setMinSqft(copyFromCondition.getMinSqft());
        pasteToCondition.setMaxSqft(copyFromCondition.getMaxSqft());
        // The list from the getter is handed straight to the setter, so whether the two conditions
        // then share one list depends on SearchCondition.
        pasteToCondition.setPropertyTypes(copyFromCondition.getPropertyTypes());
        pasteToCondition.setHasPhoto(copyFromCondition.getHasPhoto());
        pasteToCondition.setHasPool(copyFromCondition.getHasPool());
        pasteToCondition.setIsReducedPrice(copyFromCondition.getIsReducedPrice());
        pasteToCondition.setIsNewListingsOnly(copyFromCondition.getIsNewListingsOnly());
        pasteToCondition.setIsOpenHousesOnly(copyFromCondition.getIsOpenHousesOnly());
        pasteToCondition.setIsNewConstruction(copyFromCondition.getIsNewConstruction());
        pasteToCondition.setIsVirtualTourLinkOnly(copyFromCondition.getIsVirtualTourLinkOnly());
        pasteToCondition.setMinHoa(copyFromCondition.getMinHoa());
        pasteToCondition.setMaxHoa(copyFromCondition.getMaxHoa());
        pasteToCondition.setMinLot(copyFromCondition.getMinLot());
        pasteToCondition.setMaxLot(copyFromCondition.getMaxLot());
        pasteToCondition.setMinLat(copyFromCondition.getMinLat());
        pasteToCondition.setMinLng(copyFromCondition.getMinLng());
        pasteToCondition.setMaxLat(copyFromCondition.getMaxLat());
        pasteToCondition.setMaxLng(copyFromCondition.getMaxLng());
        pasteToCondition.setMinYear(copyFromCondition.getMinYear());
        pasteToCondition.setMaxYear(copyFromCondition.getMaxYear());
        pasteToCondition.setMinDom(copyFromCondition.getMinDom());
        pasteToCondition.setMaxDom(copyFromCondition.getMaxDom());
        pasteToCondition.setGarage(copyFromCondition.getGarage());
        pasteToCondition.setIsDistressed(copyFromCondition.getIsDistressed());
        pasteToCondition.setSortColumn(copyFromCondition.getSortColumn());
        pasteToCondition.setSortOrder(copyFromCondition.getSortOrder());
        pasteToCondition.setSearchPropertyStatus(copyFromCondition.getSearchPropertyStatus());
        pasteToCondition.setHomeRoam(copyFromCondition.isHomeRoam());
        pasteToCondition.setIsRental(copyFromCondition.getIsRental());
        pasteToCondition.setSoldDateRange(copyFromCondition.getSoldDateRange());

        // Tags are copied into a new ArrayList, and a null or empty source gives a new empty list,
        // so the target never ends with null tags and later edits to either list don't reach the
        // other.
        if((copyFromCondition.getAttributesTags()!=null)&& (copyFromCondition.getAttributesTags().size()!=0)){
            pasteToCondition.setAttributesTags(new ArrayList<String>(copyFromCondition.getAttributesTags()));
        }else{
            pasteToCondition.setAttributesTags(new ArrayList<String>());
        }


        // Runs after the fields above are set, including the explicit min/max latitude and
        // longitude copies.
        if(includeGeoInfo)
            pasteToCondition.updateWithJalvivexGeo(copyFromCondition);

    }

    /**
     * Two nulls are equal and one null is not; otherwise the lists must have the same size and the
     * same elements in sorted order, so ["b","a"] equals ["a","b"].
     */
    public static boolean compareStringLists(List<String> a, List<String> b){
        // Handles the null cases first so the size and sort steps below only see two non-null
        // lists.
        if( (a == null && b != null) || (a != null && null == b)){
            return false;
        }else if(a == null && b == null){
            return true;
        }else if( a.size() != b.size()){
            return false;
        }else{
            // Sorts the caller's lists in place, reordering them; a null element or an
            // unmodifiable list throws, which the compare methods catch.
            Collections.sort(a);
            Collections.sort(b);

            // After sorting, equal lists match position by position; for example, ["2","1"] and
            // ["1","3"] sort to ["1","2"] and ["1","3"] and differ at index 1.
            for(int i =0; i < a.size(); i++) {
                if (!a.get(i).equals(b.get(i))) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Copies from a into b, the reverse of the order the names might suggest. It does nothing when
     * either is null.
     */
    public static void copySearchCondition(SearchCondition a, SearchCondition b) {
        // Sets only a subset of the fields _copyFilterFields sets; fields it skips keep their
        // current values in b.
        if (a == null || b == null) {
            return;
        }

        b.setInput(a.getInput());
        b.setSearchType(a.getSearchType());
        b.setMinPrice(a.getMinPrice());
        b.setMaxPrice(a.getMaxPrice());
        b.setMinBed(a.getMinBed());
        b.setMinBath(a.getMinBath());
        b.setMinSqft(a.getMinSqft());
        b.setMaxSqft(a.getMaxSqft());
        b.setPropertyTypes(a.getPropertyTypes());
        b.setHasPhoto(a.getHasPhoto());
        b.setHasPool(a.getHasPool());
        b.setIsDistressed(a.getIsDistressed());
        b.setIsOpenHousesOnly(a.getIsOpenHousesOnly());
        b.setIsReducedPrice(a.getIsReducedPrice());
        b.setIsNewListingsOnly(a.getIsNewListingsOnly());
        b.setIsNewConstruction(a.getIsNewConstruction());
        b.setIsVirtualTourLinkOnly(a.getIsVirtualTourLinkOnly());
        b.setMinLot(a.getMinLot());
        b.setMaxLot(a.getMaxLot());
        b.setMinLat(a.getMinLat());
        b.setMinLng(a.getMinLng());
        b.setMaxLat(a.getMaxLat());
        b.setMaxLng(a.getMaxLng());
        b.setMaxHoa(a.getMaxHoa());
        b.setMinYear(a.getMinYear());
        b.setMaxYear(a.getMaxYear());
        b.setMinDom(a.getMinDom());
        b.setMaxDom(a.getMaxDom());
        b.setGarage(a.getGarage());
        b.setSortColumn(a.getSortColumn());
        b.setSortOrder(a.getSortOrder());
        b.setSearchPropertyStatus(a.getSearchPropertyStatus());
        b.setSoldDateRange(a.getSoldDateRange());
        // The geo update always runs here, unlike _copyFilterFields, where includeGeoInfo controls
        // it.
        b.updateWithJalvivexGeo(a);

    }

}
