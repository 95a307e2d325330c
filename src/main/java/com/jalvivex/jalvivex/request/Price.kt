/*
 * Listing amount and currency; NON_NULL leaves any unset value out of the JSON.
 */
package com.jalvivex.jalvivex.request

import com.fasterxml.jackson.annotation.JsonInclude

@JsonInclude(JsonInclude.Include.NON_NULL)
data class Price(
    val amount: Float? = null,
    val currency: String? = null,
)
