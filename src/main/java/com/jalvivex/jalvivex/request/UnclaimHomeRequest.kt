/*
 * The JSON description of a POST to native/v1/unsubscribe. An email, property id, street address
 * and zip code sit under bodyParams. Callers can use the secondary constructor, which keeps the
 * default path and method.
 */
package com.jalvivex.jalvivex.request

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * NON_NULL drops any property left null, both here and inside BodyParams, so only the identifiers
 * that were given appear in the JSON.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
data class UnclaimHomeRequest(
    @JsonProperty("path") val path: String = "native/v1/unsubscribe",
    @JsonProperty("method") val method: String = "POST",
    @JsonProperty("bodyParams") val bodyParams: BodyParams?
) {
    @JsonInclude(JsonInclude.Include.NON_NULL)
    data class BodyParams(
        @JsonProperty("email") val email: String? = null,
        @JsonProperty("property_uuid") val propertyUUID: String? = null,
        @JsonProperty("street_address") val streetAddress: String? = null,
        @JsonProperty("zip_code") val zipCode: String? = null
    )

    constructor(email: String?,
                propertyUUID: String?,
                streetAddress: String?,
                zipCode: String?
    ) : this(
        bodyParams = BodyParams(email, propertyUUID, streetAddress, zipCode)
    )
}
