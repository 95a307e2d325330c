/*
 * Builds a request envelope that names a path and an HTTP method, with the claim details nested in
 * bodyParams under snake_case JSON keys such as street_address and zip_code. Callers can pass a
 * ready BodyParams, or use the flat secondary constructor, which keeps the default path and the
 * POST method. Null fields are left out of the JSON at both levels.
 */
package com.jalvivex.jalvivex.request

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonInclude(JsonInclude.Include.NON_NULL)
data class ClaimHomeRequest(
    @field:JsonProperty("path")
    val path: String = "native/v1/subscribe",
    @field:JsonProperty("method")
    val method: String = "POST",
    @field:JsonProperty("bodyParams")
    val bodyParams: BodyParams?,
) {
    @JsonInclude(JsonInclude.Include.NON_NULL)
    data class BodyParams(
        @field:JsonProperty("street_address")
        val streetAddress: String? = null,
        @field:JsonProperty("firstname")
        val firstname: String? = null,
        @field:JsonProperty("city")
        val city: String? = null,
        @field:JsonProperty("mobile")
        val mobile: String? = null,
        @field:JsonProperty("campaign")
        val campaign: String? = null,
        @field:JsonProperty("state")
        val state: String? = null,
        @field:JsonProperty("email")
        val email: String? = null,
        @field:JsonProperty("apt_or_unit")
        val aptOrUnit: String? = null,
        @field:JsonProperty("zip_code")
        val zipCode: String? = null,
        @field:JsonProperty("lastname")
        val lastname: String? = null,
        @field:JsonProperty("jalvivex_id")
        val jalvivexId: String? = null,
        @field:JsonProperty("jalvivex_property_id")
        val jalvivexPropertyId: String? = null,
        val isDefault: Boolean? = null
    )

    /**
     * Arguments go to BodyParams by position, so both lists must stay in the same order; all but
     * the last are String?, so a swap would still compile. The default argument becomes isDefault.
     */
    constructor(
        streetAddress: String?,
        firstname: String?,
        city: String?,
        mobile: String?,
        campaign: String?,
        state: String?,
        email: String?,
        aptOrUnit: String?,
        zipCode: String?,
        lastname: String?,
        jalvivexId: String?,
        jalvivexPropertyId: String?,
        default: Boolean?
    ) : this(
        bodyParams = BodyParams(
            streetAddress,
            firstname,
            city,
            mobile,
            campaign,
            state,
            email,
            aptOrUnit,
            zipCode,
            lastname,
            jalvivexId,
            jalvivexPropertyId,
            default
        )
    )
}
