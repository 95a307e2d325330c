/*
 * Describes a GET to the property search endpoint, with the user's email sent as its only query
 * parameter.
 */
package com.jalvivex.jalvivex.request

import com.fasterxml.jackson.annotation.JsonProperty

data class SearchClaimedHomesRequest(
    @JsonProperty("path") private val path: String = "native/v1/properties/search",
    @JsonProperty("method") private val method: String = "GET",
    @JsonProperty("queryParams") val queryParams: QueryParams?
) {
    data class QueryParams(
        @JsonProperty("email") val email: String? = null
    )

    /**
     * Path and method keep their defaults; only the email is supplied.
     */
    constructor(email: String?) : this(
        queryParams = QueryParams(
            email = email
        )
    )
}
