/*
 * Describes a GET request for one owner's record.
 */
package com.jalvivex.jalvivex.request

import com.fasterxml.jackson.annotation.JsonProperty

data class FindSingleClaimedPropertyRequest(
    @field:JsonProperty("path") val path: String?,
    @field:JsonProperty("method") val method: String = "GET"
) {
    /**
     * Builds the path from ownerId; a null becomes the text null.
     */
    constructor(ownerId: String?) : this(path = "native/v1/owner/$ownerId")
}
