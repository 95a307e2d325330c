/*
 * A PATCH to native/v2/owner/{propertyId} whose body sets only whether a claimed property is the
 * default.
 */
package com.jalvivex.jalvivex.request

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

data class UpdateClaimedHomePropertyRequest(
    @JsonProperty("path") val path: String?,
    @JsonProperty("method") val method: String = "PATCH",
    @JsonProperty("bodyParams") val bodyParams: BodyParams?
) {

    @JsonInclude(JsonInclude.Include.NON_NULL)
    data class BodyParams(
        @JsonProperty("is_default") val isDefault: Boolean? = null
    )

    /**
     * The id goes straight into the path, so propertyId "7" gives native/v2/owner/7.
     */
    constructor(isDefault: Boolean?, propertyId : String?) : this(
        path = "native/v2/owner/$propertyId",
        bodyParams = BodyParams(isDefault)
    )
}
