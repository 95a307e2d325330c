/*
 * Holds an address as optional text fields; Jackson omits any field left null when serializing, so
 * unset parts are absent.
 */
package com.jalvivex.jalvivex.request

import com.fasterxml.jackson.annotation.JsonInclude

@JsonInclude(JsonInclude.Include.NON_NULL)
data class Address(
    val city: String? = null,
    val country: String? = null,
    val inputSource: String? = null,
    val postalCode: String? = null,
    val stateOrProvince: String? = null,
    val street1: String? = null,
    val street2: String? = null,
    val unit: String? = null
)
