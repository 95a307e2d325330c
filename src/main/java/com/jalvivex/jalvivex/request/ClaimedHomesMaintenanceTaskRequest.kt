/*
 * Describes a GET request for an owner's tasks.
 */
package com.jalvivex.jalvivex.request

import com.fasterxml.jackson.annotation.JsonProperty

data class ClaimedHomesMaintenanceTaskRequest(
    @field:JsonProperty("path") val path: String?,
    @field:JsonProperty("method") val method: String = "GET"
) {
    /**
     * A null ownerId is inserted into the path as the text null.
     */
    constructor(ownerId : String?) : this (path = "native/v1/owner/$ownerId/tasks")
}
