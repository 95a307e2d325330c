/*
 * A PATCH to native/v1/owner/tasks/{taskId} whose body may set when a task was completed, read or
 * marked irrelevant, each given as a string.
 */
package com.jalvivex.jalvivex.request

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

data class UpdateMaintenanceTaskRequest(
    @JsonProperty("path") val path: String?,
    @JsonProperty("method") val method: String = "PATCH",
    @JsonProperty("bodyParams") val bodyParams: BodyParams?
) {


    /**
     * Null fields are left out, so the JSON carries only the marks that were passed in.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    data class BodyParams(
        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonProperty("completed_at") val completed_at: String? = null,
        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonProperty("read_at") val read_at: String? = null,
        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonProperty("irrelevant_at") val irrelevant_at : String? = null,
    )

    /**
     * The task id goes straight into the path, so taskId "5" gives native/v1/owner/tasks/5. The
     * three values map in order to completed, read and irrelevant.
     */
    constructor(
        completedAt: String?,
        readAt: String?,
        irrelevantAt: String?,
        taskId : String?
    ) : this(
        path = "native/v1/owner/tasks/$taskId",
        bodyParams = BodyParams(completedAt, readAt, irrelevantAt)
    )
}
