/*
 * Ranks homes by similarity to a reference home. getComparableSortPoint adds up penalty points, so
 * a lower total means a closer match. The penalties come from location mismatches and from scaled
 * differences in distance, size, lot or HOA fee, year built and price.
 * sortPropertyListByTypeWithCurrent stores each score on its home and sorts ascending.
 * getSortPointByKey turns two numeric strings into a weighted absolute difference, with a fallback
 * value. The public static weights are non-final, so any reassignment changes every later score.
 */
package com.jalvivex.jalvivex.common;

import com.jalvivex.jalvivex.models.SimpleHome;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import will.android.library.Logs;

public class PropertyListSortUtil {
    public static int DEFAULT_LAT_LON_POINT_VALUE = 2000;
    public static int DEFAULT_NEIGHBORHOOD_POINT_VALUE = 500;
    public static int DEFAULT_ZIP_CODE_POINT_VALUE = 1500;
    public static int DEFAULT_SORT_POINT_VALUE = 1000;

    /**
     * This is the multiplier used by the getSortPointByKey overload that takes only a default
     * value.
     */
    public static float DEFAULT_SORT_POINT_TIMES = 1f;

    public static int DEFAULT_DISTANCE_POINT_VALUE = 200;
    public static int DEFAULT_SQFT_POINT_VALUE = 1500;
    public static int DEFAULT_LOT_POINT_VALUE = 500;
    public static int DEFAULT_YEAR_BUILT_POINT_VALUE = 80;
    public static int DEFAULT_CONDO_POINT_VALUE = 300;

    public static float DEFAULT_SQFT_POINT_TIMES = 2;
    public static float DEFAULT_LOT_POINT_TIMES = 0.75f;
    public static float DEFAULT_CONDO_POINT_TIMES = 1f;
    public static float DEFAULT_PRICE_POINT_TIMES = 0.002f;

    public enum PropertySortType {
        NONE,
        MOST_RELEVANT_DESC,
        MOST_SIMILAR_DESC,
        DOM_DESC,
        DOM_ASC,
        PRICE_DESC,
        PRICE_ASC,
        RECENT_UPDATED,
        SQFT_DESC,
        SQFT_ASC,
        SQFT_PRICE,
        DISTANCE_DESC,
        DISTANCE_ASC
    }

    /**
     * The list is sorted in place and the same instance is returned. A null or empty list is
     * returned untouched.
     */
    public static List<SimpleHome> sortPropertyListByTypeWithCurrent(List<SimpleHome> simpleHomeList, PropertySortType sortType, SimpleHome currentSimpleHome) {
        if (simpleHomeList != null && simpleHomeList.size() != 0) {
            // Only MOST_SIMILAR_DESC changes the order; every other sort type returns the list as
            // given.
            switch (sortType) {
                case MOST_SIMILAR_DESC:
                    // Without a reference home, no scores are set and the order is kept.
                    if(currentSimpleHome!= null){
                        for(SimpleHome item : simpleHomeList){
                            int point = getComparableSortPoint(item, currentSimpleHome);

                            item.setSortPoints(point);
                        }
                        Collections.sort(simpleHomeList, new Comparator<SimpleHome>() {
                            @Override
                            public int compare(SimpleHome h1, SimpleHome h2) {
                                // The sort is ascending by points, so the lowest-penalty, most
                                // similar home comes first.
                                return (h1.getSortPoints() - h2.getSortPoints());
                            }
                        });
                    }
                    break;

                default:
                    break;
            }
        }

        return simpleHomeList;
    }

    public static class SortPointByKeyResponse{
        /**
         * Holds the single float result of getSortPointByKey.
         */
        public float point = 0;
    }

    public static SortPointByKeyResponse getSortPointByKey(String val1, String val2, float timesLimit){
        // The default fallback value is DEFAULT_SORT_POINT_VALUE, which is 1000 unless reassigned.
        return getSortPointByKey(val1, val2, timesLimit, DEFAULT_SORT_POINT_VALUE);
    }

    public static SortPointByKeyResponse getSortPointByKey(String val1, String val2, int defaultValue){
        return getSortPointByKey(val1, val2, DEFAULT_SORT_POINT_TIMES, defaultValue);
    }

    public static SortPointByKeyResponse getSortPointByKey(String val1, String val2, float pointTimes, int defaultValue){
        SortPointByKeyResponse response = new SortPointByKeyResponse();
        response.point = 0;
        // Every character except digits and dots is removed; for example, "1,250 sqft" becomes
        // "1250". A null or emptied string becomes "0".
        if(val1 != null)val1 = val1.replaceAll("[^\\d.]", "");
        if(val2 != null)val2 = val2.replaceAll("[^\\d.]", "");
        if(will.android.library.Utils.isNullOrEmpty(val1)){
            val1 = "0";
        }
        if(will.android.library.Utils.isNullOrEmpty(val2)){
            val2 = "0";
        }

        try{
            Float val = Float.valueOf(val1);
            Float val0 = Float.valueOf(val2);
            // The result depends on the two values. If the first value is not positive, it scores
            // 0. If only the second is not positive, it scores defaultValue. If both are positive,
            // it scores pointTimes times their gap; for example, 1800 against 1500 with a
            // multiplier of 2 gives 600.
            if(val > 0){
                if(val0 > 0){
                    response.point = pointTimes*Math.abs(val - val0);
                }else{
                    response.point = defaultValue;
                }
            }else{

                response.point = 0;
            }
        }catch (Exception ex){
            response.point = defaultValue;
        }


        return response;
    }

    public static int getComparableSortPoint(SimpleHome simpleHome, SimpleHome currentSimpleHome){
        float point = 0f;

        // For a sold reference home where both homes have a positive price per area, only the
        // rounded gap is returned, and every other factor is skipped. For example, 350.4 against
        // 300 returns 50. If either price per area is not positive, scoring falls through to the
        // full calculation.
        if(!will.android.library.Utils.isNullOrEmpty(currentSimpleHome.getHouseRealStatus()) && currentSimpleHome.getHouseRealStatus().equalsIgnoreCase("sold")){
            //price per sqft proximity
            if(currentSimpleHome.getPricePerArea() > 0f && simpleHome.getPricePerArea() > 0f){
                int soldPoint =  Math.round(Math.abs(currentSimpleHome.getPricePerArea() - simpleHome.getPricePerArea()));
                return soldPoint;
            }
        }

        double old_Lat = currentSimpleHome.getLatitude();
        double old_Long = currentSimpleHome.getLongitude();
        double new_Lat = simpleHome.getLatitude();
        double new_Long = simpleHome.getLongitude();

        // Coordinates are compared exactly, so the 2000 penalty is avoided only when both points
        // are nonzero and identical.
        if(old_Lat == 0 || old_Long == 0 || new_Lat == 0 || new_Long == 0 || old_Lat != new_Lat || old_Long != new_Long){
            point += DEFAULT_LAT_LON_POINT_VALUE;
        }
        // Neighborhood names of two characters or fewer count as unknown and are penalized like a
        // mismatch.
        if(will.android.library.Utils.isNullOrEmpty(currentSimpleHome.getNeighborhoodName()) || will.android.library.Utils.isNullOrEmpty(simpleHome.getNeighborhoodName()) || currentSimpleHome.getNeighborhoodName().length()<=2 || simpleHome.getNeighborhoodName().length()<=2 || !currentSimpleHome.getNeighborhoodName().equals(simpleHome.getNeighborhoodName())){
            point += DEFAULT_NEIGHBORHOOD_POINT_VALUE;
        }

        if(will.android.library.Utils.isNullOrEmpty(currentSimpleHome.getZipCode()) || will.android.library.Utils.isNullOrEmpty(simpleHome.getZipCode()) || !currentSimpleHome.getZipCode().equals(simpleHome.getZipCode())){
            point += DEFAULT_ZIP_CODE_POINT_VALUE;
        }



        //distance
        if(!will.android.library.Utils.isNullOrEmpty(simpleHome.getDistance())){
            try{
                Float distance = Float.valueOf(simpleHome.getDistance());
                point +=distance*200;
            }catch (Exception ex){
                point +=DEFAULT_DISTANCE_POINT_VALUE;
                Logs.I("check once", " ex "+ex);
            }
        }

        //sqftTotal proximity
        point += getSortPointByKey(simpleHome.getSqftTotal(), currentSimpleHome.getSqftTotal(), DEFAULT_SQFT_POINT_TIMES, currentSimpleHome.getSqftTotalRaw() > 0 ? currentSimpleHome.getSqftTotalRaw()/2:DEFAULT_SQFT_POINT_VALUE).point;

        //hoa or lot proximity
        if(currentSimpleHome.getPropertyTypeName().equals("CONDO")){
            point += getSortPointByKey(String.valueOf(simpleHome.getHoafeeRaw()), String.valueOf(currentSimpleHome.getHoafeeRaw()), DEFAULT_CONDO_POINT_TIMES, DEFAULT_CONDO_POINT_VALUE).point;
        }else{
            point += getSortPointByKey(String.valueOf(simpleHome.getLotSizeRaw()), String.valueOf(currentSimpleHome.getLotSizeRaw()), DEFAULT_LOT_POINT_TIMES, DEFAULT_LOT_POINT_VALUE).point;
        }

        //yearBuilt proximity
        point += getSortPointByKey(simpleHome.getYearBuilt(), currentSimpleHome.getYearBuilt(), DEFAULT_YEAR_BUILT_POINT_VALUE).point;
        if(!currentSimpleHome.isPrOnly()){
            //priceRaw proximity
            point += getSortPointByKey(String.valueOf(simpleHome.getPriceRaw()), String.valueOf(currentSimpleHome.getPriceRaw()), DEFAULT_PRICE_POINT_TIMES).point;
        }

        // The float total is rounded to the nearest int, which becomes the home's sort points.
        return Math.round(point);
    }
}
