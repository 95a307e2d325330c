/*
 * Holds the optional fields of a listing-details event; as an EventData it can be placed in the
 * eventData field of SignalCreateEventAsyncRequest.
 */
package com.jalvivex.jalvivex.request

import com.fasterxml.jackson.annotation.JsonInclude

/**
 * NON_NULL drops every field left at its null default, so the JSON carries only what the caller
 * set.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
data class ListingDetailsViewedEventData(
    val address: Address? = null,
    val bathrooms: Float? = null,
    val bedrooms: Int? = null,
    val listingId: String? = null,
    val price: Price? = null,
    val propertyBanner: String? = null,
    val propertyLotSize: Int? = null,
    val propertySqftTotal: Int? = null,
    val propertyStatus: String? = null,
    val propertyType: String? = null,
    val referrerId: String? = null,
    val referrerType: String? = null,
    val requestId: String? = null,
) : EventData
