/*
 * Builds comparison rows for a property's market statistics, one list per metric: median list
 * price, median price per square foot, and total inventory. Each of the three companion methods
 * reads the same DppObject and its marketTrendTable. It first works out display strings for the
 * neighborhood (or the county as a fallback), the zip and the city. It then adds rows in a fixed
 * order: current property, neighborhood or county, zip, city. Callers get either an empty list,
 * when there is no trend table, or exactly four MarketStasticsTableData rows, with "-" standing in
 * for any region that has no data.
 */
package com.jalvivex.jalvivex.common

import android.content.Context
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.models.DppObject
import com.jalvivex.jalvivex.models.MarketStasticsTableData
import java.util.LinkedList

/**
 * Holds no state of its own; all work happens in the companion methods, which share no fields and
 * can be called in any order.
 */
class MarketStaticsUtils {
    companion object {

        /**
         * Median list price table: region rows show the formatted median list price with a " y/y"
         * change as subheader. The second row is the neighborhood only when both
         * marketTrendTable.neighborhood and neighborhoodInfo are non-null. If the neighborhood
         * entry exists but neighborhoodInfo is null, the county row is shown with "-" in both
         * fields, because county values are only computed when the neighborhood entry is null.
         */
        fun getAllTypeMedianListPrice(currentDppObject: DppObject, context: Context): LinkedList<Any> {

            val data: LinkedList<MarketStasticsTableData> = LinkedList<MarketStasticsTableData>()
            data.clear()
            // No trend table means zero rows, not four placeholder rows, so callers must handle an
            // empty list.
            if (currentDppObject.marketTrendTable == null) {
                return data as LinkedList<Any>
            }

            // Every display string starts as "-" so a region without data still produces a row,
            // just with dashes in header and subheader.
            var houseNeighborhooodMedianSalePrice = "-"
            var houseNeighborhooodMedianSaleYoYPercentage = "-"
            var houseCityMedianSalePrice = "-"
            var houseCityYoYPercentage = "-"
            var houseZipMedianSaleYoYPercentage = "-"
            var houseZipMedianSalePrice = "-"
            var houseCountyMedianSalePrice = "-"
            var houseCountyYoYPercentage = "-"

            // Neighborhood takes priority; the county is read only when the neighborhood entry is
            // null and the county's median list price is not 0, otherwise the county strings stay
            // "-".
            if (currentDppObject?.marketTrendTable?.neighborhood != null) {
                // The raw price is turned into a string first and the Utils helper's result
                // becomes the row header.
                houseNeighborhooodMedianSalePrice = Utils.getUnitPriceWithDollarsWithRoundingModeAsFloor(
                    currentDppObject.marketTrendTable.neighborhood.allTypeMedianListPrice.toString())
                if (currentDppObject.marketTrendTable.neighborhood.allTypeMedianListPricePercentageCompareWith1YearAgo != null) {
                    // The percentage field is concatenated with " y/y", so a stored "3.2%" would
                    // display as "3.2% y/y"; a null percentage leaves the "-" default.
                    houseNeighborhooodMedianSaleYoYPercentage = currentDppObject.marketTrendTable.neighborhood.allTypeMedianListPricePercentageCompareWith1YearAgo + " y/y"
                }
            } else if (currentDppObject?.marketTrendTable?.county != null && currentDppObject?.marketTrendTable?.county?.allTypeMedianListPrice != 0) {
                //if not found on neighborhood then show it from county
                houseCountyMedianSalePrice = Utils.getUnitPriceWithDollarsWithRoundingModeAsFloor(
                    currentDppObject.marketTrendTable.county.allTypeMedianListPrice.toString())
                // Same suffix rule as the neighborhood percentage, applied to the county figure.
                if (currentDppObject.marketTrendTable.county.allTypeMedianListPricePercentageCompareWith1YearAgo != null) {
                    houseCountyYoYPercentage = currentDppObject.marketTrendTable.county.allTypeMedianListPricePercentageCompareWith1YearAgo + " y/y"
                }
            }

            // The zip price is filled whenever zipData exists, but its percentage also needs
            // DppObject.zipCode; without it the subheader is "-".
            if (currentDppObject?.marketTrendTable?.zipData != null) {
                houseZipMedianSalePrice = Utils.getUnitPriceWithDollarsWithRoundingModeAsFloor(currentDppObject?.marketTrendTable?.zipData?.allTypeMedianListPrice.toString())
                if (currentDppObject?.marketTrendTable?.zipData?.allTypeMedianListPricePercentageCompareWith1YearAgo != null &&
                    (currentDppObject?.zipCode != null)) {
                    houseZipMedianSaleYoYPercentage = currentDppObject?.marketTrendTable?.zipData?.allTypeMedianListPricePercentageCompareWith1YearAgo + " y/y"
                } else {
                    houseZipMedianSaleYoYPercentage = "-"
                }
            }

            // Same pattern as zip: city price needs only cityData, while the percentage also needs
            // DppObject.city.
            if (currentDppObject?.marketTrendTable?.cityData != null) {
                houseCityMedianSalePrice = Utils.getUnitPriceWithDollarsWithRoundingModeAsFloor(
                    currentDppObject?.marketTrendTable?.cityData?.allTypeMedianListPrice.toString())
                if (currentDppObject?.marketTrendTable?.cityData?.allTypeMedianListPricePercentageCompareWith1YearAgo != null &&
                    (currentDppObject?.city != null)) {
                    houseCityYoYPercentage = currentDppObject?.marketTrendTable?.cityData?.allTypeMedianListPricePercentageCompareWith1YearAgo + " y/y"
                } else {
                    houseCityYoYPercentage = "-"
                }

            }
            // The comparison is on the string form, so only a list price printing exactly "0"
            // switches to nearbyEstPrice.estPrice; for example a list price of 0 shows the nearby
            // estimate instead.
            var houseMedianPrice = currentDppObject.listPrice.toString()
            if (houseMedianPrice.equals("0")) {
                houseMedianPrice = currentDppObject.nearbyEstPrice.estPrice.toString()
            }

            /**
             *  Property Price
             */
            var model: MarketStasticsTableData =
                MarketStasticsTableData()
            // The property row uses getUnitPriceWithDollar, a different formatter from the one
            // used for the region rows.
            model.header = Utils.getUnitPriceWithDollar(houseMedianPrice.toString())
            model.subHeader = currentDppObject.address.toString()
            model.type = context.resources.getString(R.string.currentPropertytitle)
            data.add(model)

            //if neighborhood found
            if (currentDppObject.marketTrendTable.neighborhood != null && currentDppObject.neighborhoodInfo != null) {
                model = MarketStasticsTableData()
                model.header = houseNeighborhooodMedianSalePrice
                model.subHeader = houseNeighborhooodMedianSaleYoYPercentage
                model.neighborhoodDisplayName = currentDppObject.neighborhoodInfo.displayName
                model.type = context.getResources().getString(R.string.neighborhood_title)
                data.add(model)

            } else  {
                //show the county set in the place of neighborhood
                model = MarketStasticsTableData()
                model.header = houseCountyMedianSalePrice
                model.subHeader = houseCountyYoYPercentage
                // The county name goes into neighborhoodDisplayName so the county fills the same
                // row slot the neighborhood would.
                model.neighborhoodDisplayName = currentDppObject.county
                model.type = context.getResources().getString(R.string.county_title)
                data.add(model)
            }

            /**
             * Zip Code
             */
            model = MarketStasticsTableData()
            model.header = houseZipMedianSalePrice
            model.subHeader = houseZipMedianSaleYoYPercentage
            // The zip row is always added; with no zipData both header and subheader are "-".
            model.zipCode = currentDppObject.zipCode
            model.type = context.getResources().getString(R.string.zip_code_title)
            data.add(model)

            /**
             * City
             */
            model = MarketStasticsTableData()
            model.header = houseCityMedianSalePrice
            model.subHeader = houseCityYoYPercentage
            // The city row is likewise always added, keeping the list at four rows whenever a
            // trend table exists.
            model.cityName = currentDppObject.city
            model.type = context.getResources().getString(R.string.city_title)
            data.add(model)

            // The cast changes only the static type; the same list of MarketStasticsTableData
            // objects is returned.
            return data as LinkedList<Any>
        }


        /**
         * Price-per-square-foot table, built like the median list price table but from the
         * allTypeMedianPricePerSqftHouse fields. The neighborhood percentage here also requires
         * neighborhoodInfo.
         */
        fun getAllTypeMedianListPricePerSqft(currentDppObject: DppObject, context: Context): LinkedList<Any> {

            val data: LinkedList<MarketStasticsTableData> = LinkedList<MarketStasticsTableData>()
            data.clear()
            if (currentDppObject.marketTrendTable == null) {
                return data as LinkedList<Any>
            }

            var houseNeighborhooodMedianSalePrice = "-"
            var houseNeighborhooodMedianSaleYoYPercentage = "-"
            var houseCityMedianSalePrice = "-"
            var houseCityYoYPercentage = "-"
            var houseZipMedianSaleYoYPercentage = "-"
            var houseZipMedianSalePrice = "-"
            var houseCountyMedianSalePrice = "-"
            var houseCountyYoYPercentage = "-"


            if (currentDppObject?.marketTrendTable?.neighborhood != null) {
                houseNeighborhooodMedianSalePrice = Utils.getUnitPriceWithDollarsWithRoundingModeAsFloor(
                    currentDppObject.marketTrendTable.neighborhood.allTypeMedianPricePerSqftHouse.toString())
                // Unlike the list-price table, the neighborhood percentage is shown only when
                // neighborhoodInfo is also present; otherwise it is reset to "-".
                if (currentDppObject.marketTrendTable.neighborhood.allTypeMedianPricePerSqftHousePercentageCompareWith1YearAgo != null && currentDppObject.neighborhoodInfo != null) {
                    houseNeighborhooodMedianSaleYoYPercentage = currentDppObject.marketTrendTable.neighborhood.allTypeMedianPricePerSqftHousePercentageCompareWith1YearAgo + " y/y"
                } else {
                    houseNeighborhooodMedianSaleYoYPercentage = "-"
                }
            } else if (currentDppObject?.marketTrendTable?.county != null && currentDppObject?.marketTrendTable?.county?.allTypeMedianPricePerSqftHouse != 0) {
                //if not found on neighborhood then show it from county
                houseCountyMedianSalePrice = Utils.getUnitPriceWithDollarsWithRoundingModeAsFloor(
                    currentDppObject.marketTrendTable.county.allTypeMedianPricePerSqftHouse.toString())
                if (currentDppObject.marketTrendTable.county.allTypeMedianPricePerSqftHousePercentageCompareWith1YearAgo != null) {
                    houseCountyYoYPercentage = currentDppObject.marketTrendTable.county.allTypeMedianPricePerSqftHousePercentageCompareWith1YearAgo + " y/y"
                } else {
                    houseCountyYoYPercentage = "-"
                }
            }

            if (currentDppObject?.marketTrendTable?.zipData != null) {
                houseZipMedianSalePrice = Utils.getUnitPriceWithDollarsWithRoundingModeAsFloor(currentDppObject?.marketTrendTable?.zipData?.allTypeMedianPricePerSqftHouse.toString())
                if ((currentDppObject?.marketTrendTable?.zipData?.allTypeMedianPricePerSqftHousePercentageCompareWith1YearAgo != null) &&
                    (currentDppObject?.zipCode != null)) {
                    houseZipMedianSaleYoYPercentage = currentDppObject?.marketTrendTable?.zipData?.allTypeMedianPricePerSqftHousePercentageCompareWith1YearAgo + " y/y"
                } else {
                    houseZipMedianSaleYoYPercentage = "-"
                }
            }

            if (currentDppObject?.marketTrendTable?.cityData != null) {
                houseCityMedianSalePrice = Utils.getUnitPriceWithDollarsWithRoundingModeAsFloor(
                    currentDppObject?.marketTrendTable?.cityData?.allTypeMedianPricePerSqftHouse.toString())
                if ((currentDppObject?.marketTrendTable?.cityData?.allTypeMedianPricePerSqftHousePercentageCompareWith1YearAgo != null) &&
                    (currentDppObject?.city != null)) {
                    houseCityYoYPercentage = currentDppObject?.marketTrendTable?.cityData?.allTypeMedianPricePerSqftHousePercentageCompareWith1YearAgo + " y/y"
                } else {
                    houseCityYoYPercentage = "-"
                }

            }




            // listPrice only chooses the source and is never shown. If it prints as "0" the row
            // uses nearbyEstPrice.areaPriceAvg; otherwise it uses pricePerSqftRaw.
            var p_sqft_price = currentDppObject.listPrice.toString()
            if (p_sqft_price.equals("0")) {
                p_sqft_price = currentDppObject.nearbyEstPrice.areaPriceAvg.toString()
            } else {
                p_sqft_price = currentDppObject.pricePerSqftRaw.toString()
            }

            /**
             * Property Price
             */
            var model: MarketStasticsTableData = MarketStasticsTableData()
            // Formatted with getPriceWithDollar rather than the unit-price formatter used
            // elsewhere.
            model.header = Utils.getPriceWithDollar(p_sqft_price)
            model.subHeader = currentDppObject.address.toString()
            model.type = context.getResources().getString(R.string.currentPropertytitle)
            data.add(model)


            //if neighborhood found
            if (currentDppObject.marketTrendTable.neighborhood != null && currentDppObject.neighborhoodInfo != null) {
                model = MarketStasticsTableData()
                model.header = houseNeighborhooodMedianSalePrice
                model.subHeader = houseNeighborhooodMedianSaleYoYPercentage
                model.neighborhoodDisplayName = currentDppObject.neighborhoodInfo.displayName
                model.type = context.getResources().getString(R.string.neighborhood_title)
                data.add(model)

            } else {
                //show the county set in the place of neighborhood
                model = MarketStasticsTableData()
                // If the neighborhood entry exists but neighborhoodInfo is null, these county
                // strings are still "-", since the county branch above did not run.
                model.header = houseCountyMedianSalePrice
                model.subHeader = houseCountyYoYPercentage
                model.neighborhoodDisplayName = currentDppObject.county
                model.type = context.getResources().getString(R.string.county_title)
                data.add(model)
            }

            /**
             * Zip Code
             */
            model = MarketStasticsTableData()
            model.header = houseZipMedianSalePrice
            model.subHeader = houseZipMedianSaleYoYPercentage
            // Zip and city rows are always appended so the row order stays property, region, zip,
            // city.
            model.zipCode = currentDppObject.zipCode
            model.type = context.getResources().getString(R.string.zip_code_title)
            data.add(model)

            /**
             * City
             */
            model = MarketStasticsTableData()
            model.header = houseCityMedianSalePrice
            model.subHeader = houseCityYoYPercentage
            model.cityName = currentDppObject.city
            model.type = context.getResources().getString(R.string.city_title)
            data.add(model)

            return data as LinkedList<Any>
        }


        /**
         * Total inventory table: the same row layout, but headers are plain count strings with no
         * currency formatting, held in variables named after sale prices.
         */
        fun getAllTypeTotalInventory(currentDppObject: DppObject, context: Context): LinkedList<Any> {

            val data: LinkedList<MarketStasticsTableData> = LinkedList<MarketStasticsTableData>()
            data.clear()
            if (currentDppObject.marketTrendTable == null) {
                return data as LinkedList<Any>
            }

            var houseNeighborhooodMedianSalePrice = "-"
            var houseNeighborhooodMedianSaleYoYPercentage = "-"
            var houseCityMedianSalePrice = "-"
            var houseCityYoYPercentage = "-"
            var houseZipMedianSaleYoYPercentage = "-"
            var houseZipMedianSalePrice = "-"
            var houseCountyMedianSalePrice = "-"
            var houseCountyYoYPercentage = "-"

            if (currentDppObject?.marketTrendTable?.neighborhood != null) {
                // The count is shown as-is through toString, e.g. an inventory of 42 displays
                // "42".
                houseNeighborhooodMedianSalePrice = currentDppObject.marketTrendTable.neighborhood.allTypeTotalInventory.toString()
                if (currentDppObject.marketTrendTable.neighborhood.allTypeTotalInventoryPercentageCompareWith1YearAgo != null && currentDppObject.neighborhoodInfo != null) {
                    houseNeighborhooodMedianSaleYoYPercentage = currentDppObject.marketTrendTable.neighborhood.allTypeTotalInventoryPercentageCompareWith1YearAgo + " y/y"
                } else {
                    houseNeighborhooodMedianSaleYoYPercentage = "-"
                }
            } else if (currentDppObject?.marketTrendTable?.county != null) {
                //if not found on neighborhood then show it from county
                houseCountyMedianSalePrice = currentDppObject.marketTrendTable.county.allTypeTotalInventory.toString()
                if (currentDppObject.marketTrendTable.county.allTypeTotalInventoryPercentageCompareWith1YearAgo != null) {
                    houseCountyYoYPercentage = currentDppObject.marketTrendTable.county.allTypeTotalInventoryPercentageCompareWith1YearAgo + " y/y"
                } else {
                    houseCountyYoYPercentage = "-"
                }

            }

            if (currentDppObject?.marketTrendTable?.zipData != null) {
                // A non-null zipData is checked first, so toString here yields the count rather
                // than the text "null".
                houseZipMedianSalePrice = currentDppObject?.marketTrendTable?.zipData?.allTypeTotalInventory.toString()
                if (currentDppObject?.marketTrendTable?.zipData?.allTypeTotalInventoryPercentageCompareWith1YearAgo != null &&
                    (currentDppObject?.zipCode != null)) {
                    houseZipMedianSaleYoYPercentage = currentDppObject?.marketTrendTable?.zipData?.allTypeTotalInventoryPercentageCompareWith1YearAgo + " y/y"
                } else {
                    houseZipMedianSaleYoYPercentage = "-"
                }
            }

            if (currentDppObject?.marketTrendTable?.cityData != null) {
                houseCityMedianSalePrice = currentDppObject?.marketTrendTable?.cityData?.allTypeTotalInventory.toString()
                if (currentDppObject?.marketTrendTable?.cityData?.allTypeTotalInventoryPercentageCompareWith1YearAgo != null && (currentDppObject?.city != null)) {
                    houseCityYoYPercentage = currentDppObject?.marketTrendTable?.cityData?.allTypeTotalInventoryPercentageCompareWith1YearAgo + " y/y"
                } else {
                    houseCityYoYPercentage = "-"
                }

            }


            /**
             * Property Total Inventory
             */
            var model: MarketStasticsTableData = MarketStasticsTableData()
            // The current property's row always shows the fixed count "1" with its address as
            // subheader.
            model.header = "1"
            model.subHeader = currentDppObject.address.toString()
            model.type = context.resources.getString(R.string.currentPropertytitle)
            data.add(model)


            //if neighborhood found
            if (currentDppObject.marketTrendTable.neighborhood != null && currentDppObject.neighborhoodInfo != null) {
                model = MarketStasticsTableData()
                model.header = houseNeighborhooodMedianSalePrice
                model.subHeader = houseNeighborhooodMedianSaleYoYPercentage
                model.neighborhoodDisplayName = currentDppObject.neighborhoodInfo.displayName
                model.type = context.resources.getString(R.string.neighborhood_title)
                data.add(model)

            } else {
                //if not found on neighborhood then show it from county
                //show the county set in the place of neighborhood
                model = MarketStasticsTableData()
                model.header = houseCountyMedianSalePrice
                model.subHeader = houseCountyYoYPercentage
                model.neighborhoodDisplayName = currentDppObject.county
                model.type = context.getResources().getString(R.string.county_title)
                data.add(model)
            }

            /**
             * Zip Code
             */
            model = MarketStasticsTableData()
            model.header = houseZipMedianSalePrice
            model.subHeader = houseZipMedianSaleYoYPercentage
            // The zip and city rows carry the property's own zipCode and city names, which may be
            // null even when data exists.
            model.zipCode = currentDppObject.zipCode
            model.type = context.resources.getString(R.string.zip_code_title)
            data.add(model)

            /**
             * City
             */
            model = MarketStasticsTableData()
            model.header = houseCityMedianSalePrice
            model.subHeader = houseCityYoYPercentage
            model.cityName = currentDppObject.city
            model.type = context.resources.getString(R.string.city_title)
            data.add(model)

            return data as LinkedList<Any>
        }


    }
}
