package com.jalvivex.jalvivex.models

/**
 * One row of the market statistics table: which place it is ("CurrentProperty", neighbourhood,
 * zip code, city), its median and its year-over-year change.
 */
class MarketStasticsTableData {
    var type: String? = null
    var header: String? = null
    var subHeader: String? = null
    var neighborhoodDisplayName: String? = null
    var zipCode: String? = null
    var cityName: String? = null
}
