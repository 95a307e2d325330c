/*
 * Estimates a property's price from the price per area of comparable homes. getEstPriceForProperty
 * pools the comparables with the subject property. It keeps the price-per-area of entries that
 * have a price and more than 100 units of area. It passes those rates to
 * createEstimatePriceResponse, which turns their average, minimum and maximum into estimates for
 * the subject's area and a percent difference from its listed price.
 */
package com.jalvivex.jalvivex.common;

import com.jalvivex.jalvivex.models.SimpleHome;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EstimatePriceUtil {

    public static int MAX_EST_LIST_SIZE = 4;
    private static int SQFT_TO_ACRES_CONST = 43560;

    /**
     * Result holder; every field stays 0 or false when no rate qualifies.
     */
    public static class EstimatePriceResponse {
        public int avgPricePerSqft = 0;
        public int minEstPricePerSqft = 0;
        public int maxEstPricePerSqft = 0;
        public int avgEstimatePrice = 0;
        public int avgEstimatePricePerAcre = 0;
        public int minEstimatePrice = 0;
        public int maxEstimatePrice = 0;
        public float percentage = 0;
        public boolean isPriceIncreasing = false;

        @Override
        public String toString() {
            String retVal = "MIN_SQFT = " + minEstPricePerSqft + "  MAX_SQFT = " + maxEstPricePerSqft + " avgEstimatePrice = " + avgPricePerSqft + " AVG_EP = " + avgEstimatePrice +
                    " AVG_PriAreaPerAcra = " + avgEstimatePricePerAcre + " MIN_EP = " + minEstimatePrice + " MAX_EP = " +
                    maxEstimatePrice + "  isPriInc = " + isPriceIncreasing + " per% = " + percentage;
            return retVal;
        }
    }

    public static EstimatePriceResponse getEstPriceForProperty(List<SimpleHome> estPropList, SimpleHome currentProperty) {
        List<SimpleHome> propertyList = new ArrayList<SimpleHome>();

        // Copied into a new list so that adding the current property leaves the caller's list
        // unchanged.
        propertyList.addAll(estPropList);
        /**
         * Add current only if it's not land, not PR-only and has a price per area
         */
        if (!currentProperty.isLandOrLot() && !currentProperty.isPrOnly() && currentProperty.getPricePerArea() > 0)
            propertyList.add(currentProperty);

        ArrayList<Float> priTotalAreaList = new ArrayList<Float>();

        for (SimpleHome tempProperty : propertyList) {
            /**
             * Atleast area should be > 100 & price > 0 to show in estimate price
             */
            if (tempProperty.getPriceRaw() > 0 && tempProperty.getAreaRaw() > 100)
                priTotalAreaList.add(tempProperty.getPricePerArea());
        }

        return createEstimatePriceResponse(priTotalAreaList, currentProperty, currentProperty.getAreaRaw());
    }

    /**
     * Example: rates 150, 200 and 250 with area 1500 give an average of 200, an estimate of
     * 300000, and min and max estimates of 225000 and 375000.
     */
    public static EstimatePriceResponse createEstimatePriceResponse(List<Float> priceTotalAreaList, SimpleHome propDetail, long areaValue) {
        EstimatePriceResponse resp = new EstimatePriceResponse();

        int listSize = priceTotalAreaList.size();

        float avg = 0.0f;
        float minPrice = 0.0f;
        float maxPrice = 0.0f;

        float avgPrice = 0;
        float avgEst = 0;
        if (listSize > 0) {
            float sum = 0.0f;
            for (float a : priceTotalAreaList)
                sum += a;

            avg = sum / priceTotalAreaList.size();

            if (areaValue > 0) {
                avgEst = avg * (areaValue);
            }
            avgPrice = avg;

            minPrice = Collections.min(priceTotalAreaList);
            maxPrice = Collections.max(priceTotalAreaList);
        }

        float percentage = 0.0f;
        boolean isPriceIncreasing = false;
        //EST %
        if (propDetail.getPriceRaw() > 0 && avgEst > 0) {
            // With a listed price of 250000 and an estimate of 300000, this gives (1.2 - 1) * 100
            // = 20, so isPriceIncreasing is true; a zero price or zero estimate leaves 0 and
            // false.
            percentage = (avgEst / propDetail.getPriceRaw() - 1) * 100;
            if (percentage >= 0)
                isPriceIncreasing = true;
        }

        // Together with the division by 100 below, this keeps two decimals: 12.346 becomes 1235
        // here and 12.35 afterwards.
        percentage = Math.round(percentage * 100);

        resp.minEstPricePerSqft = Math.round(minPrice);
        resp.maxEstPricePerSqft = Math.round(maxPrice);
        resp.isPriceIncreasing = isPriceIncreasing;
        resp.avgEstimatePrice = Math.round(avgEst);
        resp.avgPricePerSqft = Math.round(avgPrice);

        if (propDetail.isLandOrLot())
            resp.avgEstimatePricePerAcre = Math.round(resp.avgPricePerSqft * SQFT_TO_ACRES_CONST);

        // Uses the already rounded per-area rates, so a minimum of 150.4 becomes 150 before it is
        // multiplied by the area.
        resp.minEstimatePrice = Math.round(resp.minEstPricePerSqft * areaValue);
        resp.maxEstimatePrice = Math.round(resp.maxEstPricePerSqft * areaValue);

        resp.percentage = percentage / 100;

        return resp;
    }
}
