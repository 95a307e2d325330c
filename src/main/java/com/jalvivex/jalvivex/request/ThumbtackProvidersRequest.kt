/*
 * A GET request to thumbtack/pros, described as a JSON object whose query parameters hold an
 * optional zip code, category and utm source.
 */
package com.jalvivex.jalvivex.request

import com.fasterxml.jackson.annotation.JsonProperty

data class ThumbtackProvidersRequest(
    @JsonProperty("path") val path: String = "thumbtack/pros",
    @JsonProperty("method") val method: String = "GET",
    @JsonProperty("queryParams") val queryParams: QueryParams?
) {
    data class QueryParams(
        @JsonProperty("zip_code") val zip_code: String? = null,
        @JsonProperty("category") val category: String? = null,
        @JsonProperty("utm_source") val utm_source: String? = null
    )

    /**
     * Keeps the default path and method and wraps the three values in QueryParams, in that order.
     */
    constructor(zipCode: String?, category: String?, utmSource: String?) : this(
        queryParams = QueryParams(zipCode, category, utmSource)
    )
}
