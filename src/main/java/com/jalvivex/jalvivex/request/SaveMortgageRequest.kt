/*
 * Describes a POST that stores loan details for an owner. The secondary constructor builds the
 * owner mortgage path and wraps the four loan values in BodyParams. Jackson writes BodyParams
 * under the queryParams key, not under a body key.
 */
package com.jalvivex.jalvivex.request

import com.fasterxml.jackson.annotation.JsonProperty

data class SaveMortgageRequest(
    @JsonProperty("path") private val path: String,
    @JsonProperty("method") private val method: String = "POST",
    @JsonProperty("queryParams") val bodyParams: BodyParams?
) {
    /**
     * Each loan field maps to a snake_case JSON name and travels as a string; any value left unset
     * defaults to null.
     */
    data class BodyParams(
        @JsonProperty("loan_origination_date") val loanOriginationDate: String? = null,
        @JsonProperty("loan_interest_rate") val loanInterestRate: String? = null,
        @JsonProperty("loan_amount") val loanAmount: String? = null,
        @JsonProperty("loan_term_length") val loanTermLength: String? = null
    )

    /**
     * Passes POST explicitly, although the primary constructor already defaults method to POST.
     */
    constructor(
        ownerId: String?,
        loanOriginationDate: String?,
        loanInterestRate: String?,
        loanAmount: String?,
        loanTermLength: String?
    ) : this(
        path = "native/v1/owner/$ownerId/mortgage",
        method = "POST",
        bodyParams = BodyParams(
            loanOriginationDate = loanOriginationDate,
            loanInterestRate = loanInterestRate,
            loanAmount = loanAmount,
            loanTermLength = loanTermLength
        )
    )
}
