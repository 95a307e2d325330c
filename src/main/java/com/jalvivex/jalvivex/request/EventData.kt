/*
 * Marker interface with no members, annotated to omit null properties.
 */
package com.jalvivex.jalvivex.request

import com.fasterxml.jackson.annotation.JsonInclude

@JsonInclude(JsonInclude.Include.NON_NULL)
interface EventData
