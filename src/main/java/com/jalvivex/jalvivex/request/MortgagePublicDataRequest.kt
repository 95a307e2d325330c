/*
 * Describes a GET call to the owner mortgage lookup endpoint, serialized as a path and method
 * pair.
 */
package com.jalvivex.jalvivex.request

import com.fasterxml.jackson.annotation.JsonProperty

data class MortgagePublicDataRequest(
    @JsonProperty("path") private val path: String,
    @JsonProperty("method") private val method: String
) {
    /**
     * Builds the path by inserting listingId between the owner segment and the lookup suffix.
     */
    constructor(listingId: String?) : this(
        path = "native/v2/owner/$listingId/mortgage/lookup",
        method = "GET"
    )
}
