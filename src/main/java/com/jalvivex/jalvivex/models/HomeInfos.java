/*
 * Static helpers that turn a SimpleHome record into display choices: map-pin styles, status tag
 * stylings, drawable and string resource ids for property types and points of interest, status
 * labels, and relative-time text. Pin styles are HomeInfo and DisplayStatus objects created once
 * and filled in by the static block when the class loads. The pin methods pick one of the HomeInfo
 * presets and pass it, with the home, to MarkBuilder.getBitMap to draw the bitmap. Every caller
 * shares these preset objects, so changing a field on one changes every pin or tag drawn after it.
 * Property type lookups try the textual type first and then the numeric type value, and the date
 * helpers parse "yyyy-MM-dd HH:mm:ss" text into a one-unit English phrase.
 */
package com.jalvivex.jalvivex.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.MarkBuilder;
import com.jalvivex.jalvivex.common.JalvivexSession;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import will.android.library.Logs;
import will.android.library.Utils;

public class HomeInfos {
    /*
        Holds the tag stylings used for a particular status of a house
     */
    public static class DisplayStatus {
        /**
         * Color fields hold packed ARGB ints from Color.parseColor or the Color constants;
         * backgroundDrawable holds a drawable resource id, not a color.
         */
        public int backgroundColor;
        public int textColor;
        public int borderColor;
        public int backgroundDrawable;

        public int getTextColor() {
            return textColor;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public int getBackgroundDrawable() {
            return backgroundDrawable;
        }

        public void setBackgroundDrawable(int backgroundDrawable) {
            this.backgroundDrawable = backgroundDrawable;
        }
    }

    /**
     * Shared pin presets passed to MarkBuilder.getBitMap. Their fields are set only in the static
     * block below. The active preset never sets tagTextColor or tagResource, so it keeps
     * HomeInfo's defaults for those.
     */
    public static HomeInfo active = new HomeInfo();
    public static HomeInfo newListings = new HomeInfo();
    public static HomeInfo favorite = new HomeInfo();
    public static HomeInfo sold = new HomeInfo();
    /**
     * Used only by getSelectedPin, whatever the home's status or favorite state.
     */
    public static HomeInfo selected = new HomeInfo();

    /**
     * Holds the same values as sold but is a separate object, so restyling one does not change the
     * other.
     */
    public static HomeInfo pending = new HomeInfo();

    /**
     * Tag stylings returned by getDisplayStatus. getNormalPin compares against them with ==, so
     * getDisplayStatus must return these exact instances and never copies.
     */
    public static DisplayStatus NONE = new DisplayStatus();
    public static DisplayStatus NEW_AND_OPEN_HOUSE = new DisplayStatus(); //open house and newly listed displays the same effect
    public static DisplayStatus PENDING = new DisplayStatus();
    public static DisplayStatus SOLD_OR_OFF_MARKET = new DisplayStatus();
    public static DisplayStatus PRICE_CHANGED = new DisplayStatus();


    static {
        // Active
        active.priceColor = Color.WHITE;
        active.filledColor = Color.parseColor("#0E6959");
        active.strokeColor = Color.WHITE;
        active.contentStrokeColor = Color.WHITE;
        active.contentFilledColor = Color.parseColor("#0E6959");

        // New
        newListings.priceColor = Color.WHITE;
        newListings.filledColor = Color.parseColor("#0E6959");
        newListings.strokeColor = Color.WHITE;
        newListings.contentStrokeColor = Color.WHITE;
        newListings.contentFilledColor =  Color.parseColor("#0E6959");
        newListings.tagTextColor = Color.parseColor("#212121");
        newListings.tagResource = R.drawable.map_pin_new_bg;

        // favorite
        favorite.priceColor = Color.WHITE;
        favorite.filledColor = Color.parseColor("#0E6959");
        favorite.strokeColor =  Color.parseColor("#B51851");
        favorite.contentStrokeColor = Color.WHITE;
        favorite.contentFilledColor = (Color.parseColor("#0E6959"));
        favorite.tagTextColor = Color.parseColor("#212121");
        favorite.tagResource = R.drawable.map_pin_new_bg;

        // pending / sold
        sold.priceColor = Color.parseColor("#212121");
        sold.filledColor = Color.WHITE;
        sold.strokeColor = Color.WHITE;
        sold.contentStrokeColor = Color.WHITE;
        sold.contentFilledColor = Color.WHITE;
        sold.tagTextColor = Color.WHITE;
        sold.tagResource = R.drawable.map_pin_sold_tag_bg;

        // Selected
        selected.priceColor = (Color.WHITE);
        selected.filledColor = (Color.parseColor("#002A2D"));
        selected.strokeColor = Color.WHITE;
        selected.contentStrokeColor = Color.WHITE;
        selected.contentFilledColor = Color.parseColor("#002A2D");
        selected.tagTextColor = Color.parseColor("#212121");
        selected.tagResource = R.drawable.map_pin_selected_tag_bg;


        // pending / sold
        pending.priceColor =  Color.parseColor("#212121");
        pending.filledColor = Color.WHITE;
        pending.strokeColor = Color.WHITE;
        pending.contentStrokeColor = Color.WHITE;
        pending.contentFilledColor = Color.WHITE;
        pending.tagTextColor = Color.WHITE;
        pending.tagResource = R.drawable.map_pin_sold_tag_bg;

        // The eight-digit form of parseColor carries an alpha byte, so this background is partly
        // transparent rather than solid.
        NONE.backgroundColor = Color.parseColor("#4d000000");
        NONE.textColor = Color.WHITE;
        // Border copies the fill so the tag outline blends into its background; the other statuses
        // follow the same pattern.
        NONE.borderColor = NONE.backgroundColor;
        NONE.backgroundDrawable = R.drawable.card_half_transparent_tag_bg_round_100;

        NEW_AND_OPEN_HOUSE.backgroundColor = Color.parseColor("#ABE629");
        NEW_AND_OPEN_HOUSE.textColor = Color.parseColor("#212121");
        NEW_AND_OPEN_HOUSE.borderColor = NEW_AND_OPEN_HOUSE.backgroundColor;
        NEW_AND_OPEN_HOUSE.backgroundDrawable = R.drawable.card_new_tag_bg_round_100;

        PENDING.backgroundColor = Color.parseColor("#B51851");
        PENDING.textColor = Color.WHITE;
        PENDING.borderColor = PENDING.backgroundColor;
        PENDING.backgroundDrawable = R.drawable.card_pending_tag_bg_round_100;

        SOLD_OR_OFF_MARKET.backgroundColor = Color.parseColor("#212121");
        // "#ffffff" parses to the same int as Color.WHITE.
        SOLD_OR_OFF_MARKET.textColor = Color.parseColor("#ffffff");
        SOLD_OR_OFF_MARKET.borderColor = SOLD_OR_OFF_MARKET.backgroundColor;
        SOLD_OR_OFF_MARKET.backgroundDrawable = R.drawable.card_sold_tag_bg_round_100;

        PRICE_CHANGED.backgroundColor = Color.parseColor("#5397FF");
        // Set from its own literal rather than copied from backgroundColor as the other statuses
        // do; it ends up with the same value.
        PRICE_CHANGED.borderColor = Color.parseColor("#5397FF");
        PRICE_CHANGED.textColor = Color.parseColor("#ffffff");
        // Reuses NONE's half-transparent drawable, so a view that draws only backgroundDrawable
        // shows a price change the same way as a plain listing.
        PRICE_CHANGED.backgroundDrawable = R.drawable.card_half_transparent_tag_bg_round_100;

    }

    /**
     * Always draws with the selected preset. The true passed last to getBitMap matches the
     * isSelected value written to the debug log.
     */
    public static Bitmap getSelectedPin(Context context, final SimpleHome home, final boolean isFavorite) {
        HomeInfo info = selected;

        if (home.getOpenHouses() != null) {
            home.getOpenHouses().size();
        }
        getDisplayStatus(home);
        isPriceReduce(home);

        Logs.D("PCCC", " getGroupSize: " + home.getGroupSize() + " isSelected: " + true + " address: " + home.getAddress() + " price: " + home.getPrice());

        return MarkBuilder.getBitMap(context, info, home, true);
    }

    public static Bitmap getViewedPin(Context context, final SimpleHome home, final boolean isFavorite) {

        // Viewed pins default to the new-listings style. They switch to the favorite style only
        // when the caller passes isFavorite and the home itself is marked favorite; either one
        // alone is not enough.
        HomeInfo info = newListings;
        if (isFavorite && home.isFavorite()) {
            info = favorite;

        }

        if (home.getOpenHouses() != null) {
            home.getOpenHouses().size();
        }
        getDisplayStatus(home);
        isPriceReduce(home);

        return MarkBuilder.getBitMap(context, info, home, false);
    }

    /**
     * Pin style precedence: a group of more than one home always uses the new-listings style.
     * Otherwise sold beats new, and new beats pending. A favorite, or a home listed by Jalvivex,
     * overrides all three.
     */
    public static Bitmap getNormalPin(Context context, final SimpleHome home, final boolean isFavorite) {
        HomeInfo info = active;
        // Both flags come from identity comparison with the shared DisplayStatus constants that
        // getDisplayStatus returns.
        boolean isNewProperty =  getDisplayStatus(home) == HomeInfos.NEW_AND_OPEN_HOUSE;
        boolean isPending =  getDisplayStatus(home) == HomeInfos.PENDING;


        Logs.D("PCCC", " getGroupSize: " + home.getGroupSize() + " isSelected: " + false + " address: " + home.getAddress() + " price: " + home.getPrice());
        // A marker standing for a group of homes does not look at any single home's status.
        if (home.getGroupSize() > 1) {
            info = newListings;
        } else {
            // Sold is read straight from isSold here, not from the display status. A home that is
            // sold but whose status string is PENDING is drawn with the sold style, even though
            // getDisplayStatus would report PENDING.
            if (home.isSold()) {
                info = sold;
            } else if (isNewProperty) {
                info = newListings;
            }
            else if (isPending) {
                info = pending;
            }
            // The favorite style applies to a user favorite only when isFavorite is passed as
            // true. A home listed by Jalvivex gets it regardless.
            if ((isFavorite && home.isFavorite()) || home.isListingByJalvivex()) {
                info = favorite;
            }
        }

        if (home.getOpenHouses() != null) {
            home.getOpenHouses().size();
        }
        isPriceReduce(home);

        return MarkBuilder.getBitMap(context, info, home, false);
    }

    /**
     * Returns a drawable id for the property type, with property_icon_0 for a null home or an
     * unmatched numeric value. A recognised type string wins over the numeric value.
     */
    public static int getPropertyTypeImage(final SimpleHome home){
        int imageId = R.drawable.property_icon_0;

        if (home == null) {
            return imageId;
        }

        // unknown property types fall through to the numeric type value
        if (!Utils.isNullOrEmpty(home.getPropertyType())) {
            // String switch matches exact text and is case-sensitive, so "condo" in lower case
            // falls through to the numeric value.
            switch (home.getPropertyType()){
                case "SINGLE_FAMILY_HOUSE":
                    return R.drawable.ic_property_single_family;
                case "MULTI_FAMILY":
                    // Multi-family rentals use the condo icon, the same rule the numeric case 3
                    // applies below.
                    if (home.isRentals()) {
                        return R.drawable.ic_property_condo;
                    }else{
                        return R.drawable.ic_property_multi_family;
                    }
                case "CONDO":
                    return R.drawable.ic_property_condo;
                case "LAND":
                    return R.drawable.ic_property_lot_land;
                case "MOBILE":
                    return R.drawable.ic_property_mobile;
                case "OTHER":
                    return R.drawable.ic_property_other;
            }
        }

        // With no numeric value, a non-empty but unrecognised type string returns the default
        // icon.
        if (Utils.isNullOrEmpty(home.getPropertyTypeValue())){
            if (Utils.isNullOrEmpty(home.getPropertyType())){
                return JalvivexSession.PropertyTypes.getPropertyIconId(home.getPropertyType());
            }else{
                return imageId;
            }
        }

        // Integer.valueOf throws NumberFormatException on non-numeric text, and this method does
        // not catch it. Values 4, 0 or above 7 match no case and keep property_icon_0; for example
        // "3" on a rental gives the condo icon.
        switch (Integer.valueOf(home.getPropertyTypeValue())){
            case 1:
                imageId = R.drawable.ic_property_single_family;
                break;
            case 2:
                imageId = R.drawable.ic_property_condo;
                break;
            case 3:
                if (home.isRentals()) {
                    imageId = R.drawable.ic_property_condo;
                }else {
                    imageId = R.drawable.ic_property_multi_family;
                }
                break;
            case 5:
                imageId = R.drawable.ic_property_lot_land;
                break;
            case 6:
                imageId = R.drawable.ic_property_mobile;
                break;
            case 7:
                imageId = R.drawable.ic_property_other;
                break;
        }
        return imageId;
    }

    /**
     * Builds a pin image URL from the property type. Unlike getPropertyTypeImage, the string match
     * does not return early.
     */
    public static String getPropertyTypeWebImagePath(final SimpleHome home){
        String imageId = "icon-pin-sf-emerald.png";
        if(home != null) {
            // Only sets the file name. When a numeric value is present, the switch below replaces
            // it, so type "CONDO" with value "1" ends with the single-family file.
            if (!Utils.isNullOrEmpty(home.getPropertyType())) {
                switch (home.getPropertyType()) {
                    case "SINGLE_FAMILY_HOUSE":
                        imageId = "icon-pin-sf-emerald.png";
                        break;
                    case "MULTI_FAMILY":
                        // Rentals do not change the web pin; multi-family keeps the multi file
                        // here and in numeric case 3.
                        imageId = "icon-pin-multi-emerald.png";
                        break;
                    case "CONDO":
                        imageId = "icon-pin-condo-emerald.png";
                        break;
                    case "LAND":
                        imageId = "icon-pin-land-emerald.png";
                        break;
                    case "MOBILE":
                        imageId = "icon-pin-mobile-emerald.png";
                        break;
                    case "OTHER":
                        imageId = "icon-pin-other-emerald.png";
                        break;
                }
            }

            // With no numeric value, a non-empty type returns the URL built from the string match
            // above, or the single-family file when the type was unrecognised.
            if (Utils.isNullOrEmpty(home.getPropertyTypeValue())) {
                if (Utils.isNullOrEmpty(home.getPropertyType())) {
                    return JalvivexSession.PropertyTypes.getPropertyTypeWebImagePath(home.getPropertyType());
                } else {
                    return "https://pins.example/novaimgs/images/desktop/pin/" + imageId;
                }
            }

            // Non-numeric text throws NumberFormatException out of this method; unmatched numbers
            // keep whatever file name the string switch chose.
            switch (Integer.valueOf(home.getPropertyTypeValue())) {
                case 1:
                    imageId = "icon-pin-sf-emerald.png";
                    break;
                case 2:
                    imageId = "icon-pin-condo-emerald.png";
                    break;
                case 3:
                    imageId = "icon-pin-multi-emerald.png";
                    break;
                case 5:
                    imageId = "icon-pin-land-emerald.png";
                    break;
                case 6:
                    imageId = "icon-pin-mobile-emerald.png";
                    break;
                case 7:
                    imageId = "icon-pin-other-emerald.png";
                    break;
            }
        }
        // A null home reaches here directly and gets the single-family file.
        return "https://pins.example/novaimgs/images/desktop/pin/" + imageId;
    }

    /**
     * Uses the non-filter wording, so non-rental multi-family homes get
     * property_label_multi_family.
     */
    public static int getPropertyTypeLabelName(final SimpleHome home) {
        return getPropertyTypeLabelName(home, false);
    }
    /**
     * Returns a string resource id. A null home or empty type gives the house label without
     * looking at the numeric value.
     */
    public static int getPropertyTypeLabelName(final SimpleHome home, boolean isFilter){
        int imageId = R.string.property_label_house;
        if (home == null || Utils.isNullOrEmpty(home.getPropertyType())) {
            return R.string.property_label_house;
        }

        // unknown property types fall through to the numeric type value
        switch (home.getPropertyType()){
            case "SINGLE_FAMILY_HOUSE":
                return R.string.property_label_house;
            case "MULTI_FAMILY":
                if (home.isRentals()){
                    return R.string.property_label_apartment;
                }else if (isFilter){
                    return R.string.selected_filter_title_multi_family;
                }
                else{
                    return R.string.property_label_multi_family;
                }
            case "CONDO":
                if (home.isRentals()){
                    return R.string.property_label_apartment;
                }else{
                    return R.string.property_label_condo_townhouse;
                }
            case "LAND":
                return R.string.property_label_lot_land;
            case "MOBILE":
                return R.string.property_label_mobile;
            case "OTHER":
                return R.string.property_label_other;
        }

        // Unknown type strings default to the generic home label rather than house; for example
        // type "TOWNHOUSE" with value "2", not a rental, ends as condo_townhouse.
        imageId = R.string.property_label_home;
        // Integer.valueOf throws NumberFormatException for null or non-numeric text. The catch
        // logs it and keeps the generic home label, so this method does not fail on bad data.
        try{
            switch (Integer.valueOf(home.getPropertyTypeValue())){
                case 1:
                    imageId = R.string.property_label_house;
                    break;
                case 2:
                    if (home.isRentals()){
                        imageId = R.string.property_label_apartment;
                    }else{
                        imageId = R.string.property_label_condo_townhouse;
                    }
                    break;
                case 3:
                    if (home.isRentals()){
                        imageId = R.string.property_label_apartment;
                    }else{
                        imageId = R.string.property_label_multi_family;
                    }
                    break;
                case 5:
                    imageId = R.string.property_label_lot_land;
                    break;
                case 6:
                    imageId = R.string.property_label_mobile;
                    break;
                case 7:
                    imageId = R.string.property_label_other;
                    break;
            }
        }catch (Exception e) {
            Logs.E("HomeApp","Exception getting home type", e);
        }

        return  imageId;
    }

    /**
     * Matches exactly and is case-sensitive. A null typeName throws NullPointerException from the
     * string switch; unknown names get the generic tag icon.
     */
    public static int getPoiIconForTypeName(String typeName) {
        switch (typeName) {
            case "school":
                return R.drawable.ic_schools;
            case "foodie":
                return R.drawable.ic_poi_restaurant;
            case "walkscore_data":
                return R.drawable.ic_poi_recreation;
            case "transit":
                return R.drawable.ic_poi_bus;
            case "add_commute":
                return R.drawable.ic_poi_taxi;
            case "kids":
                return R.drawable.ic_poi_kid;
            case "dogs":
                return R.drawable.ic_poi_dog;
            case "cafe":
                return R.drawable.ic_poi_coffee_cup;
            case "park":
                return R.drawable.ic_poi_park;
            case "noise":
                return R.drawable.ic_poi_noise;
            default:
                return R.drawable.ic_poi_tag;
        }
    }

    /**
     * Returns "" for a null or empty name. Names with no localized title here ("transit", "cafe",
     * "park" and others), or any name when context is null, fall back to the raw type name run
     * through the shared capitalize helper.
     */
    public static String getPoiTitleForTypeName(Context context, String typeName) {
        if (Utils.isNullOrEmpty(typeName)) {
            return "";
        }

        if (context != null) {
            switch (typeName) {
                case "walkscore_data":
                    return context.getString(R.string.location_walk_rating);
                case "school":
                    return context.getString(R.string.location_school);
                case "foodie":
                    return context.getString(R.string.location_foodie);
                case "noise":
                    return context.getString(R.string.location_noise);
                case "dogs":
                    return context.getString(R.string.location_dogs);
                case "kids":
                    return context.getString(R.string.location_kids);
            }
        }

        return com.jalvivex.jalvivex.common.Utils.capitalizeFirstCharecterEveryWord(typeName);
    }

    public static String getComingSoonDateString(SimpleHome simpleHome) {
        if (simpleHome == null) return "";
        // List dates shorter than four characters give "" rather than reaching the parser.
        if (simpleHome.getListDate()!=null && simpleHome.getListDate().length()<4) return "";
        try {

            // No time zone is set, so this uses the device zone for both parsing and formatting.
            // The calendar date written out is the same one read in. Output "M/d/yy" drops leading
            // zeros and keeps two year digits.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date parsedDate = sdf.parse(simpleHome.getListDate());

            SimpleDateFormat sdfout = new SimpleDateFormat("M/d/yy", Locale.US);
            return sdfout.format(parsedDate);

        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * A createdAt of at least four characters is required even for sold homes, which then measure
     * from soldDate instead. Both are read as UTC.
     */
    public static String getTimeAgoStringByCreatedAtOrSoldAt(SimpleHome simpleHome) {
        if (simpleHome == null) return "";

        if (simpleHome.getCreatedAt() == null || simpleHome.getCreatedAt().length()<4) return "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date created = null;

            if (simpleHome.isSold()) {
                created = sdf.parse(simpleHome.getSoldDate());
            } else {
                created = sdf.parse(simpleHome.getCreatedAt());
            }

            // Milliseconds from now back to the date. Each coarser unit is a floor division of the
            // finer one, and the largest non-zero unit wins; 45 days gives day 45, week 6, month
            // 1, year 0, so "1 month ago".
            long diff = Calendar.getInstance().getTimeInMillis() - created.getTime();
            long second = diff / 1000;
            long minute = second / 60;
            long hour = minute / 60;
            long day = hour / 24;
            long week = day / 7;
            // Months are taken as 30 days and years as 365, so 364 days reads "12 months ago" and
            // 365 reads "1 year ago".
            long month = day / 30;
            long year = day / 365;
            if (year > 0) {
                return year + " year" + (year == 1 ? "" : "s") + " ago";
            } else if (month > 0) {
                return month + " month" + (month == 1 ? "" : "s") + " ago";
            } else if (week > 0) {
                return week + " week" + (week == 1 ? "" : "s") + " ago";
            } else if (day > 0) {
                return day + " day" + (day == 1 ? "" : "s") + " ago";
            } else if (hour > 0) {
                return hour + " hour" + (hour == 1 ? "" : "s") + " ago";
            } else if (minute > 0) {
                return minute + " minute" + (minute == 1 ? "" : "s") + " ago";
            } else {
                // A date in the future gives a negative difference, fails every > 0 test, and
                // lands here with a negative second count.
                return second + " second" + (second == 1 ? "" : "s") + " ago";
            }

        } catch (ParseException p) {
            return "";
        }
    }

    /**
     * Returns whole UTC days since the sold date, or 0 for a null home, a missing or short date, a
     * parse failure, or less than 24 hours; 36 hours gives 1.
     */
    public static int getTimeAgoStringBySoldAt(SimpleHome simpleHome) {
        if (simpleHome == null) return 0;

        if (Utils.isNullOrEmpty(simpleHome.getSoldDate()) || simpleHome.getSoldDate().length()<4) return 0;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date created = null;

            if (simpleHome.isSold()) {
                created = sdf.parse(simpleHome.getSoldDate());
            }

            long diff = Calendar.getInstance().getTimeInMillis() - created.getTime();
            long second = diff / 1000;
            long minute = second / 60;
            long hour = minute / 60;
            long day = hour / 24;

            // Whole days since the sale, converted to int by going through text.
            return day > 0 ? Integer.parseInt(String.valueOf(day)) : 0;

        } catch (ParseException p) {
            return 0;
        }
    }

    /**
     * Builds the short status line for a listing; rentals return "for rent" before the sale status
     * is read.
     */
    public static String getPropertyTypeLabelExtraInfo(SimpleHome simpleHome, Context context) {
        String priceLabel = "";

        if (simpleHome == null) return "";

        if (simpleHome.isRentals()) {
            return context.getString(R.string.for_rent);
        }

        // toUpperCase makes the status match case-insensitive. OFF_MARKET and any unlisted status
        // leave the label as "".
        switch (simpleHome.getHouseRealStatus().toUpperCase()) {
            case "ACTIVE":
                priceLabel = context.getString(R.string.for_sale);
                // Needs a list date longer than four characters, which is stricter than the
                // under-four check inside getComingSoonDateString.
                if (simpleHome.isCommingSoonListing() && simpleHome.getListDate() != null && simpleHome.getListDate().length() > 4 && context != null) {
                    priceLabel = context.getString(R.string.str_coming_soon) + " " + getComingSoonDateString(simpleHome);
                }
                break;

            case "PENDING":
                priceLabel = context.getString(R.string.str_under_contract);
                break;

            case "SOLD":
                String soldInDays = simpleHome.getSoldInDaysLabel();
                // With no sold-in-days label this falls back to the plain sold text; otherwise,
                // for example "12 days", it reads as sold-in text followed by a space and "12
                // days".
                priceLabel = Utils.isNullOrEmpty(soldInDays) ? context.getString(R.string.for_sold) :
                        context.getString(R.string.str_sold_in) + " " + soldInDays;
                break;

            case "OFF_MARKET":
                break;

            case "REMOVED":
                priceLabel = "Delisted";
                break;
        }
        return priceLabel;
    }

    /**
     * True when the lower-cased label contains both "price" and "reduced" anywhere, in any order;
     * "Price Reduced" and "reduced price" match, "Price change" does not.
     */
    public static boolean isPriceReduce(SimpleHome home) {
        if (home == null || TextUtils.isEmpty(home.getLabel())) {
            return false;
        }

        final String label = home.getLabel().toLowerCase();
        return (label.contains("price") && label.contains("reduced")) ? true : false;
    }

    public static boolean isHomeViewed(Context context,SimpleHome home) {
        if (home == null) {
            return false;
        }
        // A home counts as viewed when its property id is a key in the session's recently viewed
        // map; the map's values are not read.
        return JalvivexSession.getInstance(context).getRecentViewedHomeProperties().containsKey(home.getPropertyId());
    }

    /**
     * Works in two passes. The house status string is checked first, and the label text is used
     * when there is no status or no status rule matched. Null home or null label gives NONE.
     */
    public static DisplayStatus getDisplayStatus(SimpleHome home) {

        if (home!=null && !Utils.isNullOrEmpty(home.getHouseRealStatus())) {
            if (home.getHouseRealStatus().equalsIgnoreCase("PENDING")) { // must check pending first
                return PENDING;
            }
            // Checked before the age test, so a sold home is never tagged as new.
            if (home.isSold()) {
                return SOLD_OR_OFF_MARKET;
            }
            // Listings 7 days old or less count as new: "7" matches, "8" does not. Non-numeric
            // values are swallowed by the empty catch and the checks move on.
            if (!Utils.isNullOrEmpty(home.getDaysOnJalvivex())) {
                try {
                    if (Integer.valueOf(home.getDaysOnJalvivex()) <= 7) {
                        return NEW_AND_OPEN_HOUSE;
                    }
                }catch (Exception ex){

                }
            }
            if (!Utils.isNullOrEmpty(home.getPriceChange())) {
                try {
                    // Any non-zero change, up or down, counts as a price change; "0" and
                    // unparseable text do not.
                    if (Integer.valueOf(home.getPriceChange()) != 0) {
                        return PRICE_CHANGED;
                    }
                }catch (Exception ex){

                }
            }
        }

        // Also reached when a status exists but matched nothing, for example an active home 10
        // days old with no price change.
        if (home!=null && home.getLabel()!=null) {
            String label = home.getLabel().toLowerCase();

            // Any non-empty data label marks the home new or open-house before the label text is
            // examined.
            if(!TextUtils.isEmpty(home.getDatalabel())) {
                return NEW_AND_OPEN_HOUSE;
            }
            // Order matters: a label containing both "active" and "new" returns NONE, and
            // "pending" is tested before "price".
            if (label.contains("active")) {
                return NONE;
            }
            if (label.contains("new")) {
                return NEW_AND_OPEN_HOUSE;
            }
            if (label.contains("pending")) {
                return PENDING;
            }
            else if (label.contains("price")) {
                return PRICE_CHANGED;
            }

            // The only sold check on the label path, reached when the status string was empty.
            if (home.isSold()) {
                return SOLD_OR_OFF_MARKET;
            }

            return NONE;
        }

        return NONE;

    }


    /**
     * Uses the absolute value, so the sign of the difference is lost. Under a minute shows
     * seconds, under an hour shows minutes, under 48 hours shows hours, and anything longer shows
     * days. 90 minutes gives "1 Hour", 47.9 hours "47 Hours" and 48 hours "2 Days".
     */
    public static String getTimeDiffStringToSeconds(long mills) {
        String timeLabel = "";
        long time = Math.abs(mills);
        if (time < 1 * 60 * 1000) {
            // Seconds and days always use the plural word, even for a count of 1.
            timeLabel = (int)(time / 1000) + " Seconds";
        }
        else if (time >= 1 * 60 * 1000 && time < 60 * 60 * 1000) {
            int minutes =(int)(time / (60 * 1000));
            if (minutes == 1) {
                timeLabel = minutes + " Minute";
            }
            else {
                timeLabel = minutes + " Minutes";
            }
        }
        else if (time >= 60 * 60 * 1000 && time < 48 * 60 * 60 * 1000) {
            int hours =(int)(time / (60 * 60 * 1000));
            if (hours == 1) {
                timeLabel = hours + " Hour";
            }
            else {
                timeLabel = hours + " Hours";
            }
        }
        else {
            // 24*60*60*1000 is 86,400,000, which fits in int arithmetic before the long division.
            int days = (int)(time / (24 * 60 * 60 * 1000));
            timeLabel = days + " Days";
        }
        return timeLabel;
    }

    /**
     * Returns "" when either date is null; the order of the two dates does not matter because the
     * result is taken as an absolute value.
     */
    public static String getTimeDiffStringDateToDate(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            return "";
        }
        long time1 = date1.getTime();
        long time2 = date2.getTime();
        long duration = time1 - time2;
        return getTimeDiffStringToSeconds(duration);

    }

    public static String getTimeDiffStringDateToDate(String dateTime1, String dateTime2) {
        if (Utils.isNullOrEmpty(dateTime1) || Utils.isNullOrEmpty(dateTime2)) {
            return "";
        }
        try {
            // No zone is set, so both strings are parsed in the device zone, and that zone cancels
            // out in their difference.
            DateFormat DF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date date1 = DF.parse(dateTime1);
            Date date2 = DF.parse(dateTime2);
            return getTimeDiffStringDateToDate(date1, date2);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Compares only the yyyy-MM-dd part and returns one of the original strings unchanged. Equal
     * dates return date2, and a parse failure in either returns null even if the other was valid.
     */
    public static String findMostRecentDate(String date1, String date2) {
        // handle null cases
        if (date1 == null && date2 == null) return null;
        if (date1 == null) return date2;
        if (date2 == null) return date1;

        // parse the dates and compare
        boolean isFirstDateMoreRecent = false;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        try {
            Date d1 = dateFormat.parse(date1);
            Date d2 = dateFormat.parse(date2);
            isFirstDateMoreRecent = d1.after(d2);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }

        // return the first date if it is more recent; otherwise, return the second
        if (isFirstDateMoreRecent) {
            return date1;
        } else {
            return date2;
        }
    }

    /**
     * Reads the stored time as UTC before measuring against now; any exception, not only a parse
     * failure, yields "".
     */
    public static String getTimeDiffStringDateToNow(String dateTime1) {
        if (dateTime1 != null) {
            try {
                DateFormat DF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                DF.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date1 = DF.parse(dateTime1);
                long time =  new Date().getTime();
                return getTimeDiffStringDateToDate(date1, new Date(time));
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    /**
     * The argument is subtracted from System.currentTimeMillis, so it is used as an epoch count in
     * milliseconds.
     */
    public static String getTimeDiffStringDateToNow(long timeInSec) {
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - timeInSec;
        return getTimeDiffStringToSeconds(timeDiff);

    }

    public static boolean isSoldOrOffMarketForDpp(com.jalvivex.jalvivex.models.SimpleHome simpleHome) {
        // An empty status returns false before hidden mode is looked at.
        if (simpleHome==null || Utils.isNullOrEmpty(simpleHome.getHouseRealStatus()))
            return false;

        String houseRealStatus = simpleHome.getHouseRealStatus().toUpperCase();

        // Hidden mode counts as sold or off market whatever the status says.
        if (simpleHome.isHiddenMode()) {
            return true;
        }

        return houseRealStatus.equals("SOLD") || houseRealStatus.equals("OFF_MARKET");
    }

    /**
     * Builds the upper-case status headline. Hidden mode forces OFF_MARKET, which then shows the
     * public-record text in the OFF_MARKET case.
     */
    public static String getHouseStatusTitleForDpp(com.jalvivex.jalvivex.models.SimpleHome simpleHome, Context context) {
        String status = simpleHome.getHouseRealStatus();

        if (simpleHome.isHiddenMode()) {
            status = "OFF_MARKET";
        }

        switch (status.toUpperCase()) {
            case "ACTIVE":
                // Coming-soon listings show the coming-soon date, the rest show FOR SALE. Both add
                // the days-on-market label after a space.
                return (simpleHome.isCommingSoonListing() ? "Coming Soon " + getComingSoonDateString(simpleHome) : "FOR SALE") + " " + simpleHome.getDaysOnJalvivexLabel();
            case "SOLD":
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("Sold");
                // Off-market-not-sold wins over all sold details, and hidden days-on-market stops
                // at plain "Sold".
                if (simpleHome.isOffMarketNotSold()) {
                    return "OFF MARKET";
                } else if (simpleHome.isHideDaysOnMarket()) {
                    return stringBuffer.toString();
                } else {
                    String soldInDays = simpleHome.getSoldInDaysLabel();
                    String soldDate = simpleHome.getSoldDateString();
                    // Each detail is added only when present, so you get "Sold", "Sold in 12
                    // days", "Sold on " plus the date, or both details together.
                    if (!Utils.isNullOrEmpty(soldInDays)) {
                        stringBuffer.append(" in ").append(soldInDays);
                    }
                    if (!Utils.isNullOrEmpty(soldDate)) {
                        stringBuffer.append(" on ").append(soldDate);
                    }
                    return stringBuffer.toString();
                }
            case "PENDING":
                // Active-under-contract listings read IN CONTRACT and other pending ones SALE
                // PENDING; the days label follows in both cases.
                return (simpleHome.isActiveUnderContract() ? "IN CONTRACT " : "SALE PENDING ") + simpleHome.getDaysOnJalvivexLabel();
            case "OFF_MARKET":
                return (simpleHome.isPrOnly() || simpleHome.isHiddenMode()) ? "PUBLIC RECORD - NOT FOR SALE" : "OFF MARKET";

            case "REMOVED":
                return "DELISTED";
            case "FOR_RENT":
                return "FOR RENT";
            default:
                // Unknown statuses are returned as stored, in their original case.
                return status;
        }
    }


    /**
     * Maps numeric point-of-interest ids to icons. Ids 1 and 17 both show shopping, and 5 and 13
     * both show recreation. 7, 12, 14 and any other unlisted id get the generic tag icon.
     */
    public static int getPoiIconForTypeId(int poiTypeId) {
        switch (poiTypeId) {
            case 1:
                return R.drawable.ic_poi_shopping;
            case 2:
                return R.drawable.ic_poi_bar;
            case 3:
                return R.drawable.ic_poi_restaurant;
            case 4:
                return R.drawable.ic_poi_cafe;
            case 5:
                return R.drawable.ic_poi_recreation;
            case 6:
                return R.drawable.ic_poi_grocery;
            case 8:
                return R.drawable.ic_poi_bus;
            case 9:
                return R.drawable.ic_poi_taxi;
            case 10:
                return R.drawable.ic_poi_gas;
            case 11:
                return R.drawable.ic_poi_transport;
            case 13:
                return R.drawable.ic_poi_recreation;
            case 15:
                return R.drawable.ic_poi_worship;
            case 16:
                return R.drawable.ic_poi_bank;
            case 17:
                return R.drawable.ic_poi_shopping;
            default:
                return R.drawable.ic_poi_tag;
        }
    }
}
